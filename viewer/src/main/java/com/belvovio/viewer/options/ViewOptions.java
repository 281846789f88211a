package com.belvovio.viewer.options;

import com.belvovio.viewer.domain.documents.converting.tohtml.utils.IDocumentSavingCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The options of a rendering: watermark, page rotations, and the options every kind of output shares.
 */
public abstract class ViewOptions extends BaseViewOptions {
    private Watermark watermark;
    private IDocumentSavingCallback documentSavingCallback;
    private final Map<Integer, Rotation> pageRotations = new HashMap<>();

    /**
     * Creates the options with their defaults.
     */
    protected ViewOptions() {
    }

    /**
     * Rotates a page of the output. Page numbers start at 1.
     */
    public void rotatePage(int pageNumber, Rotation rotation) {
        if (pageNumber < 1) {
            throw new IllegalArgumentException("pageNumber must be 1 or more.");
        }
        if (rotation == null) {
            throw new IllegalArgumentException("rotation");
        }
        this.pageRotations.put(pageNumber, rotation);
    }

    /**
     * Gets the rotations of pages, by page number. The map can be changed.
     */
    public Map<Integer, Rotation> getPageRotations() {
        return this.pageRotations;
    }

    /**
     * Tells whether any page is rotated.
     */
    public boolean hasPageRotations() {
        return !this.pageRotations.isEmpty();
    }

    /**
     * Gets the watermark drawn on every page; null draws none.
     */
    public Watermark getWatermark() {
        return this.watermark;
    }

    /**
     * Sets the watermark drawn on every page; null draws none.
     */
    public void setWatermark(Watermark watermark) {
        this.watermark = watermark;
    }

    /**
     * Gets the callback told about saving the rendered document; null for none.
     */
    public IDocumentSavingCallback getDocumentSavingCallback() {
        return this.documentSavingCallback;
    }

    /**
     * Sets the callback told about saving the rendered document; null for none.
     */
    public void setDocumentSavingCallback(IDocumentSavingCallback documentSavingCallback) {
        this.documentSavingCallback = documentSavingCallback;
    }
}
