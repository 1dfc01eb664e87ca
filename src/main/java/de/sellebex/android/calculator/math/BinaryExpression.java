/*
 * A node of the expression tree: an operation with left and right subtrees, evaluated recursively
 * through the operation. Calculator grows the tree with appendRight and shrinks it with
 * setRightSide, and toString flattens it without grouping parentheses.
 */
package de.sellebex.android.calculator.math;

import java.math.BigDecimal;

public class BinaryExpression extends Expression {

	private Operation operation;
	private Expression left, right;
	
	public BinaryExpression(Expression leftSide, Operation operation, Expression rightSide){
		if(operation == null || leftSide == null || rightSide == null){
			throw new IllegalArgumentException();
		}
		this.operation = operation;
		this.left = leftSide;
		this.right = rightSide;
	}
	
	@Override
	public BigDecimal getValue() {
		return operation.calculate(left, right);
	}
	
	public Operation getOperation(){
		return operation;
	}
	
	public Expression getLeftSide(){
		return left;
	}
	
	public Expression getRightSide(){
		return right;
	}
	
	public void setRightSide(Expression expression){
		right = expression;
	}
	
	public void appendRight(Operation operation, Expression addition){
		// Descends the right edge while the right child binds weaker than the new operation, then
		// wraps that child. Example: 2+(3×4) with ^5 passes + and ×, giving 2+(3×(4^5)); 2+(3^4)
		// with ×5 wraps 3^4, giving 2+((3^4)×5).
		if(right instanceof Number){
			right = new BinaryExpression(right, operation, addition);
		} else {
			BinaryExpression currentBinaryExpression = (BinaryExpression)right;
			if(currentBinaryExpression.operation.strength() >= operation.strength()){
				right = new BinaryExpression(right, operation, addition);
			} else {
				currentBinaryExpression.appendRight(operation, addition);
			}
		}
	}

	@Override
	public String toString() {
		String rightSide = right.toString();
		// Only a right side starting with a minus sign gets parentheses, so 5 minus -3 prints as
		// 5-(-3).
		if(rightSide.charAt(0) == '-'){
			rightSide = "(" + rightSide + ")";
		}
		return left.toString() + operation.toString() + rightSide;
	}

	@Override
	public boolean equals(Object object) {
		if(object == this){
			return true;
		}
		if(!(object instanceof BinaryExpression)){
			return false;
		}
		BinaryExpression comparedExpression = (BinaryExpression)object;
		// Compares operation classes; each Operation constant is its own anonymous class, so this
		// tells the constants apart.
		boolean equalsOperation = operation.getClass().equals(comparedExpression.operation.getClass());
		boolean equalsLeftSide = left.equals(comparedExpression.left);
		boolean equalsRightSide = right.equals(comparedExpression.right);
		return equalsOperation && equalsLeftSide && equalsRightSide;
	}


}
