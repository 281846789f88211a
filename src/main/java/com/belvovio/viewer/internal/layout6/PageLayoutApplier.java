package com.belvovio.viewer.internal.layout6;

final class PageLayoutApplier {
    private final int baseOffset;

    public PageLayoutApplier(int baseOffset) {
        this.baseOffset = baseOffset;
    }

    private int normalizeFlag(int i) {
        return i > 2 || i < 0 ? 1 : i;
    }

    public final void applyPageLayout(SegmentHolder stru, ByteSlice2 record) {
        byte flags = record.byteAt(1086);
        TimeInterval startGroup = new TimeInterval();
        startGroup.setEnabled(((flags & 0xFF) & 1) != 0);
        startGroup.setIncludeTime(((flags & 0xFF) & 8) != 0);
        startGroup.setUnit(record.byteAt(1152));
        startGroup.setMultiplier(record.byteAt(1156) & 0xFF);
        startGroup.setFormat(BinaryDates.readInt16(record.copy(), 1160) & 0xffff);
        startGroup.setOffset(normalizeFlag(record.byteAt(1166) & 0xFF));
        stru.setStart(startGroup);

        TimeInterval finishGroup = new TimeInterval();
        finishGroup.setEnabled(((flags & 0xFF) & 2) != 0);
        finishGroup.setIncludeTime(((flags & 0xFF) & 0x10) != 0);
        finishGroup.setUnit(record.byteAt(1154));
        finishGroup.setMultiplier(record.byteAt(1158) & 0xFF);
        finishGroup.setFormat(BinaryDates.readInt16(record.copy(), 1162) & 0xffff);
        finishGroup.setOffset(normalizeFlag(record.byteAt(1164) & 0xFF));
        stru.setEnd(finishGroup);

        if (record.getLength() > this.baseOffset + 50) {
            TimeInterval centerGroup = new TimeInterval();
            centerGroup.setUnit(record.byteAt(this.baseOffset));
            centerGroup.setMultiplier(record.byteAt(this.baseOffset + 2) & 0xFF);
            centerGroup.setFormat(BinaryDates.readInt16(record.copy(), this.baseOffset + 4) & 0xffff);
            centerGroup.setOffset(normalizeFlag(record.byteAt(this.baseOffset + 6) & 0xFF));
            centerGroup.setEnabled((record.byteAt(this.baseOffset + 38) & 0xFF) != 0);
            centerGroup.setIncludeTime(((record.byteAt(this.baseOffset + 50) & 0xFF) & 1) != 0);
            stru.setPivot(centerGroup);
        }
        stru.setCount(BinaryDates.readInt16(record.copy(), 1180));
    }
}
