/*
 * Serialises the same entry with different rules than its parent. The domain is written without
 * its commas replaced, and a defined non-zero version is added by its enum name. Format markers
 * exist only for codes 0 and 1, and a decoded trailer replaces the platform line separator.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.modules.email.mime.lang.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.AsciiEncoding;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;
import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.array.EnumNames;

class VersionedCookie extends TextSplitter {
    @Override
    public String toString() {
        StringBuilderWrapper result = new StringBuilderWrapper(this.getName());
        if (!StringHelper.isNullOrEmpty(this.getDomain())) {
            result.appendFormat(XorStrings.decode(new byte[]{}), this.getDomain());
        }

        String text;
        // A version is written only if IntegerEnumRegistry defines it and it is not 0, so an unset
        // version adds nothing.
        if (EnumDefinitions.isDefined(TypeHelper.enumTypeOf(IntegerEnumRegistry.class), this.getVersion()) && this.getVersion() != 0) {
            text = EnumNames.toString(IntegerEnumRegistry.class, this.getVersion());
            result.appendFormat(XorStrings.decode(new byte[]{}), text);
        }

        if (this.getExtras() != null) {
            for (String extra : this.getExtras()) {
                text = extra;
                if (!StringHelper.isNullOrEmpty(text)) {
                    result.appendFormat(XorStrings.decode(new byte[]{}), text);
                }
            }
        }

        // Unlike the parent, format 3 gets no marker here.
        switch (this.getFormat()) {
            case 0:
                result.append(XorStrings.decode(new byte[]{}));
                break;
            case 1:
                result.append(XorStrings.decode(new byte[]{}));
        }

        if (this.getEncoding() != null && !TypeHelper.isInstanceOf(this.getEncoding(), AsciiEncoding.class)) {
            result.appendFormat(XorStrings.decode(new byte[]{}), this.getEncoding().getHeaderName());
        }

        result.append(":");
        result.append(this.getValue());
        text = this.getName();
        if (text == null) {
            text = "";
        }

        // The trailer is skipped when the name, with null treated as empty, equals one decoded
        // string.
        if (!StringHelper.equalsWithComparison(text, XorStrings.decode(new byte[]{}), (short) 5)) {
            result.append(XorStrings.decode(new byte[]{}));
        }

        return result.toString();
    }

}
