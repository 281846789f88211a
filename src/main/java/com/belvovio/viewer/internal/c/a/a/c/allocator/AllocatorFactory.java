/*
 * Returns an allocator for a numeric allocation type; each of the four handled values maps to one
 * instance created once in a static field, so all callers asking for the same type share the same
 * object.
 */
package com.belvovio.viewer.internal.c.a.a.c.allocator;

import com.belvovio.viewer.internal.imaging.engine.core.common.misc.EnumFormatter;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;

public class AllocatorFactory {

    /**
     * Serves type 0 (Standard); being static, it is built when the factory class is initialized
     * and shared from then on.
     */
    private static ChunkedAllocator heapAllocator = new ChunkedAllocator();
    private static NoLimitAllocator unboundedAllocator = new NoLimitAllocator();
    private static ThrowingAllocator throwingAllocator = new ThrowingAllocator();
    private static DefaultAllocator smallObjectAllocator = new DefaultAllocator();

    public static Allocator getAllocator(int allocationType) {
        // Values as registered in AllocationType.
        switch (allocationType) {
            case 0:
                return heapAllocator;
            case 1:
                return unboundedAllocator;
            case 2:
                return throwingAllocator;
            case 3:
                return smallObjectAllocator;
            default:
                // Any other number, such as 4 or -1, raises NotSupportedException2, whose message
                // shows the value as formatted by EnumFormatter for AllocationType.
                throw new NotSupportedException2(StringUtils.concat(new String[]{"Allocation type ", EnumFormatter.getName(AllocationType.class, allocationType), " is not supported."}));
        }
    }
}
