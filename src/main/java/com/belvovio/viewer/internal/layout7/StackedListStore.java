/*
 * Keeps a fixed array of task buckets addressed by index and creates each bucket on first use.
 * addUnique refuses a task whose target class is already present in that bucket, and runAll runs a
 * bucket's tasks in the order they were added.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;

final class StackedListStore {
    /**
     * bucketCount is set by the static block before any instance exists, so every instance gets
     * four buckets and only indices 0 to 3 are valid.
     */
    private Object[] buckets =
            new Object[bucketCount];

    static {
        bucketCount = 4;
    }

    private static int bucketCount;

    final boolean addUnique(int index, ThrowingTask value) {
        ArrayList<ThrowingTask> bucket = getBucket(index);

        if (bucket == null) {
            bucket = new ArrayList<ThrowingTask>();
            buckets[index] = bucket;
        } else {
            for (ThrowingTask item : bucket) {
                // Target classes are compared by reference, so each bucket holds at most one task
                // per class.
                if (value.getTargetClass() == item.getTargetClass())
                    return false;
            }
        }

        ListUtil.add(bucket, value);
        return true;
    }

    final void runAll(int index)
            throws Exception {
        ArrayList<ThrowingTask> bucket = getBucket(index);

        // An index that was never filled has no bucket, and running it does nothing.
        if (bucket == null)
            return;

        for (ThrowingTask task : bucket)
            task.run();
    }

    private ArrayList<ThrowingTask> getBucket(int index) {
        return (ArrayList<ThrowingTask>) buckets[index];
    }
}
