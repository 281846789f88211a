/*
 * Parses a length such as "12.5pt" into a number and a lowercase unit suffix, with a default unit
 * when no suffix follows the last digit. The is* methods classify the unit, and the to* methods
 * convert to points, EMUs, degrees, percent or fixed values, returning 0 for units they do not
 * handle. Text with no characters leaves the value invalid.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class CssLength {
	private String source;
	private double value;
	private String unit = "";
	private boolean valid;
	/**
	 * toPoints and toDegrees switch on these positions: "" 0, px 1, pt 2, in 3, mm 4, cm 5, fd 6,
	 * f 7.
	 */
	private static final NameIndex UNITS = new NameIndex("", "px", "pt", "in", "mm", "cm", "fd", "f");

	CssLength(String text) {
		this(text, "");
	}

	CssLength(String text, String defaultUnit) {
		this.source = text;
		if (!StringUtil.areEqual(text, "")) {
			// Find the last digit; everything after it is the unit suffix.
			int lastDigit;
			// Example: "12.5PT" stops at '5' (index 3), so "12.5" is parsed and "pt" becomes the
			// unit; "50%" gives 50 and "%".
			for (lastDigit = text.length() - 1; lastDigit >= 0 && (text.charAt(lastDigit) < '0' || text.charAt(lastDigit) > '9'); --lastDigit) {
			}

			int unitStart = lastDigit + 1;
			this.value = IntFormatter.parseDouble(text.substring(0, 0 + unitStart));
			this.valid = !Double.isNaN(this.value);
			unitStart = lastDigit + 1;
			this.unit = StringUtil.toLower(text.substring(unitStart, unitStart + (text.length() - (lastDigit + 1))));
			if (!StringUtils.hasText(this.unit)) {
				this.unit = defaultUnit;
			}
		}
	}

	final boolean isAngle() {
		if (this.valid) {
			if ("fd".equals(this.unit) || "f".equals(this.unit)) {
				return true;
			}

			if (this.isUnitless()) {
				return true;
			}
		}

		return false;
	}

	final boolean isDistance() {
		return this.valid && (this.isAbsoluteUnit() || this.isUnitless() || this.isZeroUnitless());
	}

	final boolean isFixed() {
		return this.valid && ("f".equals(this.unit) || this.isUnitless());
	}

	final boolean isPercent() {
		return this.valid && ("%".equals(this.unit) || this.isZeroUnitless());
	}

	final boolean isUnitless() {
		return StringUtil.areEqual(this.unit, "");
	}

	final int toEmu() {
		// A point is 12700 EMUs, so "1in" gives 72 points and then 914400.
		return DoubleComparer.round(this.toPoints() * 12700.0D);
	}

	private boolean isZeroUnitless() {
		if (this.value == 0.0D) {
			if (this.isUnitless()) {
				return true;
			}
		}

		return false;
	}

	private boolean isValidUnitless() {
		return this.valid && this.isUnitless();
	}

	private boolean isAbsoluteUnit() {
		return !"in".equals(this.unit) && !"px".equals(this.unit) && !"pt".equals(this.unit) && !"mm".equals(this.unit) && !"cm".equals(this.unit) ? false : true;
	}

	final double toPoints() {
		this.isDistance();
		StringUtil.format("'{0}' is not a valid distance value.", this.source);
		// Unitless values count as points; millimetres use 72/25.4, so "10mm" is about 28.35
		// points.
		switch (UNITS.indexOf(this.unit)) {
			case 0:
				return this.value;
			case 1:
				return ArchiveUtil.pixelToPoint(this.value);
			case 2:
				return this.value;
			case 3:
				{
					double inches;
					return (inches = this.value) * 72.0;
				}
			case 4:
				{
					double millimetres;
					return (millimetres = this.value) * 2.834645669291339;
				}
			case 5: {
				double centimetres;
				return (centimetres = this.value) * 28.34645669291339;
			}
			default:
				return 0.0D;
		}
	}

	final PositionFlag toToints() {
		return new PositionFlag(ArchiveUtil.fromPoints(this.toPoints()), false);
	}

	final int toDegrees() {
		this.isAngle();
		StringUtil.format("'{0}' is not a valid degrees value.", this.source);
		switch (UNITS.indexOf(this.unit)) {
			case 0:
				// Unitless degrees are scaled by 65536, so 45 becomes 2949120; fd and f values are
				// only rounded.
				return DoubleComparer.round(this.value * 65536.0D);
			case 6:
			case 7:
				return DoubleComparer.round(this.value);
			default:
				return 0;
		}
	}

	final int toPercent() {
		this.isPercent();
		StringUtil.format("'{0}' is not a valid percent value.", this.source);
		// Besides "%", a unitless 0 also counts as a percent and yields 0.
		return this.isPercent() ? DoubleComparer.round(this.value) : 0;
	}

	final int toFixed() {
		this.isFixed();
		StringUtil.format("'{0}' is not a valid fixed value.", this.source);
		// Unitless values are scaled by 65536 (0.5 gives 32768); "f" values are rounded as given.
		return this.isFixed() ? (this.isValidUnitless() ? DoubleComparer.round(this.value * 65536.0D) : DoubleComparer.round(this.value)) : 0;
	}
}
