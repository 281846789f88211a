/*
 * Builds the swapper for a paged cache: maps the requested element type through ElementTypeMapper,
 * then picks the implementation from the options' rotation value.
 */
package com.belvovio.viewer.internal.cache.swap;

import com.belvovio.viewer.internal.components.common.shared.support.config.CacheStrategy;
import com.belvovio.viewer.internal.components.common.shared.support.config.ConversionOptions;
import com.belvovio.viewer.internal.c.a.cd.g.paged.Page2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.common.system.runtime.ElementTypeMapper;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;

public final class BufferSwapperFactory
{
	public static BufferSwapper create( Class type, ConversionOptions stream, Page2[] buffers, int elementCount )
	{
		// Resolve the element type actually used for the stored buffers
		Class actualType = new ElementTypeMapper().map( type );

		switch( stream.getRotation() )
		{
			// Rotation 0 selects first-in, first-out eviction.
			case 0:
				return new QueueBufferSwapper( actualType, stream, buffers, elementCount );

			// Any other value is rejected, and the message names it as a CacheStrategy constant.
			default:
				throw new NotSupportedException2( Strings
					.format( "Specified swapping strategy type is not supported: {0}", new Object[]{ EnumUtil
						.toString( CacheStrategy.class, stream.getRotation() ) } ) );
		}
	}
}
