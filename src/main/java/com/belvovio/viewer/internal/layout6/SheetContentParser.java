/*
 * Decodes the blocks of a sheet record into the owner object reached through getOwner(), each
 * block overriding a RecordParser4 hook. Blocks D and C hand the buffer to one shared
 * RecordListParser for the primary styles. Block O uses that same instance for tertiary styles,
 * which find parents only among styles already read by D or C. Marker and page blocks resolve text
 * runs through getAttributeMap(). When a record's decoded flags differ from the found run's
 * length, they build a new TextRun2.
 */
package com.belvovio.viewer.internal.layout6;

final class SheetContentParser extends RecordParser4 {
    /**
     * Kept for the parser's lifetime so the styles read by readBlockD or readBlockC remain
     * available to readBlockO.
     */
    private final BitmaskCollector recordListParser = new RecordListParser();
    private final PageLayoutApplier tableParser = new PageLayoutApplier(41311);

    public SheetContentParser(
            com.belvovio.viewer.internal.collections7.Dictionary3<Integer, ByteSlice2> dictionary) {
        super(dictionary);
    }

    @Override
    protected void initDefaults() {
        super.initDefaults();
        // Called after the base defaults, so this id is the last value set here.
        setSecondBlockId(574619656);
    }

    @Override
    protected void readBlockB(ByteSlice2 buffer) {
        // Entry count is an unsigned 16-bit value at byte 8; entries start at byte 16.
        int count = BinaryDates.readUInt16(buffer.copy(), 8) & 0xFFFF;
        int pos = 16;
        EntryLayout layout = new EntryLayout();
        for (int i = 0; i < count; i++) {
            int start = pos;
            int nameLength = BinaryDates.readUInt16(buffer.copy(), pos + 4) & 0xFFFF;
            int length = BinaryDates.readUInt16(buffer.copy(), pos + 26) & 0xFFFF;
            // A zero size or zero expression length ends the whole loop, so later entries are not
            // read even if count says more remain.
            if (nameLength == 0 || length == 0) break;
            pos += 12;
            int[] offset = {pos};
            // readEntry reads from start + 12 and reports where it stopped through the one-element
            // offset array.
            Expression expression = layout.readEntry(buffer.copy(), offset, -1, length);
            // The next entry starts at the later of where readEntry stopped and start +
            // nameLength. For example, start 16, nameLength 40 and readEntry ending at 50 give
            // max(50, 56) = 56; if readEntry ran to 60, parsing resumes at 60.
            pos = com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper.max(offset[0], start + nameLength);
            if (expression != null) {
                SortableItem item = new SortableItem();
                // Keys are 1-based positions in the block. An entry with a null expression is
                // skipped but still uses its number, so keys can have gaps.
                item.setKey(i + 1);
                item.setContext(expression);
                getOwner().getSortableList().add(item);
            }
        }
    }

    @Override
    protected void readBlockD(ByteSlice2 buffer) {
        // Reads the primary styles at the parser's fixed offset, while readBlockC reads them at a
        // caller-given offset; either replaces the owner's primary styles.
        getOwner().setPrimaryStyles(recordListParser.readPrimary(buffer.copy()));
    }

    @Override
    protected void readBlockC(ByteSlice2 buffer, int offset) {
        getOwner().setPrimaryStyles(recordListParser.readSecondary(buffer.copy(), offset));
    }

    @Override
    protected void readBlockO(ByteSlice2 buffer) {
        getOwner().setTertiaryStyles(recordListParser.readTertiary(buffer.copy()));
    }

    // Clears each decoded flag bit whose matching option bit is not set.
    private static int computeFlags(ByteSlice2 buffer, int offset, byte flagByte) {
        // Decodes the base flags from byte offset + 11. Option bit 4 guards flag 2 and option bit
        // 2 guards flag 4, so the pairing is crossed: a flagByte of 1 with decoded flags 7 leaves
        // 1.
        int flags = BinaryDates.decodeFlags(buffer.byteAt(offset + 11));
        if (!CommonUtils.hasFlag(flagByte, 1))
            flags &= ~1;
        if (!CommonUtils.hasFlag(flagByte, 4))
            flags &= ~2;
        if (!CommonUtils.hasFlag(flagByte, 2))
            flags &= ~4;
        // Flag 8 is governed by bit 1 of the byte after the option byte, offset + 41, not by
        // flagByte.
        if (!CommonUtils.hasFlag(buffer.byteAt(offset + 40 + 1), 1))
            flags &= ~8;
        return flags;
    }

