/*
 * Holds one rule set: a list of rule tables whose offsets are stored at the set's own offset.
 * readRuleSets reads a list of set offsets, wraps each in a RuleSetTable2 and loads it through
 * OpenTypeTable.loadTable with a sample rule table. readGpos reads the rule offsets and creates
 * one rule per offset from that sample. The plain read method throws, so a set can only be filled
 * through the sample-based path.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class RuleSetTable2<RuleTableType extends RuleTable> extends OpenTypeTable {


    private GenericList<RuleTableType> ruleTables = new GenericList<RuleTableType>();


    RuleSetTable2(long offset, long length) {
        super(offset, length);
    }

    public int getCount() {
        return ruleTables.size();
    }

    public RuleTableType getRuleTable(int index) {
        return ruleTables.get_Item(index);
    }

    public GenericList<RuleTableType> getRuleTables() {
        return ruleTables;
    }


    @Override
    void read(FontDataReader reader) {
        throw new NotSupportedException4();
    }

    @Override
    void readGpos(FontDataReader reader, RuleTable sampleRuleTable) {
        // Each rule offset is relative to this set's offset, and RuleTable.load adds the two: a
        // set at 0x200 with a rule offset of 0x10 loads its rule at 0x210.
        reader.seek(TypeHelper.castValue(Long.valueOf(offset), 10));
        GenericList ruleTablesOffsets = readIntList(reader);
        for (int i = 0; i < ruleTablesOffsets.size(); i++) {
            // newInstance gives a fresh rule of the sample's concrete type. That type must match
            // RuleTableType, because the raw-list add below does not check it.
            RuleTable ruleTable = sampleRuleTable.newInstance();
            ruleTable.load(TypeHelper.castValue(Long.valueOf(offset), 10), TypeHelper.castValue(ruleTablesOffsets.get_Item(i), 8), reader);
            ((GenericList) ruleTables).addItem(ruleTable);
        }
    }

    /**
     * Reads the set offsets from the reader's current position, so the caller must have positioned
     * the reader at the offset list.
     */
    static <RTT extends RuleTable> GenericList<RuleSetTable2<RTT>> readRuleSets(long baseGdefGtabsSetTableAddress, FontDataReader reader, RuleTable sampleRuleTable, boolean offsetCanBeZero) {
        GenericList<RuleSetTable2<RTT>> genRuleSets = new GenericList<RuleSetTable2<RTT>>();
        GenericList ruleSetsOffsets = readIntList(reader);
        for (int i = 0; i < ruleSetsOffsets.size(); i++) {
            int genRuleSetsOffset = (Integer) ruleSetsOffsets.get_Item(i);
            // When offsetCanBeZero is set, a zero offset stands for an absent set and adds null,
            // which keeps list positions aligned with the offset indices; otherwise every entry is
            // loaded.
            if (offsetCanBeZero) {
                if (TypeHelper.castCount(Integer.valueOf(genRuleSetsOffset), 8) == 0)
                    genRuleSets.addItem(null);
                else
                    genRuleSets.addItem(OpenTypeTable.<RuleSetTable2<RTT>>loadTable(new RuleSetTable2<RTT>(baseGdefGtabsSetTableAddress, TypeHelper.castValue(Integer.valueOf(genRuleSetsOffset), 8)), reader, sampleRuleTable));
            } else
                genRuleSets.addItem(OpenTypeTable.<RuleSetTable2<RTT>>loadTable(new RuleSetTable2<RTT>(baseGdefGtabsSetTableAddress, TypeHelper.castValue(Integer.valueOf(genRuleSetsOffset), 8)), reader, sampleRuleTable));
        }
        return genRuleSets;
    }
}
