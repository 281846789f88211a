/*
 * Link target identified by a name, bound to a DestinationWriter from the object table when
 * resolve runs.
 */
package com.belvovio.viewer.internal.shaded.rendering.drawing.common.actions;

import com.belvovio.viewer.internal.shaded.rendering.drawing.common.maps.ObjectLookup;
import com.belvovio.viewer.internal.pdf.objects2.DestinationWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class NamedDestination extends Destination2 {

    private final String name;

    public NamedDestination(String x) {
        name = x;
    }

    @Override
    public void resolve(ObjectLookup objectTable) {
        // The bare name wins, and otherwise the same name with a '#' prefix is tried, so "intro"
        // matches a key "intro" or "#intro". If neither exists, destination is left as it was and
        // writePdf writes nothing.
        if (objectTable.containsKey(name)) {
            super.destination = (DestinationWriter) objectTable.get(name);
        } else if (objectTable.containsKey(Strings.concat(new Object[]{Character.valueOf('#'), name}))) {
            super.destination = (DestinationWriter) objectTable.get(Strings.concat(new Object[]{Character.valueOf('#'), name}));
        }
    }
}
