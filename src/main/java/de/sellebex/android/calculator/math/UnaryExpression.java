/*
 * Tree node applying a UnaryOperation to one operand; its value and text both come from the
 * operation, with the symbol printed before the operand.
 */
package de.sellebex.android.calculator.math;

import java.math.BigDecimal;

public class UnaryExpression extends Expression {

	private UnaryOperation operation;
	private Expression expression;

	public UnaryExpression(UnaryOperation operation, Expression operand){
		if(operation == null || operand == null){
			throw new IllegalArgumentException();
		}
		this.operation = operation;
		this.expression = operand;
	}
	
	@Override
	public BigDecimal getValue() {
		return operation.calculate(expression);
	}

	@Override
	public String toString() {
		// Symbol always comes first, so 50 percent prints as %50.
		return operation.toString() + expression.toString();
	}

	@Override
	public boolean equals(Object object) {
		if(object == this){
			return true;
		}
		if(!(object instanceof UnaryExpression)){
			return false;
		}
		UnaryExpression comparedExpression = (UnaryExpression)object;
		// Matches operations by class, which tells the anonymous UnaryOperation constants apart.
		boolean equalsOperation = operation.getClass().equals(comparedExpression.operation.getClass());
		boolean equalsExpression = expression.equals(comparedExpression.expression);
		return equalsOperation && equalsExpression;
	}

}
