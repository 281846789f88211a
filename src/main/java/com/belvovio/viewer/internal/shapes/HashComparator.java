/*
 * Orders links by the hash of their href, smallest first, computing each hash on first use and
 * storing it back on the link. A computed hash that equals -1 is recomputed on every comparison.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Comparator;

class HashComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        ExternalLink a = (ExternalLink) obj1;
        ExternalLink b = (ExternalLink) obj2;

        int hash1 = a.hash;
        // -1 means the hash has not been computed yet; it is cached on first use
        if (hash1 == -1) {
            hash1 = NumberParser.hashOf(a.href);
            a.hash = hash1;
        }

        int hash2 = b.hash;
        if (hash2 == -1) {
            hash2 = NumberParser.hashOf(b.href);
            b.hash = hash2;
        }

        // Comparing instead of subtracting keeps the sign right for hashes far apart, where a
        // difference would overflow.
        if (hash1 > hash2) {
            return 1;
        } else if (hash2 > hash1) {
            return -1;
        }

        return 0;
    }
}
