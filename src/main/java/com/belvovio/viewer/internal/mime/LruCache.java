/*
 * Size-limited key/value cache that evicts the least recently used key. A BoundedMap holds the
 * values, and an insertion-ordered LinkedHashSet tracks recency with the oldest key first. put and
 * get move a key to the end of the set, and eviction removes the first key. Every method that
 * changes or reads the cache locks on recentKeys, so the two structures change together.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.engine.api.mime.array.util.collections4.BoundedMap;

import java.util.Iterator;
import java.util.LinkedHashSet;

class LruCache<K, V> {
   private final BoundedMap<K, V> backingMap;
   private final LinkedHashSet<K> recentKeys = new LinkedHashSet();
   /**
    * Maximum number of entries, 10 when the no-argument constructor is used.
    */
   private int capacity;

   public LruCache() {
      this(10);
   }

   public LruCache(int anInt) {
      this.backingMap = new BoundedMap(anInt);
      this.capacity = anInt;
   }

   public final void put(K key, V object) {
      synchronized (this.recentKeys) {
         // Removing an existing key first makes a re-put count as most recent, and the freed slot
         // means no other entry is evicted for it.
         if (this.backingMap.removeItemByKey(key)) {
            this.recentKeys.remove(key);
         }

         this.evictIfFull();
         this.recentKeys.add(key);
         this.backingMap.set_Item(key, object);
      }
   }

   // Drops the least recently used key once the cache is full.
   private void evictIfFull() {
      // Example with capacity 2: put(a), put(b), get(a) leaves the order b, a, so a following
      // put(c) evicts b.
      if (this.backingMap.size() == this.capacity) {
         K objectToRemove = null;
         Iterator iterator = this.recentKeys.iterator();
         if (iterator != null && iterator.hasNext()) {
            objectToRemove = (K)iterator.next();
         }

         this.backingMap.removeItemByKey(objectToRemove);
         this.recentKeys.remove(objectToRemove);
      }
   }

   public final void remove(K key) {
      synchronized (this.recentKeys) {
         if (this.backingMap.removeItemByKey(key)) {
            this.recentKeys.remove(key);
         }
      }
   }

   public final V get(K key) {
      Object value;
      synchronized (this.recentKeys) {
         Object previous = null;
         Object[] holder = {null};
         boolean found = this.backingMap.tryGetValue(key, holder);
         value = holder[0];
         if (found) {
            // Removing and re-adding the key moves it to the end of the set, marking it most
            // recently used. A miss leaves the order unchanged.
            this.recentKeys.remove(key);
            this.recentKeys.add(key);
         }
      }

      return (V)value;
   }
}
