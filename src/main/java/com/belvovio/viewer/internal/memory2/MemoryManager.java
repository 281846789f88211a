package com.belvovio.viewer.internal.memory2;

import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.engine.graphics.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.engine.graphics.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.engine.graphics.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.engine.graphics.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.core.api.imaging.internal.typedarrays.IntArray;
import com.belvovio.viewer.internal.core.api.imaging.internal.typedarrays.ShortArray;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.core.engine.graphics.internal.buffers.BufferBase;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBufferView;
import com.belvovio.viewer.internal.core.engine.graphics.internal.buffers.ConditionalOperand;
import com.belvovio.viewer.internal.core.engine.graphics.internal.buffers.Countable;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.FloatBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.FloatStorage;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.FloatStreamArray;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.IntBufferView;
import com.belvovio.viewer.internal.core.engine.graphics.internal.buffers.IntStreamArray;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.LongBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ObjectBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.PixelBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ShortBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ShortStreamArray;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.StreamBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.UnlimitedBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.array.ByteArray;
import com.belvovio.viewer.internal.core.engine.graphics.internal.collections.DoubleArray;
import com.belvovio.viewer.internal.c.a.i.internal.array.FlatArray;
import com.belvovio.viewer.internal.c.a.i.internal.array.FloatArray;
import com.belvovio.viewer.internal.core.engine.graphics.internal.collections.ValueBuffer;
import com.belvovio.viewer.internal.io5.FontUtils;
import com.belvovio.viewer.internal.c.a.i.internal.math.BrentRootSolver;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.engine.graphics.internal.runtime.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.core.engine.graphics.internal.runtime.MemoryCollector;
import com.belvovio.viewer.internal.core.engine.graphics.internal.runtime.PairOperandsB;
import com.belvovio.viewer.internal.core.engine.graphics.internal.storage.BufferCallback;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.AsyncAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.core.engine.graphics.internal.system.Diagnostics;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.util2.ElementSizes;
import com.belvovio.viewer.internal.util2.TypeDefaults;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BufferUtils;
import com.belvovio.viewer.internal.drawing3.streams.NamedSource;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Provides methods to allocate a big sequence of values.
 */
public class MemoryManager extends DisposableObject2 {
  /**
   * Global root scope, also used as the lock object.
   */
  public static final MemoryManager globalLock = new MemoryManager(null);
  private static final int ZERO = 0;
  private static final int ONE = 1;
  /**
   * Counted in megabytes when converted, so the block is 64 GiB.
   */
  private static final int BLOCK_SIZE = 64 * 1024;
  private static final BufferCallback defaultStorageKind = BufferCallback.FlatArray;
  /**
   * Parent scope.
   */
  private final MemoryManager parent;
  /**
   * Child scopes registry.
   */
  private final WeakCache<BufferSource, MemoryManager> childScopes;
  /**
   * Scope key.
   */
  private final BufferSource scopeKey = BufferSource.newId();
  /**
   * Own buffers registry.
   */
  private final WeakCache<BufferSource, BufferBase> ownBuffers;
  /**
   * Processor buffers.
   */
  private final SynchronizedMap<Object, BufferBase> processorBuffers;
  /**
   * The value is 0 until unmanaged release starts, and 1 afterwards.
   */
  private final AtomicInteger releasing = new AtomicInteger(ZERO);
  private static final String NULL_COLLECTION_MESSAGE = "Source collection is null.";
  public static final String COLLECTION_PARAM = "collection";
  private static final String OFFSET_RANGE_MESSAGE = "offset is less than the lower bound of specified collection.";
  private static final String OFFSET_PARAM = "offset";
  /**
   * The count parameter.
   */
  public static final String COUNT_PARAM = "count";
  private static final String COUNT_RANGE_MESSAGE = "count is less than zero.";
  /**
   * Memory limit.
   */
  private int memoryLimit;
  private OffsetStream backingStore;
  /**
   * Limit notifier.
   */
  private final AsyncAction<CacheAwareAllocator> limitNotifier;
  private final List<WeakReference<AsyncAction<CacheAwareAllocator>>> listeners = new ArrayList<WeakReference<AsyncAction<CacheAwareAllocator>>>();

  private MemoryManager(MemoryManager parent) {
    this.parent = parent;
    this.childScopes = new WeakCache<BufferSource, MemoryManager>();
    this.ownBuffers = new WeakCache<BufferSource, BufferBase>();
    this.processorBuffers = new SynchronizedMap<Object, BufferBase>();
    // The broadcaster shares this very listener list, so additions and removals made later are
    // seen at notification time.
    limitNotifier = new LimitListenerBroadcast(listeners);
  }

  /**
   * Converts Megabytes to bytes.
   *
   * @param mb Value in Megabytes.
   * @return Value in bytes.
   */
  public static long megabytesToBytes(int mb) {
    // The 1024L forces long arithmetic. In int, anything above 2047 MB would overflow; for
    // example, 3000 MB gives 3,145,728,000 bytes, which exceeds Integer.MAX_VALUE.
    return mb * 1024L * 1024;
  }

  /**
   * Disposes the given resource.
   *
   * @param cache Buffer to dispose.
   */
  public static void disposeBuffer(BufferBase cache) {
    if (cache != null)
      cache.dispose();
  }

  /**
   * Combines two memory limits, where a non-positive value means no limit.
   *
   * @param x Int operand x.
   * @param y Int operand y.
   * @return The combined limit.
   */
  public static int multiplyBounded(int x, int y) {
    // The result is the smaller of the two positive limits, or the single positive one. It is 0
    // when neither is positive. Examples: (0, 50) gives 50, (100, 50) gives 50, (100, -1) gives
    // 100, (-5, -1) gives 0.
    if (x <= 0)
      return MathHelper.Max(y, ZERO);

    if (y <= 0)
      return x;

    return MathHelper.Min(x, y);
  }

  /**
   * Combines two memory limits, where a non-positive value means no limit.
   *
   * @param x Long operand x.
   * @param y Long operand y.
   * @return The combined limit.
   */
  public static long multiplyBoundedLong(long x, long y) {
    // This follows the same rules as multiplyBounded, in long.
    if (x <= 0)
      return MathHelper.Max(y, (long) 0);

    if (y <= 0)
      return x;

    return MathHelper.Min(x, y);
  }

  /**
   * Adds limit listener.
   *
   * @param action The action that should be invoked when the limit is changed.
   */
  public synchronized void addLimitListener(AsyncAction<CacheAwareAllocator> action) {
    synchronized (this.listeners) {
      // The listener is stored as a weak reference, so the manager does not keep it alive. A
      // listener with no other strong reference may stop receiving notifications.
      this.listeners.add(new PairOperandsB(action, this.listeners));
    }
  }

  /**
   * Removes limit listener.
   *
   * @param action The action that should be removed from the list of listeners for limit changes.
   */
  public synchronized void removeLimitListener(AsyncAction<CacheAwareAllocator> action) {
    synchronized (this.listeners) {
      WeakReference<AsyncAction<CacheAwareAllocator>> wr = null;
      // Listeners are matched by identity, and only the first match is removed.
      for (WeakReference<AsyncAction<CacheAwareAllocator>> item : this.listeners) {
        if (item.get() == action) {
          wr = item;
          break;
        }
      }

      if (wr != null)
        this.listeners.remove(wr);
    }
  }

  /**
   * Creates the byte collection.
   *
   * @param count A count of elements.
   * @return Initialized collection.
   */
  public ByteBuffer2 createByteCollection(int count) {
    // With a limit in effect, the heap array is skipped. Without one, running out of heap also
    // falls back to the temp stream.
    if (releaseResources()) {
      return createSwapByteCollection(count);
    }

    try {
      return new ByteArray(new byte[count]);
    } catch (OutOfMemoryError e) {
      return createSwapByteCollection(count);
    }
  }

  /**
   * Creates the swap byte collection.
   *
   * @param count The count.
   * @return The byte collection.
   */
  private synchronized ByteBuffer2 createSwapByteCollection(int count) {
    verifyNotDisposed();
    // The backing temp stream is created on first use and then shared by every swap collection of
    // this scope.
    if (backingStore == null)
      backingStore = new NamedSource(FontUtils.getTempPath(), true).createStream();

    Stream2 stream = backingStore.getBaseStream();
    // Each swap collection starts at the current end of the shared stream, so earlier collections
    // keep their own regions.
    long offset = stream.getLength();
    stream.setPosition(offset);
    return new StreamBuffer(count, stream, offset, (byte) 0);
  }

