/*
 * Builds the swapping cache for an element type. It maps the type through TypeMapper, then returns
 * a QueueSwappingCache when options.getPadding() is 0, and otherwise throws NotSupportedException
 * naming that value through the EvictionPolicy enum names.
 */
package com.belvovio.viewer.internal.shaded.core.ps.internal.swapping;

import com.belvovio.viewer.internal.shaded.core.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.chunked.Chunk;
import com.belvovio.viewer.internal.c.a.ps.internal.options.EvictionPolicy;
import com.belvovio.viewer.internal.c.a.ps.internal.options.RenderOptions;
import com.belvovio.viewer.internal.shaded.core.ps.internal.runtime.TypeMapper;
import com.belvovio.viewer.internal.shaded.core.ps.system.EnumNames;

public final class SwappingCacheFactory {
    private SwappingCacheFactory() {
    }

    public static SwappingBufferCache create(Class<?> elementType, RenderOptions options, Chunk[] buffers, int itemsPerBuffer) {
        elementType = new TypeMapper().map(elementType);
        // Zero is the only accepted value; any other value reaches the exception below.
        if (options.getPadding() == 0) {
            return new QueueSwappingCache(elementType, options, buffers, itemsPerBuffer);
        }
        throw new NotSupportedException(StringFormatter.format("Specified swapping strategy type is not supported: {0}",
                new Object[]{EnumNames.toString(EvictionPolicy.class, options.getPadding())}));
    }
}
