/*
 * Assigns byte handles 0 to 63 to objects and keeps a map in each direction, so a reused handle
 * can find and drop its previous owner. New keys take handles in order; once 64 are held, each new
 * key takes slot nextHandle % 64 and evicts its owner, so the 65th key gets handle 0 and the 66th
 * handle 1. getHandle returns 0 for an unknown key, the same as a real handle 0, so callers check
 * contains first.
 */
package com.belvovio.viewer.internal.metafile6;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;

public class HandleCache {
    /**
     * Counts every assignment and keeps rising after the slots fill, so the modulo walks them in
     * turn.
     */
    private int nextHandle = 0;
    private Object syncLock = new Object();
    private Dictionary2<Object, Byte> objectToHandle = new Dictionary2<>(64);
    private Dictionary2<Byte, Object> handleToObject = new Dictionary2<>(64);

    public final boolean contains(Object key) {
        return this.objectToHandle.containsKey(key);
    }

    public final byte getHandle(Object key) {
        if (this.contains(key)) {
            return this.objectToHandle.get_Item(key).byteValue();
        } else
            return 0;
    }

    public final byte getOrAddHandle(Object key) {
        synchronized (syncLock) {
        if (!this.contains(key)) {
            if (objectToHandle.size() < 64) {
                synchronized (syncLock) {
                    objectToHandle.addItem(key, (byte) nextHandle);
                    handleToObject.addItem((Byte) (byte) nextHandle, key);
                    nextHandle++;
                }
            } else {
                // All 64 handles are taken: reuse the slot in round-robin order and evict its previous owner.
                synchronized (syncLock) {
                    byte freeHandle = (byte) (nextHandle % 64);
                    Object oldKey = handleToObject.get_Item(freeHandle);
                    objectToHandle.removeItemByKey(oldKey);
                    handleToObject.removeItemByKey((Byte) freeHandle);
                    objectToHandle.addItem(key, freeHandle);
                    handleToObject.addItem((Byte) freeHandle, key);
                    nextHandle++;
                }
            }
        }
        return getHandle(key);
        }
    }
}
