/*
 * Turns a cookie into a name plus an integer bit mask. The constructor seeds a table of eighteen
 * flag names, each mapped to a distinct power of two from 1 to 131072. It keeps the cookie's value
 * text as the name, then ORs in the bit of every split cookie value that matches a name. Callers
 * read the result through getName and getFlags, and Serializer is a list of these objects.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.shaded.email.mime.system.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.shaded.email.mime.system.collections.generic.GenericDictionary;
import com.belvovio.viewer.internal.shaded.email.mime.system.exceptions.ArgumentNullException;

/**
 * Represents Bit Flags
 */
public final class BitFlags {
    private String name;
    /**
     * Changed only with |=, so it starts at 0 and applyNames never clears a bit once it is set.
     */
    private int flags;
    // upper-case flag names mapped to their bit values
    private GenericDictionary<String, Integer> flagMap = new BoundedMap<String, Integer>();

    /**
     * Fills the name table and nothing else, so flags stays 0 and name stays null until the cookie
     * constructor runs.
     */
    public BitFlags() {

        flagMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(1));
        flagMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(2));
        flagMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(4));
        flagMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(8));
        flagMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(16));
        flagMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(8192));
        flagMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(32));
        flagMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(64));
        flagMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(128));
        flagMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(256));
        flagMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(512));
        flagMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(1024));
        flagMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(2048));
        flagMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(4096));
        flagMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(16384));
        flagMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(32768));
        flagMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(65536));
        flagMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(131072));
    }

    /**
     * Initializes a new instance of the BitFlags class.
     *
     * @param cookie The cookie
     */
    BitFlags(Cookie cookie) {
        // this() must run first so that flagMap is populated before applyNames looks values up in
        // it.
        this();
        if (cookie == null)
            throw new ArgumentNullException(StringDecoder2.decode(new byte[]{}));
        setName(cookie.getValueText());
        applyNames(cookie);
    }

    private void applyNames(Cookie cookie) {
        Iterable<String> values = CookieParser.splitCookieValues(cookie);
        // A null result from splitCookieValues leaves flags at 0.
        if (values != null) {
            for (String value : values) {
                // Null or empty entries are skipped before upper-casing, so they never add a bit.
                if (!StringHelper.isNullOrEmpty(value)) {
                    String v = StringHelper.toUpper(value);
                    // An exact upper-cased match adds only that entry's bit. Otherwise every table
                    // key contained in the value adds its own bit, so a value that holds the keys
                    // mapped to 4 and 8 raises flags from 0 to 12.
                    if (flagMap.containsKey(v))
                        this.flags |= flagMap.get_Item(StringHelper.toUpper(value)).intValue();
                    else
                        for (String key : flagMap.getKeys())
                            if (StringHelper.contains(v, key))
                                this.flags |= flagMap.get_Item(key).intValue();
                }
            }
        }
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final int getFlags() {
        return flags;
    }

}
