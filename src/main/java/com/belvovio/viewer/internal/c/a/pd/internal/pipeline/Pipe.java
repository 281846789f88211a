package com.belvovio.viewer.internal.c.a.pd.internal.pipeline;

import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

/**
 * Base class for pipes. Pipes are communication objects between {@link SubjectBlock} 
 * objects in a pipeline. Pipes are consumers of {@link SubjectBlock} producers.
 * 
 * @param <T> The type of data to process in the pipeline.
 */
public abstract class Pipe<T> {
    /** Used for id generation. */
    private static final Object idLock = new Object();

    /**
     * The pipeline that owns this pipe.
     */
    private final Pipeline<T> owner;

    /**
     * Key for indexing data elements.
     */
    private volatile int keySequence = 0;

    /**
     * The generation of this pipe. 
     */
    private volatile int generation = 1;

    /**
     * The capacity for this pipe.
     */
    private int capacity = Integer.MAX_VALUE;

    /**
     * Internal container. The element's sequential order here is kept by
     * indexing with absolute order.
     */
    private final TreeMap<Integer, T> elements = new TreeMap<Integer, T>();

    /**
     * The controller which counts pipe feeds and controls flow of processing.
     */
    private SubjectBlock<T> controller;

    /**
     * The consumer to connect with next pipeline stage.
     */
    private PipeConsumer<T> consumer;

    /**
     * Initializes a new instance of the Pipe class with the specified capacity
     * and owner.
     *
     * @param capacity Max number of elements that this pipe can contain.
     * @param owner public Pipeline that owns this pipe.
     */
    Pipe(int capacity, Pipeline<T> owner) {
        // The owner is set first by the other constructor, and only then is the default capacity
        // replaced.
        this(owner);
        this.capacity = capacity;
    }

    /**
     * Initializes a new instance of the Pipe class with the specified owner.
     *
     * @param owner public Pipeline that owns this pipe.
     */
    Pipe(Pipeline<T> owner) {
        this.owner = owner;
    }

    /**
     * Max number of elements that this pipe can hold.
     */
    protected int getCapacity() {
        return capacity;
    }

    /**
     * The consumer to connect with next pipeline stage.
     */
    PipeConsumer<T> getConsumer() {
        return consumer;
    }

    /**
     * Atatches producer and consumer for this pipe. Producer gets the current
     * state of the pipe, and consumer is used as destination for consumption of
     * the generated data.
     *
     * @param controller Producer.
     * @param consumer Consumer.
     */
    void attach(SubjectBlock<T> controller, PipeConsumer<T> consumer) {
        this.controller = controller;
        this.consumer = consumer;
    }

    /**
     * Generates a key object for data stamping.
     *
     * @return public SequenceKey for indexing data elements.
     */
    public SequenceKey nextKey() {
        // Pre-increment, so the first key is 1.
        synchronized (idLock) {
            return new SequenceKey(++keySequence);
        }
    }

    /**
     * Inserts the new element into the pipe and sets it's key. This implementation
     * does not check full state.
     */
    protected void store(int key, T element) {
        // The TreeMap orders elements by key, so they come out in key order whatever order they
        // were stored in. A duplicate key replaces the earlier element.
        elements.put(key, element);
    }

    /**
     * The number of currently stored elements.
     */
    protected int getCount() {
        return elements.size();
    }

    /**
     * Checks whether this pipe can be filled with more elements.
     *
     * @return <c>true</c> if all the available capacity of this pipe if used, <c>false</c> otherwise.
     */
    boolean isFull() {
        // Uses >= so the pipe also counts as full when it holds more than its capacity, which
        // store() allows.
        return elements.size() >= capacity;
    }

    /**
     * Discards all current elements and resets it.
     */
    void reset() {
        // Stored elements are dropped before the generation moves on, so the key range that fits()
        // accepts is widened only for an empty pipe.
        elements.clear();
        advanceGeneration();
    }

    /**
     * Checks if the direct key sequence is compatible with current capacity.
     *
     * @param key The potential key of the next item to be inserted into the pipe.
     *
     * @return <c>true</c> if <paramref name="key"/> is acceptable with current capacity, <c>false</c> otherwise.
     */
    protected boolean fits(int key) {
        // The accepted key range grows with each generation. With capacity 10, keys up to 10 fit
        // in generation 1 and keys up to 20 in generation 2.
        return key <= capacity * generation;
    }

    /**
     * Resets the capacity range keys generation number.
     */
    protected void advanceGeneration() {
        ++generation;
    }

    /**
     * Adds incoming element to the data collection and complete it's
     * supplying.
     *
     * @param key the key of the element to be supplied.
     * @param data The new element to be supplied.
     */
    public abstract void supply(SequenceKey key, T data);

    /**
     * Same as #supply, but with the specified name.
     */
    public abstract void supplyNamed(SequenceKey key, T data, String message);

    /**
     * Same as #supply, but with the specified performer for tracing
     * purposes.
     */
    public abstract void supplyWithContext(SequenceKey key, T data, String message, Object context);

    /**
     * Returns the current snapshot of the data stored in this pipe.
     *
     * @return public List snapshot of the full collection of data accumulated by the pipe.
     */
    public List<T> getElements() {
        // The list is a copy in key order, so later stores and drains do not change it.
        return new LinkedList<T>(elements.values());
    }

    /**
     * Transmits content of the pipe to specified tray and empties it.
     */
    void drainTo(InputTray<T> tray) {
        // Logged against the tray, so the trace entry names the receiving side.
        Trace.log("consumed " + elements.values().size() + " elements", tray);
        // Elements go to the tray in ascending key order.
        for (T element : elements.values()) {
            tray.enqueue(element);
        }
        // Cleared only after every element has been enqueued, so nothing is dropped while the tray
        // is being filled.
        elements.clear();
    }

    /**
     * Reports an exception to the owning pipeline.
     *
     * @param exception The exception.
     */
    public void reportError(Exception exception) {
        owner.onError(exception);
    }

    /**
     * The current state of the pipe is announced to the consumer, so he could
     * try to produce more data based on that.
     */
    void notifyController() {
        // Needs attach() to have run, because the controller is only set there. The same holds for
        // isAborted, isFinished, isStopped and complete.
        controller.signal();
    }

    /**
     * Declares that supply is over and no more elements are coming.
     */
    void closeConsumer() {
        // Safe to call before a consumer is attached; in that case it does nothing.
        if (consumer != null)
            consumer.close();
    }

    /**
     * Informs immediate source of the feed that this decoy has been canceled,
     * either normally or abnormally. The source is supposed to stop generation
     * as quickly as possible.
     *
     * @return <c>true</c> if the source shall stop generation as soon as possible, <c>false</c> otherwise.
     */
    boolean isAborted() {
        return controller.isAborted();
    }

    /**
     * Informs downstream consumers that the producer is finished and all
     * available elements are already supplied.
     */
    public boolean isFinished() {
        return controller.isFinished();
    }

    /**
     * Used to signal the downstream consumers that the current pipeline stage
     * undergone successful stop request, so that the consumer may shut down as
     * well.
     */
    public boolean isStopped() {
        return controller.isStopped();
    }

    /**
     * Tells to the downstream decoys that from now on no any new elements are
     * going to come.
     */
    public void complete() {
        // The finished flag is set before the signal, so the controller sees the final state when
        // it reacts.
        this.controller.setFinished(true);
        notifyController();
    }
}
