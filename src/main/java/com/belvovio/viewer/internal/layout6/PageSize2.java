/*
 * Builds one cell for each SettingBase entry that has saved state. Each key is looked up in
 * stateMap and misses are skipped; each hit goes with the entry's value to loadObject, whose
 * result is appended to the context's node in enumeration order.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;

import java.util.Iterator;

@SuppressWarnings("Java8MapForEach")
final class PageSize2 extends ChunkProcessor
{
    public PageSize2(Context context)
    {
        super(context);
    }

    @Override
    protected void processRecords(LayoutContext2 context, IndexedStore<ByteSlice2> stateMap)
    {
        Iterator<KeyValuePair2<Integer, Integer>> iterator = SettingBase.getInstance().getEnumerator();
        // The try opens right after the enumerator is obtained, so it is released even if lookup,
        // loading or adding throws.
        try
        {
            while (iterator.hasNext())
            {
                KeyValuePair2<Integer, Integer> pair = iterator.next();
                ByteSlice2 state = new ByteSlice2();

                ByteSlice2[] output = {state};
                // The found slice comes back through output[0], while the boolean returned by
                // copyInto alone decides whether the entry is used.
                boolean notFound = !stateMap.copyInto(pair.getKey(), output);
                state = output[0];
                if (notFound)
                {
                    continue;
                }

                Cell element = loadObject(pair.getValue(),
                        state.copy(),
                        stateMap);
                context.getNode().add(element);
            }
        }
        finally
        {
            // release the enumerator when it holds resources
            if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class))
            {
                ((CloseableIterator) iterator).dispose();
            }
        }
    }
}
