/*
 * Drives the calculator screen by turning taps and swipes on the numpad, side menu and operand
 * views into calls on an OperandProcessor and a Calculator. The OperandProcessor builds the number
 * being typed, and the Calculator receives operands and operations. The activity also registers
 * itself as the Calculator's listener, so each change the Calculator reports is mirrored into the
 * expression view and the current-operand view. onCreate must create the font, the Calculator, the
 * views, the processor and the listeners in that order, since later steps use earlier ones. The
 * menu pad is shown or hidden with a short scale animation.
 */
package de.sellebex.android.calculator.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.TableLayout;
import android.widget.TextView;

import de.sellebex.android.calculator.R;
import de.sellebex.android.calculator.calculator.Calculator;
import de.sellebex.android.calculator.calculator.CalculatorListener;
import de.sellebex.android.calculator.math.Number;
import de.sellebex.android.calculator.math.Operation;
import de.sellebex.android.calculator.math.UnaryOperation;
import de.sellebex.android.calculator.operandprocessor.OperandProcessor;
import de.sellebex.android.calculator.swipe.Swipe;
import de.sellebex.android.calculator.swipe.SwipeDetector;
import de.sellebex.android.calculator.util.TextUtils;
import de.sellebex.android.calculator.view.CurrentOperandTextView;
import de.sellebex.android.calculator.view.MenuButtonView;
import de.sellebex.android.calculator.view.NumpadView;
import de.sellebex.android.calculator.view.OperandsTextView;

