package com.belvovio.viewer.internal.memory.allocation;

import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.ps.internal.primitivearrays.IntArrayAccessor;
import com.belvovio.viewer.internal.c.a.ps.internal.primitivearrays.ShortArrayAccessor;
import com.belvovio.viewer.internal.core.engine.ps.internal.algorithms.ArrayCopier;
import com.belvovio.viewer.internal.core.engine.ps.internal.array.Binding;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Logger2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.buffer.BufferBase;
import com.belvovio.viewer.internal.buffer.ByteList;
import com.belvovio.viewer.internal.buffer.BytePixelBuffer;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.buffer.DoubleArrayAccess;
import com.belvovio.viewer.internal.buffer.FixedSizeList;
import com.belvovio.viewer.internal.buffer.FloatList;
import com.belvovio.viewer.internal.buffer.FloatPixelBuffer;
import com.belvovio.viewer.internal.core.engine.ps.internal.buffer.IntList;
import com.belvovio.viewer.internal.core.engine.ps.internal.buffer.IntPixelBuffer;
import com.belvovio.viewer.internal.buffer.PixelBuffer;
import com.belvovio.viewer.internal.core.engine.ps.internal.buffer.ProcessorBuffer;
import com.belvovio.viewer.internal.core.engine.ps.internal.buffer.ShortBuffer;
import com.belvovio.viewer.internal.core.engine.ps.internal.buffer.ShortPixelBuffer;
import com.belvovio.viewer.internal.core.engine.ps.internal.buffer.StreamFloatList;
import com.belvovio.viewer.internal.buffer.StreamIntList;
import com.belvovio.viewer.internal.buffer.StreamShortList;
import com.belvovio.viewer.internal.core.engine.ps.internal.collections.ArrayCollection;
import com.belvovio.viewer.internal.core.engine.ps.internal.collections.ByteArrayWrapper;
import com.belvovio.viewer.internal.core.engine.ps.internal.collections.DoubleArrayWrapper;
import com.belvovio.viewer.internal.core.engine.ps.internal.collections.FloatArrayWrapper;
import com.belvovio.viewer.internal.core.engine.ps.internal.collections.IArray;
import com.belvovio.viewer.internal.core.engine.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.numerics.RootFinder;
import com.belvovio.viewer.internal.core.engine.ps.internal.runtime.GarbageCollector;
import com.belvovio.viewer.internal.core.engine.ps.internal.runtime.ItemCollection3;
import com.belvovio.viewer.internal.core.engine.ps.internal.runtime.TypeMapper;
import com.belvovio.viewer.internal.c.a.ps.internal.kj.DoubleArray;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeCache;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeId;
import com.belvovio.viewer.internal.core.engine.ps.internal.util.ParseException2;
import com.belvovio.viewer.internal.core.engine.ps.streams.AdaptiveResampler;
import com.belvovio.viewer.internal.core.engine.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.core.engine.ps.system.io.ImageSource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Memory manager for buffers.
 * It allocates buffers in memory and, when a limit is set or memory runs out,
 * stores them in a temporary file instead.
 * Scopes form a tree: a limit set on a scope applies to its own buffers and to the buffers
 * of its child scopes.
 */
public class MemoryScope extends DisposableResource {
    /**
     * The single top scope of the tree. It has no parent and is created when the class is loaded.
     */
    public static final MemoryScope root = new MemoryScope(null);
    private static final int MIN_LIMIT = 0;
    private static final int BUSY_STATE = 1;
    private static final int DEFAULT_STEP = 64 * 1024; // in MB
    private final MemoryScope parent;
    private final ScopeMap<Guid2, MemoryScope> children;
    private final Guid2 key = Guid2.newGuid();
    private final ScopeMap<Guid2, BufferBase> buffers;
    /**
     * Processor shares, keyed by the caller object passed to bytesForProcessor.
     */
    private final ProcessorMap<Object, BufferBase> memoryProcessors;
    /**
     * Starts at 0 and is set to 1 by the first release of unmanaged resources.
     */
    private final AtomicInteger disposeFlag = new AtomicInteger(0);
    /**
     * The limit in megabytes; zero or negative means this scope sets no limit of its own.
     */
    private int memoryLimit;
    /**
     * Created on first temp allocation and disposed with the scope.
     */
    private StreamContainer2 tempStorage;
    private final Binding<LabelSize> listener;
    private final List<WeakReference<Binding<LabelSize>>> listeners = new ArrayList<WeakReference<Binding<LabelSize>>>();

    private MemoryScope(MemoryScope parent) {
        Guid2.newGuid().copyTo(this.key);
        this.parent = parent;
        this.children = new ScopeMap<Guid2, MemoryScope>();
        this.buffers = new ScopeMap<Guid2, BufferBase>();
        this.memoryProcessors = new ProcessorMap<Object, BufferBase>();
        this.listener = new ListenerBroadcaster(listeners);
    }


    /**
     * The cast to long comes before the multiplication. 4096 MB is 4294967296 bytes, which would
     * overflow int.
     */
    public static long megabytesToBytes(int n) {
        return (long) n * 1024 * 1024;
    }

    public static void disposeBuffer(BufferBase buffer) {
        if (buffer != null) {
            buffer.dispose();
        }
    }

    /**
     * Returns the smaller of two values, treating non-positive ones as "unset". Examples: (0, 5)
     * gives 5, (7, 0) gives 7, (7, 5) gives 5, and (-3, -1) gives 0.
     */
    public static int minPositive(int n1, int n2) {
        if (n1 <= 0) {
            return MathUtils.max(n2, 0);
        }

        if (n2 <= 0) {
            return n1;
        }

        return (MathUtils.min(n1, n2));
    }

    /**
     * Long version of minPositive with the same rules. It is used to merge byte budgets.
     */
    public static long minPositiveLong(long n1, long n2) {
        if (n1 <= 0) {
            return MathUtils.max(n2, 0L);
        }

        if (n2 <= 0) {
            return n1;
        }

        return (MathUtils.min(n1, n2));
    }

    /**
     * Adds a listener to the scope.
     *
     * @param newListener The listener.
     */
    public synchronized void addListener(Binding<LabelSize> newListener) {
        // The list is locked as well as the scope, because the broadcaster iterates it under the
        // same list lock.
        synchronized (listeners) {
            listeners.add(new ItemCollection3(newListener, listeners));
        }
    }

    /**
     * Removes a listener from the scope.
     *
     * @param oldListener The listener.
     */
    public synchronized void removeListener(Binding<LabelSize> oldListener) {
        synchronized (listeners) {
            WeakReference<Binding<LabelSize>> toRemove = null;
            // Listeners are matched by identity, and only the first matching entry is removed.
            for (WeakReference<Binding<LabelSize>> listener : listeners) {
                if (listener.get() == oldListener) {
                    toRemove = listener;
                    break;
                }
            }
            if (toRemove != null) {
                listeners.remove(toRemove);
            }
        }
    }


    /**
     * Allocates an array of bytes.
     *
     * @param length Length of array
     * @return Byte buffer.
     */
    public ByteSource allocateBytes(int length) {
        // Under a limit, the heap is not tried at all and the data goes straight to the temp file.
        if (isLimited()) // fast path for mem limit
        {
            return allocateTempBytes(length);
        }

        // A heap array that cannot be allocated falls back to the temp file instead of failing.
        try {
            return new ByteArrayWrapper(new byte[length]);
        } catch (OutOfMemoryError e) {
            return allocateTempBytes(length);
        }
    }

