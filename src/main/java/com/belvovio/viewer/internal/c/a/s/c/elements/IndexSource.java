/*
 * Describes the source settings of an object index: a scope, a tab-stop flag, five flags choosing
 * which embedded object kinds to include, and optional title and entry templates. The reading
 * constructor applies defaults, parses attributes by position 0–6 in ATTRIBUTE_KEYS, then builds
 * template objects from children at positions 7 and 8. writeTo writes only the attributes whose
 * values differ from those defaults, then the templates present, title before entry, whatever
 * order they had in the input. resetDefaults and writeTo must agree on the defaults, or values
 * will be dropped or written needlessly.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.engine.core.formats.system.runtime.base.Converter;

public class IndexSource extends XmlElementBase {
    private int indexScope;
    private boolean relativeTabStopPosition;
    private boolean useSpreadsheetObjects;
    private boolean useMathObjects;
    private boolean useDrawObjects;
    private boolean useChartObjects;
    private boolean useOtherObjects;
    private TextStyleElement2 titleTemplate;
    private IndexEntryContainer entryTemplate;
    /**
     * Set in the static block by parsing the name "document", so a read
     * text:index-scope="document" equals it and is left out of the output.
     */
    public static final int DEFAULT_INDEX_SCOPE;
    /**
     * Positions 0–6 are attribute keys and positions 7–8 are child element names; the case labels
     * in both handlers depend on this order.
     */
    private static final com.belvovio.viewer.internal.engine.core.formats.markup.helpers.StringSwitchMap ATTRIBUTE_KEYS;

    public IndexSource(com.belvovio.viewer.internal.xml3.XmlReader reader) {
        this.resetDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String key, String value) {
                switch (IndexSource.ATTRIBUTE_KEYS.indexOf(key)) {
                    case 0:
                        IndexSource.this.indexScope = SectionType2.parseValue(value);
                        return true;
                    case 1:
                        // Each flag is parsed with Converter.parseBoolean and overrides the
                        // default from resetDefaults.
                        IndexSource.this.relativeTabStopPosition = Converter.parseBoolean(value);
                        return true;
                    case 2:
                        IndexSource.this.useSpreadsheetObjects = Converter.parseBoolean(value);
                        return true;
                    case 3:
                        IndexSource.this.useMathObjects = Converter.parseBoolean(value);
                        return true;
                    case 4:
                        IndexSource.this.useDrawObjects = Converter.parseBoolean(value);
                        return true;
                    case 5:
                        IndexSource.this.useChartObjects = Converter.parseBoolean(value);
                        return true;
                    case 6:
                        IndexSource.this.useOtherObjects = Converter.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(com.belvovio.viewer.internal.xml3.XmlReader child) {
                switch (IndexSource.ATTRIBUTE_KEYS.indexOf(reader.getName())) {
                    case 7:
                        IndexSource.this.titleTemplate = new TextStyleElement2(reader);
                        break;
                    case 8:
                        IndexSource.this.entryTemplate = new IndexEntryContainer(reader);
                        break;
                    default:
                        // Children other than the two templates return false for parseChildren to
                        // deal with.
                        return false;
                }

                return true;
            }
        });
    }

    public IndexSource() {
        this.resetDefaults();
    }

    private void resetDefaults() {
        // relativeTabStopPosition defaults to true and the five object flags to false; writeTo
        // depends on these exact defaults for its checks.
        this.indexScope = DEFAULT_INDEX_SCOPE;
        this.relativeTabStopPosition = true;
        this.useSpreadsheetObjects = false;
        this.useMathObjects = false;
        this.useDrawObjects = false;
        this.useChartObjects = false;
        this.useOtherObjects = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // Compared against the parsed default rather than a literal, so the scope is written only
        // for a non-document value.
        if (this.indexScope != DEFAULT_INDEX_SCOPE) {
            writer.setAttribute("text:index-scope", SectionType2.nameOf(this.indexScope));
        }

        // The default is true, so the attribute is written only when false; inside this branch the
        // ternary always yields "false".
        if (!this.relativeTabStopPosition) {
            writer.setAttribute("text:relative-tab-stop-position", this.relativeTabStopPosition ? "true" : "false");
        }

        // The object flags default to false and are written only when true, so each ternary in
        // these branches always yields "true".
        if (this.useSpreadsheetObjects) {
            writer.setAttribute("text:use-spreadsheet-objects", this.useSpreadsheetObjects ? "true" : "false");
        }

        if (this.useMathObjects) {
            writer.setAttribute("text:use-math-objects", this.useMathObjects ? "true" : "false");
        }

        if (this.useDrawObjects) {
            writer.setAttribute("text:use-draw-objects", this.useDrawObjects ? "true" : "false");
        }

        if (this.useChartObjects) {
            writer.setAttribute("text:use-chart-objects", this.useChartObjects ? "true" : "false");
        }

        if (this.useOtherObjects) {
            writer.setAttribute("text:use-other-objects", this.useOtherObjects ? "true" : "false");
        }

        // Templates are optional and written in a fixed order, title then entry.
        if (this.titleTemplate != null) {
            this.titleTemplate.writeTo("text", writer, "index-title-template");
        }

        if (this.entryTemplate != null) {
            this.entryTemplate.writeTo("text", writer, "object-index-entry-template");
        }

        writer.writeEndElement();
    }

    static {
        // Runs before ATTRIBUTE_KEYS is built and before any instance can call resetDefaults, so
        // DEFAULT_INDEX_SCOPE is set when first used.
        DEFAULT_INDEX_SCOPE = SectionType2.parseValue("document");
        ATTRIBUTE_KEYS = new com.belvovio.viewer.internal.engine.core.formats.markup.helpers.StringSwitchMap(new String[]{"text:index-scope", "text:relative-tab-stop-position", "text:use-spreadsheet-objects", "text:use-math-objects", "text:use-draw-objects", "text:use-chart-objects", "text:use-other-objects", "index-title-template", "object-index-entry-template"});
    }
}
