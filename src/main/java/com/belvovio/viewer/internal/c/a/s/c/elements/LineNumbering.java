/*
 * Represents line-numbering settings: ten attributes and an optional separator child element.
 * Construction applies the defaults first, then overrides them from the parsed attributes and the
 * child. writeTo mirrors those defaults: it emits each attribute only when its value differs from
 * what initDefaults sets, or, for strings and the child, only when non-null. An attribute given
 * explicitly with its default value is therefore dropped on write, and any default changed in
 * initDefaults must be changed in the matching writeTo test as well.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class LineNumbering extends XmlElementBase {
    // Fields
    private boolean numberLines;
    private String numFormat;
    /**
     * Three states: -1 means unset, 1 is written as "true", and any other value is written as
     * "false".
     */
    private byte numLetterSync;
    private String styleName;
    /**
     * Holds an unsigned 32-bit quantity in a long. 4294967295L, with all 32 bits set, is the unset
     * marker that writeTo checks for.
     */
    private long increment;
    private int numberPosition;
    private String offset;
    private boolean countEmptyLines;
    private boolean countInTextBoxes;
    private boolean restartOnPage;
    /**
     * Null unless a "linenumbering-separator" child element is parsed.
     */
    private SequenceField2 separator;
    // Constants
    public static final int DEFAULT_POSITION = NumberPositionCodec.indexOf("left");
    // Static fields
    private static final StringIndexMap ATTRIBUTE_NAMES;

    static {
        // Initialize attribute name map
        ATTRIBUTE_NAMES = new StringIndexMap(
                "text:number-lines",
                "style:num-format",
                "style:num-letter-sync",
                "text:style-name",
                "text:increment",
                "text:number-position",
                "text:offset",
                "text:count-empty-lines",
                "text:count-in-text-boxes",
                "text:restart-on-page",
                "linenumbering-separator");
    }

    public LineNumbering(final XmlReader reader) {
        initDefaults();

        // Parse attributes
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Indices 0 to 9 are attributes. Index 10 is the child element name and is not
                // claimed here.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        numberLines = ValueConverter.parseBoolean(value);
                        return true;
                    case 1:
                        numFormat = value;
                        return true;
                    case 2:
                        numLetterSync = parseBooleanByte(value);
                        return true;
                    case 3:
                        styleName = value;
                        return true;
                    case 4:
                        increment = parseUnsignedLong(value);
                        return true;
                    case 5:
                        numberPosition = NumberPositionCodec.indexOf(value);
                        return true;
                    case 6:
                        offset = value;
                        return true;
                    case 7:
                        countEmptyLines = ValueConverter.parseBoolean(value);
                        return true;
                    case 8:
                        countInTextBoxes = ValueConverter.parseBoolean(value);
                        return true;
                    case 9:
                        restartOnPage = ValueConverter.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Parse children
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Only the separator child is recognized, and a second separator element replaces
                // the first.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getElementName())) {
                    case 10:
                        separator = new SequenceField2(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public LineNumbering() {
        initDefaults();
    }

    private void initDefaults() {
        numberLines = true;
        // -1 marks letter sync as unset, so writeTo omits it.
        numLetterSync = -1;
        // Sets the unset marker, so increment is written only if parsing or a later change alters
        // its low 32 bits.
        increment = 4294967295L;
        numberPosition = DEFAULT_POSITION;
        countEmptyLines = true;
        countInTextBoxes = false;
        restartOnPage = false;
    }

    @Override
    public void writeTo(String uri, TransitionalUriWriter writer, String name) {
        writer.addRelationship(uri, name, null);
        // Reached only when numberLines is false, so the ternary always yields "false", and the
        // default true is never written.
        if (!this.numberLines)
            writer.setAttribute("text:number-lines", this.numberLines ? "true" : "false");
        if (this.numFormat != null)
            writer.setAttribute("style:num-format", this.numFormat);
        if (this.numLetterSync != -1)
            writer.setAttribute("style:num-letter-sync", (this.numLetterSync == 1) ? "true" : "false");
        if (this.styleName != null)
            writer.setAttribute("text:style-name", this.styleName);
        // Masks to the low 32 bits before comparing. An increment of 5 gives 5 and is written,
        // while 4294967295 gives 4294967295 and is omitted.
        if ((this.increment & 4294967295L) != 4294967295L)
            writer.setAttribute("text:increment", ValueConverter.formatLong(this.increment));
        if (this.numberPosition != DEFAULT_POSITION)
            writer.setAttribute("text:number-position", NumberPositionCodec.nameAt(this.numberPosition));
        if (this.offset != null)
            writer.setAttribute("text:offset", this.offset);
        if (!this.countEmptyLines)
            writer.setAttribute("text:count-empty-lines", this.countEmptyLines ? "true" : "false");
        // The default here is false, so only a true value is written and the output is always
        // "true".
        if (this.countInTextBoxes)
            writer.setAttribute("text:count-in-text-boxes", this.countInTextBoxes ? "true" : "false");
        if (this.restartOnPage)
            writer.setAttribute("text:restart-on-page", this.restartOnPage ? "true" : "false");
        // Written after all attributes, under the "text" uri.
        if (this.separator != null)
            this.separator.writeTo("text", writer, "linenumbering-separator");
        writer.endElement();
    }
}
