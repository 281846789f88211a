package com.belvovio.viewer.internal.c.a.i.internal.disposal;

import com.belvovio.viewer.internal.sync.Disposable;

import java.util.LinkedList;
import java.util.List;

/**
 * Action list guarded by a lock on the internal list. run takes a snapshot and clears it under the
 * lock, then executes the actions outside it. Each added action therefore runs at most once, and
 * actions added during a run wait for the next run.
 */
public class ActionList implements Runnable {

    public ActionList() {
    }

    public ActionList(Action action) {
        add(action);
    }

    /**
     * Adds action for execution.
     *
     * @param action the action
     * @return this instance
     */
    public ActionList add(Action action) {
        if (action != null) {
            synchronized (actions) {
                actions.add(action);
            }
        }
        return this;
    }

    /**
     * Adds disposable for execution.
     *
     * @param disposable the disposable
     * @return this instance
     */
    public ActionList add(Disposable disposable) {
        if (disposable != null) {
            synchronized (actions) {
                actions.add(new DisposableWrapper(disposable));
            }
        }
        return this;
    }

    /**
     * Removes action.
     *
     * @param action the item
     * @return this instance
     */
    public ActionList remove(Action action) {
        if (action != null) {
            synchronized (actions) {
                actions.remove(action);
            }
        }
        return this;
    }

    /**
     * Removes disposable.
     *
     * @param disposable the disposable
     * @return this instance
     */
    public ActionList remove(Disposable disposable) {
        if (disposable != null) {
            synchronized (actions) {
                // A fresh wrapper finds the stored one because DisposableWrapper equality compares
                // the wrapped object by identity.
                actions.remove(new DisposableWrapper(disposable));
            }
        }
        return this;
    }

    public void clear() {
        actions.clear();
    }

    @Override
    public void run() {
        Action[] currentDisposables;
        synchronized (actions) {
            // Clearing inside the lock keeps a concurrent run from executing the same actions
            // again.
            currentDisposables = actions.toArray(new Action[0]);
            actions.clear();
        }
        for (Action action : currentDisposables) {
            try {
                action.execute();
            } catch (Throwable ex) {
                // a failing action does not stop the remaining ones
            }
        }
    }

    private final List<Action> actions = new LinkedList<>();
}
