package com.belvovio.viewer.internal.components.common.shared.support.utilities;

public final class MemoryGuard {

    public static void ensureAvailable(long currentSize, int memoryRequired) {
        // memoryRequired is in megabytes and is added to currentSize in bytes. For example, 0 and
        // 100 give 104857600.
        long requiredBytes = currentSize + ((long)memoryRequired) * 1024 * 1024;
        // Totals of zero or less skip the check.
        if (requiredBytes <= 0) {
            return;
        }

        Runtime runtime = Runtime.getRuntime();
        // allow at most two thirds of the memory still obtainable by the heap
        if (requiredBytes > (runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory()) / 3 * 2) {
            throw new OutOfMemoryError("Not enough memory! We need: " + requiredBytes);
        }
    }
}
