/*
 * Reads bytes in sequence from a window of a ByteSource's array, holding the next index in pos and
 * the bytes still available in len, and exposes its fields and two method names through a
 * name-based member protocol. initialize checks the window and keeps the source's array itself
 * rather than a copy. readUnsignedByte and read then advance pos and shrink len by the same
 * amount. The accessor overrides map the names b, pos, len and totlen onto the fields and pass
 * every other name to SubjectBlock.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.streams5;

import com.belvovio.viewer.internal.core.engine.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.core.engine.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.core.engine.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.core.engine.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.core.engine.pd.internal.errors.ExceptionWrapper;

public class ByteArrayReader extends SubjectBlock {
    /**
     * Same array object as the ByteSource given to initialize, so a change made through either one
     * shows through both.
     */
    public byte[] b;
    public int pos;
    public int len;
    /**
     * Window length as set by initialize; reads leave it unchanged, so totlen - len is the number
     * of bytes consumed.
     */
    public int totlen;

    // Creates the object without reading from a source.
    public ByteArrayReader(EmptyOptions options) {
        // Passes the shared EMPTY value, not the argument, and leaves the fields at their
        // defaults, so b stays null until initialize or setMember sets it.
        super(EmptyOptions.EMPTY);
    }

    public ByteArrayReader(ByteSource bst, Object idx, Object len) {
        initialize(this, bst, idx, len);
    }

    protected static void initialize(ByteArrayReader i, ByteSource bst, Object idx, Object len) {
        // A null idx starts at 0 and a null len takes the rest of the source: for a 10-byte source
        // with idx 4 and no len, len becomes 6, giving pos 4, len 6 and totlen 6.
        if (ValueConverter.isEqual(idx, null)) idx = 0;
        if (ValueConverter.isEqual(len, null)) len = bst.length - ValueConverter.toInt(idx);
        // The window must lie inside the source: idx 4 with len 7 on 10 bytes ends at 11, so
        // outOfRange is thrown before any field is assigned.
        if (ValueConverter.toInt(idx) >= 0 && ValueConverter.toInt(len) >= 0 && ValueConverter.toInt(idx) + ValueConverter.toInt(len) <= bst.length) {
            i.b = bst.data;
            i.pos = ValueConverter.toInt(idx);
            i.len = ValueConverter.toInt(len);
            i.totlen = ValueConverter.toInt(len);
        } else {
            throw (RuntimeException) ExceptionWrapper.wrap(ActiveBlock.outOfRange);
        }
    }

    @Override
    public int readUnsignedByte() {
        // An empty window throws a wrapped DefaultBlock rather than returning a marker value; the
        // mask turns the signed byte -1 into 255.
        if (len == 0) throw (RuntimeException) ExceptionWrapper.wrap(new DefaultBlock());
        len--;
        return ((int) (b[pos++] & 0xFF));
    }

    @Override
    public int read(ByteSource bst, int offset, int size) {
        // This bounds check applies to the destination ByteSource, not to this reader's window.
        if (offset >= 0 && size >= 0 && offset + size <= bst.length) {
            // Requests longer than the window are cut down: with len 3, a request for 10 copies 3
            // bytes and returns 3. A result of 0, including a request for 0 bytes, throws
            // DefaultBlock.
            if (size > len) size = len;
            if (size == 0) throw (RuntimeException) ExceptionWrapper.wrap(new DefaultBlock());
            System.arraycopy(b, pos, bst.data, offset, size);
            pos += size;
            len -= size;
            return size;
        } else {
            throw (RuntimeException) ExceptionWrapper.wrap(ActiveBlock.outOfRange);
        }
    }

    @Override
    public double setNumericProperty(String n, double v, boolean i) {
        if (n != null) {
            switch (n) {
                case "pos":
                    pos = ((int) v);
                    return v;
                case "len":
                    len = ((int) v);
                    return v;
                case "totlen":
                    totlen = ((int) v);
                    return v;
                default:
                    break;
            }
        }
        return super.setNumericProperty(n, v, i);
    }

    @Override
    public Object setMember(String n, Object v, boolean i) {
        if (n != null) {
            switch (n) {
                case "b":
                    // The cast throws ClassCastException for any value that is not a byte array.
                    b = (byte[]) v;
                    return v;
                case "pos":
                    pos = ValueConverter.toInt(v);
                    return v;
                case "len":
                    len = ValueConverter.toInt(v);
                    return v;
                case "totlen":
                    totlen = ValueConverter.toInt(v);
                    return v;
                default:
                    break;
            }
        }
        return super.setMember(n, v, i);
    }

    @Override
    public Object getMember(String n, boolean c, boolean l, boolean i) {
        if (n != null) {
            switch (n) {
                case "b":
                    return b;
                case "pos":
                    return pos;
                case "len":
                    return len;
                case "totlen":
                    return totlen;
                // The two reader method names resolve to MethodReference objects bound to this
                // reader.
                case "readBytes":
                    return new MethodReference(this, "readBytes");
                case "readByte":
                    return new MethodReference(this, "readByte");
                default:
                    break;
            }
        }
        return super.getMember(n, c, l, i);
    }

    @Override
    public double getNumericProperty(String n, boolean c, boolean l) {
        if (n != null) {
            switch (n) {
                case "pos":
                    return ((double) pos);
                case "len":
                    return ((double) len);
                case "totlen":
                    return ((double) totlen);
                default:
                    break;
            }
        }
        return super.getNumericProperty(n, c, l);
    }

    @Override
    public void enumerateMembers(ObjectList<String> l) {
        // This class's own member names are listed before those of SubjectBlock.
        l.add("totlen");
        l.add("len");
        l.add("pos");
        l.add("b");
        super.enumerateMembers(l);
    }
}
