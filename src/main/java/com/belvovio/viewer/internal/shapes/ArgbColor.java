/*
 * Holds a 32-bit ARGB color that can also be "empty" or carry a color name, and is created only
 * through static factories. fromArgb, fromRgb and withAlpha all go through fromRgba, which checks
 * each component's range before packing. fromNamedColor copies a NamedColor's packed value and
 * name without any range check, and the named shortcut methods go through ColorConverter. The
 * accessors unpack single channels from the packed int, and equals and hashCode look only at the
 * red, green and blue bits.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.api.shapes.runtime.system.drawing.ColorConverter;
import com.belvovio.viewer.internal.color.NamedColor;
import java.awt.Color;

public class ArgbColor implements Cloneable {
	/**
	 * Packed with alpha in bits 24-31, red in 16-23, green in 8-15 and blue in 0-7; an empty color
	 * keeps 0 here.
	 */
	private int argb;
	private final boolean empty;
	private final boolean named;
	/**
	 * Set only by fromNamedColor and carried over by copy; it stays null for colors built from
	 * components.
	 */
	private String name = null;

	public ArgbColor() {
		this.argb = 0;
		this.empty = true;
		this.named = false;
		this.name = null;
	}

	/**
	 * Leaves argb at 0 and name null; the factories fill them in after construction.
	 */
	private ArgbColor(boolean empty, boolean named) {
		this.empty = empty;
		this.named = named;
	}

	/**
	 * Builds the copy field by field because empty and named are final and can only be set through
	 * a constructor.
	 */
	public ArgbColor copy() {
		ArgbColor argbColor = new ArgbColor(this.empty, this.named);
		argbColor.argb = this.argb;
		argbColor.name = this.name;
		return argbColor;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (obj instanceof ArgbColor) {
			ArgbColor argbColor = (ArgbColor) obj;
			// An empty argument equals this only when this is empty too, whatever the packed bits
			// hold.
			if (argbColor.empty) {
				return this.empty;
			}
			// compares RGB only, alpha is ignored
			if (!this.empty && (argbColor.argb & 16777215) == (this.argb & 16777215)) {
				result = true;
			}
			return result;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Masks off alpha the same way equals does, so colors that differ only in alpha hash
		// alike.
		return Integer.valueOf(this.argb & 16777215).hashCode();
	}

	public static ArgbColor fromArgb(int value) {
		// Splits the int into its four bytes, e.g. 0x80FF0000 gives alpha 128, red 255, green 0,
		// blue 0.
		return fromRgba((value >> 24) & 255, (value >> 16) & 255, (value >> 8) & 255, value & 255);
	}

	public static ArgbColor fromRgb(int red, int green, int blue) {
		// An alpha of 255 makes the result fully opaque.
		return fromRgba(255, red, green, blue);
	}

	public static ArgbColor fromRgba(int alpha, int red, int green, int blue) {
		ArgbColor color = new ArgbColor(false, false);
		checkRange(alpha, red, green, blue);
		// E.g. alpha 128, red 255, green 0, blue 0 packs to the bit pattern 0x80FF0000; the range
		// check above keeps each shifted value inside its own byte.
		color.argb = (alpha << 24) + (red << 16) + (green << 8) + blue;
		return color;
	}

	public static ArgbColor withAlpha(int alpha, ArgbColor c) {
		// Keeps c's red, green and blue and replaces only alpha, which is range-checked like any
		// other component.
		return fromRgba(alpha, c.getR() & 255 & 255, c.getG() & 255 & 255, c.getB() & 255 & 255);
	}

	public static ArgbColor fromNamedColor(NamedColor namedColor) {
		// The packed value is taken from namedColor as is, without a range check.
		ArgbColor color = new ArgbColor(false, true);
		color.argb = namedColor.getArgb();
		color.name = namedColor.name();
		return color;
	}

	public static ArgbColor fromName(String value) {
		return ColorConverter.fromNamed(NamedColor.parse(value));
	}

	public static ArgbColor empty() {
		return new ArgbColor();
	}

	public static ArgbColor aqua() {
		return ColorConverter.fromNamed(NamedColor.Aqua);
	}

	public static ArgbColor black() {
		return ColorConverter.fromNamed(NamedColor.Black);
	}

	public static ArgbColor blue() {
		return ColorConverter.fromNamed(NamedColor.Blue);
	}

	public static ArgbColor cyan() {
		return ColorConverter.fromNamed(NamedColor.Cyan);
	}

	public static ArgbColor darkGray() {
		return ColorConverter.fromNamed(NamedColor.DarkGray);
	}

	public static ArgbColor fuchsia() {
		return ColorConverter.fromNamed(NamedColor.Fuchsia);
	}

	public static ArgbColor gray() {
		return ColorConverter.fromNamed(NamedColor.Gray);
	}

	public static ArgbColor green() {
		return ColorConverter.fromNamed(NamedColor.Green);
	}

	public static ArgbColor lightGray() {
		return ColorConverter.fromNamed(NamedColor.LightGray);
	}

	public static ArgbColor lime() {
		return ColorConverter.fromNamed(NamedColor.Lime);
	}

	public static ArgbColor magenta() {
		return ColorConverter.fromNamed(NamedColor.Magenta);
	}

	public static ArgbColor maroon() {
		return ColorConverter.fromNamed(NamedColor.Maroon);
	}

	public static ArgbColor navy() {
		return ColorConverter.fromNamed(NamedColor.Navy);
	}

	public static ArgbColor olive() {
		return ColorConverter.fromNamed(NamedColor.Olive);
	}

	public static ArgbColor purple() {
		return ColorConverter.fromNamed(NamedColor.Purple);
	}

	public static ArgbColor red() {
		return ColorConverter.fromNamed(NamedColor.Red);
	}

	public static ArgbColor silver() {
		return ColorConverter.fromNamed(NamedColor.Silver);
	}

	public static ArgbColor teal() {
		return ColorConverter.fromNamed(NamedColor.Teal);
	}

	public static ArgbColor transparent() {
		return ColorConverter.fromNamed(NamedColor.Transparent);
	}

	public static ArgbColor white() {
		return ColorConverter.fromNamed(NamedColor.White);
	}

	public static ArgbColor yellow() {
		return ColorConverter.fromNamed(NamedColor.Yellow);
	}

	public final byte getA() {
		// Returns a signed byte, so channel values above 127 come out negative; callers mask with
		// 255 to get 0-255.
		return (byte) ((this.argb >> 24) & 255);
	}

	public final byte getR() {
		return (byte) ((this.argb >> 16) & 255);
	}

	public final byte getG() {
		return (byte) ((this.argb >> 8) & 255);
	}

	public final byte getB() {
		return (byte) (this.argb & 255);
	}

	public float getLightness() {
		// Averages the largest and the smallest channel on a 0-1 scale, e.g. pure red (255, 0, 0)
		// gives (255 + 0) / 510 = 0.5.
		return ((float) (Math.max((int) (getR() & 255), (int) Math.max((int) (getG() & 255), (int) (getB() & 255))) + Math.min((int) (getR() & 255), (int) Math.min((int) (getG() & 255), (int) (getB() & 255))))) / 510.0f;
	}

	public boolean isEmpty() {
		return this.empty;
	}

	public String getName() {
		return this.name;
	}

	public int toArgb() {
		return this.argb;
	}

	public Color toColor() {
		// The masks turn the signed channel bytes back into 0-255 before they are passed to
		// java.awt.Color.
		return new Color(getR() & 255, getG() & 255, getB() & 255, getA() & 255);
	}

	private static void checkRange(int alpha, int red, int green, int blue) {
		// Alpha is checked first, then red, green and blue, so the exception names only the first
		// component that is out of range.
		if (alpha > 255 || alpha < 0) {
			throw rangeError(alpha, "alpha");
		}
		checkComponents(red, green, blue);
	}

	private static void checkComponents(int red, int green, int blue) {
		if (red > 255 || red < 0) {
			throw rangeError(red, "red");
		} else if (green > 255 || green < 0) {
			throw rangeError(green, "green");
		} else if (blue > 255 || blue < 0) {
			throw rangeError(blue, "blue");
		}
	}

	private static IllegalArgumentException rangeError(int component, String configureMember) {
		return new IllegalArgumentException(String.format("%1$d is not a valid value for '%2$s'. '%2$s' should be greater or equal to 0 and less than or equal to 255.", new Object[]{Integer.valueOf(component), configureMember}));
	}
}
