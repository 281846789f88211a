/*
 * Holds a flat set of export values (an id, file name, path and password strings, a unit code,
 * scale, flags, edge and size numbers, author, title and subject text, a page limit and four
 * element objects), each stored and returned through its own final accessor. No setter validates
 * or links fields, so any value, null or negative, is kept exactly as given and read back
 * unchanged. The constructor fills the defaults; fields it skips start at the Java defaults, zero
 * for fileId and null for the strings and the element objects.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.AutoFilter;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionList2;
import com.belvovio.viewer.internal.c.a.s.c.elements.SortStateElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.TableColumns;
import com.belvovio.viewer.internal.c.a.s.c.elements.TableDefinition;
import com.belvovio.viewer.internal.c.a.s.c.elements.TableStyleInfo;

/**
 * Every accessor here is final, so a subclass can add members but cannot change how these fields
 * are read or written.
 */
class ExportSettings extends TransitionConverterBase {
    private long fileId;
    private String fileName;
    private String filePath;
    private String password;
    /**
     * An int, unlike the long numeric fields; it starts at TableDefinition.DEFAULT_TABLE_TYPE
     * rather than zero, so a fresh instance already carries that code.
     */
    private int unit;
    /**
     * Starts at 1, not zero, so a fresh instance carries a scale of one unless setScale is called.
     */
    private long scale;
    private boolean grayscale;
    private boolean embedFonts;
    private long offset;
    /**
     * Starts true; it is the only flag the constructor sets to true.
     */
    private boolean autoRotate;
    private boolean crop;
    /**
     * The six edge and size fields start at 4294967295, as does pageLimit; that value exceeds
     * Integer.MAX_VALUE, so it only fits because the fields are long, and a caller testing for it
     * must compare against the same long literal.
     */
    private long left;
    private long top;
    private long right;
    private long bottom;
    private long width;
    private long height;
    private String author;
    private String title;
    private String subject;
    private long pageLimit;
    /**
     * Holds an AutoFilter element; like the other four element fields it stays null until its
     * setter runs.
     */
    private AutoFilter header;
    private SortStateElement footer;
    private TableColumns border;
    private TableStyleInfo background;
    private ExtensionList2 compression;

    /**
     * Assigns the defaults in a fixed list; grayscale, embedFonts and crop are set to false and
     * offset to zero explicitly, matching what Java would give them anyway.
     */
    public ExportSettings() {
        this.unit = TableDefinition.DEFAULT_TABLE_TYPE;
        this.scale = 1L;
        this.grayscale = false;
        this.embedFonts = false;
        this.offset = 0L;
        this.autoRotate = true;
        this.crop = false;
        this.left = 4294967295L;
        this.top = 4294967295L;
        this.right = 4294967295L;
        this.bottom = 4294967295L;
        this.width = 4294967295L;
        this.height = 4294967295L;
        this.pageLimit = 4294967295L;
    }

    public final long getFileId() {
        return this.fileId;
    }

    /**
     * Stores the value as given, with no range check; the same holds for every setter below.
     */
    public final void setFileId(long value) {
        this.fileId = value;
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final void setFileName(String value) {
        this.fileName = value;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final void setFilePath(String value) {
        this.filePath = value;
    }

    public final String getPassword() {
        return this.password;
    }

    public final void setPassword(String value) {
        // Keeps the caller's String reference; getPassword returns that same reference.
        this.password = value;
    }

    public final int getUnit() {
        return this.unit;
    }

    public final void setUnit(int value) {
        this.unit = value;
    }

    public final long getScale() {
        return this.scale;
    }

    public final void setScale(long value) {
        this.scale = value;
    }

    public final boolean isGrayscale() {
        return this.grayscale;
    }

    public final void setGrayscale(boolean value) {
        this.grayscale = value;
    }

    public final boolean isEmbedFonts() {
        return this.embedFonts;
    }

    public final void setEmbedFonts(boolean value) {
        this.embedFonts = value;
    }

    public final long getOffset() {
        return this.offset;
    }

    public final void setOffset(long value) {
        this.offset = value;
    }

    public final boolean isAutoRotate() {
        return this.autoRotate;
    }

    public final void setAutoRotate(boolean value) {
        this.autoRotate = value;
    }

    public final boolean isCrop() {
        return this.crop;
    }

    public final void setCrop(boolean value) {
        this.crop = value;
    }

    public final long getLeft() {
        return this.left;
    }

    public final void setLeft(long value) {
        this.left = value;
    }

    public final long getTop() {
        return this.top;
    }

    public final void setTop(long value) {
        this.top = value;
    }

    public final long getRight() {
        return this.right;
    }

    public final void setRight(long value) {
        this.right = value;
    }

    public final long getBottom() {
        return this.bottom;
    }

    public final void setBottom(long value) {
        this.bottom = value;
    }

    public final long getWidth() {
        return this.width;
    }

    public final void setWidth(long value) {
        this.width = value;
    }

    public final long getHeight() {
        return this.height;
    }

    public final void setHeight(long value) {
        this.height = value;
    }

    public final String getAuthor() {
        return this.author;
    }

    public final void setAuthor(String value) {
        this.author = value;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String value) {
        this.title = value;
    }

    public final String getSubject() {
        return this.subject;
    }

    public final void setSubject(String value) {
        this.subject = value;
    }

    public final long getPageLimit() {
        return this.pageLimit;
    }

    public final void setPageLimit(long value) {
        this.pageLimit = value;
    }

    /**
     * Returns the stored reference itself, not a copy.
     */
    public final AutoFilter getHeader() {
        return this.header;
    }

    public final void setHeader(AutoFilter value) {
        this.header = value;
    }

    public final SortStateElement getFooter() {
        return this.footer;
    }

    public final void setFooter(SortStateElement value) {
        this.footer = value;
    }

    public final void setBorder(TableColumns value) {
        this.border = value;
    }

    public final TableStyleInfo getBackground() {
        return this.background;
    }

    public final void setBackground(TableStyleInfo value) {
        this.background = value;
    }

    public final ExtensionList2 getCompression() {
        return this.compression;
    }

    public final void setCompression(ExtensionList2 value) {
        this.compression = value;
    }
}
