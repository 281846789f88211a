/*
 * Mutable set of save and render settings, read by DocumentSaver, ReferenceCollector and
 * TreeBuilder through the thread's RenderContext2. The constructor fixes the defaults, and several
 * predicates combine rotationAngle, layoutMode, singlePageFit and reversed instead of reading a
 * single flag.
 */
package com.belvovio.viewer.internal.page;

import com.belvovio.viewer.internal.drawing10.FloatRectangle;

import java.util.LinkedList;
import java.util.Map;

public class SaveOptions
{
	private int layoutMode;
	private boolean compact;
	private boolean renderAnnotations;
	private boolean embedFonts;
	/**
	 * Null by default; while it is null, page rendering failures are wrapped and rethrown instead
	 * of being handed to a handler.
	 */
	private ErrorHandler errorHandler;
	private boolean grayscale;
	private float dpiScale;
	private boolean antialias;
	private boolean smoothing;
	private boolean cropping;
	private boolean watermark;
	private boolean debug;
	private int rotationAngle;
	private boolean transparent;
	private float margin;
	private boolean centered;
	private boolean singlePageFit;
	private boolean reversed;
	private boolean skipEmpty;
	/**
	 * Per-page resource rectangles; when set, DocumentSaver gives these to the sink and
	 * ReferenceCollector stops collecting its own.
	 */
	private Map<Integer, LinkedList<FloatRectangle>> resourceMap;
	private float lineSpacing;
	/**
	 * Public, and left null by the constructor.
	 */
	public String fileName;
	private boolean autoScale;
	private boolean legacy;

	public int getLayoutMode() {
		return this.layoutMode;
	}

	public void setLayoutMode(final int value) {
		this.layoutMode = value;
	}

	public boolean isCompact() {
		return this.compact;
	}

	public boolean isRenderAnnotations() {
		return this.renderAnnotations;
	}

	public void setRenderAnnotations(final boolean value) {
		this.renderAnnotations = value;
	}

	public boolean isEmbedFonts() {
		return this.embedFonts;
	}

	public void setEmbedFonts(final boolean embedFonts) {
		this.embedFonts = embedFonts;
	}

	/**
	 * Typed as Object; DocumentSaver casts a non-null value to ErrorHandler.
	 */
	public Object getErrorHandler() {
		return this.errorHandler;
	}

	public boolean isGrayscale() {
		return this.grayscale;
	}

	public float getDpiScale() {
		return this.dpiScale;
	}

	public boolean isAntialias() {
		return this.antialias;
	}

	public void setAntialias(final boolean value) {
		this.antialias = value;
	}

	public boolean isSmoothing() {
		return this.smoothing;
	}

	public boolean isCropping() {
		return this.cropping;
	}

	public void setCropping(final boolean value) {
		this.cropping = value;
	}

	public boolean isWatermark() {
		return this.watermark;
	}

	public boolean isDebug() {
		return this.debug;
	}

	public int getRotationAngle() {
		return this.rotationAngle;
	}

	public void setRotationAngle(final int value) {
		this.rotationAngle = value;
	}

	public boolean isTransparent() {
		return this.transparent;
	}

	public float getMargin() {
		return this.margin;
	}

	public boolean isCentered() {
		return this.centered;
	}

	/**
	 * Example: rotationAngle 1, layoutMode 0 and singlePageFit true give true; any other rotation
	 * or layout gives false.
	 */
	public boolean isSinglePageFit() {
		return this.getRotationAngle() == 1 && this.singlePageFit && this.layoutMode == 0;
	}

	public boolean isReversed() {
		return this.reversed;
	}

	public void setReversed(final boolean reversed) {
		this.reversed = reversed;
	}

	public float getLineSpacing() {
		return this.lineSpacing;
	}

	public void setLineSpacing(final float lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	public String getFileName() {
		return this.fileName;
	}

	public boolean isAutoScale() {
		return this.autoScale;
	}

	/**
	 * Same test as isSinglePageFit without the singlePageFit flag, so it can be true where that
	 * one is false.
	 */
	public boolean isFirstPageOnly() {
		return this.layoutMode == 0 && this.rotationAngle == 1;
	}

	/**
	 * False only when rotationAngle is 1, layoutMode is 0 and reversed is true; with the defaults
	 * (rotation 0) it returns true.
	 */
	public boolean needsFullRender() {
		return this.getRotationAngle() != 1 || this.getLayoutMode() != 0 || !this.isReversed();
	}

	public boolean isLegacy() {
		return this.legacy;
	}

	/**
	 * Fields not assigned here, such as grayscale, antialias and autoScale, keep Java's false
	 * default.
	 */
	public SaveOptions() {
		this.layoutMode = 0;
		this.compact = false;
		this.renderAnnotations = false;
		// True by default, so DocumentSaver renders pages through renderPage with retries rather
		// than through TreeBuilder.
		this.embedFonts = true;
		this.errorHandler = null;
		this.dpiScale = 1.5f;
		this.smoothing = true;
		this.cropping = false;
		this.watermark = false;
		this.debug = false;
		this.rotationAngle = 0;
		this.transparent = false;
		this.margin = 0.0f;
		this.centered = false;
		this.singlePageFit = false;
		this.reversed = false;
		this.skipEmpty = false;
		this.legacy = false;
		this.setLineSpacing(0.25f);
	}

	public boolean isSkipEmpty() {
		return this.skipEmpty;
	}

	public Map<Integer, LinkedList<FloatRectangle>> getResourceMap() {
		return this.resourceMap;
	}
}
