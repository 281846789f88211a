/*
 * Groups disposables in a DisposableList and registers itself with Disposer, which is handed the
 * list as its cleanup task rather than this object. dispose and release run the list and then
 * unregister. clear drops the items without disposing them and unregisters, so the list is not run
 * later either.
 */
package com.belvovio.viewer.internal.c.a.i.internal.disposal;

import com.belvovio.viewer.internal.sync.Disposable;

import java.util.List;

/**
 * A registrable disposable container.
 */
public class CompositeDisposable implements Releasable, Disposable {

    public CompositeDisposable() {
        disposables = new DisposableList();
        handle = Disposer.register(this);
    }

    /**
     * The given list becomes the store itself, so later changes to it are seen here.
     */
    public CompositeDisposable(List<Disposable> disposablesList) {
        disposables = new DisposableList(disposablesList);
        handle = Disposer.register(this);
    }

    public void clear() {
        disposables.clear();
        Disposer.unregister(handle);
    }

    @Override
    public Runnable getRunnable() {
        return disposables;
    }

    @Override
    public void release() {
        disposables.run();
        Disposer.unregister(handle);
    }

    @Override
    public void dispose() {
        disposables.run();
        Disposer.unregister(handle);
    }

    private final DisposableList disposables;
    private final int handle;
}
