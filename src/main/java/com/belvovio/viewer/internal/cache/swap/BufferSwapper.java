/*
 * Holds the page array of a paged cache and the amount charged to its resident pages, and spills
 * pages to a swap store created on first use. The memory limit is the options' max length, and
 * setPosition changes it, trimming usage first when it drops. Subclasses decide when pages load
 * and which leave: they allocate blocks with newBuffer, call initSwapStorage before using the swap
 * table, and adjust memoryUsed themselves.
 */
package com.belvovio.viewer.internal.cache.swap;

import com.belvovio.viewer.internal.c.a.cd.g.arrays2.ArrayFactories;
import com.belvovio.viewer.internal.components.common.shared.support.config.ConversionOptions;
import com.belvovio.viewer.internal.c.a.cd.g.paged.Page2;
import com.belvovio.viewer.internal.core.engine.common.system.storage.ArrayPager;
import com.belvovio.viewer.internal.core.engine.common.system.storage.MappedFile;
import com.belvovio.viewer.internal.core.engine.common.system.storage.PageStore;
import com.belvovio.viewer.internal.core.engine.common.system.reflection2.Disposable;
import com.belvovio.viewer.internal.components.common.shared.support.utilities.TypeSizes;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.NullReferenceException2;

public abstract class BufferSwapper implements Disposable
{
	protected final ConversionOptions stream;
	private final int elementCount;
	private final Object lock;
	private Class<?> elementType;
	private int elementSize;
	private MappedFile swapStorage;
	private boolean initialized;
	private ArrayFactories.ArrayFactory arrayFactory;
	private Object tag;
	private boolean locked;
	private volatile Page2[] buffers;
	private PageStore swapTable;
	/**
	 * Running total charged to resident pages; subclasses add and subtract it, and replaceBuffers
	 * subtracts for dropped pages.
	 */
	private long memoryUsed;

	protected BufferSwapper( Class<?> elementType, ConversionOptions stream, Page2[] buffers, int elementCount )
	{
		if( buffers == null )
		{
			throw new ArgumentNullException2( "buffers", "buffers array is null." );
		}

		this.elementType = elementType;
		elementSize = TypeSizes.sizeOf( this.elementType );
		this.stream = stream;
		this.buffers = buffers;
		this.elementCount = elementCount;
		lock = new Object();
		initialized = false;
		memoryUsed = 0;

		arrayFactory = ArrayFactories.forType( elementType );
	}

	public final Object getTag()
	{
		return tag;
	}

	public final void setTag( Object value )
	{
		tag = value;
	}

	public final long getStreamLength()
	{
		return stream.getMaxLength();
	}

	public final void setPosition( long value )
	{
		// Setting the current limit again does nothing.
		if( value == getStreamLength() )
		{
			return;
		}

		// Only a positive limit below both the current limit and current usage triggers trimming,
		// done before the new limit is stored: limit 1000, used 800, setPosition(500) calls
		// trimMemory(500), while setPosition(0) skips trimming.
		if( value > 0 && value < getStreamLength() && value < memoryUsed )
		{
			trimMemory( value );
		}

		stream.setMaxLength( value );
	}

	public final boolean isLocked()
	{
		return locked;
	}

	public final void setLocked( boolean value )
	{
		locked = value;
	}

	protected final int getBlockSize()
	{
		return elementCount * elementSize;
	}

	protected final Page2[] getBuffers()
	{
		return buffers;
	}

	protected final PageStore getSwapTable()
	{
		return swapTable;
	}

	protected final long getMemoryUsed()
	{
		return memoryUsed;
	}

	protected final void setMemoryUsed( long value )
	{
		memoryUsed = value;
	}

	/**
	 * Gets the buffer page located in desired block
	 * 
	 * @param bufferIndex
	 *            The buffer index
	 * @return The buffer page
	 */
	public final Page2 getBuffer( int bufferIndex )
	{
		checkBufferIndex( bufferIndex );

		return buffers[ bufferIndex ];
	}

