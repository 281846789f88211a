/*
 * Holds disposables and disposes every one of them when run, each only once, because the list is
 * emptied as it is read.
 */
package com.belvovio.viewer.internal.c.a.i.internal.disposal;

import com.belvovio.viewer.internal.sync.Disposable;

import java.util.LinkedList;
import java.util.List;

public class DisposableList implements Runnable {

    public DisposableList() {
        disposables = new LinkedList<>();
    }

    /**
     * The caller's list is kept as given, and it is also the lock object used by run.
     */
    public DisposableList(List<Disposable> disposablesList) {
        disposables = disposablesList;
    }

    public void clear() {
        disposables.clear();
    }

    @Override
    public void run() {
        Disposable[] currentDisposables;
        // The snapshot and the clear happen under the list's lock, so a concurrent add lands
        // either in this run or in the next one. The dispose calls then run outside the lock.
        synchronized (disposables) {
            currentDisposables = disposables.toArray(new Disposable[0]);
            disposables.clear();
        }
        for (Disposable disposable : currentDisposables) {
            try {
                disposable.dispose();
            } catch (Throwable ex) {
                // a failing disposable does not stop the remaining ones
            }
        }
    }

    private final List<Disposable> disposables;
}
