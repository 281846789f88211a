/*
 * Keeps a tree of memory scopes under one static root and splits each scope's limit in megabytes
 * among the buffers registered in it. Each scope holds buffers in a weak cache keyed by each
 * buffer's Disposables token, buffers tied to caller-supplied processor objects, and child scopes.
 * Setting a limit, creating a buffer, creating or releasing a processor, and removing a scope or
 * buffer all run under the root's monitor and then call root.reallocate(). That call walks the
 * tree from the top, uses RootFinder to find a per-scope and then per-buffer cap in bytes, and
 * pushes the cap to the buffers through setLength. Flat byte, int and float collections bypass
 * that accounting: they are heap arrays when unlimited, or regions appended to one shared temp
 * file when limited or when the heap allocation fails.
 */
package com.belvovio.viewer.internal.c.a.cd.g.allocation;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.lib.core.graphics.StreamHandle;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.h.StreamSource2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.BufferBase;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.FloatBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.FloatRegionBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBufferView;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.PixelBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ShortBufferView;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.StreamByteBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.StreamFloatList;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.StreamIntList;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.UnboundedBuffer;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.exceptions2.OutOfMemoryException2;
import com.belvovio.viewer.internal.flatarray.ByteArray;
import com.belvovio.viewer.internal.flatarray.FloatArray;
import com.belvovio.viewer.internal.flatarray.IntArray;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.pR.RootFinder;
import com.belvovio.viewer.internal.io2.PathUtils2;
import com.belvovio.viewer.internal.lib.core.graphics.engine.support.ClassResolver;
import com.belvovio.viewer.internal.core.common.drawing.system.util.GcThrottle;
import com.belvovio.viewer.internal.core.common.drawing.system.util.WeakListEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ConsoleHelper;
import com.belvovio.viewer.internal.lib.core.graphics.engine.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;
import com.belvovio.viewer.internal.components.common.shared.support.utilities.InstanceRegistry;
import com.belvovio.viewer.internal.components.common.shared.support.utilities.TypeSizes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Tree of memory scopes that shares a memory limit between its buffers: the limit of a scope is inherited by
 * its child scopes, and the limits of allocated buffers are redistributed whenever buffers or scopes change.
 * The root scope is unlimited by default; limited scopes are made with createScope().
 */
public class MemoryManager extends ResourceBase {

    /**
     * The only scope with a null parent. Its monitor serializes every change to the tree and every
     * reallocation, and its memoryLimit starts at 0, so by itself it imposes no limit.
     */
    public static final MemoryManager root = new MemoryManager(null);
    private final MemoryManager parent;
    /**
     * Child scopes, keyed by each child's own key token so that removeScope can drop a child by
     * that token.
     */
    private final WeakCache<Disposables, MemoryManager> childScopes;
    /**
     * Identity token of this scope; releaseUnmanagedResources compares it with root.key to tell
     * the root apart.
     */
    private final Disposables key = Disposables.create();
    /**
     * Buffers created by the create*Buffer methods, keyed by buffer.getDisposables(), which is
     * also the token releaseBuffer searches for.
     */
    private final WeakCache<Disposables, BufferBase<?>> buffers;
    /**
     * One UnboundedBuffer per processor object from getProcessorMemory. These buffers count in
     * getBufferCount and receive the same length as ordinary buffers in notifyBuffersLimit.
     */
    private final SynchronizedMap<Object, BufferBase<?>> processorBuffers;
    /**
     * getAndSet(1) lets only the first dispose call detach the scope from its parent and run
     * releaseAll.
     */
    private final AtomicInteger disposing = new AtomicInteger(0);
    /**
     * Own limit in megabytes; zero or negative means this scope adds no limit of its own, because
     * minLimit treats values <= 0 as absent.
     */
    private int memoryLimit;
    /**
     * Created on first use and shared by every temp collection of this scope; each new collection
     * starts at the stream's current end.
     */
    private StreamHandle tempStream;
    /**
     * A Broadcaster over the listeners list; notifyListeners sends each effective-limit change
     * through it.
     */
    private final ValueHandler<PositiveCount> listener;
    /**
     * Guarded by its own monitor, both in addListener and in Broadcaster.handle.
     */
    private final List<WeakReference<ValueHandler<PositiveCount>>> listeners = new ArrayList<WeakReference<ValueHandler<PositiveCount>>>();

    /**
     * Multiplies in long so large values do not overflow int, e.g. 65536 MB gives 68,719,476,736
     * bytes.
     */
    public static long megabytesToBytes(final int sizeInMb) {
        return (sizeInMb) * 1024L * 1024;
    }

