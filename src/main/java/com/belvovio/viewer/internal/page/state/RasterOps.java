/*
 * Combines colors with bitwise raster operations and applies the ternary raster operations 0x00 to
 * 0xFF (ROP3) to whole bitmaps. orColors and andColors combine the red, green and blue bytes
 * channel by channel, then choose the result type and transparency from the alpha of the inputs.
 * nandColors, xorColors and invertColor are built on top of them, and ternaryOp nests these
 * helpers into one expression for each operation index. applyRopToBitmaps locks three bitmaps,
 * copies each scanline into byte arrays, runs ternaryOp on every 4-byte pixel, and writes the
 * results back into the destination in place before unlocking. The only shared state is the static
 * baseColor, which invertColor both compares against and returns.
 */
package com.belvovio.viewer.internal.page.state;

import com.belvovio.viewer.internal.c.a.s.c.model.RgbColor;
import com.belvovio.viewer.internal.core.shared.system.common.colors.RgbaColor;
import com.belvovio.viewer.internal.core.shared.system.common.drawing.Bitmap;
import com.belvovio.viewer.internal.core.shared.system.common.drawing.Color;
import com.belvovio.viewer.internal.core.shared.system.common.drawing.Rectangle;
import com.belvovio.viewer.internal.core.shared.system.common.imaging.BitmapData;
import com.belvovio.viewer.internal.core.shared.system.common.interop.NativeMemory;
import com.belvovio.viewer.internal.core.shared.system.common.util.TypeUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.core.shared.system.platform.runtime.NativePointer;

/*
 ***********************************************************************************************************
 * Boolean raster operations on colors and bitmaps.
 ***********************************************************************************************************
 */

public class RasterOps
{
	/**
	 * Sentinel color for invertColor. An input equal to it inverts to transparent, and an RGBA
	 * input whose packed ARGB value is zero inverts to this very instance. Callers of invertColor
	 * can therefore receive the shared static object rather than a new color.
	 */
	private static final RgbColor baseColor = new RgbColor((byte) 242, (byte) 244, (byte) 243);

	/*
	 ***********************************************************************************************************
	 * ORs colors from sources
	 * 
	 * @param colorSource1 A color source 1
	 * @param colorSource2 A color source 2
	 * @return The combined color
	 ***********************************************************************************************************
	 */
	public static RgbColor orColors(RgbColor colorSource1, RgbColor colorSource2)
	{
		// Each channel is masked to 0..255 before the OR so that the signed byte does not
		// sign-extend. Because an OR of two values in 0..255 stays in that range, the cast back to
		// byte loses nothing. For example, 0x0F | 0xF0 gives 0xFF.
		final byte r = (byte) ((colorSource1.getR() & 0XFF) | (colorSource2.getR() & 0XFF));
		final byte g = (byte) ((colorSource1.getG() & 0XFF) | (colorSource2.getG() & 0XFF));
		final byte b = (byte) ((colorSource1.getB() & 0XFF) | (colorSource2.getB() & 0XFF));
		// Both colors have alpha
		if (TypeUtils.isInstance(colorSource1, RgbaColor.class)
				&& TypeUtils.isInstance(colorSource2, RgbaColor.class))
		{
			// Alpha is ORed the same way as the color channels, so the result keeps the more
			// opaque bits of both inputs. For example, 0x80 | 0x7F gives 0xFF.
			final byte alpha = (byte) ((TypeUtils.cast(colorSource1, RgbaColor.class).getA() & 0XFF)
							| (TypeUtils.cast(colorSource2, RgbaColor.class).getA() & 0XFF));
			return new RgbaColor(alpha, r, g, b);
		}

		// With no alpha on either side the result is a plain RgbColor, and no transparency rule
		// applies.
		if (!TypeUtils.isInstance(colorSource1, RgbaColor.class)
				&& !TypeUtils.isInstance(colorSource2, RgbaColor.class))
		{
			return new RgbColor(r, g, b);
		}

		// From here on exactly one input is an RgbaColor. If colorSource1 is not that one,
		// colorSource2 is, and the block after this one handles it.
		if (TypeUtils.isInstance(colorSource1, RgbaColor.class))
		{
			// colorSource1 alpha is transparent
			if ((TypeUtils.cast(colorSource1, RgbaColor.class).getA()
							& 0XFF) == 0x00)
			{
				// Average intensity of colorSource2; a dark color gives a transparent result
				final byte averageColor = (byte) (((colorSource2.getR() & 0XFF) + (colorSource2.getG() & 0XFF)
								+ (colorSource2.getB() & 0XFF)) / 3);
				// The average is an integer mean of values up to 765, so it never exceeds 255 and
				// survives the byte cast. Only an average strictly above 128 keeps the ORed color.
				// For example, (200, 100, 90) gives 390 / 3 = 130 and returns the OR, while (128,
				// 128, 129) gives 385 / 3 = 128 and returns transparent.
				final byte checkColorIntensity = (byte) ((averageColor & 0XFF) > 0x80 ? 0xFF : 0x00);
				if ((checkColorIntensity & 0XFF) == 0x00)
				{
					// A fully transparent side ORed with a dark or mid-tone color yields a
					// transparent RGBA result instead of a color.
					return new RgbaColor(Color.TRANSPARENT.duplicate());
				}
				return new RgbColor(r, g, b);
			}
			// When the RGBA side has any nonzero alpha, the result is an RgbColor that drops the
			// alpha entirely.
			return new RgbColor(r, g, b);
		}

		// colorSource2 alpha is transparent
		if ((TypeUtils.cast(colorSource2, RgbaColor.class).getA() & 0XFF) == 0x00)
		{
			// Average intensity of colorSource1; a dark color gives a transparent result
			final byte averageColor = (byte) (((colorSource1.getR() & 0XFF) + (colorSource1.getG() & 0XFF)
							+ (colorSource1.getB() & 0XFF)) / 3);
			// Mirror of the colorSource1 test with the roles swapped: the threshold is applied to
			// the average of colorSource1's channels.
			final byte checkColorIntensity = (byte) ((averageColor & 0XFF) > 0x80 ? 0xFF : 0x00);
			if ((checkColorIntensity & 0XFF) == 0x00)
			{
				return new RgbaColor(Color.TRANSPARENT.duplicate());
			}
			return new RgbColor(r, g, b);
		}

		// Reached when colorSource2 is the RGBA side and its alpha is nonzero, so its alpha is
		// dropped just as in the colorSource1 case.
		return new RgbColor(r, g, b);
	}

