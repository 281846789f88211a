/*
 * Holds arrays of Huffman and quantization tables plus an integer size through plain accessors,
 * and extends BackgroundColor so it can go where that type is expected.
 */
package com.belvovio.viewer.internal.lib.shared.imaging.image.jpegdata;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.BackgroundColor;
import com.belvovio.viewer.internal.jpeg2.HuffmanTable;
import com.belvovio.viewer.internal.jpeg2.QuantizationTable;

public class BlockData extends BackgroundColor {
	private HuffmanTable[] palettes;
	private QuantizationTable[] chunks;
	private int size;
	public HuffmanTable[] getPalettes() {
		return palettes;
	}
	/**
	 * Keeps the passed array reference without copying, so later changes by the caller show
	 * through.
	 */
	public void setPalettes(HuffmanTable[] palettes) {
		this.palettes = palettes;
	}
	public QuantizationTable[] getChunks() {
		return chunks;
	}
	public void setChunks(QuantizationTable[] chunks) {
		this.chunks = chunks;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
}
