/*
 * Loads one field row from a chunk's bytes into the source field's cells. loadCells applies each
 * cell's formula together with the matching master field's formula and tags it with a cell index
 * and a bit of a 16-bit lock word. loadBody reads the cell values from fixed byte offsets in the
 * same row.
 */
package com.belvovio.viewer.internal.visio;

class ShapeCellsCopier extends SwitchFill {
    private Field sourceField;
    private byte[] rowData;
    private PropertyNameTable cache;
    private VisioDocumentLoader owner;

    public ShapeCellsCopier(VisioDocumentLoader context, Field sourceField, ChunkReader cr,
                            PropertyNameTable cache) {
        super(context, cr.getData(), sourceField.getNode(), 54);
        this.sourceField = sourceField;
        this.rowData = cr.getData();
        this.owner = context;
        this.cache = cache;
    }

    @Override
    protected void loadCells() throws Exception {
        // The lock word occupies bytes 52 and 53, so a row shorter than 54 bytes gets no formulas
        // at all. 54 is also the row size given to the base class.
        if (rowData.length < 54)
            return;

        // Each cell below is given the bit 1 shifted by its cell index: cell 0 gets 1, cell 3 gets
        // 8, cell 7 gets 128 and cell 10 gets 1024.
        short lock = BytesReader.readInt16(rowData, 52);
        // The master field is matched by the source field's IX. When no master shape exists, or
        // the match is null, every master formula argument is null.
        Field masterField = getMasterShape2() == null
                ? null
                : getMasterShape2().getFields().getByIndex(sourceField.getIX());

        applyCellFormula(sourceField.getValue().getUfev(),
                masterField == null ? null : masterField.getValue().getUfev(), 0,
                lock, 1);
        applyCellFormulaRef(sourceField.getEditMode().getUfe(),
                masterField == null ? null : masterField.getEditMode().getUfe(),
                1, lock, 2);
        applyCellFormula(sourceField.getFormat().getUfev(),
                masterField == null ? null : masterField.getFormat().getUfev(),
                2, lock, 4);
        applyCellFormulaRef(sourceField.getType().getUfe(),
                masterField == null ? null : masterField.getType().getUfe(),
                3, lock, 8);
        applyCellFormulaRef(sourceField.getUICat().getUfe(),
                masterField == null ? null : masterField.getUICat().getUfe(),
                4, lock, 16);
        applyCellFormulaRef(sourceField.getUICod().getUfe(),
                masterField == null ? null : masterField.getUICod().getUfe(),
                5, lock, 32);
        applyCellFormulaRef(sourceField.getUIFmt().getUfe(),
                masterField == null ? null : masterField.getUIFmt().getUfe(),
                6, lock, 64);
        applyCellFormulaRef(sourceField.getCalendar().getUfe(),
                masterField == null ? null : masterField.getCalendar().getUfe(),
                7, lock, 128);
        applyCellFormulaRef(sourceField.getObjectKind().getUfe(),
                masterField == null ? null : masterField.getObjectKind().getUfe(),
                10, lock, 1024);
    }

    @Override
    protected void loadBody() throws Exception {
        // Offsets used: value 8, edit mode 16, format 18, type 26, UI category 28, UI code 29, UI
        // format 30, calendar 31, object kind 46.
        initEvaluator();
        initContext();
        copyFormat();
        copyType();
        copyUICat();
        copyUICod();
        copyUIFmt();
        copyCalendar();

        // Object kind is at offset 46, so it is read only when the row reaches that byte. Shorter
        // rows leave it unchanged.
        if (rowData.length > 46)
            copyObjectKind();
    }

    private void initEvaluator() throws Exception {
        // Reads the value cell from offset 8 within a 54-byte row. Its 0 matches the index the
        // value cell gets in loadCells.
        FormulaCellLoader evaluator =
                new FormulaCellLoader(owner, sourceField.getValue(),
                        sourceField.getNode(), rowData, cache, 8, 0, 54);
        evaluator.load(0);
    }

    private void initContext() {
        setCellFormulaRef(sourceField.getEditMode(), 16);
    }

    private void copyFormat() throws Exception {
        // Reads the format cell from offset 18. Its 2 matches the format cell's index in
        // loadCells.
        FormulaCellLoader evaluator =
                new FormulaCellLoader(owner, sourceField.getFormat(),
                        sourceField.getNode(), rowData, cache, 18, 2, 54);
        evaluator.load(0);
    }

    private void copyType() {
        // The type is one byte read unsigned, so 0xFF gives 255 rather than -1.
        sourceField.getType().setValue(rowData[26] & 0xff);
    }

    private void copyUICat() {
        setCellFormulaRef(sourceField.getUICat(), 28);
    }

    private void copyUICod() {
        setCellFormulaRef(sourceField.getUICod(), 29);
    }

    private void copyUIFmt() {
        setCellFormulaRef(sourceField.getUIFmt(), 30);
    }

    private void copyCalendar() {
        // The calendar is one unsigned byte, giving a value from 0 to 255.
        sourceField.getCalendar().setValue(rowData[31] & 0xff);
    }

    private void copyObjectKind() {
        sourceField.getObjectKind().setValue(rowData[46] & 0xff);
    }
}
