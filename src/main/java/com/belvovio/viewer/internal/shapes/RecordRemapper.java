/*
 * Rewrites a token byte array so the indexes and row references it holds point into a target
 * context instead of a source context. transform either copies the bytes or runs the context's
 * converter, and for non-identity copies hands the result to a new RecordRemapper. rewrite then
 * calls scanRecords to predict how many bytes the array must grow. A second walk dispatches on
 * each token's leading byte to helpers that patch index and row fields in place, widening some
 * references and patching the length fields of enclosing segments. The helpers share data,
 * extraBytes, appended and the context's valid flag. Any helper that clears valid makes rewrite
 * return null.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import com.belvovio.viewer.internal.cells.model.shapes.platform.util.ByteConverter2;
import com.belvovio.viewer.internal.cells.model.shapes.platform.util.ArrayCopy;
import com.belvovio.viewer.internal.cells.model.shapes.platform.util.collections.ListUtils;

class RecordRemapper {
    /**
     * Set by scanRecords when a 24 byte is followed by 25. When the context is unchanged and this
     * stays false, rewrite skips its second walk.
     */
    private boolean hasPrefix = false;
    /**
     * Net growth predicted by scanForwardRef: plus 2 for each reference that remapLocalRef will
     * widen, minus 3 for each out-of-range one. A negative total makes rewrite return null.
     */
    private int extraBytes = 0;
    /**
     * Created lazily by remapFontRecord to hold name bytes; rewrite concatenates its contents
     * after data once the walk ends.
     */
    private ByteBuffer2 appended = null;
    private CopyContext context;
    /**
     * Replaced by a larger array when rewrite grows the bytes or appends the buffer, so helpers
     * must read this field rather than keep an older reference.
     */
    private byte[] data;
    private int end;
    /**
     * Obtained from the target context and reused for each pass; each readBytes call restarts it
     * over data.
     */
    private FormulaTokenReader cursor = null;

    /**
     * end is only compared with -1. At -1 the cursor reads with no limit and the length header at
     * offset 0 is patched when the array grows; any other value limits reads to data.length - 1.
     */
    RecordRemapper(byte[] data, int end, CopyContext context) {
        this.data = data;
        this.end = end;
        this.context = context;
        this.hasPrefix = false;
        this.cursor = context.target.newReader();
    }

    /**
     * Remaps one 14-byte record that starts with bytes 24, 25. It reads a 2-byte index at offset+2
     * and a row reference at offset+6, maps both through the context, and writes them back. When
     * the row cannot be carried over, it sets marker bits in the byte at offset+5 or serialises
     * names into appended.
     */
    private void remapFontRecord(byte[] data, int offset, CopyContext context) {
        RenderContext2 source = context.source.getRenderContext();
        RenderContext2 target = context.target.getRenderContext();
        short field = ByteConverter2.readShort(data, offset + 2);
        int rowRef = ByteConverter2.readInt(data, offset + 6);
        int mapped = -1;
        int mapped2;
        // For context kind 2 with a remapped index, the row's cell range is looked up in the
        // source sheet so that mapRange can pick a range-specific target index; otherwise a plain
        // index mapping is used.
        if (context.kind == 2 && context.isRemapped(field) && field != 65535) {
            CellArea range = source.getSheet(source.getCells().getCell(field).firstRow & 65535).getRowTable().findRow(rowRef).getRange();
            mapped2 = context.mapRange(field, range.startColumn, range.startRow, range.endColumn, range.endRow);
        } else {
            mapped2 = context.mapIndex(field);
        }
        // A negative mapping is replaced by the context's fallback index, so the index field is
        // always rewritten with some target value.
        if (mapped2 < 0) {
            mapped2 = context.fallback();
        }
        // Bytes are only written when the value changed, which leaves unchanged records
        // byte-identical.
        if (mapped2 != field) {
            System.arraycopy(ByteConverter2.toBytes(mapped2), 0, data, offset + 2, 2);
        }
        // A row known to the context's row map ends the work here; only rows without a mapping
        // reach the sheet-based lookups below, and not at all while the context is remapping.
        int mapped3 = context.mapRow(rowRef);
        if (mapped3 != -1) {
            if (mapped3 != rowRef) {
                System.arraycopy(ByteConverter2.toBytes(mapped3), 0, data, offset + 6, 2);
                return;
            }
            return;
        }
        if (context.isRemapping()) {
            return;
        }
        CellRef2 ref = source.getCells().getCell(field);
        CellRef2 todo = target.getCells().getCell(mapped2);
        // The lookups run only when the source index resolves to the source's own sheet index and
        // its row index is below the source's count; otherwise the record keeps its current row.
        if ((ref.sheetIndex & 65535) == source.getSheetIndex() && (ref.firstRow & 65535) >= 0 && (ref.firstRow & 65535) < source.getCount()) {
            // The target index lands on a different sheet, so the row is described by name in
            // appended instead of by index. A missing source row sets bit 16 in the byte at
            // offset+5, and a found row sets bit 32.
            if ((todo.sheetIndex & 65535) != target.getSheetIndex()) {
                StyleOptions old = source.getSheet(ref.firstRow & 65535).getRowTable().findRow(rowRef);
                if (old == null) {
                    data[offset + 5] = (byte) ((data[offset + 5] & 255) | 16);
                    return;
                }
                data[offset + 5] = (byte) ((data[offset + 5] & 255) | 32);
                // The byte at offset+4 is split into a low 2-bit count and a 6-bit value. For
                // example, 13 gives flags 1 and shift 3, so one extra name (from ext1) is written
                // below.
                int n = data[offset + 4] & 255;
                int flags = n & 3;
                int shift = (data[offset + 4] & 255) >> 2;
                int ext1 = ByteConverter2.readUShort(data, offset + 10) & 65535;
                int ext2 = ByteConverter2.readUShort(data, offset + 12) & 65535;
                if (this.appended == null) {
                    this.appended = new ByteBuffer2(16);
                }
                // Appended layout: flag byte, shift, zero, 2-byte char count, then the display
                // name as 2-byte Unicode units (length << 1 bytes).
                this.appended.writeByte((byte) (flags != 0 ? 1 : 0));
                this.appended.writeByte((byte) shift);
                this.appended.writeByte((byte) 0);
                this.appended.writeBytes(ByteConverter2.toBytes(old.getDisplayName().length()), 0, 2);
                this.appended.writeBytes(Encoding2.forUnicode().encode4(old.getDisplayName()), 0, old.getDisplayName().length() << 1);
                // Each extra name is written as a 2-byte length followed by its Unicode bytes.
                // ext1 is taken when the count is 1 or more, and ext2 also when it is 2 or 3.
                if (flags > 0) {
                    this.appended.skipBytes(2);
                    this.appended.writeByte((byte) flags);
                    this.appended.writeByte((byte) (flags <= 1 ? 1 : 0));
                    this.appended.writeByte((byte) 2);
                    this.appended.skipBytes(1);
                    String s1 = old.getTable().getItem(ext1).getName();
                    this.appended.writeBytes(ByteConverter2.toBytes(s1.length()), 0, 2);
                    this.appended.writeBytes(Encoding2.forUnicode().encode4(s1), 0, s1.length() << 1);
                    if (flags > 1) {
                        this.appended.writeByte((byte) 0);
                        this.appended.writeByte((byte) 2);
                        this.appended.skipBytes(1);
                        String s2 = old.getTable().getItem(ext2).getName();
                        this.appended.writeBytes(ByteConverter2.toBytes(s2.length()), 0, 2);
                        this.appended.writeBytes(Encoding2.forUnicode().encode4(s2), 0, s2.length() << 1);
                    }
                }
            } else if ((todo.firstRow & 65535) < 0 || (todo.firstRow & 65535) >= target.getCount()) {
                return;
            } else {
                // Same-sheet case: the source row's key is matched in the target sheet's row
                // table. A match has its index written at offset+6; a missing row or missing match
                // sets bit 16 at offset+5.
                StyleOptions old2 = source.getSheet(ref.firstRow & 65535).getRowTable().findRow(rowRef);
                if (old2 == null) {
                    data[offset + 5] = (byte) ((data[offset + 5] & 255) | 16);
                    return;
                }
                StyleOptions nxf = target.getSheet(todo.firstRow & 65535).getRowTable().findMatch(old2.getKey());
                if (nxf == null) {
                    data[offset + 5] = (byte) ((data[offset + 5] & 255) | 16);
                    return;
                } else {
                    System.arraycopy(ByteConverter2.toBytes(nxf.getIndex()), 0, data, offset + 6, 2);
                    return;
                }
            }
        }
    }

    /**
     * Remaps the 2-byte index after a token byte at pos. flag chooses between peeking (tokens 59,
     * 91, 123) and popping (58, 90, 122) the operand anchor used for range-based mapping.
     */
    private static void remapOperand(FormulaTokenReader cursor, byte[] data, int pos, boolean flag, CopyContext context) {
        int newIndex;
        short oldVal = ByteConverter2.readShort(data, pos + 1);
        if (context.kind == 2 && context.isRemapped(oldVal) && oldVal != 65535) {
            // The cursor is moved past the index to read the anchor, then put back at pos so the
            // caller's walk continues from the token itself.
            cursor.setPtgPos(cursor.getPtgPos() + 2);
            Anchor ts = flag ? cursor.peekValue() : cursor.popOperand();
            newIndex = context.mapRange(oldVal, ts.getStartColumn(), ts.getStartRow(), ts.getEndColumn(), ts.getEndRow());
            cursor.setPtgPos(pos);
        } else {
            newIndex = context.mapIndex(oldVal);
        }
        // A -1 mapping leaves the bytes as they are and marks the context invalid; rewrite then
        // returns null after this token.
        if (newIndex == -1) {
            context.valid = false;
        } else {
            System.arraycopy(ByteConverter2.toBytes(newIndex), 0, data, pos + 1, 2);
        }
    }

    /**
     * Maps the 2-byte index at pos+1 through mapIndex and writes it back, or marks the context
     * invalid on -1. It returns the value read before mapping.
     */
    private static int remapIndexOperand(byte[] data, int pos, CopyContext context) {
        int oldVal = ByteConverter2.readShort(data, pos + 1);
        int m = context.mapIndex(oldVal);
        if (m == -1) {
            context.valid = false;
        } else {
            System.arraycopy(ByteConverter2.toBytes(m), 0, data, pos + 1, 2);
        }
        return oldVal;
    }

    /**
     * Each entry is {start, end, length-field offset, growth}. An insertion at pos on or after
     * start either adds deltaN to growth while pos is before end, or closes the entry. For
     * example, {10, 30, 8, 0} with an insertion at 15 gets growth 2; a later pos of 40 writes 22
     * at offset 8 and drops the entry.
     */
    private static void shiftRanges(ArrayList list, int pos, int deltaN, byte[] data) {
        if (list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                int[] ns = (int[]) list.get(i);
                if (pos >= ns[0]) {
                    if (pos >= ns[1]) {
                        if (ns[3] != 0) {
                            System.arraycopy(ByteConverter2.toBytes((ns[1] - ns[0]) + ns[3]), 0, data, ns[2], 2);
                        }
                        // Decrementing i after the removal keeps the next entry from being
                        // skipped, because later entries shift down by one.
                        list.remove(i);
                        i--;
                    } else {
                        int previous = ns[3];
                        ns[3] = previous + deltaN;
                    }
                }
            }
        }
    }

    /**
     * Remaps a 7-byte reference: token, 2-byte index at pos+1, and a 1-based 4-byte row at pos+3.
     * The row is read minus 1 and written plus 1, so a stored 5 with lookupRow(4) = 9 becomes 10.
     */
    private static void remapRefOperand(byte[] data, int pos, CopyContext context) {
        RenderContext2 source = context.source.getRenderContext();
        RenderContext2 target = context.target.getRenderContext();
        int oldVal = ByteConverter2.readInt(data, pos + 3) - 1;
        int oldIndex = ByteConverter2.readUShort(data, pos + 1) & 65535;
        CellRef2 cr = source.getCells().getCell(oldIndex);
        // While the context is remapping, only kind 1 references into context.sheet are rewritten,
        // and only when the row has a mapping; all others stay as they are.
        if (context.isRemapping()) {
            if (context.kind == 1 && (cr.firstRow & 65535) == context.sheet) {
                int newRow = context.lookupRow(oldVal);
                if (newRow >= 0) {
                    System.arraycopy(ByteConverter2.toBytes(newRow + 1), 0, data, pos + 3, 4);
                    System.arraycopy(ByteConverter2.toBytes(context.mapIndex(oldIndex)), 0, data, pos + 1, 2);
                    return;
                }
                return;
            }
            return;
        }
        // References into the source's own sheet try the row map first. For kind 1 this applies to
        // context.sheet only, and a miss falls through to the generic mapping below.
        if (source.getCells().getSheetIndexOf(oldIndex) == source.getSheetIndex()) {
            if (context.kind == 1 && (cr.firstRow & 65535) == context.sheet) {
                int newRow2 = context.lookupRow(oldVal);
                if (newRow2 >= 0) {
                    System.arraycopy(ByteConverter2.toBytes(newRow2 + 1), 0, data, pos + 3, 4);
                    System.arraycopy(ByteConverter2.toBytes(context.mapIndex(oldIndex)), 0, data, pos + 1, 2);
                    return;
                }
            }
            // Kind 3 maps any row in the row map. An unmapped row invalidates the context when it
            // is frozen; otherwise it falls through to the generic mapping.
            if (context.kind == 3) {
                int newRow3 = context.lookupRow(oldVal);
                if (newRow3 >= 0) {
                    System.arraycopy(ByteConverter2.toBytes(newRow3 + 1), 0, data, pos + 3, 4);
                    System.arraycopy(ByteConverter2.toBytes(context.mapIndex(oldIndex)), 0, data, pos + 1, 2);
                    return;
                } else if (context.isFrozen()) {
                    context.valid = false;
                    return;
                }
            } else if ((cr.firstRow & 65535) == 65534) {
                int newRow4 = context.lookupRow(oldVal);
                if (newRow4 >= 0) {
                    System.arraycopy(ByteConverter2.toBytes(newRow4 + 1), 0, data, pos + 3, 4);
                    System.arraycopy(ByteConverter2.toBytes(target.getCells().indexOfSheet(target.getSheetIndex(), true)), 0, data, pos + 1, 2);
                    return;
                } else if (context.isFrozen()) {
                    context.valid = false;
                    return;
                }
            }
        }
        // Generic path: the index goes through mapIndex and the row through mapCellRef, again
        // stored 1-based.
        remapIndexOperand(data, pos, context);
        System.arraycopy(ByteConverter2.toBytes(context.mapCellRef(oldIndex, oldVal) + 1), 0, data, pos + 3, 4);
    }

    /**
     * First-pass estimate for the reference that remapLocalRef will handle at pos. It reads the
     * same 1-based value and applies the same range and row-map tests, so both passes agree on
     * which references grow.
     */
    private void scanForwardRef(int pos) {
        int oldVal = ByteConverter2.readInt(this.data, pos + 1) - 1;
        // A value below zero or above the name table's count subtracts 3 from the growth, so
        // enough such references make rewrite give up.
        if (oldVal < 0 || oldVal > this.context.source.getRenderContext().getNameTable().getCount()) {
            int totalUpperBound2 = this.extraBytes;
            this.extraBytes = totalUpperBound2 - 3;
        } else if (this.context.lookupRow(oldVal) < 0) {
            if (this.context.isFrozen()) {
                this.context.valid = false;
                return;
            }
            // Only an unmapped row that has a span grows, by 2 bytes; one without a span is
            // rewritten in place.
            int[] range = this.context.findSpan(oldVal);
            if (range != null) {
                this.extraBytes += 2;
            }
        }
    }

    /**
     * Rewrites the 5-byte reference at pos (token plus 1-based 4-byte value). Depending on the
     * value it replaces the first two bytes, maps the value, asks a renderer handler, or widens
     * the reference to 7 bytes.
     */
    private void remapLocalRef(int pos, ArrayList list) {
        int oldVal = ByteConverter2.readInt(this.data, pos + 1) - 1;
        // Out-of-range values are not mapped: the token and the next byte are overwritten with 28
        // and 29.
        if (oldVal < 0 || oldVal > this.context.source.getRenderContext().getNameTable().getCount()) {
            this.data[pos] = 28;
            this.data[pos + 1] = 29;
            return;
        }
        int v = this.context.lookupRow(oldVal);
        if (v >= 0) {
            // With kind 2 remapping, a value that maps to itself and whose name has references and
            // a same-text name in scopeIndex is offered to the renderer as an ErrorResult. An
            // Integer tag set by a handler becomes the new value, and a changed value is stored
            // with setMapping.
            if (v == oldVal && this.context.isRemapping() && this.context.kind == 2) {
                CellData2 old = this.context.source.getRenderContext().getNameTable().getNameAt(v);
                if (old.getRefCount() != 0 && this.context.source.getRenderContext().getNameTable().findName(old.getText(), this.context.scopeIndex, false) != -1) {
                    ErrorResult e = new ErrorResult(1, old.getReferenceId());
                    e.value = v;
                    this.context.source.getContext().getRenderer().dispatch(e);
                    if (e.getTag() != null && (e.getTag() instanceof Integer)) {
                        v = ((Integer) e.getTag()).intValue();
                        if (v != oldVal) {
                            this.context.setMapping(oldVal, v);
                        }
                    }
                }
            }
            // Mapped values are stored back 1-based in the same 4 bytes, so the reference keeps
            // its size.
            System.arraycopy(ByteConverter2.toBytes(v + 1), 0, this.data, pos + 1, 4);
            return;
        }
        if (this.context.isFrozen()) {
            this.context.valid = true;
            return;
        }
        // Without a span the reference stays 5 bytes and points at fallbackRow, stored 1-based.
        int[] range = this.context.findSpan(oldVal);
        if (range == null) {
            System.arraycopy(ByteConverter2.toBytes(this.context.fallbackRow(oldVal) + 1), 0, this.data, pos + 1, 4);
            return;
        }
        // Open segments containing pos are grown by 2 before the bytes move, so their length
        // fields can be patched later.
        shiftRanges(list, pos, 2, this.data);
        // Shifting everything after the token right by 2 drops the last 2 bytes of the array.
        // rewrite pre-grew data by extraBytes, so only spare bytes are lost.
        System.arraycopy(this.data, pos + 1, this.data, pos + 3, this.data.length - (pos + 3));
        byte[] buffer = this.data;
        // Adding 22 moves 35, 67 and 99 to 57, 89 and 121, the tokens remapRefOperand handles. The
        // new layout is a 2-byte index from range[0] and a 1-based 4-byte row from range[1].
        buffer[pos] = (byte) ((buffer[pos] & 255) + 22);
        System.arraycopy(ByteConverter2.toBytes(range[0]), 0, this.data, pos + 1, 2);
        System.arraycopy(ByteConverter2.toBytes(range[1] + 1), 0, this.data, pos + 3, 4);
    }

    /**
     * Read-only first pass. It only sets hasPrefix and extraBytes, and may mark the context
     * invalid; its return value is always 0.
     */
    private int scanRecords() {
        this.cursor.readBytes(this.data, 0, this.end == -1 ? -1 : this.data.length - 1);
        while (this.cursor.hasMore()) {
            switch (this.cursor.peekCurrentByte()) {
                case 24:
                    // The skip length depends on the next byte: 14 for a 24, 25 record and 6 for
                    // any other 24. The second walk in rewrite relies on the same record sizes.
                    if (this.data[this.cursor.getPtgPos() + 1] == 25) {
                        this.hasPrefix = true;
                        this.cursor.skipBytes(14);
                        break;
                    } else {
                        this.cursor.skipBytes(6);
                        break;
                    }
                case 35:
                case 67:
                case 99:
                    // When the context is unchanged, references are not rewritten later, so they
                    // are not counted here either.
                    if (!this.context.isUnchanged()) {
                        scanForwardRef(this.cursor.getPtgPos());
                    }
                    this.cursor.skipBytes(5);
                    break;
                default:
                    // Other bytes are left to the cursor's checkAllVisits; a false result ends the
                    // scan early.
                    if (!this.cursor.checkAllVisits()) {
                        return 0;
                    }
                    break;
            }
        }
        return 0;
    }

    /**
     * Returns the rewritten bytes, or null when the context becomes invalid, the predicted growth
     * is negative, or the cursor rejects the token stream.
     */
    private byte[] rewrite() {
        scanRecords();
        if (this.context.valid && this.extraBytes >= 0) {
            // An unchanged context only needs the 24, 25 records remapped in place. This happens
            // only when the scan saw one, and the array is never resized on this path.
            if (this.context.isUnchanged()) {
                if (this.hasPrefix) {
                    this.cursor.readBytes(this.data, 0, this.end == -1 ? -1 : this.data.length - 1);
                    while (this.cursor.hasMore()) {
                        if (this.cursor.peekCurrentByte() == 24) {
                            if (this.data[this.cursor.getPtgPos() + 1] == 25) {
                                remapFontRecord(this.data, this.cursor.getPtgPos(), this.context);
                                this.cursor.skipBytes(14);
                            } else {
                                this.cursor.skipBytes(6);
                            }
                        } else if (!this.cursor.checkAllVisits()) {
                            break;
                        }
                    }
                }
                return this.data;
            }
            // Growing first lets remapLocalRef shift bytes without losing data. With end == -1 the
            // length header at offset 0 (4 bytes when the target is wide, else 2) also grows, so
            // 20 plus 4 extra bytes becomes 24.
            if (this.extraBytes > 0) {
                byte[] replacement = new byte[this.data.length + this.extraBytes];
                System.arraycopy(this.data, 0, replacement, 0, this.data.length);
                if (this.end == -1) {
                    if (this.context.target.isWide()) {
                        System.arraycopy(ByteConverter2.toBytes(ByteConverter2.readInt(this.data, 0) + this.extraBytes), 0, replacement, 0, 4);
                    } else {
                        System.arraycopy(ByteConverter2.toBytes(ByteConverter2.readShort(this.data, 0) + this.extraBytes), 0, replacement, 0, 2);
                    }
                }
                this.data = replacement;
            }
            // sizeMap collects length-prefixed segments seen before later insertions. span is
            // never filled in.
            ArrayList sizeMap = new ArrayList();
            int[] span = new int[4];
            this.cursor.readBytes(this.data, 0, this.end == -1 ? -1 : this.data.length - 1);
            int structEnd = 0;
            while (this.cursor.hasMore()) {
                int pos = this.cursor.getPtgPos();
                switch (this.data[pos]) {
                    case 24:
                        if (this.data[pos + 1] == 25) {
                            // Records already marked by bit 16 or 32 in the byte at pos+5 are
                            // skipped, so a record flagged earlier is not remapped again.
                            if ((this.data[pos + 5] & 255 & 48) == 0) {
                                remapFontRecord(this.data, pos, this.context);
                                if (!this.context.valid) {
                                    return null;
                                }
                            }
                            this.cursor.skipBytes(14);
                            // the record is fully consumed, so the checks after the switch are skipped
                            continue;
                        }
                        break;
                    // Segments are only tracked when growth is expected, since otherwise no length
                    // field can change.
                    case 25:
                        if (this.extraBytes > 0) {
                            int structEnd2 = pos;
                            switch (this.data[structEnd2 + 1]) {
                                case 2:
                                case 8:
                                    // Sub-types 2 and 8 give one segment whose length is the
                                    // 2-byte value at pos+2, with its length field recorded 2
                                    // bytes before pos.
                                    int blocks = ByteConverter2.readUShort(this.data, structEnd2 + 2) & 65535;
                                    structEnd = structEnd2 + blocks;
                                    int[] segment = new int[4];
                                    segment[0] = structEnd2;
                                    segment[1] = structEnd2 + blocks;
                                    segment[2] = structEnd2 - 2;
                                    ListUtils.addSegment(sizeMap, segment);
                                    break;
                                case 4:
                                    // Sub-type 4 has a count at pos+2 and a 2-byte offset per
                                    // entry starting at pos+6. Each entry becomes a segment
                                    // starting at pos+4, with its length field counted back from
                                    // pos + 4 + the 2-byte value at pos+4.
                                    int blocks2 = (ByteConverter2.readUShort(this.data, structEnd2 + 4) & 65535) + 4;
                                    int blocks3 = ByteConverter2.readUShort(this.data, structEnd2 + 2) & 65535;
                                    int rstart = structEnd2 + 4;
                                    for (int ix = 0; ix < blocks3; ix++) {
                                        int entryPos = structEnd2 + 6 + ix * 2;
                                        int[] partSegment = new int[4];
                                        partSegment[0] = rstart;
                                        partSegment[1] = rstart + (ByteConverter2.readUShort(this.data, entryPos) & 65535);
                                        partSegment[2] = (structEnd2 + blocks2) - ((blocks3 - ix) * 2);
                                        ListUtils.addSegment(sizeMap, partSegment);
                                    }
                                    structEnd = structEnd2 + blocks2;
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case 35:
                    case 67:
                    case 99:
                        remapLocalRef(pos, sizeMap);
                        break;
                    case 57:
                    case 89:
                    case 121:
                        remapRefOperand(this.data, pos, this.context);
                        break;
                    case 58:
                    case 90:
                    case 122:
                        remapOperand(this.cursor, this.data, pos, false, this.context);
                        break;
                    case 59:
                    case 91:
                    case 123:
                        remapOperand(this.cursor, this.data, pos, true, this.context);
                        break;
                    case 60:
                    case 61:
                    case 92:
                    case 93:
                    case 124:
                    case 125:
                        // These tokens need no mapping lookup: their 2-byte index is overwritten
                        // with the context's fallback.
                        System.arraycopy(ByteConverter2.toBytes(this.context.fallback()), 0, this.data, pos + 1, 2);
                        break;
                    default:
                        break;
                }
                // A helper that marks the context invalid aborts the whole rewrite, so partly
                // rewritten bytes are never returned.
                if (!this.context.valid) {
                    return null;
                }
                if (!this.cursor.checkAllVisits()) {
                    return null;
                }
            }
            // Segments still open after the walk get their length patched here: a segment from 10
            // to 30 with growth 2 gets 22.
            if (this.extraBytes > 0 && sizeMap.size() != 0) {
                for (int i = 0; i < sizeMap.size(); i++) {
                    int[] sb = (int[]) sizeMap.get(i);
                    if (sb[3] != 0) {
                        System.arraycopy(ByteConverter2.toBytes((sb[1] - sb[0]) + sb[3]), 0, this.data, sb[2], 2);
                    }
                }
            }
            // Name bytes from remapFontRecord are placed after all token bytes, with the array
            // replaced by a larger copy.
            if (this.appended != null && this.appended.getPosition() > 0) {
                byte[] newd = new byte[this.data.length + this.appended.getPosition()];
                System.arraycopy(this.data, 0, newd, 0, this.data.length);
                System.arraycopy(this.appended.buffer, 0, newd, this.data.length, this.appended.getPosition());
                this.data = newd;
                // For a wide target with end == -1, the int at offset 0 is used as a position, and
                // the 4-byte value 4 bytes past it grows by the appended size; for example 40 plus
                // 10 appended bytes becomes 50.
                if (this.context.target.isWide() && this.end == -1) {
                    int ptr = ByteConverter2.readInt(this.data, 0);
                    System.arraycopy(ByteConverter2.toBytes(ByteConverter2.readInt(this.data, ptr + 4) + this.appended.getPosition()), 0, this.data, ptr + 4, 4);
                }
            }
            return this.data;
        }
        return null;
    }

    /**
     * Entry point. It returns null for null input or a failed rewrite, and a copy when there is no
     * context or the context is identity with no source. Otherwise the bytes are converted, then
     * remapped unless the context is identity. A negative endZero means unlimited.
     */
    static byte[] transform(byte[] data, int endZero, CopyContext context) {
        if (data == null) {
            return null;
        }
        if (context == null || (context.isIdentity() && context.source == null)) {
            byte[] tmp = new byte[data.length];
            System.arraycopy(data, 0, tmp, 0, data.length);
            return tmp;
        }
        FormulaConverter converter = context.getConverter();
        // Without a converter the bytes are copied first, because the rewrite below writes into
        // its array.
        if (converter == null) {
            byte[] copy = new byte[data.length];
            ArrayCopy.copy(data, 0, copy, 0, data.length);
            data = copy;
        } else if (converter.convert(data, 0, endZero < 0 ? -1 : data.length)) {
            data = converter.getResult();
            if (data == null) {
                return null;
            }
        }
        if (context.isIdentity()) {
            return data;
        }
        return new RecordRemapper(data, endZero, context).rewrite();
    }
}
