/*
 * Multicasts events. subscribe wraps each observer in a Subscription kept in a list. onNext,
 * onError and onCompleted forward to every subscription whose observer is still set, in
 * subscription order. Disposing a subscription clears its observer and removes it from the list;
 * disposing the subject disposes them all.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;

import java.util.concurrent.atomic.AtomicReference;

public class ObservableSubject<T> implements Observable<T>, Observer<T>, Disposable {

    private final GenericList<Subscription> observers = new GenericList<>();

    @Override
    public Disposable subscribe(Observer<T> observer) {
        Subscription subscription = new Subscription<>(this, observer);
        observers.addItem(subscription);
        return subscription;
    }

    @Override
    public void onNext(T value) {
        for (Subscription subscription : observers) {
            // A disposed subscription holds a null observer and is skipped.
            if (null != subscription.getObserver())
                subscription.getObserver().onNext(value);
        }
    }

    @Override
    public void onError(Exception error) {
        for (Subscription subscription : observers) {
            if (null != subscription.getObserver())
                subscription.getObserver().onError(error);
        }
    }

    @Override
    public void onCompleted() {
        for (Subscription subscription : observers) {
            if (null != subscription.getObserver())
                subscription.getObserver().onCompleted();
        }
    }

    protected void disposeAll(boolean disposing) {
        if (disposing) {
            // Walks backwards because each Subscription.dispose removes itself from observers;
            // walking forward would skip the entry that shifts into the freed slot.
            for (int i = observers.size() - 1; i >= 0; --i)
                observers.get_Item(i).dispose();
        }
    }

    @Override
    public void dispose() {
        disposeAll(true);
        DisposeHelper.suppressFinalize(this);
    }

    private static final class Subscription<T> implements Disposable {
        /**
         * Held in an AtomicReference so clearing and reading the observer are single operations.
         */
        private AtomicReference<Observer<T>> observer = new AtomicReference<Observer<T>>();
        private ObservableSubject<T> owner;

        public Subscription(ObservableSubject<T> owner, Observer<T> observer) {
            this.owner = owner;
            this.observer.set(observer);
        }

        @Override
        public void dispose() {
            // getAndSet lets only the first dispose detach; later calls find null and return
            // early, so removeItem never runs on a cleared owner.
            if (null == observer.getAndSet(null))
                return;

            owner.observers.removeItem(this);
            owner = null;
        }

        public Observer<T> getObserver() {
            return observer.get();
        }
    }
}
