package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tasks;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.work.TaskQueue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.work.WorkItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.PlatformInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections2.CircularBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PredicateOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.TagArrays;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.TaskOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.AsyncFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.AliasEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.SizedCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.threading.RegisteredWaitTask;
import com.belvovio.viewer.internal.c.a.pd.internal.threading.AsyncDelegate;
import com.belvovio.viewer.internal.c.a.pd.internal.threading.ManualResetEventImpl;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * WorkerPool runs queued work items on a set of worker threads.
 * <p/>
 * Thread safe.
 */
public class WorkerPool implements TaskQueue {
  /**
   * Pending items grouped by key, each key with its own FIFO buffer.
   */
  private final Dictionary2<Integer, CircularBuffer<WorkItem>> queue;
  /**
   * Keys whose item a worker is running now, so at most one item per key runs at a time.
   */
  private final UniqueItemSet<Integer> activeItems;
  /**
   * Manual-reset event. It is set by enqueue and by each finished item, and reset only when a
   * worker finds nothing to take.
   */
  private final ManualResetEventImpl signal;
  private long sequence;

  /**
   * Initializes a new instance of the WorkerPool class.
   */
  public WorkerPool() {
    this(0);
  }

  /**
   * Initializes a new instance of the WorkerPool class.
   *
   * @param workerCount the worker count; the processor count is used when it is not positive
   */
  public WorkerPool(int workerCount) {
    queue = new Dictionary2<>();
    activeItems = new UniqueItemSet<>();
    signal = new ManualResetEventImpl(false);
    sequence = 0;

    // Workers start at once. Each loops in runWorker while its task keeps running.
    workerCount = workerCount > 0 ? workerCount : PlatformInfo.getProcessorCount();
    for (int n = 0; n < workerCount; n++) new RegisteredWaitTask(new AsyncDelegate() {
      @Override
      public void invoke() {
        WorkerPool.this.runWorker();
      }
    }).start();
  }

  /**
   * Gets number of bytes pending.
   *
   * @return number of bytes pending
   */
  @Override
  public long getPendingBytes() {
    // Counts only queued items; an item already taken by a worker is no longer in any buffer.
    synchronized (queue) {
      synchronized (activeItems) {
        long total = 0L;
        Iterator<AliasEntry<Integer, CircularBuffer<WorkItem>>> iterator = queue.iterator();

        try {
          while (iterator.hasNext()) {
            total += TagArrays.sumLong((ReadOnlyList<WorkItem>) iterator.next().getValue(), new AsyncFunction<Long, WorkItem>() {
              @Override
              public Long compute(WorkItem workItem) {
                return workItem.getSize();
              }
            });
          }
        } finally {
          if (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.isInstance(iterator, Disposable.class))
            ((Disposable) iterator).dispose();
        }
        return total;
      }
    }
  }

  /**
   * Enqueue request to registry.
   *
   * @param workItem item to enqueue
   */
  @Override
  public void enqueue(WorkItem workItem) {
    synchronized (queue) {
      CircularBuffer<WorkItem>[] buffers = new CircularBuffer[]{null};
      boolean exists = queue.tryGetValue(workItem.getKey(), buffers);
      CircularBuffer<WorkItem> buffer = buffers[0];
      if (!exists) {
        buffer = new CircularBuffer<WorkItem>();
        queue.addItem(workItem.getKey(), buffer);
      }

      // Sequence numbers rise in enqueue order across all keys. They are assigned under the queue
      // lock, so none repeat.
      workItem.setSequence(sequence);
      sequence++;
      buffer.enqueue(workItem);
      // Wakes any worker blocked in dequeue.
      signal.set();
    }
  }

  /**
   * Waits until pool is fully empty.
   */
  public void waitUntilIdle() {
    boolean busy;
    do {
      // dequeue removes an item and marks its key active under both locks, so a running item is
      // always seen either as queued or as active here.
      synchronized (queue) {
        synchronized (activeItems) {
          int queueSize = TagArrays.sumInt(queue, new AsyncFunction<Integer, AliasEntry<Integer, CircularBuffer<WorkItem>>>() {
            @Override
            public Integer compute(AliasEntry<Integer, CircularBuffer<WorkItem>> input) {
              return input.getValue().size();
            }
          });
          busy = queueSize > 0 || activeItems.size() > 0;
        }
      }

      // Polls instead of waiting; sleep(0) only yields between checks.
      RegisteredWaitTask.sleep(0);
    } while (busy);
  }

  private void runWorker() {
    try {
      while (RegisteredWaitTask.current().keepRunning()) {
        WorkItem workItem = dequeue();
        if (workItem == null)
          continue;

        // The item runs outside every lock, so other keys keep moving meanwhile.
        try {
          workItem.release();
        } finally {
          // Frees the key and sets the signal so a worker can take the next item queued under that
          // key.
          synchronized (activeItems) {
            activeItems.removeItem(workItem.getKey());
            signal.set();
          }
        }
      }
    } catch (Throwable ex) {
      // Any failure leaves the loop, ending this worker for good. It is logged, not rethrown.
      Logger2.logError(ex.getMessage());
    }
  }

