/*
 * Caches built Pattern2 objects for shaders whose type is 2, keyed by a hash derived from the
 * shader. Every lookup builds a fresh ShadingKey, which computes its hash once from the shader's
 * name, a digest of its bytes, scale, matrix, count and colours. Key equality compares only that
 * stored hash. add rejects other shader types and duplicate keys, and get returns null on a miss.
 * containsKey and get throw UnsupportedOperationException for unsupported types because both go
 * through toKey.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading2;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.IShader;
import com.belvovio.viewer.internal.foundation.drawing.RenderedContent;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.HashProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.HashHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Shading cache
 *
 */
public class ShadingCache {

    /**
     * Each entry also keeps its key, so an entry can be compared to a key or to another entry.
     */
    final Map<CacheKey, CacheEntry> entries = new HashMap<CacheKey, CacheEntry>();

    /**
     * Check if is supported.
     *
     * @param shader The shader.
     * @return True if supported.
     */
    public static boolean isSupported(IShader shader) {
        // Only type 2 can be keyed; toKey and add enforce the same rule.
        if (2 == shader.getType()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks whether the specified shading is cached.
     *
     * @param shading The shading.
     * @return True if exists.
     * @throws UnsupportedOperationException if input value isn't supported.
     */
    public boolean containsKey(IShader shading) {
        // Builds a new key, so each call hashes the shader's bytes again.
        return this.entries.containsKey(toKey(shading));
    }

    /**
     * Adds the specified key.
     *
     * @param key   The key.
     * @param value The value.
     * @throws UnsupportedOperationException
     *          if input value isn't supported.
     */
    public void add(IShader key, Pattern2 value) {
        // Ensure we support the shading type
	if (2 != key.getType()) {
            // Checked here as well as in toKey, so the message reports the rejected type before
            // any hashing.
            throw new UnsupportedOperationException(StringHelper.format("{0} is not supported for caching.",
                    new Object[] { Integer.valueOf(key.getType()) }));
        }

        CacheKey cacheKey = toKey(key);
        // A second add for an equal key fails instead of replacing the cached pattern.
        if (this.entries.containsKey(cacheKey)) {
            throw new ArgumentException("An element with the same key already exists.");
        }

        // Add it to the cache
        this.entries.put(cacheKey, new CacheEntry(cacheKey, value));
    }

    /**
     * Gets the value.
     *
     * @param shader The shader.
     * @return The value.
     */
    public Pattern2 get(IShader shader) {
        CacheKey key = toKey(shader);
        if (this.entries.containsKey(key)) {
            return this.entries.get(key).getValue();
        } else {
            // A miss gives null rather than an exception.
            return null;
        }
    }

    /**
     * Casts a type 2 shader to RenderedContent to build its key; any other type throws.
     */
    private static CacheKey toKey(IShader shader) {
        // Select the key method based on what's supported
        if (2 == shader.getType()) {
            return new ShadingKey((RenderedContent) shader);
        } else {
            throw new UnsupportedOperationException(StringHelper.format("{0} is not supported for caching.",
                    new Object[] { Integer.valueOf(shader.getType()) }));
        }
    }

    /**
     * equals casts the argument and lets each subclass decide a match in matches.
     */
    private abstract static class CacheKey {

        @Override
        public boolean equals(Object obj) {
            return matches(TypeHelper.cast(obj, CacheKey.class));
        }

        protected abstract boolean matches(CacheKey o);
    }

    private static class ShadingKey extends CacheKey {

	private RenderedContent function;

        /**
         * Computed once in the constructor; both hashCode and matches use only this value.
         */
        private int hash;

        public ShadingKey(RenderedContent function) {
            this.function = function;
            int functionHash = function.getName().hashCode();

            int shaderHash = 137;
            byte[] shader1 = HashProvider.getInstance().computeHash(function.getBytes());
	    for (int i = 0, shaderLength = shader1.length; i < shaderLength; i++) {
                // Folds each digest byte as hash = 13 × hash XOR byte, with int overflow wrapping;
                // the first step with byte 5 gives 13 × 137 = 1781, and 1781 XOR 5 = 1776.
                shaderHash = (13 * shaderHash) ^ ByteHelper.toInt32(shader1[i]);
            }
            int scaleHash = HashHelper.getHashCode(function.getScale());
            int outputHash = function.getMatrix().hashCode();
            int captureHash = function.getCount();
            // No colours give -1, while an empty colour list gives 137, so the two cases hash
            // differently.
            int materialHash = -1;
            if (function.getColors() != null) {
                materialHash = 137;
                for (DrColor material : function.getColors()) {
                    materialHash = (13 * materialHash) ^ material.hashCode();
                }
            }

            // Combine them
	    this.hash = 137;
            // Folds each part in the same way, starting from 137, so the order of the parts
            // changes the result.
            this.hash = (13 * this.hash) ^ functionHash;
            this.hash = (13 * this.hash) ^ shaderHash;
            this.hash = (13 * this.hash) ^ scaleHash;
            this.hash = (13 * this.hash) ^ outputHash;
            this.hash = (13 * this.hash) ^ captureHash;
            this.hash = (13 * this.hash) ^ materialHash;
        }

        @Override
        public int hashCode() {
            return this.hash;
        }

        @Override
        protected boolean matches(CacheKey other) {
            ShadingKey otherShading = TypeHelper.cast(other, ShadingKey.class);

            if (ObjectHelper.referenceEquals(null, otherShading)) {
                return false;
            } else {
                // Keys match when their stored hashes are equal; the shader fields themselves are
                // not compared again.
                return Int32Helper.areEqual(this.hash, otherShading.hash);
            }
        }
    }

    /**
     * Pairs a key with its pattern; it shares the key's hash code and equals either that key or an
     * entry with an equal key.
     */
    private static class CacheEntry {
       private CacheKey key;
       private Pattern2 value;

       public CacheEntry(CacheKey key, Pattern2 value) {
           this.key = key;
           this.value = value;
       }

       public Pattern2 getValue() {
           return value;
       }

       public CacheKey getKey() {
           return key;
       }

        @Override
        public int hashCode() {
            // Matches the key's hash, so an entry and its key land in the same hash bucket.
            return key.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            CacheKey objKey = TypeHelper.cast(obj, CacheKey.class);
            // A key argument is compared directly with this entry's key.
            if (!ObjectHelper.referenceEquals(null, objKey)) {
               return getKey().equals(objKey);
            }

            CacheEntry objValue = TypeHelper.cast(obj, CacheEntry.class);
            if (!ObjectHelper.referenceEquals(null, objValue)) {
                // Another entry is compared through its key.
                return getKey().equals(objValue.getKey());
            }

            return false;
        }
    }
}
