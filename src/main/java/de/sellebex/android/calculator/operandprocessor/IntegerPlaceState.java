/*
 * Handles keys while the operand is a whole number with a nonzero leading digit. Digits are
 * appended up to the processor's 15-character limit, and a comma adds the decimal point.
 */
package de.sellebex.android.calculator.operandprocessor;

public class IntegerPlaceState implements OperandProcessorState {

	@Override
	public void zero(OperandProcessor processor) {
		processor.append("0");
	}

	@Override
	public void one(OperandProcessor processor) {
		processor.append("1");
	}

	@Override
	public void two(OperandProcessor processor) {
		processor.append("2");
	}

	@Override
	public void three(OperandProcessor processor) {
		processor.append("3");
	}

	@Override
	public void four(OperandProcessor processor) {
		processor.append("4");
	}

	@Override
	public void five(OperandProcessor processor) {
		processor.append("5");
	}

	@Override
	public void six(OperandProcessor processor) {
		processor.append("6");
	}

	@Override
	public void seven(OperandProcessor processor) {
		processor.append("7");
	}

	@Override
	public void eight(OperandProcessor processor) {
		processor.append("8");
	}

	@Override
	public void nine(OperandProcessor processor) {
		processor.append("9");
	}

	@Override
	public void comma(OperandProcessor processor) {
		processor.append(".");
		processor.setDecimalPlace();
	}

	@Override
	public void backspace(OperandProcessor processor) {
		processor.removeLast();
	}
	
}
