/*
 * Keeps a shape's settings as integer-keyed entries in a property store, alongside separately held
 * fill, line, layout, border and shadow objects. Every new store is pointed at one shared
 * default-values object built in the static initializer. The typed getters and setters each use a
 * fixed key, such as 16–19 for height, vertical position, width and horizontal position. copy()
 * duplicates all held objects, and isEmpty checks the store and every object field together.
 */
package com.belvovio.viewer.internal.layout7;

final class ShapeProperties5 extends PropertyHolder implements Cloneable {

    private IndexedList2 propertyStore = new PropertyCollection2();
    private static HierarchicalStyle defaultPropertyValues;
    private ChartElement2 fillFormat;
    private WidthHolder lineFormat;
    private CloneableItemList layoutOptions;
    private CellProperties border;
    private Shape3dModel shadow;

    static {
        // Created once at class load and handed to every new instance's store by the constructor.
        defaultPropertyValues = new CloneableValue(DefaultDocumentProperties.getInstance());
    }

    ShapeProperties5() {
        propertyStore.setFormat(defaultPropertyValues);
    }

    /**
     * Object.clone shares every reference field, so each non-null one is replaced: the store by
     * its reverse() result, the held objects by copy or deepCopy, and the inherited map by
     * getMapCopy. Null fields stay null.
     */
    final ShapeProperties5 copy() {
        ShapeProperties5 result = (ShapeProperties5) this.memberwiseClone();
        if (propertyStore != null) {
            result.propertyStore = propertyStore.reverse();
        }

        if (lineFormat != null) {
            result.lineFormat = lineFormat.copy();
        }

        if (layoutOptions != null) {
            result.layoutOptions = layoutOptions.deepCopy();
        }

        if (fillFormat != null) {
            result.fillFormat = fillFormat.copy();
        }

        if (border != null) {
            result.border = border.deepCopy();
        }

        if (shadow != null) {
            result.shadow = shadow.copy();
        }

        if (hasMap()) {
            result.setItems(getMapCopy());
        }

        return result;
    }

    /**
     * Copies no entries itself; it wraps the other instance's store and sets that as this store's
     * format, in place of the shared defaults.
     */
    final void copyPropertiesFrom(ShapeProperties5 other) {
        propertyStore.setFormat(new CloneableValue(other.propertyStore));
    }

    private void setProperty(int key, Object value) {
        propertyStore.setItem(key, value);
    }

    private Object getProperty(int key) {
        return propertyStore.getItem(key);
    }

    /**
     * Goes through peekItem and returns the Object uncast, unlike the typed getters.
     */
    final Object getRawProperty(int key) {
        return propertyStore.peekItem(key);
    }

    final boolean hasProperty(int key) {
        return propertyStore.hasItem(key);
    }

    // Removes the entry with the given key.
    final void clearFlag(int key) {
        propertyStore.remove(key);
    }

    /**
     * Creates an empty list on first call, so from then on isEmpty returns false.
     */
    final CloneableItemList getLayoutOptions() {
        if (layoutOptions == null) {
            layoutOptions = new CloneableItemList();
        }

        return layoutOptions;
    }

    final void setLayoutOptions(CloneableItemList value) {
        layoutOptions = value;
    }

    /**
     * Creates an EmptyHandler on first call, which likewise makes isEmpty return false afterwards.
     */
    final ChartElement2 getFillFormat() {
        if (fillFormat == null) {
            fillFormat = new EmptyHandler();
        }

        return fillFormat;
    }

    final void setFillFormat(ChartElement2 value) {
        fillFormat = value;
    }

    final CellProperties getBorder() {
        return border;
    }

    final void setBorder(CellProperties value) {
        border = value;
    }

    final Shape3dModel getShadow() {
        return shadow;
    }

    final void setShadow(Shape3dModel value) {
        shadow = value;
    }