  /**
   * Gets count of listeners.
   *
   * @return Count of listeners.
   */
  public int listenerCount() {
    return this.listeners.size();
  }

  /**
   * Gets memory limit in megabytes of this scope. A non-positive value means no limit.
   */
  public final int getMemoryLimit() {
    return this.memoryLimit;
  }

  /**
   * Sets memory limit in megabytes of this scope. A non-positive value means no limit.
   */
  public final void setMemoryLimit(int value) {
    // The whole tree is rebalanced from the global root, because a limit change here alters the
    // shares of buffers in every descendant scope.
    synchronized (MemoryManager.globalLock) {
      if (value != this.memoryLimit) {
        // check the sensibility
        if (value <= 0 && this.memoryLimit <= 0)
          return;

        this.memoryLimit = value;
        // rebalance memory
        MemoryManager.globalLock.rebalance();
        // notify limit changed
        notifyLimitChanged();
      }
    }
  }

  /**
   * Gets a value indicating whether a memory limit is in effect for this scope.
   */
  public final boolean releaseResources() {
    // A positive effective limit sends allocations straight to the temp-file backed store instead
    // of the heap.
    return getEffectiveLimit() > ZERO;
  }

  /**
   * Gets a list of available scopes.
   */
  public final ObjectList<MemoryManager> getChildScopes() {
    synchronized (MemoryManager.globalLock) {
      ObjectList<MemoryManager> list = new ObjectList<MemoryManager>();
      for (MemoryManager manager : this.childScopes.liveValues())
        list.add(manager);

      return list;
    }
  }

  /**
   * Gets the count of buffers in current scope.
   */
  public final int getBufferCount() {
    synchronized (MemoryManager.globalLock) {
      return this.ownBuffers.countLiveEntries() + this.processorBuffers.size();
    }
  }

  /**
   * Creates the child scope.
   *
   * @return The created scope.
   */
  public final MemoryManager createChildScope() {
    synchronized (MemoryManager.globalLock) {
      MemoryManager scope = new MemoryManager(this);
      this.childScopes.put(scope.scopeKey, scope);
      return scope;
    }
  }

  /**
   * Creates the collection.
   *
   * @param <T>           Element type.
   * @param elementType   Type of the element.
   * @param elementCount  Number of elements.
   * @param kind          Collection kind.
   * @return <code>PixelBuffer&lt;T&gt;</code>
   */
  public final <T> PixelBuffer<T> createCollection(final Class<T> elementType, final int elementCount, BufferCallback kind) {
    return createCollection(elementType, elementCount, true, kind);
  }

  /**
   * Creates the collection.
   *
   * @param <T>          Element type.
   * @param elementType  Type of the element.
   * @param elementCount Number of elements.
   * @param fixed        if set to <c>true</c> array size is fixed.
   * @return <code>PixelBuffer&lt;T&gt;</code>
   */
  public final <T> PixelBuffer<T> createCollection(Class<T> elementType, int elementCount, boolean fixed) {
    return this.createCollection(elementType, elementCount, fixed, TypeDefaults.<T>getDefaultValue(elementType), defaultStorageKind);
  }

  /**
   * Creates the collection.
   *
   * @param <T>          Element type.
   * @param elementType  Type of the element.
   * @param elementCount Number of elements.
   * @param fixed        if set to <c>true</c> array size is fixed.
   * @param kind         Collection kind.
   * @return <code>PixelBuffer&lt;T&gt;</code>
   */
  public final <T> PixelBuffer<T> createCollection(Class<T> elementType, int elementCount, boolean fixed, BufferCallback kind) {
    return createCollection(elementType, elementCount, fixed, TypeDefaults.<T>getDefaultValue(elementType), kind);
  }

  /**
   * Creates the collection.
   *
   * @param <T>          Element type.
   * @param type         Type of the element.
   * @param elementCount Number of elements.
   * @param fixed        if set to <c>true</c> array size is fixed.
   * @param value        Default value.
   * @param kind         Collection kind.
   * @return <code>PixelBuffer&lt;T&gt;</code>
   */
  public final <T> PixelBuffer<T> createCollection(Class<T> type, final int elementCount, final boolean fixed, final T value, final BufferCallback kind) {
    final Class _type = AntiDiagonalPaintContext.unwrapType(type);
    return createBuffer(new BufferFactory<T>() {
      @Override
      public PixelBuffer<T> create() {
        return new PixelBuffer<T>(_type, BufferSource.newId(), MemoryManager.this, elementCount, fixed, value, kind);
      }
    });
  }

  /**
   * Creates a byte buffer.
   *
   * @param length Number of elements.
   * @return <code>ByteBufferView</code>
   */
  public final ByteBufferView createByteBuffer(long length) {
    return createByteBuffer(length, false, Byte.valueOf((byte) 0), defaultStorageKind);
  }

  /**
   * Creates a byte buffer.
   *
   * @param length Number of elements.
   * @param kind   Collection kind.
   * @return <code>ByteBufferView</code>
   */
  public final ByteBufferView createByteBuffer(long length, BufferCallback kind) {
    return createByteBuffer(length, true, Byte.valueOf((byte) 0), kind);
  }

  /**
   * Creates a byte buffer.
   *
   * @param length Number of elements.
   * @param fixed  if set to <c>true</c> array has fixed size.
   * @return <code>ByteBufferView</code>
   */
  public final ByteBufferView createByteBuffer(long length, boolean fixed) {
    return createByteBuffer(length, fixed, Byte.valueOf((byte) 0), defaultStorageKind);
  }

  /**
   * Creates a byte buffer.
   *
   * @param length Number of elements.
   * @param fixed  if set to <c>true</c> array has fixed size.
   * @param value  The value.
   * @return <code>ByteBufferView</code>
   */
  public final ByteBufferView createByteBuffer(long length, boolean fixed, byte value) {
    return createByteBuffer(length, fixed, Byte.valueOf(value), defaultStorageKind);
  }

  /**
   * Creates a byte buffer.
   *
   * @param length Number of elements.
   * @param fixed  if set to <c>true</c> array has fixed size.
   * @param value  The value.
   * @param kind   Collection kind.
   * @return <code>ByteBufferView</code>
   */
  public final ByteBufferView createByteBuffer(final long length, final boolean fixed, final Byte value, final BufferCallback kind) {
    return (ByteBufferView)createBuffer(new BufferFactory<Byte>() {
      public ByteBufferView allocate() {
        return new ByteBufferView(BufferSource.newId(), MemoryManager.this, length, fixed, value, kind);
      }

      @Override
      public PixelBuffer<Byte> create() {
        return allocate();
      }
    });
  }

  /**
   * Creates a byte buffer.
   *
   * @param bounds The bounds.
   * @param fixed  if set to <c>true</c> array has fixed size.
   * @param value  The value.
   * @param kind   Collection kind.
   * @return <code>ByteBufferView</code>
   */
  public final ByteBufferView createByteBuffer(final Rectangle2 bounds, final boolean fixed, final byte value, final BufferCallback kind) {
    return (ByteBufferView)createBuffer(new BufferFactory<Byte>() {
      public ByteBufferView allocate() {
        return new ByteBufferView(BufferSource.newId(), MemoryManager.this, bounds, fixed, Byte.valueOf(value), kind);
      }

      @Override
      public PixelBuffer<Byte> create() {
        return allocate();
      }
    });
  }

  /**
   * Creates a byte buffer.
   *
   * @param bounds The bounds.
   * @return <code>ByteBufferView</code>
   */
  public final ByteBufferView createByteBuffer(Rectangle2 bounds) {
    return createByteBuffer(bounds, false);
  }

  /**
   * Creates a byte buffer.
   *
   * @param bounds The bounds.
   * @param fixed  if set to <c>true</c> array has fixed size.
   * @return <code>ByteBufferView</code>
   */
  public final ByteBufferView createByteBuffer(Rectangle2 bounds, boolean fixed) {
    return createByteBuffer(bounds, fixed, (byte) 0, defaultStorageKind);
  }

  /**
   * Creates an integer valued buffer.
   *
   * @param length Number of elements.
   * @return <code>IntBufferView</code>
   */
  public final IntBufferView createIntBuffer(long length) {
    return createIntBuffer(length, false);
  }

  /**
   * Creates an integer valued buffer.
   *
   * @param length Number of elements.
   * @param fixed  if set to <c>true</c> array has fixed size.
   * @return <code>IntBufferView</code>
   */
  public final IntBufferView createIntBuffer(long length, boolean fixed) {
    return createIntBuffer(length, fixed, 0, defaultStorageKind);
  }