    /**
     * create temporary file and use it as buffer
     *
     * @param length Length of buffer
     * @return Byte buffer stored in the temporary file.
     */
    private synchronized ByteSource allocateTempBytes(int length) {
        // A disposed scope cannot allocate, which also keeps it from reopening a temp file that
        // dispose has already closed.
        verifyNotDisposed();

        // The temp container is created lazily, once per scope, and shared by every temp-backed
        // collection of that scope.
        if (this.tempStorage == null) {
            this.tempStorage = new AdaptiveResampler(
                    ParseException2.origin(), true).createContainer();
        }

        final ImageSource imageSource = this.tempStorage.getInnerStream();
        // Each new temp collection starts at the current end of the shared stream. Allocations are
        // therefore appended one after another in the same file.
        final long pos = imageSource.getLength();
        imageSource.setPosition(pos);

        return new ByteList(length, imageSource, pos);
    }


    /**
     * Returns number of listeners bound to the scope.
     *
     * @return Number of listeners.
     */
    public int listenerCount() {
        // The broadcaster is always set in the constructor, so this returns the list size. The
        // count includes entries whose referent has already been collected.
        if (listener != null) {
            return this.listeners.size();
        }

        return 0;
    }


    /**
     * Gets current memory limit
     *
     * @return Limit in megabytes.
     */
    public final int getMemoryLimit() {
        return memoryLimit;
    }

    /**
     * Sets current memory limit
     *
     * @param value New limit in megabytes.
     */
    public final void setMemoryLimit(int value) {
        // Limits are shared across the tree, so changes lock on root and rebalance from the top
        // rather than from this scope.
        synchronized (root) {
            if (value != this.memoryLimit) {
                // Every non-positive value means "no limit". Switching between two such values
                // changes nothing and sends no notification, and the stored value stays as it was.
                if (value <= 0 && this.memoryLimit <= 0) {
                    return;
                }
                this.memoryLimit = value;
                root.resetLimit();
                // Listeners of this scope and of all its children hear about the change, since a
                // child's effective limit can follow the parent's.
                notifyListeners();
            }
        }
    }

    /**
     * Indicates that limit is set for MemoryScope instance.
     *
     * @return True if limited.
     */
    public final boolean isLimited() {
        return getEffectiveLimit() > 0;
    }

    /**
     * Gets scope child scopes as collection.
     *
     * @return Collection of child scopes.
     */
    public final EntryIterable<MemoryScope> getChildScopes() {
        synchronized (root) {
            EntryIterable<MemoryScope> childIterator = new EntryIterable<MemoryScope>();
            for (final MemoryScope item : this.children.values()) {
                childIterator.add(item);
            }

            return childIterator;
        }
    }

    /**
     * Gets count of own dependent buffers.
     *
     * @return Direct buffer count.
     */
    public final int bufferCount() {
        synchronized (root) {
            // Processor shares count as buffers here, which is what makes a scope that has only
            // processors take part in balancing.
            return this.buffers.size() + this.memoryProcessors.size();
        }
    }

    /**
     * Creates child scope.
     *
     * @return Child scope.
     */
    public final MemoryScope createChild() {
        // The child is registered under its key while the root lock is held, so tree walks never
        // see a half-added child.
        synchronized (root) {
            final MemoryScope memoryScope = new MemoryScope(this);
            this.children.put(memoryScope.key, memoryScope);
            return memoryScope;
        }
    }


    /**
     * Allocate collection of values. collection will limited and controlled by memory limit.
     *
     * @param elementType Value type
     * @param length      Length of collection
     * @return Buffer of the corresponding type.
     */
    public final <T> PixelBuffer<T> allocateObjects(Class<T> elementType, int length) {
        return allocateObjects(elementType, length, false);
    }

    /**
     * Allocate collection of values. collection will limited and controlled by memory limit.
     *
     * @param elementType Value type
     * @param length      Length of collection
     * @param copy        Indicates, that every object in the collection should be copied in separete variable.
     * @return Buffer of the corresponding type.
     */
    public final <T> PixelBuffer<T> allocateObjects(Class<T> elementType, int length, boolean copy) {
        return allocateObjects(elementType, length, copy, TypeCache.get(elementType));
    }

    /**
     * Allocate collection of values. collection will limited and controlled by memory limit.
     *
     * @param elementType  Value type
     * @param length       Length of collection
     * @param copy         Indicates, that every object in the collection should be copied in separete variable.
     * @param defaultValue Default value.
     * @return Buffer of the corresponding type.
     */
    public final <T> PixelBuffer<T> allocateObjects(final Class<T> elementType, final int length, final boolean copy, final T defaultValue) {
        // The element type is mapped once, outside the factory, and the factory captures the
        // mapped type.
        final Class type = new TypeMapper().map(elementType);
        return this.allocateFromFactory(new BufferFactory<T>() {
            public PixelBuffer<T> create() {
                return new PixelBuffer<T>(type, Guid2.newGuid(), MemoryScope.this, length, copy, defaultValue);
            }
        });
    }

    /**
     * Allocates byte array with initializing.
     *
     * @param length Length of array.
     * @return Buffer
     */
    public final BytePixelBuffer allocateFilledBytes(long length) {
        return allocateFilledBytes(length, false, (byte) 0);
    }

    /**
     * Allocates byte array with initializing.
     *
     * @param length Length of array.
     * @param copy   Indicates, that every item should be copied.
     * @return Buffer
     */
    public final BytePixelBuffer allocateFilledBytes(long length, boolean copy) {
        return allocateFilledBytes(length, copy, (byte) 0);
    }

    /**
     * Allocates byte array with initializing.
     *
     * @param length       Length of array.
     * @param copy         Indicates, that every item should be copied.
     * @param defaultValue Default value
     * @return Buffer
     */
    public final BytePixelBuffer allocateFilledBytes(final long length, final boolean copy, final Byte defaultValue) {
        return (BytePixelBuffer) this.allocateFromFactory(new BufferFactory<Byte>() {
            public PixelBuffer<Byte> create() {
                return new BytePixelBuffer(Guid2.newGuid(), MemoryScope.this, length, copy, defaultValue);
            }
        });
    }

    /**
     * Allocates 2D byte array with initializing.
     *
     * @param bounds       Bounds of 2D array.
     * @param copy         Indicates, that every item should be copied.
     * @param defaultValue Default value.
     * @return Buffer
     */
    public final BytePixelBuffer allocateFilledBytesAt(final Rectangle2 bounds, final boolean copy, final byte defaultValue) {
        return (BytePixelBuffer) this.allocateFromFactory(new BufferFactory<Byte>() {
            public PixelBuffer<Byte> create() {
                return new BytePixelBuffer(Guid2.newGuid(), MemoryScope.this, bounds, copy, Byte.valueOf(defaultValue));
            }
        });
    }

    /**
     * Allocates 2D byte array with initializing.
     *
     * @param bounds Bounds of 2D array.
     * @return Buffer
     */
    public final BytePixelBuffer allocateFilledBytesAt(Rectangle2 bounds) {
        return allocateFilledBytesAt(bounds, false);
    }

