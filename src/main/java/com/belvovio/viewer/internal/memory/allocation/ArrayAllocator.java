/*
 * Maps the AdaptiveResampler codes to allocators: STANDARD to ContextFactory, EXACT to
 * AntiDiagonalPaintContext, EXACT_MAX_ALLOWED to BasicAllocator and SMALL_OBJECT to
 * CacheAwareAllocator. create builds a new allocator on each call, while shared returns one static
 * instance per code.
 */
package com.belvovio.viewer.internal.memory.allocation;

import com.belvovio.viewer.internal.imaging.core.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public final class ArrayAllocator {

    /**
     * Built once when the class loads and handed out by shared, so every caller of shared receives
     * the same object for a given code.
     */
    private static ContextFactory contextFactory = new ContextFactory();
    private static AntiDiagonalPaintContext antiDiagonal = new AntiDiagonalPaintContext();
    private static BasicAllocator basic = new BasicAllocator();
    private static CacheAwareAllocator cacheAware = new CacheAwareAllocator();

    public static ANSI_ENCODING create(int allocationType) {
        switch (allocationType) {
            case AdaptiveResampler.STANDARD:
                return new ContextFactory();
            case AdaptiveResampler.EXACT:
                return new AntiDiagonalPaintContext();
            case AdaptiveResampler.EXACT_MAX_ALLOWED:
                return new BasicAllocator();
            case AdaptiveResampler.SMALL_OBJECT:
                return new CacheAwareAllocator();
            default:
                // Any other code fails, and the message carries the name from
                // AdaptiveResampler.toString for that code.
                throw new NotSupportedException(StringFormatter.concat(new String[]{"Allocation type ", AdaptiveResampler.toString(AdaptiveResampler.class, allocationType), " is not supported."}));
        }
    }

    public static ANSI_ENCODING shared(int allocationType) {
        switch (allocationType) {
            case AdaptiveResampler.STANDARD:
                return contextFactory;
            case AdaptiveResampler.EXACT:
                return antiDiagonal;
            case AdaptiveResampler.EXACT_MAX_ALLOWED:
                return basic;
            case AdaptiveResampler.SMALL_OBJECT:
                return cacheAware;
            default:
                throw new NotSupportedException(StringFormatter.concat(new String[]{"Allocation type ", AdaptiveResampler.toString(AdaptiveResampler.class, allocationType), " is not supported."}));
        }
    }
}