  /**
   * Creates an integer valued buffer.
   *
   * @param length Number of elements.
   * @param fixed  if set to <c>true</c> array has fixed size.
   * @param value  The value.
   * @return <code>IntBufferView</code>
   */
  public final IntBufferView createIntBuffer(final long length, final boolean fixed, final int value) {
    return createIntBuffer(length, fixed, value, defaultStorageKind);
  }

  /**
   * Creates an integer valued buffer.
   *
   * @param bounds The bounds.
   * @return <code>IntBufferView</code>
   */
  public final IntBufferView createIntBuffer(Rectangle2 bounds) {
    return createIntBuffer(bounds, false, Integer.valueOf(0), defaultStorageKind);
  }

  /**
   * Creates an integer valued buffer.
   *
   * @param bounds The bounds.
   * @param fixed  if set to <c>true</c> array has fixed size.
   * @return <code>IntBufferView</code>
   */
  public IntBufferView createIntBuffer(Rectangle2 bounds, boolean fixed) {
    return createIntBuffer(bounds, fixed, Integer.valueOf(0), defaultStorageKind);
  }

  /**
   * Creates an integer valued buffer.
   *
   * @param bounds The bounds.
   * @param fixed  if set to <c>true</c> array has fixed size.
   * @param value  The value.
   * @return <code>IntBufferView</code>
   */
  public IntBufferView createIntBuffer(Rectangle2 bounds, boolean fixed, Integer value) {
    return createIntBuffer(bounds, fixed, value, defaultStorageKind);
  }

  /**
   * Creates an integer valued buffer.
   *
   * @param bounds The bounds.
   * @param fixed  if set to <c>true</c> array has fixed size.
   * @param value  The value.
   * @param kind   Collection kind.
   * @return <code>IntBufferView</code>
   */
  public IntBufferView createIntBuffer(final Rectangle2 bounds, final boolean fixed, final Integer value, final BufferCallback kind) {
    return (IntBufferView)createBuffer(new BufferFactory<Integer>() {
      public IntBufferView allocate() {
        return new IntBufferView(BufferSource.newId(), MemoryManager.this, bounds, fixed, value, kind);
      }

      @Override
      public PixelBuffer<Integer> create() {
        return allocate();
      }
    });
  }

  /**
   * Creates an integer valued buffer.
   *
   * @param length Number of elements.
   * @param fixed  if set to <c>true</c> array has fixed size.
   * @param value  The value.
   * @param kind   Collection kind.
   * @return <code>IntBufferView</code>
   */
  public final IntBufferView createIntBuffer(final long length, final boolean fixed, final int value, final BufferCallback kind) {

    return (IntBufferView)createBuffer(new BufferFactory<Integer>() {
      public IntBufferView allocate() {
        return new IntBufferView(BufferSource.newId(), MemoryManager.this, length, fixed, Integer.valueOf(value), kind);
      }

      @Override
      public PixelBuffer<Integer> create() {
        return allocate();
      }
    });
  }

  /**
   * Creates a long valued buffer.
   *
   * @param length Number of elements.
   * @return <code>LongBufferView</code>
   */
  public final LongBufferView createLongBuffer(long length) {
    return createLongBuffer(length, false);
  }

  /**
   * Creates a long valued buffer.
   *
   * @param length Number of elements.
   * @param fixed  if set to <c>true</c> array has fixed size.
   * @return <code>LongBufferView</code>
   */
  public final LongBufferView createLongBuffer(long length, boolean fixed) {
    return createLongBuffer(length, fixed, 0L, defaultStorageKind);
  }

  /**
   * Creates a long valued buffer.
   *
   * @param length Number of elements.
   * @param fixed  if set to <c>true</c> array has fixed size.
   * @param value  The value.
   * @return <code>LongBufferView</code>
   */
  public final LongBufferView createLongBuffer(final long length, final boolean fixed, final int value) {
    return createLongBuffer(length, fixed, (long) value, defaultStorageKind);
  }

  /**
   * Creates a long valued buffer.
   *
   * @param bounds The bounds.
   * @return <code>LongBufferView</code>
   */
  public final LongBufferView createLongBuffer(Rectangle2 bounds) {
    return createLongBuffer(bounds, false, Long.valueOf(0), defaultStorageKind);
  }

  /**
   * Creates a long valued buffer.
   *
   * @param bounds The bounds.
   * @param fixed  if set to <c>true</c> array has fixed size.
   * @return <code>LongBufferView</code>
   */
  public LongBufferView createLongBuffer(Rectangle2 bounds, boolean fixed) {
    return createLongBuffer(bounds, fixed, Long.valueOf(0), defaultStorageKind);
  }

  /**
   * Creates a long valued buffer.
   *
   * @param bounds The bounds.
   * @param fixed  if set to <c>true</c> array has fixed size.
   * @param value  The value.
   * @return <code>LongBufferView</code>
   */
  public LongBufferView createLongBuffer(Rectangle2 bounds, boolean fixed, Long value) {
    return createLongBuffer(bounds, fixed, value, defaultStorageKind);
  }

  /**
   * Creates a long valued buffer.
   *
   * @param bounds The bounds.
   * @param fixed  if set to <c>true</c> array has fixed size.
   * @param value  The value.
   * @param kind   Collection kind.
   * @return <code>LongBufferView</code>
   */
  public LongBufferView createLongBuffer(final Rectangle2 bounds, final boolean fixed, final Long value, final BufferCallback kind) {
    return (LongBufferView)createBuffer(new BufferFactory<Long>() {
      public LongBufferView allocate() {
        return new LongBufferView(BufferSource.newId(), MemoryManager.this, bounds, fixed, value, kind);
      }

      @Override
      public PixelBuffer<Long> create() {
        return allocate();
      }
    });
  }

  /**
   * Creates a long valued buffer.
   *
   * @param length Number of elements.
   * @param fixed  if set to <c>true</c> array has fixed size.
   * @param value  The value.
   * @param kind   Collection kind.
   * @return <code>LongBufferView</code>
   */
  public final LongBufferView createLongBuffer(final long length, final boolean fixed, final long value, final BufferCallback kind) {
    return (LongBufferView)createBuffer(new BufferFactory<Long>() {
      public LongBufferView allocate() {
        return new LongBufferView(BufferSource.newId(), MemoryManager.this, length, fixed, Long.valueOf(value), kind);
      }

      @Override
      public PixelBuffer<Long> create() {
        return allocate();
      }
    });
  }

  /**
   * Creates the collection.
   *
   * @param <T>        Element type.
   * @param type       Type of the element.
   * @param dimensions Dimensions.
   * @return Buffer&lt;T&gt;
   */
  public final <T> PixelBuffer<T> createCollection(Class<T> type, Rectangle2 dimensions) {
    return createCollection(type, dimensions, false);
  }

  /**
   * Creates the collection.
   *
   * @param <T>        Element type.
   * @param type       Type of the element.
   * @param dimensions Dimensions.
   * @param fixed      if set to <c>true</c> array size is fixed.
   * @return Buffer&lt;T&gt;
   */
  public final <T> PixelBuffer<T> createCollection(Class<T> type, Rectangle2 dimensions, boolean fixed) {
    return createCollection(type, dimensions, fixed, TypeDefaults.<T>getDefaultValue(type), defaultStorageKind);
  }

  /**
   * Creates the collection.
   *
   * @param <T>        Element type.
   * @param type       Type of the element.
   * @param dimensions Dimensions.
   * @param fixed      if set to <c>true</c> array size is fixed.
   * @param value      Default value.
   * @param kind       Collection kind.
   * @return Buffer&lt;T&gt;
   */
  public final <T> PixelBuffer<T> createCollection(final Class<T> type, final Rectangle2 dimensions, final boolean fixed, final T value, final BufferCallback kind) {
    return createBuffer(new BufferFactory<T>() {
      @Override
      public PixelBuffer<T> create() {
        return new PixelBuffer<T>(AntiDiagonalPaintContext.unwrapType(type), BufferSource.newId(), MemoryManager.this, dimensions, fixed, value, kind);
      }
    });
  }

  /**
   * Creates the collection.
   *
   * @param <T>        Element type.
   * @param type       Type of the element.
   * @param dimensions Dimensions.
   * @param fixed      if set to <c>true</c> array size is fixed.
   * @param value      Default value.
   * @return Buffer&lt;T&gt;
   */
  public final <T> PixelBuffer<T> createCollection(Class<T> type, Rectangle2 dimensions, boolean fixed, T value) {
    return createCollection(type, dimensions, fixed, value, defaultStorageKind);
  }

