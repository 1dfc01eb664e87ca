/*
 * Feeds numbers and operations into one Calculator in the order they were typed, then calculates
 * and compares the result's text. These cases check precedence, removal and carrying a result on,
 * in the expression tree.
 */
package de.sellebex.android.calculator.calculator;

import static org.junit.Assert.assertEquals;

import de.sellebex.android.calculator.math.Number;
import de.sellebex.android.calculator.math.Operation;

import java.math.BigDecimal;

import org.junit.Test;

/**
 * Precedence and removal in the expression tree, past what the screen's examples reach.
 */
public class CalculatorTest {

    private final Calculator calculator = new Calculator();

    @Test
    public void equalStrengthGoesLeftAndStrongerGoesDownTheRightSpine() {
        // 2×8/4/2 works left to right: 16, then 4, then 2. Then 30-2-5+1 works left to right to
        // give 24.
        enter("30", Operation.SUB, "2", Operation.MUL, "8", Operation.DIV, "4", Operation.DIV, "2",
              Operation.SUB, "5", Operation.ADD, "1");
        calculator.calculate();
        assertEquals("24", calculator.getCalculatedResult().toString());
    }

    @Test
    public void removingANestedOperandRestoresItsOperation() {
        enter("1", Operation.ADD, "2", Operation.MUL, "3");
        // Removing 3 leaves 1+2× with the × still pending, so typing 5 gives 1+2×5 = 11.
        calculator.removeOperand();
        enter("5");
        calculator.calculate();
        assertEquals("11", calculator.getCalculatedResult().toString());
    }

    @Test
    public void anOperationAfterAResultCarriesTheResultOn() {
        enter("2", Operation.ADD, "3");
        calculator.calculate();
        // The result 5 becomes the left operand, so 5×4 = 20.
        calculator.setOperation(Operation.MUL);
        enter("4");
        calculator.calculate();
        assertEquals("20", calculator.getCalculatedResult().toString());
    }

    /** Numbers as strings and operations in the order typed. */
    private void enter(Object... inputs) {
        for (Object input : inputs) {
            if (input instanceof Operation) {
                calculator.setOperation((Operation) input);
            } else {
                // Numbers are built from BigDecimal strings, so they stay exact decimals.
                calculator.addOperand(new Number(new BigDecimal((String) input)));
            }
        }
    }
}
