/*
 * Returns one stored String instance per distinct text, so equal names yield the same object.
 * Strings and char ranges are hashed with the same mixing steps and kept in a power-of-two array
 * of chained buckets. add returns the stored instance or inserts a new one, while get only looks
 * up. The table doubles once the entry count reaches the mask.
 */
package com.belvovio.viewer.internal.core.ported.net.system.xml;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnvironmentInfo;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.core.ported.net.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.IndexOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.NullReferenceException2;

/**
 * Atomized string table.
 */
public class License2 extends Comparison {
    /**
     * The full hash is kept so lookups skip string comparison on a mismatch and resize can
     * rebucket without rehashing.
     */
    private static class Entry {
        public String value;
        public int hash;
        public Entry next;

        public Entry(String value, int hash, Entry next) {
            this.value = value;
            this.hash = hash;
            this.next = next;
        }
    }

    private int count;
    private Entry[] buckets;
    /**
     * Always of the form 2^n - 1, so hashCode & mask picks a bucket: hash 100 & 31 = 4.
     */
    private int mask = 31;
    private int hashSeed;

    public License2() {
        buckets = new Entry[mask + 1];
        hashSeed = EnvironmentInfo.getZero();
    }


    @Override
    public String add(String key) {
        if (key == null)
            throw new ArgumentNullException2("key");

        int length = key.length();
        if (length == 0)
            return StringUtils.EMPTY;

        // This formula must stay identical in both add methods and in get, or equal text would
        // land in different buckets and lookups would miss.
        int hashCode = length + this.hashSeed;
        for (int i = 0; i < key.length(); i++)
            hashCode += (hashCode << 7) ^ key.charAt(i);
        // Folds high bits into the low bits that the mask keeps.
        hashCode -= hashCode >> 17;
        hashCode -= hashCode >> 11;
        hashCode -= hashCode >> 5;

        for (Entry e = this.buckets[hashCode & mask]; e != null; e = e.next) {
            if (e.hash == hashCode && StringUtils.equals(e.value, key))
                return e.value;
        }
        return this.addEntry(key, hashCode);
    }


    @Override
    public String add(char[] key, int index, int Len) {
        if (Len == 0)
            return StringUtils.EMPTY;

        if (Len < 0) {
            throw new ArgumentOutOfRangeException2("The Len is negative");
        } else if (key == null) {
            throw new NullReferenceException2("The key is null");
        } else if (0 <= index && index < key.length && index + Len <= key.length) {
            if (Len == 0)
                return StringUtils.EMPTY;

            int hashCode = Len + this.hashSeed;
            hashCode += (hashCode << 7) ^ key[index];
            for (int i = index + 1, end = index + Len; i < end; ++i) {
                hashCode += (hashCode << 7) ^ key[i];
            }
            hashCode -= hashCode >> 17;
            hashCode -= hashCode >> 11;
            hashCode -= hashCode >> 5;

            for (Entry e = this.buckets[hashCode & mask]; e != null; e = e.next) {
                if (e.hash == hashCode && License2.matchesRange(e.value, key, index, Len))
                    return e.value;
            }
            // Only a miss allocates a String; a hit returns the stored instance without copying
            // the range.
            return this.addEntry(StringUtils.newString(key, index, Len), hashCode);
        } else {
            throw new IndexOutOfRangeException2("The Index is out of range.");
        }
    }


    @Override
    public String get(String key) {
        if (key == null)
            throw new ArgumentNullException2("value");

        if (key.length() == 0)
            return StringUtils.EMPTY;

        int hashCode = key.length() + this.hashSeed;
        for (int i = 0; i < key.length(); i++)
            hashCode += (hashCode << 7) ^ key.charAt(i);

        hashCode -= hashCode >> 17;
        hashCode -= hashCode >> 11;
        hashCode -= hashCode >> 5;

        for (Entry e = this.buckets[hashCode & mask]; e != null; e = e.next) {
            if (e.hash == hashCode && StringUtils.equals(e.value, key))
                return e.value;
        }
        // Unlike add, a miss returns null and leaves the table unchanged.
        return null;
    }


    private String addEntry(String key, int hashCode) {
        int num = hashCode & mask;
        Entry entry = new Entry(key, hashCode, this.buckets[num]);
        this.buckets[num] = entry;
        // The check runs before the increment: with mask 31, inserting the 32nd entry finds count
        // 31 and grows the table to 64 buckets.
        if (this.count++ == mask) {
            resize();
        }
        return entry.value;
    }


    private void resize() {
        int newMask = mask * 2 + 1;
        Entry[] oldBuckets = this.buckets;
        Entry[] newBuckets = new Entry[newMask + 1];

        Entry e;
        Entry next;
        for (int i = 0; i < oldBuckets.length; i++) {
            for (e = oldBuckets[i]; e != null; e = next) {
                // Each entry goes to hash & newMask using the stored hash; relinking at the head
                // reverses chain order, which lookups do not depend on.
                int num = e.hash & newMask;
                next = e.next;
                e.next = newBuckets[num];
                newBuckets[num] = e;
            }
        }
        this.buckets = newBuckets;
        mask = newMask;
    }


    private static boolean matchesRange(String value, char[] str, int index, int Len) {
        // Checking length first keeps the loop from reading more than Len characters from index.
        if (value.length() != Len) {
            return false;
        } else {
            for (int i = 0; i < value.length(); ++i) {
                if (value.charAt(i) != str[index + i]) {
                    return false;
                }
            }
            return true;
        }
    }
}
