/*
 * Stores a color as a packed 32-bit ARGB value, a kind bit set, and an index into PaintFill's
 * tables. The index supplies the names of named colors and, on first use, their values. Factories
 * validate and pack the components, and named and system colors are built from them by setting
 * kind bits. Component getters unpack the value on demand, while equality and hashing weigh value,
 * kind, index and name together.
 */
package com.belvovio.viewer.internal.drawing10;

import com.belvovio.viewer.internal.core.port.runtime.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.core.port.runtime.system.lang.ObjectHelper;
import com.belvovio.viewer.internal.core.port.runtime.system.lang.StringHelper;
import com.belvovio.viewer.internal.core.port.runtime.system.reflection.InstanceFactory;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.port.runtime.system.reflection.ValueObject;

import java.awt.Color;

/**
 * Represents a color. 
 */
@CalendarMarker
public class ArgbColor extends ValueObject { 

	/**
	 * Represents an empty color.
	 */
	public static ArgbColor EMPTY = new ArgbColor();

	
	/**
	 * Create an AWT color object equal to this color object
	 */
	public Color toAwtColor() {
		// The getters return signed bytes, so each one is masked back to 0–255, because the AWT
		// constructor rejects negative channels.
		return new Color(getRed() & 0xFF, getGreen() & 0xFF, getBlue() & 0xFF, getAlpha() & 0xFF);
	}

	static ArgbColor namedColor(int alpha, int red, int green, int blue, String name,
			int knownIndex) {
		ArgbColor color = fromArgb(alpha, red, green, blue).duplicate();
		// Kind 5 sets bits 1 and 4, so isKnown and isNamed both report true; the name is read from
		// PaintFill's table at knownIndex.
		color.kind = 5;
		color.name = PaintFill.getKnownName(knownIndex);
		color.knownIndex = (short) knownIndex;
		return color;
	}

	static ArgbColor systemNamedColor(int alpha, int red, int green, int blue,
			String name, int knownIndex) {
		ArgbColor color = namedColor(alpha, red, green, blue, name, knownIndex).duplicate();
		// Adding bit 8 gives kind 13, so isSystemColor also reports true while the color stays
		// named and known.
		color.kind |= 8;
		return color;
	}

	/**
	 * Gets the name of this color.
	 */
	public String getName() {
		// The name is computed once and cached. Named colors look it up by index, and all others
		// format the packed value with the "{0:x}" pattern.
		if (name == null) {
			if (isNamed())
				name = PaintFill.getName(knownIndex);
			else
				name = StringHelper.format("{0:x}", getArgb());
		}
		return name;
	}

	/**
	 * Bit set describing the color: 0 is empty, 2 is plain ARGB, 5 is named and 13 is named
	 * system. isKnown tests bit 1, isNamed the mask 5 and isSystemColor bit 8.
	 */
	short kind;

	
	public boolean isKnown() {
		return (kind & 1) != 0;
	}

	public boolean isSystemColor() {
		return (kind & 8) != 0;
	}

	
	public boolean isNamed() {
		return (kind & 5) != 0;
	}

