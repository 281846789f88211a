package com.belvovio.viewer.internal.core.imaging.ps.internal.disposal;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;

import java.util.LinkedList;
import java.util.List;

/**
 * Wrap one or more actions for disposing of resources.
 * Ignores any exception thrown during execution.
 */
public class DisposeActions implements Runnable
{
    private final List<DisposeAction> actions;

    /**
	 * Construct an empty set of actions for disposing.
	 */
    public DisposeActions()
    {
        actions = new LinkedList<DisposeAction>();
    }

    /**
	 * Construct the set of actions for disposing.
	 *
	 * @param addAction An action to add to this group.
	 */
    public DisposeActions(DisposeAction addAction)
    {
        actions = new LinkedList<DisposeAction>();
        add(addAction);
    }

    /**
	 * Add a disposer to the action list.
	 *
	 * @param addAction The disposer to add.
	 * @return The action list (fluent interface).
	 */
    public DisposeActions add(DisposeAction addAction)
    {
        if (addAction != null)
        {
            synchronized (actions)
            {
                actions.add(addAction);
            }
        }
        return this;
    }

    /**
	 * Add a disposable object to the action list, wrapped in a new <code>DisposeAdapter</code>.
	 *
	 * @param list The object to add.
	 * @return The action list (fluent interface).
	 */
    public DisposeActions addDisposable(Disposable list)
    {
        if (list != null)
        {
            synchronized (actions)
            {
                actions.add(new DisposeAdapter(list));
            }
        }
        return this;
    }

    /**
	 * Remove a disposer from the action list.
	 *
	 * @param addAction The disposer to remove.
	 * @return The action list (fluent interface).
	 */
    public DisposeActions remove(DisposeAction addAction)
    {
        if (addAction != null)
        {
            synchronized (actions)
            {
                actions.remove(addAction);
            }
        }
        return this;
    }

    /**
	 * Remove a disposable object from the action list by removing the <code>DisposeAdapter</code> that wraps it.
	 *
	 * @param list The object to remove.
	 * @return The action list (fluent interface).
	 */
    public DisposeActions removeDisposable(Disposable list)
    {
        if (list != null)
        {
            synchronized (actions)
            {
                // A fresh adapter matches any stored adapter that wraps the same instance,
                // compared by identity.
                actions.remove(new DisposeAdapter(list));
            }
        }
        return this;
    }

    public void clear()
    {
        actions.clear();
    }

    @Override
    public void run()
    {
        // Snapshot and clear under the lock, then run outside it. Concurrent calls never run one
        // action twice, and actions may add or remove entries without blocking. A throwing action
        // does not stop the ones after it.
        DisposeAction[] cloned;
        synchronized (actions)
        {
            cloned = actions.toArray(new DisposeAction[0]);
            actions.clear();
        }

        // Release items.
        for (DisposeAction a : cloned)
        {
            try
            {
                // Run the action.
                a.execute();
            }
            catch (Throwable e)
            {
                // Ignore any exception.
            }
        }
    }

}
