/*
 * Base for readers that turn two byte arrays into a pair of integer-keyed slice maps. Subclasses
 * fill the maps and set the record size. Both public map accessors call the prepare hook first, so
 * a subclass can fill the maps on demand.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.engine.layout.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.core.engine.layout.system.collections.generic.OrderedDictionary;

abstract class TableReader {
    private int offset;
    private final byte[] dataA;
    private final byte[] dataB;
    private Dictionary3<Integer, ByteSlice2> primary;
    private final Dictionary3<Integer, ByteSlice2> secondary;
    private int size;
    private int flags;

    /**
     * Both arrays are required, and a null for either throws before any field is set.
     */
    protected TableReader(byte[] data, byte[] data2) {
        if (data == null) {
            throw new ArgumentNullException3(
                    StringDecoder.decode(new byte[] {}));
        }
        if (data2 == null) {
            throw new ArgumentNullException3(
                    StringDecoder.decode(new byte[] {}));
        }
        dataB = data2;
        dataA = data;
        // The primary map starts as an ordered dictionary. Subclasses may replace it entirely
        // through setPrimary.
        setPrimary(new OrderedDictionary<>());
        secondary = new Dictionary2<>();
    }

    /**
     * Does nothing here. It is the hook that runs before either map is returned.
     */
    protected void prepare() {
    }

    public final Dictionary3<Integer, ByteSlice2> primaryMap() {
        prepare();
        return primary;
    }

    protected final void setPrimary(Dictionary3<Integer, ByteSlice2> col) { this.primary = col; }

    protected final byte[] getDataB() {
        return dataB;
    }

    protected final int getOffset() {
        return offset;
    }

    protected final void setOffset(int offs) {
        offset = offs;
    }

    protected final byte[] getDataA() {
        return dataA;
    }

    public final Dictionary3<Integer, ByteSlice2> secondaryMap() {
        prepare();
        return secondary;
    }

    protected final int getSize() {
        return size;
    }

    protected final void setSize(int sz) {
        size = sz;
    }

    protected final int getFlags() {
        return flags;
    }

    protected final void setFlags(int flg) {
        flags = flg;
    }

}
