/*
 * Reads a cell-format element whose children are font, number format, fill, alignment, border,
 * protection and an extension list, keeping at most one of each, and writes them back. The
 * constructor hands a ChildHandler to parseChildren, and writeTo emits the stored children in a
 * fixed order between addRelationship and writeEndElement.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class CellFormat extends XmlElementBase {
    /**
     * Child local names are looked up here, and each index picks the field that the constructor's
     * switch fills, so the order of these names must match the case numbers.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("font", "numFmt", "fill", "alignment", "border", "protection", "extLst");
    private FontProperties font;
    private NumberFormatElement numberFormat;
    private FillChoice fill;
    private CellAlignment alignment;
    private BorderSet border;
    private CellProtection protection;
    private ExtensionList2 extensionList;

    public CellFormat(XmlReader reader) {
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // A repeated child replaces the earlier one, so only the last of each kind is
                // kept; a name outside the table returns false, reporting the child as not
                // handled.
                switch (CellFormat.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        CellFormat.this.font = new FontProperties(reader);
                        break;
                    case 1:
                        CellFormat.this.numberFormat = new NumberFormatElement(reader);
                        break;
                    case 2:
                        CellFormat.this.fill = new FillChoice(reader);
                        break;
                    case 3:
                        CellFormat.this.alignment = new CellAlignment(reader);
                        break;
                    case 4:
                        CellFormat.this.border = new BorderSet(reader);
                        break;
                    case 5:
                        CellFormat.this.protection = new CellProtection(reader);
                        break;
                    case 6:
                        CellFormat.this.extensionList = new ExtensionList2(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Creates a format with every child null, so writeTo then writes no children.
     */
    public CellFormat() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        // Children are always written with the "ssml" prefix, whatever prefix this element was
        // given, and absent ones are left out.
        if (this.font != null) {
            this.font.writeTo("ssml", writer, "font");
        }

        if (this.numberFormat != null) {
            this.numberFormat.writeTo("ssml", writer, "numFmt");
        }

        if (this.fill != null) {
            this.fill.writeTo("ssml", writer, "fill");
        }

        if (this.alignment != null) {
            this.alignment.writeTo("ssml", writer, "alignment");
        }

        if (this.border != null) {
            this.border.writeTo("ssml", writer, "border");
        }

        if (this.protection != null) {
            this.protection.writeTo("ssml", writer, "protection");
        }

        if (this.extensionList != null) {
            this.extensionList.writeTo("ssml", writer, "extLst");
        }

        writer.writeEndElement();
    }
}
