package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;

/**
 * A single-subscriber implementation of {@link Observable}.
 * Exactly one {@link Callback} may be subscribed at a time.
 */
class SingleObservable implements Observable {
    private Callback observer;

    @Override
    public void subscribe(Callback observer) {
        // A second subscribe fails even for the observer that is already subscribed.
        if (this.observer != null) {
            throw new ArgumentException2("This implementation of IObservable supports only one IObserver");
        }
        // Subscribing null leaves the slot empty.
        this.observer = observer;
    }

    @Override
    public void unsubscribe(Callback observer) {
        // Observers are matched by identity. With no observer, unsubscribing null succeeds.
        if (observer != this.observer) {
            throw new ArgumentException2("This observer was not subscribed");
        }
        this.observer = null;
    }

    /**
     * Notifies the currently subscribed observer with the given value.
     * Does nothing if no observer is subscribed.
     *
     * @param value the value to pass to the observer
     */
    public void notifyObserver(Object value) {
        if (this.observer != null) {
            this.observer.accept(value);
        }
    }
}
