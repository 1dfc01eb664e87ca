/*
 * Base of tree nodes; getValue evaluates the node to a BigDecimal.
 */
package de.sellebex.android.calculator.math;

import java.math.BigDecimal;

public abstract class Expression {
	public abstract BigDecimal getValue();
}
