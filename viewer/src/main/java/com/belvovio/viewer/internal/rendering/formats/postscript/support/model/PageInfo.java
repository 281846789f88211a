/*
 * A mutable page metadata record holding identity strings, four page boxes, rotation, size,
 * labels, flags and counters, plus a LayoutList. Most fields can only be written through setters;
 * only layout, the crop and media boxes, rotation, width and page number can be read back.
 * PageModel builds one in its constructor and exposes it through getPageInfo.
 */
package com.belvovio.viewer.internal.rendering.formats.postscript.support.model;

public class PageInfo {
    /**
     * Starts as an empty LayoutList, so getLayout returns null only if setLayout is later given
     * null.
     */
    private LayoutList layout = new LayoutList();
    private String uid;

    private String creator;

    private String producer;

    /**
     * Box arrays start null and hold boxed Double values, so elements can themselves be null, and
     * unboxing one would throw NullPointerException.
     */
    private Double[] cropBox;

    private Double[] mediaBox;

    private Double[] bleedBox;

    private Double[] trimBox;

    private double rotation;

    /**
     * Width and height are whole numbers and start at 0 until set.
     */
    private int width;

    private int height;

    private String label;

    private String lang;

    private String description;

    private String keywords;

    private boolean hidden;

    /**
     * pageIndex and pageNumber are separate fields; nothing here keeps one in step with the other.
     */
    private int pageIndex;

    private int depth;

    private int pageNumber;

    private String text;

    public final LayoutList getLayout() {
        return layout;
    }

    public final void setLayout(LayoutList value) {
        layout = value;
    }

    public final void setUid(String value) {
        this.uid = value;
    }

    public final void setCreator(String value) {
        this.creator = value;
    }

    public final void setProducer(String value) {
        this.producer = value;
    }

    /**
     * Returns the stored array itself, so changing its elements changes this record's crop box.
     */
    public final Double[] getCropBox() {
        return this.cropBox;
    }

    public final void setCropBox(Double[] value) {
        this.cropBox = value;
    }

    public final Double[] getMediaBox() {
        return this.mediaBox;
    }

    public final void setMediaBox(Double[] value) {
        this.mediaBox = value;
    }

    public final void setBleedBox(Double[] value) {
        this.bleedBox = value;
    }

    public final void setTrimBox(Double[] value) {
        this.trimBox = value;
    }

    public final double getRotation() {
        return this.rotation;
    }

    public final void setRotation(double value) {
        this.rotation = value;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    public final void setHeight(int value) {
        this.height = value;
    }

    public final void setLabel(String value) {
        this.label = value;
    }

    public final void setLang(String value) {
        this.lang = value;
    }

    public final void setDescription(String value) {
        this.description = value;
    }

    public final void setKeywords(String value) {
        this.keywords = value;
    }

    public final void setHidden(boolean value) {
        this.hidden = value;
    }

    public final void setPageIndex(int value) {
        this.pageIndex = value;
    }

    public final void setDepth(int value) {
        this.depth = value;
    }

    public final int getPageNumber() {
        return pageNumber;
    }

    public final void setPageNumber(int value) {
        this.pageNumber = value;
    }

    public final void setText(String value) {
        this.text = value;
    }
}
