/*
 * Declares callbacks, unimplemented here, for adding or removing an operand string, resetting,
 * calculating an expression by a type string, updating input text and receiving an Operation.
 */
package de.sellebex.android.calculator;

import de.sellebex.android.calculator.math.Operation;

public interface CalculatorListener {


    public void onAddOperand(String operandString);

    public void onRemoveOperand(String operandString);

    public void onReset();

    public void onCalculate(String calculateType, String expression);

    public void onUpdateExpression(String inputString);

    public void onUpdateOperation(Operation operation);

}
