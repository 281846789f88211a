/*
 * Holds one paper size as a name, a width, a height, a numeric kind taken from PaperSizeType and a
 * landscape flag. Width, height and name can be changed through their setters only while the raw
 * kind is Custom. The kind and the landscape flag can be changed at any time, so a caller that
 * wants to edit the dimensions of a predefined size must set the kind to Custom first. Equality
 * and hashing use all five fields with the raw kind, while getKind and toString report any raw
 * kind above the last PaperSizeType constant as Custom.
 */
package com.belvovio.viewer.internal.c.a.i.internal.printing;

import com.belvovio.viewer.internal.core.render.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public class PaperSize {
    private int width;
    private int height;
    private String name;
    private int kind;

    boolean landscape;

    /**
     * Leaves kind at 0, which is Custom, so the dimension and name setters accept changes; the
     * three-argument constructor does the same.
     */
    public PaperSize() {
    }

    public PaperSize(String name, int width, int height) {
        this.width = width;
        this.height = height;
        this.name = name;
    }

    public PaperSize(String name, int width, int height, int kind, boolean landscape) {
        this.width = width;
        this.height = height;
        this.name = name;
        this.kind = kind;
        this.landscape = landscape;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        // Only a kind of Custom (0) accepts new dimensions; any other raw kind throws, including
        // undefined values such as 48.
        if (kind != PaperSizeType.Custom) {
            throw new ArgumentException();
        }

        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        if (kind != PaperSizeType.Custom) {
            throw new ArgumentException();
        }

        this.height = height;
    }

    public String getPaperName() {
        return name;
    }

    public void setPaperName(String name) {
        if (kind != PaperSizeType.Custom) {
            throw new ArgumentException();
        }

        this.name = name;
    }

    public int getKind() {
        // Raw kinds past 118 fall back to Custom: a raw kind of 256 reads as 0 here but stays 256
        // in getRawKind. Values in the table's gaps, or below 0, are returned unchanged.
        if (kind > PaperSizeType.PrcEnvelopeNumber10Rotated) {
            return PaperSizeType.Custom;
        }

        return kind;
    }

    public int getRawKind() {
        return kind;
    }

    /**
     * Accepts any value without a check, and so decides whether the width, height and name setters
     * will throw.
     */
    public void setRawKind(int rawKind) {
        this.kind = rawKind;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /**
     * Package-level twin of setRawKind, also unchecked.
     */
    void setKind(int kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        return StringHelper.format("[PaperSize {0} Kind={1} Height={2} Width={3}]", new Object[]{getPaperName(), getKind(), getHeight(), getWidth()});
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PaperSize papersize = (PaperSize) o;

        if (height != papersize.height) return false;
        if (landscape != papersize.landscape) return false;
        // Compares the raw kind, so raw kinds 200 and 300 are unequal even though getKind gives
        // Custom for both.
        if (kind != papersize.kind) return false;
        if (width != papersize.width) return false;
        if (name != null ? !name.equals(papersize.name) : papersize.name != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + kind;
        result = 31 * result + (landscape ? 1 : 0);
        return result;
    }

}