    /**
     * Allocates 2D byte array with initializing.
     *
     * @param bounds Bounds of 2D array.
     * @param copy   Indicates, that every item should be copied.
     * @return Buffer
     */
    public final BytePixelBuffer allocateFilledBytesAt(Rectangle2 bounds, boolean copy) {
        return allocateFilledBytesAt(bounds, copy, (byte) 0);
    }


    /**
     * Allocates int array with initializing.
     *
     * @param length Length of array.
     * @return Buffer
     */
    public final IntPixelBuffer allocateFilledInts(long length) {
        return allocateFilledInts(length, false);
    }

    /**
     * Allocates int array with initializing.
     *
     * @param length Length of array.
     * @param copy   Indicates, that every item should be copied.
     * @return Buffer
     */
    public final IntPixelBuffer allocateFilledInts(long length, boolean copy) {
        return allocateFilledInts(length, copy, 0);
    }

    /**
     * Allocates 2D int array with initializing.
     *
     * @param bounds bounds of 2D int array
     * @return Buffer
     */
    public final IntPixelBuffer allocateFilledInts(Rectangle2 bounds) {
        return allocateFilledInts(bounds, false, 0);
    }

    /**
     * Allocates 2D int array with initializing.
     *
     * @param bounds bounds of 2D int array
     * @param copy   Indicates, that every item should be copied.
     * @return Buffer
     */
    public IntPixelBuffer allocateFilledInts(Rectangle2 bounds, boolean copy) {
        return allocateFilledInts(bounds, copy, 0);
    }

    /**
     * Allocates 2D int array with initializing.
     *
     * @param bounds       bounds of 2D int array
     * @param copy         Indicates, that every item should be copied.
     * @param defaultValue Default value.
     * @return Buffer
     */
    public IntPixelBuffer allocateFilledInts(final Rectangle2 bounds, final boolean copy, final Integer defaultValue) {
        return (IntPixelBuffer) this.allocateFromFactory(new BufferFactory<Integer>() {
            public PixelBuffer<Integer> create() {
                return new IntPixelBuffer(Guid2.newGuid(), MemoryScope.this, bounds, copy, defaultValue);
            }
        });
    }

    /**
     * Allocates int array with initializing.
     *
     * @param length       Length of array.
     * @param copy         Indicates, that every item should be copied.
     * @param defaultValue Default value.
     * @return Buffer
     */
    public final IntPixelBuffer allocateFilledInts(final long length, final boolean copy, final Integer defaultValue) {
        return (IntPixelBuffer) this.allocateFromFactory(new BufferFactory<Integer>() {
            public PixelBuffer<Integer> create() {
                return new IntPixelBuffer(Guid2.newGuid(), MemoryScope.this, length, copy, defaultValue);
            }
        });
    }

    /**
     * Allocate 2D collection of values. collection will limited and controlled by memory limit.
     *
     * @param elementType Value type
     * @param bounds      Bounds of 2D collection
     * @return Buffer of the corresponding type.
     */
    public final <T> PixelBuffer<T> allocateObjects(Class<T> elementType, Rectangle2 bounds) {
        return allocateObjects(elementType, bounds, false);
    }

    /**
     * Allocate 2D collection of values. collection will limited and controlled by memory limit.
     *
     * @param elementType Value type
     * @param bounds      Bounds of 2D collection
     * @param copy        Indicates, that every object in the collection should be copied in separete variable.
     * @return Buffer of the corresponding type.
     */
    public final <T> PixelBuffer<T> allocateObjects(Class<T> elementType, Rectangle2 bounds, boolean copy) {
        return allocateObjects(elementType, bounds, copy, TypeCache.get(elementType));
    }

    /**
     * Allocate 2D collection of values. collection will limited and controlled by memory limit.
     *
     * @param elementType  Value type
     * @param bounds       Bounds of 2D collection
     * @param copy         Indicates, that every object in the collection should be copied in separete variable.
     * @param defaultValue Default value.
     * @return Buffer of the corresponding type.
     */
    public final <T> PixelBuffer<T> allocateObjects(final Class<T> elementType, final Rectangle2 bounds, final boolean copy, final T defaultValue) {
        return this.allocateFromFactory(new BufferFactory<T>() {
            public PixelBuffer<T> create() {
                return new PixelBuffer<T>(new TypeMapper().map(elementType), Guid2.newGuid(), MemoryScope.this, bounds, copy, defaultValue);
            }
        });
    }

    /**
     * Allocates array of values. May will allocated on hard drive if no memory exists
     *
     * @param elementType Value type
     * @param length      Length of array.
     * @return Array collection.
     */
    public final <T> IArray<T> allocateArray(Class<T> elementType, int length) {
        return allocateArray(elementType, (long) length, TypeCache.get(elementType));
    }

    /**
     * Allocates array of values. May will allocated on hard drive if no memory exists
     *
     * @param elementType  Value type
     * @param length       Length of array.
     * @param defaultValue Default value.
     * @return Array collection.
     * @throws NotSupportedException The type is not a value type.
     */
    public final <T> IArray<T> allocateArray(Class<T> elementType, long length, T defaultValue) {
        Class type = new TypeMapper().map(elementType);
        // Only value types can be stored, whether on the heap or in the temp file, so anything
        // else is rejected before any allocation.
        if (!TypeHelper.of(type).isValueType()) {
            throw new NotSupportedException("Only value types are supported.");
        }

        if (isLimited()) // fast path for mem limit
        {
            // The long length is narrowed to int for both the heap and the temp path.
            return allocateTypedStream(type, (int) length, defaultValue);
        }

        try {
            return ArrayCollection.create(elementType, (int) length, defaultValue);
        } catch (OutOfMemoryError e) {
            Logger2.logWarning(StringFormatter.format("Allocated stream collection of {0} with {1} elements",
                    new Object[]{type.getName(), Long.valueOf(length)}));
            return allocateTypedStream(type, (int) length, defaultValue);
        }
    }

    /**
     * Allocates int array. May will allocated on hard drive if no memory exists
     *
     * @param length Length of array.
     * @return Int array.
     */
    public final IntList allocateInts(int length) {
        if (isLimited()) // fast path for mem limit
        {
            return allocateTempInts((long) length);
        }

        try {
            return new IntArrayAccessor(new int[length]);
        } catch (OutOfMemoryError e) {
            Logger2.logWarning(StringFormatter.format("Allocated stream collection of integer with {0} elements",
                    new Object[]{Integer.valueOf(length)}));
            return allocateTempInts((long) length);
        }
    }

    /**
     * create temporary file and use it as buffer
     *
     * @param length Length of buffer
     * @return Int list stored in the temporary file.
     */
    private synchronized IntList allocateTempInts(long length) {
        verifyNotDisposed();

        if (this.tempStorage == null) {
            this.tempStorage = new AdaptiveResampler(
                    ParseException2.origin(), true).createContainer();
        }

        final ImageSource imageSource = this.tempStorage.getInnerStream();
        final long pos = imageSource.getLength();
        imageSource.setPosition(pos);

        return new StreamIntList((int) length, imageSource, pos);
    }


