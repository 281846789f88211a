/*
 * Holds four TableBlocks that are set once in the constructor and are read-only afterwards.
 */
package com.belvovio.viewer.internal.layout6;

final class TableGroup
{
    private TableBlock tableA;
    private TableBlock tableB;
    private TableBlock tableC;
    private TableBlock tableD;

    /**
     * Parameters arrive in the order D, C, A, B. TableParser passes its parsed tables in order, so
     * getTableD returns the first, getTableC the second, getTableA the third and getTableB the
     * fourth.
     */
    public TableGroup(TableBlock tableD, TableBlock tableC, TableBlock tableA, TableBlock tableB)
    {
        setTableD(tableD);
        setTableC(tableC);
        setTableA(tableA);
        setTableB(tableB);
    }

    public final TableBlock getTableA() { return this.tableA; }
    private void setTableA(TableBlock value) { this.tableA = value; }

    public final TableBlock getTableB() { return this.tableB; }
    private void setTableB(TableBlock value) { this.tableB = value; }

    public final TableBlock getTableC() { return this.tableC; }
    private void setTableC(TableBlock value) { this.tableC = value; }

    public final TableBlock getTableD() { return this.tableD; }
    private void setTableD(TableBlock value) { this.tableD = value; }
}
