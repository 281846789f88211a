/*
 * Runs tasks on a pool of worker threads, letting at most one task per priority value run at a
 * time. enqueue stamps each task with a sequence number, appends it to the queue for its priority
 * and sets the signal event. Each worker waits on the signal, takes the first queue that has
 * pending tasks and no running task of that priority, marks that priority active, runs the task,
 * then clears the mark and sets the signal again. When no queue is eligible the signal is reset,
 * so workers block until the next enqueue or completion. Wherever both locks are held,
 * queuesByPriority is taken before activeTasks.
 */
package com.belvovio.viewer.internal.tasks;

import com.belvovio.viewer.internal.core.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.lib.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.lib.imaging.internal.collections.TaskQueue;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.Enumerables;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.NumericSelector;
import com.belvovio.viewer.internal.core.lib.imaging.internal.helpers.Predicate;
import com.belvovio.viewer.internal.core.lib.imaging.internal.helpers.Selector;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ElementBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Environment2;
import com.belvovio.viewer.internal.core.lib.imaging.internal.tasks.Task;
import com.belvovio.viewer.internal.core.lib.imaging.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.Collection2;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.sync.impl.AsyncDelegate;
import com.belvovio.viewer.internal.sync.impl.ManagedThread;
import com.belvovio.viewer.internal.core.lib.imaging.system.threading.ResetEvent;

import java.util.Iterator;

public class TaskScheduler implements TaskRunner {

    private final Dictionary2<Integer, TaskQueue<Task>> queuesByPriority = new Dictionary2<>();
    /**
     * Holds priority values of running tasks, not the tasks themselves.
     */
    private final ItemSet<Integer> activeTasks = new ItemSet<>();
    /**
     * Manual-reset event that starts unset; it stays set until a worker finds nothing eligible.
     */
    private final ResetEvent signal = new ResetEvent(false);
    /**
     * Guarded by the queuesByPriority lock in enqueue.
     */
    private long sequence = 0;

    public TaskScheduler() {
        this(0);
    }

    public TaskScheduler(int numberOfThreads) {
        // Zero or a negative count means one worker per processor.
        int workerCount = numberOfThreads > 0 ? numberOfThreads : Environment2.getProcessorCount();
        for (int i = 0; i < workerCount; i++) {
            // The threads are not kept; each runs workerLoop until its thread stops being alive.
            new ManagedThread(new AsyncDelegate() {
                @Override
                public void invoke() {
                    workerLoop();
                }
            }).start();
        }
    }

