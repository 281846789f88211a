/*
 * Mutable record of one style: numeric id, name, UI name, basedOn name, hidden flag, and paragraph
 * and run property sets, on top of the PropertyHolder items. copy produces a field-by-field clone
 * whose items are set from getMapCopy.
 */
package com.belvovio.viewer.internal.layout7;

final class StyleDefinition extends PropertyHolder implements Cloneable {
    private int styleId;
    private boolean hidden;
    private String name;
    private String basedOn;
    private String uiName;
    private PropertySet2 pPr;
    private PropertySet2 rPr;

    final StyleDefinition copy() {
        // Object.clone copies fields, so the clone shares the same PropertySet2 objects for pPr
        // and rPr; only the items are replaced afterwards.
        StyleDefinition clone = (StyleDefinition) memberwiseClone();
        clone.setItems(getMapCopy());

        return clone;
    }

    /**
     * Leaves styleId at 0 and every reference null.
     */
    StyleDefinition() {
    }

    StyleDefinition(int styleId, String name) {
        this.styleId = styleId;
        this.name = name;
    }

    final String getUiName() {
        return uiName;
    }

    final void setUiName(String value) {
        uiName = value;
    }

    final String getName() {
        return name;
    }

    final void setName(String value) {
        name = value;
    }

    final String getBasedOn() {
        return basedOn;
    }

    final void setBasedOn(String value) {
        basedOn = value;
    }

    final boolean isHidden() {
        return hidden;
    }

    final void setHidden(boolean value) {
        hidden = value;
    }

    final int getStyleId() {
        return styleId;
    }

    final void setStyleId(int value) {
        styleId = value;
    }

    final PropertySet2 getPPr() {
        return pPr;
    }

    final void setPPr(PropertySet2 value) {
        pPr = value;
    }

    final PropertySet2 getRPr() {
        return rPr;
    }

    final void setRPr(PropertySet2 value) {
        rPr = value;
    }

    private Object memberwiseClone() {
        try {
            // The checked exception is rethrown as an unchecked one so that copy need not declare
            // it.
            return clone();
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
