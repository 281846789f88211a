/*
 * Collects dispose actions in one DisposeActions list and runs them on an explicit dispose() or
 * release(), or, through PhantomDisposer registration, after the group is collected. Each
 * constructor fills the list before registering. Release, dispose and clear unregister the handle,
 * so the collector path then has nothing left to run.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.disposal;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;

/**
 * Groups dispose actions for a set of resources and runs them together on dispose or release.
 * The group is also registered with {@link PhantomDisposer}, so its actions run when it is collected.
 */
public class DisposableGroup implements Disposable, DisposalTarget
{
    private final DisposeActions actions;
    private final int handle;

    public DisposableGroup()
    {
        actions = new DisposeActions();
        // Registration must come after actions is assigned, because PhantomDisposer calls
        // getAction() in its own constructor and would otherwise keep null.
        handle = PhantomDisposer.register(this);
    }

    public DisposableGroup(DisposeAction addAction)
    {
        actions = new DisposeActions();
        addAction(addAction);
        handle = PhantomDisposer.register(this);
    }

    public DisposableGroup(Disposable list)
    {
        actions = new DisposeActions();
        addAction(new DisposeAdapter(list));
        handle = PhantomDisposer.register(this);
    }

    public DisposableGroup addAction(DisposeAction addAction)
    {
        if (addAction != null)
            actions.add(addAction);
        return this;
    }

    public DisposableGroup addDisposable(Disposable list)
    {
        if (list != null)
            actions.addDisposable(list);
        return this;
    }

    public DisposableGroup removeAction(DisposeAction addAction)
    {
        actions.remove(addAction);
        return this;
    }

    public DisposableGroup removeDisposable(Disposable list)
    {
        actions.removeDisposable(list);
        return this;
    }

    public void clear()
    {
        actions.clear();
        // Drops the actions without running them, then unregisters, so nothing runs later on
        // collection.
        PhantomDisposer.unregister(handle);
    }

    @Override
    public Runnable getAction()
    {
        return actions;
    }

    @Override
    public void release()
    {
        // DisposeActions.run empties its list, so a second release or dispose runs nothing.
        actions.run();
        PhantomDisposer.unregister(handle);
    }

    @Override
    public void dispose()
    {
        actions.run();
        PhantomDisposer.unregister(handle);
    }
}
