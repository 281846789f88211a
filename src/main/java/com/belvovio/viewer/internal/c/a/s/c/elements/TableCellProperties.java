/*
 * Holds the formatting of a table cell: an optional border set, one fill choice stored as either a
 * fill or a fillRef element, and optional 3D cell properties. The reading constructor walks the
 * element's children itself rather than using the base class helpers, building each known child
 * from the same reader and skipping the rest. Programmatic callers create the borders and the fill
 * once through createTableCellBorders and initFillStyle. writeTo emits the present parts under the
 * a prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableCellProperties extends XmlElementBase {
    private TableBorders tableCellBorders;
    /**
     * Holds either a FillPropertiesElement under the name fill or a ColorChoice9 under fillRef;
     * the stored name decides which cast writeTo uses.
     */
    private ElementHolder fillStyle;
    private Cell3DProperties cellScene3D;

    private static final StringIndexMap cellStyleNames =
            new StringIndexMap("tcBdr", "fill", "fillRef", "cell3D");

    public TableCellProperties(XmlReader reader) {
        super();

        // An empty element has no children to read, so every field stays null.
        if (reader.isEmptyElement()) {
            return;
        }
        // elementName is kept so the loop below ends at node type 15 carrying this same name, not
        // at the close of a nested element with another name.
        String elementName = reader.getName();
        boolean isSkipping = false;
        // after skip() the reader already stands on the next node, so read() is not called then
        while ((isSkipping && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getName(), elementName))) {
            isSkipping = false;
            if (reader.getNodeType() == 1) {
                switch (cellStyleNames.indexOf(reader.getName())) {
                    case 0:
                        this.tableCellBorders = new TableBorders(reader);
                        break;
                    case 1:
                        // fill and fillRef share one field, so if both appear the later one
                        // replaces the earlier.
                        this.fillStyle = new ElementHolder("fill", new FillPropertiesElement(reader));
                        break;
                    case 2:
                        this.fillStyle = new ElementHolder("fillRef", new ColorChoice9(reader));
                        break;
                    case 3:
                        this.cellScene3D = new Cell3DProperties(reader);
                        // This lets the next pass examine the node that Cell3DProperties left the
                        // reader on without calling read() first, unlike the three cases above,
                        // where read() moves on before the next check.
                        isSkipping = true;
                        break;
                    default:
                        reader.skip();
                        isSkipping = true;
                        break;
                }
            }
        }
    }

    public TableCellProperties() {
    }

    @Override
    public void writeTo(String elementNamespace, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(elementNamespace, elementName, null);

        if (this.tableCellBorders != null) {
            this.tableCellBorders.writeTo("a", writer, "tcBdr");
        }

        if (this.fillStyle != null) {
            // For example, a holder named fillRef gives index 2 and is cast to ColorChoice9.
            switch (cellStyleNames.indexOf(this.fillStyle.getName())) {
                case 1:
                    ((FillPropertiesElement) this.fillStyle.getTarget()).writeTo("a", writer, this.fillStyle.getName());
                    break;
                case 2:
                    ((ColorChoice9) this.fillStyle.getTarget()).writeTo("a", writer, this.fillStyle.getName());
                    break;
            }
        }

        if (this.cellScene3D != null) {
            this.cellScene3D.writeTo("a", writer, "cell3D");
        }

        writer.writeEndElement();
    }

    public final TableBorders createTableCellBorders() {
        if (this.tableCellBorders != null) {
            throw new InvalidStateException("Only one <tcBdr> element can be added.");
        }

        this.tableCellBorders = new TableBorders();
        return this.tableCellBorders;
    }

    /**
     * The value must be a Cell3DProperties or null, otherwise the cast throws ClassCastException.
     */
    public final void setCellScene3D(NamespaceDeclarations value) {
        this.cellScene3D = (Cell3DProperties) value;
    }

    /**
     * Accepts only fill or fillRef and can succeed once per instance; the returned holder is the
     * same object that is stored in the field.
     */
    public final ElementHolder initFillStyle(String elementName) {
        if (this.fillStyle != null) {
            throw new InvalidStateException("ThemeableFillStyle already is initialized.");
        }

        switch (cellStyleNames.indexOf(elementName)) {
            case 1:
                this.fillStyle = new ElementHolder("fill", new FillPropertiesElement());
                break;
            case 2:
                this.fillStyle = new ElementHolder("fillRef", new ColorChoice9());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", elementName));
        }

        return this.fillStyle;
    }

    public final TableBorders getTableCellBorders() {
        return this.tableCellBorders;
    }

    public final ElementHolder getFillStyle() {
        return this.fillStyle;
    }

    public final Cell3DProperties getCellScene3D() {
        return this.cellScene3D;
    }
}