    @Override
    public long getTotalSize() {
        synchronized (queuesByPriority) {
            synchronized (activeTasks) {
                long totalSize = 0;
                final Iterator<DictionaryEntry2<Integer, TaskQueue<Task>>> iterator = queuesByPriority.iterator();
                try {
                    while (iterator.hasNext()) {
                        DictionaryEntry2<Integer, TaskQueue<Task>> entry = iterator.next();
                        totalSize += Enumerables.sumLong(entry.getValue(), new NumericSelector<Long, Task>() {
                            @Override
                            public Long select(Task x) {
                                return x.getSize();
                            }
                        });
                    }
                } finally {
                    if (TypeHelper.<Disposable>isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                return totalSize;
            }
        }
    }

    @Override
    public void enqueue(Task task) {
        synchronized (queuesByPriority) {
            TaskQueue[] tmpQueueRef = {null};
            // tryGetValue returns the queue through the one-element array, and a false result
            // means no queue exists yet for this priority.
            boolean created = !queuesByPriority.tryGetValue(task.getPriority(), tmpQueueRef);
            TaskQueue<Task> queue = tmpQueueRef[0];
            if (created) {
                queue = new TaskQueue<>();
                queuesByPriority.addItem(task.getPriority(), queue);
            }
            // Sequence numbers follow enqueue order, so the first task gets 0 and the next gets 1.
            task.setTimestamp(sequence);
            sequence++;
            queue.add(task);
            signal.set();
        }
    }

    public void waitForCompletion() {
        // Polls under both locks until every queue is empty and no priority is active, yielding
        // with sleep(0) between checks.
        boolean busy;
        do {
            synchronized (queuesByPriority) {
                synchronized (activeTasks) {
                    busy = Enumerables.sumInt(queuesByPriority, new NumericSelector<Integer, DictionaryEntry2<Integer, TaskQueue<Task>>>() {
                        @Override
                        public Integer select(DictionaryEntry2<Integer, TaskQueue<Task>> pair) {
                            return pair.getValue().size();
                        }
                    }) > 0 || activeTasks.size() > 0;
                }
            }
            ManagedThread.sleep(0);
        } while (busy);
    }

    private void workerLoop() {
        try {
            while (ManagedThread.getCurrentThread().get_IsAlive()) {
                Task task = dequeueNext();
                // Null means nothing was eligible after waking, so the worker goes back to
                // waiting.
                if (task == null) {
                    continue;
                }
                try {
                    task.run();
                } catch (Throwable e) {
                    Debug2.writeMessage(e.getMessage());
                }
                // Freeing the priority after the run makes its queue eligible again, and setting
                // the signal wakes workers so another task of the same priority can start.
                synchronized (activeTasks) {
                    activeTasks.removeItem(task.getPriority());
                    signal.set();
                }
            }
        } catch (Throwable e) {
            Debug2.writeMessage(e.getMessage());
        }
    }

    private Task dequeueNext() {
        Task result = null;
        // Several workers can wake on one set; those that find no eligible queue reset the signal
        // and wait again.
        signal.waitOne();
        synchronized (queuesByPriority) {
            synchronized (activeTasks) {
                // Only priorities without a running task and with pending work are eligible.
                TaskQueue<Task> nextQueue = Enumerables.first(Enumerables.select(
                        (DictionaryEntry2<Integer, TaskQueue<Task>>[]) Enumerables.where(queuesByPriority, new Predicate<DictionaryEntry2<Integer, TaskQueue<Task>>>() {
                            @Override
                            public boolean test(DictionaryEntry2<Integer, TaskQueue<Task>> pair) {
                                return (!activeTasks.containsItem(pair.getKey())) && pair.getValue().size() != 0;
                            }
                        }, DictionaryEntry2.class), new Selector<TaskQueue<Task>, DictionaryEntry2<Integer, TaskQueue<Task>>>() {
                            @Override
                            public TaskQueue<Task> select(DictionaryEntry2<Integer, TaskQueue<Task>> tupl) {
                                return tupl.getValue();
                            }
                        }, TaskQueue.class));
                // Takes the first matching entry in the dictionary's iteration order; nothing here
                // orders the queues by priority value.
                if (nextQueue != null) {
                    result = nextQueue.dequeue();
                    activeTasks.addItem(result.getPriority());
                } else {
                    // The reset happens under both locks, and enqueue and task completion set the
                    // event under one of them, so a set cannot fall between the eligibility check
                    // and this reset.
                    signal.reset();
                }
                return result;
            }
        }
    }

    /**
     * Set built on the keys of a Dictionary2 whose values are all null.
     */
    public static class ItemSet<T> implements Collection2<T> {
        private final Dictionary2<T, Object> items = new Dictionary2<>();

        public ItemSet() {

        }

        public ItemSet(BufferIterable<T> collection) {
            this();
            // A null source collection leaves the set empty.
            if (collection == null) return;
            final Iterator<T> iterator = collection.iterator();
            try {
                while (iterator.hasNext()) {
                    addItem(iterator.next());
                }
            } finally {
                if (TypeHelper.<Disposable>isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

        }


        public int size() {
            return items.size();
        }

        public boolean isReadOnly() {
            return false;
        }

        public void addItem(T item) {
            if (!TypeHelper.isOfType(item, ElementBase.class) && item == null) {
                throw new ArgumentNullException("item");
            }

            // set_Item overwrites an existing key, so adding a duplicate keeps a single entry.
            items.set_Item(item, null);
        }

        public void clear() {
            items.clear();
        }

        public boolean containsItem(T item) {
            return items.containsKey(item);
        }

        public boolean removeItem(T item) {
            // Returns false when the item was not present.
            return items.removeItemByKey(item);
        }

        public void copyToTArray(T[] array, int arrayIndex) {
            if (array == null) {
                throw new ArgumentNullException("array");
            }

            // The index must be below the array length, and the items from it on must fit.
            if (arrayIndex < 0 || arrayIndex >= array.length || array.length - arrayIndex < size()) {
                throw new ArgumentOutOfRangeException("arrayIndex");
            }

            // With a 3-element array and arrayIndex 1, two items fit; three items would have been
            // rejected above.
            items.getKeys().copyToTArray(array, arrayIndex);
        }

        public Enumerator<T> iterator() {
            return items.getKeys().iterator();
        }

        public ObjectList<T> toCollection() {
            return new ObjectList<>(this);
        }

        public ItemSet<T> createEmpty() {
            return new ItemSet<>();
        }
    }
}
