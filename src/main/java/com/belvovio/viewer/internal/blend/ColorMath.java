/*
 * Static channel arithmetic on packed ARGB integers and unsigned byte channels. Luminance is a
 * 0.3/0.59/0.11 weighted sum. adjustBrightness shifts every channel by the gap between a target
 * value and that luminance, then toArgbClamped pulls out-of-range channels back toward the
 * luminance before packing. stretchChannels remaps a color so its smallest channel becomes zero
 * and its largest equals a given value.
 */
package com.belvovio.viewer.internal.blend;

import com.belvovio.viewer.internal.c.a.cd.g.filters.ColorConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public final class ColorMath
{
	public static float luminance(int r, int g, int b)
	{
		// The weights sum to 1.0, so a gray with r = g = b = 100 gives about 100.
		return (0.3f * r + 0.59f * g + 0.11f * b);
	}

	public static float luminanceOfArgb(int argb)
	{
		byte[] r = {0};
		byte[] g = {0};
		byte[] b = {0};
		// unpackRgb fills the one-element arrays as out parameters, and masking with 0xFF turns
		// the signed bytes into 0–255.
		ColorConverter2.unpackRgb(argb, r, g, b);
		return luminance(r[0] & 0xFF, g[0] & 0xFF, b[0] & 0xFF);
	}

	public static byte mixChannels(byte a, byte b, byte c) {
		// Returns the unsigned value of the channel MathOps picks as largest minus the one it
		// picks as smallest.
		return (byte) ((MathOps.max(MathOps.max(a, b), c) & 0xFF) - (MathOps.min(MathOps.min(a, b), c) & 0xFF));
	}

	public static byte luminanceByte(int argb) {
		byte[] r = {0};
		byte[] g = {0};
		byte[] b = {0};
		ColorConverter2.unpackRgb(argb, r, g, b);
		return mixChannels(r[0], g[0], b[0]);
	}

	public static int adjustBrightness(int color, float brightness) {
		// The same delta is added to each channel: a gray of 100 with target 150 gives +50, so
		// every channel becomes about 150 before clamping.
		float newLuma = brightness - luminanceOfArgb(color);
		int r = HandleConverter.toInt32(Float.valueOf((color >> 16 & 0xFF) + newLuma));
		int g = HandleConverter.toInt32(Float.valueOf((color >> 8 & 0xFF) + newLuma));
		int b = HandleConverter.toInt32(Float.valueOf((color & 0xFF) + newLuma));
		// Channels can now lie outside 0–255, and alpha is carried through unchanged.
		return toArgbClamped(r, g, b, (byte) (color >> 24 & 0xFF));
	}

	public static int stretchChannels(int color, byte rescale) {
		byte[] components = new byte[3];
		// components starts as zeros; r, g and b serve as one-element out parameters for
		// unpackArgb and are copied back after the call.
		byte[] r = {components[0]};
		byte[] g = {components[1]};
		byte[] b = {components[2]};
		byte[] a = {0};
		ColorConverter2.unpackArgb(color, r, g, b, a);
		components[0] = r[0];
		components[1] = g[0];
		components[2] = b[0];
		byte alpha = a[0];
		// Each row keeps the original channel index beside its value, so the sorted values can be
		// written back to the right channel.
		byte[][] channels = new byte[][]
				{{0x00, components[0]}, {0x01, components[1]}, {0x02, components[2]}};

		// Sort the channels by value, smallest first.
		for (int index = 0x0; index < channels.length; index++) {
			byte minimum = channels[index][1];
			int working = index;
			for (int counter = index + 1; counter < channels.length; counter++) {
				if ((channels[counter][1] & 0xFF) < (minimum & 0xFF)) {
					minimum = channels[counter][1];
					working = counter;
				}
			}
			byte[] temporary = channels[working];
			channels[working] = channels[index];
			channels[index] = temporary;
		}
		{
			// Example with r=50, g=150, b=250 and rescale 100: the middle becomes
			// (150-50)*100/(250-50) = 50, the largest 100 and the smallest 0, giving 0, 50, 100.
			// When all channels are equal, the else branch zeroes them, so the divisor is never
			// zero.
			if ((channels[2][1] & 0xFF) > (channels[0][1] & 0xFF)) {
				channels[1][1] = HandleConverter.toByte(
						((channels[1][1] & 0xFF) - (channels[0][1] & 0xFF)) *
						(rescale & 0xFF) / ((channels[2][1] & 0xFF) - (channels[0][1] & 0xFF)));
				channels[2][1] = rescale;
			} else {
				channels[1][1] = channels[2][1] = 0x00;
			}
			channels[0][1] = 0x00;
		}
		for (int counter = 0x00; counter < 3; counter++) {
			// Column 0 holds the original index, so each value returns to its own channel.
			components[channels[counter][0] & 0xFF] = channels[counter][1];
		}
		return ColorConverter2.packArgb(components[0], components[1], components[2], alpha);
	}

	public static int toArgbClamped(int red, int green, int blue, byte alpha) {
		// If any channel is negative, every channel is scaled toward l so the smallest lands on 0;
		// if any exceeds 255, every channel is scaled so the largest lands on 255.
		float l = luminance(red, green, blue);
		int min = MathOps.min(MathOps.min(red, green), blue);
		int max = MathOps.max(MathOps.max(red, green), blue);
		if (min < 0) {
			red = HandleConverter.toInt32(Float.valueOf(l + (red - l) * l / (l - min)));
			green = HandleConverter.toInt32(Float.valueOf(l + (green - l) * l / (l - min)));
			blue = HandleConverter.toInt32(Float.valueOf(l + (blue - l) * l / (l - min)));
		}
		// Example: 300, 200, 100 gives l = 219, and the factor 36/81 maps them to 255, about 211
		// and about 166.
		if (max > 0xFF) {
			red = HandleConverter.toInt32(Float.valueOf(l + (red - l) * (255.0f - l) / (max - l)));
			green = HandleConverter.toInt32(Float.valueOf(l + (green - l) * (255.0f - l) / (max - l)));
			blue = HandleConverter.toInt32(Float.valueOf(l + (blue - l) * (255.0f - l) / (max - l)));
		}
		// A final clamp to 0–255 catches anything the scaling left out of range.
		return ColorConverter2.packArgb((byte) MathOps.max(0, MathOps.min(0xFF, red)),
				(byte) MathOps.max(0, MathOps.min(0xFF, green)),
				(byte) MathOps.max(0, MathOps.min(0xFF, blue)), alpha);
	}
}
