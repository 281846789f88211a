/*
 * Represents one item of a pivot field as an index into the owning field's column definition plus
 * a set of option bits. getValue and getName resolve that index against the definition's linked
 * items or its own items. Index -1 stands for the total item, which is named after the row source
 * or the workbook's total label.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.core.shapes.util.lang.StringBuilderUtils;

public class Field2 {
    PivotField action;
    FieldCollection collection;
    int flags;
    int options;
    String cachedName;
    private int index;

    boolean pending;
    Object cache;
    boolean dirty;
    boolean loaded;
    boolean marked;

    Field2(FieldCollection collection) {
        this.collection = collection;
        flags = 0;
        index = -1;
    }

    public boolean isReadOnly() {
        return hasOption(1);
    }

    public void setReadOnly(boolean value) {
        setOption(value, 1);
    }

    public boolean isHidden() {
        return hasOption(2);
    }

    public void setHidden(boolean value) {
        setOption(value, 2);
    }

    boolean isFlag8() {
        return hasOption(8);
    }

    void setFlag8(boolean value) {
        setOption(value, 8);
    }

    boolean isFlag16() {
        return hasOption(16);
    }

    void setFlag16(boolean value) {
        setOption(value, 16);
    }

    /**
     * Only the low 16 bits of options are tested, so a mask above 0xFFFF never matches; for
     * example, mask 2 on options 0x10002 gives true.
     */
    boolean hasOption(int mask) {
        int flags = options & 0xFFFF;
        return (flags & mask) != 0;
    }

    /**
     * Clears the mask bits and then sets them when value is true, leaving other bits untouched;
     * read-only (1) set on options 6 gives 7, and clearing it gives 6.
     */
    void setOption(boolean value, int mask) {
        options &= ~mask;
        options |= value ? mask : 0;
    }

    TableColumn getDefinition() {
        return collection.owner.definition;
    }

    public Object getValue() {
        if (index < 0) return null;

        // Each guard lets a missing list, an index past the end or a null entry fall through to
        // the definition's own items and finally to null.
        if ((getDefinition() != null) && (getDefinition().linked != null) && (getDefinition().linked.items != null) && (index < getDefinition().linked.items.size()) && (getDefinition().linked.items.get(index) != null)) {
            return getDefinition().linked.items.get(index).value;
        }
        else if ((getDefinition() != null) && (getDefinition().items != null) && (index < getDefinition().items.size()) && (getDefinition().items.get(index) != null)) {
            return getDefinition().items.get(index).value;
        }
        else
            return null;
    }

    public String getName() {
        if (cachedName == null) {
            // тривиальный случай, тотальное поле
            if (getIndex() == -1) {
                cachedName = collection.owner.rowList.source.getName();
                if (cachedName == null)
                    return collection.owner.container.getWorkbook().getSettings().getLabels().getTotalLabel();
                return cachedName;
            }

            if (getDefinition().isLinked()) {
                if ((getDefinition().linked != null) && (getDefinition().linked.items != null) && (getDefinition().linked.items.get(getIndex()) != null))
                    return StringBuilderUtils.asString(getDefinition().linked.items.get(index).value);
                else
                    return null;

            } else {
                if ((getDefinition().items != null) && (getDefinition().items.get(getIndex()) != null) && (getDefinition().items.get(getIndex()).value != null))
                    return StringBuilderUtils.asString(getDefinition().items.get(getIndex()).value);
                else
                    return null;
            }
        } else
            return cachedName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    /**
     * Finds the position by identity in the owning collection, which can differ from the stored
     * index used for value lookup.
     */
    int computeIndex() {
        return collection.indexOf(this);
    }
}
