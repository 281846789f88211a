/*
 * Keeps a static association, guarded by one lock, between layout owners and render contexts. A
 * non-null context attaches: it builds an ImageRenderer over the owner's image and the context,
 * sets it on the owner, and records the context as a task for that owner when it casts to Task. A
 * null context detaches: it removes the owner's entries, clears its context, releases its image
 * and takes out its recorded tasks. Those tasks run after the lock is released.
 */
package com.belvovio.viewer.internal.render.cache;

import com.belvovio.viewer.internal.core.engine.render.common.callbacks.PathConsumer;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.imaging.color.ImageRenderer;
import com.belvovio.viewer.internal.imaging.color.LayoutOwner;
import com.belvovio.viewer.internal.imaging.color.RasterImage2;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;

import java.util.Iterator;

public class ObserverRegistry {
    /**
     * Attached owners, stored as both key and value and removed on detach.
     */
    private static final Dictionary2<Object, Object> bindings = new Dictionary2<Object, Object>();
    /**
     * Tasks per owner, run once when that owner is detached.
     */
    private static final Dictionary2<Object, ArrayList2<Object>> handlers = new Dictionary2<Object, ArrayList2<Object>>();
    /**
     * Guards both dictionaries; all reads and writes to them happen inside it.
     */
    private static final Object lock = new Object();

    public static void update(LayoutOwner owner, Object context) {
        ArrayList2<Object> invokes = new ArrayList2<Object>();
        synchronized (lock) {
            // The handler list is moved into invokes under the lock, so a concurrent attach cannot
            // add to a list that is about to run.
            if (context == null) {
                if (handlers.containsKey(owner)) {
                    invokes.add(handlers.get(owner));
                    handlers.remove(owner);
                }

                bindings.remove(owner);
                owner.setContext(null);
                owner.getOwner().release();
            } else {
                attach(owner, context);
            }
        }
        // Tasks run outside the synchronized block, so task code never executes while the lock is
        // held.
        Iterator iterator = invokes.getIterator();
        try {
            while (iterator.hasNext()) {
                Iterator tasks = ((ArrayList2) iterator.next()).getIterator();
                try {
                    while (tasks.hasNext()) {
                        ((Task) tasks.next()).run2();
                    }
                } finally {
                    // iterators holding resources are released as well
                    if (CharFactory.is(tasks, Task.class)) {
                        ((Task) tasks).run2();
                    }
                }
            }
        } finally {
            // The outer iterator follows the same rule and runs as a Task only when it is one,
            // even if a task threw.
            if (CharFactory.is(iterator, Task.class)) {
                ((Task) iterator).run2();
            }
        }
    }

    /**
     * Precondition: context must be a PathConsumer, or the cast below throws. Attaching the same
     * owner again replaces its renderer but keeps the tasks recorded earlier.
     */
    private static void attach(LayoutOwner owner, Object context) {
        RasterImage2 image = owner.getOwner();
        ImageRenderer renderer = new ImageRenderer(image, (PathConsumer) context);
        bindings.add(owner, owner);
        owner.setContext(renderer);
        Task task = CharFactory.cast(context, Task.class);
        if (task != null) {
            ArrayList2<Object> tasks;
            if (handlers.containsKey(owner)) {
                tasks = handlers.get(owner);
            } else {
                tasks = new ArrayList2<Object>();
                handlers.add(owner, tasks);
            }
            // A task attached repeatedly is recorded once, so detach runs it once.
            if (!tasks.contains(task)) {
                tasks.add(task);
            }
        }
    }
}
