/*
 * Reads a cookie into a primary string (its value text), a secondary string (its domain) and a
 * mode code chosen from two upper-case names. toNode writes these back as a new cookie. When
 * writing, a non-zero mode that ModeValues defines is emitted by name in the domain slot;
 * otherwise the stored secondary string is used.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.shaded.email.mime.platform.types.TypeHelper;
import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.array.EnumNames;
import com.belvovio.viewer.internal.shaded.email.mime.system.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.shaded.email.mime.system.collections.generic.GenericDictionary;
import com.belvovio.viewer.internal.shaded.email.mime.system.exceptions.ArgumentNullException;

public final class ModeRecord {
    /**
     * 0 means no name matched; applyNames can only set 1 or 2, while setMode accepts any value.
     */
    private int mode = 0;
    private String primary;
    private String secondary;
    // upper-case mode names mapped to their values
    private GenericDictionary<String, Integer> modeMap = new BoundedMap<String, Integer>();

    public ModeRecord() {
        modeMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(1));
        modeMap.addItem(StringDecoder2.decode(new byte[]{}), Integer.valueOf(2));
    }

    /**
     * Initializes a new instance of the ModeRecord class.
     *
     * @param cookie The cookie
     */
    ModeRecord(Cookie cookie) {
        // this() fills modeMap before applyNames reads it.
        this();
        if (cookie == null)
            throw new ArgumentNullException(StringDecoder2.decode(new byte[]{}));
        this.primary = cookie.getValueText();
        this.secondary = cookie.getDomain();
        applyNames(cookie);
    }

    private void applyNames(Cookie cookie) {
        Iterable<String> values = CookieParser.splitCookieValues(cookie);
        if (values != null) {
            for (String value : values) {
                // Matching is exact after upper-casing, and later matches overwrite earlier ones,
                // so the last recognized value decides the mode.
                if (!StringHelper.isNullOrEmpty(value))
                    if (modeMap.containsKey(StringHelper.toUpper(value)))
                        this.mode = modeMap.get_Item(StringHelper.toUpper(value)).intValue();
            }
        }
    }

    public final void setMode(int value) {
        mode = value;
    }

    public final String getPrimary() {
        return primary;
    }

    public final void setPrimary(String value) {
        primary = value;
    }

    final Cookie toNode() {
        Cookie node = new Cookie();
        node.setName(StringDecoder2.decode(new byte[]{}));
        // With mode 1, which is defined and non-zero, the domain becomes its ModeValues name. With
        // mode 0, or an undefined mode, and an empty secondary, no domain is set at all.
        if (EnumDefinitions.isDefined(TypeHelper.typeOf(ModeValues.class), this.mode) && this.mode != 0
                || !StringHelper.isNullOrEmpty(this.secondary))
            node.setDomain((EnumDefinitions.isDefined(TypeHelper.typeOf(ModeValues.class), this.mode) && this.mode != 0)
                    ? EnumNames.toString(ModeValues.class, this.mode) : this.secondary);
        // The value text always comes from getPrimary, whatever happened to the domain.
        node.setValueText(getPrimary());

        return node;
    }

}
