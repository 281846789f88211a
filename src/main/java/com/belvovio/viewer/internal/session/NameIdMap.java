/*
 * Maps element names to int ids, trying ElementKind first and falling back to a small alias table.
 */
package com.belvovio.viewer.internal.session;

import com.belvovio.viewer.internal.c.a.ps.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.options.ElementKind;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;

public class NameIdMap {

    private Dictionary2<String, Integer> nameToId;

    public NameIdMap() {
        initNames();
    }

    /**
     * A name that parses to a defined ElementKind value returns that value; otherwise, including
     * when parsing throws a RuntimeException, the normalized name is looked up in the alias table,
     * and unknown names give 1.
     */
    public final int lookupId(String name) {
        try {
            int id = (int) EnumBase.parse(TypeHelper.typeOf(ElementKind.class), name, Boolean.valueOf(true));
            if (EnumBase.isDefined(TypeHelper.typeOf(ElementKind.class), id))
                return id;
            // Fall back to the alias table, defaulting to 1
            return nameToId.containsKey(StringFormatter.normalize(name)) ? nameToId.get_Item(StringFormatter.normalize(name)) : 1;
        } catch (RuntimeException ex) {
            return nameToId.containsKey(StringFormatter.normalize(name)) ? nameToId.get_Item(StringFormatter.normalize(name)) : 1;
        }
    }

    private void initNames() {
        // Only "person" is registered, mapping to 0.
        nameToId = new Dictionary2<String, Integer>();
        nameToId.addItem("person", Integer.valueOf(0));
    }
}
