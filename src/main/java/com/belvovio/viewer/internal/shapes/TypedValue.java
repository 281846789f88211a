/*
 * Wraps at most one ShapeItem, whose class is chosen by a kind code from 0 to 3, where 0 means no
 * item. setKind replaces the item with a fresh one bound to this wrapper. copyFrom, the comparison
 * and the typed accessors all branch on getKind. getArgument reaches the workbook through the
 * ShapeFormat4 given to the constructor.
 */
package com.belvovio.viewer.internal.shapes;

public class TypedValue {
    ShapeItem value;
    ShapeFormat4 context;

    void copyFrom(TypedValue dst, ArgbPacker s) {
        // Matching the kind first creates a fresh item of the right class when kinds differ, and
        // the content of dst's item is then copied into it. When kinds already match, the existing
        // item is reused.
        setKind(dst.getKind());
        if (value != null)
            value.copyFrom(dst.value, s);
    }

    boolean isEqualTo(TypedValue other) {
        if (getKind() != other.getKind())
            return false;
        // Reaching this point with a null value means both kinds are 0, which counts as equal.
        if (value == null)
            return true;
        return value.isEqualTo(other.value);
    }

    int getKind() {
        if (value == null)
            return 0;
        return value.getKind();
    }

    void setKind(int kind) {
        // An unchanged kind keeps the current item. A kind outside 0 to 3 also leaves the item
        // unchanged.
        if (kind == getKind())
            return;
        switch (kind) {
            case 0:
                value = null;
                break;
            case 1:
                value = new Element5(this);
                break;
            case 2:
                value = new TypeTwoItem(this);
                break;
            case 3:
                value = new TextFieldShape(this);
                break;
        }
    }

    Element5 asTypeOne() {
        // Each typed accessor returns null unless the kind matches, so callers need not cast.
        if (getKind() == 1)
            return (Element5) value;
        return null;
    }

    TypeTwoItem asTypeTwo() {
        if (getKind() == 2)
            return (TypeTwoItem) value;
        return null;
    }

    TextFieldShape asTypeThree() {
        if (getKind() == 3)
            return (TextFieldShape) value;
        return null;
    }

    Workbook2 getArgument() {
        return context.getWorkbook();
    }

    TypedValue(ShapeFormat4 owner) {
        context = owner;
        value = null;
    }

    public double getDoubleValue() {
        // Kind 0 reads as 0.
        if (value != null)
            return value.getDoubleValue();
        return 0;
    }
}
