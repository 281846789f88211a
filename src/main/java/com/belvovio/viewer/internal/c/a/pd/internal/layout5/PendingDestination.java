/*
 * Waits for one named destination. When a matching candidate arrives, it marks itself resolved and
 * fires a RESOLVED event on its listener with the candidate's page and the name. It then forwards
 * the candidate to its own observers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout5;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class PendingDestination implements DestinationObserver {
    private String name;
    private BorderRef onResolve;
    private boolean resolved = false;
    private GenericList<DestinationObserver> observers = null;

    public PendingDestination(String name, BorderRef resolveListener) {
        this.name = name;
        onResolve = resolveListener;
    }

    public boolean isResolved() {
        return resolved;
    }

    public String[] getNames() {
        return new String[] {
            name
        };
    }

    /**
     * Only the first candidate in the list is used.
     */
    public void onResolved(String name, GenericList<Candidate> candidates) {
        resolve(name, candidates.get_Item(0));
    }

    /**
     * Calls with another name or a null candidate are ignored. The listener is cleared after
     * firing, so the event goes out once. Observers are told on every matching call, each time
     * with a new one-item list.
     */
    public void resolve(String name, Candidate candidate) {
        if (!StringHelper.equals(this.name, name) || candidate == null)
            return;

        resolved = true;
        if (onResolve != null) {
            DestinationEvents.ResolvedArgs args = new DestinationEvents.ResolvedArgs(candidate.getPage(), this.name);
            onResolve.set(DestinationEvents.RESOLVED, args);
            onResolve = null;
        }
        notifyObservers(name, candidate);
    }

    public void addObserver(DestinationObserver observer) {
        if (observers == null)
            observers = new GenericList<DestinationObserver>();

        observers.addItem(observer);
    }

    private void notifyObservers(String name, Candidate candidate) {
        if (observers != null) {
            GenericList<Candidate> args = new GenericList<Candidate>();
            args.addItem(candidate);
            for (DestinationObserver obs : observers)
                obs.onResolved(name, args);
        }
    }
}