public class LibraryCalculatorActivity extends Activity
        implements View.OnClickListener,
                   CalculatorListener,
                   SwipeDetector.OnSwipeListener,
                   NumpadView.OnNumberViewClickListener {

    /**
     * Fixed to this class's simple name, so subclasses log under the same tag.
     */
    private static final String LOGTAG = LibraryCalculatorActivity.class.getSimpleName();
    private ViewGroup inputPad;
    private NumpadView numPad;
    private ViewGroup menuPad;
    private CurrentOperandTextView textCurrentOperand;
    private OperandsTextView textAllOperands;
    /**
     * Protected so subclasses can reach it; it gets every operand and operation and reports back
     * through the CalculatorListener methods below.
     */
    protected Calculator calculator;
    private OperandProcessor processor;
    private MenuButtonView menuButton;
    private Typeface font;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window feature requests once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.main);
        // Loaded before anything else, since both the mainLayout pass here and the menu pad pass
        // in initViews apply this typeface.
        this.font = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
        TableLayout layout = this.findViewById(R.id.mainLayout);
        TextUtils.setFontToViews(layout, this.font);
        this.calculator = new Calculator();
        initViews();
        // Needs textCurrentOperand, so it is built only after initViews has looked up the views.
        processor = new OperandProcessor(textCurrentOperand, calculator);
        // Runs last, because the listeners call into processor and calculator.
        setListeners();
    }

    private void initViews(){
        inputPad = this.findViewById(R.id.inputPad);
        numPad = this.findViewById(R.id.numPad);
        menuPad = this.findViewById(R.id.menuPad);
        TextUtils.setFontToViews(menuPad, this.font);
        textCurrentOperand = this.findViewById(R.id.textCurrentOperand);
        textAllOperands = this.findViewById(R.id.textOperands);
        menuButton = this.findViewById(R.id.menuButton);
    }


    private void setListeners(){
        numPad.setOnSwipeListener(this);
        numPad.setOnNumberViewClickListener(this);
        calculator.addListener(this);
        // Sizes the six side operations only after the pad has been laid out, since getHeight is
        // zero before that. The listener is never removed, so it runs again on every layout pass
        // and follows the pad's current height.
        inputPad.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Each side operation gets at least a fifth of the pad height: a 1003 px pad gives
                // 200 px, because integer division drops the remainder.
                final int height = inputPad.getHeight()/5;

                initSideMenuOperationView(R.id.operationPlus, height);
                initSideMenuOperationView(R.id.operationMinus, height);
                initSideMenuOperationView(R.id.operationMul, height);
                initSideMenuOperationView(R.id.operationDiv, height);
                initSideMenuOperationView(R.id.operationPercent, height);
                initSideMenuOperationView(R.id.operationSqrt, height);
            }
        });
        // Backspace and equals get only a click handler and keep their own height.
        menuPad.findViewById(R.id.operationBackspace).setOnClickListener(this);
        menuPad.findViewById(R.id.operationEqual).setOnClickListener(this);
        // On the current operand, a rightward swipe evaluates like equals. A leftward swipe clears
        // the typed number and, if the calculator already holds operands, highlights the last unit
        // of the expression again.
        textCurrentOperand.setOnSwipeListener(new SwipeDetector.OnSwipeListener() {

            @Override
            public void onSwipe(Swipe swipe) {
                switch (swipe.getDirection()) {
                    case RIGHTWARDS:
                    {
                        calculateResult();
                        break;
                    }
                    case LEFTWARDS:
                    {
                        processor.removeAll();
                        if (calculator.isInNoOperandState() == false) {
                            textAllOperands.setHighlightingMode(TextUtils.HighlightingMode.LAST_UNIT);
                        }
                        break;
                    }
                }
            }
        });

        // Tapping the current operand acts as backspace. When that brings the input back to its
        // initial state, the last stored unit is highlighted again.
        textCurrentOperand.setOnCurrentOperandClickListener(new CurrentOperandTextView.OnCurrentOperandClickListener() {
            @Override
            public void onCurrentOperandClick() {
                processor.processBackspace();
                if (processor.isInInitialState()) {
                    textAllOperands.setHighlightingMode(TextUtils.HighlightingMode.LAST_UNIT);
                }
            }
        });

        // Clicks seen by the current operand's swipe detector are also passed on to the expression
        // view.
        textCurrentOperand.getSwipeDetector().addOnClickListener(textAllOperands);
    }

    /**
     * Makes this activity the click handler and sets a minimum height. The id must exist in the
     * current layout, or findViewById returns null.
     */
    private void initSideMenuOperationView(int viewId, int height){
        View view = this.findViewById(viewId);
        view.setOnClickListener(this);
        view.setMinimumHeight(height);
    }

    /**
     * Digits and the comma go to the processor. The four binary operations go through addOperand,
     * and percent and square root through addUnaryExpression. The menu's backspace clears the
     * whole input with removeAll, and equals evaluates.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.digitZero) {
            processor.processZero();
        } else if (v.getId() == R.id.digitOne) {
            processor.processOne();
        } else if (v.getId() == R.id.digitTwo) {
            processor.processTwo();
        } else if (v.getId() == R.id.digitThree) {
            processor.processThree();
        } else if (v.getId() == R.id.digitFour) {
            processor.processFour();
        } else if (v.getId() == R.id.digitFive) {
            processor.processFive();
        } else if (v.getId() == R.id.digitSix) {
            processor.processSix();
        } else if (v.getId() == R.id.digitSeven) {
            processor.processSeven();
        } else if (v.getId() == R.id.digitEight) {
            processor.processEight();
        } else if (v.getId() == R.id.digitNine) {
            processor.processNine();
        } else if (v.getId() == R.id.charComma) {
            processor.processComa();
        } else if (v.getId() == R.id.operationPlus) {
            addOperand(Operation.ADD);
        } else if (v.getId() == R.id.operationMinus) {
            addOperand(Operation.SUB);
        } else if (v.getId() == R.id.operationMul) {
            addOperand(Operation.MUL);
        } else if (v.getId() == R.id.operationDiv) {
            addOperand(Operation.DIV);
        } else if (v.getId() == R.id.operationPercent) {
            addUnaryExpression(UnaryOperation.PERCENT);
        } else if (v.getId() == R.id.operationSqrt) {
            addUnaryExpression(UnaryOperation.SQRT);
        } else if (v.getId() == R.id.operationBackspace) {
            processor.removeAll();
        } else if (v.getId() == R.id.operationEqual) {
            calculateResult();
        }
    }

    /**
     * Numpad taps arrive here, not through onClick. Digits act as in onClick, and the menu button
     * opens or closes the menu pad depending on whether it is visible now.
     */
    @Override
    public void onNumberViewClick(View view) {
        Log.d(LOGTAG, "Click on number view: " + ((TextView) view).getText().toString());

        if (view.getId() == R.id.digitZero) {
            processor.processZero();
        } else if (view.getId() == R.id.digitOne) {
            processor.processOne();
        } else if (view.getId() == R.id.digitTwo) {
            processor.processTwo();
        } else if (view.getId() == R.id.digitThree) {
            processor.processThree();
        } else if (view.getId() == R.id.digitFour) {
            processor.processFour();
        } else if (view.getId() == R.id.digitFive) {
            processor.processFive();
        } else if (view.getId() == R.id.digitSix) {
            processor.processSix();
        } else if (view.getId() == R.id.digitSeven) {
            processor.processSeven();
        } else if (view.getId() == R.id.digitEight) {
            processor.processEight();
        } else if (view.getId() == R.id.digitNine) {
            processor.processNine();
        } else if (view.getId() == R.id.charComma) {
            processor.processComa();
        } else if (view.getId() == R.id.menuButton) {
            if (menuPad.getVisibility() == View.VISIBLE) {
                startAnimation(false);
            } else {
                startAnimation(true);
            }
        }

        // As soon as input has been typed, the expression highlight is switched off; an untouched
        // processor leaves the highlight as it was.
        if (processor.isInInitialState() == false) {
            textAllOperands.setHighlightingMode(TextUtils.HighlightingMode.NONE);
        }
    }

    /**
     * A numpad swipe picks a binary operation through addOperand, just like the side buttons:
     * right adds, left subtracts, up multiplies, down divides.
     */
    @Override
    public void onSwipe(Swipe swipe) {
        Log.i(LOGTAG, "onFinishSwipe");
        switch (swipe.getDirection()) {
            case RIGHTWARDS: {
                addOperand(Operation.ADD);
                break;
            }
            case LEFTWARDS: {
                addOperand(Operation.SUB);
                break;
            }
            case UPWARDS: {
                addOperand(Operation.MUL);
                break;
            }
            case DOWNWARDS: {
                addOperand(Operation.DIV);
                break;
            }
        }
    }

    /* CalculatorListener interface implementation */

    @Override
    public void onUpdateExpression(String expression) {
        this.textAllOperands.setExpression(expression);
    }

    @Override
    public void onUpdateOperation(Operation operation) {
        this.textAllOperands.setLastOperation(operation);
    }

    /**
     * A newly stored operand is appended and highlighted as the latest unit.
     */
    @Override
    public void onAddOperand(String operand) {
        this.textAllOperands.pushOperand(operand);
        this.textAllOperands.setHighlightingMode(TextUtils.HighlightingMode.LAST_UNIT);
    }

    @Override
    public void onRemoveOperand(String operand) {
        // Only the last shown operand is popped; the removed text itself is not used.
        this.textAllOperands.popOperand();
    }

    /**
     * After evaluation the result replaces the typed input, and both views are highlighted in
     * full.
     */
    @Override
    public void onCalculate(String expression, String result) {
        this.textAllOperands.setExpression(expression);
        this.textCurrentOperand.setText(result);
        this.textAllOperands.setHighlightingMode(TextUtils.HighlightingMode.ALL);
        textCurrentOperand.setHighlightingMode(TextUtils.HighlightingMode.ALL);
    }

    /**
     * Clears the expression view and its highlight but leaves the current-operand view untouched.
     */
    @Override
    public void onReset() {
        this.textAllOperands.reset();
        this.textAllOperands.setHighlightingMode(TextUtils.HighlightingMode.NONE);
    }
    /* End of CalculatorListener interface implementation */


    /* Different actions accomplished by the main calculator: */

    private void addOperand(Operation operation) {
        // Stores the typed number, if there is one, then sets the operation. With nothing typed, a
        // minus accepted by shouldChangeSign starts a negative number and returns early. So a
        // minus pressed first, or 5 followed by minus twice, makes the next operand negative
        // instead of setting SUB again. A NumberFormatException from reading the typed number is
        // caught, and no further step runs.
        try {
            Number operand = processor.getTypedOperand();
            if (operand != null) {
                calculator.addOperand(operand);
                processor.initialize();
            } else {
                if (shouldChangeSign(operation)) {
                    processor.setMinusSign();
                    return;
                }
            }

            // Right after a result, the input is put back to its initial state, so the next digits
            // do not extend the shown result.
            if (calculator.isInCalculatedResultState() == true) {
                processor.initialize();
            }
            calculator.setOperation(operation);
        } catch (NumberFormatException e) {}
    }

    /**
     * True only for SUB when nothing has been typed and either the last operation is already SUB
     * or the calculator holds no operands yet.
     */
    private boolean shouldChangeSign(Operation operation) {
        return operation == Operation.SUB &&
               processor.isInInitialState() &&
               (calculator.getLastOperation() == Operation.SUB ||
                calculator.isInNoOperandState());
    }

    /**
     * If the unary step throws NumberFormatException, the input is reset and the error text is
     * shown in place of a number.
     */
    private void addUnaryExpression(UnaryOperation operation) {
        try {
            processor.processUnaryOperation(operation);
        } catch (NumberFormatException e) {
            processor.initialize();
            this.textCurrentOperand.setText(R.string.calculation_error);
        }
    }

    /**
     * Stores a typed number only when the calculator already holds operands; otherwise that number
     * is dropped and the input reset before calculate runs. The result comes back through
     * onCalculate. An ArithmeticException shows the error text and resets the calculator.
     */
    private void calculateResult() {
        try {
            Number operand = processor.getTypedOperand();
            if (operand != null) {
                if (calculator.isInNoOperandState() == false) {
                    calculator.addOperand(operand);
                }
                processor.initialize();
            }
            calculator.calculate();
        } catch (ArithmeticException e) {
            this.textCurrentOperand.setText(R.string.calculation_error);
            calculator.reset();
        }
    }

    /**
     * Expanding makes the menu pad visible first. It then scales the input pad horizontally from
     * 7/6 of its width down to its own width. Collapsing scales the numpad from 5/6 of its width
     * up to full width and plays menu_bar_out on the menu pad, which is set GONE at once.
     */
    private void startAnimation(final boolean expand) {
        if(expand){
            menuPad.setVisibility(View.VISIBLE);
            // With this constructor the pivot is the absolute point (1, 1), so the scaling is
            // anchored near the pad's top-left corner.
            Animation animation = new ScaleAnimation(1.1666666f, 1.0f,
                                                     1.0f, 1.0f,
                                                     1.0f, 1.0f);
            animation.setDuration(500);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            // Clearing first drops any animation still running from a quick earlier toggle.
            inputPad.clearAnimation();
            inputPad.startAnimation(animation);
            // The icon turns only after the 500 ms scale has finished, because the post is delayed
            // by the animation's duration.
            menuButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    menuButton.rotateIconOnMenuOpen();
                }
            }, animation.getDuration());

        }else{
            // Anchored at the numpad's top-left corner (0, 0); only the width changes.
            Animation animation = new ScaleAnimation(0.8333333f, 1.0f,
                                                     1.0f, 1.0f,
                                                     0.0f, 0.0f);
            animation.setDuration(500);
            numPad.clearAnimation();
            numPad.startAnimation(animation);
            Animation menuPadAnimation = AnimationUtils.loadAnimation(this, R.anim.menu_bar_out);
            menuPad.clearAnimation();
            menuPad.startAnimation(menuPadAnimation);
            menuPad.setVisibility(View.GONE);
            menuButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    menuButton.rotateIconOnMenuClose();
                }
            }, animation.getDuration());
        }
    }
}