	/*
	 ***********************************************************************************************************
	 * ANDs colors from sources
	 * 
	 * @param colorSource1 A color source 1
	 * @param colorSource2 A color source 2
	 * @return The combined color
	 ***********************************************************************************************************
	 */
	public static RgbColor andColors(RgbColor colorSource1, RgbColor colorSource2)
	{
		// Per-channel AND on unsigned values. For example, 0xF0 & 0x3C gives 0x30, and the result
		// can never exceed either input.
		final byte r = (byte) ((colorSource1.getR() & 0XFF) & (colorSource2.getR() & 0XFF));
		final byte g = (byte) ((colorSource1.getG() & 0XFF) & (colorSource2.getG() & 0XFF));
		final byte b = (byte) ((colorSource1.getB() & 0XFF) & (colorSource2.getB() & 0XFF));
		// Both colors have alpha
		if (TypeUtils.isInstance(colorSource1, RgbaColor.class)
				&& TypeUtils.isInstance(colorSource2, RgbaColor.class))
		{
			// Alpha is ANDed as well. For example, 0x80 & 0x7F gives 0, so the RGBA result becomes
			// fully transparent while still carrying the ANDed RGB values.
			final byte alpha = (byte) ((TypeUtils.cast(colorSource1, RgbaColor.class).getA() & 0XFF)
							& (TypeUtils.cast(colorSource2, RgbaColor.class).getA() & 0XFF));
			return new RgbaColor(alpha, r, g, b);
		}

		// If neither input has alpha, a plain RgbColor is returned without any transparency check.
		if (!TypeUtils.isInstance(colorSource1, RgbaColor.class)
				&& !TypeUtils.isInstance(colorSource2, RgbaColor.class))
		{
			return new RgbColor(r, g, b);
		}

		// Exactly one input is an RgbaColor here, and the branch below handles colorSource1 being
		// that one.
		if (TypeUtils.isInstance(colorSource1, RgbaColor.class))
		{
			// colorSource1 alpha is transparent
			if ((TypeUtils.cast(colorSource1, RgbaColor.class).getA()
							& 0XFF) == 0x00)
			{
				// Inverted average intensity of colorSource2; only pure white gives a transparent result
				final byte averageColor = (byte) ((255 - ((colorSource2.getR() & 0XFF) + (colorSource2.getG() & 0XFF)
								+ (colorSource2.getB() & 0XFF)) / 3));
				// The sum is divided by 3 before it is subtracted from 255, so the value is 0 only
				// when the integer mean is 255, which requires all three channels to be 255. For
				// example, (255, 255, 255) gives 0 and returns transparent, while (255, 255, 254)
				// gives 255 - 254 = 1 and returns the ANDed color.
				final byte checkColorIntensity = (byte) ((averageColor & 0XFF) > 0x00 ? 0xFF : 0x00);
				if ((checkColorIntensity & 0XFF) == 0x00)
				{
					return new RgbaColor(Color.TRANSPARENT.duplicate());
				}
				return new RgbColor(r, g, b);
			}
			// A nonzero alpha on the RGBA side is ignored, and the ANDed RGB values are returned
			// without alpha.
			return new RgbColor(r, g, b);
		}

		// colorSource2 alpha is transparent
		if ((TypeUtils.cast(colorSource2, RgbaColor.class).getA() & 0XFF) == 0x00)
		{
			// Inverted average intensity of colorSource1; only pure white gives a transparent result
			final byte averageColor = (byte) ((255 - ((colorSource1.getR() & 0XFF) + (colorSource1.getG() & 0XFF)
							+ (colorSource1.getB() & 0XFF)) / 3));
			// Same white-only test as above, applied to colorSource1 because colorSource2 is the
			// transparent RGBA side.
			final byte checkColorIntensity = (byte) ((averageColor & 0XFF) > 0x00 ? 0xFF : 0x00);
			if ((checkColorIntensity & 0XFF) == 0x00)
			{
				return new RgbaColor(Color.TRANSPARENT.duplicate());
			}
			return new RgbColor(r, g, b);
		}

		// colorSource2 is RGBA with nonzero alpha, so its alpha is discarded.
		return new RgbColor(r, g, b);
	}

	/*
	 ***********************************************************************************************************
	 * NANDs colors from sources
	 * 
	 * @param colorSource1 A color source 1
	 * @param colorSource2 A color source 2
	 * @return The combined color
	 ***********************************************************************************************************
	 */
	public static RgbColor nandColors(RgbColor colorSource1, RgbColor colorSource2)
	{
		// The NAND passes through both rule sets in turn. The alpha and transparency rules of
		// andColors apply first, and then the baseColor and gray-level rules of invertColor apply
		// to that intermediate value.
		final RgbColor nandColor = andColors(colorSource1, colorSource2);
		return invertColor(nandColor);
	}

	/*
	 ***********************************************************************************************************
	 * XORs colors from sources, built from NAND operations
	 * 
	 * @param colorSource1 A color source 1
	 * @param colorSource2 A color source 2
	 * @return The combined color
	 ***********************************************************************************************************
	 */
	public static RgbColor xorColors(RgbColor colorSource1, RgbColor colorSource2)
	{
		// Builds XOR from four NAND levels: nand(nand(a, nand(a, b)), nand(b, nand(a, b))).
		// nandColors(a, b) is evaluated twice, so one XOR costs five NAND calls. Each of those is
		// an andColors followed by an invertColor, so the transparency rules of both apply at
		// every stage and not only to the final color.
		return nandColors(nandColors(colorSource1, nandColors(colorSource1, colorSource2)),
				nandColors(colorSource2, nandColors(colorSource1, colorSource2)));
	}

