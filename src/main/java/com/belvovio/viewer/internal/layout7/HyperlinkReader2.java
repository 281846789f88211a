/*
 * Reads one hyperlink element into a PropertySet2: first its attributes, matched by local name
 * against a fixed name table, then its child elements until the element closes. Only the id,
 * tgtFrame and tooltip attributes and the extLst child are stored. Other attribute names get a
 * warning and other children are skipped.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class HyperlinkReader2 extends ShapeTags {
    private ParseContext2 context;
    private OoxmlAttributeReader xmlReader;
    private static final NameIndex attributeNames;

    private HyperlinkReader2(ParseContext2 context) {
        this.context = context;
        this.xmlReader = context.getStyles();
    }

    static PropertySet2 parse(ParseContext2 context) throws Exception {
        HyperlinkReader2 obj;
        // Static entry point; the reader instance lives only for this one parse.
        return (obj = new HyperlinkReader2(context)).parseAttributes();
    }

    private PropertySet2 parseAttributes() throws Exception {
        // The element's own name is captured before attributes are read, so the child loop below
        // knows where the element ends.
        String nodeName = this.xmlReader.getLocalName();
        PropertySet2 result = new PropertySet2();

        while (this.xmlReader.hasNextAttribute()) {
            // Indexes 0 to 2 are id, tgtFrame and tooltip. Only id is resolved through the
            // context; the other two are stored as raw text.
            switch (attributeNames.indexOf(this.xmlReader.getLocalName())) {
                case 0:
                    result.setKeyName(this.context.resolveName(this.xmlReader.getValue()));
                    break;
                case 1:
                    result.setKeyValue(this.xmlReader.getValue());
                    break;
                case 2:
                    result.setKeyTag(this.xmlReader.getValue());
                    break;
                default:
                    warnUnexpectedTag(this.xmlReader);
            }
        }

        // The same name table serves both loops, so index 8 here means extLst.
        while (this.xmlReader.seekElement(nodeName)) {
            switch (attributeNames.indexOf(this.xmlReader.getLocalName())) {
                case 8:
                    result.add(ExtensionListReader.read(this.context));
                    break;
                default:
                    skipUnsupportedTag(this.xmlReader);
            }
        }

        return result;
    }

    static {
        // Array positions are the case labels in parseAttributes, so reordering the array changes
        // which branch handles each name.
        attributeNames = new NameIndex(new String[]{"id", "tgtFrame", "tooltip", "action", "endSnd", "highlightClick", "history", "invalidUrl", "extLst", "snd"});
    }
}
