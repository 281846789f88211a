/*
 * Observer bound to a single destination name that keeps the first Candidate delivered to it. Its
 * name list holds only that name, and it reports itself resolved from construction on.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout5;

import com.belvovio.viewer.internal.c.a.pd.internal.actions.DestinationSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class DestinationAction extends DestinationBase implements DestinationObserver {
    private String destinationName;
    private String[] names;
    private Candidate destination = null;

    public DestinationAction(DestinationSource action) {
        this(action.getName());
    }

    public DestinationAction(String name) {
        destinationName = name;
        names = new String[] {
            destinationName
        };
    }

    public String getDestinationName() {
        return destinationName;
    }

    public String[] getNames() {
        return names;
    }

    public Candidate getDestination() {
        return destination;
    }

    public boolean isResolved() {
        return true;
    }

    /**
     * The name argument is not read. A null list leaves the current destination unchanged;
     * otherwise the list's first candidate replaces it.
     */
    public void onResolved(String name, GenericList<Candidate> candidates) {
        if (candidates == null) {
            return;
        }
        destination = candidates.get_Item(0);
    }

    @Override
    public String getKind() {
        return "Destination";
    }
}