	/**
	 * Loads the data array to desired buffer
	 * 
	 * @param buffer
	 *            The buffer element
	 * @param bufferIndex
	 *            The buffer index
	 */
	public abstract void loadBuffer( Page2 buffer, int bufferIndex );

	/**
	 * Loads buffer page with given index if it is dirty and holds no data.
	 * 
	 * @param buffer The page.
	 * @param bufferIndex Buffer index in page list.
	 */
	public final void loadBufferIfNeeded( Page2 buffer, int bufferIndex )
	{
		// Only a page marked dirty and holding no data is reloaded; a clean empty page stays
		// empty.
		if( buffer.isDirty() && buffer.getValue() == null )
		{
			loadBuffer( buffer, bufferIndex );
		}
	}

	/**
	 * Creates new instance of data array
	 * 
	 * @return The instance
	 */
	public final Object newBuffer()
	{
		// Each call allocates a fresh array of elementCount elements from the factory for the
		// element type, passing the tag along.
		return arrayFactory.create( elementCount, tag );
	}

	/**
	 * Replaces current buffers with given ones.
	 * 
	 * @param buffers Buffers to use.
	 */
	public void replaceBuffers( Page2[] buffers )
	{
		if( buffers == null )
		{
			throw new ArgumentException2( "buffers", "buffers array is null." );
		}

		Page2[] oldBuffers = getBuffers();
		// Shrinking drops the trailing pages, so the memory charged to those still holding data is
		// subtracted: block size plus access time for dirty pages, block size alone for clean
		// ones.
		if( oldBuffers.length > buffers.length )
		{
			long memoryToRelease = 0l;
			for( int n = buffers.length; n < oldBuffers.length; n++ )
			{
				Page2 buffer = oldBuffers[ n ];
				if( buffer.getValue() != null )
				{
					if( buffer.isDirty() )
					{
						memoryToRelease += getBlockSize() + buffer.getAccessTime();
					}
					else
					{
						memoryToRelease += getBlockSize() + 0;
					}
				}
			}

			memoryUsed -= memoryToRelease;
		}

		this.buffers = buffers;
		if( swapTable != null )
		{
			// The swap table is resized to one block per page; the long cast makes the
			// multiplication happen in long arithmetic.
			swapTable.reset( getBlockSize() * ( long )buffers.length );
		}
	}

	@Override
	public final void dispose()
	{
		MappedFile toDispose;
		// Taking the file out under the lock lets only one caller dispose it; later calls see
		// null.
		synchronized( this )
		{
			toDispose = swapStorage;
			swapStorage = null;
		}

		if( toDispose != null )
		{
			toDispose.dispose();
		}

		// The swap table is released only when its implementation is disposable.
		if( swapTable instanceof Disposable )
		{
			( ( Disposable )swapTable ).dispose();
			swapTable = null;
		}
	}

	protected final void checkBufferIndex( int bufferIndex )
	{
		checkBuffersNotNull();
		if( bufferIndex >= 0 && bufferIndex < getBuffers().length )
		{
			return;
		}

		throw new ArgumentOutOfRangeException2( "bufferIndex", "bufferIndex is out of range." );
	}

	protected final void checkBuffersNotNull()
	{
		if( getBuffers() == null )
		{
			throw new NullReferenceException2( "buffers array is null." );
		}
	}

	protected final void initSwapStorage()
	{
		// Cheap check outside the lock; inside it, a non-null swap table means another thread
		// already finished setup.
		if( initialized )
		{
			return;
		}

		synchronized( lock )
		{
			if( swapTable != null )
			{
				return;
			}

			ArrayPager storage = new ArrayPager(
				elementType,
				stream,
				getBlockSize(),
				buffers.length
				);

			swapTable = storage.getStore();
			swapStorage = storage.getFile();
			initialized = true;
		}
	}

	/**
	 * Called by setPosition with the new, lower limit before that limit is stored.
	 */
	protected abstract void trimMemory( long maxLength );
}
