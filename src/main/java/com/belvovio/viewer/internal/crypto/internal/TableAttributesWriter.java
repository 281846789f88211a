/*
 * Writes the PDF attribute dictionary for a tagged table cell. The /A dictionary names /Table as
 * its owner, carries a /Scope taken from the cell's header flags, and adds /ColSpan or /RowSpan
 * only when that span differs from 1. A cell with no header role and single spans gets no /A
 * entry.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class TableAttributesWriter extends TaggedElementWriter
{
    private TableCell cell;
    
    public TableAttributesWriter(StructureItem aaItem, TableCell cell)
    {
        super(aaItem, ArchiveUtil.getElementType(cell), "");
        this.cell = cell;
    }

    @Override
    protected final void writeAttributes(PdfContentWriter writer) throws Exception
    {
        String scope = getScope();
        // For example, a data cell with a column span of 2 writes /O /Table and /ColSpan 2, and no
        // /Scope.
        if (scope != null || cell.getColumnSpan() != 1 || cell.getRowSpan() != 1)
        {
            writer.write("/A ");
            writer.write("<<");

            writer.writeNameValue("/O", "/Table");

            if (scope != null)
            {
                writer.writeNameValue("/Scope", scope);
            }

            if (cell.getColumnSpan() != 1)
            {
                writer.writeNumber("/ColSpan", cell.getColumnSpan());
            }

            if (cell.getRowSpan() != 1)
            {
                writer.writeNumber("/RowSpan", cell.getRowSpan());
            }

            writer.write(">>");
        }
    }

    /**
     * A cell that is both a column header and a row header gets /Both. A null result means the
     * cell is not a header, and no /Scope is written.
     */
    private String getScope()
    {
        if (cell.isColumnHeader() && cell.isRowHeader())
        {
            return "/Both";
        }

        if (cell.isColumnHeader())
        {
            return "/Column";
        }

        if (cell.isRowHeader())
        {
            return "/Row";
        }

        return null;
    }
}
