/*
 * Resolves a link target given as a destination name against the name-keyed PageDestination table.
 */
package com.belvovio.viewer.internal.c.a.n.internal.actions;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.PageDestination;
import com.belvovio.viewer.internal.core.engine.runtime.system.collections.Generic.IGenericDictionary;

public class NamedDestination extends Destination2 {
    private final String destName;

    public NamedDestination(String destName) {
        this.destName = destName;
    }

    @Override
    public void resolve(IGenericDictionary<String, PageDestination> destinations) {
        // The exact name wins, and only if it is absent is a "#"-prefixed form tried, so "intro"
        // checks "intro" and then "#intro". If neither exists, destination keeps its previous
        // value.
        if (destinations.containsKey(destName)) {
            destination = destinations.get_Item(destName);
        } else if (destinations.containsKey(StringUtils.concat(new Object[]{Character.valueOf('#'), destName}))) {
            destination = destinations.get_Item(StringUtils.concat(new Object[]{Character.valueOf('#'), destName}));
        }
    }
}
