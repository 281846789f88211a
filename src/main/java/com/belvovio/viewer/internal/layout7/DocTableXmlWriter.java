package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;

/**
 * Output data writer which uses tree stack navigator.
 */
final class DocTableXmlWriter extends ElementStackWalker
{
    private XmlAttributeWriter xmlWriter;

    /**
     * Initializes new instance of the tree stack output data writer.
     *
     * @param xmlWriter XML writer to output elements values into.
     */
    DocTableXmlWriter(XmlAttributeWriter xmlWriter)
    {
        super(false);
        this.xmlWriter = xmlWriter;
    }

    /**
     * Event handler that is raised when value is entered. Writes opening table elements.
     */
    @Override
    protected final void onElementEnter(FieldBegin element)
    {
        // Properties and Table.Columns must come before TableRowGroup. Rows are written later
        // inside the group.
        xmlWriter.writeStartElement("Table");
        NodeHelper.writeProperties(xmlWriter, element);
        writeColumns();
        xmlWriter.writeStartElement("TableRowGroup");
    }

    /**
     * Closes the row group and table elements.
     */
    @Override
    protected final void visitElement(FieldBegin element)
    {
        // Closes TableRowGroup, then Table, matching the two opened in onElementEnter.
        xmlWriter.writeEndElement();
        xmlWriter.writeEndElement();
    }

    /**
     * Event handler that is raised when writing of the nesting level is started. Writes opening row element of the
     * table representation.
     */
    @Override
    protected final void onBegin()
    {
        xmlWriter.writeStartElement("TableRow");
    }

    /**
     * Event handler that is raised when level is reached after all elements are written. Writes closing row element.
     */
    @Override
    protected final void onFinish()
    {
        xmlWriter.writeEndElement();
    }

    /**
     * Event handler that is raised when writing of the next child is started. Writes opening cell element.
     */
    @Override
    protected final void onNodeClose()
    {
        // This opens the cell element. onLeafClose closes it.
        xmlWriter.writeStartElement("TableCell");
        CellSpan cell = currentFrame().getCurrentCell();
        // Span attributes are written only above 1, so a span of 1 is left implicit.
        if (cell.getColumnSpan() > 1)
        {
            xmlWriter.writeIntAttribute("ColumnSpan", cell.getColumnSpan());
        }
        if (cell.getRowSpan() > 1)
        {
            xmlWriter.writeIntAttribute("RowSpan", cell.getRowSpan());
        }
        NodeHelper.writeProperties(xmlWriter, cell.getContent());
    }

    /**
     * Event handler that is raised before finishing each leaf.
     */
    @Override
    protected final void onLeafClose()
    {
        xmlWriter.writeEndElement();
    }

    /**
     * Writes column widths of a Table.
     */
    private void writeColumns()
    {
        xmlWriter.writeStartElement("Table.Columns");
        for (int i = 0; i < currentFrame().getColumnCount(); i++)
        {
            xmlWriter.writeStartElement("TableColumn");
            // A point size of 72 is written as "72pt".
            String colWidth = StringUtil.format("{0}pt", IntFormatter.format(getPointSize(i)));
            xmlWriter.writeAttribute("Width", colWidth);
            xmlWriter.writeEndElement();
        }

        xmlWriter.writeEndElement();
    }
}
