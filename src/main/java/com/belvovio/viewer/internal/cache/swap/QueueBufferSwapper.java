/*
 * Evicts pages first-in, first-out: each load appends the page index to residentQueue and charges
 * block size plus access time to memoryUsed, while eviction takes the oldest index, saves that
 * page to the swap table, marks it dirty and drops its data. Loading makes room for one block
 * first, and a failed allocation evicts up to three pages and retries.
 */
package com.belvovio.viewer.internal.cache.swap;

import com.belvovio.viewer.internal.components.common.shared.support.config.ConversionOptions;
import com.belvovio.viewer.internal.c.a.cd.g.paged.Page2;
import com.belvovio.viewer.internal.core.common.drawing.system.util.GcThrottle;
import com.belvovio.viewer.internal.components.common.shared.support.utilities.MemoryGuard;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Swaps out resident buffers in the order they were loaded
 */
final public class QueueBufferSwapper extends BufferSwapper
{
	private ArrayBlockingQueue<Integer> residentQueue;
	private int evictCounter;

	/**
	 * Creates new instance of <c>QueueBufferSwapper</c> class and assigns its data members
	 * 
	 * @param elementType
	 *            The type of the array elements
	 * @param stream
	 *            The user-defined stream
	 * @param buffers
	 *            The list of initial data arrays
	 * @param elementCount
	 *            The number of the array elements
	 */
	public QueueBufferSwapper( Class elementType, ConversionOptions stream, Page2[] buffers, int elementCount )
	{
		super( elementType, stream, buffers, elementCount );
		// ArrayBlockingQueue rejects capacity 0, so an empty page array still gets a queue of one.
		residentQueue = new ArrayBlockingQueue<Integer>( Math.max( 1, buffers.length ) );
		evictCounter = 0;
	}

	@Override
	public void loadBuffer( Page2 buffer, int bufferIndex )
	{
		if( buffer.getValue() != null )
		{
			return;
		}

		// Example: limit 1000, used 900, block 128 with access time 0 gives 1028 > 1000, so the
		// oldest page is evicted; only one goes even if usage stays over.
		boolean shouldEvict = getMemoryUsed() + getBlockSize() + buffer.getAccessTime() > stream.getMaxLength();
		if( shouldEvict )
		{
			evictOne();
		}

		enqueueBuffer( buffer, bufferIndex );
	}

	@Override
	public void replaceBuffers( Page2[] buffers )
	{
		super.replaceBuffers( buffers );

		ArrayBlockingQueue<Integer> newQueue = new ArrayBlockingQueue<Integer>( Math.max( 1, buffers.length ) );
		int newBufferCount = buffers.length;
		// Keeps the resident indices that still exist in the new array, in their original order.
		while( residentQueue.size() > 0 )
		{
			int bufferIndex = residentQueue.poll().intValue();

			if( bufferIndex < newBufferCount )
			{
				try
				{
					newQueue.put( bufferIndex );
				}
				catch( InterruptedException e )
				{
					throw new InvalidOperationException2( e.getMessage(), e );
				}
			}
		}

		residentQueue = newQueue;
	}

	@Override
	protected void trimMemory( long maxLength )
	{
		while( getMemoryUsed() > maxLength )
		{
			// Stops once the queue is empty, even if usage is still above the limit.
			if( !evictOne() )
			{
				break;
			}
		}
	}

	private boolean evictOne()
	{
		if( residentQueue.size() == 0 )
		{
			return false;
		}

		int bufferIndex;
		try
		{
			bufferIndex = residentQueue.take().intValue();
		}
		catch( InterruptedException e )
		{
			throw new InvalidOperationException2( e.getMessage(), e );
		}

		Page2 buffer = getBuffers()[ bufferIndex ];
		synchronized( buffer )
		{
			// A page already emptied counts as an eviction but releases no memory.
			if( buffer.getValue() == null )
			{
				return true;
			}

			initSwapStorage();
			long release = getBlockSize() + buffer.getAccessTime();
			getSwapTable().savePage( bufferIndex, buffer );
			// Dirty records that the data now lives in the swap table, so the next load reads it
			// back.
			buffer.setDirty( true );
			buffer.setValue( null );
			setMemoryUsed( getMemoryUsed() - release );

			// Post-increment makes the collection request fire on every 31st eviction: counts 0 to
			// 29 pass, 30 triggers and resets.
			if( evictCounter++ >= 30 )
			{
				evictCounter = 0;
				if( !isLocked() )
				{
					GcThrottle.requestCollect();
				}
			}
		}

		return true;
	}

	private boolean evict( int count )
	{
		boolean result = false;
		while( count-- > 0 )
		{
			if( evictOne() )
			{
				result = true;
			}
		}

		return result;
	}

	private void enqueueBuffer( Page2 buffer, int bufferIndex )
	{
		try
		{
			MemoryGuard.ensureAvailable( ( getBlockSize() + ( int )buffer.getAccessTime() ) * 2, stream.getWidthPercent() );

			Object value = newBuffer();
			buffer.setValue( value );
			// A page swapped out earlier gets its contents restored into the fresh array.
			if( buffer.isDirty() )
			{
				getSwapTable().loadPage( bufferIndex, buffer );
			}

			residentQueue.put( bufferIndex );
			setMemoryUsed( getMemoryUsed() + ( getBlockSize() + buffer.getAccessTime() ) );
		}
		catch( OutOfMemoryError e )
		{
			// Free a few buffers and retry; give up if nothing could be freed
			if( !evict( 3 ) )
			{
				throw e;
			}

			enqueueBuffer( buffer, bufferIndex );
		}
		catch( InterruptedException e )
		{
			throw new InvalidOperationException2( e.getMessage(), e );
		}
	}
}
