/*
 * Holds a byte array together with a type string and exposes them to the DOM under the name Blob.
 * Size is the array length, and slice copies a byte range into a new blob. A third constructor
 * reads the type from an options dictionary through DictionaryHelper.
 */
package com.belvovio.viewer.internal.html.io;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMConstructorAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

@DOMObjectAttribute
@DOMNameAttribute(name = "Blob")
public class Blob2 extends DOMObject implements IBlob {
    private byte[] bytes;

    public byte[] getBytes() {
        return bytes;
    }

    private void setBytes(byte[] value) {
        bytes = value;
    }

    @Override
    public long getSize() {
        // The size is the byte array's length as a long, so an empty blob reports 0.
        return TypeHelper.castToLong(getBytes().length, 9);
    }

    private String type;

    @Override
    public String getType() {
        return type;
    }

    private void setType(String value) {
        type = value;
    }

    @DOMConstructorAttribute
    public Blob2() {
        // This is the DOM constructor for a Blob built with no arguments: no bytes and an empty
        // type.
        this(new byte[0], StringHelper.EMPTY);
    }

    public Blob2(byte[] buffer, String type) {
        // The array reference is stored as given, so getBytes returns that same array and later
        // changes the caller makes to it show in the blob.
        setBytes(buffer);
        setType(type);
    }

    public Blob2(byte[] buffer, Dictionary3<String, Object> options) {
        // The type comes from the "type" entry only when that entry holds a String; otherwise
        // DictionaryHelper supplies the default.
        this(buffer, DictionaryHelper.getTypedValue(String.class, options, "type"));
    }

    @Override
    public IBlob slice(long start, long end, String type) {
        // Copies bytes from start up to but not including end; for example, start 2 and end 5 give
        // a three-byte blob holding source indices 2, 3 and 4.
        long length = end - start;
        byte[] blobBytes = new byte[(int) length];
        ArrayUtil.copy(ArrayUtil.wrap(getBytes()), start, ArrayUtil.wrap(blobBytes), 0L, length);
        return new Blob2(blobBytes, type);
    }
}
