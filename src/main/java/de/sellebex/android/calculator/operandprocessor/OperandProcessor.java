package de.sellebex.android.calculator.operandprocessor;

import de.sellebex.android.calculator.calculator.Calculator;
import de.sellebex.android.calculator.math.Number;
import de.sellebex.android.calculator.math.UnaryExpression;
import de.sellebex.android.calculator.math.UnaryOperation;
import de.sellebex.android.calculator.util.TextUtils;
import de.sellebex.android.calculator.util.TextUtils.HighlightingMode;
import de.sellebex.android.calculator.view.CurrentOperandTextView;

import java.math.BigDecimal;

/**
 * Turns key presses into the operand text shown in the view. Each key is handed to the current
 * state object, and the states are shared instances holding no data.
 */
public class OperandProcessor {

	/**
	 * Caps the typed characters, counting the point but not the sign. At 15 characters a further
	 * digit is dropped, but the view is still refreshed.
	 */
	private static final int MAX_DEC_LENGTH = 15;
	private static OperandProcessorState initialState = new InitialState();
	private static OperandProcessorState integerPlaceState = new IntegerPlaceState();
	private static OperandProcessorState decimalPlaceState = new DecimalPlaceState();
	private static OperandProcessorState zeroState = new ZeroState();

	private Calculator calculator;
	private CurrentOperandTextView operandView;
	private StringBuilder builder;
	private OperandProcessorState state = initialState;
	private boolean minusSign = true;

	public OperandProcessor(CurrentOperandTextView operandView, Calculator calculator) {
		this.operandView = operandView;
		this.calculator = calculator;
		setInitial();
	}

	public void processZero() {
		state.zero(this);
	}

	public void processOne() {
		state.one(this);
	}

	public void processTwo() {
		state.two(this);
	}

	public void processThree() {
		state.three(this);
	}

	public void processFour() {
		state.four(this);
	}

	public void processFive() {
		state.five(this);
	}

	public void processSix() {
		state.six(this);
	}

	public void processSeven() {
		state.seven(this);
	}

	public void processEight() {
		state.eight(this);
	}

	public void processNine() {
		state.nine(this);
	}

	public void processComa() {
		state.comma(this);
	}

	public void processBackspace() {
		state.backspace(this);
	}

	public void processUnaryOperation(UnaryOperation operation) {
		Number operand = null;

		// After a result, the operation is applied to that result and the calculator is reset, so
		// the new value becomes the operand being typed.
		if (calculator.isInCalculatedResultState()) {
			operand = calculator.getCalculatedResult();
			calculator.reset();
			setIntegerPlace();
		} else {
			operand = getTypedOperand();
		}

		// Null when nothing is typed and no result is pending, and the key then does nothing.
		if (operand != null) {
			UnaryExpression expression = new UnaryExpression(operation, operand);
			BigDecimal result = expression.getValue();

			if (result.signum() < 0) {
				// the builder holds no sign, so keep it in minusSign and make the digits positive
				minusSign = true;
				result = result.negate();
			}

			builder = new StringBuilder(TextUtils.formatCalculatorResult(result));
			if (builder.indexOf(".") != -1) {
				setDecimalPlace();
			} else if (state == decimalPlaceState) {
				setIntegerPlace();
			}
			updateOperandView(builder);
		}
	}

	public void removeAll() {
		// if we are in the initial state this means that last operand should be removed
		if (state == initialState) {
			// last operand should be removed from calculator
			calculator.reset();
		}
		setInitial();
	}

	public void initialize() {
		setInitial();
	}
	
	/**
	 * Clears the digits but keeps a pending minus sign, so the view shows "-0" until the next
	 * operand uses it.
	 */
	public void initializeIgnoringSign(){
		// save the minus sign we need until it is used by the next operand.
		boolean wasSignNegativ = this.minusSign;
		setInitial();
		// set the minus sign again after reset.
		this.minusSign = wasSignNegativ;
		updateOperandView("0");
	}

	/**
	 * Returns null in the initial state. Otherwise the builder is parsed with the sign added, so
	 * "12.5" with the minus sign gives -12.5.
	 */
	public Number getTypedOperand() {
		Number operand = null;
		if (state != initialState) {
			String number = builder.toString();
			if (minusSign) {
				number = "-" + number;
			}
			operand = new Number(new BigDecimal(number));
		}
		return operand;
	}

	public void setMinusSign() {
		this.minusSign = true;
		operandView.setHighlightingMode(HighlightingMode.LAST_UNIT);
		updateOperandView(builder);
	}

	public boolean isInInitialState() {
		return this.state == initialState;
	}

	/**
	 * Replaces whatever was typed, as when a first digit overwrites the "0" on display.
	 */
	void set(String string) {
		this.builder = new StringBuilder();
		this.builder.append(string);
		updateOperandView(this.builder);
	}

	void append(String character) {
		if (this.builder.length() < MAX_DEC_LENGTH) {
			this.builder.append(character);
		}
		updateOperandView(this.builder);
	}

	void removeLast() {
		// if we are deleting the last character set the display value to zero
		if (this.builder.length() == 1) {
			setInitial();
		} else {
			// check if we are deleting the decimal point
			if (this.builder.charAt(this.builder.length() - 1) == '.') {
				// we need to set the state back to integer place because the decimal point is going to be deleted
				setIntegerPlace();
			}
			this.builder.deleteCharAt(this.builder.length() - 1);
			updateOperandView(this.builder);
		}
	}

	void removeCalculatorOperand() {
		calculator.removeOperand();
		setInitial();

	}

	/**
	 * The sign is cleared before the view update, so the view shows a plain "0" and not "-0".
	 */
	void setInitial() {
		this.state = initialState;
		this.builder = new StringBuilder();
		this.minusSign = false;
		updateOperandView("0");
		operandView.setHighlightingMode(HighlightingMode.NONE);
	}

	void setIntegerPlace() {
		this.state = integerPlaceState;
		operandView.setHighlightingMode(HighlightingMode.LAST_UNIT);
	}

	void setDecimalPlace() {
		this.state = decimalPlaceState;
		operandView.setHighlightingMode(HighlightingMode.LAST_UNIT);
	}

	void setZero() {
		this.state = zeroState;
		operandView.setHighlightingMode(HighlightingMode.LAST_UNIT);
	}

	/**
	 * The sign never enters the builder and is only added to the displayed text. This keeps the
	 * length cap and backspace working on digits alone.
	 */
	private void updateOperandView(CharSequence text) {
		String string = text.toString();
		if (this.minusSign) {
			string = "-" + string;
		}
		this.operandView.setText(string);
	}
}
