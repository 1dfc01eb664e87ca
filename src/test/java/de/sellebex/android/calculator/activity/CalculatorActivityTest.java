package de.sellebex.android.calculator.activity;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.widget.TextView;

import de.sellebex.android.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest {

    @Test
    public void startShowsZeroAndAnEmptyExpression() {
        CalculatorActivity activity = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", ((TextView) activity.findViewById(R.id.textCurrentOperand)).getText().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.textOperands)).getText().toString());
        System.out.println("numPad width " + activity.findViewById(R.id.numPad).getWidth());
    }
}
