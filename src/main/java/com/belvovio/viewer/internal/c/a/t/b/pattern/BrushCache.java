/*
 * Caches pattern brushes so that an operand seen again reuses the brush built for it, and only
 * operands whose brush type is 2 can be cached. Each call builds a fresh key from the operand with
 * keyOf. The key's hash is computed once from the brush's colour space, a digest of its data, its
 * factor, transform, opacity and stops. store, containsKey and find all go through that key, so an
 * unsupported operand makes each of them throw UnsupportedOperationException.
 */
package com.belvovio.viewer.internal.c.a.t.b.pattern;

import com.belvovio.viewer.internal.lib.engine.pdf.common.ArgumentException2;
import com.belvovio.viewer.internal.digest3.HashProvider;
import com.belvovio.viewer.internal.lib.engine.pdf.core.painting.GradientBrush;
import com.belvovio.viewer.internal.paint4.Operand;
import com.belvovio.viewer.internal.paint4.OperandFlags;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ByteHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.lib.engine.pdf.core.system.StringHelper;

import java.util.HashMap;
import java.util.Map;

public class BrushCache {
    /**
     * Keyed by CacheKey, whose hashCode and equals decide cache hits; each entry keeps its key as
     * well as the brush.
     */
    final Map<CacheKey, CacheEntry> entries = new HashMap<CacheKey, CacheEntry>();

    /**
     * This is the same brush-type test that keyOf and store use, so callers can check an operand
     * before touching the cache.
     */
    public static boolean isSupported(Operand operand) {
        if (2 == operand.getBrushType()) {
            return true;
        }

        return false;
    }

    public boolean containsKey(Operand operand) {
        return entries.containsKey(keyOf(operand));
    }

    /**
     * A second store for an equal key is rejected rather than replacing the first, so callers
     * should check containsKey first. The type check runs before keyOf, so this method raises its
     * own exception.
     */
    public void store(Operand operand, PatternBrush brush) {
        if (2 != operand.getBrushType()) {
            throw new UnsupportedOperationException(StringHelper.format("{0} is not supported for caching.",
                    new Object[]{operand.getBrushType()}));
        }

        CacheKey key = keyOf(operand);

        if (entries.containsKey(key)) {
            throw new ArgumentException2("An element with the same key already exists.");
        }

        entries.put(key, new CacheEntry(key, brush));
    }

    /**
     * Returns null when nothing was stored for an equal key.
     */
    public PatternBrush find(Operand operand) {
        CacheKey key = keyOf(operand);
        if (entries.containsKey(key)) {
            return entries.get(key).getBrush();
        } else {
            return null;
        }
    }

    /**
     * The cast to GradientBrush relies on brush type 2 operands being GradientBrush instances;
     * every other type throws.
     */
    private static CacheKey keyOf(Operand operand) {
        if (2 == operand.getBrushType()) {
            return new BrushKey((GradientBrush) operand);
        }

        throw new UnsupportedOperationException(StringHelper.format("{0} is not supported for caching.",
                new Object[]{operand.getBrushType()}));
    }

    private static abstract class CacheKey {
        protected abstract boolean matches(CacheKey other);

        @Override
        public boolean equals(Object obj) {
            // Any object is coerced to CacheKey and the subclass decides; BrushKey.matches treats
            // a null coercion result as no match.
            return matches(TypeHelper.coerce(obj, CacheKey.class));
        }
    }

    private static class BrushKey extends CacheKey {
        private GradientBrush matrixBrush;

        private int hash;

        /**
         * All parts of the hash are computed here, once; later changes to the brush do not change
         * this key's stored hash.
         */
        public BrushKey(GradientBrush brush) {
            this.matrixBrush = brush;

            int colorSpaceHash = brush.getColorSpace().hashCode();

            // the image data is hashed through its digest bytes
            int dataHash = 137;
            byte[] hashBytes = HashProvider.getInstance().computeHash(brush.getData());
            int length = hashBytes.length;
            for (int i = 0; i < length; i++) {
                // This mixes by multiplying and then xoring, since * binds tighter than ^.
                // Starting from 137, a first digest byte of 5 gives 13 * 137 = 1781, then 1781 ^ 5
                // = 1776.
                dataHash = 13 * dataHash ^ ByteHelper.toUnsigned(hashBytes[i]);
            }
            int floatHash = SingleUtils.hashOf(brush.getFactor());

            int transformHash = brush.getTransform().hashCode();

            int opacity = brush.getOpacity();

            int stopsHash;
            if (brush.getStops() != null) {
                stopsHash = 137;
                for (OperandFlags stop : brush.getStops()) {
                    stopsHash = 13 * stopsHash ^ stop.hashCode();
                }
            } else {
                // A null stops list hashes to -1, so it folds in differently from an empty list,
                // which keeps 137.
                stopsHash = -1;
            }

            // The six part hashes are folded in this fixed order with the same 137 seed and
            // multiplier 13.
            hash = 137;
            hash = 13 * hash ^ colorSpaceHash;
            hash = 13 * hash ^ dataHash;
            hash = 13 * hash ^ floatHash;
            hash = 13 * hash ^ transformHash;
            hash = 13 * hash ^ opacity;
            hash = 13 * hash ^ stopsHash;
        }

        @Override
        public int hashCode() {
            return hash;
        }

        @Override
        protected boolean matches(CacheKey other) {
            BrushKey key = TypeHelper.coerce(other, BrushKey.class);
            if (ObjectUtils.referenceEquals(null, key)) return false;

            // Equality is decided from the two stored hashes alone; the brushes themselves are not
            // compared.
            return IntFormatter.groupTable(hash, key.hash);
        }
    }

    private static class CacheEntry {
        private CacheKey key;
        private PatternBrush brush;

        public CacheEntry(CacheKey key, PatternBrush brush) {
            this.key = key;
            this.brush = brush;
        }

        public PatternBrush getBrush() {
            return brush;
        }

        public CacheKey getKey() {
            return key;
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            CacheKey otherKey = TypeHelper.coerce(obj, CacheKey.class);
            if (!ObjectUtils.referenceEquals(null, otherKey)) {
                return getKey().equals(otherKey);
            }

            CacheEntry otherEntry = TypeHelper.coerce(obj, CacheEntry.class);
            if (!ObjectUtils.referenceEquals(null, otherEntry)) {
                return getKey().equals(otherEntry.getKey());
            }

            return false;
        }
    }
}
