/*
 * Drives CalculatorActivity under Robolectric the way a finger would: each gesture is built from
 * MotionEvents that are sent to the numpad or the display, and side-menu buttons are clicked
 * directly. The display and expression text views are read back after each gesture. type turns
 * characters into button ids, and tap, swipeFrom and swipeDisplay build their events through
 * gesture and send. send stamps each event with the shared downTime and then moves the main looper
 * clock on by 10 ms. start must run before any helper, because centerOf reads view positions that
 * exist only after the first frames have been laid out.
 */
package de.sellebex.android.calculator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.sellebex.android.calculator.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen, driven as a user drives it: taps and swipes on the numpad and the
 * display, clicks on the side menu.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest {

    /**
     * Indexed by digit value, so type can look up a button with key - '0'; for example '7' - '0' =
     * 7 gives R.id.digitSeven.
     */
    private static final int[] DIGITS = {R.id.digitZero, R.id.digitOne, R.id.digitTwo, R.id.digitThree,
            R.id.digitFour, R.id.digitFive, R.id.digitSix, R.id.digitSeven, R.id.digitEight, R.id.digitNine};

    private CalculatorActivity activity;
    private View numPad;
    private TextView display;
    private TextView expression;
    /**
     * Set on each ACTION_DOWN and reused by every later event until the next down, so the moves
     * and the up are part of the same gesture as their down.
     */
    private long downTime;

    @Before
    public void start() {
        // Frames come only as the clock moves on: the side menu asks for a layout pass after each
        // one, which Robolectric would otherwise run without end.
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        // Advancing the clock by 100 ms lets the paused choreographer deliver frames, so the views
        // are measured and placed before centerOf reads their positions.
        idle(100);
        numPad = activity.findViewById(R.id.numPad);
        display = activity.findViewById(R.id.textCurrentOperand);
        expression = activity.findViewById(R.id.textOperands);
    }

    @Test
    public void startShowsZeroAndAnEmptyExpression() {
        assertEquals("0", shown());
        assertEquals("", expression.getText().toString());
    }

    @Test
    public void typingDropsLeadingZerosASecondPointAndThe16thCharacter() {
        // The two leading zeros collapse into one and the comma becomes a point, giving 0.5.
        type("00,5");
        assertEquals("0.5", shown());
        // The second comma is ignored and digits are taken until the display holds 15 characters:
        // 0.5123456789012 is 15 long, so the final 3 is dropped.
        type(",1234567890123");
        assertEquals("0.5123456789012", shown());
    }

    @Test
    public void swipesFromADigitChooseTheOperation() {
        type("12");
        // A swipe of one button size from five picks the operation by its direction: right gives
        // +, up gives ×, down gives / and left gives -. With no operand typed in between, each
        // later swipe replaces the pending operator.
        swipeFrom(R.id.digitFive, 1, 0);
        assertEquals("12+", expression.getText().toString());
        type("3");
        assertEquals("3", shown());
        swipeFrom(R.id.digitFive, 0, -1);
        assertEquals("12+3\u00D7", expression.getText().toString());
        swipeFrom(R.id.digitFive, 0, 1);
        assertEquals("12+3/", expression.getText().toString());
        swipeFrom(R.id.digitFive, -1, 0);
        assertEquals("12+3-", expression.getText().toString());
    }

    @Test
    public void aSwipeDrawsItsBandToTheFingerAndACanceledOneChoosesNothing() {
        View five = activity.findViewById(R.id.digitFive);
        float[] center = centerOf(R.id.digitFive);
        // One button height above the centre, which is half a height above five's top edge. The
        // expected band spans the column from its left edge for one button width and runs from
        // this point down to five's top.
        float endY = center[1] - five.getHeight();
        send(numPad, MotionEvent.ACTION_DOWN, center[0], center[1]);
        // A halfway move and then a full move, so the band has to follow the finger rather than
        // jump straight to the end.
        send(numPad, MotionEvent.ACTION_MOVE, center[0], center[1] - five.getHeight() / 2f);
        send(numPad, MotionEvent.ACTION_MOVE, center[0], endY);
        RecordingCanvas canvas = new RecordingCanvas();
        numPad.draw(canvas);
        float left = ((View) five.getParent()).getLeft();
        assertEquals(new RectF(left, endY, left + five.getWidth(), five.getTop()), canvas.rects.get(0));

        send(numPad, MotionEvent.ACTION_CANCEL, center[0], endY);
        // The 300 ms wait lets any release effect finish. After that, five draws no bitmap, and
        // the empty expression shows that the cancel chose no operation.
        idle(300);
        canvas = new RecordingCanvas();
        five.draw(canvas);
        assertEquals(0, canvas.bitmaps);
        assertEquals("", expression.getText().toString());
    }

    @Test
    public void sideMenuButtonsOperateAndCalculate() {
        tap(R.id.menuButton);
        type("8");
        click(R.id.operationPlus);
        assertEquals("8+", expression.getText().toString());
        // Each click replaces the pending operator, so only the last one, /, is left in 8/.
        click(R.id.operationMinus);
        click(R.id.operationMul);
        click(R.id.operationDiv);
        assertEquals("8/", expression.getText().toString());
        type("2");
        // 8/2 gives 4. Percent then turns 4 into 0.04, the square root turns 0.04 into 0.2, and
        // backspace after these results leaves 0.
        click(R.id.operationEqual);
        assertEquals("4", shown());
        click(R.id.operationPercent);
        assertEquals("0.04", shown());
        click(R.id.operationSqrt);
        assertEquals("0.2", shown());
        click(R.id.operationBackspace);
        assertEquals("0", shown());
    }

    @Test
    public void calculateHonoursPrecedenceRepeatsAndContinuesFromTheResult() {
        type("1");
        swipeFrom(R.id.digitFive, 1, 0);
        type("2");
        swipeFrom(R.id.digitFive, 0, -1);
        type("3");
        swipeDisplay(1);
        // 1+2×3 gives 7, not 9, so the multiplication is done first; the expression line keeps the
        // full text.
        assertEquals("7", shown());
        assertEquals("1+2\u00D73", expression.getText().toString());

        // The first left swipe on the display clears the current operand and the second clears the
        // expression, as tapsAndLeftSwipesOnTheDisplayDelete checks.
        swipeDisplay(-1);
        swipeDisplay(-1);
        type("2");
        swipeFrom(R.id.digitFive, 1, 0);
        type("3");
        swipeDisplay(1);
        assertEquals("5", shown());
        // Calculating again repeats the last +3, so 5 becomes 8. Typing 4 and calculating then
        // gives 12, which is 8 + 4: the new number takes the place of the repeated operand.
        swipeDisplay(1);
        assertEquals("8", shown());
        type("4");
        swipeDisplay(1);
        assertEquals("12", shown());
    }

    @Test
    public void leftSwipeWithNothingTypedSetsTheMinusSign() {
        // With nothing typed, a left swipe gives the next number a minus sign instead of choosing
        // subtraction, so -5 × 3 = -15.
        swipeFrom(R.id.digitFive, -1, 0);
        type("5");
        assertEquals("-5", shown());
        swipeFrom(R.id.digitFive, 0, -1);
        type("3");
        swipeDisplay(1);
        assertEquals("-15", shown());

        swipeDisplay(-1);
        swipeDisplay(-1);
        type("5");
        swipeFrom(R.id.digitFive, -1, 0);
        // The first left swipe chooses subtraction after 5, and the second, with nothing typed
        // yet, puts a minus sign on the 3, so 5 - (-3) = 8.
        swipeFrom(R.id.digitFive, -1, 0);
        type("3");
        assertEquals("-3", shown());
        swipeDisplay(1);
        assertEquals("8", shown());
    }

    @Test
    public void percentAndSquareRootActOnTheTypedNumberOrTheLastResult() {
        tap(R.id.menuButton);
        type("50");
        click(R.id.operationPercent);
        assertEquals("0.5", shown());
        click(R.id.operationBackspace);
        type("9");
        click(R.id.operationSqrt);
        assertEquals("3", shown());
        swipeFrom(R.id.digitFive, 1, 0);
        type("13");
        swipeDisplay(1);
        assertEquals("16", shown());
        // The square root acts on the result 16 and also clears the expression line.
        click(R.id.operationSqrt);
        assertEquals("4", shown());
        assertEquals("", expression.getText().toString());

        // After a result, a left swipe means subtraction, not a sign: 4 - 10 = -6, and percent of
        // that gives -0.06.
        swipeFrom(R.id.digitFive, -1, 0);
        type("10");
        swipeDisplay(1);
        click(R.id.operationPercent);
        assertEquals("-0.06", shown());
        click(R.id.operationBackspace);
        type("0,00000001");
        click(R.id.operationPercent);
        // A result this small is shown with an exponent and ten fraction digits, and the next
        // operation copies that same text into the expression.
        assertEquals("1.0000000000E-10", shown());
        swipeFrom(R.id.digitFive, 1, 0);
        assertEquals("1.0000000000E-10+", expression.getText().toString());
    }

    @Test
    public void divisionByZeroAndRootOfANegativeNumberShowTheError() {
        String error = activity.getString(R.string.calculation_error);
        type("7");
        swipeFrom(R.id.digitFive, 0, 1);
        type("0");
        swipeDisplay(1);
        // 7/0 shows the error text and clears the expression; the next digit starts a new
        // calculation, which then gives 2+3 = 5.
        assertEquals(error, shown());
        assertEquals("", expression.getText().toString());
        type("2");
        swipeFrom(R.id.digitFive, 1, 0);
        type("3");
        swipeDisplay(1);
        assertEquals("5", shown());

        tap(R.id.menuButton);
        swipeDisplay(-1);
        swipeFrom(R.id.digitFive, -1, 0);
        type("4");
        click(R.id.operationSqrt);
        // The left swipe on the display clears 5, and the left swipe from five signs the 4, so the
        // square root gets -4 and shows the error.
        assertEquals(error, shown());
    }

    @Test
    public void tapsAndLeftSwipesOnTheDisplayDelete() {
        type("12");
        swipeFrom(R.id.digitFive, 1, 0);
        type("3");
        swipeFrom(R.id.digitFive, 1, 0);
        type("45");
        // With 45 typed after 12+3+, each tap removes the last digit: 45 becomes 4 and then 0.
        tapDisplay();
        assertEquals("4", shown());
        tapDisplay();
        assertEquals("0", shown());
        // A tap on a display that already shows 0 goes back into the expression, so 12+3+ becomes
        // 12+.
        tapDisplay();
        assertEquals("12+", expression.getText().toString());
        type("6");
        swipeDisplay(-1);
        assertEquals("0", shown());
        assertEquals("12+", expression.getText().toString());
        swipeDisplay(-1);
        assertEquals("", expression.getText().toString());
        // Calculating with an empty expression and nothing typed still shows 0.
        swipeDisplay(1);
        assertEquals("0", shown());
    }

    @Test
    public void longPressCopiesTheDisplay() {
        type("42");
        send(display, MotionEvent.ACTION_DOWN, 10, 10);
        send(display, MotionEvent.ACTION_CANCEL, 10, 10);
        // A down followed by a cancel and a 1.5 s wait shows no toast, so the cancel stops the
        // long press.
        idle(1500);
        assertEquals(0, ShadowToast.shownToastCount());
        send(display, MotionEvent.ACTION_DOWN, 10, 10);
        idle(1500);
        send(display, MotionEvent.ACTION_UP, 10, 10);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.info_copied_to_clipboard), ShadowToast.getTextOfLatestToast());
        // The up that ends a long press leaves the display as it was, although an up after a short
        // press deletes a digit.
        assertEquals("42", shown());
    }

    @Test
    public void menuButtonOpensAndClosesTheSideMenu() {
        View menuPad = activity.findViewById(R.id.menuPad);
        View menuButton = activity.findViewById(R.id.menuButton);
        assertEquals(View.GONE, menuPad.getVisibility());
        tap(R.id.menuButton);
        assertEquals(View.VISIBLE, menuPad.getVisibility());
        assertNotNull(activity.findViewById(R.id.inputPad).getAnimation());
        idle(600);
        assertNotNull(menuButton.getAnimation());
        tap(R.id.menuButton);
        assertEquals(View.GONE, menuPad.getVisibility());
        // The display still shows 0, so tapping the menu button, which lies on the numpad, types
        // nothing.
        assertEquals("0", shown());
    }

    @Test
    public void pressingTheDisplayHighlightsItAndTheExpressionsLastOperand() {
        type("12");
        swipeFrom(R.id.digitFive, 1, 0);
        type("3");
        swipeFrom(R.id.digitFive, 1, 0);
        send(display, MotionEvent.ACTION_DOWN, 10, 10);
        // With nothing typed, a press highlights the expression from index 3, the 3+ that the tap
        // will remove; the up then removes it, leaving 12+.
        assertEquals(3, highlightStart(expression));
        send(display, MotionEvent.ACTION_UP, 10, 10);
        assertEquals("12+", expression.getText().toString());

        type("45");
        send(display, MotionEvent.ACTION_DOWN, 10, 10);
        // With 45 typed, a press highlights only the last digit, at index 1, and leaves the
        // expression without spans.
        assertEquals(1, highlightStart(display));
        assertTrue(!(expression.getText() instanceof Spanned));
        send(display, MotionEvent.ACTION_UP, 10, 10);
        swipeDisplay(1);
        send(display, MotionEvent.ACTION_DOWN, 10, 10);
        // After a result, a press highlights the whole display and the whole expression, both
        // starting at index 0.
        assertEquals(0, highlightStart(display));
        assertEquals(0, highlightStart(expression));
    }

    @Test
    public void infoButtonOpensInstructionsAndVersion() {
        tap(R.id.menuButton);
        ViewGroup menuPad = activity.findViewById(R.id.menuPad);
        // The info button is the menu pad's last child.
        menuPad.getChildAt(menuPad.getChildCount() - 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());
        Activity info = Robolectric.buildActivity(InfoActivity.class, next).setup().get();
        // The version text comes from the package manager, as InfoActivity sets it. The
        // instruction rows are the info layout's second child, and the first instruction text is
        // that row's second child.
        assertEquals("1.0", ((TextView) info.findViewById(R.id.infoAboutContentVersion)).getText().toString());
        ViewGroup instructions = (ViewGroup) ((ViewGroup) info.findViewById(R.id.infoLayout)).getChildAt(1);
        assertEquals(info.getString(R.string.info_addition), ((TextView) instructions.getChildAt(1)).getText().toString());
    }

    /**
     * The text must be a Spanned with exactly one ForegroundColorSpan; the method returns the
     * index where that span starts.
     */
    private static int highlightStart(TextView view) {
        Spanned text = (Spanned) view.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        return text.getSpanStart(spans[0]);
    }

    private String shown() {
        return display.getText().toString();
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling for zero time runs the work that the click posted at the current time.
        idle(0);
    }

    private void type(String keys) {
        for (char key : keys.toCharArray()) {
            // Every character other than ',' must be a digit; any other character indexes outside
            // DIGITS.
            tap(key == ',' ? R.id.charComma : DIGITS[key - '0']);
        }
    }

    private void tap(int buttonId) {
        float[] center = centerOf(buttonId);
        send(numPad, MotionEvent.ACTION_DOWN, center[0], center[1]);
        send(numPad, MotionEvent.ACTION_UP, center[0], center[1]);
    }

    private void tapDisplay() {
        send(display, MotionEvent.ACTION_DOWN, 10, 10);
        send(display, MotionEvent.ACTION_UP, 10, 10);
    }

    /** Swipes one button size from the button's centre, dx and dy giving the direction. */
    private void swipeFrom(int buttonId, int dx, int dy) {
        View button = activity.findViewById(buttonId);
        float[] center = centerOf(buttonId);
        // For example dx = 1 and dy = 0 end the swipe one button width to the right of the
        // button's centre.
        gesture(numPad, center[0], center[1], center[0] + dx * button.getWidth(), center[1] + dy * button.getHeight());
    }

    private void swipeDisplay(int dx) {
        float middle = display.getWidth() / 2f;
        float y = display.getHeight() / 2f;
        // Moves 80% of half the width from the middle, so the swipe ends 40% of the width to one
        // side and stays inside the view.
        gesture(display, middle, y, middle + dx * middle * 0.8f, y);
    }

    /**
     * Four evenly spaced moves and then the up, all at the end point; for x0 = 100 and x1 = 200
     * the moves land at 125, 150, 175 and 200.
     */
    private void gesture(View view, float x0, float y0, float x1, float y1) {
        send(view, MotionEvent.ACTION_DOWN, x0, y0);
        for (int step = 1; step <= 4; step++) {
            send(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * step / 4, y0 + (y1 - y0) * step / 4);
        }
        send(view, MotionEvent.ACTION_UP, x1, y1);
    }

    private float[] centerOf(int buttonId) {
        View button = activity.findViewById(buttonId);
        View column = (View) button.getParent();
        // The button's left and top are relative to its column, so the column's offset is added to
        // get a point in the column's parent, where events for numPad land.
        return new float[] {column.getLeft() + button.getLeft() + button.getWidth() / 2f,
                column.getTop() + button.getTop() + button.getHeight() / 2f};
    }

    private void send(View view, int action, float x, float y) {
        // uptimeMillis follows Robolectric's clock, which idle moves on, so events that follow
        // each other get later times.
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle(10);
    }

    /** Keeps the rectangles that a view draws and counts its bitmaps. */
    private static class RecordingCanvas extends Canvas {
        final List<RectF> rects = new ArrayList<>();
        int bitmaps;

        @Override
        public void drawRect(RectF rect, Paint paint) {
            rects.add(new RectF(rect));
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            bitmaps++;
        }
    }
}