    /**
     * Allocates float array with initializing. May will allocated on hard drive if no memory exists
     *
     * @param length Length of array.
     * @return Float array.
     */
    public final FloatPixelBuffer allocateFilledFloats(long length) {
        return allocateFilledFloats(length, false);
    }

    /**
     * Allocates float array with initializing. May will allocated on hard drive if no memory exists
     *
     * @param length Length of array.
     * @param copy   Indicates, that every item should be copied in separate array.
     * @return Float array.
     */
    public final FloatPixelBuffer allocateFilledFloats(long length, boolean copy) {
        return allocateFilledFloats(length, copy, 0.0f);
    }


    /**
     * Allocates float array with initializing. May will allocated on hard drive if no memory exists
     *
     * @param length       Length of array.
     * @param copy         Indicates, that every item should be copied in separate array.
     * @param defaultValue Default value.
     * @return Float array.
     */
    public final FloatPixelBuffer allocateFilledFloats(final long length, final boolean copy, final float defaultValue) {
        return (FloatPixelBuffer) this.allocateFromFactory(new BufferFactory<Float>() {
            public PixelBuffer<Float> create() {
                return new FloatPixelBuffer(Guid2.newGuid(), MemoryScope.this, length, copy, Float.valueOf(defaultValue));
            }
        });
    }


    /**
     * Allocates float array for the area of the bounds.
     *
     * @param bounds Bounds of 2D array.
     * @return Float array.
     */
    public final FloatPixelBuffer allocateFilledFloats(Rectangle2 bounds) {
        // Goes through the length overload, so the buffer is one-dimensional with bounds.getArea()
        // elements. The two-argument overload below keeps the bounds.
        return allocateFilledFloats(bounds.getArea(), false);
    }

    /**
     * Allocates 2D float array with initializing.
     *
     * @param bounds Bounds of 2D array.
     * @param copy   Indicates, that every item should be copied.
     * @return Float array.
     */
    public final FloatPixelBuffer allocateFilledFloats(Rectangle2 bounds, boolean copy) {
        return allocateFilledFloats(bounds, copy, (float) 0);
    }


    /**
     * Allocates 2D float array with initializing.
     *
     * @param bounds       Bounds of 2D array.
     * @param copy         Indicates, that every item should be copied.
     * @param defaultValue Default value.
     * @return Float array.
     */
    public final FloatPixelBuffer allocateFilledFloats(final Rectangle2 bounds, final boolean copy, final Float defaultValue) {
        return (FloatPixelBuffer) this.allocateFromFactory(new BufferFactory<Float>() {
            public PixelBuffer<Float> create() {
                return new FloatPixelBuffer(Guid2.newGuid(), MemoryScope.this, bounds, copy, defaultValue);
            }
        });
    }

    /**
     * Allocates float array. May will allocated on hard drive if no memory exists
     *
     * @param length Length of array.
     * @return Float array.
     */
    public final FloatList allocateFloats(int length) {
        if (isLimited()) // fast path for mem limit
        {
            return allocateTempFloats((long) length);
        }

        try {
            return new FloatArrayWrapper(new float[length]);
        } catch (OutOfMemoryError e) {
            Logger2.logWarning(StringFormatter.format("Allocated stream collection of float with {0} elements",
                    new Object[]{Integer.valueOf(length)}));
            return allocateTempFloats((long) length);
        }
    }

    /**
     * create temporary file and use it as buffer
     *
     * @param length Length of buffer
     * @return Float list stored in the temporary file.
     */
    private synchronized FloatList allocateTempFloats(long length) {
        verifyNotDisposed();

        if (this.tempStorage == null) {
            this.tempStorage = new AdaptiveResampler(
                    ParseException2.origin(), true).createContainer();
        }

        final ImageSource imageSource = this.tempStorage.getInnerStream();
        final long pos = imageSource.getLength();
        imageSource.setPosition(pos);

        return new StreamFloatList((int) length, imageSource, pos);
    }

    /**
     * Allocate a copy of specified byte collection
     *
     * @param collection A source collection.
     * @return Byte collection.
     */
    public final ByteSource allocateBytes(ByteSource collection) {
        // Copies the whole collection from offset 0. A null collection fails here on getLength
        // before the argument check is reached.
        return allocateBytes(collection, 0L, collection.getLength());
    }

    /**
     * Allocate a copy of specified byte collection
     *
     * @param collection A source collection.
     * @param offset     The starting index for copying.
     * @param count      The number of items to copy.
     * @return Byte collection.
     * @throws ArgumentNullException       <code>collection</code> is null.
     * @throws ArgumentOutOfRangeException <code>offset</code> or <code>count</code> is less than zero.
     */
    public final ByteSource allocateBytes(ByteSource collection, long offset, long count) {
        if (collection == null) {
            throw new ArgumentNullException("collection", "Source collection is null.");
        }

        if (offset < 0L) {
            throw new ArgumentOutOfRangeException("offset",
                    "offset is less than the lower bound of specified collection.");
        }

        if (count < 0L) {
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");
        }

        // Java arrays are int-indexed, so counts above 2147483647 always go to the temp file, as
        // does every copy under a limit.
        if (!isLimited() && count <= 2147483647L) {
            try {
                final ByteArrayWrapper array = new ByteArrayWrapper(new byte[(int) count]);
                BytePixelBuffer.copy(collection, offset, array, 0L, count);
                return array;
            } catch (NegativeArraySizeException e) {
                Logger2.logWarning(StringFormatter.format("Allocated stream collection of byte with {0} elements (copying)",
                        new Object[]{Long.valueOf(collection.getLength())}));
                return copyBytesTemp(collection, offset, count);
            } catch (OutOfMemoryError e) {
                Logger2.logWarning(StringFormatter.format("Allocated stream collection of byte with {0} elements (copying)",
                        new Object[]{Long.valueOf(collection.getLength())}));
                return copyBytesTemp(collection, offset, count);
            }
        }

        return copyBytesTemp(collection, offset, count);
    }

    /**
     * create temporary file and use it as buffer
     *
     * @param source Source buffer.
     * @param offset Offset of source array.
     * @param count  New length.
     * @return Byte list.
     */
    private synchronized ByteSource copyBytesTemp(ByteSource source, long offset, long count) {
        verifyNotDisposed();

        if (this.tempStorage == null) {
            this.tempStorage = new AdaptiveResampler(
                    ParseException2.origin(), true).createContainer();
        }

        final ImageSource imageSource = this.tempStorage.getInnerStream();
        final long pos = imageSource.getLength();
        imageSource.setPosition(pos);

        return new ByteList(source, offset, count, imageSource, pos);
    }

