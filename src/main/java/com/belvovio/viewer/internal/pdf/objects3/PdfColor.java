/*
 * Represents a color as one packed 32-bit ARGB int, with alpha in the top byte and blue in the low
 * byte, and never changes it after construction. Constructors pack channels, getters unpack them,
 * and equality, hashing and isEmpty all work on the packed value directly. blend composites one
 * color over another using the first color's alpha. The static fields are predefined colors, and
 * conversion to and from Color is delegated to ColorConverter2.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.Color;
import com.belvovio.viewer.internal.render.core.visio.pdf.util.ColorConverter2;
import com.belvovio.viewer.internal.render.core.visio.pdf.util.NumberFormatter;
import com.belvovio.viewer.internal.render.core.visio.platform.system.ArgumentFormatter;
import com.belvovio.viewer.internal.render.core.visio.platform.system.MessageFormatter;
import com.belvovio.viewer.internal.render.core.visio.platform.system.NumberRounder;

public class PdfColor {
    /**
     * Conversion in both directions is done by ColorConverter2, and this class keeps no mapping of
     * its own.
     */
    public Color toColor() {
        return ColorConverter2.toColor(this);
    }

    public static PdfColor fromColor(Color value) {
        return ColorConverter2.toPdfColor(value);
    }

    /**
     * Composites c1 over c2 by weighting c1 with its own alpha fraction and c2 with the remainder;
     * c2's alpha is ignored and the result is always opaque. Example: c1 = (128, 255, 0, 0) over
     * c2 = (255, 0, 0, 255) gives a = 128/255, so red = 255*128/255 = 128 and blue = 255*127/255 =
     * 127, yielding (255, 128, 0, 127).
     */
    public static PdfColor blend(PdfColor c1, PdfColor c2) {
        // Dividing as a double keeps the fraction, whereas integer division would give 0 for every
        // alpha below 255.
        double a = (double) c1.getAlpha() / 255;
        double b = 1 - a;

        // Because the two weights add up to 1, each channel sum stays within 0..255, so the
        // masking in the packing constructor never changes it.
        int r = (int) NumberRounder.round(c1.getRed() * a + c2.getRed() * b);
        int g = (int) NumberRounder.round(c1.getGreen() * a + c2.getGreen() * b);
        int bb = (int) NumberRounder.round(c1.getBlue() * a + c2.getBlue() * b);

        // The variable bb holds blue because b already holds c2's weight.
        return new PdfColor(255, r, g, bb);
    }

    /**
     * Every constant from here to yellowGreen packs alpha 0xff, so each one is opaque, and blend
     * with one of them as c1 returns its channels unchanged. Some share a value, such as aqua and
     * cyan or fuchsia and magenta, so they compare equal and hash alike.
     */
    public static final PdfColor aliceBlue = new PdfColor(0xfff0f8ff);
    public static final PdfColor antiqueWhite = new PdfColor(0xfffaebd7);
    public static final PdfColor aqua = new PdfColor(0xff00ffff);
    public static final PdfColor aquamarine = new PdfColor(0xff7fffd4);
    public static final PdfColor azure = new PdfColor(0xfff0ffff);
    public static final PdfColor beige = new PdfColor(0xfff5f5dc);
    public static final PdfColor bisque = new PdfColor(0xffffe4c4);
    public static final PdfColor black = new PdfColor(0xff000000);
    public static final PdfColor blanchedAlmond = new PdfColor(0xffffebcd);
    public static final PdfColor blue = new PdfColor(0xff0000ff);
    public static final PdfColor blueViolet = new PdfColor(0xff8a2be2);
    public static final PdfColor brown = new PdfColor(0xffa52a2a);
    public static final PdfColor burlyWood = new PdfColor(0xffdeb887);
    public static final PdfColor cadetBlue = new PdfColor(0xff5f9ea0);
    public static final PdfColor chartreuse = new PdfColor(0xff7fff00);
    public static final PdfColor chocolate = new PdfColor(0xffd2691e);
    public static final PdfColor coral = new PdfColor(0xffff7f50);
    public static final PdfColor cornflowerBlue = new PdfColor(0xff6495ed);
    public static final PdfColor cornsilk = new PdfColor(0xfffff8dc);
    public static final PdfColor crimson = new PdfColor(0xffdc143c);
    public static final PdfColor cyan = new PdfColor(0xff00ffff);
    public static final PdfColor darkBlue = new PdfColor(0xff00008b);
    public static final PdfColor darkCyan = new PdfColor(0xff008b8b);
    public static final PdfColor darkGoldenrod = new PdfColor(0xffb8860b);
    public static final PdfColor darkGray = new PdfColor(0xffa9a9a9);
    public static final PdfColor darkGreen = new PdfColor(0xff006400);
    public static final PdfColor darkKhaki = new PdfColor(0xffbdb76b);
    public static final PdfColor darkMagenta = new PdfColor(0xff8b008b);
    public static final PdfColor darkOliveGreen = new PdfColor(0xff556b2f);
    public static final PdfColor darkOrange = new PdfColor(0xffff8c00);
    public static final PdfColor darkOrchid = new PdfColor(0xff9932cc);
    public static final PdfColor darkRed = new PdfColor(0xff8b0000);
    public static final PdfColor darkSalmon = new PdfColor(0xffe9967a);
    public static final PdfColor darkSeaGreen = new PdfColor(0xff8fbc8b);
    public static final PdfColor darkSlateBlue = new PdfColor(0xff483d8b);
    public static final PdfColor darkSlateGray = new PdfColor(0xff2f4f4f);
    public static final PdfColor darkTurquoise = new PdfColor(0xff00ced1);
    public static final PdfColor darkViolet = new PdfColor(0xff9400d3);
    public static final PdfColor deepPink = new PdfColor(0xffff1493);
    public static final PdfColor deepSkyBlue = new PdfColor(0xff00bfff);
    public static final PdfColor dimGray = new PdfColor(0xff696969);
    public static final PdfColor dodgerBlue = new PdfColor(0xff1e90ff);
    public static final PdfColor firebrick = new PdfColor(0xffb22222);
    public static final PdfColor floralWhite = new PdfColor(0xfffffaf0);
    public static final PdfColor forestGreen = new PdfColor(0xff228b22);
    public static final PdfColor fuchsia = new PdfColor(0xffff00ff);
    public static final PdfColor gainsboro = new PdfColor(0xffdcdcdc);
    public static final PdfColor ghostWhite = new PdfColor(0xfff8f8ff);
    public static final PdfColor gold = new PdfColor(0xffffd700);
    public static final PdfColor gray = new PdfColor(0xff808080);
    public static final PdfColor green = new PdfColor(0xff008000);
    public static final PdfColor greenYellow = new PdfColor(0xffadff2f);
    public static final PdfColor goldenrod = new PdfColor(0xffdaa520);
    public static final PdfColor honeydew = new PdfColor(0xfff0fff0);
    public static final PdfColor hotPink = new PdfColor(0xffff69b4);
    public static final PdfColor indianRed = new PdfColor(0xffcd5c5c);
    public static final PdfColor indigo = new PdfColor(0xff4b0082);
    public static final PdfColor transparentBlack = new PdfColor(0xfffffff0);
    public static final PdfColor khaki = new PdfColor(0xfff0e68c);
    public static final PdfColor lavender = new PdfColor(0xffe6e6fa);
    public static final PdfColor lavenderBlush = new PdfColor(0xfffff0f5);
    public static final PdfColor lawnGreen = new PdfColor(0xff7cfc00);
    public static final PdfColor lemonChiffon = new PdfColor(0xfffffacd);
    public static final PdfColor lightBlue = new PdfColor(0xffadd8e6);
    public static final PdfColor lightCoral = new PdfColor(0xfff08080);
    public static final PdfColor lightCyan = new PdfColor(0xffe0ffff);
    public static final PdfColor lightGoldenrodYellow = new PdfColor(0xfffafad2);
    public static final PdfColor lightGray = new PdfColor(0xffd3d3d3);
    public static final PdfColor lightGreen = new PdfColor(0xff90ee90);
    public static final PdfColor lightPink = new PdfColor(0xffffb6c1);
    public static final PdfColor lightSalmon = new PdfColor(0xffffa07a);
    public static final PdfColor lightSeaGreen = new PdfColor(0xff20b2aa);
    public static final PdfColor lightSkyBlue = new PdfColor(0xff87cefa);
    public static final PdfColor lightSlateGray = new PdfColor(0xff778899);
    public static final PdfColor lightSteelBlue = new PdfColor(0xffb0c4de);
    public static final PdfColor lightYellow = new PdfColor(0xffffffe0);
    public static final PdfColor lime = new PdfColor(0xff00ff00);
    public static final PdfColor limeGreen = new PdfColor(0xff32cd32);
    public static final PdfColor linen = new PdfColor(0xfffaf0e6);
    public static final PdfColor magenta = new PdfColor(0xffff00ff);
    public static final PdfColor maroon = new PdfColor(0xff800000);
    public static final PdfColor mediumAquamarine = new PdfColor(0xff66cdaa);
    public static final PdfColor mediumBlue = new PdfColor(0xff0000cd);
    public static final PdfColor mediumOrchid = new PdfColor(0xffba55d3);
    public static final PdfColor mediumPurple = new PdfColor(0xff9370db);
    public static final PdfColor mediumSeaGreen = new PdfColor(0xff3cb371);
    public static final PdfColor mediumSlateBlue = new PdfColor(0xff7b68ee);
    public static final PdfColor mediumSpringGreen = new PdfColor(0xff00fa9a);
    public static final PdfColor mediumTurquoise = new PdfColor(0xff48d1cc);
    public static final PdfColor mediumVioletRed = new PdfColor(0xffc71585);
    public static final PdfColor midnightBlue = new PdfColor(0xff191970);
    public static final PdfColor mintCream = new PdfColor(0xfff5fffa);
    public static final PdfColor mistyRose = new PdfColor(0xffffe4e1);
    public static final PdfColor moccasin = new PdfColor(0xffffe4b5);
    public static final PdfColor navajoWhite = new PdfColor(0xffffdead);
    public static final PdfColor navy = new PdfColor(0xff000080);
    public static final PdfColor oldLace = new PdfColor(0xfffdf5e6);
    public static final PdfColor olive = new PdfColor(0xff808000);
    public static final PdfColor oliveDrab = new PdfColor(0xff6b8e23);
    public static final PdfColor orange = new PdfColor(0xffffa500);
    public static final PdfColor orangeRed = new PdfColor(0xffff4500);
    public static final PdfColor orchid = new PdfColor(0xffda70d6);
    public static final PdfColor paleGoldenrod = new PdfColor(0xffeee8aa);
    public static final PdfColor paleGreen = new PdfColor(0xff98fb98);
    public static final PdfColor paleTurquoise = new PdfColor(0xffafeeee);
    public static final PdfColor paleVioletRed = new PdfColor(0xffdb7093);
    public static final PdfColor papayaWhip = new PdfColor(0xffffefd5);
    public static final PdfColor peachPuff = new PdfColor(0xffffdab9);
    public static final PdfColor peru = new PdfColor(0xffcd853f);
    public static final PdfColor pink = new PdfColor(0xffffc0cb);
    public static final PdfColor plum = new PdfColor(0xffdda0dd);
    public static final PdfColor powderBlue = new PdfColor(0xffb0e0e6);
    public static final PdfColor purple = new PdfColor(0xff800080);
    public static final PdfColor red = new PdfColor(0xffff0000);
    public static final PdfColor rosyBrown = new PdfColor(0xffbc8f8f);
    public static final PdfColor royalBlue = new PdfColor(0xff4169e1);
    public static final PdfColor saddleBrown = new PdfColor(0xff8b4513);
    public static final PdfColor salmon = new PdfColor(0xfffa8072);
    public static final PdfColor sandyBrown = new PdfColor(0xfff4a460);
    public static final PdfColor seaGreen = new PdfColor(0xff2e8b57);
    public static final PdfColor seaShell = new PdfColor(0xfffff5ee);
    public static final PdfColor sienna = new PdfColor(0xffa0522d);
    public static final PdfColor silver = new PdfColor(0xffc0c0c0);
    public static final PdfColor skyBlue = new PdfColor(0xff87ceeb);
    public static final PdfColor slateBlue = new PdfColor(0xff6a5acd);
    public static final PdfColor slateGray = new PdfColor(0xff708090);
    public static final PdfColor snow = new PdfColor(0xfffffafa);
    public static final PdfColor springGreen = new PdfColor(0xff00ff7f);
    public static final PdfColor steelBlue = new PdfColor(0xff4682b4);
    public static final PdfColor tan = new PdfColor(0xffd2b48c);
    public static final PdfColor teal = new PdfColor(0xff008080);
    public static final PdfColor thistle = new PdfColor(0xffd8bfd8);
    public static final PdfColor tomato = new PdfColor(0xffff6347);
    public static final PdfColor turquoise = new PdfColor(0xff40e0d0);
    public static final PdfColor violet = new PdfColor(0xffee82ee);
    public static final PdfColor wheat = new PdfColor(0xfff5deb3);
    public static final PdfColor opaqueWhite = new PdfColor(0xffffffff);
    public static final PdfColor whiteSmoke = new PdfColor(0xfff5f5f5);
    public static final PdfColor yellow = new PdfColor(0xffffff00);
    public static final PdfColor yellowGreen = new PdfColor(0xff9acd32);

    /**
     * Both of these carry alpha 0x00, so as c1 in blend they give themselves weight 0 and the
     * result is c2's channels made opaque. Of all the constants, only transparent, whose packed
     * value is 0, makes isEmpty return true.
     */
    public static final PdfColor white = new PdfColor(0x00ffffff);
    public static final PdfColor transparent = new PdfColor(0x00000000);

	/**
	 * This is the whole state: alpha in bits 24-31, red in 16-23, green in 8-15 and blue in 0-7.
	 * Being final, it keeps the shared static instances above from changing.
	 */
	private final int argb;

	/**
	 * Takes the packed value as it is, so 0xff336699 means alpha 255, red 0x33, green 0x66 and
	 * blue 0x99.
	 */
	public PdfColor(int value) {
		this.argb = value;
	}

	/**
	 * Each argument is masked to its low 8 bits rather than clamped, so out-of-range input wraps:
	 * red 300 becomes 300 & 0xFF = 44, and -1 becomes 255.
	 */
	public PdfColor(int alpha, int red, int green, int blue) {
		this.argb = ((alpha & 0xFF) << 24) |
				((red & 0xFF) << 16) |
				((green & 0xFF) << 8) |
				((blue & 0xFF) << 0);
	}

    /**
     * Keeps the RGB channels of baseColor and replaces only the alpha; baseColor must not be null.
     */
    public PdfColor(int alpha, PdfColor baseColor) {
        this(alpha, baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue());
    }

    /**
     * Opaque shorthand that passes alpha 255 to the packing constructor.
     */
    public PdfColor(int red, int green, int blue) {
        this(255, red, green, blue);
    }

    /**
     * The arithmetic shift sign-extends when alpha is 0x80 or more, and the mask removes that:
     * 0xff000000 >> 24 is -1, and -1 & 0xff is 255.
     */
    public int getAlpha() {
        return (this.argb >> 24) & 0xff;
    }
    public int getRed() {
        return (this.argb >> 16) & 0xff;
    }
    public int getGreen() {
        return (this.argb >> 8) & 0xff;
    }
    public int getBlue() {
        return (this.argb >> 0) & 0xff;
    }
    /**
     * True only when all four channels are zero, so a zero-alpha color with nonzero RGB, such as
     * white here, is not empty.
     */
    public boolean isEmpty() {
		return this.argb == 0;
	}
	
	public int toArgb() {
		return this.argb;
	}

	@Override
	public String toString() {
		// Shows the packed int, as formatted by NumberFormatter, inside the label DrColor.
		return MessageFormatter.format("DrColor [{0}]", new Object[]{ NumberFormatter.format( this.argb ) } );
	}	
	
	@Override
	public int hashCode() {
		// Returning the packed value keeps hashCode consistent with equals, since both depend only
		// on argb.
		return this.argb;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Any object that is not a PdfColor, including null, is unequal; a PdfColor is passed on
		// to equalColors.
		return ( obj instanceof PdfColor ) && equalColors( this, ( PdfColor ) obj );
	}

	/**
	 * A static comparison that accepts possibly missing arguments: the identity check runs first,
	 * then the two checks against null, so argb is read only when both arguments are present.
	 * Distinct objects with the same packed value compare equal.
	 */
	public static boolean equalColors(PdfColor c1, PdfColor c2) {
		if( ArgumentFormatter.referenceEquals( c1, c2 ) )
			return true;

		if( ArgumentFormatter.referenceEquals( null, c1 ) )
			return false;

		if( ArgumentFormatter.referenceEquals( null, c2 ) )
			return false;

		return c1.argb == c2.argb;
	}

}