  /**
   * Creates a value array.
   *
   * @param valueType Array element type.
   * @param count     Array element count.
   * @param <T>       Array element type.
   * @return ValueBuffer&lt;T&gt;
   */
  public final <T> ValueBuffer<T> createValueArray(Class<T> valueType, int count) {
    return createValueArray(valueType, count, TypeDefaults.<T>getDefaultValue(valueType));
  }

  /**
   * Creates a value array, falling back to a swap array if the memory limit is in effect or memory runs out.
   *
   * @param defaultValue Default array value.
   * @param valueType    Array element type.
   * @param count        Array element count.
   * @param <T>          Array element type.
   * @return ValueBuffer&lt;T&gt;
   */
  public final <T> ValueBuffer<T> createValueArray(Class<T> valueType, long count, T defaultValue) {
    final Class _valueType = AntiDiagonalPaintContext.unwrapType(valueType);

    // Only value types can be held by the flat and stream-backed arrays, so other types are
    // rejected before anything is allocated.
    if (!TypeHelper.getTypeInfo(_valueType).isValueType())
      throw new NotSupportedException("Only value types are supported.");

    if (releaseResources()) {
      // create swap array
      return this.createSwapValueArray(_valueType, (int) count, defaultValue);
    }

    try {
      // create plain array
      return FlatArray.create(valueType, (int) count, defaultValue);
    } catch (OutOfMemoryError e) {
      Diagnostics.log(StringHelper.format("Allocated stream collection of {0} with {1} elements", new Object[]{_valueType.getName(), count}));
    }

    return this.createSwapValueArray(_valueType, (int) count, defaultValue);
  }

  /**
   * Creates the integer array.
   *
   * @param elementCount A count of elements.
   * @return Initialized integer array.
   */
  public final Argb32Raster createIntArray(int elementCount) {
    if (releaseResources()) {
      return this.createSwapIntBuffer(elementCount);
    }

    // The byte size is computed as elementCount * 4L in long. For example, 600,000,000 ints need
    // 2,400,000,000 bytes, which would overflow int. If the shared allocator refuses, the stream
    // version is used without trying the heap.
    if (AllocatorFactory.getSharedAllocator(ZERO).canAllocate(elementCount * 4L)) {
      try {
        return new IntArray(new int[elementCount]);
      } catch (OutOfMemoryError e) {
        Diagnostics.log(StringHelper.format("Allocated stream collection of integer with {0} elements", new Object[]{elementCount}));
      }
    }

    return this.createSwapIntBuffer(elementCount);
  }

  /**
   * Creates the swap integer buffer.
   *
   * @param count The count.
   * @return The integer buffer.
   */
  private synchronized Argb32Raster createSwapIntBuffer(long count) {
    verifyNotDisposed();
    if (backingStore == null)
      backingStore = new NamedSource(FontUtils.getTempPath(), true).createStream();

    Stream2 stream = backingStore.getBaseStream();
    long offset = stream.getLength();
    stream.setPosition(offset);
    return new IntStreamArray((int) count, stream, offset, 0);
  }

  /**
   * Creates a float valued buffer.
   *
   * @param length Number of elements.
   * @return <code>FloatBufferView</code>
   */
  public final FloatBufferView createFloatBuffer(long length) {
    return createFloatBuffer(length, false);
  }

  /**
   * Creates a float valued buffer.
   *
   * @param length Number of elements.
   * @param fixed  if set to <c>true</c> array has fixed size.
   * @return <code>FloatBufferView</code>
   */
  public final FloatBufferView createFloatBuffer(long length, boolean fixed) {
    return createFloatBuffer(length, fixed, 0f, defaultStorageKind);
  }

  /**
   * Creates a float valued buffer.
   *
   * @param length Number of elements.
   * @param fixed  if set to <c>true</c> array has fixed size.
   * @param value  The value.
   * @return <code>FloatBufferView</code>
   */
  public final FloatBufferView createFloatBuffer(long length, boolean fixed, float value) {
    return createFloatBuffer(length, fixed, value, defaultStorageKind);
  }

  /**
   * Creates a float valued buffer.
   *
   * @param length Number of elements.
   * @param fixed  if set to <c>true</c> array has fixed size.
   * @param value  The value.
   * @param kind   Collection kind.
   * @return <code>FloatBufferView</code>
   */
  public final FloatBufferView createFloatBuffer(final long length, final boolean fixed, final float value, final BufferCallback kind) {
    return (FloatBufferView)createBuffer(new BufferFactory<Float>() {
      @Override
      public PixelBuffer<Float> create() {
        return new FloatBufferView(BufferSource.newId(), MemoryManager.this, length, fixed, Float.valueOf(value), kind);
      }
    });
  }

  /**
   * Creates a float valued buffer.
   *
   * @param bounds The bounds.
   * @return <code>FloatBufferView</code>
   */
  public final FloatBufferView createFloatBuffer(Rectangle2 bounds) {
    return createFloatBuffer(bounds, false);
  }

  /**
   * Creates a float valued buffer.
   *
   * @param bounds The bounds.
   * @param fixed  if set to <c>true</c> array has fixed size.
   * @return <code>FloatBufferView</code>
   */
  public final FloatBufferView createFloatBuffer(Rectangle2 bounds, boolean fixed) {
    return createFloatBuffer(bounds, fixed, Float.valueOf(0), defaultStorageKind);
  }

  /**
   * Creates a float valued buffer.
   *
   * @param bounds The bounds.
   * @param fixed  if set to <c>true</c> array has fixed size.
   * @param value  The value.
   * @param kind   Collection kind.
   * @return <code>FloatBufferView</code>
   */
  public final FloatBufferView createFloatBuffer(final Rectangle2 bounds, final boolean fixed, final Float value, final BufferCallback kind) {
    return (FloatBufferView)createBuffer(new BufferFactory<Float>() {
      public FloatBufferView allocate() {
        return new FloatBufferView(BufferSource.newId(), MemoryManager.this, bounds, fixed, value, kind);
      }

      @Override
      public PixelBuffer<Float> create() {
        return allocate();
      }
    });
  }

  /**
   * Creates the float array.
   *
   * @param elementCount A count of elements.
   * @return Initialized float array.
   */
  public final FloatStorage createFloatArray(int elementCount) {
    if (releaseResources()) {
      return this.createSwapFloatBuffer(elementCount);
    }

    // Same as for ints: 4 bytes per float, computed in long. A refusal goes straight to the
    // stream.
    if (AllocatorFactory.getSharedAllocator(ZERO).canAllocate(elementCount * 4L)) {
      try {
        return new FloatArray(new float[elementCount]);
      } catch (OutOfMemoryError e) {
        Diagnostics.log(StringHelper.format("Allocated stream collection of float with {0} elements", new Object[]{elementCount}));
      }
    }

    return this.createSwapFloatBuffer(elementCount);
  }

  /**
   * Creates the swap float buffer.
   *
   * @param count The count.
   * @return Swap float buffer.
   */
  private synchronized FloatStorage createSwapFloatBuffer(long count) {
    verifyNotDisposed();
    if (backingStore == null) {
      backingStore = new NamedSource(FontUtils.getTempPath(), true).createStream();
      backingStore.setLength(count);
    }

    Stream2 stream = backingStore.getBaseStream();
    long offset = stream.getLength();
    stream.setPosition(offset);
    return new FloatStreamArray((int) count, stream, offset);
  }

  /**
   * Creates byte buffer from collection.
   *
   * @param collection Source collection.
   * @return initialized collection, that is copy of the source.
   */
  public final ByteBuffer2 copyByteBuffer(ByteBuffer2 collection) {
    return copyByteBuffer(collection, 0, collection.getLongCount());
  }

