package com.belvovio.viewer.internal.engine.imaging.core.formats.ids;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 IdSource implementation backed by an int array, which is empty.
 */
public class ArrayIdSource implements IdSource
{
    private int[] ids = new int[]{};

    @Override
    public final IList2<Integer> getIds()
    {
        return SystemArray.asList(SystemArray.wrap(this.ids));
    }
}
