/*
 * Hands out int ids, keeping an id the first time it is asked for and replacing a repeated one
 * with a random id not yet issued. Every returned id is recorded in mUsedIds.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.core.engine.layout7.internal.RandomSource;

final class UniqueIdGenerator
{
    final int nextUniqueId(int id)
    {
        int result;
        // A duplicate makes add return false, and the random replacement is checked recursively
        // until a new id is found.
        if (mUsedIds.add(id))
        {
            result = id;
        } else
        {
            result = nextUniqueId(randomId());
        }

        return result;
    }

    static int randomId()
    {
        int result = Math.abs(RandomSource.next().hashCode());
        return result;
    }

    private NodeArrayList<Integer> mUsedIds = new NodeArrayList<>();
}
