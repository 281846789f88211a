/*
 * Value under TEXT_VALUE_NAME built from an address string and held in a TextWrapper, whose string
 * form getValue returns.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.mime.system.core.TextWrapper;

class TextValue extends AbstractValue {
    private final TextWrapper value;

    public TextValue(String address) {
        super(TEXT_VALUE_NAME);
        String content = address;
        if (content == null) {
            content = "";
        }

        // A null input is treated as empty. After unquoting and trimming, the loop removes the
        // first seven characters and trims again each time the prefix check matches, so repeated
        // prefixes are all stripped.
        content = StringHelper.trim(Strings.unquote(content));
        while (StringHelper.startsWithComparison(content, XorStrings.decode(new byte[] {}), (short) 3)) {
            content = StringHelper.trim(StringHelper.removeRange(content, 0, 7));
        }

        String node = StringHelper.isNullOrEmpty(content) ? StringHelper.empty : new EmailAddress(content).getAddress();

        String comment = StringHelper.concatStrings(new String[] {});
        this.value = new TextWrapper(Strings.unquote(StringHelper.compareWithComparison(XorStrings.decode(new byte[] {}), comment, (short) 5) == 0 ? XorStrings.decode(new byte[] {}) : comment));
    }

    @Override
    protected String getValue() {
        return value.toString();
    }
}