    /**
     * Combines two limits where <= 0 means "none". If one is absent it returns the other, clamped
     * to at least 0; otherwise it returns the smaller. For example (0, 512) gives 512, (-1, -5)
     * gives 0, and (256, 512) gives 256.
     */
    public static int minLimit(final int a, final int b) {
        return (a <= 0) ? MathOps.max(b, 0) : (b <= 0 ? a : MathOps.min(a, b));
    }

    /**
     * Same rule for byte counts; applyLimit uses it with limits already in bytes.
     */
    public static long minLimit(final long a, final long b) {
        return (a <= 0) ? MathOps.max(b, 0L) : (b <= 0 ? a : MathOps.min(a, b));
    }

    /**
     * Adds a listener that is notified when the effective memory limit changes.
     *
     * @param value - the new event handler value to add.
     */
    public synchronized void addListener(ValueHandler<PositiveCount> value) {
        // Takes the list lock because Broadcaster iterates the same list under it.
        synchronized (listeners) {
            // The entry is a WeakReference, so a listener with no other strong reference is
            // skipped by Broadcaster once it has been collected.
            listeners.add(new WeakListEntry(value, listeners));
        }
    }

    /**
     * pairedParent is null only for root; every other scope is made by createScope with the
     * creating scope as parent.
     */
    private MemoryManager(MemoryManager pairedParent) {
        Disposables.create().register(key);
        this.parent = pairedParent;
        childScopes = new WeakCache<Disposables, MemoryManager>();
        buffers = new WeakCache<Disposables, BufferBase<?>>();
        processorBuffers = new SynchronizedMap<Object, BufferBase<?>>();
        // The Broadcaster gets the same list instance, so listeners added later are seen without
        // rebuilding it.
        listener = new Broadcaster(listeners);
    }

    /**
     * Creates large byte collection.
     *
     * @param size Size of collection
     * @return Byte collection
     */
    public ByteBuffer2 createByteCollection(int size) {
        // A limited scope never puts these bytes on the heap; an unlimited one tries a plain array
        // first.
        if (isLimited()) {
            return createTempByteCollection(size);
        } else {
            try {
                return new ByteArray(new byte[size]);
            } catch (OutOfMemoryError ex) {
                // If the heap cannot hold the array, the collection is backed by the temp file
                // instead.
                return createTempByteCollection(size);
            }
        }
    }

    /**
     * Synchronized on this scope so that two concurrent callers read and claim different end
     * offsets in the shared stream.
     */
    private synchronized ByteBuffer2 createTempByteCollection(int size) {
        verifyNotDisposed();
        if (tempStream == null) {
            tempStream = new StreamSource2(PathUtils2.getTempFileName(),
                    true).toHandle();
        }

        OutputSink stream = tempStream.open();
        // The new collection starts where earlier ones end, so regions never overlap. For example,
        // after a 100-byte collection the next one starts at offset 100.
        long offset = stream.getLength();
        stream.setPosition(offset);
        return new StreamByteBuffer(size, stream, offset);
    }

    public final int getMemoryLimit() {
        return memoryLimit;
    }

    /**
     * Sets the memory limit, in megabytes, for the buffers of this scope.
     */
    public final void setMemoryLimit(int value) {
        // Holds the root lock because reallocate reads and changes limits across the whole tree.
        synchronized (root) {
            // Skips work when nothing changes, including a switch between two "unlimited" values
            // such as 0 to -1.
            if (value == memoryLimit || (value <= 0 && memoryLimit <= 0)) {
                return;
            }

            memoryLimit = value;
            // Reallocates from the root, not from this scope, because sibling and ancestor scopes
            // share the same budget.
            root.reallocate();
            // Notifies this scope and its descendants, whose effective limits derive from this
            // value.
            notifyListeners();
        }
    }

    public final boolean isLimited() {
        // Uses the effective limit, so a scope with no own limit under a limited parent still
        // counts as limited.
        return getEffectiveLimit() > 0;
    }

    public final int getBufferCount() {
        synchronized (root) {
            // Counts live cached buffers plus processor buffers; redistributeChildLimit and
            // applyLimit only give a scope a share when this is above zero.
            return buffers.countLive() + processorBuffers.size();
        }
    }

