/*
 * Loads the six paragraph-spacing cells of an Alignment (left and right indent, space before and
 * after, first-line indent, line spacing) from the raw bytes of a chunk. loadCells reads a bitmask
 * from byte 55 and gives each cell's formula to inheritFormula, together with the matching formula
 * from the master's alignment when a master exists. loadBody binds each cell's formula and value
 * to fixed byte offsets through six helpers. The Alignment and the chunk bytes are both fixed at
 * construction.
 */
package com.belvovio.viewer.internal.visio;

class CellBordersRecord extends ShapeCellLoader {
    private Alignment borders;
    private byte[] data;

    public CellBordersRecord(VisioDocumentLoader vdl, Alignment sb,
                             ChunkReader chunk) {
        super(vdl, chunk.getData(), sb.getContext(), 56);
        this.borders = sb;
        // The chunk bytes are kept here so that loadCells can read the mask byte directly.
        this.data = chunk.getData();
    }

    @Override
    protected void loadCells() throws Exception {
        // Byte 55 holds one bit per cell.
        int mask = data[55] & 255;
        // When there is no master, null is passed as the inherited formula for every one of the
        // six cells.
        Alignment alignment = getMaster() == null ? null : getMaster().getAlign();

        // Each cell is passed its position (0 to 5) and the mask bit 1 shifted left by that
        // position. For example, SpaceAfter at position 3 is paired with bit 8, and LineSpacing at
        // position 5 with bit 32.
        inheritFormula(borders.getLeftIndent().getUfe(),
                alignment == null ? null : alignment.getLeftIndent().getUfe(), 0, mask,
                1);
        inheritFormula(borders.getRightIndent().getUfe(),
                alignment == null ? null : alignment.getRightIndent().getUfe(), 1, mask,
                2);
        inheritFormula(borders.getSpaceBefore().getUfe(),
                alignment == null ? null : alignment.getSpaceBefore().getUfe(), 2,
                mask, 4);
        inheritFormula(borders.getSpaceAfter().getUfe(),
                alignment == null ? null : alignment.getSpaceAfter().getUfe(), 3,
                mask, 8);
        inheritFormula(borders.getFirstLineIndent().getUfe(),
                alignment == null ? null : alignment.getFirstLineIndent().getUfe(), 4,
                mask, 16);
        inheritFormula(borders.getLineSpacing().getUfe(),
                alignment == null ? null : alignment.getLineSpacing().getUfe(), 5,
                mask, 32);
    }

    @Override
    protected void loadBody() throws Exception {
        // The six cells use offsets nine bytes apart. Each formula is bound at 0, 9, 18, 27, 36 or
        // 45, and its cell value one byte later, so LineSpacing uses 45 and 46.
        initEvaluator();
        initContext();
        writeBorderK();
        writeBorderL();
        writeBorderM();
        writeBorderN();
    }

    private void initEvaluator() throws Exception {
        bindFormula(borders.getLeftIndent().getUfe(), 0);
        bindCell(borders.getLeftIndent(), 1);
    }

    private void initContext() throws Exception {
        bindFormula(borders.getRightIndent().getUfe(), 9);
        bindCell(borders.getRightIndent(), 10);
    }

    private void writeBorderK() throws Exception {
        bindFormula(borders.getSpaceBefore().getUfe(), 18);
        bindCell(borders.getSpaceBefore(), 19);
    }

    private void writeBorderL() throws Exception {
        bindFormula(borders.getSpaceAfter().getUfe(), 27);
        bindCell(borders.getSpaceAfter(), 28);
    }

    private void writeBorderM() throws Exception {
        bindFormula(borders.getFirstLineIndent().getUfe(), 36);
        bindCell(borders.getFirstLineIndent(), 37);
    }

    private void writeBorderN() throws Exception {
        bindFormula(borders.getLineSpacing().getUfe(), 45);
        bindCell(borders.getLineSpacing(), 46);
    }
}