  /**
   * Creates byte buffer from collection.
   *
   * @param collection   Source collection.
   * @param offset       Offset, that is starting position for copy.
   * @param elementCount A count of elements.
   * @return Initialized collection, that is copy of the source.
   */
  public final ByteBuffer2 copyByteBuffer(ByteBuffer2 collection, long offset, long elementCount) {
    // The arguments are checked before any allocation, so invalid input fails the same way whether
    // or not a limit is in effect.
    if (collection == null)
      throw new ArgumentNullException(MemoryManager.COLLECTION_PARAM, NULL_COLLECTION_MESSAGE);
    if (offset < 0L)
      throw new ArgumentOutOfRangeException(MemoryManager.OFFSET_PARAM, OFFSET_RANGE_MESSAGE);
    if (elementCount < 0L)
      throw new ArgumentOutOfRangeException(MemoryManager.COUNT_PARAM, COUNT_RANGE_MESSAGE);

    // Java arrays are int-indexed, so more than Integer.MAX_VALUE elements can only be held in a
    // stream buffer.
    if (releaseResources() || elementCount > Integer.MAX_VALUE)
      return createSwapByteBuffer(collection, offset, elementCount);

    try {
      ByteArray result = new ByteArray(new byte[(int) elementCount]);
      ByteBufferView.copyBytes(collection, offset, result, 0L, elementCount);
      return result;
    } catch (NegativeArraySizeException e) {
      Diagnostics.log(StringHelper.format("Allocated stream collection of byte with {0} elements (copying)", new Object[]{collection.getLongCount()}));
      return createSwapByteBuffer(collection, offset, elementCount);
    } catch (OutOfMemoryError e) {
      Diagnostics.log(StringHelper.format("Allocated stream collection of byte with {0} elements (copying)", new Object[]{collection.getLongCount()}));
      return createSwapByteBuffer(collection, offset, elementCount);
    }
  }

  /**
   * Creates the swap byte buffer.
   *
   * @param collection The collection.
   * @param offset     The offset.
   * @param count      The count.
   * @return The byte buffer.
   */
  private synchronized ByteBuffer2 createSwapByteBuffer(ByteBuffer2 collection, long offset, long count) {
    verifyNotDisposed();
    if (backingStore == null)
      backingStore = new NamedSource(FontUtils.getTempPath(), true).createStream();

    Stream2 stream = backingStore.getBaseStream();
    long streamOffset = stream.getLength();
    stream.setPosition(streamOffset);
    return new StreamBuffer(collection, offset, count, stream, streamOffset);
  }

  /**
   * Creates a copy of a range of another value buffer.
   *
   * @param array      Array element type.
   * @param someBuffer The source buffer.
   * @param offset     The offset.
   * @param length     The length.
   * @param <T>        Array element type.
   * @return ValueBuffer&lt;T&gt;
   */
  public final <T> ValueBuffer<T> copyValueArray(Class array, ValueBuffer<T> someBuffer, int offset, int length) {
    final Class _valueType = AntiDiagonalPaintContext.unwrapType(array);

    // This is the same value-type rule as createValueArray, checked before the null and range
    // checks.
    if (!TypeHelper.getTypeInfo(_valueType).isValueType())
      throw new NotSupportedException("Only value types are supported.");

    if (someBuffer == null)
      throw new ArgumentNullException("collection", NULL_COLLECTION_MESSAGE);

    if (offset < 0)
      throw new ArgumentOutOfRangeException("offset", OFFSET_RANGE_MESSAGE);

    if (length < 0)
      throw new ArgumentOutOfRangeException("count", COUNT_RANGE_MESSAGE);

    if (releaseResources()) {
      // create swap array
      return this.createSwapCopy(_valueType, someBuffer, offset, length);
    }

    try {
      // create plain array
      FlatArray array2 = FlatArray.create(_valueType, length);
      // copy elements
      BufferUtils.copyBufferRange(someBuffer, offset, array2, 0L, length);
      // return the result
      return array2;
    } catch (OutOfMemoryError e) {
      Diagnostics.log(StringHelper.format("Allocated stream collection of {0} with {1} elements (copying)", new Object[]{_valueType.getName(), someBuffer.getLengthInt()}));
    }

    // copy swap array
    return this.createSwapCopy(_valueType, someBuffer, offset, length);
  }

  /**
   * Creates a short valued buffer.
   *
   * @param length Number of elements.
   * @return <code>ShortBuffer</code>
   */
  public final ShortBuffer createShortBuffer(long length) {
    return this.createShortBuffer(length, false);
  }

  /**
   * Creates a short valued buffer.
   *
   * @param length Number of elements.
   * @param fixed  if set to <c>true</c> array has fixed size.
   * @return <code>ShortBuffer</code>
   */
  public final ShortBuffer createShortBuffer(long length, boolean fixed) {
    return this.createShortBuffer(length, fixed, (short) 0, defaultStorageKind);
  }

  /**
   * Creates a short valued buffer.
   *
   * @param length Number of elements.
   * @param fixed  if set to <c>true</c> array has fixed size.
   * @param value  The value.
   * @param kind   Collection kind.
   * @return Short Buffer.
   */
  public final ShortBuffer createShortBuffer(final long length, final boolean fixed, final short value, final BufferCallback kind) {
    return (ShortBuffer)createBuffer(new BufferFactory<Short>() {
      public ShortBuffer allocate() {
        return new ShortBuffer(BufferSource.newId(), MemoryManager.this, length, fixed, Short.valueOf(value), kind);
      }

      @Override
      public PixelBuffer<Short> create() {
        return allocate();
      }
    });
  }

  /**
   * Creates a short valued buffer.
   *
   * @param bounds The bounds.
   * @return Short Buffer.
   */
  public final ShortBuffer createShortBuffer(Rectangle2 bounds) {
    return createShortBuffer(bounds.copy(), false);
  }

  /**
   * Creates a short valued buffer.
   *
   * @param bounds The bounds.
   * @param fixed  if set to <c>true</c> array has fixed size.
   * @return Short Buffer.
   */
  public final ShortBuffer createShortBuffer(Rectangle2 bounds, boolean fixed) {
    return this.createShortBuffer(bounds.copy(), fixed, (short) 0, defaultStorageKind);
  }

  /**
   * Creates a short valued buffer.
   *
   * @param bounds The bounds.
   * @param fixed  if set to <c>true</c> array has fixed size.
   * @param value  The value.
   * @param kind   Collection kind.
   * @return Short Buffer.
   */
  public final ShortBuffer createShortBuffer(final Rectangle2 bounds, final boolean fixed, final short value, final BufferCallback kind) {
    return (ShortBuffer)createBuffer(new BufferFactory<Short>() {
      public ShortBuffer allocate() {
        return new ShortBuffer(BufferSource.newId(), MemoryManager.this, bounds, fixed, Short.valueOf(value), kind);
      }

      @Override
      public PixelBuffer<Short> create() {
        return allocate();
      }
    });
  }

  /**
   * Creates the short array.
   *
   * @param buffer The buffer.
   * @return The short buffer.
   */
  public final ConditionalOperand copyShortBuffer(ConditionalOperand buffer) {
    return this.copyShortBuffer(buffer, 0, buffer.getLengthInt());
  }

  /**
   * Creates the short array.
   *
   * @param array The array.
   * @param offset The offset.
   * @param length The length.
   * @return The short buffer.
   */
  public final ConditionalOperand copyShortBuffer(ConditionalOperand array, int offset, int length) {
    if (array == null)
      throw new ArgumentNullException(MemoryManager.COLLECTION_PARAM, NULL_COLLECTION_MESSAGE);

    if (offset < 0)
      throw new ArgumentOutOfRangeException(MemoryManager.OFFSET_PARAM, OFFSET_RANGE_MESSAGE);

    if (length < 0)
      throw new ArgumentOutOfRangeException(MemoryManager.COUNT_PARAM, COUNT_RANGE_MESSAGE);

    // create result array
    if (releaseResources())
      return this.createSwapShortBuffer(array, offset, length);

    try {
      ShortArray result = new ShortArray(new short[length]);
      ShortBuffer.copy(array, offset, result, 0L, length);
      return result;
    } catch (OutOfMemoryError e) {
      Diagnostics.log(StringHelper.format("Allocated stream collection of short with {0} elements (copying)", new Object[]{array.getLengthInt()}));
    }

    return this.createSwapShortBuffer(array, offset, length);
  }

  /**
   * Creates the swap short array.
   *
   * @param array  The array.
   * @param offset The offset.
   * @param length The length.
   * @return Short stream array
   */
  private synchronized ConditionalOperand createSwapShortBuffer(ConditionalOperand array, int offset, int length) {
    verifyNotDisposed();
    if (this.backingStore == null)
      this.backingStore = new NamedSource(FontUtils.getTempPath(), true).createStream();

    Stream2 stream = this.backingStore.getBaseStream();
    long streamOffset = stream.getLength();
    stream.setPosition(streamOffset);
    return new ShortStreamArray(array, offset, length, stream, streamOffset);
  }

