/*
 * Keeps a tree of memory scopes that hand out pixel, channel and byte buffers and share a memory
 * limit, given in megabytes, among them. Region buffers go through allocate, which registers them
 * in the scope's ownBuffers and then has ROOT rebalance the whole tree: rebalance and applyLimit
 * run Optimizer over the computeCost objectives to pick a size, and setBufferLimits writes it to
 * the live buffers and memory processors of each scope. Plain byte, int, float, short and typed
 * pixel collections are not registered; they use heap arrays unless a limit is in effect or the
 * heap allocation fails, and are then laid out end to end in a stream container created on first
 * use. Registry changes and rebalancing hold ROOT's monitor, stream setup holds the scope's own
 * monitor, and the listener list has its own lock. Changing a limit rebalances from ROOT and then
 * notifies the weakly held listeners of the scope and all of its descendants.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.PaintSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.FloatCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.PixelSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ChannelBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ArcSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.TypedBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.IntStreamList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.StreamShortCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.RegionBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.FloatRegionBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ChannelCopier;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.StreamByteList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.FloatStreamList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DoubleChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeListener;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Guid2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DebugLog;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.WeakListener;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.ErrorReporter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.BufferUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.PixelArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.MemoryBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.FloatArrayStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.DoubleArrayStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.primitives.IntBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.primitives.ShortBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagearrays.DoubleArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typeinfo.DefaultValues;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typeinfo.TypeSizes;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.optimization.Optimizer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.storage.GradientStopComparator;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.disposal.IDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Scopes form a tree rooted at ROOT. A child's effective limit is built from its parent's and its
 * own through computeLimit. Every collectMemory call in this class goes to ROOT, so one change
 * anywhere re-sizes the buffers of the whole tree.
 */
public class MemoryManager extends DisposableObject2 {
    /**
     * ROOT has a null parent, so getTotalMemoryLimit returns its own limit unchanged, and
     * releaseUnmanagedResources returns early for it instead of detaching it from a parent.
     */
    public static final MemoryManager ROOT = new MemoryManager(null);
    /**
     * ZERO and ONE are assigned in the static block. ONE is the value disposeState takes once a
     * scope has been detached.
     */
    private static final int ZERO;
    private static final int ONE;
    /**
     * Upper bound used for the optimizer search in rebalance and as its fallback value;
     * megabytesToBytes(65536) is 68,719,476,736 bytes.
     */
    private static final int MAX_LIMIT_MB = 65536;
    private final MemoryManager parent;
    /**
     * Child scopes keyed by the child's own guid; createChildScope adds entries and
     * removeChildScope removes them by that key.
     */
    private final GuidMap<Guid2, MemoryManager> childScopes;
    private final Guid2 guid = Guid2.newGuid();
    /**
     * Region buffers created through allocate, keyed by their guid. setBufferLimits resizes them,
     * computeCost(double) sums their sizes, and releaseBuffer removes them.
     */
    private final GuidMap<Guid2, Disposable> ownBuffers;
    /**
     * Maps a caller-chosen key object to the ArcSegment2 created for it in getProcessorMemory.
     * getBufferCount and setBufferLimits include these entries; computeCost(double) walks only
     * ownBuffers.
     */
    private final ProcessorMap<Object, Disposable> memoryProcessors;
    /**
     * Stays 0 until the first releaseUnmanagedResources call; getAndSet to ONE there makes the
     * detach steps run at most once per scope.
     */
    private final AtomicInteger disposeState = new AtomicInteger(ZERO);
    private static final String SOURCE_NULL_MESSAGE;
    private static final String COLLECTION_NAME;
    private static final String OFFSET_BOUND_MESSAGE;
    private static final String OFFSET_NAME;
    private static final String COUNT_NAME;
    private static final String COUNT_NEGATIVE_MESSAGE;
    /**
     * Limit of this scope alone, in megabytes. A value of zero or below sets no limit of its own,
     * so computeLimit passes the other operand through.
     */
    private int memoryLimit;
    /**
     * Created on first use by the stream-backed factory methods and shared by every stream
     * collection of this scope. Each new collection is given the base stream's current length as
     * its start offset. It is disposed in releaseManagedResources.
     */
    private OffsetStream streamContainer;
    /**
     * ScopeListener that fans one change out to the entries of listeners; it is set in the
     * constructor.
     */
    private final ChangeListener<PathSegment4> memoryChangedEvent;
    /**
     * Holds weak references, so registering a listener does not keep it alive. addListener stores
     * WeakListener instances, and access is synchronized on the list itself.
     */
    private final List<WeakReference<ChangeListener<PathSegment4>>> listeners = new ArrayList<WeakReference<ChangeListener<PathSegment4>>>();

    /**
     * Private, so the only scopes are ROOT and those made by createChildScope, which keeps every
     * scope but ROOT registered in its parent's childScopes.
     */
    private MemoryManager(final MemoryManager parent) {
        super();
        Guid2.newGuid().register(this.guid);
        this.parent = parent;
        this.childScopes = new GuidMap<Guid2, MemoryManager>();
        this.ownBuffers = new GuidMap<Guid2, Disposable>();
        this.memoryProcessors = new ProcessorMap<Object, Disposable>();
        // ScopeListener is given the same list object, so listeners added later are seen when the
        // event fires.
        this.memoryChangedEvent = new ScopeListener(this.listeners);
    }

    /**
     * The first multiplication by 1024L widens to long, so 4096 MB gives 4,294,967,296 bytes
     * instead of overflowing an int.
     */
    public static long megabytesToBytes(final int value) {
        return value * 1024L * 1024L;
    }

