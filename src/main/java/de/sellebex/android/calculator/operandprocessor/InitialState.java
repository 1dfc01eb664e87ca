/*
 * Handles the first key of a new operand, while the buffer is empty and the display shows 0. Each
 * key replaces the buffer and moves the processor into the state that matches what was typed.
 */
package de.sellebex.android.calculator.operandprocessor;

class InitialState implements OperandProcessorState {

	@Override
	public void zero(OperandProcessor processor) {
		processor.set("0");
		processor.setZero();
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
		processor.append("0.");
		processor.setDecimalPlace();
	}
	
	@Override
	public void backspace(OperandProcessor processor) {
		processor.removeCalculatorOperand();
	}

}
