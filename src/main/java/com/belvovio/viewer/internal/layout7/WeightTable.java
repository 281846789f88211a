/*
 * Groups elements into six type buckets and records a weight per element, plus a running total of
 * every weight added. Per-bucket sums are computed on demand from the stored weights.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IndexMap;

import java.util.ArrayList;

final class WeightTable
{
    private ArrayList<Argument>[] buckets;

    private IndexMap<Argument> weights;

    private int total;

    WeightTable()
    {
        super();
        this.buckets = new ArrayList[6];
        this.weights = new IndexMap<Argument>();
        this.total = 0;
    }

    final void add(final Argument el, final int type, final int weight)
    {
        // The type must be 1 through 6, since it selects an array slot at type - 1. A bucket list
        // is created the first time its type is used.
        if (this.buckets[type - 1] == null)
        {
            this.buckets[type - 1] = new ArrayList<Argument>();
        }
        this.buckets[type - 1].add(el);
        this.weights.set(el, weight);
        // The total grows on every call, so adding the same element twice counts both weights
        // here.
        this.total += weight;
    }

    final int getWeight(final Argument el)
    {
        return this.weights.containsKey(el) ? this.weights.get(el) : 0;
    }

    final ArrayList<Argument> getBucket(final int bit)
    {
        // Returns null, not an empty list, for a type that was never added.
        if (this.buckets[bit - 1] != null)
        {
            return this.buckets[bit - 1];
        }
        return null;
    }

    final int sumBucket(final int bit)
    {
        final ArrayList<Argument> bucket = this.getBucket(bit);
        if (bucket == null)
        {
            return 0;
        }
        int sum = 0;
        for (final Argument item : bucket)
        {
            // Example: a bucket holding elements weighted 3 and 4 sums to 7. An element without a
            // stored weight adds 0.
            sum += this.getWeight(item);
        }
        return sum;
    }

    final int getTotal()
    {
        return this.total;
    }
}
