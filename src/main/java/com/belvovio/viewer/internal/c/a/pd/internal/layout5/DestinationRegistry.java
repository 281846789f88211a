/*
 * Maps destination names to their registered candidates and to the observers waiting on them.
 * register adds candidates, markPending holds delivery back, resolve releases it, and notifyFor
 * re-sends to the waiters of each name a candidate carries. Observers get candidates only once a
 * name has a candidate and is not pending. A name is added to resolvedNames when its observers are
 * notified, or when resolve finds it was never pending.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout5;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class DestinationRegistry {
    private Dictionary3<String, GenericList<Candidate>> destinationsByName = new Dictionary3<String, GenericList<Candidate>>();
    private Dictionary3<String, GenericList<DestinationObserver>> observersByName = new Dictionary3<String, GenericList<DestinationObserver>>();
    private GenericList<String> pendingNames = new GenericList<String>();
    private GenericList<String> resolvedNames = new GenericList<String>();

    /**
     * Only the first candidate for a name creates its list and receives the name through setName.
     * If the name is not pending, that first candidate also triggers delivery to waiting
     * observers. Later candidates are appended unless already present, and they trigger nothing.
     */
    public void register(String name, Candidate candidate) {
        if (!destinationsByName.containsKey(name)) {
            GenericList<Candidate> candidates = new GenericList<Candidate>();
            destinationsByName.addItem(name, candidates);
            candidates.addItem(candidate);
            candidate.setName(name);
            if (!pendingNames.containsItem(name))
                notifyWaiters(name, candidates);
        } else {
            GenericList<Candidate> candidates = destinationsByName.get_Item(name);
            if (!candidates.containsItem(candidate))
                candidates.addItem(candidate);
        }
    }

    public void markPending(String name) {
        pendingNames.addItem(name);
    }

    /**
     * A name never marked pending is only recorded as resolved, and its observers are not called
     * here. For a pending name that already has candidates, every observer gets the full list and
     * the observer entry is then removed, so each observer is called once.
     */
    public void resolve(String name) {
        if (!pendingNames.containsItem(name)) {
            resolvedNames.addItem(name);
            return;
        }

        pendingNames.removeItem(name);
        // Observers stay until register delivers the first candidate.
        if (!destinationsByName.containsKey(name))
            return;

        resolvedNames.addItem(name);
        GenericList<Candidate> candidates = destinationsByName.get_Item(name);
        GenericList<DestinationObserver> observers = observersByName.get_Item(name);
        if (observers != null) {
            for (DestinationObserver observer : observers)
                observer.onResolved(name, candidates);

            observersByName.removeItemByKey(name);
        }
    }

    public boolean isResolved(String name) {
        return resolvedNames.containsItem(name);
    }

    /**
     * Observers are called in order with the whole candidate list while the name is not pending. A
     * pending name stops the loop, so delivery waits for resolve.
     */
    private void notifyWaiters(String name, GenericList<Candidate> candidates) {
        if (observersByName.containsKey(name)) {
            GenericList<DestinationObserver> observers = observersByName.get_Item(name);
            for (DestinationObserver observer : observers) {
                if (!pendingNames.contains(name)) {
                    observer.onResolved(name, candidates);
                    resolvedNames.addItem(name);
                    observersByName.removeItemByKey(name);
                } else
                    break;
            }
        }
    }

    public void notifyFor(Candidate candidate) {
        String[] names = candidate.getNames();
        if (names != null) {
            for (String obj : names) {
                if (destinationsByName.containsKey(obj)) {
                    GenericList<Candidate> candidates = destinationsByName.get_Item(obj);
                    if (candidates.size() == 0)
                        continue;

                    notifyWaiters(obj, candidates);
                }
            }
        }
    }

    /**
     * An unknown name yields a new empty list rather than null, which is why getFirst and getLast
     * return null for it.
     */
    public GenericList<Candidate> getDestinations(String name) {
        if (destinationsByName != null && destinationsByName.size() != 0 && destinationsByName.containsKey(name))
            return destinationsByName.get_Item(name);

        return new GenericList<Candidate>();
    }

    public Candidate getFirst(String name) {
        GenericList<Candidate> candidates = getDestinations(name);
        if (candidates == null || candidates.size() == 0)
            return null;

        return candidates.get_Item(0);
    }

    public Candidate getLast(String name) {
        GenericList<Candidate> candidates = getDestinations(name);
        if (candidates == null || candidates.size() == 0)
            return null;

        return candidates.get_Item(candidates.size() - 1);
    }

    /**
     * Adding an observer delivers nothing, even for a name that already has candidates. The
     * observer waits for resolve or notifyWaiters.
     */
    public void addObserver(String name, DestinationObserver observer) {
        if (!observersByName.containsKey(name))
            observersByName.addItem(name, new GenericList<DestinationObserver>());

        observersByName.get_Item(name).addItem(observer);
    }
}
