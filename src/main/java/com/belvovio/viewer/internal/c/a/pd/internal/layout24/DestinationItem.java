/*
 * A named element that answers to exactly one name, always reports itself resolved, and on apply
 * keeps the first item of the delivered list as its value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout24;

import com.belvovio.viewer.internal.c.a.pd.internal.layout.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.naming.NameSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class DestinationItem extends ElementBase implements TextStyle {
    private String name;
    private String[] names;
    private LayoutItem value = null;

    public DestinationItem(final NameSource name) {
        // Takes the name from the source once, at construction.
        this(name.getName());
    }

    public DestinationItem(final String name) {
        this.name = name;
        // The same one-element array is returned by every getNames call.
        this.names = new String[]{name};
    }

    @Override
    public String[] getNames() {
        return this.names;
    }

    @Override
    public boolean isResolved() {
        return true;
    }

    @Override
    public void apply(final String name, final GenericList<LayoutItem> valueList) {
        // The list must hold at least one item; only index 0 is kept, and a later call replaces
        // the earlier value.
        this.value = valueList.get_Item(0);
    }

    @Override
    public String getKind() {
        return "Destination";
    }
}
