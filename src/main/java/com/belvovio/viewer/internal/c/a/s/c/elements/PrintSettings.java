/*
 * Stores page printing options, namely paper size, first page number, orientation,
 * black-and-white, draft, resolution and copies, read from an element's attributes and written
 * back through a TransitionalUriWriter. initDefaults runs before parsing so absent attributes keep
 * their defaults. writeTo writes only attributes that differ from those same defaults, so the
 * values in initDefaults and the checks in writeTo must stay in step. Children are not read;
 * parseEmpty consumes the element body.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PrintSettings extends XmlElementBase {
    private long paperSize;
    private long firstPageNumber;
    private int orientation;
    private boolean blackAndWhite;
    private boolean draft;
    private boolean useFirstPageNumber;
    private int horizontalDpi;
    private int verticalDpi;
    private long copies;
    /**
     * The orientation default is the code PageOrientation gives for "default", resolved once when
     * the class loads and shared by initDefaults and writeTo.
     */
    public static final int defaultOrientation = PageOrientation.parseOrientation("default");
    private static final StringIndexMap attributeNames = new StringIndexMap("paperSize", "firstPageNumber", "orientation", "blackAndWhite", "draft", "useFirstPageNumber", "horizontalDpi", "verticalDpi", "copies");

    public PrintSettings(final XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                int localIndex = PrintSettings.attributeNames.indexOf(name);
                switch (localIndex) {
                    case 0:
                        // paperSize, firstPageNumber and copies are parsed with parseUnsignedLong
                        // and held in long fields.
                        PrintSettings.this.paperSize = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    case 1:
                        PrintSettings.this.firstPageNumber = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    case 2:
                        // Orientation is kept as the int code from PageOrientation and formatted
                        // back to text by formatOrientation on output.
                        PrintSettings.this.orientation = PageOrientation.parseOrientation(value);
                        return true;
                    case 3:
                        // The three boolean flags parse through ValueConverter.parseBoolean and
                        // default to false.
                        PrintSettings.this.blackAndWhite = ValueConverter.parseBoolean(value);
                        return true;
                    case 4:
                        PrintSettings.this.draft = ValueConverter.parseBoolean(value);
                        return true;
                    case 5:
                        PrintSettings.this.useFirstPageNumber = ValueConverter.parseBoolean(value);
                        return true;
                    case 6:
                        PrintSettings.this.horizontalDpi = ValueConverter.parseInt(value);
                        return true;
                    case 7:
                        PrintSettings.this.verticalDpi = ValueConverter.parseInt(value);
                        return true;
                    case 8:
                        PrintSettings.this.copies = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public PrintSettings() {
        initDefaults();
    }

    /**
     * Defaults: paperSize, firstPageNumber and copies are 1, both resolutions 600, all flags
     * false; each matches the omit test in writeTo.
     */
    private void initDefaults() {
        this.paperSize = 1;
        this.firstPageNumber = 1;
        this.orientation = defaultOrientation;
        this.blackAndWhite = false;
        this.draft = false;
        this.useFirstPageNumber = false;
        this.horizontalDpi = 600;
        this.verticalDpi = 600;
        this.copies = 1;
    }

    @Override
    public void writeTo(String elementNamespace, TransitionalUriWriter writer, String elementLocalName) {
        writer.addRelationship(elementNamespace, elementLocalName, null);
        // Only the low 32 bits are compared with 1; for example paperSize 9 is written, while 1 is
        // left out.
        if ((this.paperSize & 4294967295L) != 1)
            writer.setAttribute("paperSize", ValueConverter.formatLong(this.paperSize));
        if ((this.firstPageNumber & 4294967295L) != 1)
            writer.setAttribute("firstPageNumber", ValueConverter.formatLong(this.firstPageNumber));
        if (this.orientation != defaultOrientation)
            writer.setAttribute("orientation", PageOrientation.formatOrientation(this.orientation));
        // Flags are written only when true, so the ternary yields "1" here and a false flag leaves
        // the attribute out.
        if (this.blackAndWhite)
            writer.setAttribute("blackAndWhite", this.blackAndWhite ? "1" : "0");
        if (this.draft)
            writer.setAttribute("draft", this.draft ? "1" : "0");
        if (this.useFirstPageNumber)
            writer.setAttribute("useFirstPageNumber", this.useFirstPageNumber ? "1" : "0");
        // Any resolution other than 600 is written through formatInt; for example horizontalDpi
        // 300 is written, 600 is not.
        if (this.horizontalDpi != 600)
            writer.setAttribute("horizontalDpi", ValueConverter.formatInt(this.horizontalDpi));
        if (this.verticalDpi != 600)
            writer.setAttribute("verticalDpi", ValueConverter.formatInt(this.verticalDpi));
        if ((this.copies & 4294967295L) != 1)
            writer.setAttribute("copies", ValueConverter.formatLong(this.copies));
        writer.endElement();
    }
}
