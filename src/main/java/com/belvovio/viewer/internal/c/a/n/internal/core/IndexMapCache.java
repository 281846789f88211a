/*
 * Wraps a ColorTable so that get results are kept after the first lookup, while size, toArray,
 * isEmpty and indexOf go straight to the wrapped table. The constructor picks one cache strategy
 * from the table size, and each strategy calls source.get only on a miss and then stores the
 * value. Cached values are never refreshed, so changes to the wrapped table after a lookup are not
 * seen through get.
 */
package com.belvovio.viewer.internal.c.a.n.internal.core;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;

import java.util.HashMap;
import java.util.Map;

public final class IndexMapCache implements ColorTable
{
    private final CacheBase cache;
    private final ColorTable source;

    public IndexMapCache(ColorTable source)
    {
        // Sizes up to 256 use a hash map, up to 65536 a short table, anything larger an int table.
        if (source.size() <= 0x100)
        {
            this.cache = new HashMapCache(source);
        }
        else if (source.size() <= 0x10000)
        {
            this.cache = new ShortTableCache(source);
        }
        else
        {
            this.cache = new IntTableCache(source);
        }
        this.source = source;
    }

    @Override
    public int size()
    {
        return source.size();
    }

    @Override
    public int[] toArray()
    {
        return source.toArray();
    }

    @Override
    public boolean isEmpty()
    {
        return source.isEmpty();
    }

    @Override
    public int get(int index)
    {
        return cache.lookup(index);
    }

    @Override
    public int indexOf(int value)
    {
        return source.indexOf(value);
    }

    private static abstract class CacheBase
    {
        protected final ColorTable source;

        protected CacheBase(ColorTable source)
        {
            this.source = source;
        }

        public abstract int lookup(int index);
    }

    private static class HashMapCache extends CacheBase
    {
        /**
         * Grows by one boxed entry for each distinct index looked up.
         */
        private final Map<Integer, Integer> map = new HashMap<Integer, Integer>();

        public HashMapCache(ColorTable source)
        {
            super(source);
        }

        @Override
        @SuppressWarnings("ConstantConditions")
        public int lookup(int index)
        {
            Integer cachedValue;
            // An absent key is the only miss signal, so each index reaches the source once.
            if ((cachedValue = map.get(index)) == null)
            {
                map.put(index, (cachedValue = source.get(index)));
            }
            return cachedValue;
        }
    }

    private static class IntTableCache extends CacheBase
    {
        /**
         * Both arrays have 0x1000000 slots, so this cache takes about 64 MB of values plus 16 MB
         * of flags as soon as it is built.
         */
        private final int[] values = new int[0x1000000];
        private final byte[] computed = new byte[0x1000000];

        public IntTableCache(ColorTable source)
        {
            super(source);
        }

        @Override
        public int lookup(int index)
        {
            // The key keeps only the low 24 bits of the index, which is what bounds the table
            // size.
            int key = index & 0x00FFFFFF;
            int value;
            if (TypeCast.castFromByte(computed[key], 6) > 0)
            {
                value = values[key];
            }
            else
            {
                value = source.get(index);
                // The flag is set only after the value has been fetched, marking the slot as
                // filled for later calls.
                computed[key] = 1;
                values[key] = value;
            }
            return value;
        }
    }

    private static class ShortTableCache extends CacheBase
    {
        /**
         * Values take 32 MB and flags 16 MB at construction.
         */
        private final short[] values = new short[0x1000000];
        private final byte[] computed = new byte[0x1000000];

        public ShortTableCache(ColorTable source)
        {
            super(source);
        }

        @Override
        public int lookup(int index)
        {
            int key = index & 0x00FFFFFF;
            short value;
            if (TypeCast.castFromByte(computed[key], 6) > 0)
            {
                value = values[key];
            }
            else
            {
                // The value is stored as a short and read back as an unsigned 16-bit index.
                value = TypeCast.castToShort(Integer.valueOf(source.get(index)), 9);
                computed[key] = 1;
                values[key] = value;
            }
            // A stored short of -1, for example, comes back as 65535.
            return value & 0xffff;
        }
    }

}
