/*
 * Loads one connection-point row of a shape from its raw bytes and ties each cell to its formula.
 * The constructor passes the row's data, the connection's owner and a fixed 48 to the base loader.
 * loadBody reads X, Y, DirX and DirY as a unit plus a double, then Type, AutoGen and Prompt.
 * loadCells links each formula to the one in the master shape's row with the same IX.
 */
package com.belvovio.viewer.internal.visio;

class ConnectionFormulaMapper extends ShapeCellLoader
{
    private Connection connection;
    private byte[] bytes;
    private ChunkReader row;

    public ConnectionFormulaMapper(VisioDocumentLoader loader, Connection connection, ChunkReader row, PropertyNameTable names)
    {
        // The same array from row.getData() is given to the base loader and kept in bytes, so both
        // read one buffer.
        super(loader, row.getData(), connection.getOwner(), 48, names);
        this.connection = connection;
        this.bytes = row.getData();
        this.row = row;
    }

    @Override
    protected void loadCells() throws Exception
    {
        // Masking gives the byte as 0..255, and each call below receives this byte with its own
        // single-bit mask, 1, 2, 4, 8, 16, 32.
        int localRuleFlag = this.bytes[45] & 255;
        // Null when there is no master shape, and then null is passed as the master formula.
        Connection sheetConnection = this.findSheetConnection();

        this.applyCellFormula(this.connection.getX().getFormula(),
                sheetConnection == null ? null : sheetConnection.getX().getFormula(),
                0,
                localRuleFlag,
                1);

        this.applyCellFormula(this.connection.getY().getFormula(),
                sheetConnection == null ? null : sheetConnection.getY().getFormula(),
                1,
                localRuleFlag,
                2);

        this.applyCellFormula(this.connection.getDirX().getFormula(),
                sheetConnection == null ? null : sheetConnection.getDirX().getFormula(),
                2,
                localRuleFlag,
                4);

        this.applyCellFormula(this.connection.getDirY().getFormula(),
                sheetConnection == null ? null : sheetConnection.getDirY().getFormula(),
                3,
                localRuleFlag,
                8);

        this.applyCellFormula(this.connection.getType().getFormula(),
                sheetConnection == null ? null : sheetConnection.getType().getFormula(),
                4,
                localRuleFlag,
                16);

        this.applyCellFormula(this.connection.getAutoGen().getFormula(),
                sheetConnection == null ? null : sheetConnection.getAutoGen().getFormula(),
                5,
                localRuleFlag,
                32);

        // Prompt is linked by its formula value at index 6, with no master formula or flag bit.
        this.setCellRef(this.connection.getPrompt().getFormulaValue(), 6);
    }

    protected Connection getConnection()
    {
        return this.connection;
    }

    protected ChunkReader getRow()
    {
        return this.row;
    }

    protected Connection findSheetConnection()
    {
        // Matching by IX pairs this row with the master row of the same index.
        return this.getMasterShape2() == null
                ? null
                : this.getMasterShape2().getConnections().getByIX(this.connection.getIX());
    }

    @Override
    protected void loadBody() throws Exception
    {
        this.applyBase();
        this.applyX();
        this.applyY();
        this.applyDirX();
        this.applyDirY();
        this.applyType();
        this.applyAutoGen();
        this.applyPrompt();
    }

    /**
     * Empty hook that runs first in loadBody, so a subclass can read extra data before the cells.
     */
    protected void applyBase()
    {
    }

    /**
     * Each double cell takes nine bytes, a unit byte at n and the value at n+1, so X uses 0 and 1,
     * Y uses 9 and 10, DirY uses 27 and 28.
     */
    private void applyX() throws Exception
    {
        this.setCellUnit(this.getConnection().getX().getFormula(), 0);
        loadDoubleCell(this.getConnection().getX(), 1);
    }

    private void applyY() throws Exception
    {
        this.setCellUnit(this.getConnection().getY().getFormula(), 9);
        loadDoubleCell(this.getConnection().getY(), 10);
    }

    private void applyDirX() throws Exception
    {
        this.setCellUnit(this.getConnection().getDirX().getFormula(), 18);
        loadDoubleCell(this.getConnection().getDirX(), 19);
    }

    private void applyDirY() throws Exception
    {
        this.setCellUnit(this.getConnection().getDirY().getFormula(), 27);
        loadDoubleCell(this.getConnection().getDirY(), 28);
    }

    private void applyType()
    {
        // The mask turns a raw byte of -1 into 255 rather than a negative type.
        this.getConnection().getType().setValue(this.bytes[36] & 255);
    }

    private void applyAutoGen()
    {
        loadBoolCell(this.getConnection().getAutoGen(), 37);
    }

    private void applyPrompt()
    {
        loadStringCell(this.getConnection().getPrompt(), 38, 6);
    }
}
