/*
 * Drives one OperandProcessor that writes to its own CurrentOperandTextView and uses a new
 * Calculator. Each test checks the view's text and, where it matters, getTypedOperand after a
 * series of key calls.
 */
package de.sellebex.android.calculator.operandprocessor;

import static org.junit.Assert.assertEquals;

import de.sellebex.android.calculator.calculator.Calculator;
import de.sellebex.android.calculator.math.UnaryOperation;
import de.sellebex.android.calculator.view.CurrentOperandTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The typing states' edges that the screen's examples do not reach.
 */
@RunWith(RobolectricTestRunner.class)
public class OperandProcessorTest {

    private final CurrentOperandTextView view = new CurrentOperandTextView(RuntimeEnvironment.getApplication());
    private final OperandProcessor processor = new OperandProcessor(view, new Calculator());

    @Test
    public void aLoneZeroIsReplacedAndADeletedPointCanBeTypedAgain() {
        processor.processZero();
        // A seven typed after a lone zero replaces the zero, giving 7 rather than 07.
        processor.processSeven();
        assertEquals("7", view.getText().toString());
        processor.processComa();
        // Backspace removes the point, which is then allowed again, so the result is 7.5.
        processor.processBackspace();
        processor.processComa();
        processor.processFive();
        assertEquals("7.5", view.getText().toString());
    }

    @Test
    public void aPointFirstGivesALeadingZero() {
        processor.processComa();
        // A point typed first gets a leading zero, and the second point is ignored; the typed
        // operand gives the same text as the view.
        processor.processComa();
        processor.processTwo();
        assertEquals("0.2", view.getText().toString());
        assertEquals("0.2", processor.getTypedOperand().toString());
    }

    @Test
    public void unaryOperationsKeepTheSignAndIgnoreAnEmptyOperand() {
        processor.processUnaryOperation(UnaryOperation.SQRT);
        // The square root with nothing typed leaves 0.
        assertEquals("0", view.getText().toString());
        processor.setMinusSign();
        processor.processFive();
        processor.processZero();
        // The minus sign survives the percent: -50 becomes -0.5 both on the view and in the typed
        // operand.
        processor.processUnaryOperation(UnaryOperation.PERCENT);
        assertEquals("-0.5", view.getText().toString());
        assertEquals("-0.5", processor.getTypedOperand().toString());
    }
}
