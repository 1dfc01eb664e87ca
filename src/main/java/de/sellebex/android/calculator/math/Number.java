package de.sellebex.android.calculator.math;

import java.math.BigDecimal;

public class Number extends Expression {

	/**
	 * Caches the hash code. A value of 0 means it has not been computed yet.
	 */
	private int hashCode;
	private BigDecimal number;

	public Number(BigDecimal number) {
		this.number = number;
	}

	@Override
	public BigDecimal getValue() {
		return number;
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = number.hashCode() + 527;
			hashCode = result;
		}
		return result;
	}

	@Override
	public boolean equals(Object object) {
		if (object != null && object instanceof Number) {
			Number comparedNumber = (Number) object;
			return number.equals(comparedNumber.number);
		}
		return false;
	}

	/**
	 * Drops trailing fraction zeros and then a leftover point. For example, 1.500 becomes 1.5 and
	 * 2.0 becomes 2. Text without a point or with an exponent, such as 100, 1E+3 or 1.0E+10, is
	 * left unchanged.
	 */
	@Override
	public String toString() {
		String numberString;
		try {
			numberString = number.toString();
			if (numberString.contains(".") && !numberString.contains("E")) {
				// strip trailing zeros of the fraction, then a dangling decimal point
				while (numberString.charAt(numberString.length() - 1) == '0') {
					numberString = numberString.substring(0,
							numberString.length() - 1);
				}
				if (numberString.charAt(numberString.length() - 1) == '.') {
					numberString = numberString.substring(0,
							numberString.length() - 1);
				}
			}
		} catch (Exception e) {
			numberString = "0";
		}
		return numberString;
	}

}