  /**
   * Creates the double array.
   *
   * @param count A count of elements.
   * @return The double buffer.
   */
  public static Countable createDoubleArray(long count) {
    // This static method ignores any scope limit. Only heap exhaustion switches to the large-array
    // form, which is then marked fixed.
    try {
      return new DoubleArray(new double[(int) count]);
    } catch (OutOfMemoryError e) {
      com.belvovio.viewer.internal.core.engine.graphics.internal.largearrays.DoubleArray array = new com.belvovio.viewer.internal.core.engine.graphics.internal.largearrays.DoubleArray(count);
      array.setFixed(true);
      return array;
    }
  }

  /**
   * Creates the double array.
   *
   * @param count        A count of elements.
   * @param defaultValue Default value.
   * @return Initialized double array.
   */
  public static Countable createDoubleArray(long count, double defaultValue) {
    try {
      double[] values = new double[(int) count];
      // A new double array is already all zeros, so filling is needed only for other defaults.
      if (defaultValue != 0.0)
        Arrays.fill(values, defaultValue);

      return new DoubleArray(values);
    } catch (OutOfMemoryError e) {
      com.belvovio.viewer.internal.core.engine.graphics.internal.largearrays.DoubleArray array = new com.belvovio.viewer.internal.core.engine.graphics.internal.largearrays.DoubleArray(count, Double.valueOf(defaultValue));
      array.setFixed(true);
      return array;
    }
  }

  /**
   * Fits a given element count so that it could be allocated using current memory manager scope.
   *
   * @param elementType    Type of the element.
   * @param elementCount   The requested element count.
   * @param memoryConsumer The memory consumer.
   * @return <code>long</code>
   * The approved count of elements.
   */
  public final <T> long fitElementCount(Class<T> elementType, long elementCount, Object memoryConsumer) {
    // Zero from getProcessorCost means no limit, so the requested count is returned unchanged.
    long availableSize = getProcessorCost(memoryConsumer);
    if (availableSize == ZERO)
      return elementCount;

    int elementSize = ElementSizes.sizeOf(elementType);
    // The count is halved until it fits. For example, 1000 elements of 4 bytes against 1000 bytes:
    // 4000 becomes 2000, then 1000, which fits, so the result is 250. A count of 0 always fits and
    // is returned as 0.
    while (elementCount * elementSize > availableSize) {
      // When even one element does not fit, the processor's reservation is dropped and 0 is
      // returned. Callers must treat 0 as "cannot allocate".
      if (elementCount <= 1L) {
        releaseProcessor(memoryConsumer);
        return 0;
      }
      elementCount /= 2;
    }
    return elementCount;
  }

  /**
   * Fits a given rectangle so that it could be allocated using current memory manager scope.
   *
   * @param elementType    Type of the element.
   * @param bounds         Bounds of the rectangle.
   * @param memoryConsumer The memory consumer.
   * @return Rectangle2
   */
  public Rectangle2 fitRectangle(Class<?> elementType, Rectangle2 bounds, Object memoryConsumer) {
    return fitRectangle(ElementSizes.sizeOf(elementType), bounds, memoryConsumer);
  }

  /**
   * Fits a given rectangle so that it could be allocated using current memory manager scope.
   *
   * @param elementSize    Size of the element.
   * @param bounds         Bounds of the rectangle.
   * @param memoryConsumer The memory consumer.
   * @return Rectangle2
   */
  public Rectangle2 fitRectangle(int elementSize, Rectangle2 bounds, Object memoryConsumer) {
    long availableSize = getProcessorCost(memoryConsumer);
    if (availableSize == ZERO)
      return bounds;

    int width = bounds.getWidth();
    int height = bounds.getHeight();
    // The (long) cast keeps width times height times size from overflowing int. Height is halved
    // first and width only after height reaches 1. For example, 100x100 with 4-byte elements
    // against 10000 bytes yields 100x25.
    while (width * (long) height * elementSize > availableSize) {
      if (height > 1) {
        height /= 2;
        continue;
      }

      if (width > 1) {
        width /= 2;
        continue;
      }

      // If a 1x1 rectangle still does not fit, the reservation is released and an empty rectangle
      // is returned. The left and top of the bounds are kept only on success.
      releaseProcessor(memoryConsumer);
      return Rectangle2.empty();
    }

    return new Rectangle2(bounds.getLeft(), bounds.getTop(), width, height);
  }

  /**
   * Gets the approved cost of buffering for the memory processor. Initially
   * creates the memory processor buffer (an <code>UnlimitedBuffer</code>) and returns its
   * current capacity.
   *
   * @param memoryProcessor The memory processor producing the buffer, any client defined object.
   * @return <code>long</code>
   */
  public final long getProcessorCost(Object memoryProcessor) {
    // A null processor is rejected even when no limit is in effect.
    if (memoryProcessor == null) {
      throw new ArgumentNullException("memoryProcessor");
    }

    // Zero means no limit is in effect. The fit methods treat zero as "no restriction", not as "no
    // room".
    if (getEffectiveLimit() <= 0) {
      return 0;
    }

    // load or create the processor buffer
    synchronized (MemoryManager.globalLock) {
      // Only the first call for a given processor creates its buffer and triggers a rebalance.
      // Later calls return the capacity it currently holds.
      BufferBase processorBuffer = this.processorBuffers.peek(memoryProcessor);
      if (processorBuffer != null) {
        return processorBuffer.getCurrentLength();
      }

      processorBuffer = new UnlimitedBuffer(BufferSource.newId(), this);
      this.processorBuffers.putEntry(memoryProcessor, processorBuffer);

      // rebalance memory
      try {
        MemoryManager.globalLock.rebalance();
        return processorBuffer.getCurrentLength();
      } catch (OutOfMemoryException ex) {
        processorBuffer.dispose();
        throw ex;
      }
    }
  }

  /**
   * Clears the memory cost of the memory processor buffer.
   *
   * @param memoryProcessor The object cooperating with the buffer.
   */
  public final void releaseProcessor(Object memoryProcessor) {
    if (memoryProcessor == null) {
      throw new ArgumentNullException("memoryProcessor");
    }

    synchronized (MemoryManager.globalLock) {
      if (!this.processorBuffers.containsKey(memoryProcessor)) {
        return;
      }

      processorBuffers.remove(memoryProcessor);

      // rebalance memory
      synchronized (MemoryManager.globalLock) {
        MemoryManager.globalLock.rebalance();
      }
    }
  }

  /**
   * Returns a memory limit in megabytes composed by all limits in scope.
   *
   * @return The effective limit in megabytes.
   */
  public final int getEffectiveLimit() {
    // The effective limit is the tightest positive limit on the path to the root. For example, a
    // root at 0, a parent at 100 and this scope at 50 give 50.
    if (this.parent == null)
      return this.memoryLimit;

    return multiplyBounded(this.parent.getEffectiveLimit(), this.memoryLimit);
  }

  /**
   * Converts to string.
   *
   * @return The string representing the structure of this MemoryManager objects scope hierarchy.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(StringHelper.format("Scope memory limit: {0} Mb, number of own buffers: {1}", new Object[]{getEffectiveLimit(), ownBuffers.countLiveEntries()}));

    Iterator<MemoryManager> items = this.childScopes.liveValues().iterator();
    try {
      while (items.hasNext()) {
        MemoryManager memoryManager = items.next();
        // Disposed child scopes are left out of the description.
        if (!memoryManager.getDisposed())
          sb.append("\n\t").append(memoryManager);
      }
    } finally {
      // Disposable iterators are disposed even if building the text throws.
      if( TypeHelper.isInstance(items, Disposable.class) )
        ((Disposable)items).dispose();
    }
    return sb.toString();
  }

  /**
   * Removes the buffer.
   *
   * @param removedBufferId The removed buffer identifier.
   * @return true if item is successfully removed; otherwise, false.
   * This method also returns false if item was not found in current scope.
   */
  public final boolean removeBuffer(BufferSource removedBufferId) {
    synchronized (MemoryManager.globalLock) {
      // Only removing an own buffer, or one found in a descendant scope, triggers a rebalance
      // here.
      if (this.ownBuffers.remove(removedBufferId)) {
        MemoryManager.globalLock.rebalance();
        return true;
      }

      Object processorKey = null;
      // Processor buffers are keyed by their processor, so finding one by buffer id needs a scan.
      for (Map.Entry processor : this.processorBuffers) {
        if (((BufferBase) processor.getValue()).getMemory().equals(removedBufferId)) {
          processorKey = processor.getKey();
          break;
        }
      }

      if (processorKey != null)
        return processorBuffers.remove(processorKey);

      // The search recurses into child scopes; the first scope that removes the id stops it.
      for (MemoryManager memoryManager : this.childScopes.liveValues()) {
        if (memoryManager.removeBuffer(removedBufferId)) {
          MemoryManager.globalLock.rebalance();
          return true;
        }
      }

      return false;
    }
  }

