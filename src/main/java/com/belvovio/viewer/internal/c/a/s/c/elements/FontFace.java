/*
 * Holds one font-face description and writes it back out, with attributes in the svg: and style:
 * namespaces plus two optional child elements. The reading constructor first zeroes the numeric
 * fields. Each attribute name is then looked up in ATTRIBUTE_NAMES, and the matching switch case
 * stores either the raw string, a parsed integer or an enum code from a lookup class. After that,
 * child elements are read, and their local names are matched against the same table. writeTo sets
 * attributes in a fixed order, skipping null strings and zero numbers except for style:name, then
 * writes the children and closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FontFace extends XmlElementBase {
    /**
     * Raw attribute text, kept unparsed; null means absent and is not written.
     */
    private String fontFamily;
    /**
     * Enum code from FontStyleLookup; 0 is treated as unset, and writeTo turns any other code back
     * into a name with nameOf.
     */
    private int fontStyle;
    /**
     * Code produced by FontCaps.parse and written back with FontCaps.format.
     */
    private int fontVariant;
    private int fontWeight;
    private int fontStretch;
    /**
     * Font size is kept as the literal string, so units or keywords survive a read and write
     * unchanged.
     */
    private String fontSize;
    private String unicodeRange;
    /**
     * This and the other int metrics below are parsed with ValueConverter.parseInt; 0 doubles as
     * the unset marker for each of them.
     */
    private int unitsPerEm;
    /**
     * Panose text is stored verbatim with no parsing or validation.
     */
    private String panose1;
    private int stemV;
    private int stemH;
    private int slope;
    private int capHeight;
    private int xHeight;
    private int accentHeight;
    private int ascent;
    private int descent;
    /**
     * Widths and bbox are kept as raw strings and written back exactly as read.
     */
    private String widths;
    private String bbox;
    private int ideographic;
    private int alphabetic;
    private int mathematical;
    private int hanging;
    private int vIdeographic;
    private int vAlphabetic;
    private int vMathematical;
    private int vHanging;
    private int underlinePosition;
    private int underlineThickness;
    private int strikethroughPosition;
    private int strikethroughThickness;
    private int overlinePosition;
    private int overlineThickness;
    /**
     * The only field that writeTo sets without a null check.
     */
    private String styleName;
    private String fontAdornments;
    /**
     * Code from FontFamilyEnum.parseValue, written back with formatValue; 0 is skipped on write.
     */
    private int fontFamilyGeneric;
    /**
     * Code from FixedVariableParser.parse, written back with format; 0 is skipped on write.
     */
    private int fontPitch;
    private String fontCharset;
    /**
     * Child objects built only from matching child elements or left null; writeTo emits each one
     * only when it is non-null.
     */
    private FontFaceDeclarations fontFaceSrc;
    private DefinitionSource definitionSrc;

    /**
     * One table serves both lookups: positions 0 to 37 are qualified attribute names, and
     * positions 38 and 39 are unprefixed child local names. The case numbers in both handlers
     * depend on this order, so inserting an entry shifts every later case.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES =
        new StringIndexMap(
            "svg:font-family",
            "svg:font-style",
            "svg:font-variant",
            "svg:font-weight",
            "svg:font-stretch",
            "svg:font-size",
            "svg:unicode-range",
            "svg:units-per-em",
            "svg:panose-1",
            "svg:stemv",
            "svg:stemh",
            "svg:slope",
            "svg:cap-height",
            "svg:x-height",
            "svg:accent-height",
            "svg:ascent",
            "svg:descent",
            "svg:widths",
            "svg:bbox",
            "svg:ideographic",
            "svg:alphabetic",
            "svg:mathematical",
            "svg:hanging",
            "svg:v-ideographic",
            "svg:v-alphabetic",
            "svg:v-mathematical",
            "svg:v-hanging",
            "svg:underline-position",
            "svg:underline-thickness",
            "svg:strikethrough-position",
            "svg:strikethrough-thickness",
            "svg:overline-position",
            "svg:overline-thickness",

            "style:name",
            "style:font-adornments",
            "style:font-family-generic",
            "style:font-pitch",
            "style:font-charset",

            "font-face-src",
            "definition-src"
        );

    public FontFace(final XmlReader reader) {
        // Zeroing runs before parsing so that attributes absent from the input stay at 0;
        // attributes that are present then overwrite their fields.
        this.initDefaults();
        this.parseAttributes(
            reader,
            new AttributeHandler() {
                @Override
                public boolean handleAttribute(String namespaceUri, String value) {
                    // The attribute name selects a case by its table position, for example
                    // svg:ascent is 15.
                    switch (ATTRIBUTE_NAMES.indexOf(namespaceUri)) {
                        case 0:
                            // The family string is stored as read; no lookup is applied.
                            fontFamily = value;
                            return true;
                        case 1:
                            // The style keyword becomes an index via FontStyleLookup, and nameOf
                            // reverses it on write.
                            fontStyle = FontStyleLookup.indexOf(value);
                            return true;
                        case 2:
                            fontVariant = FontCaps.parse(value);
                            return true;
                        case 3:
                            // Weight is stored as a FontWeightLookup index, not as a number.
                            fontWeight = FontWeightLookup.indexOf(value);
                            return true;
                        case 4:
                            // Stretch is stored as a FontStretchLookup index.
                            fontStretch = FontStretchLookup.indexOf(value);
                            return true;
                        case 5:
                            fontSize = value;
                            return true;
                        case 6:
                            unicodeRange = value;
                            return true;
                        case 7:
                            // Example: svg:units-per-em="2048" stores 2048 and writes back "2048";
                            // a value of "0" parses to 0 and is then left out on write.
                            unitsPerEm = ValueConverter.parseInt(value);
                            return true;
                        case 8:
                            panose1 = value;
                            return true;
                        case 9:
                            stemV = ValueConverter.parseInt(value);
                            return true;
                        case 10:
                            stemH = ValueConverter.parseInt(value);
                            return true;
                        case 11:
                            slope = ValueConverter.parseInt(value);
                            return true;
                        case 12:
                            capHeight = ValueConverter.parseInt(value);
                            return true;
                        case 13:
                            xHeight = ValueConverter.parseInt(value);
                            return true;
                        case 14:
                            accentHeight = ValueConverter.parseInt(value);
                            return true;
                        case 15:
                            ascent = ValueConverter.parseInt(value);
                            return true;
                        case 16:
                            // Descent is kept with its sign from parseInt; only an exact 0 is
                            // dropped on output.
                            descent = ValueConverter.parseInt(value);
                            return true;
                        case 17:
                            widths = value;
                            return true;
                        case 18:
                            bbox = value;
                            return true;
                        case 19:
                            ideographic = ValueConverter.parseInt(value);
                            return true;
                        case 20:
                            alphabetic = ValueConverter.parseInt(value);
                            return true;
                        case 21:
                            mathematical = ValueConverter.parseInt(value);
                            return true;
                        case 22:
                            hanging = ValueConverter.parseInt(value);
                            return true;
                        case 23:
                            vIdeographic = ValueConverter.parseInt(value);
                            return true;
                        case 24:
                            vAlphabetic = ValueConverter.parseInt(value);
                            return true;
                        case 25:
                            vMathematical = ValueConverter.parseInt(value);
                            return true;
                        case 26:
                            vHanging = ValueConverter.parseInt(value);
                            return true;
                        case 27:
                            underlinePosition = ValueConverter.parseInt(value);
                            return true;
                        case 28:
                            underlineThickness = ValueConverter.parseInt(value);
                            return true;
                        case 29:
                            strikethroughPosition = ValueConverter.parseInt(value);
                            return true;
                        case 30:
                            strikethroughThickness = ValueConverter.parseInt(value);
                            return true;
                        case 31:
                            overlinePosition = ValueConverter.parseInt(value);
                            return true;
                        case 32:
                            overlineThickness = ValueConverter.parseInt(value);
                            return true;

                        // Cases 33 to 37 read the style: namespace attributes that follow the svg:
                        // block in the table.
                        case 33:
                            styleName = value;
                            return true;
                        case 34:
                            fontAdornments = value;
                            return true;
                        case 35:
                            // The generic family keyword becomes a code via FontFamilyEnum.
                            fontFamilyGeneric = FontFamilyEnum.parseValue(value);
                            return true;
                        case 36:
                            // Pitch text goes through FixedVariableParser and is stored as an int
                            // code.
                            fontPitch = FixedVariableParser.parse(value);
                            return true;
                        case 37:
                            fontCharset = value;
                            return true;
                    }
                    // Reached by names missing from the table and by font-face-src and
                    // definition-src, since cases 38 and 39 are not attribute cases; these report
                    // the attribute as not handled.
                    return false;
                }
            }
        );

        // Children are matched by local name against the same table, so only positions 38 and 39
        // are accepted; a repeated child replaces the object read before it.
        this.parseChildren(
            reader,
            new ChildHandler() {
                @Override
                public boolean handleChild(XmlReader childReader) {
                    switch (FontFace.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                        case 38:
                            // A font-face-src child becomes a FontFaceDeclarations object built
                            // from the reader.
                            fontFaceSrc = new FontFaceDeclarations(reader);
                            break;
                        case 39:
                            // A definition-src child becomes a DefinitionSource object built from
                            // the reader.
                            definitionSrc = new DefinitionSource(reader);
                            break;
                        default:
                            // Any other child is reported as not handled.
                            return false;
                    }
                    return true;
                }
            }
        );
    }

    /**
     * Builds an empty instance in code, with every int at 0 and every string and child null, to be
     * filled before writing.
     */
    public FontFace() {
        this.initDefaults();
    }

    /**
     * Sets every int field to 0 and leaves the String and child fields at their Java default of
     * null.
     */
    private void initDefaults() {
        this.fontStyle = 0;
        this.fontVariant = 0;
        this.fontWeight = 0;
        this.fontStretch = 0;
        this.unitsPerEm = this.stemV = this.stemH = this.slope = 0;
        this.capHeight = this.xHeight = this.accentHeight = 0;
        this.ascent = this.descent = 0;
        this.ideographic = this.alphabetic = this.mathematical = this.hanging = 0;
        this.vIdeographic = this.vAlphabetic = this.vMathematical = this.vHanging = 0;
        this.underlinePosition = this.underlineThickness = 0;
        this.strikethroughPosition = this.strikethroughThickness = 0;
        this.overlinePosition = this.overlineThickness = 0;
        this.fontFamilyGeneric = 0;
        this.fontPitch = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Opens the element first, because attributes must be set before the children are written
        // and finishElement is called.
        writer.addRelationship(prefix, localName, null);
        if (this.fontFamily != null) {
            writer.setAttribute("svg:font-family", this.fontFamily);
        }

        // Enum-coded fields are turned back into text with the same lookup that parsed them, and
        // only when non-zero.
        if (this.fontStyle != 0) {
            writer.setAttribute("svg:font-style", FontStyleLookup.nameOf(this.fontStyle));
        }

        if (this.fontVariant != 0) {
            writer.setAttribute("svg:font-variant", FontCaps.format(this.fontVariant));
        }

        if (this.fontWeight != 0) {
            writer.setAttribute("svg:font-weight", FontWeightLookup.nameOf(this.fontWeight));
        }

        if (this.fontStretch != 0) {
            writer.setAttribute("svg:font-stretch", FontStretchLookup.nameOf(this.fontStretch));
        }

        if (this.fontSize != null) {
            writer.setAttribute("svg:font-size", this.fontSize);
        }

        if (this.unicodeRange != null) {
            writer.setAttribute("svg:unicode-range", this.unicodeRange);
        }

        // Each metric is written with formatInt only when non-zero, so a true zero measurement
        // cannot be written out.
        if (this.unitsPerEm != 0) {
            writer.setAttribute("svg:units-per-em", ValueConverter.formatInt(this.unitsPerEm));
        }

        if (this.panose1 != null) {
            writer.setAttribute("svg:panose-1", this.panose1);
        }

        if (this.stemV != 0) {
            writer.setAttribute("svg:stemv", ValueConverter.formatInt(this.stemV));
        }

        if (this.stemH != 0) {
            writer.setAttribute("svg:stemh", ValueConverter.formatInt(this.stemH));
        }

        if (this.slope != 0) {
            writer.setAttribute("svg:slope", ValueConverter.formatInt(this.slope));
        }

        if (this.capHeight != 0) {
            writer.setAttribute("svg:cap-height", ValueConverter.formatInt(this.capHeight));
        }

        if (this.xHeight != 0) {
            writer.setAttribute("svg:x-height", ValueConverter.formatInt(this.xHeight));
        }

        if (this.accentHeight != 0) {
            writer.setAttribute("svg:accent-height", ValueConverter.formatInt(this.accentHeight));
        }

        if (this.ascent != 0) {
            writer.setAttribute("svg:ascent", ValueConverter.formatInt(this.ascent));
        }

        if (this.descent != 0) {
            writer.setAttribute("svg:descent", ValueConverter.formatInt(this.descent));
        }

        if (this.widths != null) {
            writer.setAttribute("svg:widths", this.widths);
        }

        if (this.bbox != null) {
            writer.setAttribute("svg:bbox", this.bbox);
        }

        if (this.ideographic != 0) {
            writer.setAttribute("svg:ideographic", ValueConverter.formatInt(this.ideographic));
        }

        if (this.alphabetic != 0) {
            writer.setAttribute("svg:alphabetic", ValueConverter.formatInt(this.alphabetic));
        }

        if (this.mathematical != 0) {
            writer.setAttribute("svg:mathematical", ValueConverter.formatInt(this.mathematical));
        }

        if (this.hanging != 0) {
            writer.setAttribute("svg:hanging", ValueConverter.formatInt(this.hanging));
        }

        if (this.vIdeographic != 0) {
            writer.setAttribute("svg:v-ideographic", ValueConverter.formatInt(this.vIdeographic));
        }

        if (this.vAlphabetic != 0) {
            writer.setAttribute("svg:v-alphabetic", ValueConverter.formatInt(this.vAlphabetic));
        }

        if (this.vMathematical != 0) {
            writer.setAttribute("svg:v-mathematical", ValueConverter.formatInt(this.vMathematical));
        }

        if (this.vHanging != 0) {
            writer.setAttribute("svg:v-hanging", ValueConverter.formatInt(this.vHanging));
        }

        if (this.underlinePosition != 0) {
            writer.setAttribute("svg:underline-position", ValueConverter.formatInt(this.underlinePosition));
        }

        if (this.underlineThickness != 0) {
            writer.setAttribute("svg:underline-thickness", ValueConverter.formatInt(this.underlineThickness));
        }

        if (this.strikethroughPosition != 0) {
            writer.setAttribute("svg:strikethrough-position", ValueConverter.formatInt(this.strikethroughPosition));
        }

        if (this.strikethroughThickness != 0) {
            writer.setAttribute(
                "svg:strikethrough-thickness", ValueConverter.formatInt(this.strikethroughThickness));
        }

        if (this.overlinePosition != 0) {
            writer.setAttribute("svg:overline-position", ValueConverter.formatInt(this.overlinePosition));
        }

        if (this.overlineThickness != 0) {
            writer.setAttribute("svg:overline-thickness", ValueConverter.formatInt(this.overlineThickness));
        }

        // Set on every call without a null or zero check, unlike the attributes above and below
        // it.
        writer.setAttribute("style:name", this.styleName);
        if (this.fontAdornments != null) {
            writer.setAttribute("style:font-adornments", this.fontAdornments);
        }

        if (this.fontFamilyGeneric != 0) {
            writer.setAttribute("style:font-family-generic", FontFamilyEnum.formatValue(this.fontFamilyGeneric));
        }

        if (this.fontPitch != 0) {
            writer.setAttribute("style:font-pitch", FixedVariableParser.format(this.fontPitch));
        }

        if (this.fontCharset != null) {
            writer.setAttribute("style:font-charset", this.fontCharset);
        }

        // Children follow all attributes, in a fixed order, each written under the svg prefix with
        // its own local name.
        if (this.fontFaceSrc != null) {
            this.fontFaceSrc.writeTo("svg", writer, "font-face-src");
        }

        if (this.definitionSrc != null) {
            this.definitionSrc.writeTo("svg", writer, "definition-src");
        }

        // Closes the element after its children, which completes the nesting opened by
        // addRelationship.
        writer.finishElement();
    }
}
