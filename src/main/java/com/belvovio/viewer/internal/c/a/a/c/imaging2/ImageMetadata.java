/*
 * Mutable holder for image metadata, set field by field: format and layout ids, name, title,
 * caption, label, level, color and alpha tables, and stride.
 */
package com.belvovio.viewer.internal.c.a.a.c.imaging2;

import com.belvovio.viewer.internal.c.a.a.c.misc.Guid2;

public final class ImageMetadata implements Cloneable {
    private Guid2 formatGuid = new Guid2();
    private String name;
    private String title;
    private int level;
    private String label;
    private Guid2 layoutGuid = new Guid2();
    private String caption;
    private byte[][] colorTable;
    private byte[][] alphaTable;
    private int stride;

    /**
     * Returns the stored Guid2 itself, not a copy.
     */
    public Guid2 getFormatGuid() {
        return formatGuid;
    }

    /**
     * The argument is the source: its value is written into the stored format id, so after
     * copyFormatTo(g), getFormatGuid() holds g's value.
     */
    public void copyFormatTo(Guid2 storage) {
        storage.copyTo(formatGuid);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Guid2 getLayoutGuid() {
        return layoutGuid;
    }

    /**
     * As with copyFormatTo, the argument's value is written into the stored layout id.
     */
    public void copyLayoutTo(Guid2 storage) {
        storage.copyTo(layoutGuid);
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * Stores the array reference as given, so later edits the caller makes to it are visible here.
     */
    public void setColorTable(byte[][] colorTable) {
        this.colorTable = colorTable;
    }

    public void setAlphaTable(byte[][] alphaTable) {
        this.alphaTable = alphaTable;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }
}