    @Override
    protected void readBlockP(ByteSlice2 buffer) {
        // Fourteen styles sit 30 bytes apart from 667 to 1057 and are added in offset order; their
        // column indices do not follow that order.
        getOwner().snapshot().addItem(readStyle(buffer.copy(), 667, 3));
        getOwner().snapshot().addItem(readStyle(buffer.copy(), 697, 4));
        getOwner().snapshot().addItem(readStyle(buffer.copy(), 727, 7));
        getOwner().snapshot().addItem(readStyle(buffer.copy(), 757, 8));
        getOwner().snapshot().addItem(readStyle(buffer.copy(), 787, 15));
        getOwner().snapshot().addItem(readStyle(buffer.copy(), 817, 2));
        getOwner().snapshot().addItem(readStyle(buffer.copy(), 847, 0));
        getOwner().snapshot().addItem(readStyle(buffer.copy(), 877, 9));
        getOwner().snapshot().addItem(readStyle(buffer.copy(), 907, 13));
        getOwner().snapshot().addItem(readStyle(buffer.copy(), 937, 14));
        getOwner().snapshot().addItem(readStyle(buffer.copy(), 967, 10));
        getOwner().snapshot().addItem(readStyle(buffer.copy(), 997, 11));
        getOwner().snapshot().addItem(readStyle(buffer.copy(), 1027, 12));
        getOwner().snapshot().addItem(readStyle(buffer.copy(), 1057, 1));
    }

    @Override
    protected CellStyle readStyle(ByteSlice2 buffer, int offset, int columnIndex) {
        CellStyle style = new CellStyle();
        style.setColumnIndex(columnIndex);
        style.setContent(BinaryDates.readColor(buffer.copy(), offset).duplicate());
        // Three single unsigned bytes at offset + 13 to + 15 sit between the two colors.
        style.setRowIndex((int) (buffer.byteAt(offset + 13) & 0xFF));
        style.setPercent((int) (buffer.byteAt(offset + 14) & 0xFF));
        style.setWidth((int) (buffer.byteAt(offset + 15) & 0xFF));
        style.setOutline(BinaryDates.readColor(buffer.copy(), offset + 16).duplicate());
        return style;
    }

    @Override
    protected void readPageSetup(ByteSlice2 buffer) {
        super.readPageSetup(buffer.copy());
        RenderContext3 renderContext = getOwner().getRenderContext();
        // Four color and byte pairs follow the base page setup, spaced 13 bytes apart from 92 to
        // 143.
        renderContext.setFirstLayer(BinaryDates.readColor(buffer.copy(), 92).duplicate());
        renderContext.setOffsetX((int) (buffer.byteAt(104) & 0xFF));
        renderContext.setSecondLayer(BinaryDates.readColor(buffer.copy(), 105).duplicate());
        renderContext.setQuality((int) (buffer.byteAt(117) & 0xFF));
        renderContext.setThirdLayer(BinaryDates.readColor(buffer.copy(), 118).duplicate());
        renderContext.setOffsetY((int) (buffer.byteAt(130) & 0xFF));
        renderContext.setFourthLayer(BinaryDates.readColor(buffer.copy(), 131).duplicate());
        renderContext.setScale((int) (buffer.byteAt(143) & 0xFF));
        // History entries are 2-byte refs from byte 144, with their count at byte 50. The loop
        // stops early once the start offset reaches the buffer length: with 150 bytes and a count
        // of 10, refs are read only at 144, 146 and 148.
        int count = BinaryDates.readUInt16(buffer.copy(), 50) & 0xFFFF;
        if (count > 0) {
            int offset = 144;
            for (int index = 0; index < count; index++) {
                if (offset >= buffer.getLength()) break;
                renderContext.getStateHistory().addItem(BinaryDates.readRef(buffer.copy(), offset).toValue());
                offset += 2;
            }
        }
    }

    @Override
    protected Marker readCell(ByteSlice2 buffer, int offset) {
        int markerId = BinaryDates.readInt32(buffer.copy(), offset);
        byte flags = buffer.byteAt(offset + 40);
        int spacing = BinaryDates.readInt32(buffer.copy(), offset + 4);
        // A spacing of -1 is stored as 0.
        if (spacing == -1)
            spacing = 0;
        int runIndex = buffer.byteAt(offset + 8) & 0xFF;
        TextRun2[] runs = new TextRun2[]{null};
        boolean tryGetValue = getAttributeMap().tryGetValue(runIndex, runs);
        TextRun2 run = runs[0];
        Marker marker;
        if (tryGetValue) {
            int runFlags = computeFlags(buffer.copy(), offset, flags);
            // Differing flags produce a new TextRun2 built from the found run and the flags; equal
            // flags reuse the found run.
            if (runFlags != run.getLength()) {
                run = new TextRun2(run, runFlags);
            }

            marker = new Marker(markerId, run);
            marker.setSpacing(spacing);
        } else {
            // With no run for the index, the marker is built from its id alone.
            marker = new Marker(markerId);
            marker.setSpacing(spacing);
        }
        // Flag bits 8 and 64 decide whether the text and background colors are read from offset +
        // 12 and + 24 or set to knownColor27.
        marker.setTextColor((CommonUtils.hasFlag(flags, 8)
                ? BinaryDates.readColorAt(buffer.copy(), offset + 12)
                : com.belvovio.viewer.internal.drawing10.ArgbColor.knownColor27()).duplicate());
        marker.setBackgroundColor((CommonUtils.hasFlag(flags, 64)
                ? BinaryDates.readColorAt(buffer.copy(), offset + 24)
                : com.belvovio.viewer.internal.drawing10.ArgbColor.knownColor27()).duplicate());
        // Angle is read from offset + 36 only when bit 128 is set, else it is 0.
        marker.setAngle(CommonUtils.hasFlag(flags, 128) ? (int) (buffer.byteAt(offset + 36) & 0xFF) : 0);
        return marker;
    }

