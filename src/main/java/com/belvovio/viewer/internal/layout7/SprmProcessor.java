/*
 * Applies table-row property records (sprms) to a list of per-cell RenderSettings5 objects taken
 * from a BinaryReader. invoke is the callback entry point: it acts only on element type 5, stores
 * the reader and dispatches on the sprm code to a handler that reads its operands and sets
 * numbered options on a range of cells. The cells come from setTable. readTableCells and
 * skipTableDelimiter append new cells to that table. Both use the reader stored by invoke, so
 * invoke must have run with element type 5 before either is called. version selects between older
 * and newer operand layouts.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class SprmProcessor implements RenderCallback
{
    private int version;
    private ItemCollection3 table;
    private BinaryReader reader;
    
    SprmProcessor(final int version) {
        this.version = version;
    }
    
    @Override
    public final boolean invoke(final int sprm, final int elementType, final int argsLength, final BinaryReader reader) throws Exception {
        if (elementType != 5) {
            return true;
        }
        // The reader is stored before the table check so that later calls to readTableCells and
        // skipTableDelimiter can use it.
        this.reader = reader;
        if (this.table == null) {
            return false;
        }
        switch (sprm) {
            case 191: {
                final LayoutStyle frame = FrameReader.read(this.reader, null);
                if (frame != null) {
                    // A frame read once is copied into option 3170 of every cell currently in the
                    // table.
                    for (int i = 0; i < this.table.size(); ++i) {
                        this.table.getItem(i).setOption(3170, frame.getValue());
                    }
                }
                // Seeks past the rest of the operand, argsLength - 2 bytes from the current
                // position; for argsLength 6 that is 4 bytes, and for argsLength 2 nothing is
                // skipped.
                if (argsLength != 2) {
                    reader.getStream().seek(reader.getStream().getPosition() + (argsLength - 2));
                    break;
                }
                break;
            }
            case 193:
            case 54816:
            case 54831: {
                this.applyBorderSprm(sprm);
                break;
            }
            case 22052: {
                this.markMergedCells();
                break;
            }
            case 54850: {
                // Each of these cases reads a packed cell range first and then one value for
                // option 3220, 3050, 3190 or 3180 in turn; 54841 stores the negated boolean.
                this.setPropertyRange(reader.readUShort() & 0xFFFF, 3220, reader.readBoolean());
                break;
            }
            case 30249: {
                this.setPropertyRange(reader.readUShort() & 0xFFFF, 3050, reader.readUShort() & 0xFFFF);
                break;
            }
            case 63030: {
                this.setPropertyRange(reader.readUShort() & 0xFFFF, 3190, reader.readBoolean());
                break;
            }
            case 54841: {
                this.setPropertyRange(reader.readUShort() & 0xFFFF, 3180, !reader.readBoolean());
                break;
            }
            case 30243: {
                // Here the range start is read as a signed short, followed by a second short that
                // is stored as option 3010.
                final short begin = reader.readShort();
                final short value = reader.readShort();
                this.setPropertyRange(begin, 3010, (int) value);
                // For versions up to 193 the same number is also stored as a pixel PreferredWidth
                // in option 3020.
                if (this.version <= 193) {
                    this.setPropertyRange(begin, 3020, PreferredWidth.createFromPixels(value));
                    break;
                }
                break;
            }
            case 54837: {
                this.setPropertyRange(reader.readShort(), 3020, readFormat(reader));
                break;
            }
            case 54828: {
                this.setPropertyRange(reader.readUShort() & 0xFFFF, 3060, reader.readByte() & 0xFF);
                break;
            }
            case 54810:
            case 54811:
            case 54812:
            case 54813: {
                this.applyBorderWidths(sprm, argsLength);
                break;
            }
            case 54793:
            case 54796:
            case 54802:
            case 54806: {
                // From version 257 on, these four codes are accepted but their operands are not
                // read.
                if (!this.isModernFormat()) {
                    this.applyCellShading(sprm, argsLength);
                    break;
                }
                break;
            }
            case 54896:
            case 54897:
            case 54898: {
                this.applyCellShading(sprm, argsLength);
                break;
            }
            case 54827: {
                this.applyVerticalMerge();
                break;
            }
            case 54882: {
                this.applyBorderColors(argsLength);
                break;
            }
            case 54834: {
                this.applyCellFlags();
                break;
            }
            default: {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Reads a byte count and count + 1 signed short cell boundaries, then appends one cell per gap
     * and returns the first boundary. position limits how far the per-cell property data extends:
     * that data is read only while fewer than position bytes have been consumed since the count
     * byte. For example, count 2 with boundaries 100, 400, 900 gives cells of width 300 and 500
     * and returns 100. A count of 0 reads one boundary and adds no cells.
     */
    final int readTableCells(final int position) throws Exception {
        final int offset = (int) this.reader.getStream().getPosition();
        final int count = this.reader.readByte() & 0xFF;
        final int[] bounds = new int[count + 1];
        for (int i = 0; i < bounds.length; ++i) {
            bounds[i] = this.reader.readShort();
        }
        final int startBound = bounds[0];
        for (int j = 0; j < count; ++j) {
            final RenderSettings5 cellFeatures = new RenderSettings5();
            final int bytesRead;
            if ((bytesRead = (int) this.reader.getStream().getPosition() - offset) < position) {
                // Modern versions use the short flag layout with the first border encoding; older
                // ones use the full flag word with the second encoding.
                if (RecordHeader5.isModernVersion(this.version)) {
                    this.applyBorderFlagsShort(cellFeatures);
                }
                else {
                    this.applyCellPropertyFlags(cellFeatures);
                }
            }
            final int width = bounds[j + 1] - bounds[j];
            cellFeatures.setUnitScale(width);
            // Up to version 193 every cell gets a pixel width from its boundary gap. Up to version
            // 217 only cells whose flags did not already set option 3020 get one.
            if (this.version <= 193) {
                cellFeatures.setPageSetting(PreferredWidth.createFromPixels(width));
            }
            else if (this.version <= 217 && !cellFeatures.hasProperty(3020)) {
                cellFeatures.setPageSetting(PreferredWidth.createFromPixels(width));
            }
            this.table.addItem(cellFeatures);
        }
        return startBound;
    }
    
    /**
     * Skips one byte, then adds count cells that all share the single boundary value as their unit
     * scale.
     */
    final void skipTableDelimiter() throws Exception {
        this.reader.readByte();
        final int count = this.reader.readByte() & 0xFF;
        final short bound = this.reader.readShort();
        for (int i = 0; i < count; ++i) {
            final RenderSettings5 cellFeatures = new RenderSettings5();
            cellFeatures.setUnitScale(bound);
            this.table.addItem(cellFeatures);
        }
    }
    
    private void applyBorderFlagsShort(final RenderSettings5 cell) throws Exception {
        final int rawValue = this.reader.readShort();
        // Bit 0 wins over bit 1, so raw value 3 gives option 3040 the value 1, raw 2 gives 2, and
        // 0 leaves it unset.
        final boolean hasBorder = (rawValue & 0x1) != 0x0;
        final boolean hasBorderLeft = (rawValue & 0x2) != 0x0;
        final int common;
        if (hasBorder) {
            common = 1;
        }
        else if (hasBorderLeft) {
            common = 2;
        }
        else {
            common = 0;
        }
        if (common != 0) {
            cell.setOption(3040, common);
        }
        // Four borders follow in the stream for options 3110 to 3140; each is read even when it is
        // not stored, which keeps the stream position correct.
        this.applyBorderFallback(cell, 3110);
        this.applyBorderFallback(cell, 3120);
        this.applyBorderFallback(cell, 3130);
        this.applyBorderFallback(cell, 3140);
    }
    
    private void applyCellPropertyFlags(final RenderSettings5 cell) throws Exception {
        final int rawValue = this.reader.readShort();
        final boolean hasBorder = (rawValue & 0x1) != 0x0;
        final boolean hasBorderLeft = (rawValue & 0x2) != 0x0;
        final int common;
        if (hasBorder) {
            common = 1;
        }
        else if (hasBorderLeft) {
            common = 2;
        }
        else {
            common = 0;
        }
        if (common != 0) {
            cell.setOption(3040, common);
        }
        // For example, raw 0x0A05 gives 1 for option 3040, (0x04 >> 2) = 1 for option 3050, and
        // width type (0xA00 >> 9) = 5.
        final int valign = (rawValue & 0x1C) >> 2;
        if (valign != 0) {
            cell.setOption(3050, valign);
        }
        final boolean wrapMode = (rawValue & 0x20) != 0x0;
        final boolean wrapModeLeft = (rawValue & 0x40) != 0x0;
        final int wrapModeCommon;
        // Here the higher bit 0x40 takes precedence: it yields 1, while 0x20 alone yields 2.
        if (wrapModeLeft) {
            wrapModeCommon = 1;
        }
        else if (wrapMode) {
            wrapModeCommon = 2;
        }
        else {
            wrapModeCommon = 0;
        }
        if (wrapModeCommon != 0) {
            cell.setOption(3030, wrapModeCommon);
        }
        final int orientation = (rawValue & 0x180) >> 7;
        if (orientation != 0) {
            cell.setOption(3060, orientation);
        }
        final int wType = (rawValue & 0xE00) >> 9;
        // The width value is read whether or not the type is zero, so the following borders start
        // at the right offset.
        final short wValue = this.reader.readShort();
        if (wType != 0) {
            cell.setOption(3020, PreferredWidth.createOfType(wType, wValue));
        }
        final boolean fitText = (rawValue & 0x1000) != 0x0;
        if (fitText) {
            cell.setOption(3190, true);
        }
        final boolean noWrap = (rawValue & 0x2000) != 0x0;
        if (noWrap) {
            cell.setOption(3180, false);
        }
        this.applyBorder(cell, 3110);
        this.applyBorder(cell, 3120);
        this.applyBorder(cell, 3130);
        this.applyBorder(cell, 3140);
    }
    
    private void applyBorder(final RenderSettings5 cell, final int propertyId) throws Exception {
        final BorderInfo border = NodeHelper.readSecondBorder(this.reader, null);
        // A border is stored only if it has a nonzero style or reports itself present.
        if (border.getStyle() != 0 || border.isPresent()) {
            cell.setOption(propertyId, border);
        }
    }
    
    private void applyBorderFallback(final RenderSettings5 cell, final int propertyId) throws Exception {
        final BorderInfo border = NodeHelper.readFirstBorder(this.reader, null);
        if (border.getStyle() != 0 || border.isPresent()) {
            cell.setOption(propertyId, border);
        }
    }
    
    private void markMergedCells() throws Exception {
        // Cell startCell gets 3040 = 1, and cells after it up to endCell, exclusive, get 2. For
        // example, start 1 and end 4 on a 3-cell table mark cell 1 with 1 and cell 2 with 2.
        final int startCell = this.reader.readByte() & 0xFF;
        final int endCell = this.reader.readByte() & 0xFF;
        final int right = Math.min(endCell, this.table.size());
        if (startCell < this.table.size()) {
            this.table.getItem(startCell).setOption(3040, 1);
        }
        for (int i = startCell + 1; i < right; ++i) {
            this.table.getItem(i).setOption(3040, 2);
        }
    }
    
    private void applyVerticalMerge() throws Exception {
        final int cellIndex = this.reader.readByte() & 0xFF;
        final int value = this.reader.readByte() & 0xFF;
        // Both bytes are read before the table checks, so the operand is consumed even when no
        // cell is updated. Value 3 maps to 1, value 1 maps to 2, and anything else maps to 0.
        final int mergeValue = (value == 3) ? 1 : (value == 1) ? 2 : 0;
        if (this.table == null || cellIndex >= this.table.size()) {
            return;
        }
        this.table.getItem(cellIndex).setOption(3030, mergeValue);
    }
    
    private void applyCellFlags() throws Exception {
        final int startCell = this.reader.readByte() & 0xFF;
        final int endCell = this.reader.readByte() & 0xFF;
        final int flags = this.reader.readByte() & 0xFF;
        final PreferredWidth w = readFormat(this.reader);
        // All operand bytes are already read, so returning early for non-pixel widths leaves the
        // stream aligned.
        if (!w.isPixels()) {
            return;
        }
        final int left = startCell;
        final int right = Math.min(left, this.table.size());
        final int left2 = endCell;
        final int byteRight = Math.min(left2, this.table.size());
        final int value = w.getPixelValue();
        for (int i = right; i < byteRight; ++i) {
            final RenderSettings5 cell = this.table.getItem(i);
            // Each flag bit independently picks an option: 0x1 picks 3070, 0x2 picks 3090, 0x4
            // picks 3080 and 0x8 picks 3100. All chosen options get the same pixel value for cells
            // from startCell up to endCell, clamped to the table size.
            if ((flags & 0x2) != 0x0) {
                cell.setOption(3090, value);
            }
            if ((flags & 0x1) != 0x0) {
                cell.setOption(3070, value);
            }
            if ((flags & 0x4) != 0x0) {
                cell.setOption(3080, value);
            }
            if ((flags & 0x8) != 0x0) {
                cell.setOption(3100, value);
            }
        }
    }
    
    private void applyCellShading(final int sprm, final int paramLen) throws Exception {
        // Code 54793 holds one entry per cell starting at cell 0. For example, paramLen 10 on a
        // 3-cell table applies 3 entries and skips (5 - 3) * 2 = 4 bytes.
        if (sprm == 54793) {
            final int count = paramLen / 2;
            final int limit = Math.min(count, this.table.size());
            for (int i = 0; i < limit; ++i) {
                applyFrameRef(this.reader, this.table.getItem(i), sprm);
            }
            if (count > limit) {
                this.skipBytes((count - limit) * 2);
            }
            return;
        }
        int len = paramLen;
        // The length must be a multiple of 10 or leave remainder 4; in the latter case 256 is
        // added, so paramLen 4 is treated as 260, that is 26 entries.
        switch (len % 10) {
            case 0: {
                break;
            }
            case 4: {
                len += 256;
                break;
            }
            default: {
                throw new IllegalStateException("Cell shading in unknown format is encountered.");
            }
        }
        // each sprm of this group covers a block of 22 cells
        final int startCell = SprmTranslator.sprmToValue(sprm) * 22;
        final int endCell = startCell + len / 10;
        // The max keeps the limit at or above startCell when the table is shorter than the block.
        // For example, paramLen 220 with sprmToValue 1 covers cells 22 to 43; on a 30-cell table
        // it applies cells 22 to 29 and skips 14 * 10 = 140 bytes.
        final int limit = Math.max(startCell, Math.min(endCell, this.table.size()));
        for (int i = startCell; i < limit; ++i) {
            applyFrameRef(this.reader, this.table.getItem(i), sprm);
        }
        if (endCell > limit) {
            this.skipBytes((endCell - limit) * 10);
        }
    }
    
    private void skipBytes(final int byteCount) throws Exception {
        this.reader.getStream().seek(this.reader.getStream().getPosition() + byteCount);
    }
    
    private void applyBorderColors(final int paramLen) throws Exception {
        // Each 4-byte entry is read in full even for cells beyond the table; its bytes go to
        // options 3110, 3120, 3130 and 3140 in turn.
        final int count = paramLen / 4;
        for (int i = 0; i < count; ++i) {
            final int top = this.reader.readByte() & 0xFF;
            final int left = this.reader.readByte() & 0xFF;
            final int bottom = this.reader.readByte() & 0xFF;
            final int right = this.reader.readByte() & 0xFF;
            if (i >= this.table.size()) {
                continue;
            }
            final RenderSettings5 cell;
            setPropertyValue(cell = this.table.getItem(i), 3110, top);
            setPropertyValue(cell, 3120, left);
            setPropertyValue(cell, 3130, bottom);
            setPropertyValue(cell, 3140, right);
        }
    }
    
    private void applyBorderSprm(final int sprm) throws Exception {
        final int startCell = this.reader.readByte() & 0xFF;
        final int endCell = this.reader.readByte() & 0xFF;
        final int flags = this.reader.readByte() & 0xFF;
        BorderInfo border = null;
        // The sprm code decides which of three border encodings follows the three header bytes.
        switch (sprm) {
            case 193: {
                border = NodeHelper.readFirstBorder(this.reader, null);
                break;
            }
            case 54831: {
                border = NodeHelper.readThirdBorder(this.reader, null);
                break;
            }
            case 54816: {
                border = NodeHelper.readSecondBorder(this.reader, null);
                break;
            }
            default: {
                throw new IllegalStateException("Unexpected sprm value.");
            }
        }
        final int left = startCell;
        final int right = Math.min(left, this.table.size());
        final int left2 = endCell;
        final int byteRight = Math.min(left2, this.table.size());
        for (int i = right; i < byteRight; ++i) {
            final RenderSettings5 cell = this.table.getItem(i);
            // Each of the six flag bits writes the border's colour, not the border itself, into
            // one option: 0x1 writes 3110, 0x2 writes 3120, 0x4 writes 3130, 0x8 writes 3140, 0x10
            // writes 3150 and 0x20 writes 3160. For example, flags 0x05 sets 3110 and 3130.
            if ((flags & 0x2) != 0x0) {
                cell.setOption(3120, border.getColor());
            }
            if ((flags & 0x1) != 0x0) {
                cell.setOption(3110, border.getColor());
            }
            if ((flags & 0x4) != 0x0) {
                cell.setOption(3130, border.getColor());
            }
            if ((flags & 0x8) != 0x0) {
                cell.setOption(3140, border.getColor());
            }
            if ((flags & 0x10) != 0x0) {
                cell.setOption(3150, border.getColor());
            }
            if ((flags & 0x20) != 0x0) {
                cell.setOption(3160, border.getColor());
            }
        }
    }
    
    private void applyBorderWidths(final int sprm, final int paramLen) throws Exception {
        int option = 0;
        switch (sprm) {
            case 54810: {
                option = 3110;
                break;
            }
            case 54811: {
                option = 3120;
                break;
            }
            case 54812: {
                option = 3130;
                break;
            }
            case 54813: {
                option = 3140;
                break;
            }
            default:
                break;
        }
        // paramLen / 4 ints are read, one per cell starting at cell 0, and each is consumed even
        // when no cell changes.
        final int count = paramLen / 4;
        for (int cellIndex = 0; cellIndex < count; ++cellIndex) {
            final int value = this.reader.readInt();
            // If the cell already has this border option, its colour is replaced with the unpacked
            // value. If it does not, only -1 has an effect, setting BorderInfo.none(), and other
            // values are dropped.
            if (cellIndex < this.table.size() && this.table.getItem(cellIndex).hasOption(option)) {
                final BorderInfo border;
                (border = (BorderInfo)this.table.getItem(cellIndex).getOptionValue(option)).setColor(PaletteColorMapper.unpackColor(value));
            }
            else if (value == -1 && cellIndex < this.table.size()) {
                this.table.getItem(cellIndex).setOption(option, BorderInfo.none());
            }
        }
    }
    
    private static void applyFrameRef(final BinaryReader reader, final CachedObjectStore cell, final int sprm) throws Exception {
        // Code 54793 goes through FrameReader.read and the other shading codes through
        // FrameReader.write, both starting from the cell's current 3170 value. A null result keeps
        // the old value.
        final LayoutStyle current = (LayoutStyle)cell.getObject(3170);
        LayoutStyle updated;
        if (sprm == 54793) {
            updated = FrameReader.read(reader, current);
        }
        else {
            updated = FrameReader.write(reader, current);
        }
        if (updated != null) {
            cell.setOption(3170, updated);
        }
    }
    
    private static PreferredWidth readFormat(final BinaryReader reader) throws Exception {
        // A one-byte type followed by a signed short value.
        final int type = reader.readByte() & 0xFF;
        return PreferredWidth.createOfType(type, reader.readShort());
    }
    
    private static void setPropertyValue(final RenderSettings5 cell, final int option, final int value) {
        final BorderInfo border;
        if ((border = (BorderInfo)cell.getOption(option)) == null) {
            return;
        }
        // Only existing borders are changed, and 255 leaves a border's level untouched.
        if (value == 255) {
            return;
        }
        border.setLevel(value);
    }
    
    // the low byte holds the first cell index, the next byte the end index (exclusive)
    private void setPropertyRange(final int packedValue, final int option, final Object value) {
        final int beginPart = packedValue & 0xFF;
        // The end comes from the bits above the low byte. For example, 0x0503 covers cells 3 and
        // 4, and on a 4-cell table only cell 3 is set.
        final int endPart = packedValue >> 8;
        final int left = beginPart;
        final int begin = Math.min(left, this.table.size());
        final int left2 = endPart;
        final int byteRight = Math.min(left2, this.table.size());
        for (int i = begin; i < byteRight; ++i) {
            this.table.getItem(i).setOption(option, value);
        }
    }
    
    final ItemCollection3 getTable() {
        return this.table;
    }
    
    final void setTable(final ItemCollection3 value) {
        this.table = value;
    }
    
    private boolean isModernFormat() {
        // Version 257 and above count as modern; this turns off the 54793, 54796, 54802 and 54806
        // shading cases in invoke.
        if (this.version >= 257) {
            return true;
        }
        return false;
    }
}
