/*
 * Holds the Huffman tables, quantization tables and restart interval as plain mutable properties
 * alongside what LoadState provides. The setters keep the given array reference and the getters
 * return that same reference, so changes through either side are shared.
 */
package com.belvovio.viewer.internal.imaging.core.engine.common.jpegheaders;

import com.belvovio.viewer.internal.c.a.a.c.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.QuantTable;
import com.belvovio.viewer.internal.imaging.color.LoadState;

public class JpegHeaderTables extends LoadState {

	private HuffmanTable[] huffmanTables;
	private QuantTable[] quantTables;
	private int restartInterval;


	public final HuffmanTable[] getHuffmanTables() {
		return huffmanTables;
	}

	public final void setHuffmanTables(HuffmanTable[] huffmanTables) {
		this.huffmanTables = huffmanTables;
	}

	public final QuantTable[] getQuantTables() {
		return quantTables;
	}

	public final void setQuantTables(QuantTable[] quantTables) {
		this.quantTables = quantTables;
	}

	public final int getRestartInterval() {
		return restartInterval;
	}

	public final void setRestartInterval(int restartInterval) {
		this.restartInterval = restartInterval;
	}
}
