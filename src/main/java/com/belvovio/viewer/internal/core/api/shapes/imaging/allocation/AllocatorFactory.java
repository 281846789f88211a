/*
 * Returns the Allocator for an allocation-type code from four instances created once when the
 * class loads, so every call with the same code gets the same shared object.
 */
package com.belvovio.viewer.internal.core.api.shapes.imaging.allocation;

import com.belvovio.viewer.internal.core.api.shapes.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class AllocatorFactory {
    private static ProbingAllocator standardAllocator = new ProbingAllocator();
    private static NotSupportedAllocator exactAllocator = new NotSupportedAllocator();
    private static ThrowingAllocator exactMaxAllocator = new ThrowingAllocator();
    private static LimitedAllocator smallObjectAllocator = new LimitedAllocator();

    public static Allocator create(int type) {
        // values of AllocationType
        switch (type) {
            // Code 0 probes real memory; codes 1 and 2 give allocators whose canAllocate throws;
            // code 3 checks a width-based limit.
            case 0:
                return standardAllocator;
            case 1:
                return exactAllocator;
            case 2:
                return exactMaxAllocator;
            case 3:
                return smallObjectAllocator;
            // Any other code throws, naming the type via EnumConverter.
            default:
                throw new FontFormatException2(StringUtil.concat(
                        "Allocation type ", EnumConverter.getName(AllocationType.class, type), " is not supported."));
        }
    }
}