    /**
     * Allocate a copy of specified collection of values
     *
     * @param elementType Value type
     * @param source      A source collection.
     * @param offset      The starting index for copying.
     * @param count       The number of items to copy.
     * @return Array collection.
     * @throws NotSupportedException       The type is not a value type.
     * @throws ArgumentNullException       <code>source</code> is null.
     * @throws ArgumentOutOfRangeException <code>offset</code> or <code>count</code> is less than zero.
     */
    public final <T> IArray<T> allocateArrayCopy(Class elementType, IArray<T> source, int offset, int count) {
        Class type = new TypeMapper().map(elementType);
        if (!TypeHelper.of(type).isValueType()) {
            throw new NotSupportedException("Only value types are supported.");
        }

        if (source == null) {
            throw new ArgumentNullException("collection", "Source collection is null.");
        }

        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset",
                    "offset is less than the lower bound of specified collection.");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");
        }

        if (isLimited()) // fast path for mem limit
        {
            return copyTypedStream(type, source, offset, count);
        }

        try {
            final ArrayCollection array = ArrayCollection.create(type, count);
            ArrayCopier.copy(source, offset, array, 0L, count);
            return array;
        } catch (OutOfMemoryError e) {
            Logger2.logWarning(StringFormatter.format("Allocated stream collection of {0} with {1} elements (copying)",
                    new Object[]{type.getName(), Integer.valueOf(source.getLength())}));
            return copyTypedStream(type, source, offset, count);
        }
    }

    /**
     * Allocates short array with initializing. May will allocated on hard drive if no memory exists
     *
     * @param length Length of array.
     * @return Short array.
     */
    public final ShortPixelBuffer allocateFilledShorts(long length) {
        return allocateFilledShorts(length, false);
    }


    /**
     * Allocates short array with initializing. May will allocated on hard drive if no memory exists
     *
     * @param length Length of array.
     * @param copy   Indicates, that every item should be copied in separate array.
     * @return Short array.
     */
    public final ShortPixelBuffer allocateFilledShorts(long length, boolean copy) {
        return allocateFilledShorts(length, copy, (short) 0);
    }


    /**
     * Allocates short array with initializing. May will allocated on hard drive if no memory exists
     *
     * @param length       Length of array.
     * @param copy         Indicates, that every item should be copied in separate array.
     * @param defaultValue Default value.
     * @return Short array.
     */
    public final ShortPixelBuffer allocateFilledShorts(final long length, final boolean copy, final short defaultValue) {
        return (ShortPixelBuffer) this.allocateFromFactory(new BufferFactory<Short>() {
            public PixelBuffer<Short> create() {
                return new ShortPixelBuffer(Guid2.newGuid(), MemoryScope.this, length, copy, Short.valueOf(defaultValue));
            }
        });
    }

    /**
     * Allocates short array for the area of the bounds. May will allocated on hard drive if no memory exists
     *
     * @param bounds Bounds of 2D short array.
     * @return Short array.
     */
    public final ShortPixelBuffer allocateFilledShorts(Rectangle2 bounds) {
        // Builds a one-dimensional buffer of bounds.getArea() elements; the position of the bounds
        // is not kept.
        return allocateFilledShorts(bounds.getArea(), false);
    }

    /**
     * Allocates short array for the area of the bounds. May will allocated on hard drive if no memory exists
     *
     * @param bounds Bounds of 2D short array.
     * @param copy   Indicates, that every item should be copied in separate array.
     * @return Short array.
     */
    public final ShortPixelBuffer allocateFilledShorts(Rectangle2 bounds, boolean copy) {
        // Goes through the length overload, unlike the three-argument form, which keeps the
        // bounds.
        return allocateFilledShorts(bounds.getArea(), copy, (short) 0);
    }


    /**
     * Allocates 2D short array with initializing. May will allocated on hard drive if no memory exists
     *
     * @param bounds       Bounds of 2D short array.
     * @param copy         Indicates, that every item should be copied in separate array.
     * @param defaultValue Default value.
     * @return Short array.
     */
    public final ShortPixelBuffer allocateFilledShorts(final Rectangle2 bounds, final boolean copy, final short defaultValue) {
        return (ShortPixelBuffer) this.allocateFromFactory(new BufferFactory<Short>() {
            public PixelBuffer<Short> create() {
                return new ShortPixelBuffer(Guid2.newGuid(), MemoryScope.this, bounds, copy, Short.valueOf(defaultValue));
            }
        });
    }

    /**
     * Allocate a copy of specified short integer collection
     *
     * @param collection A source collection.
     * @return Array collection.
     */
    public final ShortBuffer allocateShorts(ShortBuffer collection) {
        // A null collection fails here on getLength before the argument check is reached.
        return allocateShorts(collection, 0, collection.getLength());
    }


    /**
     * Allocate a copy of specified short integer collection
     *
     * @param collection A source collection.
     * @param offset     The starting index for copying.
     * @param length     The number of items to copy.
     * @return Array collection.
     * @throws ArgumentNullException       <code>collection</code> is null.
     * @throws ArgumentOutOfRangeException <code>offset</code> or <code>length</code> is less than zero.
     */
    public final ShortBuffer allocateShorts(ShortBuffer collection, int offset, int length) {
        if (collection == null) {
            throw new ArgumentNullException("collection", "Source collection is null.");
        }

        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset",
                    "offset is less than the lower bound of specified collection.");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");
        }


        if (isLimited()) // fast path for mem limit
        {
            return copyShortsTemp(collection, offset, length);
        }

        try {
            final ShortArrayAccessor array = new ShortArrayAccessor(new short[length]);
            ShortPixelBuffer.copy(collection, offset, array, 0L, length);
            return array;
        } catch (OutOfMemoryError e) {
            Logger2.logWarning(StringFormatter.format(
                    "Allocated stream collection of short with {0} elements (copying)",
                    new Object[]{Integer.valueOf(collection.getLength())}));
        }

        // Reached under no limit only after the heap copy failed, in which case the warning has
        // already been logged.
        return copyShortsTemp(collection, offset, length);
    }


    /**
     * create temporary file and use it as buffer
     *
     * @param source Source stream buffer.
     * @param offset Offset of source array.
     * @param length New length.
     * @return Short list.
     */
    private synchronized ShortBuffer copyShortsTemp(ShortBuffer source, int offset, int length) {
        verifyNotDisposed();

        if (this.tempStorage == null) {
            this.tempStorage = new AdaptiveResampler(
                    ParseException2.origin(), true).createContainer();
        }

        final ImageSource imageSource = this.tempStorage.getInnerStream();
        final long pos = imageSource.getLength();
        imageSource.setPosition(pos);

        return new StreamShortList(source, offset, length, imageSource, pos);
    }


    /**
     * Allocates array of double values. May will allocated on hard drive if no memory exists
     *
     * @param length Length of array.
     * @return Double array.
     */
    public static DoubleArrayAccess allocateDoubles(long length) {
        // This static allocator does not belong to any scope, so it ignores memory limits. Only an
        // OutOfMemoryError switches it to DoubleArray.
        try {
            return new DoubleArrayWrapper(new double[(int) length]);
        } catch (OutOfMemoryError e) {
            final DoubleArray temp = new DoubleArray(length);
            temp.setUpdated(true);
            return temp;
        }
    }

    /**
     * Allocate a collection values.
     *
     * @param length       The length of allocated collection.
     * @param defaultValue Default value.
     * @return Array collection.
     */
    public static DoubleArrayAccess allocateFilledDoubles(long length, double defaultValue) {
        try {
            double[] values = new double[(int) length];
            // Java zero-initialises new arrays, so filling is only needed for a non-zero default.
            if (defaultValue != 0) {
                Arrays.fill(values, defaultValue);
            }
            return new DoubleArrayWrapper(values);
        } catch (OutOfMemoryError e) {
            // The fallback keeps the requested default value.
            final DoubleArray temp = new DoubleArray(length, Double.valueOf(defaultValue));
            temp.setUpdated(true);
            return temp;
        }
    }


    /**
     * Finds allowable length for memory processor.
     *
     * @param elementType     Type of array.
     * @param length          Maximum required array length.
     * @param memoryProcessor Caller object (should be common for all calls in the processor!)
     * @param <T>             Type of value.
     * @return New length.
     */
    public final <T> long fitElementCount(Class<T> elementType, long length, Object memoryProcessor) {
        long limitInBytes = this.bytesForProcessor(memoryProcessor);
        if (limitInBytes == 0) {
            return length;
        }

        final int elementSize = TypeId.getTypeSize(elementType);
        // The length is halved until it fits the byte limit. Example: limit 1000, element size 4,
        // length 1000 checks 4000, then 2000, then 1000, and returns 250.
        for (; length * elementSize > limitInBytes; length /= 2) {
            // If even a single element does not fit, the processor's share is given back and 0 is
            // returned. The caller must treat 0 as "cannot proceed".
            if (length <= 1) {
                this.releaseProcessor(memoryProcessor);
                return 0;
            }
        }

        return length;
    }


    /**
     * Find allowable bounds of matrix.
     *
     * @param elementType     Type of matrix.
     * @param bounds          Bounds of matrix.
     * @param memoryProcessor Memory processor (should be common for all calls in the processor!)
     * @return New bounds.
     */
    public Rectangle2 fitBufferDimensions(Class<?> elementType, Rectangle2 bounds, Object memoryProcessor) {
        return fitRectangle(TypeId.getTypeSize(elementType), bounds, memoryProcessor);
    }

    /**
     * Finds allowable  rectangle bounds for operation.
     *
     * @param elementSize     Size of element in bytes.
     * @param bounds          Bounds of rectangle.
     * @param memoryProcessor Caller object (should be common for all calls in the processor!)
     * @return New bounds.
     */
    public Rectangle2 fitRectangle(int elementSize, Rectangle2 bounds, Object memoryProcessor) {
        long limitInBytes = this.bytesForProcessor(memoryProcessor);
        if (limitInBytes == 0) {
            return bounds;
        }

        int newWidth = bounds.getWidth();
        int newHeight = bounds.getHeight();

        // Height is halved down to 1 before width is touched, and the product is taken in long to
        // avoid int overflow. Example: 100x100 at 4 bytes with a 10000-byte limit becomes 100x50,
        // then 100x25. Left and top are kept.
        while (((long) newWidth) * newHeight * elementSize > limitInBytes) {
            if (newHeight > 1) {
                newHeight /= 2;
            } else if (newWidth > 1) {
                newWidth /= 2;
            } else {
                // A single element that still exceeds the limit releases the processor and yields
                // an empty rectangle.
                this.releaseProcessor(memoryProcessor);
                return Rectangle2.getEmpty();
            }
        }

        return new Rectangle2(bounds.getLeft(), bounds.getTop(), newWidth, newHeight);
    }

    /**
     * Gets available number of bytes for processor .
     * Calculate according to scope TotalLimit and count of memoryProcessor calls
     *
     * @param memoryProcessor memoryProcessor which will have allowable count of bytes (MUST be common for all calls in the processor!)
     * @return Count of bytes.
     */
    public final long bytesForProcessor(Object memoryProcessor) {
        // The processor object is the map key. Calls from the same processor must pass the same
        // object, or each call registers another share and shrinks everyone's limit.
        if (memoryProcessor == null) {
            throw new ArgumentNullException("memoryProcessor");
        }

        // A return of 0 means no limit applies. fitElementCount and fitRectangle treat 0 as "keep
        // the requested size".
        if (this.getEffectiveLimit() <= 0) {
            return 0;
        }

        synchronized (root) {
            BufferBase memoryBuffer = this.memoryProcessors.get(memoryProcessor);

            if (memoryBuffer != null) {
                return memoryBuffer.getLimit();
            }

            // On first sight of a processor, a share is registered and the whole tree is
            // rebalanced from root before the new share's limit is read back. Later calls only
            // read the existing share.
            memoryBuffer = new ProcessorBuffer(Guid2.newGuid(), this);
            this.memoryProcessors.put(memoryProcessor, memoryBuffer);
            try {
                root.resetLimit();
                return memoryBuffer.getLimit();
            } catch (OutOfMemoryException e) {
                // If rebalancing runs out of memory, the new share is disposed before the
                // exception propagates.
                memoryBuffer.dispose();
                throw (e);
            }
        }
    }

    /**
     * Release memory processor and return allocated memory by the processor. Must be used in case of early stop.
     * Processors is allotted amount of memory on the base of number of processes in the case of limited memory.
     *
     * @param memoryProcessor memoryProcessor which will have allowable count of bytes
     */
    public final void releaseProcessor(Object memoryProcessor) {
        if (memoryProcessor == null) {
            throw new ArgumentNullException("memoryProcessor");
        }

        synchronized (root) {
            // Releasing an unknown processor is a no-op, so calling it twice is harmless.
            if (!this.memoryProcessors.containsKey(memoryProcessor)) {
                return;
            }

            this.memoryProcessors.remove(memoryProcessor);
            synchronized (root) {
                root.resetLimit();
            }
        }
    }

    /**
     * Gets effective limit: the smallest positive limit of this scope and its parent scopes.
     *
     * @return Returns result effective limit.
     */
    public final int getEffectiveLimit() {
        // Only the root has no parent, so its own limit is the effective one.
        if (this.parent == null) {
            return this.memoryLimit;
        }

        // The limit is the smallest positive limit on the path to the root, and 0 when none is
        // set. Examples: parent 0 and own 100 give 100; parent 50 and own 100 give 50.
        return minPositive(this.parent.getEffectiveLimit(), this.memoryLimit);
    }


    /**
     * Creates string description for the scope.
     *
     * @return String description that represent current memory scope.
     */
    @Override
    public String toString() {
        // Children are appended recursively, each after a newline and a tab, and disposed children
        // are left out.
        StringBuilder sb = new StringBuilder();
        sb.append(StringFormatter.format("Scope memory limit: {0} Mb, number of own buffers: {1}",
                new Object[]{Integer.valueOf(this.getEffectiveLimit()), Integer.valueOf(this.buffers.size())}));
        Iterator iterator = this.children.values().iterator();
        try {
            while (iterator.hasNext()) {
                final MemoryScope childScope = (MemoryScope) iterator.next();
                if (!childScope.getDisposed()) {
                    sb.append('\n').append('\t').append(childScope);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return sb.toString();
    }

    /**
     * Release buffer by specified key.
     *
     * @param key Key of buffer.
     * @return True if buffer has been released.
     */
    public final boolean releaseBufferByKey(Guid2 key) {
        // The search covers own buffers first, then processor shares, then child scopes
        // depth-first, and stops at the first match. Limits are rebalanced when the key is found
        // among own buffers or in a child.
        synchronized (root) {
            if (this.buffers.remove(key)) {
                root.resetLimit();
                return true;
            }


            Object processor = null;
            for (Map.Entry<Object, BufferBase> memoryProcessor : this.memoryProcessors) {
                if (memoryProcessor.getValue().getKey().equals(key)) {
                    processor = memoryProcessor.getKey();
                    break;
                }
            }

            if (processor != null) {
                return this.memoryProcessors.remove(processor);
            }


            for (final MemoryScope scope : this.children.values()) {
                if (scope.releaseBufferByKey(key)) {
                    root.resetLimit();
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Runs garbage collection when less than 30% of the maximum heap is free and a limit is set.
     */
    public final void releaseUnusedMemory() {
        final Runtime runtime = Runtime.getRuntime();
        // Free memory counts both the heap not yet reserved (max minus total) and the unused part
        // of the reserved heap.
        final double freeMemory = (double) runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory();

        // Example: max 1000 MB, total 800, free 50 gives 250 / 1000 = 0.25, so a collection runs
        // when a limit is set. With free 100 the ratio is exactly 0.30 and nothing runs.
        if (freeMemory / runtime.maxMemory() < 0.30 && this.getEffectiveLimit() > 0) {
            GarbageCollector.collect();
        }
    }

    /**
     * Disposes buffers and deletes temp file (if it exists).
     */
    @Override
    protected void releaseManagedResources() {
        // The temp file is closed first, then child scopes, then own buffers.
        if (tempStorage != null) {
            tempStorage.dispose();
        }

        Iterator iterator = this.children.values().iterator();
        // Iterators that are Disposable are disposed in finally, so they are released even if a
        // dispose call throws. The same pattern is used wherever the map values are iterated.
        try {
            while (iterator.hasNext()) {
                ((MemoryScope) iterator.next()).dispose();
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Own buffers are disposed only after all child scopes.
        Iterator bufferIterator = this.buffers.values().iterator();
        try {
            while (bufferIterator.hasNext()) {
                ((BufferBase) bufferIterator.next()).dispose();
            }
        } finally {
            if (TypeHelper.isInstanceOf(bufferIterator, Disposable.class)) {
                ((Disposable) bufferIterator).dispose();
            }
        }

        super.releaseManagedResources();
    }

    /**
     * Detaches the scope from its parent and releases its buffers once; the root scope is never released.
     */
    @Override
    protected void releaseUnmanagedResources() {
        // The root scope is shared for the process lifetime and is never detached or released.
        if (this.key.equals(root.key)) {
            return;
        }

        // The flag starts at 0 and is set to 1 atomically. Only the first dispose detaches the
        // scope from its parent and releases its buffers; later or concurrent calls skip that
        // step.
        if (this.disposeFlag.getAndSet(BUSY_STATE) == MIN_LIMIT) {
            this.parent.detachChild(this);
            this.releaseAll();
        }

        super.releaseUnmanagedResources();
    }


    /**
     * Allocate buffer with the factory.
     *
     * @param factory Factory which will allocate buffer.
     * @return Allocated buffer.
     */
    private <T> PixelBuffer<T> allocateFromFactory(BufferFactory<T> factory) {
        // Creation, registration and rebalancing all happen under the root lock. A new buffer is
        // therefore never visible without its limit having been recomputed across the whole tree.
        synchronized (root) {
            final PixelBuffer<T> item = factory.create();
            this.buffers.put(item.getKey(), item);
            try {
                root.resetLimit();
            } catch (OutOfMemoryError e) {
                item.dispose();
                throw (e);
            }

            return item;
        }
    }


    /**
     * Detach child scope from current scope.
     *
     * @param child Child scope.
     */
    private void detachChild(MemoryScope child) {
        // Removing a child changes the demand on the tree, so limits are rebalanced from root.
        synchronized (root) {
            this.children.remove(child.key);
            root.resetLimit();
        }
    }

    /**
     * Release all scopes and buffer.
     */
    private void releaseAll() {
        // Own buffers are disposed, then every child scope is released recursively, and both maps
        // end up empty.
        synchronized (root) {
            for (final BufferBase buffer : this.buffers.values()) {
                this.buffers.remove(buffer.getKey());
                buffer.dispose();
            }

            this.buffers.clear();

            for (final MemoryScope scope : this.children.values()) {
                scope.releaseAll();
            }

            this.children.clear();
        }
    }

    /**
     * Calculates the memory taken by this scope and its child scopes when each buffer gets at most the given amount.
     *
     * @param total Memory per buffer.
     * @param limit Scope memory limit MB.
     * @return Total memory in bytes.
     */
    private double computeChildShare(double total, int limit) {
        // This is the demand function that redistribute solves against. A scope with at least one
        // buffer or processor counts once, capped by its limit in bytes, not once per buffer. Each
        // child is then evaluated with the smaller positive of the inherited limit and its own.
        // Example: total = 100 MB in bytes, limit = 64 with buffers present, adds 67108864.
        double grandChildShare = 0;
        final int bufferNumber = bufferCount();
        if (bufferNumber > MIN_LIMIT) {
            final double justSolution = MathUtils.min(megabytesToBytes(limit), total);
            grandChildShare += justSolution;
        }
        Iterator iterator = this.children.values().iterator();
        try {
            while (iterator.hasNext()) {
                final MemoryScope child = (MemoryScope) iterator.next();
                grandChildShare += child.computeChildShare(total, minPositive(limit, child.memoryLimit));
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return grandChildShare;
    }


    /**
     * Calculates the memory taken by own buffers when each buffer gets at most the given amount.
     *
     * @param total Memory per buffer.
     * @return Total memory in bytes.
     */
    private double computeBufferShare(double total) {
        // A negative buffer size counts as the full share. Any other size counts as the smaller of
        // its size and the share. Example: sizes 10, 500, -1 with total 100 give 10 + 100 + 100 =
        // 210.
        double totalChildShare = 0;
        Iterator iterator = this.buffers.values().iterator();
        try {
            while (iterator.hasNext()) {
                final long byteCountOrZeroForNonLimitedBuffers = ((BufferBase) iterator.next()).getSize();
                if (byteCountOrZeroForNonLimitedBuffers < MIN_LIMIT) {
                    totalChildShare += total;
                    continue;
                }

                totalChildShare += MathUtils.min(byteCountOrZeroForNonLimitedBuffers, total);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return totalChildShare;
    }


    /**
     * Assigns the limit to own dependent buffers and recalculates child scopes.
     *
     * @param totalByteLimit Total limit in bytes.
     */
    private void redistributeLimit(long totalByteLimit) {
        // The scope's byte budget is the smaller positive of the amount handed down and its own
        // limit converted to bytes. If both are non-positive it is 0. The same budget is then
        // handed to every child, which may narrow it again with its own limit.
        final long baseMemoryLimitPerScopeInBytes = minPositiveLong(totalByteLimit, megabytesToBytes(this.memoryLimit));

        final int bufferNumber = this.bufferCount();
        if (bufferNumber > MIN_LIMIT) {
            final double justSolution = this.findBalancedLimit(baseMemoryLimitPerScopeInBytes);

            this.applyProcessorLimit(TypeHelper.toLongValue(justSolution));
        }

        Iterator iterator = this.children.values().iterator();
        try {
            while (iterator.hasNext()) {
                ((MemoryScope) iterator.next()).redistributeLimit(baseMemoryLimitPerScopeInBytes);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Finds the per-buffer cap at which the summed demand of this scope's own buffers equals the
     * scope budget. If no cap is found (NaN), the whole budget is used. That is only accepted when
     * the buffers' demand at that value still fits the budget; otherwise it throws.
     */
    private double findBalancedLimit(final long baseMemoryLimitPerScopeInBytes) {
        double justSolution = RootFinder.findRoot(new RootFinder.UnivariateFunction() {
            public double evaluate(double x) {
                return computeBufferShare(x);
            }
        }, 10, baseMemoryLimitPerScopeInBytes, baseMemoryLimitPerScopeInBytes, 10);
        if (DoubleFormatter.isNaN(justSolution)) {
            justSolution = baseMemoryLimitPerScopeInBytes;
            if (this.computeBufferShare(justSolution) > baseMemoryLimitPerScopeInBytes) {
                throw new com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.Exception(StringFormatter.format(
                        "Error in the redistribution of memory between buffers.\nDesired limit value: {0} Mb;\nMemMgr scope:\n{1}",
                        new Object[]{Long.valueOf(baseMemoryLimitPerScopeInBytes), this}));
            }
        }

        return justSolution;
    }


    /**
     * resets memory limits on buffers and child scopes
     */
    private void resetLimit() {
        redistribute(0);
    }

    /**
     * Recomputes limits for this scope and everything below it. The argument is the limit passed
     * down from the caller in megabytes, and 0 means no outer limit. A non-positive result needs
     * no balancing. In that case this scope's buffers and processors get limit 0 and the same
     * scope limit is passed on to each child.
     */
    private void redistribute(final int totalLimit) {
        final int scopeLimit = minPositive(this.memoryLimit, totalLimit);
        if (scopeLimit <= MIN_LIMIT) {
            this.applyProcessorLimit(0);

            Iterator iterator = this.children.values().iterator();
            try {
                while (iterator.hasNext()) {
                    ((MemoryScope) iterator.next()).redistribute(scopeLimit);
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            return;
        }

        final long totalByteLimit = megabytesToBytes(scopeLimit);

        // Searches for the per-share byte amount at which the whole subtree's demand, from
        // computeChildShare, meets totalByteLimit. The lower search bound is
        // megabytesToBytes(DEFAULT_STEP) = 65536 * 1048576 = 68719476736 bytes.
        final double baseMemoryLimitPerScopeInBytes = RootFinder
                .findRoot(new RootFinder.UnivariateFunction() {
                    public double evaluate(double x) {
                        return computeChildShare(x, scopeLimit);
                    }
                }, 10, megabytesToBytes(DEFAULT_STEP), totalByteLimit, 10);

        double justSolution = baseMemoryLimitPerScopeInBytes;
        // A NaN result means no amount was found. The code then falls back to the DEFAULT_STEP
        // amount and only accepts it if the subtree's demand at that amount stays within
        // totalByteLimit; otherwise it throws.
        if (DoubleFormatter.isNaN(justSolution)) {
            justSolution = megabytesToBytes(DEFAULT_STEP);
            if (this.computeChildShare(justSolution, scopeLimit) > totalByteLimit) {
                throw new com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.Exception(StringFormatter.format(
                        "Error in the redistribution of memory.\nDesired limit value: {0} Mb;\nMemMgr scope:\n{1}",
                        new Object[]{Integer.valueOf(scopeLimit), this}));
            }
        }

        // Distribution runs only after the per-share amount is fixed, so every scope in the
        // subtree is sized from the same solved value.
        this.redistributeLimit(TypeHelper.toLongValue(justSolution));

        this.commitRedistribution();
    }


    /**
     * Processors get the same per-buffer cap as ordinary buffers, so a registered processor counts
     * as one more share. Disposed entries are skipped.
     */
    private void applyProcessorLimit(long limitInBytes) {
        for (final BufferBase buffer : this.buffers.values()) {
            if (!buffer.getDisposed()) {
                buffer.setLimit(limitInBytes);
            }
        }

        for (final BufferBase buffer : this.memoryProcessors.values()) {
            if (!buffer.getDisposed()) {
                buffer.setLimit(limitInBytes);
            }
        }
    }

    private void commitRedistribution() {
        this.buffers.reset();
        this.children.reset();
    }


    /**
     * create temporary file and use it as buffer
     *
     * @param length Length of buffer
     * @return Array collection stored in the temporary file.
     */
    private synchronized <T> IArray<T> allocateTypedStream(Class<T> elementType, int length, T defaultValue) {
        verifyNotDisposed();

        if (this.tempStorage == null) {
            this.tempStorage = new AdaptiveResampler(
                    ParseException2.origin(), true).createContainer();
        }

        final ImageSource imageSource = this.tempStorage.getInnerStream();
        final long pos = imageSource.getLength();
        imageSource.setPosition(pos);

        return new FixedSizeList<T>(elementType, length, defaultValue, imageSource, pos);
    }


    /**
     * create temporary file and use it as buffer
     *
     * @param source Source stream buffer.
     * @param offset Offset of source array.
     * @param length New length.
     * @return Array collection stored in the temporary file.
     */
    private synchronized <T> IArray<T> copyTypedStream(Class<T> elementType, IArray<T> source, int offset, int length) {
        verifyNotDisposed();

        if (this.tempStorage == null) {
            this.tempStorage = new AdaptiveResampler(
                    ParseException2.origin(), true).createContainer();
        }

        final ImageSource imageSource = this.tempStorage.getInnerStream();
        final long pos = imageSource.getLength();
        imageSource.setPosition(pos);

        return new FixedSizeList<T>(elementType, source, offset, length, imageSource, pos);
    }

    /**
     * Notifies all listeners about change of the scope.
     */
    private void notifyListeners() {
        // The broadcaster is assigned in the constructor and never changes, so every call reaches
        // the scope's listener list.
        final Binding<LabelSize> temp = this.listener;
        if (temp != null) {
            temp.handle(this, new LabelSize(this.getEffectiveLimit()));
        }

        // Children are notified recursively because their effective limit includes this scope's
        // limit.
        Iterator iterator = this.children.values().iterator();
        try {
            while (iterator.hasNext()) {
                ((MemoryScope) iterator.next()).notifyListeners();
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * The buffer factory to allocate buffers.
     */
    private interface BufferFactory<T> {
        /**
         * Creates new buffer.
         *
         * @return New buffer.
         */
        PixelBuffer<T> create();
    }

    /**
     * The broadcast listener.
     */
    static class ListenerBroadcaster extends Binding<LabelSize> {
        final java.util.List<WeakReference<Binding<LabelSize>>> listeners;

        /**
         * Creates a new broadcaster instance.
         *
         * @param listeners The list of listeners.
         */
        ListenerBroadcaster(java.util.List<WeakReference<Binding<LabelSize>>> listeners) {
            this.listeners = listeners;
        }

        @Override
        public void handle(Object sender, LabelSize args) {
            // The broadcaster holds the same list as its scope and locks it, so adds and removes
            // cannot interleave with a broadcast.
            synchronized (this.listeners) {
                for (final WeakReference<Binding<LabelSize>> listener : listeners) {
                    final Binding<LabelSize> binding = listener.get();
                    // Entries whose listener has been collected are skipped.
                    if (binding != null) {
                        binding.handle(sender, args);
                    }
                }
            }
        }
    }
}