	private long argb;
	short knownIndex;
	String name;

	
	long getArgbLong() {
		// A known color with no stored value fetches it from PaintFill on first use, masked to the
		// unsigned 32-bit range; plain colors return the field as stored.
		if (argb == 0 && isKnown())
			argb = PaintFill.getKnownColor(knownIndex).getArgb() & 0xFFFFFFFFL;
		return argb;
	}

	
	void setArgb(long argb) {
		this.argb = argb;
	}

	
	public static ArgbColor fromRgb(int red, int green, int blue) {
		return fromArgb(255, red, green, blue);
	}

	
	public static ArgbColor fromArgb(int alpha, int red, int green, int blue) {
		checkArgb(alpha, red, green, blue);

		ArgbColor color = new ArgbColor();
		color.kind = 2;
		// Range checks run first, so no component can spill into its neighbor; for example alpha
		// 128, red 1, green 2, blue 3 packs to 0x80010203. The int sum is sign-extended when
		// widened to long, and the getters mask that away.
		color.setArgb((alpha << 24) + (red << 16) + (green << 8) + blue);
		return color;
	}

	
	public int getArgb() {
		return (int) getArgbLong();
	}

	
	public static ArgbColor withAlpha(int alpha,
			ArgbColor baseColor) {
		// Masking undoes the signed byte: a red of 200 reads as -56 and becomes 200 again.
		return fromArgb(alpha, baseColor.getRed() & 0xFF, baseColor.getGreen() & 0xFF, baseColor.getBlue() & 0xFF);
	}

	
	public static ArgbColor fromArgbInt(int argbValue) {
		// Unsigned shifts and masks split the int into four bytes, so 0x80FF0000 yields alpha 128,
		// red 255, green 0 and blue 0.
		return fromArgb(argbValue >>> 24 & 0xFF, argbValue >>> 16 & 0xFF, (argbValue >>> 8) & 0xFF, argbValue & 0xFF);
	}

	
	public static boolean isSameAs(ArgbColor left, ArgbColor right) {
		// Compares the value through getArgbLong, which may load it lazily, then the named, system
		// and empty flags, and compares names only when the colors are named.
		if (left.getArgbLong() != right.getArgbLong())
			return false;
		if (left.isNamed() != right.isNamed())
			return false;
		if (left.isSystemColor() != right.isSystemColor())
			return false;
		if (left.isEmpty() != right.isEmpty())
			return false;
		if (left.isNamed() && !StringHelper.areEqual(left.getName(), right.getName()))
			return false;
		return true;
	}

	
	public static boolean notEquals(ArgbColor left, ArgbColor right) {
		// Throws NullPointerException when left is null, because equal calls left.equals.
		return !equal(left, right);
	}

	
	public int getKnownIndex() {
		return knownIndex;
	}

	
	public boolean isEmpty() {
		// Only kind 0 counts as empty, which is also the state of blank instances from the
		// registered factory.
		return this.kind == 0;
	}

	
	public byte getAlpha() {
		return (byte) (getArgbLong() >> 24 & 0xFF);
	}

	
	public byte getRed() {
		return (byte) (getArgbLong() >> 16 & 0xFF);
	}

	
	public byte getGreen() {
		return (byte) (getArgbLong() >> 8 & 0xFF);
	}

	
	public byte getBlue() {
		return (byte) (getArgbLong() & 0xFF);
	}

	@Override
	public int hashCode() {
		// Mixes the value's low and high 32 bits with kind and index; named colors also fold in
		// the name's hash, in line with equals, which compares names.
		int hash = (int) (getArgbLong() ^ getArgbLong() >> 32 ^ kind ^ knownIndex >> 16);

		if (isNamed())
			hash ^= getName().hashCode();

		return hash;
	}

	@Override
	public String toString() {
		if (isEmpty()) {
			return "Color [Empty]";
		}

		if (isNamed()) {
			return "Color [" + getName() + "]";
		} else {
			return StringHelper.format("Color [A={0}, R={1}, G={2}, B={3}]", (getAlpha() & 0xFF), (getRed() & 0xFF),
					(getGreen() & 0xFF), (getBlue() & 0xFF));
		}
	}

	private static void checkRgb(int r, int g, int b) {
		// Each channel must lie in 0–255 inclusive, and the first channel out of range is reported
		// by name.
		if (r > 0xFF || r < 0)
			throw rangeError(r, "red");
		if (g > 0xFF || g < 0)
			throw rangeError(g, "green");
		if (b > 0xFF || b < 0)
			throw rangeError(b, "blue");
	}

	private static ArgumentException rangeError(int i, String name) {
		return new ArgumentException(StringHelper.format(
				"'{0}' is not a valid value for '{1}'. '{1}' should be greater or equal to 0 and less than or equal to 255.", i, name));
	}

	private static void checkArgb(int a, int r, int g, int b) {
		if (a > 0xFF || a < 0)
			throw rangeError(a, "alpha");
		checkRgb(r, g, b);
	}

