/*
 * Holds export settings behind getters; only fontSize has a setter, so every other value keeps its
 * field initializer. ExportContext reads the outline levels, bookmark depth, default font name and
 * three of the maps. With these defaults no outline entries are added: bookmarkDepth 0 blocks
 * header links, and minOutlineLevel 0 admits only negative bookmark levels, which OutlineBuilder
 * rejects.
 */
package com.belvovio.viewer.internal.outline;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;

public class ExportOptions {
	public final boolean getAntiAlias() {
		return this.antiAlias;
	}

	private boolean antiAlias = true;

	public final boolean getHinting() {
		return this.hinting;
	}

	private boolean hinting = true;

	/**
	 * Bookmarks whose level is strictly below this value enter the outline.
	 */
	private int minOutlineLevel;

	public final int getMinOutlineLevel() {
		return this.minOutlineLevel;
	}

	/**
	 * Passed to OutlineBuilder and written as its expanded-level count.
	 */
	private int maxOutlineLevel;

	public final int getMaxOutlineLevel() {
		return this.maxOutlineLevel;
	}

	/**
	 * Outline level given to header links; zero or less adds none.
	 */
	private int bookmarkDepth;

	public final int getBookmarkDepth() {
		return this.bookmarkDepth;
	}

	private boolean embedFonts = true;

	public final boolean getEmbedFonts() {
		return this.embedFonts;
	}

	private int fontSize;

	public final int getFontSize() {
		return this.fontSize;
	}

	/**
	 * The only setter.
	 */
	public final void setFontSize(int value) {
		fontSize = value;
	}

	private int lineWidth;

	public final int getLineWidth() {
		return this.lineWidth;
	}

	private boolean useKerning = true;

	public final boolean getUseKerning() {
		return this.useKerning;
	}

	private boolean useLigatures = true;

	public final boolean getUseLigatures() {
		return this.useLigatures;
	}

	private boolean compressImages = true;

	public final boolean getCompressImages() {
		return this.compressImages;
	}

	private boolean flattenTransparency = true;

	public final boolean getFlattenTransparency() {
		return this.flattenTransparency;
	}

	private boolean optimizeFonts = true;

	public final boolean getOptimizeFonts() {
		return this.optimizeFonts;
	}

	private boolean writeTagged = true;

	public final boolean getWriteTagged() {
		return this.writeTagged;
	}

	private boolean hideHidden = false;

	public final boolean getHideHidden() {
		return this.hideHidden;
	}

	private boolean embedImages = true;

	public final boolean getEmbedImages() {
		return this.embedImages;
	}

	private boolean linkAnnotations = true;

	public final boolean getLinkAnnotations() {
		return this.linkAnnotations;
	}

	private byte[] fontData;

	public final byte[] getFontData() {
		return this.fontData;
	}

	private String fontName;

	public final String getFontName() {
		return this.fontName;
	}

	/**
	 * Name of the font used for the shared default glyph map.
	 */
	private String defaultFontName = "Arial";

	public final String getDefaultFontName() {
		return this.defaultFontName;
	}

	/**
	 * Values of this map, the color map and the size map are added to the default font's glyph map
	 * by ExportContext.setupFonts.
	 */
	private Dictionary2<String, String> styleMap = new Dictionary2<String, String>();

	public final Dictionary2<String, String> getStyleMap() {
		return this.styleMap;
	}

	private Dictionary2<String, String> colorMap = new Dictionary2<String, String>();

	public final Dictionary2<String, String> getColorMap() {
		return this.colorMap;
	}

	private Dictionary2<String, String> sizeMap = new Dictionary2<String, String>();

	public final Dictionary2<String, String> getSizeMap() {
		return this.sizeMap;
	}

	private Dictionary2<String, String> nameMap = new Dictionary2<String, String>();

	public final Dictionary2<String, String> getNameMap() {
		return this.nameMap;
	}

	private Dictionary2<String, String> idMap = new Dictionary2<String, String>();

	public final Dictionary2<String, String> getIdMap() {
		return this.idMap;
	}

	/**
	 * Starts at 95 and has no setter.
	 */
	private int jpegQuality = 95;
	public final int getJpegQuality() {
		return this.jpegQuality;
	}
}