    public final MemoryManager createScope() {
        MemoryManager scope;
        synchronized (root) {
            // The new scope starts with memoryLimit 0, so it inherits this scope's effective limit
            // until it gets its own.
            scope = new MemoryManager(this);
            // The scope adds nothing to the redistribution until it owns buffers, so no
            // reallocation is done here.
            childScopes.put(scope.key, scope);
        }

        return scope;
    }

    public final <T> PixelBuffer<T> createBuffer(Class<T> type, int length, boolean canGrow) {
        // The default fill value comes from InstanceRegistry for the given type.
        return createBuffer(type, length, canGrow, InstanceRegistry.getInstance(type));
    }

    public final <T> PixelBuffer<T> createBuffer(final Class<T> type, final int length, final boolean canGrow, final T defaultValue) {
        // The class is resolved once on the caller's thread and captured by the factory below.
        final Class resolveType = new ClassResolver().resolve(type);
        // The factory runs inside registerBuffer under the root lock, so construction,
        // registration and reallocation happen as one step.
        return registerBuffer(new BufferFactory<T>() {
            @Override
            public PixelBuffer<T> create() {
                return new PixelBuffer<T>(resolveType, Disposables.create(), MemoryManager.this, length, canGrow,
                        defaultValue);
            }
        });
    }

    public final ByteRegionBuffer createByteBuffer(long length) {
        // Fixed-size buffer with a zero default value.
        return createByteBuffer(length, false, Byte.valueOf((byte) 0));
    }

    public final ByteRegionBuffer createByteBuffer(long length, boolean canGrow) {
        return createByteBuffer(length, canGrow, Byte.valueOf((byte) 0));
    }

    public final ByteRegionBuffer createByteBuffer(final long length, final boolean canGrow, final Byte defaultValue) {
        // The cast holds because the factory below always builds a ByteRegionBuffer.
        return (ByteRegionBuffer) registerBuffer(new BufferFactory<Byte>() {
            @Override
            public PixelBuffer<Byte> create() {
                return new ByteRegionBuffer(Disposables.create(), MemoryManager.this, length, canGrow, defaultValue);
            }
        });
    }

    /**
     * Same as the length-based overload, but the buffer is sized from a rectangle.
     */
    public final ByteRegionBuffer createByteBuffer(final Rectangle2 size, final boolean canGrow, final byte defaultValue) {
        return (ByteRegionBuffer) registerBuffer(new BufferFactory<Byte>() {
            @Override
            public PixelBuffer<Byte> create() {
                return new ByteRegionBuffer(Disposables.create(), MemoryManager.this, size, canGrow,
                        Byte.valueOf(defaultValue));
            }
        });
    }

    public final ByteRegionBuffer createByteBuffer(Rectangle2 size) {
        return createByteBuffer(size, false);
    }

    public final ByteRegionBuffer createByteBuffer(Rectangle2 size, boolean canGrow) {
        return createByteBuffer(size, canGrow, (byte)0);
    }

    public final IntBufferView createIntBuffer(long length) {
        return createIntBuffer(length, false);
    }

    public final IntBufferView createIntBuffer(long length, boolean canGrow) {
        return createIntBuffer(length, canGrow, Integer.valueOf(0));
    }

    public final IntBufferView createIntBuffer(Rectangle2 size) {
        return createIntBuffer(size, false, Integer.valueOf(0));
    }

    public IntBufferView createIntBuffer(Rectangle2 size, boolean canGrow) {
        return createIntBuffer(size, canGrow, Integer.valueOf(0));
    }

    public IntBufferView createIntBuffer(final Rectangle2 size, final boolean canGrow, final Integer defaultValue) {
        // The cast holds because the factory always builds an IntBufferView; the same pattern
        // applies to the other typed buffers.
        return (IntBufferView) registerBuffer(new BufferFactory<Integer>() {
            @Override
            public PixelBuffer<Integer> create() {
                return new IntBufferView(Disposables.create(), MemoryManager.this, size, canGrow, defaultValue);
            }
        });
    }

    public final IntBufferView createIntBuffer(final long length, final boolean canGrow, final Integer defaultValue) {
        return (IntBufferView) registerBuffer(new BufferFactory<Integer>() {
            @Override
            public PixelBuffer<Integer> create() {
                return new IntBufferView(Disposables.create(), MemoryManager.this, length, canGrow, defaultValue);
            }
        });
    }

