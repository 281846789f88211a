/*
 * Holds an immutable colour as four bytes plus the packed int they were split from. copy and Clone
 * build a new duplicate through the private copy constructor, while cloneInto and CloneTo always
 * throw, so a colour is never overwritten in place. equals and hashCode both use all five fields.
 * The nested BlendFactor class exposes two byte constants and registers matching named constants
 * with its base when it is initialised.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.core.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public class ArgbColor extends CloneableBase {
    private final byte alpha;
    private final byte red;
    private final byte green;
    private final byte blue;
    private final int argb;

    public ArgbColor() {
        this.alpha = 0;
        this.red = 0;
        this.green = 0;
        this.blue = 0;
        this.argb = 0;
    }

    private ArgbColor(ArgbColor value) {
        this.alpha = value.alpha;
        this.red = value.red;
        this.green = value.green;
        this.blue = value.blue;
        this.argb = value.argb;
    }

    /**
     * Bytes are taken lowest first: 0x11223344 gives alpha 0x44, red 0x33, green 0x22 and blue
     * 0x11. Each byte cast keeps only the low eight bits, so a channel of 0xFF reads back as -1.
     */
    public ArgbColor(int value) {
        this.alpha = (byte) (value & 0xff);
        this.red = (byte) ((value & 0xff00) >> 8);
        this.green = (byte) ((value & 0xff0000) >> 16);
        this.blue = (byte) ((value & 0xff000000L) >> 24);
        this.argb = value;
    }

    public byte getAlpha() {
        return alpha;
    }

    public byte getRed() {
        return red;
    }

    public byte getGreen() {
        return green;
    }

    public byte getBlue() {
        return blue;
    }

    public int getArgb() {
        return argb;
    }

    /**
     * Always throws NotImplementedException; copy is the way to get a duplicate.
     */
    public void cloneInto(ArgbColor value) {
        throw new NotImplementedException("MUST NOT be cloned into another!");
    }

    public ArgbColor copy() {
        return new ArgbColor(this);
    }

    private boolean equalsColor(ArgbColor other) {
        return (other.alpha == alpha) &&
                (other.red == red) &&
                (other.green == green) &&
                (other.blue == blue) &&
                (other.argb == argb);
    }

    @Override
	public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false.
        if (!(obj instanceof ArgbColor)) {
            return false;
        }

        ArgbColor color = (ArgbColor) obj;
        return equalsColor(color);
    }

    @Override
    public int hashCode() {
        // Combines the four channel bytes into one int and XORs it with argb; equal colours match
        // on all five fields and so hash the same.
        return (alpha << 24 | red << 16 | green << 8 | blue & 0xFF) ^ argb;
    }

    public final static class BlendFactor extends EnumBase {
        public static final byte NotTransparency = 0;
        public static final byte AC_SRC_ALPHA = 1;

        static {
            // Runs once when BlendFactor is first initialised; the registrar's names and values
            // mirror the two byte constants above, so a new constant has to be added in both
            // places.
            BlendFactor.register(new BlendFactor.BlendFactorRegistrar());
        }

        private static final class BlendFactorRegistrar extends ConstantEnumBuilder {
            BlendFactorRegistrar() {
                super(ArgbColor.BlendFactor.class, Byte.class);
                addConstant("NotTransparency", 0L);
                addConstant("AC_SRC_ALPHA", 1L);
            }
        }

        private BlendFactor() {
        }
    }

	/**
	 * Throws NullPointerException when first is null; a null second gives false.
	 */
	public static boolean equal(ArgbColor first, ArgbColor second) {
		return first.equals(second);
	}

	@Override
	public Object Clone() {
		return copy();
	}

	@Override
	public void CloneTo(Object value) {
		// The cast throws ClassCastException for an argument that is not an ArgbColor, and
		// otherwise cloneInto throws, so this never returns normally.
		cloneInto((ArgbColor) value);
	}
}
