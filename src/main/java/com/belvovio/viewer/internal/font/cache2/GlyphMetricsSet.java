/*
 * Groups the GlyphMetrics2 faces of one family in a TreeMap ordered by a priority derived from
 * each key. Lookups match either an exact key or the best-ranked key whose bits are a subset of
 * the request.
 */
package com.belvovio.viewer.internal.font.cache2;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class GlyphMetricsSet {
    private final String familyName;
    private final Map<Integer, GlyphMetrics2> metricsByKey;
    private int flags;

    public GlyphMetricsSet(final String familyName) {
        this.familyName = familyName;
        // Keys are kept in descending priority order.
        this.metricsByKey = new TreeMap<Integer, GlyphMetrics2>(new Comparator() {
            @Override
            public int compare(Object key1, Object key2) {
                // The casts select the Integer overload; without them this call would resolve to
                // itself and recurse.
                return compare((Integer) key1, (Integer) key2);
            }

            public int compare(Integer key1, Integer key2) {
                return this.priority(key2).compareTo(this.priority(key1));
            }

            // A key with only one of the two low bits set has that bit swapped for the other.
            private Integer priority(Integer key) {
                if (key == 0) {
                    return 0;
                }
                if ((3 & key) == 3) {
                    return key;
                }
                if ((2 & key) == 2) {
                    return (key & ~2) | 0x1;
                }
                if ((1 & key) == 1) {
                    return (key & ~1) | 0x2;
                }
                return key;
            }
        });
    }

    public final int size() {
        return this.metricsByKey.size();
    }

    public final void add(GlyphMetrics2 data) {
        this.metricsByKey.put(data.getKey(), data);
        // Flags only accumulate; replacing a face under the same key leaves the earlier face's
        // bits set.
        this.flags |= data.getFlags();
    }

    public final GlyphMetrics2 find(int key, boolean strict) {
        GlyphMetrics2 result = this.metricsByKey.get(key);
        if (result != null) {
            return result;
        }
        if (!strict) {
            for (Map.Entry<Integer, GlyphMetrics2> pair : this.metricsByKey.entrySet()) {
                // Example: a request for 3 with faces under 1 and 2 returns the face under 1,
                // which comes first in priority order. A face under 0 matches any non-strict
                // request.
                if ((key | pair.getKey()) == key) {
                    return pair.getValue();
                }
            }
        }
        return null;
    }

    public int getFlags() {
        return this.flags;
    }
}
