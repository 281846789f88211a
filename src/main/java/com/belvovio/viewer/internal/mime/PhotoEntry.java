/*
 * Holds one typed entry, in binary or text form, read from a cookie, and rebuilds a cookie from
 * it. The cookie constructor keeps the domain as a fallback label, maps split cookie values onto
 * sixteen type codes from 0 to 15, and records the version as kind. Version 0 stores the payload
 * as bytes and any other version stores text. toNode reverses this and names the type through
 * BinaryWriter when that code is registered there.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.shaded.email.mime.platform.types.TypeHelper;
import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.array.EnumNames;
import com.belvovio.viewer.internal.shaded.email.mime.system.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.shaded.email.mime.system.collections.generic.GenericDictionary;
import com.belvovio.viewer.internal.shaded.email.mime.system.exceptions.ArgumentNullException;

public final class PhotoEntry {
    /**
     * -1 means no split value matched. The codes in codeMap cover 0 to 15, the same range
     * BinaryWriter registers, so any matched type is written by name in toNode.
     */
    private int type = -1;
    private byte[] data;
    /**
     * Copied from the cookie's version; 0 selects the byte form both when reading and when
     * writing.
     */
    private int kind;
    private String text;
    private String label;
    // upper-case type names mapped to their values
    private GenericDictionary<String, Integer> codeMap = new BoundedMap<String, Integer>();

    public PhotoEntry() {
        codeMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(14));
        codeMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(3));
        codeMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(1));
        codeMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(6));
        codeMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(0));
        codeMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(11));
        codeMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(4));
        codeMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(12));
        codeMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(13));
        codeMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(10));
        codeMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(7));
        codeMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(5));
        codeMap.addItem("", Integer.valueOf(9));
        codeMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(15));
        codeMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(8));
        codeMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(2));
    }

    /**
     * Initializes a new instance of the PhotoEntry class.
     *
     * @param cookie The cookie
     */
    PhotoEntry(Cookie cookie) {
        // this() must run first so that codeMap holds its sixteen names before applyNames.
        this();
        if (cookie == null)
            throw new ArgumentNullException(StringDecoder2.decode(new byte[]{}));
        this.label = cookie.getDomain();
        applyNames(cookie);
        this.kind = cookie.getVersion();
        // Only one payload field is filled: version 0 stores encodeToBytes in data and leaves text
        // null, and any other version stores the value text and leaves data null.
        if (cookie.getVersion() == 0) {
            this.data = cookie.encodeToBytes();
        } else {
            this.text = cookie.getValueText();
        }
    }

    private void applyNames(Cookie cookie) {
        Iterable<String> values = CookieParser.splitCookieValues(cookie);
        if (values != null) {
            for (String value : values) {
                // Matching is exact after upper-casing, and the last recognized value sets type.
                if (!StringHelper.isNullOrEmpty(value))
                    if (codeMap.containsKey(StringHelper.toUpper(value)))
                        this.type = codeMap.get_Item(StringHelper.toUpper(value)).intValue();
            }
        }
    }

    public final int getType() {
        return type;
    }

    public final void setType(int value) {
        type = value;
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    public final int getKind() {
        return kind;
    }

    public final void setKind(int value) {
        kind = value;
    }

    final Cookie toNode(String prefix) {
        Cookie node = new Cookie();
        // The caller's prefix becomes the new cookie's name, so the same entry can be written
        // under whatever name the caller picks.
        node.setName(prefix);
        // An unmatched type of -1 is not registered in BinaryWriter, so the domain falls back to
        // the label read from the original cookie.
        node.setDomain((EnumDefinitions.isDefined(TypeHelper.typeOf(BinaryWriter.class), type))
                ? EnumNames.toString(BinaryWriter.class, type) : label);
        node.setVersion(kind);
        // Kind 0 marks the node with format 1 and fills it from data through decodeFromBytes; any
        // other kind writes text as the value text.
        if (kind == 0) {
            node.setFormat(1);
            node.decodeFromBytes(data);
        } else {
            node.setValueText(text);
        }

        return node;
    }

}
