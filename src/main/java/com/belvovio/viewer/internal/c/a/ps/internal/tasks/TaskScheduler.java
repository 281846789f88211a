/*
 * Runs queued tasks on a fixed pool of worker threads and never runs two tasks with the same key
 * at once. onChanged files each task in a per-key CircularQueue, stamps it with a rising sequence
 * number and sets wakeSignal. Each worker waits on that signal, takes a task from the first ready
 * queue under the locks, runs its reset outside them, then releases the key and sets the signal
 * again. queues and activeKeys are shared by all threads. Every method that takes both locks takes
 * queues first, and new code should keep that order to avoid deadlock.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tasks;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ArrayBase;
import com.belvovio.viewer.internal.c.a.ps.internal.array.CategoryList;
import com.belvovio.viewer.internal.c.a.ps.internal.array.FontSourceBase;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.CircularQueue;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.AsyncPredicate;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.Enumerables;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ResamplingTask;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.AsyncOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;
import com.belvovio.viewer.internal.c.a.ps.internal.properties2.ChangeListener;
import com.belvovio.viewer.internal.c.a.ps.internal.properties2.PropertyModel;
import com.belvovio.viewer.internal.c.a.ps.internal.typing.Types;
import com.belvovio.viewer.internal.c.a.ps.system.threading.ArcTo;
import com.belvovio.viewer.internal.c.a.ps.system.threading.Bounds;
import com.belvovio.viewer.internal.c.a.ps.system.threading.BigNumber;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.IGenericArray;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.IGenericCollection;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.IGenericIterator;

import java.util.Iterator;

public class TaskScheduler implements ChangeListener {

    /**
     * Keys that have a running task. A key stays here from dequeue until that task's reset
     * returns or throws.
     */
    private final ItemSet<Integer> activeKeys;
    /**
     * Holds one queue per task key. A queue is created on first use and never removed, so empty
     * queues stay in the map.
     */
    private final Dictionary2<Integer, CircularQueue<PropertyModel>> queues;
    /**
     * Set whenever work may be ready and reset by dequeueNext when no queue is ready; workers wait
     * on it before each scan.
     */
    private final ArcTo wakeSignal;
    /**
     * Next number passed to setOffset. It only grows, so tasks get distinct, rising numbers across
     * all keys.
     */
    private long sequenceCounter;

    public TaskScheduler() {
        this(0);
    }

    /**
     * A workerCount of zero or less means one worker per processor, as reported by
     * CategoryList.getProcessorCount; the no-argument constructor passes 0.
     */
    public TaskScheduler(int workerCount) {
        this.activeKeys = new ItemSet<Integer>();
        this.queues = new Dictionary2<Integer, CircularQueue<PropertyModel>>();
        this.wakeSignal = new ArcTo(false);
        this.sequenceCounter = 0;
        if (workerCount <= 0) {
            workerCount = CategoryList.getProcessorCount();
        }
        // Workers start at once and run workerLoop; nothing in this class stops them.
        for (int i = 0; i < workerCount; i++) {
            new Bounds(new BigNumber() {
                @Override
                public void invoke() {
                    workerLoop();
                }
            }).start();
        }
    }

    /**
     * Sums getTimestamp over the tasks still waiting in the queues; tasks already dequeued and
     * running no longer count.
     */
    @Override
    public long getVersion() {
        synchronized (queues) {
            synchronized (activeKeys) {
                long sum = 0;
                Iterator iterator = queues.iterator();
                try {
                    while (iterator.hasNext()) {
                        DictionaryEntry2<Integer, CircularQueue<PropertyModel>> entry = (DictionaryEntry2<Integer, CircularQueue<PropertyModel>>) iterator.next();
                        long queueSum = Enumerables.sumLong(entry.getValue(), new AsyncOperation<Long, PropertyModel>() {
                            @Override
                            public Long compute(PropertyModel model) {
                                return model.getTimestamp();
                            }
                        });
                        sum += queueSum;
                    }
                } finally {
                    // Disposes the iterator when it is an ArrayBase, even if a getTimestamp call
                    // throws.
                    if (Types.isInstance(iterator, ArrayBase.class)) {
                        ((ArrayBase) iterator).dispose();
                    }
                }
                return sum;
            }
        }
    }

    @Override
    public void onChanged(PropertyModel task) {
        // Tasks are keyed by getLength, so tasks with equal values share one queue and never run
        // at the same time.
        synchronized (queues) {
            CircularQueue<PropertyModel>[] boxedQueue = new CircularQueue[]{null};
            // tryGetValue fills boxedQueue[0] when the key exists; a missing key gets a new queue
            // stored in the map.
            boolean createQueue = !queues.tryGetValue(task.getLength(), boxedQueue);
            CircularQueue<PropertyModel> queue = boxedQueue[0];
            if (createQueue) {
                queue = new CircularQueue<PropertyModel>();
                queues.addItem(task.getLength(), queue);
            }
            // Stamping and queuing happen under the queues lock, so sequence numbers follow
            // enqueue order.
            task.setOffset(sequenceCounter++);
            queue.enqueue(task);
            // Set inside the lock after the task is queued, so a worker woken by it can find the
            // task.
            wakeSignal.set();
        }
    }

    /**
     * Polls instead of blocking. Each round counts queued tasks and running keys under both locks,
     * then yields with sleep(0). It returns only when both counts are zero, so tasks enqueued
     * meanwhile keep it waiting.
     */
    public void waitForIdle() {
        int pendingCount;
        boolean pending;
        do {
            synchronized (queues) {
                synchronized (activeKeys) {
                    pendingCount = Enumerables.sumInt(queues, new AsyncOperation<Integer, DictionaryEntry2<Integer, CircularQueue<PropertyModel>>>() {
                        @Override
                        public Integer compute(DictionaryEntry2<Integer, CircularQueue<PropertyModel>> c) {
                            return c.getValue().size();
                        }
                    });
                    pending = pendingCount > 0 || activeKeys.size() > 0;
                }
            }
            Bounds.sleep(0);
        } while (pending);
    }

    private void workerLoop() {
        try {
            // A null from dequeueNext means nothing was ready, and the loop goes back to waiting
            // on the signal.
            while (Bounds.currentThread().get_IsAlive()) {
                PropertyModel task = dequeueNext();
                if (task == null) {
                    continue;
                }
                try {
                    // reset runs outside both locks, so other workers keep taking tasks with other
                    // keys meanwhile.
                    task.reset();
                } finally {
                    synchronized (activeKeys) {
                        // The key is released only after reset returns or throws. The signal is
                        // then set so the next task of that key can be taken.
                        activeKeys.removeItem(task.getLength());
                        wakeSignal.set();
                    }
                }
            }
        } catch (Throwable e) {
            // Reached when an exception escapes reset after the finally block has released its
            // key. The message is reported and this worker's loop ends, leaving the pool one
            // thread smaller.
            Assert.reportMessage(e.getMessage());
        }
    }

    // Takes a task from a non-empty queue whose key has no running task; clears the signal when none is ready.
    private PropertyModel dequeueNext() {
        // Waiting comes before the scan; a wake with nothing ready returns null after clearing the
        // signal.
        wakeSignal.waitOne();
        synchronized (queues) {
            synchronized (activeKeys) {
                // Picks the first entry, in the dictionary's iteration order, whose key has no
                // running task and whose queue is not empty. Entries are not rotated, so entries
                // earlier in that order are tried first on every scan.
                CircularQueue<PropertyModel> q = Enumerables.firstOrDefault(Enumerables.select(Enumerables.whereToArray(queues, new AsyncPredicate<DictionaryEntry2<Integer, CircularQueue<PropertyModel>>>() {
                    @Override
                    public boolean test(DictionaryEntry2<Integer, CircularQueue<PropertyModel>> c) {
                        return !activeKeys.containsItem(c.getKey()) && c.getValue().size() != 0;
                    }
                }, DictionaryEntry2.class), new ResamplingTask<CircularQueue<PropertyModel>, DictionaryEntry2<Integer, CircularQueue<PropertyModel>>>() {
                    @Override
                    public CircularQueue<PropertyModel> process(DictionaryEntry2<Integer, CircularQueue<PropertyModel>> c) {
                        return c.getValue();
                    }
                }, CircularQueue.class));
                if (q != null) {
                    PropertyModel task = q.dequeue();
                    // The key is marked active in the same locked step as the dequeue, so no other
                    // worker can take a second task with that key until workerLoop removes it.
                    activeKeys.addItem(task.getLength());
                    return task;
                } else {
                    // Clearing the signal makes the next waitOne wait for a new enqueue or task
                    // completion instead of scanning again at once.
                    wakeSignal.reset();
                }
                return null;
            }
        }
    }

    /**
     * A set built on the keys of a Dictionary2 whose values are all null; TaskScheduler uses it to
     * track running keys. It takes no lock of its own, so callers synchronize on the instance, as
     * TaskScheduler does.
     */
    public static class ItemSet<T> implements IGenericCollection<T> {

        private final Dictionary2<T, Object> items;

        public ItemSet() {
            this.items = new Dictionary2<T, Object>();
        }

        /**
         * A null source gives an empty set. Otherwise each item goes through addItem, so the same
         * null check and duplicate handling apply.
         */
        public ItemSet(IGenericArray<T> items) {
            this();
            if (items == null) {
                return;
            }
            IGenericIterator<T> tIGenericIterator = items.iterator();
            try {
                while (tIGenericIterator.hasNext()) {
                    T item = tIGenericIterator.next();
                    addItem(item);
                }
            } finally {
                if (Types.isInstance(tIGenericIterator, ArrayBase.class)) {
                    ((ArrayBase) tIGenericIterator).dispose();
                }
            }
        }

        @Override
        public int size() {
            return items.size();
        }

        @Override
        public boolean isReadOnly() {
            return false;
        }

        @Override
        public void addItem(T item) {
            // Null is rejected with ArgumentNullException unless Types.isAssignable(item,
            // FontSourceBase.class) holds. set_Item overwrites an existing key, so adding a
            // duplicate leaves the set unchanged.
            if (!Types.isAssignable(item, FontSourceBase.class)) {
                if (item == null) {
                    throw new ArgumentNullException("item");
                }
            }
            this.items.set_Item(item, null);
        }

        @Override
        public void clear() {
            this.items.clear();
        }

        @Override
        public boolean containsItem(T item) {
            return this.items.containsKey(item);
        }

        @Override
        public boolean removeItem(T item) {
            return this.items.removeItemByKey(item);
        }

        @Override
        public void copyToTArray(T[] array, int arrayIndex) {
            if (array == null) {
                throw new ArgumentNullException("array");
            }
            // arrayIndex must index inside the array, so an empty array is refused even for an
            // empty set. The remaining room must then fit every item: a length of 5, index 3 and 3
            // items leave room for only 2, so this throws.
            if (arrayIndex < 0 || arrayIndex >= array.length) {
                throw new ArgumentOutOfRangeException("arrayIndex");
            }
            if (array.length - arrayIndex < size()) {
                throw new ArgumentOutOfRangeException("arrayIndex");
            }
            items.getKeys().copyToTArray(array, arrayIndex);
        }

        @Override
        public IGenericIterator<T> iterator() {
            return items.getKeys().iterator();
        }

        public EntryIterable<T> asReadOnly() {
            return new EntryIterable<T>(this);
        }

        /**
         * Returns a new, empty set of the same element type; the current items are not copied.
         */
        public ItemSet<T> createEmpty() {
            return new ItemSet<T>();
        }
    }
}
