/*
 * Hands out shared Pen instances, each built lazily from one SwatchPalette swatch and kept in its
 * own static field for reuse. Every numbered getter follows one pattern. On the first call its
 * field is still null, so it creates the Pen, clears the modifiable flag, stores it, and from then
 * on returns that same instance. fromSystemColor differs: it builds a fresh Pen on each call and
 * rejects colors that do not report themselves as system colors.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public final class SystemBrushes2 {
	/**
	 * One cache slot per getter, numbered to match it. Each stays null until that getter's first
	 * call and afterwards holds the Pen the getter returns.
	 */
	private static Pen cachedSystemBrush1;
	private static Pen cachedSystemBrush2;
	private static Pen cachedSystemBrush3;
	private static Pen cachedSystemBrush4;
	private static Pen cachedSystemBrush5;
	private static Pen cachedSystemBrush6;
	private static Pen cachedSystemBrush7;
	private static Pen cachedSystemBrush8;
	private static Pen cachedSystemBrush9;
	private static Pen cachedSystemBrush10;
	private static Pen cachedSystemBrush11;
	private static Pen cachedSystemBrush12;
	private static Pen cachedSystemBrush13;
	private static Pen cachedSystemBrush14;
	private static Pen cachedSystemBrush15;
	private static Pen cachedSystemBrush16;
	private static Pen cachedSystemBrush17;
	private static Pen cachedSystemBrush18;
	private static Pen cachedSystemBrush19;
	private static Pen cachedSystemBrush20;
	private static Pen cachedSystemBrush21;
	private static Pen cachedSystemBrush22;
	private static Pen cachedSystemBrush23;
	private static Pen cachedSystemBrush24;
	private static Pen cachedSystemBrush25;
	private static Pen cachedSystemBrush26;
	private static Pen cachedSystemBrush27;
	private static Pen cachedSystemBrush28;
	private static Pen cachedSystemBrush29;
	private static Pen cachedSystemBrush30;
	private static Pen cachedSystemBrush31;
	private static Pen cachedSystemBrush32;
	private static Pen cachedSystemBrush33;


	/**
	 * Private and empty, so the class is only used through its static methods and is never
	 * instantiated.
	 */
	private SystemBrushes2()
    {
    }

	/**
	 * Brush numbers do not follow swatch numbers: brush 1 takes swatch 3. Callers receive the
	 * identical Pen on every call, so code that needs a different Pen should build its own rather
	 * than alter this one.
	 */
	public static Pen getSystemBrush1() {
		if (cachedSystemBrush1 == null) {
			cachedSystemBrush1 = new Pen(SwatchPalette.getSwatch3());
			// The flag is cleared once, right after creation and before the first return, so every
			// caller gets a Pen flagged as not modifiable; because the instance is shared, any
			// change to it would be seen by all of them.
			cachedSystemBrush1.modifiable = false;
		}
		return cachedSystemBrush1;
	}

	public static Pen getSystemBrush2() {
		if (cachedSystemBrush2 == null) {
			// Swatch 4 is skipped in this run; getSystemBrush18 uses it instead.
			cachedSystemBrush2 = new Pen(SwatchPalette.getSwatch5());
			cachedSystemBrush2.modifiable = false;
		}
		return cachedSystemBrush2;
	}

	public static Pen getSystemBrush3() {
		if (cachedSystemBrush3 == null) {
			cachedSystemBrush3 = new Pen(SwatchPalette.getSwatch6());
			cachedSystemBrush3.modifiable = false;
		}
		return cachedSystemBrush3;
	}

	public static Pen getSystemBrush4() {
		if (cachedSystemBrush4 == null) {
			cachedSystemBrush4 = new Pen(SwatchPalette.getSwatch7());
			cachedSystemBrush4.modifiable = false;
		}
		return cachedSystemBrush4;
	}

	public static Pen getSystemBrush5() {
		if (cachedSystemBrush5 == null) {
			cachedSystemBrush5 = new Pen(SwatchPalette.getSwatch8());
			cachedSystemBrush5.modifiable = false;
		}
		return cachedSystemBrush5;
	}

	public static Pen getSystemBrush6() {
		if (cachedSystemBrush6 == null) {
			cachedSystemBrush6 = new Pen(SwatchPalette.getSwatch9());
			cachedSystemBrush6.modifiable = false;
		}
		return cachedSystemBrush6;
	}

	public static Pen getSystemBrush7() {
		if (cachedSystemBrush7 == null) {
			cachedSystemBrush7 = new Pen(SwatchPalette.getSwatch10());
			cachedSystemBrush7.modifiable = false;
		}
		return cachedSystemBrush7;
	}

	public static Pen getSystemBrush8() {
		if (cachedSystemBrush8 == null) {
			// Swatch 11 is skipped here and used by getSystemBrush22.
			cachedSystemBrush8 = new Pen(SwatchPalette.getSwatch12());
			cachedSystemBrush8.modifiable = false;
		}
		return cachedSystemBrush8;
	}

	public static Pen getSystemBrush9() {
		if (cachedSystemBrush9 == null) {
			cachedSystemBrush9 = new Pen(SwatchPalette.getSwatch13());
			cachedSystemBrush9.modifiable = false;
		}
		return cachedSystemBrush9;
	}

	public static Pen getSystemBrush10() {
		if (cachedSystemBrush10 == null) {
			cachedSystemBrush10 = new Pen(SwatchPalette.getSwatch14());
			cachedSystemBrush10.modifiable = false;
		}
		return cachedSystemBrush10;
	}

	public static Pen getSystemBrush11() {
		if (cachedSystemBrush11 == null) {
			// Brush 11 jumps to swatch 18; swatches 15 to 17 back brushes 25 to 27 further down.
			cachedSystemBrush11 = new Pen(SwatchPalette.getSwatch18());
			cachedSystemBrush11.modifiable = false;
		}
		return cachedSystemBrush11;
	}

	public static Pen getSystemBrush12() {
		if (cachedSystemBrush12 == null) {
			cachedSystemBrush12 = new Pen(SwatchPalette.getSwatch20());
			cachedSystemBrush12.modifiable = false;
		}
		return cachedSystemBrush12;
	}

	public static Pen getSystemBrush13() {
		if (cachedSystemBrush13 == null) {
			cachedSystemBrush13 = new Pen(SwatchPalette.getSwatch22());
			cachedSystemBrush13.modifiable = false;
		}
		return cachedSystemBrush13;
	}

	public static Pen getSystemBrush14() {
		if (cachedSystemBrush14 == null) {
			cachedSystemBrush14 = new Pen(SwatchPalette.getSwatch25());
			cachedSystemBrush14.modifiable = false;
		}
		return cachedSystemBrush14;
	}

	public static Pen getSystemBrush15() {
		if (cachedSystemBrush15 == null) {
			cachedSystemBrush15 = new Pen(SwatchPalette.getSwatch26());
			cachedSystemBrush15.modifiable = false;
		}
		return cachedSystemBrush15;
	}

	/**
	 * Builds a new Pen from the color's underlying value on every call instead of caching, so two
	 * calls with the same color give distinct instances, each flagged as not modifiable. A color
	 * whose isSystemColor() is false raises ArgumentException naming its value, and a null color
	 * fails on the isSystemColor() call.
	 */
	public static Pen fromSystemColor(Color2 color) {
		if (color.isSystemColor()) {
			Pen pen = new Pen(color.getColor());
			pen.modifiable = false;
			return pen;
		}
		throw new ArgumentException(StringUtils.format("The color {0} is not a system color.", new Object[]{color.getColor()}));
	}

	public static Pen getSystemBrush16() {
		if (cachedSystemBrush16 == null) {
			// Brush 16 takes swatch 1, the lowest swatch index used by any getter.
			cachedSystemBrush16 = new Pen(SwatchPalette.getSwatch1());
			cachedSystemBrush16.modifiable = false;
		}
		return cachedSystemBrush16;
	}

	public static Pen getSystemBrush17() {
		if (cachedSystemBrush17 == null) {
			cachedSystemBrush17 = new Pen(SwatchPalette.getSwatch2());
			cachedSystemBrush17.modifiable = false;
		}
		return cachedSystemBrush17;
	}

	public static Pen getSystemBrush18() {
		if (cachedSystemBrush18 == null) {
			cachedSystemBrush18 = new Pen(SwatchPalette.getSwatch4());
			cachedSystemBrush18.modifiable = false;
		}
		return cachedSystemBrush18;
	}

	public static Pen getSystemBrush19() {
		if (cachedSystemBrush19 == null) {
			// Brushes 19 to 21 use swatches 168 to 170, outside the low-numbered run.
			cachedSystemBrush19 = new Pen(SwatchPalette.getSwatch168());
			cachedSystemBrush19.modifiable = false;
		}
		return cachedSystemBrush19;
	}

	public static Pen getSystemBrush20() {
		if (cachedSystemBrush20 == null) {
			cachedSystemBrush20 = new Pen(SwatchPalette.getSwatch169());
			cachedSystemBrush20.modifiable = false;
		}
		return cachedSystemBrush20;
	}

	public static Pen getSystemBrush21() {
		if (cachedSystemBrush21 == null) {
			cachedSystemBrush21 = new Pen(SwatchPalette.getSwatch170());
			cachedSystemBrush21.modifiable = false;
		}
		return cachedSystemBrush21;
	}

	public static Pen getSystemBrush22() {
		if (cachedSystemBrush22 == null) {
			// Brush 22 fills the gap left at swatch 11.
			cachedSystemBrush22 = new Pen(SwatchPalette.getSwatch11());
			cachedSystemBrush22.modifiable = false;
		}
		return cachedSystemBrush22;
	}

	public static Pen getSystemBrush23() {
		if (cachedSystemBrush23 == null) {
			// Brushes 23 and 24 continue the high run with swatches 171 and 172.
			cachedSystemBrush23 = new Pen(SwatchPalette.getSwatch171());
			cachedSystemBrush23.modifiable = false;
		}
		return cachedSystemBrush23;
	}

	public static Pen getSystemBrush24() {
		if (cachedSystemBrush24 == null) {
			cachedSystemBrush24 = new Pen(SwatchPalette.getSwatch172());
			cachedSystemBrush24.modifiable = false;
		}
		return cachedSystemBrush24;
	}

	public static Pen getSystemBrush25() {
		if (cachedSystemBrush25 == null) {
			cachedSystemBrush25 = new Pen(SwatchPalette.getSwatch15());
			cachedSystemBrush25.modifiable = false;
		}
		return cachedSystemBrush25;
	}

	public static Pen getSystemBrush26() {
		if (cachedSystemBrush26 == null) {
			cachedSystemBrush26 = new Pen(SwatchPalette.getSwatch16());
			cachedSystemBrush26.modifiable = false;
		}
		return cachedSystemBrush26;
	}

	public static Pen getSystemBrush27() {
		if (cachedSystemBrush27 == null) {
			cachedSystemBrush27 = new Pen(SwatchPalette.getSwatch17());
			cachedSystemBrush27.modifiable = false;
		}
		return cachedSystemBrush27;
	}

	public static Pen getSystemBrush28() {
		if (cachedSystemBrush28 == null) {
			cachedSystemBrush28 = new Pen(SwatchPalette.getSwatch19());
			cachedSystemBrush28.modifiable = false;
		}
		return cachedSystemBrush28;
	}

	public static Pen getSystemBrush29() {
		if (cachedSystemBrush29 == null) {
			cachedSystemBrush29 = new Pen(SwatchPalette.getSwatch21());
			cachedSystemBrush29.modifiable = false;
		}
		return cachedSystemBrush29;
	}

	public static Pen getSystemBrush30() {
		if (cachedSystemBrush30 == null) {
			// Brushes 30 and 31 end the high run with swatches 173 and 174.
			cachedSystemBrush30 = new Pen(SwatchPalette.getSwatch173());
			cachedSystemBrush30.modifiable = false;
		}
		return cachedSystemBrush30;
	}

	public static Pen getSystemBrush31() {
		if (cachedSystemBrush31 == null) {
			cachedSystemBrush31 = new Pen(SwatchPalette.getSwatch174());
			cachedSystemBrush31.modifiable = false;
		}
		return cachedSystemBrush31;
	}

	public static Pen getSystemBrush32() {
		if (cachedSystemBrush32 == null) {
			// With brushes 32 and 33 taking swatches 23 and 24, the 33 getters cover swatches 1
			// through 26 and 168 through 174, each exactly once.
			cachedSystemBrush32 = new Pen(SwatchPalette.getSwatch23());
			cachedSystemBrush32.modifiable = false;
		}
		return cachedSystemBrush32;
	}

	public static Pen getSystemBrush33() {
		if (cachedSystemBrush33 == null) {
			cachedSystemBrush33 = new Pen(SwatchPalette.getSwatch24());
			cachedSystemBrush33.modifiable = false;
		}
		return cachedSystemBrush33;
	}
}
