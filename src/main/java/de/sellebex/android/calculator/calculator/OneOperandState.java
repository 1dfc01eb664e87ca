/*
 * Handles input when a single operand is held: with an operation pending, the next operand forms
 * the first BinaryExpression; without one, the new operand replaces the old.
 */
package de.sellebex.android.calculator.calculator;

import de.sellebex.android.calculator.math.BinaryExpression;
import de.sellebex.android.calculator.math.Number;
import de.sellebex.android.calculator.math.Operation;

public class OneOperandState implements CalculatorState {

	@Override
	public void appendOperand(Calculator calculator, Number curNumber) {
		// Operation is null when this state came from no-operand state with no operation chosen
		// yet; it is kept when reached by removal or after a result.
		if(calculator.operation != null){
			calculator.root  =new BinaryExpression(calculator.lastOperand, calculator.operation, curNumber);
			calculator.notifyListenersWithExpression(calculator.root.toString());
			calculator.setMoreOperandsState();
		} else {
			calculator.notifyListenersWithExpression(curNumber.toString());
		}
		calculator.notifyListenersWithAddedOperand(curNumber.toString());
		calculator.lastOperand = curNumber;
	}

	@Override
	public void calculate(Calculator calculator) {
		// Only stores the operand's value as the result; no listener is notified and the state
		// stays the same.
		calculator.lastCalculatedResult  = calculator.lastOperand.getValue();
	}

	@Override
	public void setOperation(Calculator calculator, Operation operation) {
		calculator.operation = operation;
		calculator.notifyListenersWithOperation(operation);
	}

	@Override
	public void detachOperand(Calculator calculator) {
		calculator.notifyListenerWithRemovedOperand(calculator.lastOperand.toString());
		calculator.setNoOperandState();
		calculator.notifyListenersWithExpression("");		
	}

}