    @Override
    protected void readBlockR(ByteSlice2 buffer) {
        // Each marker record is 44 bytes; a trailing part shorter than that is ignored.
        int count = buffer.getLength() / 44;
        int offset = 0;
        for (int index = 0; index < count; index++) {
            Marker marker = readCell(buffer.copy(), offset);
            getOwner().getMarkers().addItem(marker);
            offset += 44;
        }
    }

    @Override
    protected PageInfo readRange(ByteSlice2 buffer, int offset, int style) {
        TextRun2[] runs = new TextRun2[]{null};
        // An unknown attribute index gives null; readBlockS adds these nulls and then removes
        // them.
        boolean missing = !getAttributeMap().tryGetValue((int) (buffer.byteAt(offset) & 0xFF), runs);
        TextRun2 run = runs[0];
        if (missing)
            return null;

        int flags = BinaryDates.decodeFlags(buffer.byteAt(offset + 3));
        if (flags != run.getLength()) {
            run = new TextRun2(run, flags);
        }

        PageInfo page = new PageInfo(run);
        page.setAlignment(style);
        page.setBackground(BinaryDates.readColorAt(buffer.copy(), offset + 4).duplicate());
        // A 0xFF byte at offset + 7 means no foreground and gives ArgbColor.EMPTY; any other value
        // reads the color at offset + 16.
        page.setForeground((((buffer.byteAt(offset + 7) & 0xFF & 0xFF) == 0xFF)
                ? com.belvovio.viewer.internal.drawing10.ArgbColor.EMPTY
                : BinaryDates.readColorAt(buffer.copy(), offset + 16)).duplicate());
        page.setAngle(BinaryDates.readUInt16(buffer.copy(), offset + 28) & 0xFFFF);
        return page;
    }

    @Override
    protected void readBlockS(ByteSlice2 buffer) {
        // Nineteen ranges sit 32 bytes apart from 26 to 602, each paired with its own alignment
        // value.
        getOwner().getPages().addItem(readRange(buffer.copy(), 26, 12));
        getOwner().getPages().addItem(readRange(buffer.copy(), 58, 0));
        getOwner().getPages().addItem(readRange(buffer.copy(), 90, 2));
        getOwner().getPages().addItem(readRange(buffer.copy(), 122, 1));
        getOwner().getPages().addItem(readRange(buffer.copy(), 154, 5));
        getOwner().getPages().addItem(readRange(buffer.copy(), 186, 3));
        getOwner().getPages().addItem(readRange(buffer.copy(), 218, 9));
        getOwner().getPages().addItem(readRange(buffer.copy(), 250, 8));
        getOwner().getPages().addItem(readRange(buffer.copy(), 282, 15));
        getOwner().getPages().addItem(readRange(buffer.copy(), 314, 16));
        getOwner().getPages().addItem(readRange(buffer.copy(), 346, 17));
        getOwner().getPages().addItem(readRange(buffer.copy(), 378, 13));
        getOwner().getPages().addItem(readRange(buffer.copy(), 410, 14));
        getOwner().getPages().addItem(readRange(buffer.copy(), 442, 18));
        getOwner().getPages().addItem(readRange(buffer.copy(), 474, 19));
        getOwner().getPages().addItem(readRange(buffer.copy(), 506, 20));
        getOwner().getPages().addItem(readRange(buffer.copy(), 538, 7));
        getOwner().getPages().addItem(readRange(buffer.copy(), 570, 22));
        getOwner().getPages().addItem(readRange(buffer.copy(), 602, 4));
        // Drops the null entries added for ranges whose attribute index was unknown.
        getOwner().getPages().removeMatching(
            new com.belvovio.viewer.internal.c.a.t.b.arrays.Predicate() {

                public boolean isNull(PageInfo pageInfo) {
                    return pageInfo == null;
                }

                @Override
                public boolean test(Object arg) {
                    return isNull((PageInfo) arg);
                }
            }
        );
    }

    @Override
    protected void readBlockT(ByteSlice2 buffer) {
        tableParser.applyPageLayout(getOwner(), buffer.copy());
    }

    @Override
    protected void readBlockU(ByteSlice2 buffer) {
        // Each option byte is read at a fixed position and counts as true when nonzero. Option six
        // keeps the raw unsigned byte, and the default color is read at 0x8AF.
        getOwner().setOptionOne((buffer.byteAt(2237) & 0xFF) != 0);
        getOwner().setOptionTwo((buffer.byteAt(2239) & 0xFF) != 0);
        getOwner().setOptionThree((buffer.byteAt(2241) & 0xFF) != 0);
        getOwner().setOptionFour((buffer.byteAt(2251) & 0xFF) != 0);
        getOwner().setOptionFive((buffer.byteAt(2253) & 0xFF) != 0);
        getOwner().setOptionSix((int) (buffer.byteAt(2244) & 0xFF));
        getOwner().setDefaultColor(BinaryDates.readColor(buffer.copy(), 0x8AF).duplicate());
    }
}
