/*
 * Holds a named set of bit flags parsed from an entry's value. Each instance builds a table from
 * upper-case keys to single-bit masks, and the cookie constructor ORs together the masks of the
 * words it finds.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.runtime.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.mime.runtime.collections.generic.KeyValueMap;
import com.belvovio.viewer.internal.mime.runtime.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

public final class FlagEntry {
    private String name;
    private int flags;
    /**
     * Lookups upper-case the word first, so a key here can match only if it equals its own
     * upper-case form.
     */
    private KeyValueMap<String, Integer> flagValues = new BoundedMap<String, Integer>();

    public FlagEntry() {
        this.flagValues.addItem(XorStrings.decode(new byte[]{}), 0x1);
        this.flagValues.addItem(XorStrings.decode(new byte[]{}), 0x2);
        this.flagValues.addItem(XorStrings.decode(new byte[]{}), 0x4);
        this.flagValues.addItem(XorStrings.decode(new byte[]{}), 0x2000);
        this.flagValues.addItem(XorStrings.decode(new byte[]{}), 0x8);
        this.flagValues.addItem(XorStrings.decode(new byte[]{}), 0x10);
        this.flagValues.addItem(XorStrings.decode(new byte[]{}), 0x20);
        this.flagValues.addItem(XorStrings.decode(new byte[]{}), 0x40);
        this.flagValues.addItem(XorStrings.decode(new byte[]{}), 0x80);
        this.flagValues.addItem(XorStrings.decode(new byte[]{}), 0x100);
        this.flagValues.addItem(XorStrings.decode(new byte[]{}), 0x200);
        this.flagValues.addItem(XorStrings.decode(new byte[]{}), 0x400);
        this.flagValues.addItem(XorStrings.decode(new byte[]{}), 0x400);
        this.flagValues.addItem(XorStrings.decode(new byte[]{}), 0x800);
        this.flagValues.addItem("", 0x1000);
    }

    /**
     * Calls this() first so the lookup table exists before applyFlags runs. The name is the whole
     * value text, while the flags come from the split words.
     */
    FlagEntry(Cookie cookie) {
        this();

        if (cookie == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }

        this.setName(cookie.getValueText());
        this.applyFlags(cookie);
    }

    /**
     * Empty words and words not in the table are skipped, and matches accumulate with OR. Example:
     * words matching the keys for 0x1 and 0x8 give flags 0x9, and repeating a word changes
     * nothing.
     */
    private void applyFlags(Cookie cookie) {
        Iterable<String> values = CookieParser.splitCookieValues(cookie);
        if (values != null) {
            for (String value : values) {
                if (!StringHelper.isNullOrEmpty(value)) {
                    if (this.flagValues.containsKey(StringHelper.toUpper(value))) {
                        this.flags |= this.flagValues.get_Item(StringHelper.toUpper(value));
                    }
                }
            }
        }
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final int getFlags() {
        return flags;
    }

    /**
     * Replaces the whole mask rather than adding to it.
     */
    public final void setFlags(int value) {
        flags = value;
    }
}
