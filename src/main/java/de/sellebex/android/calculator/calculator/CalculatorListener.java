/*
 * Callback interface that Calculator uses to push expression text, added and removed operands, the
 * pending operation, resets and results to observers.
 */
package de.sellebex.android.calculator.calculator;

import de.sellebex.android.calculator.math.Operation;

public interface CalculatorListener {
	public void onUpdateExpression(String expression);
	public void onAddOperand(String expression);
	public void onUpdateOperation(Operation operation);
	public void onReset();
	public void onRemoveOperand(String operand);
	public void onCalculate(String expression, String resultText);
	
}