    /**
     * True when any size or position key has an entry: 16 (height), 17 (vertical), 18 (width) or
     * 19 (horizontal).
     */
    final boolean hasPositionProperties() {
        return hasProperty(16) || hasProperty(17) || hasProperty(18) || hasProperty(19);
    }

    /**
     * The typed getters cast getProperty's result. A null result makes unboxing throw
     * NullPointerException, and a value of another type throws ClassCastException.
     */
    final int getHorizontalPosition() {
        return ((Integer) getProperty(19));
    }

    final void setHorizontalPosition(int value) {
        setProperty(19, value);
    }

    final int getVerticalPosition() {
        return ((Integer) getProperty(17));
    }

    final void setVerticalPosition(int value) {
        setProperty(17, value);
    }

    final int getWidthValue() {
        return ((Integer) getProperty(18));
    }

    final void setWidthValue(int value) {
        setProperty(18, value);
    }

    final int getHeightValue() {
        return ((Integer) getProperty(16));
    }

    final void setHeightValue(int value) {
        setProperty(16, value);
    }

    final int getZIndex() {
        return ((Integer) getProperty(0));
    }

    final void setZIndex(int value) {
        setProperty(0, value);
    }

    final boolean isVisible() {
        return ((Boolean) getProperty(1));
    }

    final void setVisible(boolean value) {
        setProperty(1, value);
    }

    final void setLocked(boolean value) {
        setProperty(15, value);
    }

    final void setFlipHorizontal(boolean value) {
        setProperty(5, value);
    }

    final void setFlipVertical(boolean value) {
        setProperty(6, value);
    }

    final int getRotation() {
        return ((Integer) getProperty(11));
    }

    final void setRotation(int value) {
        setProperty(11, value);
    }

    final int getLineWidth() {
        return ((Integer) getProperty(3));
    }

    /**
     * Values of zero or below are stored as 1; for example, -5 and 0 both become 1, and positive
     * values are kept unchanged.
     */
    final void setLineWidth(int value) {
        if (value <= 0)
            value = 1;

        setProperty(3, value);
    }

    final Angle getWrapStyle() {
        return ((Angle) getProperty(8));
    }

    final void setWrapStyle(Angle value) {
        setProperty(8, value);
    }

    final boolean isHidden() {
        return ((Boolean) getProperty(9));
    }

    // Stores the given value.
    final void setHidden(boolean value) {
        setProperty(9, value);
    }

    final int getOpacity() {
        return ((Integer) getProperty(4));
    }

    final void setOpacity(int value) {
        setProperty(4, value);
    }

    final int getSpacing() {
        return ((Integer) getProperty(10));
    }

    final void setSpacing(int value) {
        setProperty(10, value);
    }

    final boolean isSelected() {
        return ((Boolean) getProperty(2));
    }

    final void setSelected(boolean value) {
        setProperty(2, value);
    }

    final boolean isBehindText() {
        return ((Boolean) getProperty(7));
    }

    final void setBehindText(boolean value) {
        setProperty(7, value);
    }

    final int getMarginLeft() {
        return ((Integer) getProperty(13));
    }

    final void setMarginLeft(int value) {
        setProperty(13, value);
    }

    final int getMarginTop() {
        return ((Integer) getProperty(12));
    }

    final void setMarginTop(int value) {
        setProperty(12, value);
    }

    final int getMarginRight() {
        return ((Integer) getProperty(14));
    }

    final void setMarginRight(int value) {
        setProperty(14, value);
    }

    /**
     * True only when the store has no entries, its copy() result is null, no key from 16 to 19 is
     * set and every held object field is still null.
     */
    final boolean isEmpty() {
        return propertyStore.getCount() == 0 && propertyStore.copy() == null && fillFormat == null &&
                lineFormat == null && !hasPositionProperties() && layoutOptions == null &&
                border == null && shadow == null;
    }

    private Object memberwiseClone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException exc) {
            throw new IllegalStateException(exc);
        }
    }
}
