/*
 * Keeps an ordered list of AbstractValue fields and offers lookup, filtering, replacement and
 * removal by name, comparing names through StringHelper.compareWithCase with its flag set to true.
 * parse builds a list from name=value strings by sending each pair through the shared
 * FieldFactory, and toString joins the fields back together with ';' separators.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

class HeaderList {
    private com.belvovio.viewer.internal.collections4.ItemList<AbstractValue> items;

    /**
     * Returns the backing list itself, so changes made through it show up in this HeaderList.
     */
    com.belvovio.viewer.internal.collections4.ItemList<AbstractValue> getItems() {
        return this.items;
    }

    public HeaderList() {
        this(false);
    }

    HeaderList(boolean needInitialize) {
        this.items = new com.belvovio.viewer.internal.collections4.ItemList<AbstractValue>();
    }

    /**
     * Returns a <see cref="T:System.String"/> that represents the current <see cref="T:System.Object"/>.
     */
    @Override
    public String toString() {
        // Each field is preceded by ';', so fields that render as a and b produce ";a;b", with a
        // leading separator and none at the end.
        com.belvovio.viewer.internal.encoding4.StringBuilderWrapper r = new com.belvovio.viewer.internal.encoding4.StringBuilderWrapper();
        for (AbstractValue v : this.items) {
            r.appendChar(';');
            r.append(v.toString());
        }

        return r.toString();
    }

    /**
     * Finds the field.
     */
    public final AbstractValue findByName(String name) {
        if (this.items == null) {
            return null;
        }

        // Returns the first field in list order whose name compares equal; later fields with the
        // same name cannot be reached through this method.
        for (AbstractValue v : this.items) {
            if (StringHelper.compareWithCase(name, v.getName(), true) == 0) {
                return v;
            }
        }

        return null;
    }

    /**
     * Returns the fields with the given name.
     */
    public final HeaderList filterByName(String name) {
        // The result is a new HeaderList holding the same field objects in their original order,
        // so adding to or removing from it leaves this list unchanged.
        HeaderList r = new HeaderList();
        for (AbstractValue v : this.items) {
            if (StringHelper.compareWithCase(v.getName(), name, true) == 0) {
                r.add(v);
            }
        }

        return r;
    }

    /**
     * Adds a new field to the list.
     */
    public final boolean add(AbstractValue item) {
        // Existing names are not checked, so several fields may share a name; the result is true
        // on every call.
        this.items.addItem(item);
        return true;
    }

    /**
     * Replaces all fields of the same name with the given field.
     */
    public final boolean addOrReplace(AbstractValue item) {
        if (item != null) {
            // Matches are gathered into a separate list first so that removing them does not
            // modify the list being iterated; the new field is then appended, so it ends up after
            // earlier fields rather than in the old one's position.
            HeaderList oldItems = this.filterByName(item.getName());
            for (AbstractValue old : oldItems.items) {
                this.remove(old);
            }

            return this.add(item);
        }

        return false;
    }

    /**
     * Removes the specified field from the list.
     */
    public final boolean remove(AbstractValue item) {
        // Presence is captured before removeItem runs, so the result reports whether the field was
        // in the list.
        boolean hasValue = this.items.containsItem(item);
        this.items.removeItem(item);

        return hasValue;
    }

    /**
     * Removes the first field with the given name and returns the last field examined.
     */
    public final AbstractValue removeByName(String name) {
        AbstractValue v = null;
        // index stays -1 when no name matches, so nothing is removed; on an empty list the loop
        // never runs and null is returned.
        int index = -1;
        for (int i = 0; i < this.items.size(); i++) {
            v = this.items.get_Item(i);
            if (StringHelper.compareWithCase(v.getName(), name, true) == 0) {
                index = i;
                break;
            }
        }

        if (index > -1) {
            this.items.removeAt(index);
        }

        return v;
    }

    /**
     * Gets the number of fields.
     */
    public final int count() {
        return this.items.size();
    }

    /**
     * Constructs a list of fields.
     */
    static HeaderList parse(String[] definitions) {
        Preconditions.requireNonNull(definitions, XorStrings.decode(new byte[]{}));

        HeaderList r = new HeaderList();
        FieldFactory factory = FieldFactory.getInstance();
        for (String t : definitions) {
            // Null and empty entries are skipped without adding anything.
            if (!StringHelper.isNullOrEmpty(t)) {
                // The split is at the first '=': "a=b=c" gives name "a" and value "b=c", "x" gives
                // name "x" with an empty value, "x=" also gives an empty value because pos equals
                // length - 1, and "=v" gives an empty name with value "v".
                int pos = StringHelper.indexOfChar(t, '=');
                String n = pos < 0
                        ? t
                        : StringHelper.substring(t, 0, pos);
                String v = pos < 0 || pos >= (t.length() - 1)
                        ? StringHelper.empty
                        : StringHelper.substringFrom(t, pos + 1);
                // Both branches add the same resolved field; the second applies only when the name
                // equals the first decoded constant, and then the field is added only if its value
                // does not contain the second decoded constant.
                if (!StringHelper.valueEquals(XorStrings.decode(new byte[]{}), n)) {
                    r.add(factory.resolve(n, v));
                } else if (!StringHelper.contains(v, XorStrings.decode(new byte[]{}))) {
                    r.add(factory.resolve(n, v));
                }
            }
        }

        return r;
    }
}
