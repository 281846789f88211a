/*
 * Collects License2 items in a list and XyzDestination objects by name, then writes them. Every
 * item is written first, with named items resolved against the map, and then every mapped object
 * that is a GoToAction.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.system.Casts;
import com.belvovio.viewer.internal.collections.ListUtils;
import com.belvovio.viewer.internal.util.ParseException2;

import java.util.ArrayList;
import java.util.HashMap;

public class ObjectCollection {

    public final ArrayList items = new ArrayList();
    public final HashMap namedObjects = ParseException2.newMap();

    public void addItem(License2 destination) {
        // Failures while adding or storing are swallowed, so a call either records the value or
        // does nothing; putObject with an existing key replaces the earlier value.
        try {
            ListUtils.add(items, destination);
        } catch (Exception e) {
        }
    }

    public void putObject(String key, XyzDestination destination) {
        try {
            namedObjects.put(key, destination);
        } catch (Exception e) {
        }
    }

    public void writeTo(PdfWriter writer) throws Exception {
        for (int i = 0; i < items.size(); i++) {
            License2 dest = (License2) (items.get(i));
            if (dest.isNamed()) {
                // A name that is absent from the map sets the destination to null.
                dest.setDestination((XyzDestination) namedObjects.get(dest.getName()));
            }
            dest.writeTo(writer);
        }
        for (Object key : namedObjects.keySet()) {
            GoToAction action = Casts
                    .as(namedObjects
                                    .get(key),
                            GoToAction.class);
            if (action == null) {
                continue;
            }
            action.writeTo(writer);
        }
    }
}