	/*
	 ***********************************************************************************************************
	 * Inverts a color
	 * 
	 * @param colorSource A color source
	 * @return The inverted color
	 ***********************************************************************************************************
	 */
	public static RgbColor invertColor(RgbColor colorSource)
	{
		// The baseColor test comes before any alpha check, so it applies to both RgbColor and
		// RgbaColor inputs, under whatever equality RgbColor.equals defines.
		if (colorSource.equals(baseColor))
		{
			return new RgbaColor(Color.TRANSPARENT.duplicate());
		}
		// Inverse color
		final byte r = (byte) (~(colorSource.getR() & 0XFF));
		// As with red just above, ~ on a masked channel flips the low 8 bits, and the byte cast
		// keeps 255 minus the channel. For example, 0x10 becomes 0xEF.
		final byte g = (byte) (~(colorSource.getG() & 0XFF));
		final byte b = (byte) (~(colorSource.getB() & 0XFF));
		// colorSource has alpha
		if (TypeUtils.isInstance(colorSource, RgbaColor.class))
		{
			// A packed ARGB value of zero means that alpha and all three channels are zero. Such
			// an input maps to the shared baseColor instance, the reverse of the baseColor test at
			// the top.
			if (colorSource.toColor().toArgb() == 0x00)
			{
				return baseColor;
			}
			else if ((TypeUtils.cast(colorSource, RgbaColor.class).getA() & 0XFF) != 0x00)
			{
				// Gray level of the inverted color decides between a transparent result and the inverted color
				final byte checkColorIntensity = (byte) ((TypeUtils.roundFloat(
						Float.valueOf(255.0F * (((r & 0XFF) + (g & 0XFF) + (b & 0XFF)) / 3.0F / 255.0F)), 13)
						& 0XFF) > 0x80 ? 0xFF : 0x00);
				// The gray level is the mean of the inverted channels, rounded through
				// TypeUtils.roundFloat. Only a level above 128 keeps the inverted color. For
				// example, an opaque (50, 60, 70) inverts to (205, 195, 185) with mean 195 and
				// returns that color, while an opaque (200, 200, 200) inverts to 55 and returns
				// transparent.
				if ((checkColorIntensity & 0XFF) == 0x00)
				{
					return new RgbaColor(Color.TRANSPARENT.duplicate());
				}
				return new RgbColor(r, g, b);
			}
			else
			{
				// An RGBA input with zero alpha but some nonzero channel always inverts to opaque
				// white as an RgbColor, whatever its channels are.
				return new RgbColor(Color.getWhite().duplicate());
			}
		}

		// Colors without alpha
		return new RgbColor(r, g, b);
	}

