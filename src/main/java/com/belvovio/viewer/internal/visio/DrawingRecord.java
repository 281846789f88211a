/*
 * Maps seven cells held in a DiagonalPaintContext (X, Y, PinX, PinY, Angle, LineStyle and LangID)
 * onto a SwitchFill record built over the raw bytes of a FontInfo3 block. loadCells registers each
 * cell's Ufe, or LineStyle's Ufev, at cell indexes 0 to 6. loadBody ties the same cells to fixed
 * byte offsets in the block, then reads the LangID value back into the context. The constructor
 * stores the shared context and sets its IX from the block header.
 */
package com.belvovio.viewer.internal.visio;

class DrawingRecord extends SwitchFill {
    private DiagonalPaintContext context;
    private byte[] data;

    public DrawingRecord(VisioDocumentLoader loader, DiagonalPaintContext diagonalPaintContext,
            FontInfo3 exactSide, TokenBase cellQue)
    {
        super(loader, exactSide.getData(), diagonalPaintContext.getNode(), 61);
        context = diagonalPaintContext;
        context.setIX(exactSide.getHeader().getData());
        this.data = exactSide.getData();
    }

    @Override
    protected void loadCells() throws Exception {
        this.setShortCell(context.getX().getUfe(), 0);
        this.setShortCell(context.getY().getUfe(), 1);
        this.setShortCell(context.getPinX().getUfe(), 2);
        this.setShortCell(context.getPinY().getUfe(), 3);
        this.setShortCell(context.getAngle().getUfe(), 4);
        this.setPolylineValue(context.getLineStyle().getUfev(), 5);
        this.setShortCell(context.getLangID().getUfe(), 6);
    }


    @Override
    protected void loadBody() throws Exception {
        loadPinX();
        loadPinY();
        loadWidth();
        loadHeight();
        loadAngle();
        loadLineStyle();
        loadLangId();
        loadLangIdValue();
    }

    /**
     * Handles the X cell: its Ufe as an int at offset 0, then its numeric value at offset 1.
     */
    private void loadPinX() throws Exception {
        this.setIntCell(this.context.getX().getUfe(), 0);
        this.setNumericCell(this.context.getX(), 1);
    }

    private void loadPinY() throws Exception {
        this.setIntCell(this.context.getY().getUfe(), 9);
        this.setNumericCell(this.context.getY(), 10);
    }

    private void loadWidth() throws Exception {
        this.setByteNumeric(this.context.getPinX(), 18);
    }

    private void loadHeight() throws Exception {
        this.setByteNumeric(this.context.getPinY(), 22);
    }

    private void loadAngle() throws Exception {
        this.setIntCell(this.context.getAngle().getUfe(), 24);
        this.setNumericCell(this.context.getAngle(), 25);
    }

    private void loadLineStyle() {
        // LineStyle uses cell index 5 here, the same index loadCells gives it.
        this.setFormulaRef(this.context.getLineStyle(), 33, 5);
    }

    private void loadLangId() throws Exception {
        this.setByteNumeric(this.context.getLangID(), 37);
    }

    private void loadLangIdValue() throws Exception {
        // Reads a 16-bit integer at byte offset 39 and stores it on the context.
        this.context.setLangIdValue(BytesReader.readInt16(this.getData(), 39));
    }
}
