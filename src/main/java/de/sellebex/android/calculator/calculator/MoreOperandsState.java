/*
 * Handles input while an expression tree of two or more operands is being built: operands go into
 * the tree by operator strength, and calculating evaluates it.
 */
package de.sellebex.android.calculator.calculator;

import de.sellebex.android.calculator.math.Expression;
import de.sellebex.android.calculator.math.Number;
import de.sellebex.android.calculator.math.Operation;

public class MoreOperandsState implements CalculatorState {

	@Override
	public void appendOperand(Calculator calculator, Number curNumber) {
		calculator.appendToRoot(curNumber);
		calculator.lastOperand = curNumber;
		calculator.notifyListenersWithExpression(calculator.root.toString());
		calculator.notifyListenersWithAddedOperand(curNumber.toString());
	}

	@Override
	public void calculate(Calculator calculator) {
		Expression root = calculator.root;
		// The tree is kept in a local first because this state change sets root to null.
		calculator.setCalculatedResultState();
		calculator.lastCalculatedResult = root.getValue();
		calculator.notifyListenersWithResult(root.toString());
	}

	@Override
	public void setOperation(Calculator calculator, Operation operation) {
		// Only stores the operation; the tree is unchanged until the next operand arrives.
		calculator.operation = operation;
		calculator.notifyListenersWithOperation(operation);
	}

	@Override
	public void detachOperand(Calculator calculator) {
		calculator.detachRightMostOperand();			
	}

}
