/*
 * Handles input after a result has been shown: the stored result becomes the left operand of
 * whatever comes next, and the saved operation and last operand allow a repeated calculation.
 */
package de.sellebex.android.calculator.calculator;

import de.sellebex.android.calculator.math.BinaryExpression;
import de.sellebex.android.calculator.math.Number;
import de.sellebex.android.calculator.math.Operation;

public class CalculatedResultState implements CalculatorState {

	@Override
	public void appendOperand(Calculator calculator, Number curNumber) {
		// Example: after 2+3 gives 5, entering 4 builds 5+4 with the saved + and moves to
		// more-operands state.
		Number lastOperand = new Number(calculator.lastCalculatedResult);
		calculator.root = new BinaryExpression(lastOperand, calculator.operation, curNumber);
		calculator.setMoreOperandsState();
		calculator.lastOperand = curNumber;
		calculator.notifyListenersWithAddedOperand(lastOperand.toString());
		calculator.notifyListenersWithAddedOperand(curNumber.toString());
		calculator.notifyListenersWithExpression(calculator.root.toString());
	}

	@Override
	public void calculate(Calculator calculator) {
		// Repeats the saved operation with the last operand: after 2+3=5, calculating again gives
		// 5+3=8 and stays in this state.
		Number lastOperand = new Number(calculator.lastCalculatedResult);
		BinaryExpression result = new BinaryExpression(lastOperand, calculator.operation, calculator.lastOperand);
		calculator.lastCalculatedResult = result.getValue();
		calculator.notifyListenersWithResult(result.toString());
	}

	@Override
	public void setOperation(Calculator calculator, Operation operation) {
		calculator.lastOperand = new Number(calculator.lastCalculatedResult);
		calculator.operation = operation;
		calculator.notifyListenersWithAddedOperand(calculator.lastOperand.toString());
		calculator.notifyListenersWithExpression(calculator.lastOperand.toString());
		calculator.notifyListenersWithOperation(operation);
		// Done last because this transition only clears root, keeping the lastOperand and
		// operation just set.
		calculator.setOneOperandState();		
	}

	@Override
	public void detachOperand(Calculator calculator) {
		calculator.setNoOperandState();
		calculator.notifyListenersWithExpression("");			
	}
}
