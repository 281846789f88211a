/*
 * Converts background-attachment keywords to BackgroundAttachment constants and back. parse
 * normalizes the token, finds its index in ATTACHMENT_KEYWORDS and fills result[0]. format
 * switches on getValue(). The KeywordValue overrides cast to the concrete types so generic callers
 * can use this converter.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.css.types.KeywordValue;
import com.belvovio.viewer.internal.c.a.cd.g.constants.BackgroundAttachment;

class BackgroundAttachmentConverter extends KeywordConverter {

    /**
     * The position here drives parse: "scroll" is 0 and "fixed" is 1.
     */
    private static final StringIndexMap ATTACHMENT_KEYWORDS = new StringIndexMap(
            "scroll",
            "fixed"
    );

    /**
     * Value 1 returns "fixed". Values outside 0 and 1 throw ArgumentException2.
     */
    public String format(BackgroundAttachment attachment) {

        switch (attachment.getValue()) {
            case 0:
                return "scroll";
            case 1:
                return "fixed";
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * result must have at least one element. Any keyword outside the list reaches default and
     * throws, so true is the only value ever returned.
     */
    public boolean parse(String token, BackgroundAttachment[] result) {

        switch (ATTACHMENT_KEYWORDS.indexOf(Strings.normalize(token))) {
            case 0: // scroll
                result[0] = BackgroundAttachment.SCROLL;
                return true;
            case 1: // fixed
                result[0] = BackgroundAttachment.FIXED;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean parseValue(String token, KeywordValue[] result) {
        // The array's runtime type must be BackgroundAttachment[], otherwise ClassCastException is
        // thrown.
        return parse(token, (BackgroundAttachment[]) result);
    }

    @Override
    public String formatValue(KeywordValue value) {
        return format((BackgroundAttachment) value);
    }
}