	static {
		// Registers with TypeHelper a factory that produces blank instances, whose kind 0 keeps
		// them empty until fields are copied in.
		TypeHelper.registerFactory(ArgbColor.class,
				new InstanceFactory() {
					public ArgbColor newInstance() {
						return new ArgbColor();
					}

					@Override
					public Object createInstance() {
						return newInstance();
					}

				});
	}

	public static ArgbColor knownColor27() {
		// Each of these accessors delegates to PaintFill.getKnownColor with a fixed index.
		return PaintFill.getKnownColor(27);
	}

	public static ArgbColor knownColor30() {
		return PaintFill.getKnownColor(30);
	}

	public static ArgbColor knownColor35() {
		return PaintFill.getKnownColor(35);
	}

	public static ArgbColor knownColor37() {
		return PaintFill.getKnownColor(37);
	}

	public static ArgbColor knownColor49() {
		return PaintFill.getKnownColor(49);
	}

	public static ArgbColor knownColor68() {
		return PaintFill.getKnownColor(68);
	}

	public static ArgbColor knownColor73() {
		return PaintFill.getKnownColor(73);
	}

	public static ArgbColor knownColor78() {
		return PaintFill.getKnownColor(78);
	}

	public static ArgbColor knownColor79() {
		return PaintFill.getKnownColor(79);
	}

	public static ArgbColor knownColor91() {
		return PaintFill.getKnownColor(91);
	}

	public static ArgbColor knownColor95() {
		return PaintFill.getKnownColor(95);
	}

	public static ArgbColor knownColor104() {
		return PaintFill.getKnownColor(104);
	}

	public static ArgbColor knownColor108() {
		return PaintFill.getKnownColor(108);
	}

	public static ArgbColor knownColor120() {
		return PaintFill.getKnownColor(120);
	}

	public static ArgbColor knownColor123() {
		return PaintFill.getKnownColor(123);
	}

	public static ArgbColor knownColor125() {
		return PaintFill.getKnownColor(125);
	}

	public static ArgbColor knownColor140() {
		return PaintFill.getKnownColor(140);
	}

	public static ArgbColor knownColor141() {
		return PaintFill.getKnownColor(141);
	}

	public static ArgbColor knownColor150() {
		return PaintFill.getKnownColor(150);
	}

	public static ArgbColor knownColor158() {
		return PaintFill.getKnownColor(158);
	}

	public static ArgbColor knownColor164() {
		return PaintFill.getKnownColor(164);
	}

	public static ArgbColor knownColor166() {
		return PaintFill.getKnownColor(166);
	}

	
	public void copyTo(ArgbColor other) {
		// Copies the raw fields, so a cached name and a value that has not been loaded yet carry
		// over exactly as they are.
		other.argb = argb;
		other.kind = kind;
		other.knownIndex = knownIndex;
		other.name = name;
	}

	
	public ArgbColor duplicate() {
		ArgbColor myDuplicate = new ArgbColor();
		copyTo(myDuplicate);
		return myDuplicate;
	}

	
	public Object clone() {
		return (ArgbColor) duplicate();
	}

	
	private boolean isSameValue(ArgbColor other) {
		ArgbColor that = other;
		// Compares the raw argb field, kind and index, then compares names through getName, which
		// may fill the name cache of either object.
		return that.argb == this.argb && that.kind == this.kind && that.knownIndex == this.knownIndex
				&& ObjectHelper.equalsValue(that.getName(), this.getName());
	}

	@Override
	public boolean equals(Object obj) {
		assert obj != null;
		// With assertions disabled, a null argument is rejected here instead of by the assert.
		if (ObjectHelper.referenceEquals((Object) null, obj)) {
			return false;
		}
		if (ObjectHelper.referenceEquals(this, obj)) {
			return true;
		}
		if (!(obj instanceof ArgbColor)) {
			return false;
		}
		return isSameValue(((ArgbColor) ((obj instanceof ArgbColor) ? obj : null)));
	}

	public static boolean equal(ArgbColor a, ArgbColor o) {
		return a.equals(o);
	}

	public static java.awt.Color toAwtColorOrNull(ArgbColor color) {
		return color == null ? null : color.toAwtColor();
	}

	public Object Clone() {
		return (ArgbColor) duplicate();
	}

}
