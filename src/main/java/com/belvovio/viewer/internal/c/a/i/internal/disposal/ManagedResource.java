package com.belvovio.viewer.internal.c.a.i.internal.disposal;

import com.belvovio.viewer.internal.sync.Disposable;

/**
 * Collects actions that run on dispose or release, or later through Disposer once this object is
 * unreachable. getRunnable returns the list, not this object, so the cleanup never holds the
 * resource itself.
 */
public class ManagedResource implements Releasable, Disposable {

    public ManagedResource() {
        // Registration comes after the initial action is added, so the list is complete before
        // Disposer sees it.
        handle = Disposer.register(this);
    }

    public ManagedResource(Action action) {
        add(action);
        handle = Disposer.register(this);
    }

    public ManagedResource(Disposable disposable) {
        add(new DisposableWrapper(disposable));
        handle = Disposer.register(this);
    }

    /**
     * Adds action for execution
     *
     * @param action the action
     * @return this instance
     */
    public ManagedResource add(Action action) {
        if (action != null) {
            actions.add(action);
        }
        return this;
    }

    /**
     * Adds disposable for execution.
     *
     * @param disposable the disposable
     * @return this instance
     */
    public ManagedResource add(Disposable disposable) {
        if (disposable != null) {
            // The list wraps the Disposable, and remove(Disposable) matches it again through the
            // wrapper's identity-based equals.
            actions.add(disposable);
        }
        return this;
    }

    /**
     * Removes action.
     *
     * @param action the action
     * @return this instance
     */
    public ManagedResource remove(Action action) {
        actions.remove(action);
        return this;
    }

    /**
     * Removes disposable.
     *
     * @param disposable the disposable
     * @return this instance
     */
    public ManagedResource remove(Disposable disposable) {
        actions.remove(disposable);
        return this;
    }

    /**
     * Drops the actions without running them and cancels the Disposer cleanup.
     */
    public void clear() {
        actions.clear();
        Disposer.unregister(handle);
    }

    @Override
    public Runnable getRunnable() {
        return actions;
    }

    @Override
    public void release() {
        // Running empties the list, so a second release or dispose executes nothing.
        actions.run();
        Disposer.unregister(handle);
    }

    @Override
    public void dispose() {
        actions.run();
        Disposer.unregister(handle);
    }

    private final ActionList actions = new ActionList();
    private final int handle;
}
