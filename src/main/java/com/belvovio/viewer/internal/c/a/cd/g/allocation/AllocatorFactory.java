/*
 * Maps an AllocationType number to an ArrayFactory: 0 gives RetryingAllocator, 1
 * CheckedArrayFactory, 2 UncheckedArrayFactory and 3 BoundedAllocator. createAllocator builds a
 * new instance on every call. getAllocator returns one instance per type, created when the class
 * loads and shared by all its callers. Any other number raises NotSupportedException2.
 */
package com.belvovio.viewer.internal.c.a.cd.g.allocation;

import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Factory for creating memory allocators for given allocation type.
 */
public final class AllocatorFactory {
    /**
     * These four static instances back getAllocator and are not reassigned in this class, so every
     * caller of getAllocator for a given type receives the same object.
     */
    private static RetryingAllocator standardAllocator = new RetryingAllocator();
    private static CheckedArrayFactory exactAllocator = new CheckedArrayFactory();

    private static UncheckedArrayFactory exactMaxAllocator = new UncheckedArrayFactory();

    private static BoundedAllocator smallObjectAllocator = new BoundedAllocator();

    public static ArrayFactory createAllocator(int allocationType) {
        switch (allocationType) {
            case 0: // Standard
                return new RetryingAllocator();
            case 1: // Exact
                return new CheckedArrayFactory();
            case 2: // ExactMaxAllowed
                return new UncheckedArrayFactory();
            case 3: // SmallObject
                return new BoundedAllocator();
            default:
                // The message names the value through the AllocationType registration, so the text
                // depends on what EnumBase.toString gives for an unregistered number.
                throw new NotSupportedException2(Strings.concat(new String[]{"Allocation type ",
                        AllocationType.toString(AllocationType.class, allocationType),
                        " is not supported."}));
        }
    }

    public static ArrayFactory getAllocator(int allocationType) {
        switch (allocationType) {
            case 0: // Standard
                return standardAllocator;
            case 1: // Exact
                return exactAllocator;
            case 2: // ExactMaxAllowed
                return exactMaxAllocator;
            case 3: // SmallObject
                return smallObjectAllocator;
            default:
                throw new NotSupportedException2(Strings.concat(new String[]{"Allocation type ",
                        AllocationType.toString(AllocationType.class, allocationType),
                        " is not supported."}));
        }
    }
}
