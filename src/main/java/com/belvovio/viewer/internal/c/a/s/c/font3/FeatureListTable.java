/*
 * Collects records from parser callbacks into a DictList. The constructor installs one BlockParser
 * child bound to this table, and reset replaces the list before the base reset runs. perform
 * appends the record of each BlockParser context it receives, then passes control on.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/** 
 * FeatureList Table 
 */
public class FeatureListTable extends ContentParser {
    private DictList lookupRecords;

    public final DictList getLookupRecords() {
        return lookupRecords;
    }

    public final void setLookupRecords(DictList value) {
        lookupRecords = value;
    }

    public FeatureListTable(EncodedDataHolder holder) {
        super(holder, null);
        super.setChildren(new ContentParser[] { new BlockParser(holder, this, true, true) });
        lookaheadSequences = new byte[0][];
        backtrackSequences = new byte[0][];
    }

    @Override 
    public void reset() {
        setLookupRecords(new DictList());
        super.reset();
    }

    @Override 
	public void perform(Object context) {
        BlockParser record = TypeUtil.cast(context, BlockParser.class);

        // Contexts of other types are only forwarded to the base class.
        if (record != null) {
            getLookupRecords().add(record.getRecord());
        }

        super.perform(context);
    }

    @Override 
    protected void advanceCounter(int step) {
        super.advanceCounter(step);
    }
}
