package de.sellebex.android.calculator.operandprocessor;

/**
 * Declares one method per keypad key. OperandProcessor forwards each key press to its current
 * state object, which edits the processor's buffer and picks the next state.
 */
interface OperandProcessorState {
	
	void zero(OperandProcessor processor);
	
	void one(OperandProcessor processor);
	
	void two(OperandProcessor processor);
	
	void three(OperandProcessor processor);
	
	void four(OperandProcessor processor);
	
	void five(OperandProcessor processor);
	
	void six(OperandProcessor processor);
	
	void seven(OperandProcessor processor);
	
	void eight(OperandProcessor processor);
	
	void nine(OperandProcessor processor);
	
	void comma(OperandProcessor processor);
	
	void backspace(OperandProcessor processor);
}
