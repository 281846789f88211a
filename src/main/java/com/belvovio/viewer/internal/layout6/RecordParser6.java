/*
 * Decodes a tree of fixed-size records from a byte slice into Expression trees. parseRecords reads
 * a 16-bit end offset after the header, then fillRecords slices getRowStride-byte records,
 * starting at getColumnCount, into recordMap keyed by relative position. readChain walks from a
 * starting record along the subclass-defined child links: cells become grouping Expressions, and
 * leaf records become operand Expressions whose values readOptionalValue decodes. baseOffset,
 * offset, recordMap and lastPosition are instance state shared by every method during one parse,
 * and lastPosition reaches the caller through the offset array.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

abstract class RecordParser6
{
    /**
     * Records keyed by their position relative to baseOffset, from getColumnCount upward in steps
     * of getRowStride.
     */
    private Dictionary2<Integer, ByteSlice2> recordMap;
    /**
     * End bound for record positions, read as an unsigned 16-bit value getHeaderSize() bytes past
     * baseOffset. readValue also adds it to string positions.
     */
    private int offset;
    /**
     * Start of the current record block within the source slice, set at the beginning of each
     * parseRecords call.
     */
    private int baseOffset;
    /**
     * Furthest position reached by fillRecords or readArray. It is only ever raised through max
     * and never reset, so it carries over between parses on one instance.
     */
    private int lastPosition;

    protected abstract int getRowStride();
    protected abstract int getColumnCount();
    protected abstract int getHeaderSize();
    protected abstract int getFlags(ByteSlice2 table);
    protected abstract ByteSlice2 getChildA(ByteSlice2 value);
    protected abstract ByteSlice2 getChildB(ByteSlice2 value);
    protected abstract int getIndex(ByteSlice2 table);

    protected final Dictionary2<Integer, ByteSlice2> getRecordMap() { return this.recordMap; }
    private void setRecordMap(Dictionary2<Integer, ByteSlice2> value) { this.recordMap = value; }

    protected abstract int getLength(ByteSlice2 table);
    protected abstract int getBaseLength();

    /**
     * Turns a leaf record into an operand Expression. Child A is an operator pair that supplies
     * the kind and the first index; its child B is the first operand node, and that node's child B
     * is the second. Flags are the record's leading unsigned 16-bit value minus 999, so 1011 gives
     * 12, the value that makes readOptionalValue read an array. After the expression is added,
     * parsing continues along the record's own child B, so siblings land in the same list.
     */
    private void readRecord(ByteSlice2 buffer, ByteSlice2 record, VersionedList<Expression> expressions)
    {
        Expression expression = new Expression();
        ByteSlice2 pair = getChildA(record.copy()).copy();
        int index1 = getIndex(pair.copy());
        ByteSlice2 node1 = getChildB(pair.copy()).copy();
        int index2 = getIndex(node1.copy());
        ByteSlice2 node2 = getChildB(node1.copy()).copy();
        expression.setFlags((BinaryDates.readInt16(record.copy(), 0) & 0xffff) - 999);
        expression.setKind(getFlags(pair.copy()));
        Object value1 = readOptionalValue(buffer.copy(), node1.copy(), index1, expression.getKind(), expression.getFlags());
        Object value2 = readOptionalValue(buffer.copy(), node2.copy(), index2, expression.getKind(), expression.getFlags());
        expression.getValues()[0] = value1;
        expression.getValues()[1] = value2;
        // a single array operand replaces the value pair
        Object[] items = TypeHelper.coerce(value1, Object[].class);
        if (items != null && value2 == null)
        {
            expression.setValues(items);
        }

        expressions.addItem(expression);
        readChain(buffer.copy(), getChildB(record.copy()).copy(), expressions);
    }

    /**
     * Adds an empty grouping Expression with the given precedence and parses child A into its
     * operands. Child B is then parsed into the caller's list, so a cell nests its first subtree
     * and chains its second as a sibling.
     */
    private void readCell(ByteSlice2 buffer, ByteSlice2 record, int flags, VersionedList<Expression> expressions)
    {
        Expression expression = new Expression();
        expression.setPrecedence(flags);
        expressions.addItem(expression);
        readChain(buffer.copy(), getChildA(record.copy()).copy(), expression.getOperands());
        readChain(buffer.copy(), getChildB(record.copy()).copy(), expressions);
    }

    /**
     * Follows a node through pass-through codes until it reaches a leaf or a cell. A first byte of
     * 237, or a leading 16-bit value of at least 999, marks a leaf. Codes 11 and 6 overwrite node
     * with a child in place and loop again. Any other code ends the loop and yields a cell:
     * precedence 1 for codes 25 and 27, precedence 2 otherwise. An empty node ends the chain
     * without adding anything.
     */
    private void readChain(ByteSlice2 buffer, ByteSlice2 node, VersionedList<Expression> expressions)
    {
        byte code;
        while (true)
        {
            if (!node.isNotEmpty())
            {
                return;
            }

            code = node.byteAt(0);
            if ((code & 0xFF) == 237 || (BinaryDates.readInt16(node.copy(), 0) & 0xffff) >= 999)
            {
                readRecord(buffer.copy(), node.copy(), expressions);
                return;
            }

            // codes 11 and 6 descend into the first or second child
            if ((code & 0xFF) == 11)
            {
                getChildA(node.copy()).copyTo(node);
                continue;
            }

            if ((code & 0xFF) == 6)
            {
                getChildB(node.copy()).copyTo(node);
                continue;
            }

            break;
        }

        if ((code & 0xFF) == 25 || (code & 0xFF) == 27)
        {
            readCell(buffer.copy(), node.copy(), 1, expressions);
            return;
        }

        readCell(buffer.copy(), node.copy(), 2, expressions);
    }

    /**
     * After mapping through CodeRangeTable, code 1 reads a string from record at getLength(buffer)
     * + baseOffset + offset; for example 4 + 10 + 100 gives 114, which is read only if record is
     * longer than 114, and otherwise the result is null. Every other code is read from buffer at
     * getBaseLength() by readTypedValue.
     */
    final Object readValue(ByteSlice2 record, ByteSlice2 buffer, int valueCode)
    {
        Object value = null;
        int code = CodeRangeTable.mapCode(valueCode);
        if (code == 1)
        {
            int valueIndex = getLength(buffer.copy()) + this.baseOffset + this.offset;
            if (record.getLength() > valueIndex)
            {
                value = BinaryDates.readString(record.copy(), valueIndex);
            }
        }
        else
        {
            value = readTypedValue(code, buffer.copy(), getBaseLength());
        }

        return value;
    }

    /**
     * Parses from baseOffset with no record limit. The updated position that parseRecords writes
     * back into the array is not returned to the caller.
     */
    public final Expression readSlice(ByteSlice2 record, int baseOffset, int parentIndex)
    {
        int currentOffset = baseOffset;
        int[] refOffset = new int[] { currentOffset };
        Expression result = parseRecords(record.copy(), refOffset, parentIndex, Integer.MAX_VALUE);
        currentOffset = refOffset[0];
        return result;
    }

    /**
     * Resets baseOffset and recordMap, reads the end offset and collects at most limit records.
     * The chain then starts from the record at getColumnCount when siblingIndex is -1, and from
     * the record at siblingIndex otherwise. The result is null when no record fits or the chain
     * yields nothing, and otherwise the first top-level Expression. Before returning an
     * expression, baseOffset[0] is replaced by lastPosition.
     */
    public final Expression parseRecords(ByteSlice2 reference, int[] baseOffset, int siblingIndex, int limit)
    {
        this.baseOffset = baseOffset[0];
        setRecordMap(new Dictionary2<Integer, ByteSlice2>(8));
        this.offset = (BinaryDates.readInt16(reference.copy(), getHeaderSize() + this.baseOffset) & 0xffff);
        fillRecords(reference.copy(), limit);
        if (getRecordMap().size() == 0)
        {
            return null;
        }

        VersionedList<Expression> collection = new VersionedList<Expression>();
        ByteSlice2 leaf = (siblingIndex == -1 ? getRecordMap().get_Item(getColumnCount()) : getRecordMap().get_Item(siblingIndex));
        readChain(reference.copy(), leaf.copy(), collection);
        baseOffset[0] = lastPosition;
        return (collection.size() > 0 ? collection.getAt(0) : null);
    }

    /**
     * Fixed-width read chosen by code: 2 signed 64-bit, 3 single, 4 boolean (true only when the
     * 16-bit value is 1), 5 and 7 double, 6 decimal, 16 date-time, 17 and 22 32-bit, 8, 12, 14 and
     * 19 16-bit as returned, 9, 10, 13 and 15 16-bit masked to 0..65535. Any other code yields
     * null.
     */
    private static Object readTypedValue(int code, ByteSlice2 record, int offset)
    {
        Object value = null;
        switch (code)
        {
            case 2:
                value = BinaryDates.readInt64(record.copy(), offset);
                break;

            case 3:
                value = BinaryDates.readSingle(record.copy(), offset);
                break;

            case 4:
                value = (BinaryDates.readInt16(record.copy(), offset) & 0xffff) == 1;
                break;

            case 5:
                value = BinaryDates.readDouble(record.copy(), offset);
                break;

            case 6:
                value = BinaryDates.readDecimal(record.copy(), offset);
                break;

            case 7:
                value = BinaryDates.readDouble(record.copy(), offset);
                break;

            case 8:
            case 12:
                value = BinaryDates.readInt16(record.copy(), offset);
                break;

            case 9:
            case 10:
                value = BinaryDates.readInt16(record.copy(), offset) & 0xffff;
                break;

            case 14:
            case 19:
                value = BinaryDates.readInt16(record.copy(), offset);
                break;

            case 22:
                value = BinaryDates.readInt32(record.copy(), offset);
                break;

            case 17:
                value = BinaryDates.readInt32(record.copy(), offset);
                break;

            case 16:
                value = BinaryDates.readDateTime(record.copy(), offset);
                break;

            case 13:
                value = BinaryDates.readInt16(record.copy(), offset) & 0xffff;
                break;

            case 15:
                value = BinaryDates.readInt16(record.copy(), offset) & 0xffff;
                break;

            default:
                break;
        }

        return value;
    }

    /**
     * Reads one tagged array element and moves offset[0] past it. A 16-bit tag comes first. Tag 5
     * is followed by an 8-byte double, and tag 8 by eight skipped bytes and a string. Any other
     * tag is followed by an 8-byte slot decoded by readTypedValue using the array's code.
     */
    private static Object readStringValue(int code, ByteSlice2 record, int[] offset)
    {
        int valueType = BinaryDates.readInt16(record.copy(), offset[0]);
        offset[0] += 2;
        Object value;
        switch (valueType)
        {
            case 5:
                value = BinaryDates.readDouble(record.copy(), offset[0]);
                offset[0] += 8;
                break;

            case 8:
                offset[0] += 8;
                String str = BinaryDates.readString(record.copy(), offset[0]);
                value = str;
                // two bytes per character plus the terminator
                offset[0] += ((str).length() + 1) * 2;
                break;

            default:
                value = readTypedValue(code, record.copy(), offset[0]);
                offset[0] += 8;
                break;
        }

        return value;
    }

    /**
     * Decodes an operand node by its tag byte. Tag 7 yields getFlags of the node. Tag 1 with flags
     * 12 reads an array from the whole record at baseOffset + position + getRowStride. Any other
     * tag-1 node goes through readValue. Other tags and empty nodes give null.
     */
    private Object readOptionalValue(ByteSlice2 record, ByteSlice2 entry, int position, int valueCode, int flags)
    {
        if (!entry.isNotEmpty())
        {
            return null;
        }

        Object value;
        byte tag = entry.byteAt(0);
        if ((tag & 0xFF) == 7)
        {
            value = getFlags(entry.copy());
        }
        else if ((tag & 0xFF) == 1 && flags == 12)
        {
            return readArray(valueCode, record.copy(), this.baseOffset + position + getRowStride());
        }
        else if ((tag & 0xFF) == 1)
        {
            value = readValue(record.copy(), entry.copy(), valueCode);
        }
        else
        {
            value = null;
        }

        return value;
    }

    /**
     * Takes records while the next one ends at or before the end offset and also ends strictly
     * inside source, stopping early once limit records are stored. For example, with column count
     * 8, stride 12 and end offset 44, records are taken at 8, 20 and 32 (32 + 12 = 44), and
     * lastPosition becomes at least 44.
     */
    private void fillRecords(ByteSlice2 source, int limit)
    {
        int pos = getColumnCount();
        int recordLength = getRowStride();
        while (pos + recordLength <= this.offset && (pos + this.baseOffset) + recordLength < source.getLength())
        {
            if (getRecordMap().size() >= limit)
            {
                break;
            }
            ByteSlice2 value = source.slice(pos + this.baseOffset, recordLength).copy();
            getRecordMap().addItem(pos, value.copy());
            pos += recordLength;
            this.lastPosition = MathHelper.max(this.lastPosition, pos);
        }
    }

    /**
     * A non-zero leading 32-bit value returns null. Otherwise an unsigned 16-bit element count
     * follows, and elements start 6 bytes in, each read by readStringValue with the mapped code.
     * lastPosition tracks the end of each element.
     */
    private Object readArray(int code, ByteSlice2 source, int position)
    {
        int bounds = BinaryDates.readInt32(source.copy(), position);
        if (bounds != 0)
        {
            return null;
        }

        int elementCount = BinaryDates.readInt16(source.copy(), position + 4);
        position += 6;
        Object[] storage = new Object[elementCount & 0xffff];
        int valueCode = CodeRangeTable.mapCode(code);
        int index256 = 0;
        while (index256 < (elementCount & 0xffff))
        {
            int[] tmpPos = new int[] { position };
            storage[index256] = readStringValue(valueCode, source.copy(), tmpPos);
            position = tmpPos[0];
            this.lastPosition = MathHelper.max(this.lastPosition, position);
            index256++;
        }

        return storage;
    }
}