	/*
	 ***********************************************************************************************************
	 * Evaluates a ternary raster operation (ROP3) on the source, destination and brush colors.
	 * 
	 * @param source The source color (S)
	 * @param destination The destination color (D)
	 * @param brush The brush color (P)
	 * @param rop The raster operation index
	 * @return The resulting color
	 ***********************************************************************************************************
	 */
	public static RgbColor ternaryOp(RgbColor source, RgbColor destination, RgbColor brush, long rop)
	{
		// Unknown operations leave the destination unchanged
		RgbColor result = destination;

		// Only the low 32 bits of rop survive the cast, so 0x1000000CC selects case 0xCC. Each
		// index is the truth table of its expression when the brush, source and destination are
		// the bit masks P = 0xF0, S = 0xCC and D = 0xAA. The case expressions follow that
		// convention, which lets any case be checked by hand.
		switch ((int) rop)
		{
			// The constant operations ignore all three inputs. Index 0x00 and index 0xFF both
			// build a new RgbaColor, from black and from white respectively.
			case 0X00:
				result = new RgbaColor(Color.getBlack().duplicate());
				break;
			case 0X01:
				// NOR of all three inputs, ~(D | P | S): ~(0xAA | 0xF0 | 0xCC) = ~0xFE = 0x01.
				result = invertColor(orColors(destination, orColors(brush, source)));
				break;
			case 0X02:
				result = andColors(destination, invertColor(orColors(brush, source)));
				break;
			case 0X03:
				result = invertColor(orColors(brush, source));
				break;
			case 0X04:
				result = andColors(source, invertColor(orColors(destination, brush)));
				break;
			case 0X05:
				result = invertColor(orColors(destination, brush));
				break;
			// Check with the masks: D ^ S = 0x66, its inverse is 0x99, P | 0x99 = 0xF9, and ~0xF9
			// = 0x06.
			case 0X06:
				result = invertColor(orColors(brush, invertColor(xorColors(destination, source))));
				break;
			case 0X07:
				result = invertColor(orColors(brush, andColors(destination, source)));
				break;
			case 0X08:
				result = andColors(source, andColors(destination, invertColor(brush)));
				break;
			case 0X09:
				result = invertColor(orColors(brush, xorColors(destination, source)));
				break;
			// D & ~P = 0xAA & 0x0F = 0x0A, which keeps the destination only where the brush bits
			// are clear.
			case 0X0A:
				result = andColors(destination, invertColor(brush));
				break;
			case 0X0B:
				result = invertColor(orColors(brush, andColors(source, invertColor(destination))));
				break;
			case 0X0C:
				result = andColors(source, invertColor(brush));
				break;
			case 0X0D:
				result = invertColor(orColors(andColors(invertColor(source), destination), brush));
				break;
			case 0X0E:
				result = invertColor(orColors(invertColor(orColors(destination, source)), brush));
				break;
			case 0X0F:
				result = invertColor(brush);
				break;
			case 0X10:
				result = andColors(invertColor(orColors(destination, source)), brush);
				break;
			case 0X11:
				result = invertColor(orColors(source, destination));
				break;
			case 0X12:
				result = invertColor(orColors(invertColor(xorColors(brush, destination)), source));
				break;
			case 0X13:
				result = invertColor(orColors(andColors(brush, destination), source));
				break;
			case 0X14:
				result = invertColor(orColors(invertColor(xorColors(source, brush)), destination));
				break;
			case 0X15:
				result = invertColor(orColors(andColors(source, brush), destination));
				break;
			case 0X16:
				result = xorColors(xorColors(andColors(invertColor(andColors(source, brush)), destination), source),
						brush);
				break;
			case 0X17:
				result = invertColor(xorColors(andColors(xorColors(source, destination), xorColors(brush, source)),
						source));
				break;
			case 0X18:
				result = andColors(xorColors(destination, brush), xorColors(brush, source));
				break;
			case 0X19:
				result = invertColor(xorColors(andColors(invertColor(andColors(source, brush)), destination), source));
				break;
			case 0X1A:
				result = xorColors(orColors(andColors(brush, source), destination), brush);
				break;
			case 0X1B:
				result = invertColor(xorColors(andColors(xorColors(source, brush), destination), source));
				break;
			case 0X1C:
				result = xorColors(orColors(andColors(brush, destination), source), brush);
				break;
			case 0X1D:
				result = invertColor(xorColors(andColors(xorColors(destination, brush), source), destination));
				break;
			case 0X1E:
				result = xorColors(orColors(source, destination), brush);
				break;
			case 0X1F:
				result = invertColor(andColors(orColors(source, destination), brush));
				break;
			case 0X20:
				result = andColors(andColors(invertColor(source), brush), destination);
				break;
			case 0X21:
				result = invertColor(orColors(xorColors(brush, destination), source));
				break;
			// ~S & D = 0x33 & 0xAA = 0x22.
			case 0X22:
				result = andColors(invertColor(source), destination);
				break;
			case 0X23:
				result = invertColor(orColors(andColors(invertColor(destination), brush), source));
				break;
			case 0X24:
				result = andColors(xorColors(source, destination), xorColors(brush, source));
				break;
			case 0X25:
				result = invertColor(xorColors(andColors(invertColor(andColors(brush, source)), destination), brush));
				break;
			case 0X26:
				result = xorColors(orColors(andColors(source, brush), destination), source);
				break;
			case 0X27:
				result = xorColors(orColors(invertColor(xorColors(source, brush)), destination), source);
				break;
			case 0X28:
				result = andColors(xorColors(source, brush), destination);
				break;
			case 0X29:
				result = invertColor(xorColors(xorColors(orColors(andColors(source, brush), destination), source),
						brush));
				break;
			case 0X2A:
				result = andColors(invertColor(andColors(source, brush)), destination);
				break;
			case 0X2B:
				result = invertColor(xorColors(andColors(xorColors(destination, brush), xorColors(brush, source)),
						source));
				break;
			case 0X2C:
				result = xorColors(andColors(orColors(source, destination), brush), source);
				break;
			case 0X2D:
				result = xorColors(orColors(invertColor(destination), source), brush);
				break;
			case 0X2E:
				result = xorColors(orColors(xorColors(brush, destination), source), brush);
				break;
			case 0X2F:
				result = invertColor(andColors(orColors(invertColor(destination), source), brush));
				break;
			case 0X30:
				result = andColors(invertColor(source), brush);
				break;
			case 0X31:
				result = invertColor(orColors(andColors(invertColor(brush), destination), source));
				break;
			case 0X32:
				result = xorColors(orColors(orColors(source, brush), destination), source);
				break;
			case 0X33:
				result = invertColor(source);
				break;
			case 0X34:
				result = xorColors(orColors(andColors(source, destination), brush), source);
				break;
			case 0X35:
				result = xorColors(orColors(invertColor(xorColors(source, destination)), brush), source);
				break;
			case 0X36:
				result = xorColors(orColors(brush, destination), source);
				break;
			case 0X37:
				result = invertColor(andColors(orColors(brush, destination), source));
				break;
			case 0X38:
				result = xorColors(andColors(orColors(brush, destination), source), brush);
				break;
			case 0X39:
				result = xorColors(orColors(invertColor(destination), brush), source);
				break;
			case 0X3A:
				result = xorColors(orColors(xorColors(source, destination), brush), source);
				break;
			case 0X3B:
				result = invertColor(andColors(orColors(invertColor(destination), brush), source));
				break;
			// S ^ P = 0xCC ^ 0xF0 = 0x3C. The destination does not take part.
			case 0X3C:
				result = xorColors(source, brush);
				break;
			case 0X3D:
				result = xorColors(orColors(invertColor(orColors(source, destination)), brush), source);
				break;
			case 0X3E:
				result = xorColors(orColors(andColors(invertColor(source), destination), brush), source);
				break;
			case 0X3F:
				result = invertColor(andColors(source, brush));
				break;
			case 0X40:
				result = andColors(andColors(invertColor(destination), source), brush);
				break;
			case 0X41:
				result = invertColor(orColors(xorColors(source, brush), destination));
				break;
			case 0X42:
				result = andColors(xorColors(destination, brush), xorColors(destination, source));
				break;
			case 0X43:
				result = invertColor(xorColors(andColors(invertColor(andColors(source, destination)), brush), source));
				break;
			case 0X44:
				result = andColors(invertColor(destination), source);
				break;
			case 0X45:
				result = invertColor(orColors(andColors(invertColor(source), brush), destination));
				break;
			case 0X46:
				result = xorColors(orColors(andColors(destination, brush), source), destination);
				break;
			case 0X47:
				result = invertColor(xorColors(andColors(xorColors(brush, destination), source), brush));
				break;
			case 0X48:
				result = andColors(xorColors(brush, destination), source);
				break;
			case 0X49:
				result = invertColor(xorColors(xorColors(orColors(andColors(destination, brush), source), destination),
						brush));
				break;
			case 0X4A:
				result = xorColors(andColors(orColors(destination, source), brush), destination);
				break;
			case 0X4B:
				result = xorColors(orColors(invertColor(source), destination), brush);
				break;
			case 0X4C:
				result = andColors(invertColor(andColors(brush, destination)), source);
				break;
			case 0X4D:
				result = invertColor(xorColors(orColors(xorColors(source, destination), xorColors(brush, source)),
						source));
				break;
			case 0X4E:
				result = xorColors(orColors(xorColors(brush, source), destination), brush);
				break;
			case 0X4F:
				result = invertColor(andColors(orColors(invertColor(source), destination), brush));
				break;
			case 0X50:
				result = andColors(invertColor(destination), brush);
				break;
			case 0X51:
				result = invertColor(orColors(andColors(invertColor(brush), source), destination));
				break;
			case 0X52:
				result = xorColors(orColors(andColors(destination, source), brush), destination);
				break;
			case 0X53:
				result = invertColor(xorColors(andColors(xorColors(source, destination), brush), source));
				break;
			case 0X54:
				result = invertColor(orColors(invertColor(orColors(source, brush)), destination));
				break;
			case 0X55:
				result = invertColor(destination);
				break;
			case 0X56:
				result = xorColors(orColors(source, brush), destination);
				break;
			case 0X57:
				result = invertColor(andColors(orColors(source, brush), destination));
				break;
			case 0X58:
				result = xorColors(andColors(orColors(brush, source), destination), brush);
				break;
			case 0X59:
				result = xorColors(orColors(invertColor(source), brush), destination);
				break;
			// P ^ D = 0xF0 ^ 0xAA = 0x5A.
			case 0X5A:
				result = xorColors(brush, destination);
				break;
			case 0X5B:
				result = xorColors(orColors(invertColor(orColors(destination, source)), brush), destination);
				break;
			case 0X5C:
				result = xorColors(orColors(xorColors(destination, source), brush), destination);
				break;
			case 0X5D:
				result = invertColor(andColors(orColors(invertColor(source), brush), destination));
				break;
			case 0X5E:
				result = xorColors(orColors(andColors(invertColor(destination), source), brush), destination);
				break;
			case 0X5F:
				result = invertColor(andColors(brush, destination));
				break;
			case 0X60:
				result = andColors(xorColors(source, destination), brush);
				break;
			case 0X61:
				result = invertColor(xorColors(xorColors(orColors(andColors(source, destination), brush), source),
						destination));
				break;
			case 0X62:
				result = xorColors(andColors(orColors(destination, brush), source), destination);
				break;
			case 0X63:
				result = xorColors(orColors(invertColor(brush), destination), source);
				break;
			case 0X64:
				result = xorColors(andColors(orColors(source, brush), destination), source);
				break;
			case 0X65:
				result = xorColors(orColors(invertColor(brush), source), destination);
				break;
			// S ^ D = 0xCC ^ 0xAA = 0x66.
			case 0X66:
				result = xorColors(source, destination);
				break;
			case 0X67:
				result = xorColors(orColors(invertColor(orColors(source, brush)), destination), source);
				break;
			case 0X68:
				result = invertColor(xorColors(xorColors(orColors(invertColor(orColors(source, destination)), brush),
						source), destination));
				break;
			case 0X69:
				result = invertColor(xorColors(xorColors(source, destination), brush));
				break;
			// (S & P) ^ D = 0xC0 ^ 0xAA = 0x6A.
			case 0X6A:
				result = xorColors(andColors(source, brush), destination);
				break;
			case 0X6B:
				result = invertColor(xorColors(xorColors(andColors(orColors(source, brush), destination), source),
						brush));
				break;
			case 0X6C:
				result = xorColors(andColors(brush, destination), source);
				break;
			case 0X6D:
				result = invertColor(xorColors(xorColors(andColors(orColors(destination, brush), source), destination),
						brush));
				break;
			case 0X6E:
				result = xorColors(andColors(orColors(invertColor(source), brush), destination), source);
				break;
			case 0X6F:
				result = invertColor(andColors(invertColor(xorColors(source, destination)), brush));
				break;
			case 0X70:
				result = andColors(invertColor(andColors(source, destination)), brush);
				break;
			case 0X71:
				result = invertColor(xorColors(andColors(xorColors(destination, brush), xorColors(destination, source)),
						source));
				break;
			case 0X72:
				result = xorColors(orColors(xorColors(source, brush), destination), source);
				break;
			case 0X73:
				result = invertColor(andColors(orColors(invertColor(brush), destination), source));
				break;
			case 0X74:
				result = xorColors(orColors(xorColors(destination, brush), source), destination);
				break;
			case 0X75:
				result = invertColor(andColors(orColors(invertColor(brush), source), destination));
				break;
			case 0X76:
				result = xorColors(orColors(andColors(invertColor(source), brush), destination), source);
				break;
			case 0X77:
				result = invertColor(andColors(source, destination));
				break;
			case 0X78:
				result = xorColors(andColors(source, destination), brush);
				break;
			case 0X79:
				result = invertColor(xorColors(xorColors(andColors(orColors(source, destination), brush), source),
						destination));
				break;
			case 0X7A:
				result = xorColors(andColors(orColors(invertColor(destination), source), brush), destination);
				break;
			case 0X7B:
				result = invertColor(andColors(invertColor(xorColors(brush, destination)), source));
				break;
			case 0X7C:
				result = xorColors(andColors(orColors(invertColor(source), destination), brush), source);
				break;
			case 0X7D:
				result = invertColor(andColors(invertColor(xorColors(source, brush)), destination));
				break;
			case 0X7E:
				result = orColors(xorColors(source, destination), xorColors(brush, source));
				break;
			case 0X7F:
				result = invertColor(andColors(andColors(source, brush), destination));
				break;
			case 0X80:
				result = andColors(andColors(source, brush), destination);
				break;
			case 0X81:
				result = invertColor(orColors(xorColors(source, destination), xorColors(brush, source)));
				break;
			case 0X82:
				result = andColors(invertColor(xorColors(source, brush)), destination);
				break;
			case 0X83:
				result = invertColor(xorColors(andColors(orColors(invertColor(source), destination), brush), source));
				break;
			case 0X84:
				result = andColors(invertColor(xorColors(brush, destination)), source);
				break;
			case 0X85:
				result = invertColor(xorColors(andColors(orColors(invertColor(brush), source), destination), brush));
				break;
			case 0X86:
				result = xorColors(xorColors(andColors(orColors(source, destination), brush), source), destination);
				break;
			case 0X87:
				result = invertColor(xorColors(andColors(source, destination), brush));
				break;
			// S & D = 0xCC & 0xAA = 0x88.
			case 0X88:
				result = andColors(source, destination);
				break;
			case 0X89:
				result = invertColor(xorColors(orColors(andColors(invertColor(source), brush), destination), source));
				break;
			case 0X8A:
				result = andColors(orColors(invertColor(brush), source), destination);
				break;
			case 0X8B:
				result = invertColor(xorColors(orColors(xorColors(destination, brush), source), destination));
				break;
			case 0X8C:
				result = andColors(orColors(invertColor(brush), destination), source);
				break;
			case 0X8D:
				result = invertColor(xorColors(orColors(xorColors(source, brush), destination), source));
				break;
			case 0X8E:
				result = xorColors(andColors(xorColors(destination, brush), xorColors(destination, source)), source);
				break;
			case 0X8F:
				result = invertColor(andColors(invertColor(andColors(source, destination)), brush));
				break;
			case 0X90:
				result = andColors(invertColor(xorColors(source, destination)), brush);
				break;
			case 0X91:
				result = invertColor(xorColors(andColors(orColors(invertColor(source), brush), destination), source));
				break;
			case 0X92:
				result = xorColors(xorColors(andColors(orColors(brush, destination), source), brush), destination);
				break;
			case 0X93:
				result = invertColor(xorColors(andColors(destination, brush), source));
				break;
			case 0X94:
				result = xorColors(xorColors(andColors(orColors(source, brush), destination), source), brush);
				break;
			case 0X95:
				result = invertColor(xorColors(andColors(source, brush), destination));
				break;
			// Three-way XOR: 0xCC ^ 0xF0 = 0x3C, and 0x3C ^ 0xAA = 0x96. With two nested xorColors
			// calls this case runs ten NAND steps per pixel.
			case 0X96:
				result = xorColors(xorColors(source, brush), destination);
				break;
			case 0X97:
				result = xorColors(xorColors(orColors(invertColor(orColors(source, brush)), destination), source),
						brush);
				break;
			case 0X98:
				result = invertColor(xorColors(orColors(invertColor(orColors(source, brush)), destination), source));
				break;
			case 0X99:
				result = invertColor(xorColors(source, destination));
				break;
			case 0X9A:
				result = xorColors(andColors(invertColor(source), brush), destination);
				break;
			case 0X9B:
				result = invertColor(xorColors(andColors(orColors(source, brush), destination), source));
				break;
			case 0X9C:
				result = xorColors(andColors(invertColor(destination), brush), source);
				break;
			case 0X9D:
				result = invertColor(xorColors(andColors(orColors(destination, brush), source), destination));
				break;
			case 0X9E:
				result = xorColors(xorColors(orColors(andColors(source, destination), brush), source), destination);
				break;
			case 0X9F:
				result = invertColor(andColors(xorColors(source, destination), brush));
				break;
			case 0XA0:
				result = andColors(brush, destination);
				break;
			case 0XA1:
				result = invertColor(xorColors(orColors(andColors(invertColor(brush), source), destination), brush));
				break;
			case 0XA2:
				result = andColors(orColors(invertColor(source), brush), destination);
				break;
			case 0XA3:
				result = invertColor(xorColors(orColors(xorColors(destination, source), brush), destination));
				break;
			case 0XA4:
				result = invertColor(xorColors(orColors(invertColor(orColors(brush, source)), destination), brush));
				break;
			case 0XA5:
				result = invertColor(xorColors(destination, brush));
				break;
			case 0XA6:
				result = xorColors(andColors(invertColor(brush), source), destination);
				break;
			case 0XA7:
				result = invertColor(xorColors(andColors(orColors(brush, source), destination), brush));
				break;
			case 0XA8:
				result = andColors(orColors(source, brush), destination);
				break;
			case 0XA9:
				result = invertColor(xorColors(orColors(source, brush), destination));
				break;
			case 0XAA:
				// The caller's destination object itself is returned, not a new color. The same
				// holds for the source case 0xCC, the brush case 0xF0 and the default.
				result = destination;
				break;
			case 0XAB:
				result = orColors(invertColor(orColors(source, brush)), destination);
				break;
			case 0XAC:
				result = xorColors(andColors(xorColors(source, destination), brush), source);
				break;
			case 0XAD:
				result = invertColor(xorColors(orColors(andColors(destination, source), brush), destination));
				break;
			case 0XAE:
				result = orColors(andColors(invertColor(brush), source), destination);
				break;
			case 0XAF:
				result = orColors(invertColor(brush), destination);
				break;
			case 0XB0:
				result = andColors(orColors(invertColor(source), destination), brush);
				break;
			case 0XB1:
				result = invertColor(xorColors(orColors(xorColors(brush, source), destination), brush));
				break;
			case 0XB2:
				result = xorColors(orColors(xorColors(source, destination), xorColors(brush, source)), source);
				break;
			case 0XB3:
				result = invertColor(andColors(invertColor(andColors(brush, destination)), source));
				break;
			case 0XB4:
				result = xorColors(andColors(invertColor(destination), source), brush);
				break;
			case 0XB5:
				result = invertColor(xorColors(andColors(orColors(destination, source), brush), destination));
				break;
			case 0XB6:
				result = xorColors(xorColors(orColors(andColors(brush, destination), source), brush), destination);
				break;
			case 0XB7:
				result = invertColor(andColors(xorColors(brush, destination), source));
				break;
			// ((P ^ D) & S) ^ P: 0x5A & 0xCC = 0x48, and 0x48 ^ 0xF0 = 0xB8. The result takes the
			// source where the brush is set and the destination elsewhere.
			case 0XB8:
				result = xorColors(andColors(xorColors(brush, destination), source), brush);
				break;
			case 0XB9:
				result = invertColor(xorColors(orColors(andColors(destination, brush), source), destination));
				break;
			case 0XBA:
				result = orColors(andColors(invertColor(source), brush), destination);
				break;
			case 0XBB:
				result = orColors(invertColor(source), destination);
				break;
			case 0XBC:
				result = xorColors(andColors(invertColor(andColors(source, destination)), brush), source);
				break;
			case 0XBD:
				result = invertColor(andColors(xorColors(destination, brush), xorColors(destination, source)));
				break;
			case 0XBE:
				result = orColors(xorColors(source, brush), destination);
				break;
			case 0XBF:
				result = orColors(invertColor(andColors(source, brush)), destination);
				break;
			case 0XC0:
				result = andColors(source, brush);
				break;
			case 0XC1:
				result = invertColor(xorColors(orColors(andColors(invertColor(source), destination), brush), source));
				break;
			case 0XC2:
				result = invertColor(xorColors(orColors(invertColor(orColors(source, destination)), brush), source));
				break;
			case 0XC3:
				result = invertColor(xorColors(source, brush));
				break;
			case 0XC4:
				result = andColors(orColors(invertColor(destination), brush), source);
				break;
			case 0XC5:
				result = invertColor(xorColors(orColors(xorColors(source, destination), brush), source));
				break;
			case 0XC6:
				result = xorColors(andColors(invertColor(brush), destination), source);
				break;
			case 0XC7:
				result = invertColor(xorColors(andColors(orColors(brush, destination), source), brush));
				break;
			case 0XC8:
				result = andColors(orColors(brush, destination), source);
				break;
			case 0XC9:
				result = invertColor(xorColors(orColors(destination, brush), source));
				break;
			// ((D ^ S) & P) ^ D: 0x66 & 0xF0 = 0x60, and 0x60 ^ 0xAA = 0xCA.
			case 0XCA:
				result = xorColors(andColors(xorColors(destination, source), brush), destination);
				break;
			case 0XCB:
				result = invertColor(xorColors(orColors(andColors(source, destination), brush), source));
				break;
			case 0XCC:
				result = source;
				break;
			case 0XCD:
				result = orColors(invertColor(orColors(brush, destination)), source);
				break;
			case 0XCE:
				result = orColors(andColors(invertColor(brush), destination), source);
				break;
			case 0XCF:
				result = orColors(invertColor(brush), source);
				break;
			case 0XD0:
				result = andColors(orColors(invertColor(destination), source), brush);
				break;
			case 0XD1:
				result = invertColor(xorColors(orColors(xorColors(brush, destination), source), brush));
				break;
			case 0XD2:
				result = xorColors(andColors(invertColor(source), destination), brush);
				break;
			case 0XD3:
				result = invertColor(xorColors(andColors(orColors(source, destination), brush), source));
				break;
			case 0XD4:
				result = xorColors(andColors(xorColors(destination, brush), xorColors(brush, source)), source);
				break;
			case 0XD5:
				result = invertColor(andColors(invertColor(andColors(source, brush)), destination));
				break;
			case 0XD6:
				result = xorColors(xorColors(orColors(andColors(source, brush), destination), source), brush);
				break;
			case 0XD7:
				result = invertColor(andColors(xorColors(source, brush), destination));
				break;
			case 0XD8:
				result = xorColors(andColors(xorColors(brush, source), destination), brush);
				break;
			case 0XD9:
				result = invertColor(xorColors(orColors(andColors(source, brush), destination), source));
				break;
			case 0XDA:
				result = xorColors(andColors(invertColor(andColors(destination, source)), brush), destination);
				break;
			case 0XDB:
				result = invertColor(andColors(xorColors(source, destination), xorColors(brush, source)));
				break;
			case 0XDC:
				result = orColors(andColors(invertColor(destination), brush), source);
				break;
			case 0XDD:
				result = orColors(invertColor(destination), source);
				break;
			case 0XDE:
				result = orColors(xorColors(brush, destination), source);
				break;
			case 0XDF:
				result = orColors(invertColor(andColors(brush, destination)), source);
				break;
			case 0XE0:
				result = andColors(orColors(source, destination), brush);
				break;
			case 0XE1:
				result = invertColor(xorColors(orColors(source, destination), brush));
				break;
			case 0XE2:
				result = xorColors(andColors(xorColors(destination, brush), source), destination);
				break;
			case 0XE3:
				result = invertColor(xorColors(orColors(andColors(brush, destination), source), brush));
				break;
			case 0XE4:
				result = xorColors(andColors(xorColors(source, brush), destination), source);
				break;
			case 0XE5:
				result = invertColor(xorColors(orColors(andColors(brush, source), destination), brush));
				break;
			case 0XE6:
				result = xorColors(andColors(invertColor(andColors(source, brush)), destination), source);
				break;
			case 0XE7:
				result = invertColor(andColors(xorColors(destination, brush), xorColors(brush, source)));
				break;
			// Majority of S, D and P: (S ^ D) = 0x66, (P ^ S) = 0x3C, their AND is 0x24, and 0x24
			// ^ 0xCC = 0xE8. Case 0x17 is the inverse of this expression.
			case 0XE8:
				result = xorColors(andColors(xorColors(source, destination), xorColors(brush, source)), source);
				break;
			case 0XE9:
				result = invertColor(xorColors(xorColors(andColors(invertColor(andColors(source, destination)), brush),
						source), destination));
				break;
			case 0XEA:
				result = orColors(andColors(source, brush), destination);
				break;
			case 0XEB:
				result = orColors(invertColor(xorColors(source, brush)), destination);
				break;
			case 0XEC:
				result = orColors(andColors(brush, destination), source);
				break;
			case 0XED:
				result = orColors(invertColor(xorColors(brush, destination)), source);
				break;
			// S | D = 0xCC | 0xAA = 0xEE.
			case 0XEE:
				result = orColors(source, destination);
				break;
			case 0XEF:
				result = orColors(orColors(invertColor(brush), destination), source);
				break;
			case 0XF0:
				result = brush;
				break;
			case 0XF1:
				result = orColors(invertColor(orColors(source, destination)), brush);
				break;
			case 0XF2:
				result = orColors(andColors(invertColor(source), destination), brush);
				break;
			case 0XF3:
				result = orColors(invertColor(source), brush);
				break;
			case 0XF4:
				result = orColors(andColors(invertColor(destination), source), brush);
				break;
			case 0XF5:
				result = orColors(invertColor(destination), brush);
				break;
			case 0XF6:
				result = orColors(xorColors(source, destination), brush);
				break;
			case 0XF7:
				result = orColors(invertColor(andColors(source, destination)), brush);
				break;
			case 0XF8:
				result = orColors(andColors(source, destination), brush);
				break;
			case 0XF9:
				result = orColors(invertColor(xorColors(source, destination)), brush);
				break;
			case 0XFA:
				result = orColors(brush, destination);
				break;
			case 0XFB:
				result = orColors(orColors(invertColor(source), brush), destination);
				break;
			case 0XFC:
				result = orColors(source, brush);
				break;
			case 0XFD:
				result = orColors(orColors(invertColor(destination), source), brush);
				break;
			case 0XFE:
				result = orColors(orColors(source, brush), destination);
				break;
			case 0XFF:
				result = new RgbaColor(Color.getWhite().duplicate());
				break;
			default:
				break;
		}

		// The result may share identity with one of the arguments or with baseColor, and it may be
		// an RgbColor or an RgbaColor depending on which helper produced it.
		return result;
	}

