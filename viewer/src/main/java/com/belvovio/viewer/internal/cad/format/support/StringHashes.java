/*
 * XORs each character into a fixed seed, so null returns the seed and anagrams such as "ab" and
 * "ba" collide.
 */
package com.belvovio.viewer.internal.cad.format.support;

final class StringHashes {

    static int hashString(String key) {
        int hash = 358071610;

        if (key != null) {
            for (int i = 0; i < key.length(); i++) {
                hash ^= key.charAt(i);
            }
        }

        return hash;
    }
}