  private WorkItem dequeue() {
    // Blocks until the signal is set. Several workers may wake for one item; those that find
    // nothing return null and wait again.
    signal.waitOne();

    // Lock order is always queue, then activeItems. enqueue takes only queue and runWorker only
    // activeItems, so keep this order.
    synchronized (queue) {
      synchronized (activeItems) {
        // first non-empty buffer whose key is not being processed
        CircularBuffer<WorkItem> buffers = TagArrays.first(
            TagArrays.map((AliasEntry<Integer, CircularBuffer<WorkItem>>[]) TagArrays.filter(queue, new PredicateOperation<AliasEntry<Integer, CircularBuffer<WorkItem>>>() {
                  @Override
                  public boolean test(AliasEntry<Integer, CircularBuffer<WorkItem>> kv) {
                    return !activeItems.containsItem(kv.getKey()) && kv.getValue().size() != 0;
                  }
                }, AliasEntry.class), new TaskOperation<CircularBuffer<WorkItem>, AliasEntry<Integer, CircularBuffer<WorkItem>>>() {
              @Override
              public CircularBuffer<WorkItem> compute(AliasEntry<Integer, CircularBuffer<WorkItem>> kv) {
                return kv.getValue();
              }
            }, CircularBuffer.class));

        // Buffers are tried in dictionary order, so keys are not served in sequence order. Within
        // one key, items come out first in, first out.
        if (buffers != null) {
          WorkItem workItem = buffers.dequeue();
          activeItems.addItem(workItem.getKey());
          return workItem;
        }

        // Reset happens only under both locks after finding nothing. Any later enqueue or
        // completion sets the signal again.
        signal.reset();
        return null;
      }
    }
  }

  /**
   * Collection of unique request items.
   */
  public static class UniqueItemSet<T> implements SizedCollection<T> {
    /**
     * The keys form the set, and every value stored is null.
     */
    private final Dictionary2<T, Object> items;

    /**
     * Initializes a new instance of the UniqueItemSet class.
     */
    public UniqueItemSet() {
      this.items = new Dictionary2<T, Object>();
    }

    /**
     * Initializes a new instance of the UniqueItemSet class.
     *
     * @param source source
     */
    public UniqueItemSet(ReadOnlyList<T> source) {
      // A null source gives an empty set, and duplicate entries in the source collapse to one.
      this();
      if (source == null)
        return;

      Iterator<T> iterator = source.iterator();
      try {
        while (iterator.hasNext())
          addItem(iterator.next());
      } finally {
        if (TypeHelper.isInstance(iterator, Disposable.class))
          ((Disposable) iterator).dispose();
      }
    }

    /**
     * Gets the number of items in this set.
     *
     * @return the number of items in this set.
     */
    @Override
    public int size() {
      return items.size();
    }

    /**
     * Indicates whether this set is read-only.
     *
     * @return true if this set is read-only.
     */
    @Override
    public boolean isReadOnly() {
      return false;
    }

    /**
     * Adds an item to set.
     *
     * @param item item to add
     */
    @Override
    public void addItem(T item) {
      if (!TypeHelper.isOfType(item, DeepCloneable.class) && item == null)
        throw new ArgumentNullException("item");

      // Re-adding an existing item only overwrites its entry, so duplicates are ignored without
      // error.
      items.set_Item(item, null);
    }

    /**
     * Removes all items from set.
     */
    @Override
    public void clear() {
      items.clear();
    }

    /**
     * Determines whether set contains a specific value.
     *
     * @param item item
     * @return true if found
     */
    @Override
    public boolean containsItem(T item) {
      return items.containsKey(item);
    }

    /**
     * Removes item from set.
     *
     * @param item item to remove
     * @return true if found and removed
     */
    @Override
    public boolean removeItem(T item) {
      return items.removeItemByKey(item);
    }

    /**
     * Copies set items to an array.
     *
     * @param array destination array
     * @param index start index
     */
    @Override
    public void copyToTArray(T[] array, int index) {
      if (array == null)
        throw new ArgumentNullException("array");
      // index must be below both the array length and the current size, so an empty set rejects
      // every index.
      if (index < 0 || index >= array.length || index >= size())
        throw new ArgumentOutOfRangeException("arrayIndex");

      items.getKeys().copyToTArray(array, index);
    }

    /**
     * Enumerates the items in set.
     *
     * @return items
     */
    @Override
    public Enumerator<T> iterator() {
      return items.getKeys().iterator();
    }

    public ItemList<T> getEnumerator() {
      return new ItemList<>(this);
    }

    public UniqueItemSet<T> createEmpty() {
      return new UniqueItemSet<T>();
    }
  }
}
