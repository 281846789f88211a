package com.belvovio.viewer.internal.visio;

/**
 * Writes one property row as a Row element. When a previous row is given, each cell after Del is
 * written only if its value differs from that row's, so a null previousRow writes every cell.
 */
class PropertyRowWriter
{
    private XmlWriter writer;
    private ElementWriter helper;
    private ShapeProperty currentRow;
    private ShapeProperty previousRow;

    PropertyRowWriter(ShapeProperty _currentRow, XmlWriter _w, ShapeProperty _previousRow)
    {
        currentRow = _currentRow;
        previousRow = _previousRow;
        this.writer = _w;
        helper = new ElementWriter(writer);
    }

    void writeRow() throws Exception
    {
        writer.writeStartElement("Row");

        // Name takes precedence over NameU. If both are empty, the N attribute is left out
        // entirely.
        if (currentRow.getName().length() > 0)
        {
            writer.writeAttribute("N", currentRow.getName());
        }
        else if (currentRow.getNameU().length() > 0)
        {
            writer.writeAttribute("N", currentRow.getNameU());
        }

        // Del is written unconditionally and is never compared with the previous row.
        writer.writeCell("Del", currentRow.getDel());

        // The comparisons use equals on the cell objects, so the cell classes' equality decides
        // what gets skipped.
        if (previousRow == null || !currentRow.getValue().equals(previousRow.getValue()))
        {
            writeValue();
        }

        if (previousRow == null || !currentRow.getPrompt().equals(previousRow.getPrompt()))
        {
            writePrompt();
        }

        // Cell names are paired with getters as written here: Label from getPromptFormula, Format
        // from getAlignment, Type from getPriority, SortKey from getHyperlink, Invisible from
        // getLineWeight, Verify from getLineColor.
        if (previousRow == null || !currentRow.getPromptFormula().equals(previousRow.getPromptFormula()))
        {
            writeLabel();
        }

        if (previousRow == null || !currentRow.getAlignment().equals(previousRow.getAlignment()))
        {
            writeFormat();
        }

        if (previousRow == null || !currentRow.getPriority().equals(previousRow.getPriority()))
        {
            writeType();
        }

        if (previousRow == null || !currentRow.getHyperlink().equals(previousRow.getHyperlink()))
        {
            writeSortKey();
        }

        if (previousRow == null || !currentRow.getLineWeight().equals(previousRow.getLineWeight()))
        {
            writeInvisible();
        }

        if (previousRow == null || !currentRow.getLineColor().equals(previousRow.getLineColor()))
        {
            writeVerify();
        }

        if (previousRow == null || !currentRow.getLangID().equals(previousRow.getLangID()))
        {
            writeLangId();
        }

        if (previousRow == null || !currentRow.getCalendar().equals(previousRow.getCalendar()))
        {
            writeCalendar();
        }

        writer.writeEndElement();
    }

    void writeValue() throws Exception
    {
        // This changes the shared row object in place. When the priority value is 0 and getUfev()
        // is non-null, the unit becomes 231, and later rows compared against this one see the
        // changed value.
        if (currentRow.getPriority().getValue() == 0
                && currentRow.getValue().getUfev() != null)
        {
            currentRow.getValue().getUfev().setUnit(231);
        }
        writer.writeCell("Value", currentRow.getValue());

    }

    void writePrompt() throws Exception
    {
        writer.writeCell("Prompt", currentRow.getPrompt());
    }

    void writeLabel() throws Exception
    {
        writer.writeCell("Label", currentRow.getPromptFormula());
    }

    void writeFormat() throws Exception
    {
        writer.writeCell("Format", currentRow.getAlignment());
    }

    void writeType() throws Exception
    {
        // Type and Calendar go through writeTypedCell, which receives the Ufe and the raw value
        // separately.
        writer.writeTypedCell("Type", currentRow.getPriority().getUfe(),
                currentRow.getPriority().getValue());
    }

    void writeSortKey() throws Exception
    {
        writer.writeCell("SortKey", currentRow.getHyperlink());
    }

    void writeInvisible() throws Exception
    {
        writer.writeCell("Invisible", currentRow.getLineWeight());
    }

    void writeVerify() throws Exception
    {
        writer.writeCell("Verify", currentRow.getLineColor());
    }

    void writeLangId() throws Exception
    {
        writer.writeCell("LangID", currentRow.getLangID());
    }

    void writeCalendar() throws Exception
    {
        writer.writeTypedCell("Calendar", currentRow.getCalendar().getUfe(), currentRow
                .getCalendar().getValue());
    }
}
