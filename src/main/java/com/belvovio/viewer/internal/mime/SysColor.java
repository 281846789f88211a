/*
 * Reads a cookie into a type code, chosen from eight upper-case names mapped to 0 through 7,
 * together with the cookie's domain as label, its version as kind, and either its bytes or its
 * value text. It follows the same parsing path as PhotoEntry's cookie constructor.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.shaded.email.mime.system.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.shaded.email.mime.system.collections.generic.GenericDictionary;
import com.belvovio.viewer.internal.shaded.email.mime.system.exceptions.ArgumentNullException;

public final class SysColor {
    /**
     * Stays -1 when no split value matches a name in codeMap.
     */
    private int type = -1;
    private byte[] data;
    private int kind;
    private String text;
    private String label;
    // upper-case type names mapped to their values
    private GenericDictionary<String, Integer> codeMap = new BoundedMap<String, Integer>();

    /**
     * Fills the name table and nothing else, so every other field keeps its default.
     */
    public SysColor() {
        codeMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(0));
        codeMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(7));
        codeMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(1));
        codeMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(2));
        codeMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(6));
        codeMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(4));
        codeMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(5));
        codeMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(3));
    }

    /**
     * Initializes a new instance of the SysColor class.
     *
     * @param cookie The cookie
     */
    SysColor(Cookie cookie) {
        // this() must run before applyNames so that codeMap holds its eight names.
        this();
        if (cookie == null)
            throw new ArgumentNullException(StringDecoder2.decode(new byte[]{}));
        // kind is read before applyNames here, but the two steps write different fields, so the
        // order does not change the result.
        this.kind = cookie.getVersion();
        this.label = cookie.getDomain();
        applyNames(cookie);
        // Version 0 keeps the payload as bytes from encodeToBytes and leaves text null; any other
        // version keeps the value text and leaves data null.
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
                // Matching is exact after upper-casing, with no substring fallback like BitFlags
                // has, and the last recognized value sets type.
                if (!StringHelper.isNullOrEmpty(value))
                    if (codeMap.containsKey(StringHelper.toUpper(value)))
                        this.type = codeMap.get_Item(StringHelper.toUpper(value)).intValue();
            }
        }
    }

}
