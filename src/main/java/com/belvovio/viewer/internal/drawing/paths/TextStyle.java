/*
 * Describes a text style by a box, an underline flag, a font family, a kind, a weight and an
 * index, with value equality over all six fields. The font-name constructor sets kind and weight
 * to 0 and index to -1. The index constructor sets kind 1, weight 7 and underline true and leaves
 * family null, and create builds on it, then overrides weight and index.
 */
package com.belvovio.viewer.internal.drawing.paths;

import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BooleanUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.binary.UrlUtils;

public class TextStyle {
    private final RectF box;

    protected boolean matches(TextStyle other) {
        // Family is compared through StringHelper.areEqual and the box through RectF.equals; the
        // other four fields use plain equality.
        return this.box.equals(other.box) && BooleanUtils.equals(this.underline, other.underline) && StringHelper.areEqual(this.family, other.family) && this.kind == other.kind && this.weight == other.weight && index == other.index;

    }

    /**
     * Two nulls or the same reference are equal, exactly one null is not, and otherwise equals
     * decides.
     */
    public static boolean areEqual(TextStyle x, TextStyle y) {
        if (x == y) {
            return true;
        }

        if ((x == null) || (y == null)) {
            return false;
        }

        return x.equals(y);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;

        if (obj instanceof TextStyle) {
            return this.matches((TextStyle) obj);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines the same six fields as matches with the multiplier 397, so styles that are
        // equal under equals hash alike; a null family contributes 0.
        int hashCode = this.box.hashCode();
        hashCode = (hashCode * 397) ^ BooleanUtils.getHashCode(this.underline);
        hashCode = (hashCode * 397) ^ ((this.family != null) ? this.family.hashCode() : 0);
        hashCode = (hashCode * 397) ^ this.kind;
        hashCode = (hashCode * 397) ^ this.weight;
        return (hashCode * 397) ^ this.index;
    }

    private boolean underline;
    private String family;
    private int kind;
    private int weight;

    /**
     * Index of style.
     */
    private int index;

    public TextStyle(RectF box, String fontName) {
        this.box = RectF.zero.copy();

        box.copyTo(this.box);

        // A marked font name has its first character stripped
        if (UrlUtils.hasFragment(fontName)) {
            this.underline = true;
            this.family = StringHelper.substring(fontName, 1);
        } else {
            this.underline = false;
            this.family = fontName;
        }

        this.kind = 0;
        this.weight = 0;
        index = -1;
    }

    public static TextStyle create(RectF rect, int weight) {
        // Starts from the index constructor with index 0, then sets the weight and puts the index
        // back to -1; family stays null.
        TextStyle result = new TextStyle(rect, 0);
        result.kind = 1;
        result.weight = weight;
        result.underline = true;

        result.index = -1;
        return result;
    }

    /**
     * Create text style with the given index
     *
     * @param box   Bounding.
     * @param index Index of style.
     */
    public TextStyle(RectF box, int index) {
        this.box = RectF.zero.copy();
        kind = 1;
        weight = 7;

        box.copyTo(this.box);
        underline = true;
        this.index = index;
    }

    public RectF getBox() {
        return this.box;
    }

    public boolean getUnderline() {
        return this.underline;
    }

    public String getFamily() {
        return this.family;
    }

    public int getKind() {
        return this.kind;
    }

    public int getWeight() {
        return this.weight;
    }

    public int getIndex() {
        return index;
    }
}
