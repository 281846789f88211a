/*
 * Hands out int ids for objects held through weak references, so registering does not keep an
 * object alive. register stores an entry under a fresh id, get resolves an id and drops the entry
 * if its object was collected, and remove deletes one. All map access, including the periodic
 * sweep of dead entries, happens while holding one lock.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cache;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class WeakObjectRegistry {
  private static final HashMap<java.lang.Integer, WeakReference<Object>> objects = new HashMap<>();
  private static final Object lock = new Object();
  private static int ctr = 0;
  private static BigInteger totalCount = BigInteger.ZERO;
  private static long lastCleanup = 0;

  private static boolean isCleanupTime() {
    // A sweep runs only when more than 100 entries exist and over 100 ms have passed since the
    // last sweep.
    return objects.size() > 100 && System.currentTimeMillis() - lastCleanup > 100;
  }

  private static void cleanup() {
    final ArrayList<java.lang.Integer> toRemove = new ArrayList<>();
    for (Map.Entry<Integer, WeakReference<Object>> pair : objects.entrySet()) {
      Object target = pair.getValue().get();
      if (target == null) {
        toRemove.add(pair.getKey());
      }
    }
    for (java.lang.Integer key : toRemove) {
      objects.remove(key);
    }
    lastCleanup = System.currentTimeMillis();
  }

  private static Integer addEntry(final WeakReference<Object> entry) {
    synchronized (lock) {
      if (isCleanupTime()) {
        cleanup();
      }
      Integer key;
      do {
        key = nextKey();
      } while (objects.containsKey(key));
      objects.put(key, entry);
      // Counts every registration ever made; removals do not lower it.
      totalCount = totalCount.add(BigInteger.ONE);
      return key;
    }
  }

  /**
   * Ids start at 1 and, after Integer.MAX_VALUE, continue from 0.
   */
  private static int nextKey() {
    if (ctr == Integer.MAX_VALUE) { // if the current id reached the maximal value
      ctr = 0; // reset it
    } else {
      ctr++; // else just increase the counter
    }
    return ctr;
  }

  public static int register(final Object data) {
    if (data == null) {
      throw new ArgumentNullException2("data");
    }
    return addEntry(new WeakReference<Object>(data));
  }

  public static Object get(final int key) {
    synchronized (lock) {
      WeakReference<Object> weakReference = objects.get(key);
      if (weakReference == null) {
        return null;
      }
      Object target = weakReference.get();
      if (target == null) {
        objects.remove(key);
      }
      return target;
    }
  }

  public static void remove(final Integer key) {
    synchronized (lock) {
      objects.remove(key);
    }
  }
}