    /**
     * Creates large integer collection.
     *
     * @param size Size of collection
     * @return Integer collection
     */
    public final IntBuffer createIntCollection(int size) {
        // Same selection as createByteCollection, but the heap-failure path also writes a message
        // before using the file.
        if (isLimited()) {
            return createTempIntCollection(size);
        } else {
            try {
                return new IntArray(new int[size]);
            } catch (OutOfMemoryError ex) {
                ConsoleHelper.writeText(
                        Strings.format("Allocated stream collection of integer with {0} elements",
                        new Object[]{Integer.valueOf(size)}));
                return createTempIntCollection(size);
            }
        }
    }

    /**
     * size is cast to int for StreamIntList; the only caller passes an int, so the value is
     * unchanged.
     */
    private synchronized IntBuffer createTempIntCollection(long size) {
        verifyNotDisposed();
        if (tempStream == null) {
            tempStream = new StreamSource2(PathUtils2.getTempFileName(),
                    true).toHandle();
        }

        // Opens the shared stream and appends at its end, as in createTempByteCollection.
        OutputSink stream = tempStream.open();
        long offset = stream.getLength();
        stream.setPosition(offset);
        return new StreamIntList((int)size, stream, offset);
    }

    public final FloatRegionBuffer createFloatBuffer(final long length, final boolean canGrow, final float defaultValue) {
        // Float buffers take a primitive default, which is boxed when the factory runs.
        return (FloatRegionBuffer) registerBuffer(new BufferFactory<Float>() {
            @Override
            public PixelBuffer<Float> create() {
                return new FloatRegionBuffer(Disposables.create(), MemoryManager.this, length, canGrow, defaultValue);
            }
        });
    }

    /**
     * Same selection as createIntCollection, for floats.
     */
    public final FloatBuffer createFloatCollection(int size) {
        if (isLimited()) {
            return createTempFloatCollection(size);
        } else {
            try {
                return new FloatArray(new float[size]);
            } catch (OutOfMemoryError ex) {
                ConsoleHelper.writeText(
                        Strings.format("Allocated stream collection of float with {0} elements",
                        new Object[]{Integer.valueOf(size)}));
                return createTempFloatCollection(size);
            }
        }
    }

    /**
     * Same append-at-end pattern as the other temp collections, backed by StreamFloatList.
     */
    private synchronized FloatBuffer createTempFloatCollection(long size) {
        verifyNotDisposed();
        if (tempStream == null) {
            tempStream = new StreamSource2(PathUtils2.getTempFileName(),
                    true).toHandle();
        }

        OutputSink stream = tempStream.open();
        long offset = stream.getLength();
        stream.setPosition(offset);
        return new StreamFloatList((int)size, stream, offset);
    }

    /**
     * Copies data from existing collection.
     *
     * @param collection Existing collection
     * @param offset Offset in source data
     * @param count Number of elements to be copied
     * @return Byte collection
     */
    public final ByteBuffer2 copyCollection(ByteBuffer2 collection, long offset, long count) {
        if (collection == null) {
            throw new ArgumentNullException2("collection", "Source collection is null.");
        }

        if (offset < 0) {
            throw new ArgumentOutOfRangeException2("offset",
                    "offset is less than the lower bound of specified collection.");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException2("count", "count is less than zero.");
        }

        // A count above Integer.MAX_VALUE cannot fit in a Java array, so it goes to the stream
        // even in an unlimited scope.
        if (isLimited() || count > Integer.MAX_VALUE) {
            return copyToTempCollection(collection, offset, count);
        } else {
            try {
                // Copies count elements starting at offset in the source into the new array from
                // index 0.
                ByteArray flat = new ByteArray(new byte[(int)count]);
                ByteRegionBuffer.copyRange(collection, offset, flat, 0L, count);
                return flat;
            } catch (NegativeArraySizeException ex) {
                // The message reports the full size of the source collection, not count.
                ConsoleHelper.writeText(
                        Strings.format("Allocated stream collection of byte with {0} elements (copying)",
                        new Object[]{Long.valueOf(collection.longSize())}));
                return copyToTempCollection(collection, offset, count);
            } catch (OutOfMemoryError ex) {
                ConsoleHelper.writeText(
                        Strings.format("Allocated stream collection of byte with {0} elements (copying)",
                        new Object[]{Long.valueOf(collection.longSize())}));
                return copyToTempCollection(collection, offset, count);
            }
        }
    }

    /**
     * The new StreamByteBuffer receives the source range and its own start offset at the end of
     * the shared stream.
     */
    private synchronized ByteBuffer2 copyToTempCollection(ByteBuffer2 collection, long offset, long count) {
        verifyNotDisposed();
        if (tempStream == null) {
            tempStream = new StreamSource2(PathUtils2.getTempFileName(),
                    true).toHandle();
        }

        OutputSink stream = tempStream.open();
        long memOffset = stream.getLength();
        stream.setPosition(memOffset);
        return new StreamByteBuffer(collection, offset, count, stream, memOffset);
    }

