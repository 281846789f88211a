/*
 * Holds a mutable record of start and end ticks, a BigDecimal amount, three text fields and an
 * enabled flag behind plain getters and setters.
 */
package com.belvovio.viewer.internal.layout7;

import java.math.BigDecimal;

/**
 * Holds a record with start and end ticks, an amount, text fields and an
 * enabled flag.
 */
final class ValueRecord2 {
	private long startTicks;
	private long endTicks;
	private BigDecimal amount;
	/**
	 * Label, unit and description are never assigned in this class, so their getters return null.
	 */
	private String label;
	private String unit;
	private String description;
	private boolean enabled;

	/**
	 * Fields start at Java defaults: zero ticks, a null amount and disabled.
	 */
	public ValueRecord2() {
	}

	public final long getStartTicks() {
		return startTicks;
	}

	public final void setStartTicks(long value) {
		startTicks = value;
	}

	public final long getEndTicks() {
		return endTicks;
	}

	public final void setEndTicks(long value) {
		endTicks = value;
	}

	public final BigDecimal getAmount() {
		return amount;
	}

	public final void setAmount(BigDecimal value) {
		amount = value;
	}

	public final String getLabel() {
		return label;
	}

	public final String getUnit() {
		return unit;
	}

	public final String getDescription() {
		return description;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean value) {
		enabled = value;
	}
}
