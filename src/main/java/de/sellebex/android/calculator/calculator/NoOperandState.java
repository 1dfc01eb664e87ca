/*
 * Handles input before any operand exists: the first operand is stored as lastOperand and the
 * calculator moves to one-operand state, while operations and removals are ignored.
 */
package de.sellebex.android.calculator.calculator;

import de.sellebex.android.calculator.math.Number;
import de.sellebex.android.calculator.math.Operation;

public class NoOperandState implements CalculatorState {

	@Override
	public void appendOperand(Calculator calculator, Number curNumber) {
		calculator.lastOperand = curNumber;
		calculator.notifyListenersWithExpression(curNumber.toString());
		calculator.notifyListenersWithAddedOperand(curNumber.toString());
		calculator.setOneOperandState();
	}

	@Override
	public void calculate(Calculator calculator) {
		// Reports an empty expression with the formatted stored result, which is zero in this
		// state.
		calculator.notifyListenersWithResult("");
	}

	@Override
	public void setOperation(Calculator calculator, Operation operation) {
	}

	@Override
	public void detachOperand(Calculator calculator) {
	}

}
