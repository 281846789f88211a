/*
 * Loads a fill record's byte buffer into the fifteen cells of a Fill. loadBody copies values from
 * fixed offsets, choosing a single-byte or color-cell encoding by document version. loadCells
 * applies formula data to each cell's Ufe, next to the matching Ufe of an inherited base fill.
 * That base fill comes from the master shape, the context's master or the parent shape, in that
 * order of preference, following fill-style chains. Both phases share the fill, buffer and version
 * captured at construction.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.pdf.objects3.PdfHelper;

class FillWriter extends SwitchFill {

    /**
     * The Fill being populated; loadBody and loadCells both write into its cells.
     */
    private Fill fill;
    private byte[] data;

    /**
     * Read once at construction. initContext, readBkgnd and readShdwForegnd treat versions up to 6
     * as single-byte colors, but readPattern switches only below 6, so version 6 reads the pattern
     * at offset 10.
     */
    private int version;

    public FillWriter(VisioDocumentLoader visioDocumentLoader, Fill fill,
                      byte[] data) {
        // Passes the same 61 that loadCells requires as the minimum buffer length, together with
        // the fill's parent element.
        super(visioDocumentLoader, data, fill.getParentElement(), 61);
        this.fill = fill;
        this.data = data;
        this.version = visioDocumentLoader.getVersion();
    }

    @Override
    protected void loadCells() throws Exception {
        // Buffers shorter than 61 bytes have no word at offset 59, so no formulas are applied and
        // the cells are left as they are.
        if (data.length < 61) {
            return;
        }
        // The 16-bit word at offsets 59 and 60 is handed to every applyCellFormula call, each
        // paired with a one-bit mask.
        short cells = (BytesReader.readInt16(data, 59));
        // Computed once and shared by all fifteen calls; when it is null, each call receives null
        // in place of an inherited Ufe.
        Fill baseFill = findBaseFill();

        // Each call pairs cell index i with mask 1 << i. For example, index 3 (ShdwForegnd) goes
        // with 8 and index 14 (ShapeShdwScaleFactor) with 16384, so a new cell must keep that
        // pairing.
        applyCellFormula(this.fill.getFillForegnd().getUfe(), baseFill == null ? null : baseFill.getFillForegnd()
                .getUfe(), 0, cells, 1);
        applyCellFormula(this.fill.getFillBkgnd().getUfe(), baseFill == null ? null : baseFill.getFillBkgnd()
                .getUfe(), 1, cells, 2);
        applyCellFormula(this.fill.getFillPattern().getUfe(), baseFill == null ? null : baseFill
                .getFillPattern().getUfe(), 2, cells, 4);
        applyCellFormula(this.fill.getShdwForegnd().getUfe(), baseFill == null ? null : baseFill
                .getShdwForegnd().getUfe(), 3, cells, 8);
        applyCellFormula(this.fill.getShdwBkgnd().getUfe(), baseFill == null ? null : baseFill
                .getShdwBkgnd().getUfe(), 4, cells, 16);
        applyCellFormula(this.fill.getShdwPattern().getUfe(), baseFill == null ? null : baseFill
                .getShdwPattern().getUfe(), 5, cells, 32);
        applyCellFormula(this.fill.getFillForegndTrans().getUfe(), baseFill == null ? null : baseFill
                .getFillForegndTrans().getUfe(), 6, cells, 64);
        applyCellFormula(this.fill.getFillBkgndTrans().getUfe(), baseFill == null ? null : baseFill
                .getFillBkgndTrans().getUfe(), 7, cells, 128);
        applyCellFormula(this.fill.getShdwForegndTrans().getUfe(), baseFill == null ? null : baseFill
                .getShdwForegndTrans().getUfe(), 8, cells, 256);
        applyCellFormula(this.fill.getShdwBkgndTrans().getUfe(), baseFill == null ? null : baseFill
                .getShdwBkgndTrans().getUfe(), 9, cells, 512);
        applyCellFormula(this.fill.getShapeShdwType().getUfe(), baseFill == null ? null : baseFill
                .getShapeShdwType().getUfe(), 10, cells, 1024);
        applyCellFormula(this.fill.getShapeShdwOffsetX().getUfe(), baseFill == null ? null : baseFill
                .getShapeShdwOffsetX().getUfe(), 11, cells, 2048);
        applyCellFormula(this.fill.getShapeShdwOffsetY().getUfe(), baseFill == null ? null : baseFill
                .getShapeShdwOffsetY().getUfe(), 12, cells, 4096);
        applyCellFormula(this.fill.getShapeShdwObliqueAngle().getUfe(), baseFill == null ? null : baseFill
                .getShapeShdwObliqueAngle().getUfe(), 13, cells, 8192);
        applyCellFormula(this.fill.getShapeShdwScaleFactor().getUfe(), baseFill == null ? null : baseFill
                .getShapeShdwScaleFactor().getUfe(), 14, cells, 16384);

    }

    @Override
    protected void loadBody() throws Exception {
        // The first ten bytes are read unconditionally, and later groups only when the buffer
        // passes each length threshold. For example, a 40-byte buffer gets the X offset but not
        // the Y offset, oblique angle or scale factor.
        initContext();
        readForegndTrans();
        readBkgnd();
        if (data.length > 9) {
            readBkgndTrans();
            readPattern();
            readShdwForegnd();
            readShdwForegndTrans();
            readShdwBkgnd();
            readShdwBkgndTrans();
            readShdwPattern();
            readShapeShdwType();
        }
        if (data.length > 32) {
            readShapeShdwOffsetX();
        }
        if (data.length > 41) {
            readShapeShdwOffsetY();
        }
        if (data.length > 50) {
            readShapeShdwObliqueAngle();
        }
        if (data.length > 58) {
            readShapeShdwScaleFactor();
        }
    }

    /**
     * Prefers the master shape's own fill when it is not default, else its fill-style chain, then
     * the context master's chain, then the parent shape's chain; returns null when none of the
     * three exists.
     */
    private Fill findBaseFill() {
        Fill baseFill = null;

        if (getMasterShape2() != null) {
            if (getMasterShape2().getFill().isDefault()) {
                baseFill = resolveFill(getMasterShape2().getFillStyle());
            } else {
                baseFill = getMasterShape2().getFill();
            }
        } else if (getContext().getMaster() != null) {
            baseFill = resolveFill(getContext().getMaster().getFillStyle());

        } else if (getContext().getParentShape() != null) {
            baseFill = resolveFill(getContext().getParentShape().getFillStyle());
        }
        return baseFill;
    }

    // walks the fill style chain; the last fill seen is returned even if it is a default one
    private Fill resolveFill(StyleSheet style) {
        // Stays null only when the starting style is null.
        Fill resolved = null;

        while (style != null) {
            resolved = style.getFill();

            if (!resolved.isDefault()) {
                break;
            }
            style = style.getFillStyle();
        }

        return resolved;
    }

    private void initContext() {
        // Versions up to 6 keep the foreground as the single byte at offset 0, converted to a
        // string; later versions decode a color cell starting at offset 1.
        if (this.version <= 6)
            fill.getFillForegnd().setValue(PdfHelper.byteToString(data[0]));
        else
            setColorCell(fill.getFillForegnd(), 1);
    }

    private void readForegndTrans() {
        // The byte at offset 4 is converted through Element6.byteToUnit for every version.
        fill.getFillForegndTrans().setValue(Element6.byteToUnit(data[4]));
    }

    private void readBkgnd() {
        if (this.version <= 6)
            fill.getFillBkgnd().setValue(PdfHelper.byteToString(data[5]));
        else
            setColorCell(fill.getFillBkgnd(), 6);
    }

    private void readBkgndTrans() {
        fill.getFillBkgndTrans().setValue(Element6.byteToUnit(data[9]));
    }

    private void readPattern() {
        // Before version 6 the pattern byte is offset 9, the same byte readBkgndTrans converts;
        // from version 6 on it is offset 10.
        if (this.version < 6)
            setByteCell(fill.getFillPattern(), 9);
        else
            setByteCell(fill.getFillPattern(), 10);
    }

    private void readShdwForegnd() {
        if (this.version <= 6)
            fill.getShdwForegnd().setValue(PdfHelper.byteToString(data[11]));
        else
            setColorCell(fill.getShdwForegnd(), 12);
    }

    private void readShdwForegndTrans() {
        fill.getShdwForegndTrans().setValue(Element6.byteToUnit(data[15]));
    }

    private void readShdwBkgnd() {
        setColorCell(fill.getShdwBkgnd(), 17);
    }

    private void readShdwBkgndTrans() {
        fill.getShdwBkgndTrans().setValue(Element6.byteToUnit(data[20]));
    }

    private void readShdwPattern() {
        setByteCell(fill.getShdwPattern(), 21);
    }

    private void readShapeShdwType() {
        // Masking with 0xFF reads the byte as unsigned, so 0xFF gives 255 rather than -1.
        fill.getShapeShdwType().setValue(data[22] & 0xFF);
    }

    private void readShapeShdwOffsetX() throws Exception {
        // The unit byte at 23 goes into the Ufe, then the numeric value is read from 24; the Y
        // offset and oblique angle repeat this pattern nine bytes apart (32/33, 41/42).
        setCellUnit(fill.getShapeShdwOffsetX().getUfe(), 23);
        setNumericCell(fill.getShapeShdwOffsetX(), 24);
    }

    private void readShapeShdwOffsetY() throws Exception {
        setCellUnit(fill.getShapeShdwOffsetY().getUfe(), 32);
        setNumericCell(fill.getShapeShdwOffsetY(), 33);
    }

    private void readShapeShdwObliqueAngle() throws Exception {
        setCellUnit(fill.getShapeShdwObliqueAngle().getUfe(), 41);
        setNumericCell(fill.getShapeShdwObliqueAngle(), 42);
    }

    private void readShapeShdwScaleFactor() throws Exception {
        // The scale factor has no unit byte; its value is read directly at offset 50.
        setNumericCell(fill.getShapeShdwScaleFactor(), 50);
    }
}
