/*
 * Resolves a destination by name, first trying the plain name and then the '#'-prefixed form.
 */
package com.belvovio.viewer.internal.pdf.actions;

import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDestination;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class NamedDestinationAction extends DestinationAction {
    private final String name;

    public NamedDestinationAction(String name) {
        this.name = name;
    }

    @Override
    public void resolve(ICollectionWrapper<String, PdfDestination> destinations) {
        // If neither key exists, destination keeps its earlier value, which is null when it was
        // never resolved, and write then emits nothing.
        if (destinations.containsKey(name)) {
            destination = destinations.get_Item(name);

        } else if (destinations.containsKey(StringUtil.concatObjects('#', name))) {
            // Destination names may also be stored with a leading '#'
            destination = destinations.get_Item(StringUtil.concatObjects('#', name));
        }
    }
}
