/*
 * Handles an XE index-entry field while RTF is parsed, collecting formatting options and writing
 * them back as field switches. onEnter and onExit bracket the field with parserState.inIndexEntry
 * and, under tag 132, a nested group. onControlWord and onTextValue fill the fields, and
 * childHandler keeps tags 133 and 134 on this handler. writeSwitches then turns what was collected
 * into switch text.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class RtfIndexEntry extends FieldContextHandler {
    private boolean bold;
    private boolean italic;
    private String fontName;
    private String fontFamilyName;
    private String fontColorName;
    private String styleName;

    private static final NameIndex tagMatcher = new NameIndex("\\bxe", "\\ixe", "\\xef", "\\yxe", "\\*\\pxe");

    RtfIndexEntry(Registrar links) {
        super(links);
    }

    @Override
    final void onEnter(TokenBuffer reader) throws Exception {
        if (getCurrentTag().getValue() == 132) {
            enterNestedGroup();
        }
        // The flag is set before super.onEnter so that work done during entry already sees it;
        // onExit clears it only after super.onExit for the same reason.
        parserState.inIndexEntry = true;
        super.onEnter(reader);
    }

    @Override
    final void onExit() throws Exception {
        if (getCurrentTag().getValue() == 132) {
            exitNestedGroup();
        }
        super.onExit();
        parserState.inIndexEntry = false;
    }

    @Override
    final void onControlWord(TokenBuffer reader) throws Exception {
        // Control words are matched against tagMatcher only under tag 132; under any other tag the
        // base class handles them.
        if (getCurrentTag().getValue() != 132) {
            super.onControlWord(reader);
            return;
        }

        switch (tagMatcher.indexOf(reader.readString())) {
            case 0:
                this.bold = true;
                break;
            case 1:
                this.italic = true;
                break;
            case 2:
                // The numeric parameter is stored as a single character, so a parameter of 65
                // gives "A".
                this.fontName = Character.toString((char) reader.parseInt());
                break;
            case 3:
            // Indexes 3 and 4 both take the token text as the style name.
            case 4:
                this.styleName = reader.getText();
                break;
            default:
                super.onControlWord(reader);
                break;
        }
    }

    @Override
    final void onTextValue(TokenBuffer reader) throws Exception {
        switch (getCurrentTag().getValue()) {
            case 133:
                this.fontColorName = reader.getText();
                break;
            case 134:
                this.fontFamilyName = reader.getText();
                break;
            default:
                super.onTextValue(reader);
                break;
        }
    }

    @Override
    protected final void writeSwitches() throws Exception {
        // Switches come out in a fixed order, each followed by a space, and null or empty strings
        // write nothing. With bold set and styleName "Main", the output is \b \y "Main" followed
        // by a space.
        if (this.bold) {
            getWriter().write("\\b ");
        }

        if (this.italic) {
            getWriter().write("\\i ");
        }

        if (StringUtils.isNotEmpty(fontName)) {
            getWriter().write(StringUtil.format("\\f \"{0}\" ", fontName));
        }

        if (StringUtils.isNotEmpty(fontColorName)) {
            getWriter().write(StringUtil.format("\\t \"{0}\" ", fontColorName));
        }

        if (StringUtils.isNotEmpty(fontFamilyName)) {
            getWriter().write(StringUtil.format("\\r \"{0}\" ", fontFamilyName));
        }

        if (StringUtils.isNotEmpty(styleName)) {
            getWriter().write(StringUtil.format("\\y \"{0}\" ", styleName));
        }
    }

    @Override
    final ContextHandler childHandler(NamedValue2 tag) throws Exception {
        switch (tag.getValue()) {
            case 133:
            case 134:
                // Returning this sends the text of tags 133 and 134 to onTextValue here instead of
                // to a separate child handler.
                return this;
            default:
                return super.childHandler(tag);
        }
    }

    @Override
    protected final String getFieldCode() {
        return " XE ";
    }

    static String escapeColons(String value) {
        // Swaps escaped and plain colons, using U+E001 as a placeholder, so "a\:b:c" becomes
        // "a:b\:c".
        return value.replace("\\:", Character.toString('\ue001')).replace(":", "\\:").replace(Character.toString('\ue001'), ":");
    }
}
