package com.belvovio.viewer.internal.c.a.pd.internal.pipeline;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.List;

/**
 * Pipeline feeder which supply the pipeline stages with the given list elements.
 */
public class ListFeeder<T> implements DecoyBlock<T> {

    /**
     * Guards nextIndex so that several threads running this same feeder each take a distinct index
     * and no element is supplied twice.
     */
    private final Object lock = new Object();

    /**
     * The pipe this feeder supplies the data into.
     */
    private Pipe<T> pipe;
    /**
     * The list of entities to supply into the pipe.
     */
    private final List<T> list;
    /**
     * The next index. Max element index supplied by the feeder is Int32.MaxValue.
     */
    private volatile int nextIndex = 0;


    /**
     * Initializes a new instance of the ListFeeder class.
     *
     * @param list List of elements to feed the pipeline with.
     *             The max count of elements could be 2147483647.
     * @throws IllegalArgumentException If given list is null.
     */
    public ListFeeder(List<T> list) {
        // Rejected here so that run() never has to check the list for null.
        if (list == null)
            throw new IllegalArgumentException("List arguments is null.");

        this.list = list;
    }

    /**
     * Pipe this feeder to supply data in.
     */
    @Override
    public Pipe<T> getPipe() {
        return pipe;
    }

    @Override
    public void setPipe(Pipe<T> value) {
        pipe = value;
    }

    /**
     * Capacity of this feeder. Feeder supply data into pipe, so it's capacity is Int32.MaxValue.
     *
     * @return System.Int32.MaxValue.
     */
    @Override
    public int getCapacity() {
        return Integer.MAX_VALUE;
    }

    /**
     * Has no effect: the feeder's output is bounded only by the size of the list.
     */
    @Override
    public void setLimit(long value) {
    }

    /**
     * Main body of the feeder.
     */
    @Override
    public void run() {
        // Thrown before the try block, so with no pipe neither complete() nor the trace entries
        // run.
        if (pipe == null) throw new IllegalArgumentException("Pipe not specified.");

        try {
            Trace.log("started", this);

            // The pipe is re-checked before every element, so a stop or finish stops feeding after
            // the current element.
            while (!pipe.isStopped() && !pipe.isFinished()) {
                int index = takeNextIndex();
                // Running past the end is the normal exit. The size is read on every pass, so with
                // an empty list the feeder completes without supplying anything.
                if (index >= list.size())
                    return;

                // The element's list index is its key, so downstream order follows list order
                // whichever thread supplied it.
                pipe.supplyWithContext(new SequenceKey(index), list.get(index), StringHelper.format("supplied element with key {0}", index), this);
            }
        } catch (Exception exception) {
            pipe.reportError(exception);
        } finally {
            // The pipe is marked complete on every exit, including errors.
            pipe.complete();
            Trace.log("terminated", this);
        }
    }


    /**
     * Returns the current index and advances it.
     *
     * @return The index of the next element to supply.
     */
    private int takeNextIndex() {
        synchronized (lock) {
            return nextIndex++;
        }
    }
}