  /**
   * Requests collection.
   */
  public final void requestCollection() {
    // Collection is requested only when a limit is in effect.
    if (getEffectiveLimit() > 0)
      MemoryCollector.collect();
  }

  /**
   * Releases managed resources.
   */
  @Override
  protected void releaseManagedResources() {
    // The backing stream, child scopes and own buffers are disposed under the global lock, so no
    // concurrent rebalance sees them half-disposed.
    synchronized (MemoryManager.globalLock) {
      if (this.backingStore != null)
        this.backingStore.dispose();

      // remove all child scopes
      if (this.childScopes.countLiveEntries() > 0) {
        Iterator<MemoryManager> cs = this.childScopes.liveValues().iterator();
        try {
          while (cs.hasNext())
            cs.next().dispose();
        } finally {
          if( TypeHelper.isInstance(cs, Disposable.class) )
            ((Disposable)cs).dispose();
        }
      }

      // clear managed buffers
      if (this.ownBuffers.countLiveEntries() > 0) {
        Iterator<BufferBase> ob = this.ownBuffers.liveValues().iterator();
        try {
          while (ob.hasNext())
            ob.next().dispose();
        } finally {
          if( TypeHelper.isInstance(ob, Disposable.class) )
            ((Disposable)ob).dispose();
        }
      }
    }

    super.releaseManagedResources();
  }

  /**
   * Releases unmanaged resources.
   */
  @Override
  protected void releaseUnmanagedResources() {
    // The global root has no parent, so it must never reach removeChildScope. Its buffers and
    // children are left alone here.
    if (scopeKey.equals(MemoryManager.globalLock.scopeKey))
      return; // global scope is not disposed

    // getAndSet makes the detach-and-release step run at most once, even if unmanaged release is
    // entered again or from another thread.
    if (releasing.getAndSet(ONE) == ZERO) {
      // The scope is detached from its parent, and memory is rebalanced, before its buffers are
      // disposed.
      parent.removeChildScope(this);
      releaseAllBuffers();
    }

    super.releaseUnmanagedResources();
  }

  /**
   * Factory method to create the new instance of the buffer.
   * Memory is rebalanced after the reference is stored.
   *
   * @param <T>     Buffer element type.
   * @param creator Buffer creator.
   * @return Created buffer instance.
   */
  private <T> PixelBuffer<T> createBuffer(BufferFactory<T> creator) {
    // Creating, registering and rebalancing all happen under the global lock, so the new buffer
    // receives its share before any other thread sees the tree. The buffer must be registered
    // first, or the rebalance would not count it.
    synchronized (MemoryManager.globalLock) {
      PixelBuffer<T> result = creator.create();
      this.ownBuffers.put(result.getMemory(), result);
      try {
        MemoryManager.globalLock.rebalance();
      } catch (OutOfMemoryError e) {
        // If rebalancing runs out of memory, the new buffer is disposed before the error
        // propagates, so the caller never gets a buffer with no capacity assigned.
        result.dispose();
        throw e;
      }
      return result;
    }
  }

  /**
   * Removes the child scope from the collection.
   *
   * @param child The child scope to be removed.
   */
  private void removeChildScope(MemoryManager child) {
    synchronized (MemoryManager.globalLock) {
      this.childScopes.remove(child.scopeKey);
      MemoryManager.globalLock.rebalance();
    }
  }

  /**
   * Releases all the buffers managed by current scope and all its child scopes.
   */
  private void releaseAllBuffers() {
    synchronized (MemoryManager.globalLock) {
      // dispose owned buffers
      for (BufferBase buffer : this.ownBuffers.liveValues()) {
        // The live-value view can still yield null for a collected entry, so it is skipped.
        if (buffer != null) {
          this.ownBuffers.remove(buffer.getMemory());
          buffer.dispose();
        }
      }

      // Clearing after the loop also drops entries whose buffers were already collected.
      this.ownBuffers.clear();

      // dispose child scopes
      for (MemoryManager memoryManager : this.childScopes.liveValues())
        memoryManager.releaseAllBuffers();

      this.childScopes.clear();
    }
  }

  /**
   * Sums the shares of current scope and all its descendant scopes.
   *
   * @param byteShare          Tentative per-buffer byte share.
   * @param scopeMemoryLimitMb Memory limit (Mb) imposed by current scope
   *                           and all its ascendant scopes.
   * @return The sum of <c>Min(scope limit in bytes, byteShare)</c> for each non-empty scope
   * in current scope and all its descendant scopes.
   */
  private double sumChildShares(double byteShare, int scopeMemoryLimitMb) {
    // Only scopes that hold buffers contribute, each with the smaller of its limit in bytes and
    // the share. A scope whose combined limit is non-positive contributes nothing, because
    // megabytesToBytes(0) is 0.
    double empiricSum = 0.0;
    if (getBufferCount() > 0) {
      long scopeMemLimitBytes = megabytesToBytes(scopeMemoryLimitMb);
      empiricSum = MathHelper.Min(scopeMemLimitBytes, byteShare);
    }

    Iterator<MemoryManager> cs = this.childScopes.liveValues().iterator();
    try {
      while (cs.hasNext()) {
        MemoryManager child = cs.next();
        // A child's limit is combined with its parent's. For example, a parent at 100 MB and a
        // child at 30 MB give 30. A parent at 100 and a child at 0 give 100.
        int childMemoryLimit = multiplyBounded(scopeMemoryLimitMb, child.memoryLimit);
        empiricSum += child.sumChildShares(byteShare, childMemoryLimit);
      }
    } finally {
      if( TypeHelper.isInstance(cs, Disposable.class) )
        ((Disposable)cs).dispose();
    }
    return empiricSum;
  }

  /**
   * Sums shares for each buffer cache own in current scope.
   *
   * @param byteShare Tentative per-buffer byte share.
   * @return The sum of <c>Min(bufferCache.MaxLength, byteShare)</c> for each buffer cache in current scope,
   * taking <c>byteShare</c> for buffers without a maximum length.
   */
  private double sumOwnShares(double byteShare) {
    // A buffer with a negative maximum length has no cap and takes the full share. A capped buffer
    // takes at most its maximum length, so small buffers leave room for the others.
    double empiricSum = 0.0;
    Iterator<BufferBase> cs = this.ownBuffers.liveValues().iterator();
    try {
      while (cs.hasNext()) {
        long maxLength = cs.next().getMaxLength();
        empiricSum = maxLength < 0 ? empiricSum + byteShare : empiricSum + MathHelper.Min(maxLength, byteShare);
      }
    } finally {
      if( TypeHelper.isInstance(cs, Disposable.class) )
        ((Disposable)cs).dispose();
    }
    return empiricSum;
  }

  /**
   * Distributes the byte share between all buffer caches in scope and
   * all its descendant scopes.
   *
   * @param memoryLimitBytes Memory limit in bytes.
   */
  private void redistributeLimit(long memoryLimitBytes) {
    // The value passed down is capped by this scope's own limit converted to bytes. A non-positive
    // own limit leaves the value unchanged. For example, passing 200 MiB in bytes with an own
    // limit of 50 MB gives 52,428,800.
    long tentativeBytes = multiplyBoundedLong(memoryLimitBytes, megabytesToBytes(this.memoryLimit));
    if (getBufferCount() > 0) {
      // determine the tentative byte share
      double dByteShare = this.findRedistributionRate(tentativeBytes);
      long byteShare = TypeHelper.toLong(dByteShare);
      // set the actual capacity values
      this.applyLimit(byteShare);
    }

    Iterator<MemoryManager> cs = this.childScopes.liveValues().iterator();
    try {
      while (cs.hasNext())
        cs.next().redistributeLimit(tentativeBytes);
    } finally {
      if( TypeHelper.isInstance(cs, Disposable.class) )
        ((Disposable)cs).dispose();
    }
  }

