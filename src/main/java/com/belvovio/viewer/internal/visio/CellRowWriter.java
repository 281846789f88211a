/*
 * Writes one Row element for a UserRecord cell: its name attributes and Del flag, then the Value
 * and Prompt cells, each written only when no previous record is given or when it differs from
 * that record's.
 */
package com.belvovio.viewer.internal.visio;

class CellRowWriter {
    private UserRecord cell;
    private UserRecord previousCell;
    private XmlWriter writer;

    CellRowWriter(UserRecord cell, XmlWriter writer, UserRecord previousCell) {

        this.cell = cell;
        this.previousCell = previousCell;
        this.writer = writer;
    }

    void writeRow() throws Exception {
        writer.startElement("Row");
        // The N and LocalName attributes are written only for non-empty names, so an empty name
        // leaves its attribute out.
        if (cell.getNameU().length() > 0)
            writer.writeAttribute("N", cell.getNameU());
        if (cell.getName().length() > 0)
            writer.writeAttribute("LocalName", cell.getName());
        writer.writeOptionalAttribute("Del", cell.getDel());
        // Comparison uses equals on each value, so a null previousCell forces both Value and
        // Prompt to be written.
        if (previousCell == null || !cell.getValue().equals(previousCell.getValue()))
            writeValue();
        if (previousCell == null || !cell.getPrompt().equals(previousCell.getPrompt()))
            writePrompt();
        writer.endElement();
    }

    void writeValue() throws Exception {
        writer.writeCell("Value", cell.getValue());
    }

    void writePrompt() throws Exception {
        writer.writeCell("Prompt", cell.getPrompt());
    }
}