    /**
     * Lets callers dispose a buffer that may not have been created; a null argument does nothing.
     */
    public static void disposeIfPresent(final Disposable disposable) {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Combines two limits where zero or below means none: (0, 512) gives 512, (256, 0) gives 256,
     * and (-1, -5) gives 0 through the clamp to ZERO. Only when both are positive is
     * MathUtils.multiply used.
     */
    public static int computeLimit(final int first, final int second) {
        if (first <= ZERO) {
            return MathUtils.max(second, ZERO);
        }
        if (second <= ZERO) {
            return first;
        }
        return MathUtils.multiply(first, second);
    }

    /**
     * Same rule for long values. applyLimit uses it with byte counts, where the first operand is
     * the limit passed down from the parent.
     */
    public static long computeLimit(final long first, final long second) {
        if (first <= ZERO) {
            return MathUtils.max(second, (long)ZERO);
        }
        if (second <= ZERO) {
            return first;
        }
        return MathUtils.multiply(first, second);
    }

    /**
     * Locks both this scope and the list, so add and remove are serialized against each other and
     * against ScopeListener.onChanged. WeakListener also receives the list it belongs to.
     */
    public synchronized void addListener(final ChangeListener<PathSegment4> listener) {
        synchronized (this.listeners) {
            this.listeners.add(new WeakListener(listener, this.listeners));
        }
    }

    /**
     * Matches by identity on the referent and removes only the first match, so a listener added
     * twice must be removed twice. A listener that was never added is ignored.
     */
    public synchronized void removeListener(final ChangeListener<PathSegment4> listener) {
        synchronized (this.listeners) {
            WeakReference<ChangeListener<PathSegment4>> element = null;
            for (final WeakReference<ChangeListener<PathSegment4>> weakReference : this.listeners) {
                if (weakReference.get() == listener) {
                    element = weakReference;
                    break;
                }
            }
            if (element != null) {
                this.listeners.remove(element);
            }
        }
    }

    /**
     * Under an effective limit the bytes go straight to the stream container. Otherwise a heap
     * array is tried and an OutOfMemoryError falls back to the stream. Neither result is
     * registered in ownBuffers, so rebalancing does not size it.
     */
    public ByteBuffer2 allocateBytes(final int length) {
        if (this.isMemoryLimited()) {
            return this.createByteStream(length);
        }
        try {
            return new ByteArrayStream(new byte[length]);
        }
        catch (OutOfMemoryError error) {
            return this.createByteStream(length);
        }
    }

    /**
     * Throws once the scope is disposed. The base stream is positioned at its current end, and
     * that offset is handed to the new list, so it occupies space after all data written by
     * earlier collections.
     */
    private ByteBuffer2 createByteStream(final int length) {
        verifyNotDisposed();
        synchronized (this) {
            if (this.streamContainer == null) {
                this.streamContainer = new GradientStopComparator(PathUtils2.getTempPath(), true).getStreamContainer();
            }
            final Stream2 baseStream = this.streamContainer.getBaseStream();
            final long length2 = baseStream.getLength();
            baseStream.setPosition(length2);
            return new StreamByteList(length, baseStream, length2);
        }
    }

    /**
     * Counts the stored weak references without checking whether their listeners are still
     * reachable.
     */
    public int getListenerCount() {
        if (this.memoryChangedEvent != null) {
            return this.listeners.size();
        }
        return ZERO;
    }

    public final int getMemoryLimit() {
        return this.memoryLimit;
    }

    /**
     * Returns without any work when the value is unchanged or when the old and new values are both
     * zero or below: 0 to -1 changes nothing, since both mean no limit. Otherwise the whole tree
     * is rebalanced from ROOT before this scope and its descendants are notified, all under ROOT's
     * lock.
     */
    public final void setMemoryLimit(final int memoryLimit) {
        synchronized (ROOT) {
            if (memoryLimit == this.memoryLimit || (memoryLimit <= ZERO && this.memoryLimit <= ZERO)) {
                return;
            }
            this.memoryLimit = memoryLimit;
            ROOT.collectMemory();
            this.notifyMemoryChanged();
        }
    }

    /**
     * Uses the inherited total, so a child whose own limit is 0 counts as limited when any
     * ancestor has a positive limit.
     */
    public final boolean isMemoryLimited() {
        return this.getTotalMemoryLimit() > ZERO;
    }

    /**
     * Returns a copy made under ROOT's lock; scopes added or removed later do not show up in the
     * returned list.
     */
    public final ItemList<MemoryManager> getChildScopes() {
        ItemList<MemoryManager> list;
        synchronized (ROOT) {
            list = new ItemList<MemoryManager>();
            for (final MemoryManager scope : this.childScopes.values()) {
                list.add(scope);
            }
        }
        return list;
    }

    /**
     * Counts region buffers and memory processors together. computeCost(double, int) and
     * applyLimit use this to decide whether the scope takes part in sizing.
     */
    public final int getBufferCount() {
        synchronized (ROOT) {
            return this.ownBuffers.size() + this.memoryProcessors.size();
        }
    }

    /**
     * The new child starts with limit 0, so getTotalMemoryLimit gives it the parent's effective
     * limit until setMemoryLimit is called on it.
     */
    public final MemoryManager createChildScope() {
        synchronized (ROOT) {
            final MemoryManager scope = new MemoryManager(this);
            this.childScopes.put(scope.guid, scope);
            return scope;
        }
    }

    /**
     * Shorthand with the flag false and the type's default value from DefaultValues.
     */
    public final <T> RegionBuffer<T> createBuffer(final Class<T> cls, final int n) {
        return this.createBuffer(cls, n, false);
    }

    public final <T> RegionBuffer<T> createBuffer(final Class<T> clazz, final int n, final boolean b) {
        return this.createBuffer(clazz, n, b, DefaultValues.defaultValue(clazz));
    }

    /**
     * The runtime type is resolved once, before allocate takes ROOT's lock; the buffer itself is
     * built inside allocate so registration and rebalancing follow at once.
     */
    public final <T> RegionBuffer<T> createBuffer(final Class<T> clazz, final int n, final boolean b, final T t) {
        final Class runtimeType = TypeMapper.toRuntimeType(clazz);
        return this.allocate(new MemoryAllocator<T>() {
            @Override
            public RegionBuffer<T> create() {
                return new RegionBuffer<T>(runtimeType, Guid2.newGuid(), MemoryManager.this, n, b, t);
            }
        });
    }

    /**
     * Count-based byte region with the flag false and a fill value of 0.
     */
    public final ByteRegionBuffer createByteRegion(final long n) {
        return this.createByteRegion(n, false, Byte.valueOf((byte)ZERO));
    }

    public final ByteRegionBuffer createByteRegion(final long n, final boolean b) {
        return this.createByteRegion(n, b, Byte.valueOf((byte)ZERO));
    }

    /**
     * The anonymous allocator's createRegion returns ByteRegionBuffer, so the cast of allocate's
     * result holds; create only forwards to it.
     */
    public final ByteRegionBuffer createByteRegion(final long n, final boolean b, final Byte b2) {
        return (ByteRegionBuffer)this.allocate(new MemoryAllocator<Byte>() {
            public ByteRegionBuffer createRegion() {
                return new ByteRegionBuffer(Guid2.newGuid(), MemoryManager.this, n, b, b2);
            }

            @Override
            public RegionBuffer create() {
                return createRegion();
            }
        });
    }

    /**
     * Same as the count form but sized from a rectangle; the byte fill value is boxed before it
     * reaches the constructor.
     */
    public final ByteRegionBuffer createByteRegion(final Rectangle2 rectangle2, final boolean b, final byte b2) {
        return (ByteRegionBuffer)this.allocate(new MemoryAllocator<Byte>() {
            public ByteRegionBuffer createRegion() {
                return new ByteRegionBuffer(Guid2.newGuid(), MemoryManager.this, rectangle2, b, Byte.valueOf(b2));
            }

            @Override
            public RegionBuffer create() {
                return createRegion();
            }
        });
    }

    public final ByteRegionBuffer createByteRegion(final Rectangle2 rectangle2) {
        return this.createByteRegion(rectangle2, false);
    }

    public final ByteRegionBuffer createByteRegion(final Rectangle2 rectangle2, final boolean b) {
        return this.createByteRegion(rectangle2, b, (byte)ZERO);
    }

    /**
     * Int regions are RasterImage2 instances; these overloads default the flag to false and the
     * fill value to 0.
     */
    public final RasterImage2 createIntRegion(final long n) {
        return this.createIntRegion(n, false);
    }

    public final RasterImage2 createIntRegion(final long n, final boolean b) {
        return this.createIntRegion(n, b, Integer.valueOf(ZERO));
    }

    public final RasterImage2 createIntRegion(final Rectangle2 rectangle2) {
        return this.createIntRegion(rectangle2, false, Integer.valueOf(ZERO));
    }

    public RasterImage2 createIntRegion(final Rectangle2 rectangle2, final boolean b) {
        return this.createIntRegion(rectangle2, b, Integer.valueOf(ZERO));
    }

    /**
     * Rectangle form of the int region; the allocator builds the RasterImage2 under ROOT's lock
     * and allocate registers it.
     */
    public RasterImage2 createIntRegion(final Rectangle2 rectangle2, final boolean b, final Integer n) {
        return (RasterImage2)this.allocate(new MemoryAllocator<Integer>() {
            public RasterImage2 createRegion() {
                return new RasterImage2(Guid2.newGuid(), MemoryManager.this, rectangle2, b, n);
            }

            @Override
            public RegionBuffer create() {
                return createRegion();
            }
        });
    }

    /**
     * Count form of the int region, built and registered the same way as the rectangle form.
     */
    public final RasterImage2 createIntRegion(final long n, final boolean b, final Integer n2) {
        return (RasterImage2)this.allocate(new MemoryAllocator<Integer>() {
            public RasterImage2 createRegion() {
                return new RasterImage2(Guid2.newGuid(), MemoryManager.this, n, b, n2);
            }

            @Override
            public RegionBuffer create() {
                return createRegion();
            }
        });
    }

    public final <T> RegionBuffer<T> createBuffer(final Class<T> cls, final Rectangle2 rectangle2) {
        return this.createBuffer(cls, rectangle2, false);
    }

    public final <T> RegionBuffer<T> createBuffer(final Class<T> cls, final Rectangle2 rectangle2, final boolean b) {
        return this.createBuffer(cls, rectangle2, b, DefaultValues.defaultValue(cls));
    }

    /**
     * Unlike the count form, the runtime type is mapped inside create, so it runs while ROOT's
     * lock is held.
     */
    public final <T> RegionBuffer<T> createBuffer(final Class<T> clazz, final Rectangle2 rectangle2, final boolean b, final T t) {
        return this.allocate(new MemoryAllocator<T>() {
            @Override
            public RegionBuffer<T> create() {
                return new RegionBuffer<T>(TypeMapper.toRuntimeType(clazz), Guid2.newGuid(), MemoryManager.this, rectangle2, b, t);
            }
        });
    }

    /**
     * The int count is widened to long here and narrowed back to int by the three-argument
     * overload.
     */
    public final <T> PixelArray<T> createPixelArray(final Class<T> cls, final int n) {
        return this.createPixelArray(cls, (long)n, DefaultValues.defaultValue(cls));
    }

    /**
     * Accepts only types that TypeHelper reports as value types. The count is cast to int on both
     * paths. Under a limit, or when the heap buffer cannot be allocated, a stream-backed
     * TypedBuffer is returned instead, and the fallback is logged.
     */
    public final <T> PixelArray<T> createPixelArray(final Class<T> clazz, final long n, final T t) {
        final Class runtimeType = TypeMapper.toRuntimeType(clazz);
        if (!TypeHelper.forType(runtimeType).isValueType()) {
            throw new NotSupportedException("Only value types are supported.");
        }
        if (this.isMemoryLimited()) {
            return this.createPixelArrayStream(runtimeType, (int)n, t);
        }
        try {
            return MemoryBuffer.create(clazz, (int)n, t);
        }
        catch (OutOfMemoryError outOfMemoryError) {
            DebugLog.log(StringUtils.format("Allocated stream collection of {0} with {1} elements", new Object[]{runtimeType.getName(), Long.valueOf(n)}));
            return this.createPixelArrayStream(runtimeType, (int)n, t);
        }
    }

    /**
     * Four bytes per int: for n = 1,000,000 the calculator is asked whether 4,000,000 bytes fit.
     * If they do not fit, or the array allocation throws OutOfMemoryError, the ints go to the
     * stream container.
     */
    public final PixelSink createIntCollection(final int n) {
        if (this.isMemoryLimited()) {
            return this.createIntStream(n);
        }
        if (ArrayFactory.getCalculator(ZERO).fits(n * 4L)) {
            try {
                return new IntBuffer(new int[n]);
            }
            catch (OutOfMemoryError outOfMemoryError) {
                DebugLog.log(StringUtils.format("Allocated stream collection of integer with {0} elements", new Object[]{Integer.valueOf(n)}));
            }
        }
        return this.createIntStream(n);
    }

    /**
     * Follows the same steps as createByteStream, but the whole method is synchronized on this
     * scope.
     */
    private synchronized PixelSink createIntStream(final long l) {
        this.verifyNotDisposed();
        if (this.streamContainer == null) {
            this.streamContainer = new GradientStopComparator(PathUtils2.getTempPath(), true).getStreamContainer();
        }
        final Stream2 baseStream = this.streamContainer.getBaseStream();
        final long length = baseStream.getLength();
        baseStream.setPosition(length);
        return new IntStreamList((int)l, baseStream, length);
    }

    /**
     * Count-based float region with the flag false and fill value 0.0f.
     */
    public final FloatRegionBuffer createFloatRegion(final long n) {
        return this.createFloatRegion(n, false);
    }

    public final FloatRegionBuffer createFloatRegion(final long n, final boolean b) {
        return this.createFloatRegion(n, b, 0.0f);
    }

    /**
     * The concrete FloatRegionBuffer is returned from create, so the cast after allocate holds.
     */
    public final FloatRegionBuffer createFloatRegion(final long n, final boolean b, final float n2) {
        return (FloatRegionBuffer)this.allocate(new MemoryAllocator<Float>() {
            @Override
            public RegionBuffer<Float> create() {
                return new FloatRegionBuffer(Guid2.newGuid(), MemoryManager.this, n, b, Float.valueOf(n2));
            }
        });
    }

    public final FloatRegionBuffer createFloatRegion(final Rectangle2 rectangle2) {
        return this.createFloatRegion(rectangle2, false);
    }

    public final FloatRegionBuffer createFloatRegion(final Rectangle2 rectangle2, final boolean b) {
        return this.createFloatRegion(rectangle2, b, Float.valueOf(0.0f));
    }

    /**
     * Rectangle form; the Float fill value is passed to the constructor as given.
     */
    public final FloatRegionBuffer createFloatRegion(final Rectangle2 rectangle2, final boolean b, final Float n) {
        return (FloatRegionBuffer)this.allocate(new MemoryAllocator<Float>() {
            public FloatRegionBuffer createRegion() {
                return new FloatRegionBuffer(Guid2.newGuid(), MemoryManager.this, rectangle2, b, n);
            }

            @Override
            public RegionBuffer create() {
                return createRegion();
            }
        });
    }

    /**
     * Same decision as createIntCollection: 4 bytes per float are checked against the calculator,
     * and a refused size or an OutOfMemoryError leads to the stream path.
     */
    public final FloatCollection createFloatCollection(final int n) {
        if (this.isMemoryLimited()) {
            return this.createFloatStream(n);
        }
        if (ArrayFactory.getCalculator(ZERO).fits(n * 4L)) {
            try {
                return new FloatArrayStream(new float[n]);
            }
            catch (OutOfMemoryError outOfMemoryError) {
                DebugLog.log(StringUtils.format("Allocated stream collection of float with {0} elements", new Object[]{Integer.valueOf(n)}));
            }
        }
        return this.createFloatStream(n);
    }

    /**
     * When the container is created here, its length is also set to l before the base stream's end
     * is read as the start offset; an existing container is used as it is.
     */
    private synchronized FloatCollection createFloatStream(final long l) {
        this.verifyNotDisposed();
        if (this.streamContainer == null) {
            this.streamContainer = new GradientStopComparator(PathUtils2.getTempPath(), true).getStreamContainer();
            this.streamContainer.setLength(l);
        }
        final Stream2 baseStream = this.streamContainer.getBaseStream();
        final long length = baseStream.getLength();
        baseStream.setPosition(length);
        return new FloatStreamList((int)l, baseStream, length);
    }

    /**
     * Copies the whole source: offset 0 and the source's full length.
     */
    public final ByteBuffer2 copyBytes(final ByteBuffer2 byteBuffer2) {
        return this.copyBytes(byteBuffer2, 0L, byteBuffer2.getLength());
    }

    /**
     * Checks run in this order: null source, negative offset, negative count. Counts above
     * Integer.MAX_VALUE cannot fit a Java array, so they go straight to the stream copy.
     * NegativeArraySizeException and OutOfMemoryError both fall back to the stream, and the log
     * shows the source's length rather than the requested count.
     */
    public final ByteBuffer2 copyBytes(final ByteBuffer2 byteBuffer2, final long n, final long n2) {
        if (byteBuffer2 == null) {
            throw new ArgumentNullException(MemoryManager.COLLECTION_NAME, MemoryManager.SOURCE_NULL_MESSAGE);
        }
        if (n < 0L) {
            throw new ArgumentOutOfRangeException(MemoryManager.OFFSET_NAME, MemoryManager.OFFSET_BOUND_MESSAGE);
        }
        if (n2 < 0L) {
            throw new ArgumentOutOfRangeException(MemoryManager.COUNT_NAME, MemoryManager.COUNT_NEGATIVE_MESSAGE);
        }
        if (this.isMemoryLimited() || n2 > 2147483647L) {
            return this.copyBytesToStream(byteBuffer2, n, n2);
        }
        try {
            final ByteArrayStream byteArrayStream = new ByteArrayStream(new byte[(int)n2]);
            ByteRegionBuffer.copy(byteBuffer2, n, byteArrayStream, 0L, n2);
            return byteArrayStream;
        }
        catch (NegativeArraySizeException ex) {
            DebugLog.log(StringUtils.format("Allocated stream collection of byte with {0} elements (copying)", new Object[]{Long.valueOf(byteBuffer2.getLength())}));
        }
        catch (OutOfMemoryError outOfMemoryError) {
            DebugLog.log(StringUtils.format("Allocated stream collection of byte with {0} elements (copying)", new Object[]{Long.valueOf(byteBuffer2.getLength())}));
        }
        return this.copyBytesToStream(byteBuffer2, n, n2);
    }

    /**
     * The StreamByteList is given the source range together with the start offset at the end of
     * the base stream, so the copy is written after existing stream data.
     */
    private synchronized ByteBuffer2 copyBytesToStream(final ByteBuffer2 byteBuffer2, final long n, final long l) {
        this.verifyNotDisposed();
        if (this.streamContainer == null) {
            this.streamContainer = new GradientStopComparator(PathUtils2.getTempPath(), true).getStreamContainer();
        }
        final Stream2 baseStream = this.streamContainer.getBaseStream();
        final long length = baseStream.getLength();
        baseStream.setPosition(length);
        return new StreamByteList(byteBuffer2, n, l, baseStream, length);
    }

    /**
     * The value-type check comes before the null check, so a null source of an unsupported type
     * raises NotSupportedException. The heap copy goes through BufferUtils.copy into a
     * MemoryBuffer of n2 elements; under a limit or on OutOfMemoryError a stream-backed
     * TypedBuffer copy is made.
     */
    public final <T> PixelArray<T> copyPixelArray(final Class cls, final PixelArray<T> pixelArray, final int n, final int n2) {
        final Class runtimeType = TypeMapper.toRuntimeType(cls);
        if (!TypeHelper.forType(runtimeType).isValueType()) {
            throw new NotSupportedException("Only value types are supported.");
        }
        if (pixelArray == null) {
            throw new ArgumentNullException(MemoryManager.COLLECTION_NAME, MemoryManager.SOURCE_NULL_MESSAGE);
        }
        if (n < 0) {
            throw new ArgumentOutOfRangeException(MemoryManager.OFFSET_NAME, MemoryManager.OFFSET_BOUND_MESSAGE);
        }
        if (n2 < 0) {
            throw new ArgumentOutOfRangeException(MemoryManager.COUNT_NAME, MemoryManager.COUNT_NEGATIVE_MESSAGE);
        }
        if (this.isMemoryLimited()) {
            return this.copyPixelArrayStream(runtimeType, pixelArray, n, n2);
        }
        try {
            final MemoryBuffer memoryBuffer = MemoryBuffer.create(runtimeType, n2);
            BufferUtils.copy(pixelArray, n, memoryBuffer, 0L, n2);
            return memoryBuffer;
        }
        catch (OutOfMemoryError outOfMemoryError) {
            DebugLog.log(StringUtils.format("Allocated stream collection of {0} with {1} elements (copying)", new Object[]{runtimeType.getName(), Integer.valueOf(pixelArray.getLength())}));
            return this.copyPixelArrayStream(runtimeType, pixelArray, n, n2);
        }
    }

    /**
     * Short regions are ChannelCopier instances; these overloads default the flag to false and the
     * fill value to 0.
     */
    public final ChannelCopier createShortRegion(final long n) {
        return this.createShortRegion(n, false);
    }

    public final ChannelCopier createShortRegion(final long n, final boolean b) {
        return this.createShortRegion(n, b, (short)ZERO);
    }

    public final ChannelCopier createShortRegion(final long n, final boolean b, final short n2) {
        return (ChannelCopier)this.allocate(new MemoryAllocator<Short>() {
            public ChannelCopier createRegion() {
                return new ChannelCopier(Guid2.newGuid(), MemoryManager.this, n, b, Short.valueOf(n2));
            }

            @Override
            public RegionBuffer create() {
                return createRegion();
            }
        });
    }

    /**
     * Both rectangle shorthands pass rectangle.Clone() rather than the caller's instance; the
     * three-argument form uses the rectangle it is given.
     */
    public final ChannelCopier createShortRegion(final Rectangle2 rectangle) {
        return this.createShortRegion(rectangle.Clone(), false);
    }

    public final ChannelCopier createShortRegion(final Rectangle2 rectangle, final boolean b) {
        return this.createShortRegion(rectangle.Clone(), b, (short)ZERO);
    }

    public final ChannelCopier createShortRegion(final Rectangle2 rectangle2, final boolean b, final short n) {
        return (ChannelCopier)this.allocate(new MemoryAllocator<Short>() {
            public ChannelCopier createRegion() {
                return new ChannelCopier(Guid2.newGuid(), MemoryManager.this, rectangle2, b, Short.valueOf(n));
            }

            @Override
            public RegionBuffer create() {
                return createRegion();
            }
        });
    }

    /**
     * Copies the whole source from index 0.
     */
    public final ChannelBuffer copyShorts(final ChannelBuffer channelBuffer) {
        return this.copyShorts(channelBuffer, 0, channelBuffer.getLength());
    }

    /**
     * Same checks and fallbacks as copyBytes, but with int offsets and counts and without the
     * Integer.MAX_VALUE shortcut. Only OutOfMemoryError leads to the stream copy.
     */
    public final ChannelBuffer copyShorts(final ChannelBuffer channelBuffer, final int n, final int n2) {
        if (channelBuffer == null) {
            throw new ArgumentNullException(MemoryManager.COLLECTION_NAME, MemoryManager.SOURCE_NULL_MESSAGE);
        }
        if (n < 0) {
            throw new ArgumentOutOfRangeException(MemoryManager.OFFSET_NAME, MemoryManager.OFFSET_BOUND_MESSAGE);
        }
        if (n2 < 0) {
            throw new ArgumentOutOfRangeException(MemoryManager.COUNT_NAME, MemoryManager.COUNT_NEGATIVE_MESSAGE);
        }
        if (this.isMemoryLimited()) {
            return this.copyShortsToStream(channelBuffer, n, n2);
        }
        try {
            final ShortBuffer shortBuffer = new ShortBuffer(new short[n2]);
            ChannelCopier.copy(channelBuffer, n, shortBuffer, 0L, n2);
            return shortBuffer;
        }
        catch (OutOfMemoryError outOfMemoryError) {
            DebugLog.log(StringUtils.format("Allocated stream collection of short with {0} elements (copying)", new Object[]{Integer.valueOf(channelBuffer.getLength())}));
            return this.copyShortsToStream(channelBuffer, n, n2);
        }
    }

    /**
     * Positions the shared base stream at its end and gives that offset to the new
     * StreamShortCollection.
     */
    private synchronized ChannelBuffer copyShortsToStream(final ChannelBuffer channelBuffer, final int n, final int n2) {
        this.verifyNotDisposed();
        if (this.streamContainer == null) {
            this.streamContainer = new GradientStopComparator(PathUtils2.getTempPath(), true).getStreamContainer();
        }
        final Stream2 baseStream = this.streamContainer.getBaseStream();
        final long length = baseStream.getLength();
        baseStream.setPosition(length);
        return new StreamShortCollection(channelBuffer, n, n2, baseStream, length);
    }

    /**
     * Static, so no scope limit applies; it tries a heap array and on OutOfMemoryError builds a
     * DoubleArray and marks it valid.
     */
    public static PaintSource createDoubleArray(final long n) {
        try {
            return new DoubleArrayStream(new double[(int)n]);
        }
        catch (OutOfMemoryError outOfMemoryError) {
            final DoubleArray array = new DoubleArray(n);
            array.setValid(true);
            return array;
        }
    }

    /**
     * A new double array already holds 0.0, so filling is skipped for that value; the fallback
     * DoubleArray receives the fill value directly.
     */
    public static PaintSource createDoubleArray(final long n, final double n2) {
        try {
            final double[] array = new double[(int)n];
            if (n2 != 0.0) {
                Arrays.fill(array, n2);
            }
            return new DoubleArrayStream(array);
        }
        catch (OutOfMemoryError outOfMemoryError) {
            final DoubleArray array2 = new DoubleArray(n, Double.valueOf(n2));
            array2.setValid(true);
            return array2;
        }
    }

    /**
     * Halves n until n times the element size fits this processor's memory. With size 4, memory
     * 1000 and n = 1000: 4000 → 500 (2000) → 250 (1000, not above 1000), so 250 is returned. If n
     * reaches 1 and still does not fit, the processor is released and 0 returned. A memory of 0
     * means no limit and leaves n as it is.
     */
    public final <T> long fitElementCount(final Class<T> cls, long n, final Object o) {
        final long processorMemory = this.getProcessorMemory(o);
        if (processorMemory == 0L) {
            return n;
        }
        for (int sizeOf = TypeSizes.sizeOf(cls); n * sizeOf > processorMemory; n /= 2L) {
            if (n <= 1L) {
                this.releaseProcessor(o);
                return 0L;
            }
        }
        return n;
    }

    public Rectangle2 fitRectangle(final Class<?> cls, final Rectangle2 rectangle2, final Object o) {
        return this.fitRectangle(TypeSizes.sizeOf(cls), rectangle2, o);
    }

    /**
     * Halves the height down to 1 before touching the width. With 4 bytes per element, a 100x100
     * rectangle and 10,000 bytes: 40,000 → height 50 (20,000) → height 25 (10,000), giving 100x25
     * at the same left and top. If 1x1 still does not fit, the processor is released and an empty
     * rectangle returned.
     */
    public Rectangle2 fitRectangle(final int n, final Rectangle2 rectangle2, final Object o) {
        final long processorMemory = this.getProcessorMemory(o);
        if (processorMemory == 0L) {
            return rectangle2;
        }
        int width = rectangle2.getWidth();
        int height = rectangle2.getHeight();
        while ((long)width * height * n > processorMemory) {
            if (height > 1) {
                height /= 2;
            }
            else {
                if (width <= 1) {
                    this.releaseProcessor(o);
                    return Rectangle2.getEmpty();
                }
                width /= 2;
            }
        }
        return new Rectangle2(rectangle2.getLeft(), rectangle2.getTop(), width, height);
    }

    /**
     * Returns 0 when no effective limit applies. A known key returns the current usage of its
     * entry. A new key gets an ArcSegment2 registered first so that the ROOT rebalance gives it a
     * size; its usage is then read. If the rebalance throws OutOfMemoryException, the new entry is
     * disposed and the exception rethrown.
     */
    public final long getProcessorMemory(final Object o) {
        if (o == null) {
            throw new ArgumentNullException("memoryProcessor");
        }
        if (this.getTotalMemoryLimit() <= ZERO) {
            return 0L;
        }
        synchronized (ROOT) {
            Disposable disposable;
            if ((disposable = this.memoryProcessors.get(o)) != null) {
                return disposable.getMemoryUsage();
            }
            disposable = new ArcSegment2(Guid2.newGuid(), this);
            this.memoryProcessors.put(o, disposable);
            try {
                ROOT.collectMemory();
                return disposable.getMemoryUsage();
            }
            catch (OutOfMemoryException ex) {
                disposable.dispose();
                throw ex;
            }
        }
    }

    /**
     * An unknown key is ignored without rebalancing; removing a known key rebalances the tree so
     * its share goes to the others.
     */
    public final void releaseProcessor(final Object key) {
        if (key == null) {
            throw new ArgumentNullException("memoryProcessor");
        }
        synchronized (ROOT) {
            if (!this.memoryProcessors.containsKey(key)) {
                return;
            }
            this.memoryProcessors.remove(key);
            synchronized (ROOT) {
                ROOT.collectMemory();
            }
        }
    }

    /**
     * Walks up to ROOT combining limits: ROOT at 0 and a child at 512 gives computeLimit(0, 512) =
     * 512, and a grandchild at 0 then gets computeLimit(512, 0) = 512.
     */
    public final int getTotalMemoryLimit() {
        if (this.parent == null) {
            return this.memoryLimit;
        }
        return computeLimit(this.parent.getTotalMemoryLimit(), this.memoryLimit);
    }

    /**
     * One line per scope, with each child's text nested through its own toString, so descendants
     * appear indented under their parents. Disposed children are left out. The iterator is
     * disposed afterwards when it implements IDisposable.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(StringUtils.format("Scope memory limit: {0} Mb, number of own buffers: {1}", new Object[]{Integer.valueOf(this.getTotalMemoryLimit()), Integer.valueOf(this.ownBuffers.size())}));
        final Iterator<MemoryManager> iterator = this.childScopes.values().iterator();
        try {
            while (iterator.hasNext()) {
                final MemoryManager memoryManager = iterator.next();
                if (!memoryManager.getDisposed()) {
                    sb.append("\n\t").append(memoryManager);
                }
            }
        }
        finally {
            if (TypeHelper.isInstance(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        return sb.toString();
    }

    /**
     * Searches in order: own buffers, which rebalances the tree on a hit; memory processors,
     * matched by their entry's guid, which returns the removal result without rebalancing; then
     * child scopes recursively. The first child that finds the guid stops the search, and the tree
     * is rebalanced. Returns false if no scope in the subtree holds it.
     */
    public final boolean releaseBuffer(final Guid2 obj) {
        synchronized (ROOT) {
            if (this.ownBuffers.remove(obj)) {
                ROOT.collectMemory();
                return true;
            }
            Object key = null;
            for (final Map.Entry entry : this.memoryProcessors) {
                if (((Disposable)entry.getValue()).getGuid().equals(obj)) {
                    key = entry.getKey();
                    break;
                }
            }
            if (key != null) {
                return this.memoryProcessors.remove(key);
            }
            final Iterator<MemoryManager> iterator2 = this.childScopes.values().iterator();
            do {
                if (!iterator2.hasNext()) {
                    return false;
                }
            } while (!iterator2.next().releaseBuffer(obj));
            ROOT.collectMemory();
            return true;
        }
    }

    // Requests a collection when less than 30% of the heap is available and a limit is in effect.
    public final void redistributeMemory() {
        // maxMemory − totalMemory + freeMemory is the heap the JVM can still provide. With max
        // 1000 MB, total 800 and free 100 the share is 300/1000 = 0.3, which is not below 0.3, so
        // nothing is reported.
        final Runtime runtime = Runtime.getRuntime();
        if (((double)runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory()) / runtime.maxMemory() < 0.3 && this.getTotalMemoryLimit() > ZERO) {
            ErrorReporter.reportLowMemory();
        }
    }

    /**
     * Disposes the stream container, then every child scope, then this scope's own buffers, before
     * the base class runs its own step.
     */
    @Override
    protected void releaseManagedResources() {
        if (this.streamContainer != null) {
            this.streamContainer.dispose();
        }
        final Iterator<MemoryManager> iterator = this.childScopes.values().iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().dispose();
            }
        }
        finally {
            if (TypeHelper.isInstance(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        final Iterator<Disposable> iterator2 = this.ownBuffers.values().iterator();
        try {
            while (iterator2.hasNext()) {
                iterator2.next().dispose();
            }
        }
        finally {
            if (TypeHelper.isInstance(iterator2, IDisposable.class)) {
                ((IDisposable)iterator2).dispose();
            }
        }
        super.releaseManagedResources();
    }

    /**
     * ROOT is never detached. For other scopes getAndSet makes a second call skip the detach; the
     * first removes the scope from its parent, which rebalances the tree, and then disposes the
     * buffers of this scope and its descendants.
     */
    @Override
    protected void releaseUnmanagedResources() {
        if (this.guid.equals(ROOT.guid)) {
            return;
        }
        if (this.disposeState.getAndSet(MemoryManager.ONE) == MemoryManager.ZERO) {
            this.parent.removeChildScope(this);
            this.releaseChildBuffers();
        }
        super.releaseUnmanagedResources();
    }

    /**
     * Creation, registration and rebalancing all happen under ROOT's lock, so a new buffer is
     * sized before anyone else can allocate. If rebalancing throws OutOfMemoryError, the new
     * buffer is disposed before the error is rethrown.
     */
    private <T> RegionBuffer<T> allocate(final MemoryAllocator<T> memoryAllocator) {
        synchronized (ROOT) {
            final RegionBuffer<T> create = memoryAllocator.create();
            this.ownBuffers.put(create.getGuid(), create);
            try {
                ROOT.collectMemory();
            }
            catch (OutOfMemoryError outOfMemoryError) {
                create.dispose();
                throw outOfMemoryError;
            }
            return create;
        }
    }

    /**
     * Called by a child that is being disposed; the parent drops it and the tree is rebalanced
     * without it.
     */
    private void removeChildScope(final MemoryManager obj) {
        synchronized (MemoryManager.ROOT) {
            this.childScopes.remove(obj.guid);
            MemoryManager.ROOT.collectMemory();
        }
    }

    /**
     * Disposes this scope's buffers, then recurses into every child, and clears both maps, leaving
     * the subtree with no registered buffers or scopes.
     */
    private void releaseChildBuffers() {
        synchronized (MemoryManager.ROOT) {
            for (final Disposable obj : this.ownBuffers.values()) {
                this.ownBuffers.remove(obj.getGuid());
                obj.dispose();
            }
            this.ownBuffers.clear();
            for (final MemoryManager scope : this.childScopes.values()) {
                scope.releaseChildBuffers();
            }
            this.childScopes.clear();
        }
    }

    /**
     * Objective for rebalance. n is the candidate value and n2 the effective limit in megabytes. A
     * scope with at least one buffer or processor adds MathUtils.multiply(bytes of n2, n); each
     * child is added with n2 combined with the child's own limit. Scopes with nothing registered
     * add nothing themselves.
     */
    private double computeCost(final double n, final int n2) {
        double n3 = 0.0;
        if (this.getBufferCount() > ZERO) {
            n3 = MathUtils.multiply(megabytesToBytes(n2), n);
        }
        final Iterator<MemoryManager> iterator = this.childScopes.values().iterator();
        try {
            while (iterator.hasNext()) {
                final MemoryManager memoryManager = iterator.next();
                n3 += memoryManager.computeCost(n, computeLimit(n2, memoryManager.memoryLimit));
            }
        }
        finally {
            if (TypeHelper.isInstance(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        return n3;
    }

    /**
     * Objective for solveLimit: sums MathUtils.multiply(size, n) over own buffers, and a buffer
     * reporting a negative size adds n alone, as if its size were 1.
     */
    private double computeCost(final double n) {
        double n2 = 0.0;
        final Iterator<Disposable> iterator = this.ownBuffers.values().iterator();
        try {
            while (iterator.hasNext()) {
                final long size = iterator.next().getSize();
                if (size < 0L) {
                    n2 += n;
                }
                else {
                    n2 += MathUtils.multiply(size, n);
                }
            }
        }
        finally {
            if (TypeHelper.isInstance(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        return n2;
    }

    /**
     * The byte limit from the caller is combined with this scope's own limit converted to bytes.
     * Scopes with registered entries solve for a per-entry size and apply it to them. The combined
     * value is passed to every child, so tighter limits are carried down the tree.
     */
    private void applyLimit(final long l) {
        final long limit = computeLimit(l, megabytesToBytes(this.memoryLimit));
        if (this.getBufferCount() > ZERO) {
            this.setBufferLimits(TypeHelper.toLong(this.solveLimit(limit)));
        }
        final Iterator<MemoryManager> iterator = this.childScopes.values().iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().applyLimit(limit);
            }
        }
        finally {
            if (TypeHelper.isInstance(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
    }

    /**
     * Optimizer searches with computeCost(double) as the objective and n as the target. If its
     * result is invalid, n itself is used, and an exception describing the scope is thrown when
     * even that cost exceeds n.
     */
    private double solveLimit(final long n) {
        double optimize = Optimizer.optimize(new Optimizer.Objective() {
            @Override
            public double evaluate(final double n) {
                return MemoryManager.this.computeCost(n);
            }
        }, 10.0, n, n, 10.0);
        if (DoubleChecks.isInvalid(optimize)) {
            optimize = n;
            if (this.computeCost(optimize) > n) {
                throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception(StringUtils.format("Error in the redistribution of memory between buffers.\nDesired limit value: {0} Mb;\nMemMgr scope:\n{1}", new Object[]{Long.valueOf(n), this}));
            }
        }
        return optimize;
    }

    /**
     * Passing 0 makes computeLimit(memoryLimit, 0) return this scope's own limit, so from ROOT the
     * search starts with ROOT's own setting.
     */
    private void collectMemory() {
        this.rebalance(0);
    }

    // Searches for a per-buffer size that keeps this scope and its children within the effective limit.
    private void rebalance(final int n) {
        // Kept in a final one-element array that the anonymous Objective below reads.
        final int[] array = { computeLimit(this.memoryLimit, n) };
        // A non-positive effective limit means unlimited. This scope's entries then get size 0,
        // and the effective limit is still passed down so each child can apply its own.
        if (array[MemoryManager.ZERO] <= MemoryManager.ZERO) {
            this.setBufferLimits(0L);
            final Iterator<MemoryManager> iterator = this.childScopes.values().iterator();
            try {
                while (iterator.hasNext()) {
                    iterator.next().rebalance(array[MemoryManager.ZERO]);
                }
            }
            finally {
                if (TypeHelper.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable)iterator).dispose();
                }
            }
        }
        else {
            // The effective limit in bytes is the target the optimizer's cost must meet.
            final long megabytesToBytes = megabytesToBytes(array[MemoryManager.ZERO]);
            // The search uses computeCost(double, int) with the megabyte limit fixed. If the
            // result is invalid, the 64 GiB bound is tried instead, and an exception with the
            // scope's text is thrown when its cost still exceeds the byte limit.
            double optimize = Optimizer.optimize(new Optimizer.Objective() {
                @Override
                public double evaluate(final double n) {
                    return MemoryManager.this.computeCost(n, array[MemoryManager.ZERO]);
                }
            }, 10.0, megabytesToBytes(MemoryManager.MAX_LIMIT_MB), megabytesToBytes, 10.0);
            if (DoubleChecks.isInvalid(optimize)) {
                optimize = megabytesToBytes(MemoryManager.MAX_LIMIT_MB);
                if (this.computeCost(optimize, array[MemoryManager.ZERO]) > megabytesToBytes) {
                    throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception(StringUtils.format("Error in the redistribution of memory.\nDesired limit value: {0} Mb;\nMemMgr scope:\n{1}", new Object[]{Integer.valueOf(array[MemoryManager.ZERO]), this}));
                }
            }
            // The result is applied down the subtree before compact is called on both maps.
            this.applyLimit(TypeHelper.toLong(optimize));
            this.clearBuffers();
        }
    }

    /**
     * The same size goes to every live region buffer and memory processor of this scope; disposed
     * entries are skipped.
     */
    private void setBufferLimits(final long size) {
        for (final Disposable disposable : this.ownBuffers.values()) {
            if (!disposable.getDisposed()) {
                disposable.setSize(size);
            }
        }
        for (final Disposable disposable2 : this.memoryProcessors.values()) {
            if (!disposable2.getDisposed()) {
                disposable2.setSize(size);
            }
        }
    }

    /**
     * Calls compact on the two maps after a rebalance.
     */
    private void clearBuffers() {
        this.ownBuffers.compact();
        this.childScopes.compact();
    }

    /**
     * Same stream setup as the other stream factories, then a TypedBuffer of the given length and
     * default value placed at the base stream's end.
     */
    private synchronized <T> PixelArray<T> createPixelArrayStream(final Class<T> type, final int length, final T defaultValue) {
        this.verifyNotDisposed();
        if (this.streamContainer == null) {
            this.streamContainer = new GradientStopComparator(PathUtils2.getTempPath(), true).getStreamContainer();
        }
        final Stream2 baseStream = this.streamContainer.getBaseStream();
        final long length2 = baseStream.getLength();
        baseStream.setPosition(length2);
        return new TypedBuffer<T>(type, length, defaultValue, baseStream, length2);
    }

    /**
     * Like createPixelArrayStream, but the TypedBuffer is filled from the source range rather than
     * from a default value.
     */
    private synchronized <T> PixelArray<T> copyPixelArrayStream(final Class<T> type, final PixelArray<T> source, final int sourceIndex, final int length) {
        this.verifyNotDisposed();
        if (this.streamContainer == null) {
            this.streamContainer = new GradientStopComparator(PathUtils2.getTempPath(), true).getStreamContainer();
        }
        final Stream2 baseStream = this.streamContainer.getBaseStream();
        final long length2 = baseStream.getLength();
        baseStream.setPosition(length2);
        return new TypedBuffer<T>(type, source, sourceIndex, length, baseStream, length2);
    }

    /**
     * Each scope reports its own getTotalMemoryLimit, so children receive their combined limit
     * rather than the value that was just set. The parent is notified before its children.
     */
    private void notifyMemoryChanged() {
        if (this.memoryChangedEvent != null) {
            this.memoryChangedEvent.onChanged(this, new PathSegment4(this.getTotalMemoryLimit()));
        }
        final Iterator<MemoryManager> iterator = this.childScopes.values().iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().notifyMemoryChanged();
            }
        }
        finally {
            if (TypeHelper.isInstance(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
    }

    static {
        // ZERO and ONE are used both as int limits and as the disposeState values.
        ZERO = 0;
        ONE = 1;
        SOURCE_NULL_MESSAGE = "Source collection is null.";
        COLLECTION_NAME = "collection";
        OFFSET_BOUND_MESSAGE = "offset is less than the lower bound of specified collection.";
        OFFSET_NAME = "offset";
        COUNT_NAME = "count";
        COUNT_NEGATIVE_MESSAGE = "count is less than zero.";
    }

    /**
     * Calls each listener whose weak reference still holds it; cleared references are skipped but
     * left in the list. The callbacks run while the list's monitor is held, so addListener and
     * removeListener on other threads wait until they finish.
     */
    static class ScopeListener extends ChangeListener<PathSegment4>
    {
        final List<WeakReference<ChangeListener<PathSegment4>>> listeners;

        ScopeListener(final List<WeakReference<ChangeListener<PathSegment4>>> listeners) {
            super();
            this.listeners = listeners;
        }

        @Override
        public void onChanged(final Object source, final PathSegment4 pathSegment4) {
            synchronized (this.listeners) {
                for (final WeakReference<ChangeListener<PathSegment4>> weakReference : this.listeners) {
                    final ChangeListener<PathSegment4> changeListener = weakReference.get();
                    if (changeListener != null) {
                        changeListener.onChanged(source, pathSegment4);
                    }
                }
            }
        }
    }

    /**
     * Factory run by allocate under ROOT's lock, so the buffer's construction and its registration
     * in ownBuffers cannot be interleaved with another allocation.
     */
    private interface MemoryAllocator<T>
    {
        RegionBuffer<T> create();
    }
}
