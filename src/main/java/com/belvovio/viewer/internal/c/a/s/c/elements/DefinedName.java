/*
 * Represents a defined name element: a set of string, boolean and unsigned numeric attributes plus
 * a formula held as the element's text. The reading constructor sets defaults, lets the attribute
 * handler overwrite them, and then, unless the element is empty, steps to its content and takes
 * the formula from there. writeTo always writes name and the formula text. Every other attribute
 * is written only when it differs from its default: strings when non-null, booleans when true, and
 * the two ids when they are not the 4294967295 sentinel.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DefinedName extends XmlElementBase {
    private String name;
    /**
     * Read from the element's text, not from an attribute, so it has no entry in attributeNames.
     */
    private String formula;
    private String comment;
    private String customMenu;
    private String description;
    private String help;
    private String statusBar;
    /**
     * Kept in a long so the full unsigned 32-bit range fits; 4294967295 marks it as unset.
     */
    private long localSheetId;
    private boolean hidden;
    private boolean function;
    private boolean vbProcedure;
    private boolean xlm;
    private long functionGroupId;
    private String shortcutKey;
    private boolean publishToServer;
    private boolean workbookParameter;

    private static final StringIndexMap attributeNames = new StringIndexMap(
            "name",
            "comment",
            "customMenu",
            "description",
            "help",
            "statusBar",
            "localSheetId",
            "hidden",
            "function",
            "vbProcedure",
            "xlm",
            "functionGroupId",
            "shortcutKey",
            "publishToServer",
            "workbookParameter");

    public DefinedName(final XmlReader reader) {
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Cases follow the order of attributeNames, so adding a name there means adding a
                // case here at the same position.
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        DefinedName.this.name = value;
                        break;
                    case 1:
                        DefinedName.this.comment = value;
                        break;
                    case 2:
                        DefinedName.this.customMenu = value;
                        break;
                    case 3:
                        DefinedName.this.description = value;
                        break;
                    case 4:
                        DefinedName.this.help = value;
                        break;
                    case 5:
                        DefinedName.this.statusBar = value;
                        break;
                    case 6:
                        DefinedName.this.localSheetId = parseUnsignedLong(value);
                        break;
                    case 7:
                        DefinedName.this.hidden = ValueConverter.parseBoolean(value);
                        break;
                    case 8:
                        DefinedName.this.function = ValueConverter.parseBoolean(value);
                        break;
                    case 9:
                        DefinedName.this.vbProcedure = ValueConverter.parseBoolean(value);
                        break;
                    case 10:
                        DefinedName.this.xlm = ValueConverter.parseBoolean(value);
                        break;
                    case 11:
                        DefinedName.this.functionGroupId = parseUnsignedLong(value);
                        break;
                    case 12:
                        DefinedName.this.shortcutKey = value;
                        break;
                    case 13:
                        DefinedName.this.publishToServer = ValueConverter.parseBoolean(value);
                        break;
                    case 14:
                        DefinedName.this.workbookParameter = ValueConverter.parseBoolean(value);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // An empty element carries no text, so the formula stays null.
        if (reader.isEmpty()) {
            return;
        }

        // Advances the reader once past the start tag and takes the value found there as the
        // formula.
        reader.next();
        this.formula = reader.getValue();
    }

    public DefinedName() {
        initDefaults();
    }

    private void initDefaults() {
        // 4294967295 (0xFFFFFFFF) is the unset sentinel that writeTo tests for; functionGroupId
        // uses the same one.
        this.localSheetId = 4294967295L;
        this.hidden = false;
        this.function = false;
        this.vbProcedure = false;
        this.xlm = false;
        this.functionGroupId = 4294967295L;
        this.publishToServer = false;
        this.workbookParameter = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        writer.setAttribute("name", this.name);
        if (this.comment != null)
            writer.setAttribute("comment", this.comment);
        if (this.customMenu != null)
            writer.setAttribute("customMenu", this.customMenu);
        if (this.description != null)
            writer.setAttribute("description", this.description);
        if (this.help != null)
            writer.setAttribute("help", this.help);
        if (this.statusBar != null)
            writer.setAttribute("statusBar", this.statusBar);
        // Only the low 32 bits are compared, so for example 0xFFFFFFFF and 0x1FFFFFFFF both count
        // as unset, while 0 is written.
        if ((this.localSheetId & 0xFFFFFFFFL) != 4294967295L)
            writer.setAttribute("localSheetId", ValueConverter.formatUnsigned(this.localSheetId));
        // Booleans are written only when true, and then as "1".
        if (this.hidden)
            writer.setAttribute("hidden", this.hidden ? "1" : "0");
        if (this.function)
            writer.setAttribute("function", this.function ? "1" : "0");
        if (this.vbProcedure)
            writer.setAttribute("vbProcedure", this.vbProcedure ? "1" : "0");
        if (this.xlm)
            writer.setAttribute("xlm", this.xlm ? "1" : "0");
        if ((this.functionGroupId & 0xFFFFFFFFL) != 4294967295L)
            writer.setAttribute("functionGroupId", ValueConverter.formatUnsigned(this.functionGroupId));
        if (this.shortcutKey != null)
            writer.setAttribute("shortcutKey", this.shortcutKey);
        if (this.publishToServer)
            writer.setAttribute("publishToServer", this.publishToServer ? "1" : "0");
        if (this.workbookParameter)
            writer.setAttribute("workbookParameter", this.workbookParameter ? "1" : "0");
        // The formula goes out as text content after all attributes, matching how the constructor
        // read it.
        writer.addText(this.formula);
        writer.endElement();
    }

    public final String getName() {
        return this.name;
    }

    public final String getFormula() {
        return this.formula;
    }
}
