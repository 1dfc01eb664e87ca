/*
 * Drives a calculator through four states by handing addOperand, removeOperand, setOperation and
 * calculate to the current CalculatorState. The states read and write the package-private fields
 * operation, root, lastOperand and lastCalculatedResult directly, and call the set...State methods
 * to move on, so the field resets inside those methods are part of each transition. Operands are
 * built into a BinaryExpression tree by operator strength, and every change is pushed to
 * registered CalculatorListener objects.
 */
package de.sellebex.android.calculator.calculator;

import de.sellebex.android.calculator.math.BinaryExpression;
import de.sellebex.android.calculator.math.Expression;
import de.sellebex.android.calculator.math.Number;
import de.sellebex.android.calculator.math.Operation;
import de.sellebex.android.calculator.util.TextUtils;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

public class Calculator {

	/**
	 * The state objects hold no fields, so one shared set serves all calculators and the state
	 * checks below compare by identity.
	 */
	private static final CalculatorState NO_OPERAND_STATE = new NoOperandState();
	private static final CalculatorState ONE_OPERAND_STATE = new OneOperandState();
	private static final CalculatorState MORE_OPERANDS_STATE = new MoreOperandsState();
	private static final CalculatorState CALCULATED_RESULT_STATE = new CalculatedResultState();
	
	private CalculatorState state;
	/**
	 * Operation applied before the next operand; null in no-operand state and until one is chosen
	 * after the first operand.
	 */
	Operation operation;
	/**
	 * Expression tree, built only once two operands are pending; every transition other than to
	 * more-operands state sets it to null.
	 */
	BinaryExpression root;
	BigDecimal lastCalculatedResult = new BigDecimal(0);
	/**
	 * Most recently entered operand, reused by the calculated-result state to repeat the last
	 * operation.
	 */
	Number lastOperand;
	/**
	 * A set, so adding the same listener twice registers it once; notification order is not fixed.
	 */
	private Set<CalculatorListener> listeners = new HashSet<CalculatorListener>();
	
	public Calculator() {
		setNoOperandState();
	}
	
	public void addOperand(Number curNumber){
		// Checked here so no state ever receives a null operand.
		if(curNumber == null){
			throw new IllegalArgumentException();
		}
		state.appendOperand(this, curNumber);
	}
	
	public void removeOperand(){
		state.detachOperand(this);
	}
	
	public void setOperation(Operation operation){
		state.setOperation(this, operation);
	}
	
	public void reset(){
		// Fields are cleared before listeners hear of the reset.
		setNoOperandState();
		for(CalculatorListener listener : listeners){
			listener.onReset();
		}
	}
	
	public void calculate(){
		state.calculate(this);
	}
	
	public Operation getLastOperation(){
		return operation;
	}
	
	public Number getCalculatedResult(){
		// Wraps the stored result in a new Number; it is zero in no-operand state because that
		// state resets the result.
		return new Number(lastCalculatedResult);
	}
	
	
	public boolean isInNoOperandState(){
		return state == NO_OPERAND_STATE;
	}
	
	public boolean isInOneOperandState(){
		return state == ONE_OPERAND_STATE;
	}
	
	public boolean isInCalculatedResultState(){
		return state == CALCULATED_RESULT_STATE;
	}
	
	private int getRootsOperationStrength() {
		return root.getOperation().strength();
	}
	
	private int getLastOperationStrength(){
		return operation.strength();
	}
	
	void appendToRoot(Expression expression){
		// Equal or stronger root puts the whole tree on the left, keeping equal strengths
		// left-associative. Example: root 2×3 with + and 4 gives (2×3)+4; root 2+3 with × and 4
		// descends right, giving 2+(3×4).
		if(getRootsOperationStrength() >= getLastOperationStrength()){
			appendToLeft(expression);
		} else {
			appendToRight(expression);
		}
	}
	
	private void appendToLeft(Expression curNumber){
		root = new BinaryExpression(root, operation, curNumber);
	}
	
	private void appendToRight(Expression curNumber){
		root.appendRight(operation, curNumber);
	}
	
	void detachRightMostOperand(){
		if(root.getRightSide() instanceof Number){
			notifyListenerWithRemovedOperand(root.getRightSide().toString());
			// Goes through the current state's setOperation, which in more-operands state stores
			// the operation and notifies listeners, so the removed operand's operator becomes
			// pending again.
			setOperation(root.getOperation());
			// Example: 2+3 loses 3, leaving operand 2 with + pending; one-operand state then drops
			// root.
			if(root.getLeftSide() instanceof Number){
				lastOperand = (Number) root.getLeftSide();
				notifyListenersWithExpression(lastOperand.toString());
				setOneOperandState();
			} else {
				root = (BinaryExpression)root.getLeftSide();
				notifyListenersWithExpression(root.toString());
			}
		} else {
			BinaryExpression parent, parentRightSide;
			parent = root;
			parentRightSide = (BinaryExpression) root.getRightSide();
			Expression rightChild = parentRightSide.getRightSide();
			// Walks down right children until one is a Number; parent ends one level above the
			// node holding it. Example: 2+(3×(4^5)) loses 5, ^ becomes pending and 3×(4^5) becomes
			// 3×4.
			while(!(rightChild instanceof Number)){
				parent = parentRightSide;
				parentRightSide = (BinaryExpression) rightChild;
				rightChild = parentRightSide.getRightSide();
			}
			notifyListenerWithRemovedOperand(rightChild.toString());
			setOperation(parentRightSide.getOperation());
			parent.setRightSide(parentRightSide.getLeftSide());
			notifyListenersWithExpression(root.toString());
		}
		// Sent in both branches, after any state change, with the restored operation.
		notifyListenersWithOperation(operation);
	}
	
	void notifyListenersWithExpression(String expression){
		for(CalculatorListener listener : listeners){
			listener.onUpdateExpression(expression);
		}
	}
	
	void notifyListenersWithOperation(Operation operation){
		for(CalculatorListener listener : listeners){
			listener.onUpdateOperation(operation);
		}
	}
	
	void notifyListenersWithAddedOperand(String operand){
		for(CalculatorListener listener : listeners){
			listener.onAddOperand(operand);
		}
	}
	
	void notifyListenerWithRemovedOperand(String operand){
		for(CalculatorListener listener : listeners){
			listener.onRemoveOperand(operand);
		}
	}
	
	void notifyListenersWithResult(String expression){
		for(CalculatorListener listener : listeners){
			// The result text is formatted from lastCalculatedResult, so states set that field
			// before calling this.
			listener.onCalculate(expression, TextUtils.formatCalculatorResult(lastCalculatedResult));
		}
	}
	
	public void addListener(CalculatorListener listener){
		listeners.add(listener);
	}
	
	public void removeListener(CalculatorListener listener){
		listeners.remove(listener);
	}
	
	/**
	 * Clears every field, so the result returns to zero.
	 */
	void setNoOperandState(){
		root = null;
		lastOperand = null;
		operation = null;
		lastCalculatedResult = new BigDecimal(0);
		state = NO_OPERAND_STATE;
	}
	
	/**
	 * Keeps operation and lastOperand; callers set lastOperand themselves.
	 */
	void setOneOperandState(){
		root = null;
		state = ONE_OPERAND_STATE;
	}
	
	void setMoreOperandsState(){
		state = MORE_OPERANDS_STATE;
	}
	
	/**
	 * Drops the tree but keeps operation and lastOperand for a repeated calculation.
	 */
	void setCalculatedResultState(){
		root = null;
		state = CALCULATED_RESULT_STATE;
	}
}
