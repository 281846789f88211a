/*
 * Writes a calc chain XML part that lists exactly one cell. It emits the header and the root
 * element in the context's namespace. Then it writes a single c element holding the cell
 * reference, the index, l set to 1 and, for array formulas only, a set to 1. Finally it closes the
 * root.
 */
package com.belvovio.viewer.internal.shapes;

class CalcChainWriter extends RecordWriter8
{
    private ArrayValue cell;
    private int index;
    private WorkbookContext2 context;

    CalcChainWriter(int i, ArrayValue c, WorkbookContext2 context)
    {
        this.index = i;
        this.cell = c;
        this.context = context;
    }

    @Override
    void writeTo(XmlWriter stream) throws Exception
    {
        stream.writeHeader();
        stream.writeRaw("<calcChain xmlns=\"" + context.namespaces.getUri() + "\">");

        stream.startElement("c");

        // The reference text is built from the cell's row and column.
        stream.attribute("r", CellNames.toReference(this.cell.row, this.cell.column));

        stream.attribute("i", NumberParser.toText(this.index));

        stream.attribute("l", "1");

        if (this.cell.isArrayFormula())
        {
            stream.attribute("a", "1");
        }

        stream.closeStartTag();

        stream.writeRaw("</calcChain>");

        stream.finish();
    }
}
