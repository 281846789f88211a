package com.belvovio.viewer.internal.core.imaging.ps.internal.disposal;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;

/**
 * Marshal an object or action that may need to be disposed of.
 */
public class DisposeHandle implements Disposable, DisposalTarget
{
    /**
     * Static, so the runnable holds no reference to the handle. Otherwise the registry would keep
     * the handle reachable and it would never be collected.
     */
    private static final class ActionRunnable implements Runnable
    {
        private final DisposeAction target;

        /**
         * Construct a runnable from the object.
         *
         * @param o an object.
         */
        ActionRunnable(Object o)
        {
            // Wrap the object as a disposer.
            DisposeAction action;
            if (o instanceof DisposeAction)
            {
                action = (DisposeAction) o;
            }
            else if (o instanceof Disposable)
            {
                action = new DisposeAdapter((Disposable) o);
            }
            else
            {
                // Objects that are neither DisposeAction nor Disposable go to CrossPaintContext.
                action = new CrossPaintContext(o);
            }
            // Save the action as a disposer.
            target = action;
        }

        @Override
        public void run()
        {
            target.execute();
        }
    }

    private final ActionRunnable action;
    private final int id;

    /**
     * Construct a handle from a disposer object.
     *
     * @param action A disposer object.
     */
    public DisposeHandle(Object action)
    {
        this.action = new ActionRunnable(action);
        // Register after action is set, because registration reads getAction() at once.
        id = PhantomDisposer.register(this);
    }

    @Override
    public Runnable getAction()
    {
        return action;
    }

    @Override
    public void release()
    {
        // Each call runs the action again. Unregistering only stops the run that would follow
        // collection.
        action.run();
        PhantomDisposer.unregister(id);
    }

    @Override
    public void dispose()
    {
        action.run();
        PhantomDisposer.unregister(id);
    }
}
