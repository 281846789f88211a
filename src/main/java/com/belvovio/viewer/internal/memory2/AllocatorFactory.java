/*
 * Maps an AllocationType code to an Allocator: Standard to RetryingAllocator, Exact to
 * DirectAllocator, ExactMaxAllowed to SimpleAllocator and SmallObject to TiledAllocator.
 * createAllocator builds a fresh instance on each call, while getSharedAllocator returns one
 * instance per type held in static fields. Any other code throws NotSupportedException with the
 * type's name in the message.
 */
package com.belvovio.viewer.internal.memory2;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public final class AllocatorFactory {
    private AllocatorFactory() {
    }

    /**
     * These shared instances are returned by getSharedAllocator; they are built once at class load
     * and reused by every caller.
     */
    private static final RetryingAllocator retryingAllocator = new RetryingAllocator();
    private static final DirectAllocator directAllocator = new DirectAllocator();
    private static final SimpleAllocator simpleAllocator = new SimpleAllocator();
    private static final TiledAllocator tiledAllocator = new TiledAllocator();

    public static Allocator createAllocator(int type) {
        switch (type) {
            case AllocationType.STANDARD:
                return new RetryingAllocator();
            case AllocationType.EXACT:
                return new DirectAllocator();
            case AllocationType.EXACT_MAX_ALLOWED:
                return new SimpleAllocator();
            case AllocationType.SMALL_OBJECT:
                return new TiledAllocator();
            default:
                throw new NotSupportedException(StringHelper.concat(new String[]{"Allocation type ", AllocationType.toString(AllocationType.class, type), " is not supported."}));
        }
    }

    /**
     * The case mapping here must match createAllocator so that shared and fresh allocators behave
     * alike for the same code.
     */
    public static Allocator getSharedAllocator(int type) {
        switch (type) {
            case AllocationType.STANDARD:
                return retryingAllocator;
            case AllocationType.EXACT:
                return directAllocator;
            case AllocationType.EXACT_MAX_ALLOWED:
                return simpleAllocator;
            case AllocationType.SMALL_OBJECT:
                return tiledAllocator;
            default:
                throw new NotSupportedException(StringHelper.concat(new String[]{"Allocation type ", AllocationType.toString(AllocationType.class, type), " is not supported."}));
        }
    }
}
