package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ListBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;

/**
 * Typed list of SchemaAttribute values on top of ListBase.
 */
public class SchemaAttributeCollection extends ListBase {
    /// Gets a value in list by specified index.
    ///
    /// The index of value to get.
    public SchemaAttribute getAttribute(int index) {
        return (SchemaAttribute) super.getItem(index);
    }

    /// Sets List value by specified index.
    ///
    /// Value to set.
    /// Value's index.
    public void set(int index, SchemaAttribute value) {
        super.setItem(index, value);
    }

    /// Adds an value to the ListBase.
    ///
    /// Value to add.
    /// Value's index.
    public int add(SchemaAttribute value) {
        return (super.addItem(value));
    }

    /// Checks if the ListBase contains an value.
    ///
    /// Value to check.
    /// Indicates whether this instance contains the value in the ListBase.
    public boolean contains(SchemaAttribute value) {
        return super.contains(value);
    }

    /// Determines whether this instance has a specified value.
    ///
    /// Value to check.
    /// The index of value if this instance has it; otherwise -1.
    public int indexOf(SchemaAttribute value) {
        return super.indexOf(value);
    }

    /// Inserts an value to the ListBase.
    ///
    /// Value's new index.
    /// Value to insert.
    public void insert(int index, SchemaAttribute value) {
        super.insert(index, value);
    }

    /// Removes an value from this list.
    ///
    /// Value to remove.
    public void remove(SchemaAttribute value) {
        super.removeItem(value);
    }

    /// Copies list values to array.
    ///
    /// Array to copy to.
    /// Array index.
    public void copyTo(SchemaAttribute[] array, int arrayIndex) {
        super.copyTo(ArrayUtils.toObject((Object) array), arrayIndex);
    }

    void write(TextBuilder builder) {
        // An empty collection writes nothing, not even the marker. Otherwise the output is "XEAS
        // ", then each attribute in list order, then '|'.
        if (size() == 0) {
            return;
        }
        builder.append("XEAS ");
        for (int i = 0; i < size(); i++) {
            SchemaWriter.write(getAttribute(i), builder);
        }
        builder.append('|');
    }

    int getFirstOrder() {
        // Gives the order of the first attribute in list order whose order is not negative, or -1
        // if there is none. Example: orders -1, 3, 1 give 3.
        for (SchemaAttribute attr : (Iterable<SchemaAttribute>) this) {
            if (attr.order() >= 0) {
                return attr.order();
            }
        }
        return -1;
    }

    @Override
    public Object getItem(int index) {
        // getAttribute reads through super.getItem, so this override does not recurse; a
        // non-SchemaAttribute item fails the cast.
        return getAttribute(index);
    }
}
