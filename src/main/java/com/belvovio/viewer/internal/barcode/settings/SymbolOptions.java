/*
 * Collects barcode symbol options: data mode, scale level, inversion, layout sizes, margins,
 * metadata text, timestamp, charset, quiet zone, fill mode, border and shadow. Most fields have
 * plain getters and setters. Columns, rows, width, height, capacity, border and shadow have only
 * getters, so they keep their field defaults (0, false or `NONE`). `computeHash` reads every
 * field, including the nullable metadata, so it throws until caption, timestamp, author and
 * subject are all set. `toString` reports only columns, rows, aspect ratio, mode and level.
 */
package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.vendor.barcode.core.BarcodeException;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.BooleanHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SingleHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

import java.nio.charset.Charset;
import java.util.Date;

public class SymbolOptions {
    /**
     * Defaults to `AUTO`; changeable through `setMode`.
     */
    private DataMode mode = DataMode.AUTO;
    /**
     * Defaults to `LEVEL_0`.
     */
    private Scale2 level = Scale2.LEVEL_0;
    private boolean inverted;
    private int columns;
    private int rows;
    private int leftMargin;
    private int topMargin;
    /**
     * Set to -1 by the constructor, unlike the left and top margins, which start at 0.
     */
    private int bottomMargin;
    /**
     * Caption, timestamp, author and subject start null and must be set before `computeHash` is
     * called.
     */
    private String caption;
    private Date timestamp;
    private String author;
    private String subject;
    private int width;
    private int height;
    /**
     * Uses the platform default charset at construction. A null set later is hashed as 0.
     */
    private Charset charset = Charset.defaultCharset();
    private int quietZone;
    private int capacity;
    private FillMode fillMode = FillMode.AUTO;
    private boolean hasBorder;
    private ExtensionMode shadow = ExtensionMode.NONE;

    /**
     * The only explicit setup is the bottom margin of -1. Everything else keeps its declared
     * default.
     */
    SymbolOptions() {
        this.setBottomMargin(-1);
    }

    public DataMode getMode() {
        return this.mode;
    }

    public void setMode(DataMode value) {
        this.mode = value;
    }

    public Scale2 getLevel() {
        return this.level;
    }

    public void setLevel(Scale2 value) {
        this.level = value;
    }

    public boolean isInverted() {
        return this.inverted;
    }

    public void setInverted(boolean value) {
        this.inverted = value;
    }

    public int getColumns() {
        return this.columns;
    }

    public int getRows() {
        return this.rows;
    }

    /**
     * Starts at 0, a value the setter itself would reject.
     */
    private float aspectRatio;

    public float getAspectRatio() {
        return this.aspectRatio;
    }

    /**
     * Throws `BarcodeException` rather than `IllegalArgumentException` for zero or negative input;
     * the old ratio stays.
     */
    public void setAspectRatio(float value) {
        if (value <= 0) {
            throw new BarcodeException("AspectRatio could not be less or equal to zero.");
        }

        this.aspectRatio = value;
    }

    public int getLeftMargin() {
        return this.leftMargin;
    }

    public void setLeftMargin(int value) {
        this.leftMargin = value;
    }

    public int getTopMargin() {
        return this.topMargin;
    }

    public void setTopMargin(int value) {
        this.topMargin = value;
    }

    public int getBottomMargin() {
        return this.bottomMargin;
    }

    public void setBottomMargin(int value) {
        this.bottomMargin = value;
    }

    public String getCaption() {
        return this.caption;
    }

    public void setCaption(String value) {
        this.caption = value;
    }

    public Date getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(Date value) {
        this.timestamp = value;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String value) {
        this.author = value;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setSubject(String value) {
        this.subject = value;
    }

    /**
     * No setter exists, so width and height both read 0.
     */
    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public Charset getCharset() {
        return this.charset;
    }

    public void setCharset(Charset value) {
        this.charset = value;
    }

    public int getQuietZone() {
        return this.quietZone;
    }

    public void setQuietZone(int value) {
        this.quietZone = value;
    }

    /**
     * No setter exists, so capacity reads 0.
     */
    public int getCapacity() {
        return this.capacity;
    }

    public FillMode getFillMode() {
        return this.fillMode;
    }

    public void setFillMode(FillMode value) {
        this.fillMode = value;
    }

    /**
     * Always false, since nothing in this class assigns it.
     */
    public boolean hasBorder() {
        return this.hasBorder;
    }

    public ExtensionMode getShadow() {
        return this.shadow;
    }

    @Override
    public String toString() {
        // Ints, float and enums are boxed through `CharFactory` before formatting. For example,
        // defaults plus an aspect ratio of 1 yield "Col: 0; Row: 0; 1; AUTO; LEVEL_0", assuming
        // enums box to their names.
        return StringUtils.format("Col: {0}; Row: {1}; {2}; {3}; {4}", new Object[]{CharFactory.boxInt(this.getColumns()), CharFactory.boxInt(this.getRows()), CharFactory.boxFloat(this.getAspectRatio()), CharFactory.boxEnum(this.getMode()), CharFactory.boxEnum(this.getLevel())});
    }

    /**
     * Folds every field in a fixed order, with height before width. A null caption, timestamp,
     * author or subject throws a `NullPointerException`; only the charset has a null guard.
     */
    int computeHash() {
        int hashCode = -907737842;
        hashCode = hashCode * -1521134295 + this.getMode().hashCode();
        hashCode = hashCode * -1521134295 + this.getLevel().hashCode();
        hashCode = hashCode * -1521134295 + BooleanHelper.hashBoolean(this.isInverted());
        hashCode = hashCode * -1521134295 + Int32Utils.identity(this.getColumns());
        hashCode = hashCode * -1521134295 + Int32Utils.identity(this.getRows());
        hashCode = hashCode * -1521134295 + SingleHelper.computeHash(this.getAspectRatio());
        hashCode = hashCode * -1521134295 + Int32Utils.identity(this.getLeftMargin());
        hashCode = hashCode * -1521134295 + Int32Utils.identity(this.getTopMargin());
        hashCode = hashCode * -1521134295 + Int32Utils.identity(this.getBottomMargin());
        hashCode = hashCode * -1521134295 + this.getCaption().hashCode();
        hashCode = hashCode * -1521134295 + this.getTimestamp().hashCode();
        hashCode = hashCode * -1521134295 + this.getAuthor().hashCode();
        hashCode = hashCode * -1521134295 + this.getSubject().hashCode();
        hashCode = hashCode * -1521134295 + Int32Utils.identity(this.getHeight());
        hashCode = hashCode * -1521134295 + Int32Utils.identity(this.getWidth());
        hashCode = hashCode * -1521134295 + Int32Utils.identity(this.getQuietZone());
        hashCode = hashCode * -1521134295 + Int32Utils.identity(this.getCapacity());
        hashCode = hashCode * -1521134295 + BooleanHelper.hashBoolean(this.hasBorder());
        hashCode = hashCode * -1521134295 + this.getShadow().hashCode();
        return hashCode * -1521134295 + (this.getCharset() == null ? 0 : this.getCharset().hashCode());
    }
}
