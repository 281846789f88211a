/*
 * A leaf text node that cannot hold children and writes its text with &, < and > escaped as
 * entities and the no-break space written as a hexadecimal character reference. validate returns
 * true in every case and records in validated whether the text counts. A shallow check records
 * nothing. A strict deep check always marks the text validated. A lenient deep check marks it only
 * when StyleValues.hasVisibleChars finds visible characters.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

class EscapedTextNode extends TextNode3 {

    private String text;
    private boolean validated;

    EscapedTextNode(String text) {
        StringUtils.isNotEmpty(text);
        this.text = text;
    }

    @Override
    final void writeEscaped(StringBuilder builder, NamespaceResolver resolver) {
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '&':
                    ArchiveUtil.append(builder, "&amp;");
                    break;
                case '>':
                    ArchiveUtil.append(builder, "&gt;");
                    break;
                case '<':
                    ArchiveUtil.append(builder, "&lt;");
                    break;
                // U+00A0 becomes &#xa0;. Every other char, quotes included, is copied as is.
                case '\u00A0':
                    ArchiveUtil.append(builder, "&#xa0;");
                    break;

                default:
                    builder.append(ch);
                    break;
            }
        }
    }

    @Override
    final boolean canContainChildren() {
        return false;
    }

    @Override
    final boolean hasValidatedText() {
        return validated;
    }

    final String getText() {
        return text;
    }

    @Override
    protected final boolean validate(boolean deep, boolean strict) {
        if (!deep) {
            return true;
        }
        if (strict) {
            StringUtils.isNotEmpty(text);
            validated = true;
        } else {
            validated = StyleValues.hasVisibleChars(text, true);
        }
        return true;
    }
}
