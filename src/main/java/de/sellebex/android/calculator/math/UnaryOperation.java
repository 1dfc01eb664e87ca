/*
 * One-operand operators as constants: SQRT takes a double power of 0.5, and PERCENT divides by 100
 * at Operation.SCALE places.
 */
package de.sellebex.android.calculator.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

public abstract class UnaryOperation {
	
	public final static UnaryOperation SQRT = new UnaryOperation() {
		public int strength() {
			return 4;
		}
		
		@Override
		public BigDecimal calculate(Expression expression) {
			// A negative operand gives NaN, which BigDecimal.valueOf rejects with
			// NumberFormatException.
			double result = Math.pow(expression.getValue().doubleValue(), 0.5);
			return BigDecimal.valueOf(result);
		}

		@Override
		public String toString() {
			return "\u221A";
		}
	};

	public final static UnaryOperation PERCENT = new UnaryOperation() {
		public int strength() {
			return 4;
		}
		
		@Override
		public BigDecimal calculate(Expression expression) {
			// Example: 7 gives 0.07 padded to 20 decimal places, rounded half up.
			return expression.getValue().divide(new BigDecimal(100), Operation.SCALE, RoundingMode.HALF_UP);
		}

		@Override
		public String toString() {
			return "%";
		}
	};
	
	public abstract int strength();
	
	public abstract BigDecimal calculate(Expression operand);
}
