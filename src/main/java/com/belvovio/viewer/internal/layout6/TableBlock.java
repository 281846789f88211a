/*
 * Holds the results of parsing one table: two EntryTables, two IndexTables and an IntMap of
 * ranges. All of them are set once in the constructor and are read back only through the getters
 * shown.
 */
package com.belvovio.viewer.internal.layout6;

final class TableBlock
{
    private IndexTable secondaryTable;
    private EntryTable primaryIndex;
    private IndexTable secondaryTableRef;
    private EntryTable primaryTable;
    private IntMap rangeMap;

    /**
     * The argument order differs from the field order. TableParser passes the EntryTable filled
     * before the switch id as primaryTable and the IndexTable filled before it as
     * secondaryTableRef; the pair filled from the switch id on is passed as primaryIndex and
     * secondaryTable.
     */
    public TableBlock(EntryTable primaryTable, IndexTable secondaryTableRef, EntryTable primaryIndex, IndexTable secondaryTable, IntMap rangeMap)
    {
        setPrimaryTable(primaryTable);
        setPrimaryIndex(primaryIndex);
        setSecondaryTableRef(secondaryTableRef);
        setSecondaryTable(secondaryTable);
        setRangeMap(rangeMap);
    }

    public final EntryTable getPrimaryIndex() { return this.primaryIndex; }
    private void setPrimaryIndex(EntryTable value) { this.primaryIndex = value; }

    /**
     * Returns the secondaryTableRef field, which holds the constructor's second argument.
     */
    public final IndexTable getSecondaryTable() { return this.secondaryTableRef; }
    private void setSecondaryTableRef(IndexTable value) { this.secondaryTableRef = value; }

    public final EntryTable getPrimaryTable() { return this.primaryTable; }
    private void setPrimaryTable(EntryTable value) { this.primaryTable = value; }

    private void setSecondaryTable(IndexTable value) { this.secondaryTable = value; }

    public final IntMap getRangeMap() { return this.rangeMap; }
    private void setRangeMap(IntMap value) { this.rangeMap = value; }
}