  /**
   * Finds the rate for the redistribution of the memory.
   *
   * @param memoryLimitBytes The memory limit in bytes, the total value.
   * @return Actual capacity for each buffer cache (in bytes).
   */
  private double findRedistributionRate(long memoryLimitBytes) {
    // This solves for the per-buffer capacity at which the own buffers' summed shares equal the
    // byte value. If it returns NaN, the whole value is used as the share, and that is accepted
    // only when the sum does not exceed it.
    double actualCapacity = BrentRootSolver.brentSolve(
        new BrentRootSolver.RealFunction() {
          @Override
          public double evaluate(double byteShare) {
            return MemoryManager.this.sumOwnShares(byteShare);
          }
        }, 10.0,
        memoryLimitBytes, memoryLimitBytes, 10.0);

    if (DoubleUtil.isNaN(actualCapacity)) {
      // special cases that could not be solved
      actualCapacity = memoryLimitBytes;
      if (this.sumOwnShares(actualCapacity) > memoryLimitBytes) {
        throw new com.belvovio.viewer.internal.core.engine.graphics.internal.Exceptions.Exception(StringHelper.format("Error in the redistribution of memory between buffers.\n" +
                "Desired limit value: {0} Mb;\nMemMgr scope:\n{1}", new Object[]{memoryLimitBytes, this}));
      }
    }
    return actualCapacity;
  }

  /**
   * Rebalances buffer caches of the current scope and all its descendant scopes,
   * in accordance with memory limits of those scopes.
   */
  private void rebalance() {
    this.redistribute(ZERO);
  }

  /**
   * Distributes the byte share between all buffer caches in scope and
   * all its descendant scopes.
   *
   * @param byteLimitTentative Tentative limit value in megabytes.
   */
  private void redistribute(int byteLimitTentative) {
    // The limit is kept in a one-element array because the solver callback below reads it from an
    // anonymous class, which can only capture final locals. Passing zero as the tentative limit,
    // as rebalance does, means no limit from above, so the scope's own limit applies.
    final int[] scopeMemLimitMb = new int[]{multiplyBounded(this.memoryLimit, byteLimitTentative)};

    // With no positive limit, every buffer of this scope gets a zero capacity. The children are
    // still visited, because a child can have buffers and a limit of its own even when this scope
    // has no limit.
    if (scopeMemLimitMb[ZERO] <= 0) {
      // zerofill capacity
      this.applyLimit(0);
      // its children may still carry limits of their own
      Iterator<MemoryManager> cs = this.childScopes.liveValues().iterator();
      try {
        while (cs.hasNext())
          cs.next().redistribute(scopeMemLimitMb[ZERO]);
      } finally {
        if( TypeHelper.isInstance(cs, Disposable.class) )
          ((Disposable)cs).dispose();
      }
      return;
    }

    // The solver looks for one per-buffer byte share at which the summed shares of this scope and
    // its descendants meet the scope limit. megabytesToBytes(BLOCK_SIZE) is 65536 MB, which is
    // 68,719,476,736 bytes.
    long scopeMemLimitBytes = megabytesToBytes(scopeMemLimitMb[ZERO]);
    // find the common per-buffer byte share for the current scope
    // and all its descendants
    double dByteShare = BrentRootSolver.brentSolve(
        new BrentRootSolver.RealFunction() {
          @Override
          public double evaluate(double byteShare) {
            return MemoryManager.this.sumChildShares(byteShare, scopeMemLimitMb[ZERO]);
          }
        }, 10.0,
        megabytesToBytes(BLOCK_SIZE), scopeMemLimitBytes, 10.0);

    // If the solver returns NaN, that 64 GiB share is tried directly. It is accepted only if the
    // summed shares still fit within the limit; otherwise the scope tree is reported in the
    // exception message.
    if (DoubleUtil.isNaN(dByteShare)) {
      // special case that could not be solved
      dByteShare = megabytesToBytes(BLOCK_SIZE);
      if (this.sumChildShares(dByteShare, scopeMemLimitMb[ZERO]) > scopeMemLimitBytes) {
        throw new com.belvovio.viewer.internal.core.engine.graphics.internal.Exceptions.Exception(StringHelper.format("Error in the redistribution of memory.\n" +
            "Desired limit value: {0} Mb;\nMemMgr scope:\n{1}", new Object[]{scopeMemLimitMb[ZERO], this}));
      }
    }
    // The solved share is pushed down the tree. Entries whose referents were garbage collected are
    // purged only after the whole pass.
    this.redistributeLimit(TypeHelper.toLong(dByteShare));
    clearRegistries();
  }

  /**
   * Applies given capacity to own and processor buffers.
   *
   * @param byteShare Per-buffer byte share.
   */
  private void applyLimit(long byteShare) {
    // Own and processor buffers receive the same per-buffer share. Disposed buffers are skipped.
    for (BufferBase memoryCache : this.ownBuffers.liveValues()) {
      if (memoryCache != null && !memoryCache.getDisposed())
        memoryCache.resize(byteShare);
    }

    for (BufferBase bufferBase : this.processorBuffers.values()) {
      if (bufferBase != null && !bufferBase.getDisposed())
        bufferBase.resize(byteShare);
    }
  }

  /**
   * Removes garbage collected entries from registries.
   */
  private void clearRegistries() {
    // Drops entries whose buffers or child scopes were garbage collected since the last pass.
    this.ownBuffers.purgeCollected();
    this.childScopes.purgeCollected();
  }

  /**
   * Creates a swap value array backed by the temporary stream.
   *
   * @param _valueType   Array element type.
   * @param count        Array element count.
   * @param defaultValue Default value.
   * @param <T>          Array element type.
   * @return ValueBuffer&lt;T&gt;
   */
  private synchronized <T> ValueBuffer<T> createSwapValueArray(Class<T> _valueType, int count, T defaultValue) {
    verifyNotDisposed();
    if (backingStore == null)
      backingStore = new NamedSource(FontUtils.getTempPath(), true).createStream();

    Stream2 stream = backingStore.getBaseStream();
    long offset = stream.getLength();
    stream.setPosition(offset);
    return new ObjectBuffer<T>(_valueType, count, defaultValue, stream, offset, true);
  }

  /**
   * Creates a swap copy of a range of another value buffer.
   *
   * @param _valueType Array element type.
   * @param someBuffer The source buffer.
   * @param offset     The offset.
   * @param count      The count.
   * @param <T>        Array element type.
   * @return ValueBuffer&lt;T&gt;
   */
  private synchronized <T> ValueBuffer<T> createSwapCopy(Class<T> _valueType, ValueBuffer<T> someBuffer, int offset, int count) {
    verifyNotDisposed();
    if (backingStore == null)
      backingStore = new NamedSource(FontUtils.getTempPath(), true).createStream();

    Stream2 stream = backingStore.getBaseStream();
    long swapOffset = stream.getLength();
    stream.setPosition(swapOffset);
    return new ObjectBuffer<T>(_valueType, someBuffer, offset, count, stream, swapOffset);
  }

  /**
   * Notifies the limit changed.
   */
  private void notifyLimitChanged() {
    // notify listeners about the changes
    this.limitNotifier.execute(this, new CacheAwareAllocator(this.getEffectiveLimit()));
    // propagate to all descendant scopes
    Iterator<MemoryManager> cs = this.childScopes.liveValues().iterator();
    try {
      while (cs.hasNext())
        cs.next().notifyLimitChanged();
    } finally {
      if( TypeHelper.isInstance(cs, Disposable.class) )
        ((Disposable)cs).dispose();
    }
  }

  /**
   * Serves as a buffer factory for internals purposes.
   */
  private interface BufferFactory<T> {
    /**
     * Creates a new instance of the PixelBuffer.
     *
     * @return Created buffer instance.
     */
    PixelBuffer<T> create();
  }

  /**
   * Delivers notifications about memory limit changes to the registered listeners.
   */
  static class LimitListenerBroadcast extends AsyncAction<CacheAwareAllocator> {
    final List<WeakReference<AsyncAction<CacheAwareAllocator>>> listeners;

    /**
     * Initializes a new instance of the LimitListenerBroadcast class.
     *
     * @param listeners The limit listeners.
     */
    LimitListenerBroadcast(final List<WeakReference<AsyncAction<CacheAwareAllocator>>> listeners) {
      this.listeners = listeners;
    }

    /**
     * Invokes every listener that is still alive.
     *
     * @param caller              Calling object.
     * @param cacheAwareAllocator The cacheAwareAllocator.
     */
    @Override
    public void execute(Object caller, CacheAwareAllocator cacheAwareAllocator) {
      // The list is the same instance the manager adds to and removes from. Holding its lock
      // during delivery keeps the iteration from racing with those changes, but callbacks run
      // while the lock is held.
      synchronized(this.listeners) {
        for (WeakReference<AsyncAction<CacheAwareAllocator>> reference : this.listeners) {
          AsyncAction<CacheAwareAllocator> listener = reference.get();
          // Skips listeners that have already been garbage collected. Their references stay in the
          // list.
          if (listener != null)
            listener.execute(caller, cacheAwareAllocator);
        }
      }
    }
  }
}
