package de.sellebex.android.calculator.operandprocessor;

/**
 * Handles keys while the operand is exactly 0, so that leading zeros never accumulate.
 */
public class ZeroState implements OperandProcessorState {

	/**
	 * A second zero is dropped, keeping the buffer at 0 rather than 00.
	 */
	@Override
	public void zero(OperandProcessor processor) {
	}

	@Override
	public void one(OperandProcessor processor) {
		processor.set("1");
		processor.setIntegerPlace();
	}

	@Override
	public void two(OperandProcessor processor) {
		processor.set("2");
		processor.setIntegerPlace();
	}

	@Override
	public void three(OperandProcessor processor) {
		processor.set("3");
		processor.setIntegerPlace();
	}

	@Override
	public void four(OperandProcessor processor) {
		processor.set("4");
		processor.setIntegerPlace();
	}

	@Override
	public void five(OperandProcessor processor) {
		processor.set("5");
		processor.setIntegerPlace();
	}

	@Override
	public void six(OperandProcessor processor) {
		processor.set("6");
		processor.setIntegerPlace();
	}

	@Override
	public void seven(OperandProcessor processor) {
		processor.set("7");
		processor.setIntegerPlace();
	}

	@Override
	public void eight(OperandProcessor processor) {
		processor.set("8");
		processor.setIntegerPlace();
	}

	@Override
	public void nine(OperandProcessor processor) {
		processor.set("9");
		processor.setIntegerPlace();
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
