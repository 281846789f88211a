/*
 * Container record of type 61445 that stores SectionInfo items as SectionRecord children keyed by
 * an index. setItem always appends a record. getItem scans the children in order and returns the
 * first record whose extent equals the index, so after a repeated index it keeps returning the
 * earliest entry.
 */
package com.belvovio.viewer.internal.layout7;

class NumberedStyleList extends ObjectContainer implements ItemStore {
    NumberedStyleList() {
        super(61445);
    }

    @Override
    protected final void dispatchRecord(ByteWriterWrapper writer) throws Exception {
        super.dispatchRecord(writer);
        // After the base record is written, the sink is given a snapshot of the children for
        // writeCount.
        getSink().writeCount(getChildren().snapshot());
    }

    @Override
    public final SectionInfo getItem(int index) {
        // Children that are not SectionRecord are skipped; if nothing matches the result is null.
        for (int i = 0; i < getChildCount(); i++) {
            RecordBase child = getChildren().get(i);
            SectionRecord sectionItemRecord;
            if (((child instanceof SectionRecord) && ((sectionItemRecord = ((child instanceof SectionRecord) ? ((
                    SectionRecord) child) : null)).extent == index))) {
                return sectionItemRecord.toSectionInfo();
            }
        }
        return null;
    }

    @Override
    public final void setItem(int index, SectionInfo value) {
        // The first argument is the new child count, which is the current count plus one.
        SectionRecord sectionItemRecord = new SectionRecord(getChildCount() + 1, index, value);
        getChildren().add(sectionItemRecord);
    }
}
