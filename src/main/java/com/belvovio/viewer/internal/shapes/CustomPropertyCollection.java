/*
 * Keeps CustomProperty entries in the inherited items list, creates them bound to itself, and
 * finds them by name. Name lookups scan from the last entry down, so with duplicate names the most
 * recently added entry is found. Removing a property also deletes the first linked entry, counted
 * from the end, whose id equals the removed property's flags.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.system.collections.ListUtils;
import com.belvovio.viewer.internal.util.StringComparer;

public abstract class CustomPropertyCollection extends ItemList6
{
    CustomPropertyCollection() {
    }
    
    /**
     * A name rejected by Arguments.isNotEmpty raises FormatException2 with code 7, whereas indexOf
     * and contains run on any name.
     */
    public CustomProperty findByName(final String name) {
        if (!Arguments.isNotEmpty(name)) {
            throw new FormatException2(7, "The argument cannot be null or empty string.");
        }
        for (int i = this.getCount() - 1; i > -1; --i) {
            if (StringComparer.areEqual(((CustomProperty) this.items.get(i)).getName(), name)) {
                return this.items.get(i);
            }
        }
        return null;
    }
    
    public CustomProperty getAt(final int index) {
        return this.items.get(index);
    }
    
    /**
     * The new property gets this collection as its owner, which getSource needs, and is appended
     * after the existing entries.
     */
    CustomProperty createProperty(final int kind, final int flags, final String propertyName, final Object value, final boolean readOnly) {
        final CustomProperty property = new CustomProperty(this, kind, flags, propertyName, value, readOnly);
        this.addProperty(property);
        return property;
    }
    
    CustomProperty addProperty(final CustomProperty property) {
        ListUtils.add(this.items, property);
        return property;
    }
    
    public boolean contains(final String name) {
        return this.indexOf(name) != -1;
    }
    
    public int indexOf(final String name) {
        for (int i = this.getCount() - 1; i > -1; --i) {
            if (StringComparer.areEqual(((CustomProperty) this.items.get(i)).getName(), name)) {
                return i;
            }
        }
        return -1;
    }
    
    public void remove(final String name) {
        Arguments.requireNotNull(name, "name");
        final int index = this.indexOf(name);
        if (index != -1) {
            this.removeAt(index);
        }
    }
    
    // also removes the linked source entry of the removed property
    @Override
    public void removeAt(final int index) {
        // The flags are read before the removal, because afterwards index refers to a different
        // entry. Both deletions call super.removeAt, so this override never calls itself.
        final int idx = this.getAt(index).getFlags();
        super.removeAt(index);
        // The scan runs over the already shortened list and stops after the first match, so at
        // most two entries are removed per call.
        for (int i = this.getCount() - 1; i > -1; --i) {
            final CustomProperty property = this.getAt(i);
            if (property.isLinked()) {
                if (property.getId() == idx) {
                    super.removeAt(i);
                    break;
                }
            }
        }
    }
    
    @Override
    public Object get(final int i) {
        return this.getAt(i);
    }
}