    public final ShortBufferView createShortBuffer(long length) {
        return createShortBuffer(length, false);
    }

    public final ShortBufferView createShortBuffer(long length, boolean canGrow) {
        return createShortBuffer(length, canGrow, (short)0);
    }

    /**
     * Primitive short default, boxed into the ShortBufferView by the factory.
     */
    public final ShortBufferView createShortBuffer(final long length, final boolean canGrow, final short defaultValue) {
        return (ShortBufferView) registerBuffer(new BufferFactory<Short>() {
            @Override
            public PixelBuffer<Short> create() {
                return new ShortBufferView(Disposables.create(), MemoryManager.this, length, canGrow, defaultValue);
            }
        });
    }

    /**
     * Calculates maximum count of specified type for buffer which use MemoryManager.
     * Note: the processor has to be released with releaseProcessor when memory processing is finished.
     *
     * @param type Item type class
     * @param count Initial count value
     * @param processor Memory processor
     * @param <T> Item type
     * @return Optimized count value
     */
    public final <T> long limitCount(Class<T> type, long count, Object processor) {
        // This is the processor's share in bytes; 0 means the scope is unlimited, so count is
        // returned unchanged.
        long memoryLimit = getProcessorMemory(processor);
        if (memoryLimit == 0) {
            return count;
        }

        int itemSize = TypeSizes.sizeOf(type);
        // Halves count until the bytes fit. For example, with count 1000, item size 4 and a
        // 1000-byte share, 4000 becomes 500, then 250, and 250 is returned because 1000 is not
        // above 1000.
        while (count * itemSize > memoryLimit) {
            if (count <= 1) {
                // When even a single item does not fit, the processor's share is given back and 0
                // is returned.
                releaseProcessor(processor);
                return 0;
            }
            count = count / 2;
        }

        return count;
    }

    /**
     * Gets max memory limit for buffer which use specified MemoryManager.
     * Note: you can call several times with same object, but must call
     * releaseProcessor to release the buffer.
     *
     * @param processor Memory processor
     * @return Memory limit
     */
    public final long getProcessorMemory(Object processor) {
        if (processor == null) {
            throw new ArgumentNullException2("memoryProcessor");
        }

        // An unlimited scope registers nothing and reports 0, which limitCount reads as "no cap".
        if (getEffectiveLimit() <= 0) {
            return 0;
        }

        synchronized (root) {
            // A processor already registered keeps its buffer, so repeated calls return its
            // current share without another reallocation.
            BufferBase<?> buffer = processorBuffers.peek(processor);
            if (buffer != null) {
                return buffer.getLength();
            }

            buffer = new UnboundedBuffer(Disposables.create(), this);
            // The buffer is added before reallocating so the redistribution counts it and gives it
            // a length.
            processorBuffers.put(processor, buffer);
            try {
                root.reallocate();
                return buffer.getLength();
            } catch (OutOfMemoryException2 ex) {
                buffer.dispose();
                throw ex;
            }
        }
    }

    public final void releaseProcessor(Object processor) {
        if (processor == null) {
            throw new ArgumentNullException2("memoryProcessor");
        }

        synchronized (root) {
            // Unknown processors are ignored, so calling this twice for the same processor has no
            // further effect.
            if (!processorBuffers.containsKey(processor)) {
                return;
            }

            processorBuffers.remove(processor);
            synchronized (root) {
                // Entering the root monitor again is allowed because Java monitors are reentrant.
                root.reallocate();
            }
        }
    }

    public final int getEffectiveLimit() {
        // Takes the tighter of the ancestors' and this scope's limits, ignoring absent ones. For
        // example, parent 512 and own 0 give 512, parent 0 and own 256 give 256, and parent 512
        // and own 256 give 256.
        return (parent == null)
                ? memoryLimit
                : minLimit(parent.getEffectiveLimit(), memoryLimit);
    }

