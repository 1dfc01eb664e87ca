/*
 * Contract for one calculator state; each method receives the Calculator whose fields it reads and
 * changes and whose state it may switch.
 */
package de.sellebex.android.calculator.calculator;

import de.sellebex.android.calculator.math.Number;
import de.sellebex.android.calculator.math.Operation;

interface CalculatorState {
	public void appendOperand(Calculator calculator, Number curNumber);
	public void detachOperand(Calculator calculator);
	public void calculate(Calculator calculator);
	public void setOperation(Calculator calculator, Operation operation);
}