	/*
	 ***********************************************************************************************************
	 * Applies a raster operation to every pixel of the destination bitmap.
	 * 
	 * @param source The source bitmap
	 * @param brush The brush bitmap
	 * @param destination The destination bitmap, which receives the result
	 * @param rop The raster operation index
	 * @param gcHandle Unused
	 * @return The destination bitmap
	 ***********************************************************************************************************
	 */

	public static Bitmap applyRopToBitmaps(Bitmap source, Bitmap brush, Bitmap destination, long rop,
			BasicAllocator gcHandle)
	{
		// The region size comes from the destination alone, and the same rectangle is locked on
		// the source and the brush, so the code relies on them being at least as large as the
		// destination.
		final Rectangle bounds = new Rectangle(0, 0, destination.getWidth(), destination.getHeight());
		// Obtain bitmap data for all bitmaps
		final BitmapData sourceData = source.lockRegion(bounds.copy(), 1, 2498570);

		// The brush is locked with the same arguments as the source. Each lockRegion call gets its
		// own copy of the bounds rectangle.
		final BitmapData brushData = brush.lockRegion(bounds.copy(), 1, 2498570);

		// Only the destination is locked with mode 3. It is the only bitmap whose pixels are
		// written back.
		final BitmapData destinationData = destination.lockRegion(bounds.copy(), 3, 2498570);

		// Each pointer starts at its bitmap's first scanline and is advanced by hand at the end of
		// every row.
		NativePointer sourceAddr = sourceData.getScan0();
		NativePointer destinationAddr = destinationData.getScan0();
		NativePointer brushAddr = brushData.getScan0();
		// Loop over scanlines
		for (int y = 0; y < sourceData.getHeight(); y++)
		{
			// The source row stride, taken as an absolute value, serves as the byte length of all
			// three rows. The code therefore relies on the three locked regions having rows of the
			// same length, and the outer loop bound comes from the source height.
			final int iterations = MathUtils
					.abs(sourceData.getStride());
			// Fresh arrays are allocated for every scanline. Each row is copied in full, including
			// any padding bytes beyond the last pixel.
			final byte[] sourceDataBuff = new byte[iterations];
			final byte[] destinationDataBuff = new byte[iterations];
			final byte[] brushDataBuff = new byte[iterations];

			// Copy one scanline of each bitmap to arrays
			NativeMemory.readBytes(sourceAddr, sourceDataBuff, 0, iterations);
			// The destination row must be read before the pixel loop, because its old pixels are
			// the D operand of every operation.
			NativeMemory.readBytes(destinationAddr, destinationDataBuff, 0, iterations);
			NativeMemory.readBytes(brushAddr, brushDataBuff, 0, iterations);

			// 4 bytes per pixel, stored as blue, green, red, alpha
			for (int x = 0; x < iterations; x += 4)
			{
				// For example, the bytes 0x10, 0x20, 0x30, 0xFF become Color.fromArgb(0xFF, 0x30,
				// 0x20, 0x10). The masks turn each signed byte into a value from 0 to 255.
				final Color sourceArgb = Color.fromArgb(sourceDataBuff[x + 3] & 0xff, sourceDataBuff[x + 2] & 0xff,
						sourceDataBuff[x + 1] & 0xff, sourceDataBuff[x] & 0xff).duplicate();
				// The source is wrapped without alpha, so its alpha byte plays no part in the
				// operation.
				final RgbColor sourceColor = new RgbColor(sourceArgb.duplicate());

				final Color destinationArgb = Color.fromArgb(destinationDataBuff[x + 3] & 0xff,
						destinationDataBuff[x + 2] & 0xff, destinationDataBuff[x + 1] & 0xff,
						destinationDataBuff[x] & 0xff).duplicate();
				// The destination alone is wrapped as an RgbaColor. This makes the one-sided alpha
				// rules of orColors and andColors apply whenever it is combined with the source or
				// the brush.
				final RgbaColor destinationColor = new RgbaColor(destinationArgb.duplicate());

				// The brush, like the source, is later wrapped as an RgbColor, so its alpha byte
				// is dropped as well.
				final Color brushArgb = Color.fromArgb(brushDataBuff[x + 3] & 0xff, brushDataBuff[x + 2] & 0xff,
						brushDataBuff[x + 1] & 0xff, brushDataBuff[x] & 0xff).duplicate();

				// Apply Rop3
				final Color resultColor = ternaryOp(sourceColor, destinationColor,
						new RgbColor(brushArgb.duplicate()), rop).toColor().duplicate();

				// The result is stored in the same blue, green, red, alpha order that was read,
				// overwriting the destination pixel only in the row buffer until the whole row is
				// written out.
				destinationDataBuff[x] = resultColor.getBlue();
				destinationDataBuff[x + 1] = resultColor.getGreen();
				destinationDataBuff[x + 2] = resultColor.getRed();
				destinationDataBuff[x + 3] = resultColor.getAlpha();
			}
			// Write back to destination
			NativeMemory.writeBytes(destinationDataBuff, 0, destinationAddr, iterations);
			// Next scanlines
			sourceAddr = new NativePointer(sourceAddr.toLong() + iterations);
			// All three addresses advance by the same row length, so every iteration reads
			// matching scanlines of the three bitmaps.
			destinationAddr = new NativePointer(destinationAddr.toLong() + iterations);
			brushAddr = new NativePointer(brushAddr.toLong() + iterations);
		}
		// Unlock bitmaps
		source.unlockRegion(sourceData);
		// Each bitmap is unlocked with the BitmapData it returned. The destination changes are in
		// its locked memory, written row by row above.
		brush.unlockRegion(brushData);
		destination.unlockRegion(destinationData);

		// The same destination object that was passed in is returned, now modified in place.
		return destination;
	}

	/*
	 ***********************************************************************************************************
	 * Combines two rectangles.
	 * 
	 * @param boundsA The first rectangle
	 * @param boundsB The second rectangle
	 * @return The combined rectangle
	 ***********************************************************************************************************
	 */
	public static Rectangle combineRectangles(Rectangle boundsA, Rectangle boundsB)
	{
		// Despite the method name, the result is the intersection of the two rectangles, not their
		// union. Copies, rather than the callers' rectangles, are handed to Rectangle.intersect.
		return Rectangle.intersect(boundsB.copy(),
				boundsA.copy());
	}
}
