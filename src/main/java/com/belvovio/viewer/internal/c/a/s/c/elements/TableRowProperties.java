/*
 * Reads table-row style properties from XML and writes them back: row heights, a
 * use-optimal-row-height flag, background color, break and keep-together settings, a
 * background-image child, and any other child elements as extension lists. Break and keep-together
 * values are held as integer codes from separate mappers, with 0 meaning unset; the flag uses -1
 * for unset. writeTo emits each attribute only when it is set, then the image, then the extensions
 * in input order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.engine.shared.platform.system.DisposableIterator;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class TableRowProperties extends XmlElementBase {
    private String rowHeight;
    private String minRowHeight;
    private byte useOptimalRowHeight;
    private String backgroundColor;
    private int breakBefore;
    private int breakAfter;
    private int keepTogether;
    private ImageReference backgroundImage;
    private ItemList<ExtensionList3> extensions;

    /**
     * Entries 0 to 6 are attribute names and entry 7 is the only named child element; any other
     * child name falls to the default branch when parsing.
     */
    private static final StringIndexMap attributeIndex = new StringIndexMap(
            "style:row-height", "style:min-row-height", "style:use-optimal-row-height",
            "fo:background-color", "fo:break-before", "fo:break-after",
            "fo:keep-together", "background-image"
    );

    public TableRowProperties(XmlReader reader) {
        resetFields();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeIndex.indexOf(name)) {
                    case 0:
                        rowHeight = value;
                        return true;
                    case 1:
                        minRowHeight = value;
                        return true;
                    case 2:
                        useOptimalRowHeight = parseBooleanByte(value);
                        return true;
                    case 3:
                        backgroundColor = value;
                        return true;
                    case 4:
                        // fo:break-before and fo:break-after go through different mappers,
                        // BreakTypeMapper and SectionBreakType. writeTo uses the matching pair, so
                        // a change on the reading side must be mirrored on the writing side.
                        breakBefore = BreakTypeMapper.indexOfBreakType(value);
                        return true;
                    case 5:
                        breakAfter = SectionBreakType.indexOf(value);
                        return true;
                    case 6:
                        keepTogether = AutoAlwaysValues.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        if (reader.isEmptyElement()) {
            return;
        }
        String endName = reader.getLocalName();
        boolean flag = false;
        // walk the child nodes up to the end tag of this element
        while ((flag && !reader.isEof()) || reader.read()) {
            if (reader.getNodeType() == 15 && StringUtil.equals(reader.getLocalName(), endName)) {
                break;
            }
            flag = false;
            // Only element nodes are handled; text and other node kinds are passed over.
            if (reader.getNodeType() != 1) {
                continue;
            }

            switch (attributeIndex.indexOf(reader.getLocalName())) {
                case 7:
                    backgroundImage = new ImageReference(reader);
                    break;
                default:
                    // Every unrecognised child element becomes an ExtensionList3 and is kept in
                    // order. flag then makes the next pass examine the reader's current node
                    // without calling read() first, unless the reader is at end of file.
                    ExtensionList3 extension = new ExtensionList3(reader);
                    extensions.addItem(extension);
                    flag = true;
                    break;
            }
        }
    }

    public TableRowProperties() {
        resetFields();
    }

    /**
     * Sets the unset markers that writeTo tests: -1 for the flag and 0 for the three codes, with
     * the strings left null by field initialisation. It also creates the empty extensions list
     * that the default parse branch appends to.
     */
    private void resetFields() {
        useOptimalRowHeight = (byte) -1;
        breakBefore = 0;
        breakAfter = 0;
        keepTogether = 0;
        extensions = new ItemList<>();
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String value) {
        writer.addRelationship(name, value, null);
        if (rowHeight != null)
            writer.setAttribute("style:row-height", rowHeight);
        if (minRowHeight != null)
            writer.setAttribute("style:min-row-height", minRowHeight);
        if (useOptimalRowHeight != (byte) -1) {
            writer.setAttribute("style:use-optimal-row-height",
                    useOptimalRowHeight == (byte) 1 ? "true" : "false");
        }
        if (backgroundColor != null)
            writer.setAttribute("fo:background-color", backgroundColor);
        if (breakBefore != 0)
            writer.setAttribute("fo:break-before", BreakTypeMapper.toBreakTypeName(breakBefore));
        if (breakAfter != 0)
            writer.setAttribute("fo:break-after", SectionBreakType.nameOf(breakAfter));
        if (keepTogether != 0)
            writer.setAttribute("fo:keep-together", AutoAlwaysValues.format(keepTogether));
        if (backgroundImage != null)
            backgroundImage.writeTo("style", writer, "background-image");

        Iterator<ExtensionList3> iterator = extensions.getIterator();
        try {
            while (iterator.hasNext()) {
                ExtensionList3 del = (ExtensionList3) iterator.next();
                del.writeTo("", writer, "");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, DisposableIterator.class))
                ((DisposableIterator) iterator).dispose();
        }

        writer.writeEndElement();
    }

    public final String getRowHeight() {
        return rowHeight;
    }

    /**
     * Setting null removes style:row-height from the output, since writeTo skips a null value.
     */
    public final void setRowHeight(String value) {
        rowHeight = value;
    }
}
