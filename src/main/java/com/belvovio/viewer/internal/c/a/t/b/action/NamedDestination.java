/*
 * Destination action that resolves a clip's target name against the destination table, trying the
 * plain name first and then the same name with a leading '#'.
 */
package com.belvovio.viewer.internal.c.a.t.b.action;

import com.belvovio.viewer.internal.engine.core.render.document.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.engine.core.render.document.pdf.Destination2;

public class NamedDestination extends DestinationAction {

    private final String destinationName;

    public NamedDestination(String destinationName) {
        this.destinationName = destinationName;
    }

    @Override
    public void resolve(final Dictionary3<String, Destination2> destinations) {
        // An exact match wins; for target "intro" the keys checked are "intro" then "#intro", and
        // if neither exists destination stays null.
        if (destinations.containsKey(this.destinationName)) {
            this.destination = destinations.get_Item(this.destinationName);
        } else if (destinations.containsKey(StringHelper.concatObjects(new Object[]{'#', this.destinationName}))) {
            this.destination = destinations.get_Item(StringHelper.concatObjects(new Object[]{'#', this.destinationName}));
        }
    }
}
