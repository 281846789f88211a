/*
 * Builds a palette by bucketing registered pixels into ColorBoxes keyed by six bits per channel,
 * sorting the boxes by pixel count and taking the averaged colors of the most populous ones.
 * registerColors fills both these boxes and the inherited color map. It must run before
 * createPalette, whose boxes field is otherwise null.
 */
package com.belvovio.viewer.internal.core.drawing.ps.internal.quantization;

import com.belvovio.viewer.internal.drawing7.ArgbPalette;
import com.belvovio.viewer.internal.core.drawing.ps.CellRange;
import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.GenericDictionary;
import com.belvovio.viewer.internal.core.drawing.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.core.drawing.ps.platform.collections.generic.EntryIterable;

import java.util.Iterator;

public class MedianCutQuantizer
	extends ColorQuantizer {
	private GenericDictionary<ColorBox> boxes;


	public MedianCutQuantizer() {
	}


	public CellRange quantize(int[] pixels, int maxColors) {
		this.registerColors(pixels);
		return this.createPalette(maxColors);
	}


	public void registerColors(int[] pixels) {
		super.registerColors(pixels);
		if (this.boxes == null) {
			this.boxes = new GenericDictionary();
		}

		ColorBox box = null;
		int[] colors = pixels;
		int length = pixels.length;

		for (int i = 0; i < length; ++i) {
			int pixel = colors[i];
			int a = pixel >>> 24 & 255;
			int r = pixel >> 16 & 255;
			int g = pixel >> 8 & 255;
			int b = pixel & 255;
			int colorKey = ColorBox.colorKey(r, g, b);
			// The one-element array serves as the out parameter for tryGetValue.
			ColorBox[] hackReference = new ColorBox[]{box};
			if (this.boxes.tryGetValue(colorKey, hackReference)) {
				box = hackReference[0];
				box.addColor(a, r, g, b);
			}
			else {
				box = hackReference[0];
				this.boxes.add(colorKey, new ColorBox(a, r, g, b));
			}
		}

	}


	public CellRange createPalette(int colors) {
		EntryIterable<ColorBox> sorted = new EntryIterable();
		sorted.addAll(this.boxes.getValues());
		// The sort uses ColorBox.compareTo, so boxes holding the most pixels come first and are
		// the ones kept below.
		sorted.sort();
		EntryIterable<Color2> palette = new EntryIterable();
		// A full 256-entry palette keeps four slots for padding entries
		int maxColors = colors == 256 ? colors - 4 : colors;
		Iterator iterator = sorted.iterator();

		try {
			while (iterator.hasNext()) {
				ColorBox box = (ColorBox) iterator.next();
				if (palette.size() >= maxColors) {
					break;
				}

				palette.addItem(box.toColor());
			}
		}
		finally {
			if (TypeHelper.is(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}

		}

		// Pads with copies of the first color until exactly colors entries exist; 16 requested
		// with 10 boxes adds 6 copies.
		for (int i = palette.size(); i < colors; ++i) {
			palette.addItem(palette.get_Item(0));
		}

		return new ArgbPalette((Color2[]) palette.toArray(new Color2[0]), false);
	}
}