    @Override
    public String toString() {
        StringBuilder res = new StringBuilder();
        // Prints this scope's line, then each live, non-disposed child on its own indented line; a
        // child's nested scopes appear through its own toString.
        res.append(Strings.format("Scope memory limit: {0} Mb, number of own buffers: {1}",
                new Object[]{Integer.valueOf(getEffectiveLimit()), Integer.valueOf(buffers.countLive())}));

        Iterator<MemoryManager> iterator = childScopes.liveValues().iterator();
        try {
            while (iterator.hasNext()) {
                MemoryManager value = iterator.next();
                if (value.getDisposed()) {
                    continue;
                }

                res.append("\n\t").append(value);
            }
        } finally {
            // Disposes the iterator when it is Disposable; the same guard follows each iteration
            // over liveValues in this class.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }

        return res.toString();
    }

    /**
     * Searches this scope's buffers, then its processor buffers, then each child scope
     * recursively, and stops at the first match.
     */
    public final boolean releaseBuffer(Disposables key) {
        synchronized (root) {
            // Reallocates after the removal so the freed share is spread over the remaining
            // buffers.
            if (buffers.remove(key)) {
                root.reallocate();
                return true;
            }

            Object foundKey = null;
            // Processor buffers are keyed by processor, so the token is matched by scanning the
            // entries.
            for (Map.Entry<Object, BufferBase<?>> entry : processorBuffers) {
                if (entry.getValue().getDisposables().equals(key)) {
                    foundKey = entry.getKey();
                    break;
                }
            }
            if (foundKey != null) {
                return processorBuffers.remove(foundKey);
            }

            for (MemoryManager value : childScopes.liveValues()) {
                // A child that owns the token ends the search.
                if (value.releaseBuffer(key)) {
                    root.reallocate();
                    return true;
                }
            }
        }

        return false;
    }

    public final void collectGarbageIfLow() {
        Runtime runtime = Runtime.getRuntime();
        // Computes the fraction of the maximum heap still available. With max 1000 MB, total 800
        // and free 100, the result is (200+100)/1000 = 0.3, so no collection is requested; with
        // free 50 it is 0.25, and a collection is requested. Unlimited scopes never request one.
        if ((double)(runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory()) / runtime.maxMemory() < 0.3
                && getEffectiveLimit() > 0) {
            GcThrottle.requestCollect();
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Releases the temp file shared by this scope's stream collections.
        if (tempStream != null) {
            tempStream.dispose();
        }

        // Disposes child scopes first, then this scope's own buffers.
        Iterator<MemoryManager> scopes = childScopes.liveValues().iterator();
        try {
            while (scopes.hasNext()) {
                scopes.next().dispose();
            }
        } finally {
            if (TypeHelper.isInstance(scopes, Disposable.class)) {
                ((Disposable)scopes).dispose();
            }
        }

        Iterator<BufferBase<?>> buffersValues = buffers.liveValues().iterator();
        try {
            while (buffersValues.hasNext()) {
                buffersValues.next().dispose();
            }
        } finally {
            if (TypeHelper.isInstance(buffersValues, Disposable.class)) {
                ((Disposable)buffersValues).dispose();
            }
        }

        super.releaseManagedResources();
    }

    @Override
    protected void releaseUnmanagedResources() {
        // The root is never detached or emptied by disposal.
        if (key.equals(root.key)) {
            return;
        }

        if (disposing.getAndSet(1) == 0) {
            // Detaching from the parent first means the parent's reallocation no longer counts
            // this scope; then its buffers and descendants are released.
            parent.removeScope(this);
            releaseAll();
        }

        super.releaseUnmanagedResources();
    }

    /**
     * The buffer is registered before reallocation so it receives a length. If reallocation throws
     * OutOfMemoryError, the buffer is disposed and the error is passed on.
     */
    private <T> PixelBuffer<T> registerBuffer(BufferFactory<T> factory) {
        PixelBuffer<T> buffer;
        synchronized (root) {
            buffer = factory.create();
            buffers.put(buffer.getDisposables(), buffer);
            try {
                root.reallocate();
            } catch (OutOfMemoryError ex) {
                buffer.dispose();
                throw ex;
            }
        }

        return buffer;
    }

    /**
     * Drops the child from this scope and reallocates from the root so its share returns to the
     * others.
     */
    private void removeScope(MemoryManager scope) {
        synchronized (root) {
            childScopes.remove(scope.key);
            root.reallocate();
        }
    }

    /**
     * Disposes every live buffer of this scope and recursively empties each child, all under the
     * root lock.
     */
    private void releaseAll() {
        synchronized (root) {
            for (BufferBase<?> buffer : buffers.liveValues()) {
                if (buffer == null) {
                    continue;
                }

                buffers.remove(buffer.getDisposables());
                buffer.dispose();
            }
            // Clears whatever remains in the caches after the loop.
            buffers.clear();

            for (MemoryManager childScope : childScopes.liveValues()) {
                if (childScope == null) {
                    continue;
                }

                childScope.releaseAll();
            }
            childScopes.clear();
        }
    }

    /**
     * Returns the total bytes the subtree would use if each scope that owns buffers took min(its
     * limit in bytes, maxLimit). For example, with a 100 MB limit and maxLimit 30 MB, a scope with
     * buffers and a child with buffers and an own 20 MB limit give 30 + 20 = 50 MB. redistribute
     * searches for the maxLimit at which this total meets the target.
     */
    private double redistributeChildLimit(double maxLimit, int ancestorsLimit) {
        double scopeLimit = 0;
        if (getBufferCount() > 0) {
            // A scope without buffers adds nothing itself, but its children are still summed.
            scopeLimit = MathOps.min(megabytesToBytes(ancestorsLimit), maxLimit);
        }

        Iterator<MemoryManager> scopesValues = childScopes.liveValues().iterator();
        try {
            while (scopesValues.hasNext()) {
                MemoryManager child = scopesValues.next();
                // Each child's limit is narrowed by its own memoryLimit, with 0 meaning it keeps
                // the inherited one.
                scopeLimit += child.redistributeChildLimit(maxLimit, minLimit(ancestorsLimit, child.memoryLimit));
            }
        } finally {
            if (TypeHelper.isInstance(scopesValues, Disposable.class)) {
                ((Disposable)scopesValues).dispose();
            }
        }

        return scopeLimit;
    }

    /**
     * Sums min(capacity, weight) over this scope's buffers, counting a negative capacity as the
     * full weight. For example, weight 100 with capacities 40, 250 and -1 gives 40 + 100 + 100 =
     * 240.
     */
    private double sumWeights(double weight) {
        double sum = 0;
        Iterator<BufferBase<?>> buffersValues = buffers.liveValues().iterator();
        try {
            while (buffersValues.hasNext()) {
                long size = buffersValues.next().getCapacity();
                if (size < 0) {
                    sum += weight;
                } else {
                    sum += MathOps.min(size, weight);
                }
            }
        } finally {
            if (TypeHelper.isInstance(buffersValues, Disposable.class)) {
                ((Disposable)buffersValues).dispose();
            }
        }

        return sum;
    }

    private void applyLimit(long ancestorsLimit) {
        // ancestorsLimit is already in bytes here, while memoryLimit is converted from megabytes
        // before they are combined.
        long newLimit = minLimit(ancestorsLimit, megabytesToBytes(memoryLimit));
        if (getBufferCount() > 0) {
            // Every buffer of this scope gets the same length: the cap at which the summed weights
            // reach newLimit.
            notifyBuffersLimit(TypeHelper.toLong(computeBalancedLimit(newLimit)));
        }

        Iterator<MemoryManager> scopesValues = childScopes.liveValues().iterator();
        try {
            while (scopesValues.hasNext()) {
                // Children receive this scope's narrowed byte limit as their ancestors' limit.
                scopesValues.next().applyLimit(newLimit);
            }
        } finally {
            if (TypeHelper.isInstance(scopesValues, Disposable.class)) {
                ((Disposable)scopesValues).dispose();
            }
        }
    }

    private double computeBalancedLimit(long target) {
        // Searches for a per-buffer cap whose summed weights match target. For example, with
        // target 300 and capacities 40, 250 and -1, the cap is 130, because 40 + 130 + 130 = 300.
        double treeLimit = RootFinder.findRoot(new RootFinder.RealFunction() {
            @Override
            public double evaluate(double x) {
                return sumWeights(x);
            }
        }, 10.0, target, target, 10.0);
        // NaN means no cap was found. Using target itself is accepted only if the buffers' summed
        // weights at that cap stay within target; otherwise an exception describing the scope is
        // thrown.
        if (DoubleUtils.isNaN(treeLimit)) {
            treeLimit = target;
            if (sumWeights(treeLimit) > target) {
                throw new BaseException(Strings.format(
                        "Error in the redistribution of memory between buffers.\nDesired limit value: {0} Mb;\nMemMgr scope:\n{1}",
                        new Object[]{Long.valueOf(target), this}));
            }
        }

        return treeLimit;
    }

    /**
     * Always called on root, with no ancestors' limit.
     */
    private void reallocate() {
        redistribute(0);
    }

    private void redistribute(final int ancestorsLimit) {
        // Kept in a one-element final array so the anonymous function below can read it.
        final int[] effectiveLimit = new int[]{minLimit(memoryLimit, ancestorsLimit)};
        // With no effective limit, this scope's buffers get 0, the value getProcessorMemory
        // also reports for an unlimited scope. Children are still visited because they may
        // carry their own limits.
        if (effectiveLimit[0] <= 0) {
            // In an unlimited scope every buffer gets length 0, the same value getProcessorMemory
            // reports for an unlimited scope.
            notifyBuffersLimit(0L);
            Iterator<MemoryManager> scopesValues = childScopes.liveValues().iterator();
            try {
                while (scopesValues.hasNext()) {
                    // Children are still visited because they may carry limits of their own.
                    scopesValues.next().redistribute(effectiveLimit[0]);
                }
            } finally {
                if (TypeHelper.isInstance(scopesValues, Disposable.class)) {
                    ((Disposable)scopesValues).dispose();
                }
            }
        } else {
            // The scope's budget in bytes, which the summed scope shares must meet.
            long target = megabytesToBytes(effectiveLimit[0]);
            // Searches for a per-scope cap, up to 65536 MB, at which the subtree total matches
            // target. For example, a 100 MB root without buffers and two buffer-owning children
            // without limits give 2 × min(100 MB, x), so x is 50 MB.
            double treeLimit = RootFinder.findRoot(new RootFinder.RealFunction() {
                @Override
                public double evaluate(double x) {
                    return redistributeChildLimit(x, effectiveLimit[0]);
                }
            }, 10.0, megabytesToBytes(65536), target, 10.0);
            // With no root found, the cap becomes 65536 MB, so each scope just uses its own limit;
            // if those limits still sum above target, an exception describing the tree is thrown.
            if (DoubleUtils.isNaN(treeLimit)) {
                treeLimit = megabytesToBytes(65536);
                if (redistributeChildLimit(treeLimit, effectiveLimit[0]) > target) {
                    throw new BaseException(Strings.format(
                            "Error in the redistribution of memory.\nDesired limit value: {0} Mb;\nMemMgr scope:\n{1}",
                            new Object[]{Integer.valueOf(effectiveLimit[0]), this}));
                }
            }

            // Passes the cap in bytes down from this scope, where each scope then splits its share
            // among its buffers.
            applyLimit(TypeHelper.toLong(treeLimit));
            // Drops cache entries whose objects have been collected, once the limits have been
            // applied.
            compactBuffers();
        }
    }

    /**
     * Gives the same length to every non-disposed buffer, processor buffers included.
     */
    private void notifyBuffersLimit(long newLimit) {
        for (BufferBase<?> item : buffers.liveValues()) {
            if (!item.getDisposed()) {
                item.setLength(newLimit);
            }
        }

        for (BufferBase<?> item : processorBuffers.values()) {
            if (!item.getDisposed()) {
                item.setLength(newLimit);
            }
        }
    }

    private void compactBuffers() {
        buffers.removeCollected();
        childScopes.removeCollected();
    }

    /**
     * Notifies this scope's listeners and then recurses, so each descendant reports its own
     * effective limit.
     */
    private void notifyListeners() {
        ValueHandler<PositiveCount> handler = this.listener;
        if (handler != null) {
            handler.handle(this, new PositiveCount(getEffectiveLimit()));
        }

        Iterator<MemoryManager> scopesValues = childScopes.liveValues().iterator();
        try {
            while (scopesValues.hasNext()) {
                scopesValues.next().notifyListeners();
            }
        } finally {
            if (TypeHelper.isInstance(scopesValues, Disposable.class)) {
                ((Disposable)scopesValues).dispose();
            }
        }
    }

    /**
     * Defers buffer construction so registerBuffer can run it inside the root lock.
     */
    private interface BufferFactory<T> {
        PixelBuffer<T> create();
    }

    /**
     * Forwards one event to every listener whose weak reference is still set.
     */
    static class Broadcaster extends ValueHandler<PositiveCount> {
        final List<WeakReference<ValueHandler<PositiveCount>>> listeners;

        Broadcaster(List<WeakReference<ValueHandler<PositiveCount>>> listeners) {
            this.listeners = listeners;
        }

        @Override
        public void handle(Object sender, PositiveCount e) {
            // Uses the same lock as addListener, so the list does not change during iteration;
            // listener callbacks run while that lock is held.
            synchronized (listeners) {
                for (WeakReference<ValueHandler<PositiveCount>> wValue : listeners) {
                    ValueHandler<PositiveCount> value = wValue.get();
                    if (value != null) {
                        value.handle(sender, e);
                    }
                }
            }
        }
    }
}
