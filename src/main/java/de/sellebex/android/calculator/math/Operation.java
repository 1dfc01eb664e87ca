/*
 * Binary operators as constants, each an anonymous subclass that evaluates two expressions,
 * reports a strength for placement in the tree and supplies its display symbol. Higher strength
 * binds tighter: ADD and SUB 0, MUL and DIV 1, POW 2.
 */
package de.sellebex.android.calculator.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

public abstract class Operation {
	/**
	 * Decimal places kept by division here and by UnaryOperation.PERCENT.
	 */
	public static final int SCALE = 20;

	public final static Operation ADD = new Operation(){
		@Override
		public BigDecimal calculate(Expression leftOperand, Expression rightOperand) {
			return leftOperand.getValue().add(rightOperand.getValue());
		}

		@Override
		public int strength() {
			return 0;
		}

		@Override
		public String toString() {
			return "+";
		}
	};
	
	public final static Operation SUB = new Operation(){
		@Override
		public BigDecimal calculate(Expression leftOperand, Expression rightOperand) {
			return leftOperand.getValue().subtract(rightOperand.getValue());
		}

		@Override
		public int strength() {
			return 0;
		}
		@Override
		public String toString() {
			return "-";
		}
	};
	
	public final static Operation MUL = new Operation(){
		@Override
		public BigDecimal calculate(Expression leftOperand, Expression rightOperand) {
			return leftOperand.getValue().multiply(rightOperand.getValue());
		}

		@Override
		public int strength() {
			return 1;
		}
		
		@Override
		public String toString() {
			return "\u00D7";
		}
	};
	
	public final static Operation DIV = new Operation(){
		@Override
		public BigDecimal calculate(Expression leftOperand, Expression rightOperand) {
			// Rounds half up to SCALE places, so 1/3 gives 0.33333333333333333333; a zero divisor
			// makes BigDecimal throw ArithmeticException.
			return leftOperand.getValue().divide(rightOperand.getValue(), SCALE, RoundingMode.HALF_UP);
		}

		@Override
		public int strength() {
			return 1;
		}
		
		@Override
		public String toString() {
			return "/";
		}
	};
	
	public final static Operation POW = new Operation(){
		@Override
		public BigDecimal calculate(Expression leftOperand, Expression rightOperand) {
			// Works in double, so the result has double precision; a NaN or infinite result makes
			// BigDecimal.valueOf throw NumberFormatException.
			double result = Math.pow(leftOperand.getValue().doubleValue(), rightOperand.getValue().doubleValue());
			return BigDecimal.valueOf(result);
		}

		@Override
		public int strength() {
			return 2;
		}
		
		@Override
		public String toString() {
			return "^";
		}
	};
	
	public abstract BigDecimal calculate(Expression leftOperand, Expression rightOperand);
	
	public abstract int strength();
}
