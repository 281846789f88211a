package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

/**
 * Holds rule tables of one type, read from a list of offsets.
 */
public class RuleTableList<RuleTableType extends LayoutTable> extends TableBase2 {
    private Class<RuleTableType> ruleType;
    private ItemList<RuleTableType> rules;

    public RuleTableList(Class<RuleTableType> ruleType, long offset, long length) {
        super(offset, length);
        rules = new ItemList<RuleTableType>();
        this.ruleType = ruleType;
    }

    /**
     * The array is created with ruleType as its runtime type, not LayoutTable, so callers can hold
     * it as RuleTableType[].
     */
    public final RuleTableType[] toArray() {
        return rules.toArray(createArray());
    }

    private RuleTableType[] createArray() {
        return (RuleTableType[]) (LayoutTable[]) SystemArray.wrapArray(SystemArray.createArray(TypeUtil.toArrayClass(ruleType), rules.size()));
    }

    @Override
    public void read(FontStreamReader streamReader) {
        // Each offset in the list is taken as unsigned 16 bits and is relative to this list's
        // offset.
        streamReader.seek(offset & 0xffffffffL);
        ItemList<Integer> ruleOffsets = readIntList(streamReader);
        for (int i = 0; i < ruleOffsets.size(); i++) {
            RuleTableType ruleTable = createRuleTable();
            ruleTable.loadAt(offset & 0xffffffffL, ruleOffsets.get_Item(i) & 0xffff, streamReader);
            rules.addItem(ruleTable);
        }
    }

    /**
     * ruleType needs a public no-argument constructor, and any reflection failure is rethrown
     * unchecked.
     */
    private RuleTableType createRuleTable() {
        try {
            return ruleType.getConstructor().newInstance();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Reads a list of rule table lists.
     *
     * @param ruleTableType the type of the rule tables
     * @param offset the base offset of the lists
     * @param streamReader the reader positioned at the offset list
     * @param omitNullSets whether a zero offset yields a null entry
     * @return the rule table lists
     */
    public static <RuleTableType extends LayoutTable> ItemList<RuleTableList<RuleTableType>> readRuleTableLists(Class<RuleTableType> ruleTableType, long offset, FontStreamReader streamReader, boolean omitNullSets) {
        // The reader must stand at the count of the offset list. Entries keep the order of the
        // offsets. When omitNullSets is false, a zero offset is read like any other.
        ItemList<RuleTableList<RuleTableType>> ruleTableLists = new ItemList<RuleTableList<RuleTableType>>();

        // Read sub tables list.
        ItemList<Integer> ruleTableListOffsets = readIntList(streamReader);

        // Read sub tables.
        for (int i = 0; i < ruleTableListOffsets.size(); i++) {
            int ruleTableListOffset = ruleTableListOffsets.get_Item(i);
            if (omitNullSets) {
                if ((ruleTableListOffset & 0xffff) == 0) {
                    ruleTableLists.addItem(null);
                } else {
                    ruleTableLists.addItem(TableBase2.readTable(new RuleTableList<RuleTableType>(ruleTableType, offset, ruleTableListOffset & 0xffff), streamReader));
                }
            } else {
                ruleTableLists.addItem(TableBase2.readTable(new RuleTableList<RuleTableType>(ruleTableType, offset, ruleTableListOffset & 0xffff), streamReader));
            }
        }

        return ruleTableLists;
    }
}
