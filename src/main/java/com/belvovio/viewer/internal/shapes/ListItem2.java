/*
 * Represents one entry of a list control, whose value is read either from worksheet cells or from
 * a data-source column, depending on the owning control's fromSheet flag. The index field selects
 * the cell or the column entry, and the selected and disabled flags travel with copyFrom.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.model.shapes.common.utils.StringBuilderUtils;

/**
 * Represents an item of a form control.
 */
public class ListItem2 {
    private ListItemCollection collection = null;
    int index;
    boolean selected;
    boolean disabled;

    ListItem2(ListItemCollection collection) {
        this.collection = collection;
    }

    /**
     * The owning collection is not copied; this item keeps the one it was built with.
     */
    void copyFrom(ListItem2 source) {
        this.disabled = source.disabled;
        this.selected = source.selected;
        this.index = source.index;
    }

    boolean isEnabled() {
        return !this.disabled;
    }

    public boolean getSelected() {
        return this.selected;
    }

    /**
     * Returns the cell's string for sheet-backed controls, otherwise the unconverted object stored
     * in the column entry.
     */
    Object getRawValue() {
        return this.collection.getDocumentField().fromSheet?this.getSheetValue():this.getListValue();
    }

    /**
     * Null when the collection has no values, when index is at or past their size, or when the
     * entry at index is null.
     */
    private Object getListValue() {
        if(this.collection.getValues() == null) {
            return null;
        } else {
            CopyState copyState = null;
            if(this.index < this.collection.getValues().size()) {
                copyState = (CopyState)this.collection.getValues().get(this.index);
            }

            Object value = null;
            if(copyState != null) {
                value = copyState.value;
            }

            return value;
        }
    }

    /**
     * Gets the value of the list item.
     */
    public String getValue() {
        return this.collection.getDocumentField().fromSheet?this.getSheetValue():this.getTextValue();
    }

    /**
     * Finds the shape named by the control's sourceRef, then reads the cell at this item's index
     * and an offset equal to the shape's base offset plus the target element's offset, so base 4
     * and target 2 give 6.
     */
    private String getSheetValue() {
        ControlState controlState = this.collection.getDocumentField();
        PathSegment2 segment = DateUtils2.findShape(controlState.getDocument(), controlState.sourceRef);
        CellGrid grid = segment.getParent().getWorksheet().getCells();
        int row = segment.getBaseOffset() + controlState.getTargetElement().getOffset();
        return grid.getCell(this.index, row).getStringValue();
    }

    /**
     * A missing entry yields null and an entry whose value is null yields the workbook's
     * configured empty text; numeric boxes go through the matching NumberParser formatter and
     * other objects through StringBuilderUtils.toText.
     */
    private String getTextValue() {
        if(this.collection.getValues() == null) {
            return null;
        } else {
            CopyState copyState = null;
            if(this.index < this.collection.getValues().size()) {
                copyState = (CopyState)this.collection.getValues().get(this.index);
            }

            String value = null;
            if(copyState != null) {
                if(copyState.value == null) {
                    return this.collection.getDocumentField().getDocument().getWorkbook().getSettings().getStrings().getEmptyText();
                }

                if(copyState.value instanceof String) {
                    value = (String)copyState.value;
                } else if(copyState.value instanceof Byte) {
                    value = NumberParser.formatByte(((Byte)copyState.value).byteValue());
                } else if(copyState.value instanceof Short) {
                    value = NumberParser.formatShort(((Short)copyState.value).shortValue());
                } else if(copyState.value instanceof Integer) {
                    value = NumberParser.formatInt(((Integer)copyState.value).intValue());
                } else if(copyState.value instanceof Long) {
                    value = NumberParser.formatLong(((Long)copyState.value).longValue() & 0xffffffffL);
                } else if(copyState.value instanceof Double) {
                    value = NumberParser.formatDouble(((Double)copyState.value).doubleValue());
                } else if(copyState.value instanceof Float) {
                    value = NumberParser.formatFloat(((Float)copyState.value).floatValue());
                } else {
                    value = StringBuilderUtils.toText(copyState.value);
                }
            }

            return value;
        }
    }
}
