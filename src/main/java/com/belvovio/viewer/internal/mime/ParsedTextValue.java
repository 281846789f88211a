/*
 * Stores an attribute value of kind KIND_PARSED_TEXT as a ParsedValue when the cleaned text
 * parses, or as plain fallback text when parsing throws. setValue does the cleaning and the
 * parsing. getValue prefers the parsed form and otherwise returns the fallback, or an empty string
 * when neither is set.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.common.core.ParsedValue;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.regex2.Match2;
import com.belvovio.viewer.internal.regex2.Pattern2;

class ParsedTextValue extends AttributeBase {

    private String fallbackValue = null;
    private ParsedValue parsedWrapper;

    public ParsedTextValue() {
        super(KIND_PARSED_TEXT);
    }

    public ParsedTextValue(String name) {
        super(KIND_PARSED_TEXT);
        setValue(name);
    }

    public ParsedTextValue(HeaderList parent, String name) {
        super(KIND_PARSED_TEXT, parent);
        setValue(name);
    }

    @Override
    protected void setValue(String text) {
        String name = text;
        // Text that ParsedValue.isValid rejects is narrowed to the part a decoded pattern matches;
        // if the pattern does not match, the whole text is kept.
        if (!ParsedValue.isValid(text, 0)) {
            Match2 rx = Pattern2.match(text, XorStrings.decode(new byte[] {}), 66);
            if (rx.isSuccess()) {
                name = rx.getValue();
            }
        }

        name = StringHelper.replaceString(name, XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}));
        name = StringHelper.replaceString(name, XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}));

        try {
            // Apostrophes are stripped in both outcomes, so the fallback holds the same text the
            // parser was given.
            parsedWrapper = new ParsedValue(StringHelper.replaceString(name, "'", StringHelper.empty), 0);
        } catch (RuntimeException ex) {

            fallbackValue = StringHelper.replaceString(name, "'", StringHelper.empty);

        }

    }

    @Override
    protected String getValue() {
        if (parsedWrapper == null) {
            return fallbackValue == null ? StringHelper.empty : fallbackValue;
        }

        try {
            return parsedWrapper.toString();
        } catch (RuntimeException ex) {
            return parsedWrapper.getValue();
        }
    }

}
