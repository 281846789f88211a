/*
 * Expands 5-5-5 and 5-6-5 packed colors into 0 to 255 components in an Rgb holder, and packs 8-bit
 * components back into 5-5-5. Each scaled value is rounded to nearest using integer arithmetic.
 */
package com.belvovio.viewer.internal.pixelconvert3;

public final class ColorConverter2
{
	public static void fromRgb555(int palColor, Rgb rgb)
	{
		assert(rgb != null);

		int r = ((palColor & 0x7C00) >> 10) * 255;
		// A remainder above half the divisor rounds up: field 16 gives 4080, and 4080 / 31 = 131
		// remainder 19, so red is 132.
		r = r / 31 + (r % 31 > 15 ? 1 : 0);

		int g = ((palColor & 0x3E0) >> 5) * 255;
		g = g / 31 + (g % 31 > 15 ? 1 : 0);

		int b = (palColor & 0x1F) * 255;
		b = b / 31 + (b % 31 > 15 ? 1 : 0);

		rgb.red = r;
		rgb.green = g;
		rgb.blue = b;
	}

	public static void fromRgb565(int palColor, Rgb rgb)
	{
		assert(rgb != null);

		int r = ((palColor & 0xF800) >> 11) * 255;
		r = r / 31 + (r % 31 > 15 ? 1 : 0);

		int g = ((palColor & 0x7E0) >> 5) * 255;
		g = g / 63 + (g % 63 > 31 ? 1 : 0);

		int b = (palColor & 0x1F) * 255;
		b = b / 31 + (b % 31 > 15 ? 1 : 0);

		rgb.red = r;
		rgb.green = g;
		rgb.blue = b;
	}

	public static int packRgb555(int r, int g, int b)
	{
		return packComponent(b, 0) | packComponent(g, 5) | packComponent(r, 10);
	}

	public static int packRgb555(byte r, byte g, byte b)
	{
		return packRgb555(r & 0xFF, g & 0xFF, b & 0xFF);
	}

	private static int packComponent(int color, int offset)
	{
		// For example, 128 * 31 = 3968, and 3968 / 255 = 15 remainder 143, which rounds up to 16.
		return (((color * 31) / 255 + ((color * 31) % 255 > 127 ? 1 : 0)) & 0x1F) << offset;
	}

	private ColorConverter2()
	{
	}

	static class Rgb
	{
		int red;
		int green;
		int blue;
	}
}
