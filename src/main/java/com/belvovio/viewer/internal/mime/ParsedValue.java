package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.lib.email.mime.platform.exceptions.ParseException;
import com.belvovio.viewer.internal.lib.email.mime.system.helpers.ParsedText;

/**
 * Attribute value that is converted into special format upon assignment.
 */
class ParsedValue extends AttributeBase {
    /**
     * Hold parsed value or null if can't be parsed.
     */
    private ParsedText value;

    public ParsedValue() {
        super(TYPE_PARSED_TEXT);
    }

    public ParsedValue(ShapeTransform2 parent, String value) {
        super(TYPE_PARSED_TEXT, parent);

        setValue(value);
    }

    @Override
    protected void setValue(String s) {
        try {
            value = new ParsedText(s, 0);
        } catch (ParseException e) {
            value = null;
        }
    }

    @Override
    protected String getValue() {
        return value == null ? null : value.toString();
    }
}
