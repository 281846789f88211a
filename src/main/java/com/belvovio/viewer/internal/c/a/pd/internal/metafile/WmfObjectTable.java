/*
 * Holds metafile objects by integer handle in one map, using one of two allocation schemes fixed
 * at construction. In limited mode the first twenty objects get generated high-bit handles that
 * removeObject ignores. Otherwise handles are slot indexes: adding null reserves one, and
 * findFreeSlot reuses slots that removeObject has set to null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException;

import java.util.HashMap;
import java.util.Map;

public class WmfObjectTable {
    private Map<Integer, MetafileObject> objects = new HashMap<Integer, MetafileObject>();
    private boolean limited;

    private int nextHandle;

    private static final int highBit = (int) 2147483648L;
    private static final int slotLimit = 19;

    WmfObjectTable(boolean limited) {
        this.limited = limited;
    }

    MetafileObject getObject(int handle) {
        return this.objects.get(handle);
    }

    // In limited mode the first handles carry the high bit and are never removed
    public void addObject(MetafileObject obj) {
        int handle;
        if (this.limited) {
            // Generated handles run 0|highBit, 1|highBit and so on while the size is 19 or less;
            // later objects keep their own handle. obj must be non-null here.
            if (this.objects.size() <= slotLimit) {
                handle = (this.nextHandle++) | highBit;
                obj.setHandle(handle);
            } else {
                handle = obj.getHandle();
            }
        } else {
            if (obj == null) {
                handle = this.nextHandle++;
            } else {
                handle = this.findFreeSlot();
            }
        }

        this.objects.put(handle, obj);
    }

    public void removeObject(int handle) {
        if (this.limited) {
            if ((handle & highBit) == highBit) {
                return;
            }
            this.objects.remove(handle);
        } else {
            this.objects.put(handle, null);
        }
    }

    /**
     * Keys must be contiguous from 0; returns the first slot holding null. For example, add(null),
     * add(null), then add(A) puts A in slot 0.
     */
    private int findFreeSlot() {
        for (int i = 0; i < this.objects.size(); i++) {
            if (!this.objects.containsKey(i)) {
                throw new InvalidOperationException("WMF Objects find slot error");
            }
            if (this.objects.get(i) == null) {
                return i;
            }
        }

        throw new InvalidOperationException("Object count is out of range.");
    }
}
