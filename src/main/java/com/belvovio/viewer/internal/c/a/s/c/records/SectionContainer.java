/*
 * Document node that finds typed child records by combined type keys and caches two of them. The
 * font table and paragraph format are searched for once and then kept in fields. When either is
 * absent and the node allows new children, a fresh one is created and added as a child. The other
 * getters search the children on each call.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class SectionContainer extends DocumentNode {
    private long timestamp;
    private TextMasterMetadata fontTable;
    private ParagraphFormat paragraphFormat;

    public TextMasterMetadata getFontTable() {
        // Once set, the field is returned without searching the children again.
        if (this.fontTable != null) {
            return this.fontTable;
        }
        this.fontTable = (TextMasterMetadata) this.findChildValue(TypeUtil.combine(4057, 9));
        // When children can't be created, the field stays null, so the next call searches again.
        if (this.fontTable == null && this.canCreateChildren()) {
            this.fontTable = new TextMasterMetadata();
            // Only the created font table is marked as generated; the created paragraph format is
            // not.
            this.fontTable.setGenerated(true);
            this.addChild(this.fontTable);
        }
        return this.fontTable;
    }

    public ParagraphFormat getParagraphFormat() {
        if (this.paragraphFormat != null) {
            return this.paragraphFormat;
        }
        this.paragraphFormat = (ParagraphFormat) this.findChildValue(TypeUtil.combine(1017, 9));
        if (this.paragraphFormat == null && this.canCreateChildren()) {
            this.paragraphFormat = new ParagraphFormat();
            this.addChild(this.paragraphFormat);
        }
        return this.paragraphFormat;
    }

    public ValueRecord getDateRecord() {
        return (ValueRecord) this.findChildValue(TypeUtil.combine(11021, 9));
    }

    public ImageRecord getImageRecord() {
        return (ImageRecord) this.findChildValue(TypeUtil.combine(11019, 9));
    }

    public LongValueAtom getGroupRecord() {
        return (LongValueAtom) this.findChildValue(TypeUtil.combine(1052, 9));
    }

    public ObjectReferenceRecord getSectionRecord() {
        return (ObjectReferenceRecord) this.findChildValue(TypeUtil.combine(1053, 9));
    }

    public Header getSection() {
        // Passes false to getSettings and casts the result to Header.
        return (Header) this.getSettings(false);
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long value) {
        this.timestamp = value;
    }
}
