/*
 * Maps each registered ARGB color to a PaletteEntry that starts as the color itself and is later
 * overwritten with its nearest palette color, so pixels can then be rewritten through mapColor.
 * Subclasses build the palette from registered pixels via quantize and createPalette.
 * quantizeWithMode registers colors, maps every entry against a given palette and rewrites the
 * pixel array in place; remapWithMode reuses the existing mapping. Nearest means smallest squared
 * ARGB distance, and 0 is the only distance mode supported.
 */
package com.belvovio.viewer.internal.core.drawing.ps.internal.quantization;

import com.belvovio.viewer.internal.core.drawing.ps.CellRange;
import com.belvovio.viewer.internal.core.drawing.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.drawing.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.GenericDictionary;
import com.belvovio.viewer.internal.core.drawing.ps.internal.types.TypeHelper;

import java.util.Iterator;

public abstract class ColorQuantizer {
	private final GenericDictionary<PaletteEntry> _entries = new GenericDictionary();
	private int _alphaMode;

	private int _distanceMode;


	protected int getAlphaMode() {
		return this._alphaMode;
	}


	protected void setAlphaMode(int alphaMode) {
		this._alphaMode = alphaMode;
	}


	protected int getDistanceMode() {
		return this._distanceMode;
	}


	protected void setDistanceMode(int distanceMode) {
		this._distanceMode = distanceMode;
	}


	public ColorQuantizer() {
	}


	/**
	 * Mode 0 yields null and mode 1 a MedianCutQuantizer; any other mode throws ArgumentException.
	 */
	public static ColorQuantizer create(int mode) {
		ColorQuantizer quantizer;
		switch (mode) {
			case 0:
				quantizer = null;
				break;
			case 1:
				quantizer = new MedianCutQuantizer();
				break;
			default:
				throw new ArgumentException("Not supported");
		}

		return quantizer;
	}


	public static boolean isPowerOfTwo(CellRange palette) {
		int count = palette.getEntriesCount();

		// For example, 16 entries gives 16 & 15 = 0, so true; 1 and 512 fall outside 2..256 and
		// give false.
		return count >= 2 && count <= 256 && (count & (count - 1)) == 0;
	}


	public abstract CellRange quantize(int[] pixels, int maxColors);


	public void registerColors(int[] pixels) {
		registerColors(pixels, true);
	}


	public abstract CellRange createPalette(int colors);


	/**
	 * Maps from each entry's current value, so a second call starts from the previous result
	 * rather than the registered color.
	 */
	public void remapPalette(CellRange palette) {
		Iterator iterator = this._entries.iterator();

		try {
			while (iterator.hasNext()) {
				GenericDictionary.Entry entry = (GenericDictionary.Entry) iterator.next();
				((PaletteEntry) entry.getValue()).setValue(this.findNearestColor(((PaletteEntry) entry.getValue()).getValue(), palette));
			}
		}
		finally {
			if (TypeHelper.is(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}

		}

	}


	/**
	 * An exact match stops the scan early; ties keep the earlier palette entry, and an empty
	 * palette returns color unchanged.
	 */
	public int findNearestColor(int color, CellRange palette) {
		int current = Integer.MAX_VALUE;
		int result = color;
		int[] entries = palette.getArgb32Entries();
		int length = entries.length;

		for (int i = 0; i < length; ++i) {
			int argb = entries[i];
			int diff = colorDistance(color, argb, this._distanceMode);
			if (diff == 0) {
				result = color;
				break;
			}

			if (diff < current) {
				current = diff;
				result = argb;
			}
		}

		return result;
	}


	/**
	 * Colors that were never registered pass through unchanged.
	 */
	public int mapColor(int color) {
		return this._entries.containsKey(color) ? this._entries.get(color).getValue() : color;
	}


	public int[] quantizeWithMode(int[] pixels, CellRange palette, int mode) {
		this._distanceMode = mode;
		this.registerColors(pixels, false);
		Iterator iterator = this._entries.iterator();

		try {
			while (iterator.hasNext()) {
				GenericDictionary.Entry entry = (GenericDictionary.Entry) iterator.next();
				((PaletteEntry) entry.getValue()).setValue(this.findNearestColor(((PaletteEntry) entry.getValue()).getValue(), palette));
			}
		}
		finally {
			if (TypeHelper.is(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}

		}

		// Pixels are overwritten in place, so the returned array is the caller's own array.
		for (int i = 0; i < pixels.length; ++i) {
			pixels[i] = this.mapColor(pixels[i]);
		}

		return pixels;
	}


	/**
	 * Only stores the distance mode for later calls; the mapping itself comes from an earlier
	 * registration and remap.
	 */
	public int[] remapWithMode(int[] pixels, CellRange palette, int mode) {
		this._distanceMode = mode;

		for (int i = 0; i < pixels.length; ++i) {
			pixels[i] = this.mapColor(pixels[i]);
		}

		return pixels;
	}


	protected void registerColors(int[] pixels, boolean resetMap) {
		// With resetMap false, new colors are registered only into an empty map, so later mapping
		// leaves unregistered colors as they are. Existing entries are never removed.
		if (this._entries.getCount() == 0 || resetMap) {
			int[] colors = pixels;
			int length = pixels.length;

			for (int i = 0; i < length; ++i) {
				int argb = colors[i];
				if (!this._entries.containsKey(argb)) {
					this._entries.add(argb, new PaletteEntry(argb));
				}
			}
		}

	}


	private static int colorDistance(int color0, int color1, int mode) {
		int distance;
		if (mode == 0) {
			// Each channel is reduced to 0..255, so the largest distance is 4 * 255 * 255 =
			// 260100; opaque black against opaque white gives 3 * 65025 = 195075.
			int a2 = (byte) (color0 >> 24) & 0xff;
			int a1 = (byte) (color1 >> 24) & 0xff;
			int r2 = (byte) (color0 >> 16 & 0xff) & 0xff;
			int r1 = (byte) (color1 >> 16 & 0xff) & 0xff;
			int g2 = (byte) (color0 >> 8 & 0xff) & 0xff;
			int g1 = (byte) (color1 >> 8 & 0xff) & 0xff;
			int b2 = (byte) (color0 & 0xff) & 0xff;
			int b1 = (byte) (color1 & 0xff) & 0xff;
			int ae = a2 - a1;
			int re = r2 - r1;
			int ge = g2 - g1;
			int be = b2 - b1;
			distance = ae * ae + re * re + ge * ge + be * be;
		}
		else {
			throw new NotImplementedException();
		}

		return distance;
	}
}
