/*
 * Collects written bytes in a growable in-memory buffer and hands them out once as a ByteSource.
 * The buffer and a getBytes operation are exposed through a name-based member protocol, with
 * unknown names passed to BaseProcessor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.streams5;

import java.io.ByteArrayOutputStream;
import com.belvovio.viewer.internal.core.engine.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.core.engine.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.core.engine.pd.internal.collections.ObjectList;

public class ByteStreamWriter extends com.belvovio.viewer.internal.core.engine.pd.internal.runtime.BaseProcessor {
    /**
     * Null after snapshot and after construction with EmptyOptions.
     */
    public ByteArrayOutputStream b;

    // Creates the object without allocating a buffer.
    public ByteStreamWriter(EmptyOptions options) {
    }

    /**
     * Normal construction gives an empty buffer through initialize.
     */
    public ByteStreamWriter() {
        initialize(this);
    }

    protected static void initialize(ByteStreamWriter i) {
        i.b = new ByteArrayOutputStream();
    }

    // Returns the written bytes and releases the buffer.
    public ByteSource snapshot() {
        // toByteArray returns a fresh array, so the ByteSource's length equals the number of bytes
        // written. Clearing b afterwards means a second snapshot, or any write through b, fails on
        // a null buffer until setMember stores a new one.
        byte[] bytes = b.toByteArray();
        ByteSource bst = new ByteSource(bytes.length, bytes);
        b = null;
        return bst;
    }

    @Override
    public Object setMember(String n, Object v, boolean i) {
        if (n != null) {
            switch (n) {
                case "b":
                    b = (ByteArrayOutputStream) v;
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
                case "getBytes":
                    return new MethodReference(this, "getBytes");
                default:
                    break;
            }
        }
        return super.getMember(n, c, l, i);
    }

    @Override
    public Object invokeMember(String n, Object[] a) {
        if (n != null) {
            switch (n) {
                case "getBytes":
                    // The arguments are ignored, and each call consumes the buffer through
                    // snapshot.
                    return snapshot();
                default:
                    break;
            }
        }
        return super.invokeMember(n, a);
    }

    @Override
    public void enumerateMembers(ObjectList<String> l) {
        // The single own member is listed before those of BaseProcessor.
        l.add("b");
        super.enumerateMembers(l);
    }
}
