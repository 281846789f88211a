/*
 * Reads binary formatting values from the shared reader and stores them in the records property
 * store by integer key. The reader and records fields are not assigned here and must be set before
 * these helpers run. Most helpers read one value at the reader's current position, convert it, and
 * overwrite one or two keys. readEmbedded can redirect records to a revision's own store, and
 * readNestedRecord swaps in a separate store while a nested record is parsed and then puts the old
 * one back. cleanupEmptyRecords later merges or drops the revision kept under key 10010.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;

abstract class AbstractDocReader
{
    /**
     * Store that every read helper writes into; readNestedRecord replaces it temporarily and
     * readEmbedded may redirect it to a revision's properties.
     */
    protected CachedObjectStore records;

    protected BinaryReader reader;

    /**
     * Supplies the store for nested records; when null, readNestedRecord uses a new AttributeMap
     * instead.
     */
    protected HyperlinkTarget recordFactory;

    /**
     * True only while readNestedRecord is parsing, so callers can tell nested reads from top-level
     * ones.
     */
    private boolean readingNested;

    /**
     * Source of the logger (rowContext), the section used to look up ids, and the column index
     * passed to nested handlers.
     */
    private CellContext context;

    protected AbstractDocReader(CellContext context)
    {
        this.context = context;
    }

    /**
     * Maps a conditional formatting flag bit to its index; unknown flags are logged and map to 0.
     */
    private int mapConditionalFlag(int flag)
    {
        // Each single-bit flag maps to its own index; zero or a value with several bits set falls
        // to default, so 0x0003 logs a warning and returns 0.
        switch (flag)
        {
            case 0x00000001:
                return 1;

            case 0x00000002:
                return 3;

            case 0x00000004:
                return 2;

            case 0x00000008:
                return 4;

            case 0x00000010:
                return 6;

            case 0x00000020:
                return 8;

            case 0x00000040:
                return 5;

            case 0x00000080:
                return 7;

            case 0x00000100:
                return 10;

            case 0x00000200:
                return 9;

            case 0x00000400:
                return 12;

            case 0x00000800:
                return 11;


            default:
                logWarning("Unknown conditional formatting read 0x{0:x4}.", flag);
                return 0;

        }

    }

    /**
     * Returns true for exactly the eight listed codes and false for any other value, including 0.
     */
    protected static boolean isSupportedOp(int op)
    {
        switch (op)
        {
            case 0x02416:
            case 0x02417:
            case 0x0244B:
            case 0x0244C:
            case 0x06649:
            case 0x07621:
            case 0x0D606:
            case 0x0D608:
                return true;

            default:
                return false;

        }

    }


    /**
     * Starts from the value already stored at index, reads one of four structure versions chosen
     * by length (0 to 3), and writes the result back to the same index. Any other length throws
     * IllegalStateException before the store is touched.
     */
    protected final void readLineStyle(int index, int length) throws Exception
    {
        Countable initialLineStyle = (Countable)records.get(index);

        Countable lineStyle;

        switch (length)
        {
            case 0x00000000:
                lineStyle = NodeHelper.readBorderVersion0(reader, initialLineStyle);
                break;

            case 0x00000001:
                lineStyle = NodeHelper.readBorderVersion1(reader, initialLineStyle);
                break;

            case 0x00000002:
                lineStyle = NodeHelper.readBorderVersion2(reader, initialLineStyle);
                break;

            case 0x00000003:
                lineStyle = NodeHelper.readBorderVersion3(reader, initialLineStyle);
                break;


            default:
                throw new IllegalStateException("Unexpected structure version.");

        }


        // A result with neither a valid line style nor valid border art is logged and given line
        // style 0, so the store holds 0 rather than the invalid value.
        if (!(lineStyle.isLineStyleValid() || lineStyle.isBorderArtValid()))
        {
            NodeHelper.logWarning(context.rowContext, (0x0000000A|0x00000000), "Invalid line style value is read for border while reading DOC file.");

            lineStyle.setLineStyle(0);
        }


        records.set(index, lineStyle);
    }


    protected final void readStyleA(int index) throws Exception
    {
        // Reads basic shading over the value stored directly at index; if the shading reader
        // returns null, the stored value is left as it was.
        applyStyleA(index, records);
    }

    private void applyStyleA(int index, CachedObjectStore records) throws Exception
    {
        Stream2 initialShading = (Stream2)records.getDirect(index);
        Stream2 shading;
        if ((shading = ShadingReader.readShading(reader, initialShading)) != null)
        {
            records.set(index, shading);
        }

    }

    protected final void readStyleB(int index) throws Exception
    {
        // Same as readStyleA, but uses the extended shading layout.
        applyStyleB(index, records);
    }

    private void applyStyleB(int index, CachedObjectStore records) throws Exception
    {
        Stream2 initialShading = (Stream2)records.getDirect(index);
        Stream2 shading;
        if ((shading = ShadingReader.readExtendedShading(reader, initialShading)) != null)
        {
            records.set(index, shading);
        }
    }

    protected final void readEmbeddedObject(CachedObjectStore records) throws Exception
    {
        readEmbedded(records, true);
    }

    protected final void readEmbedded(CachedObjectStore records, boolean fAddToRecord) throws Exception
    {
        // The type byte, 16-bit id and 32-bit id are all consumed even when the type is 0, which
        // keeps the reader aligned for the next value.
        int typecode = reader.readByte();
        short vcid = reader.readInt16();
        FixedDecimal obid = NodeHelper.toObjectId(reader.readInt32());
        boolean fNested = typecode != 0;
        if (!fNested)
        {
            return;
        }

        // The revision is built over the store passed in but recorded under key 10010 of the
        // current records. When fAddToRecord is set, later reads go into the revision's properties
        // until records is reassigned.
        Revision rev = new Revision(records, context.section.getById(vcid), obid);

        this.records.set(10010, rev);

        if (fAddToRecord)
        {
            this.records = rev.getRevProperties();
        }
    }

    /**
     * Reads one 16-bit value and always writes both keys. When convertPairedValue recognizes the
     * value (result not Integer.MIN_VALUE), the left key gets 0 and the right key gets the result.
     * Otherwise the raw value goes to the left key and the right key gets 0; for example, an
     * unrecognized 5 with correctLeft stores 4 and 0.
     */
    protected final void readPairedValue(int leftKey, int rightKey, boolean correctLeft) throws Exception
    {
        short pair = reader.readInt16();
        int res;
        if ((res = ValueConverter.convertPairedValue(pair)) != Integer.MIN_VALUE)
        {
            records.set(leftKey, 0);
            records.set(rightKey, res);
        }
        else
        {
            records.set(leftKey, correctLeft ? (int)(pair - 1) : (int)(pair));
            records.set(rightKey, 0);
        }

    }

    protected final void readFirstPair(int lineWeightKey, int lineStyleKey)
        throws Exception
    {
        // Always writes to keys 0x0050C (left) and 0x0050A (right) with no correction.
        readPairedValue(0x0050C, 0x0050A, false);
    }

    protected final void readSignedPair(int keySign, int keyValue, boolean correctSign) throws Exception
    {
        short pair = reader.readInt16();
        int res;

        // A recognized value goes to keyValue, and keySign gets -1 if correctSign or 0 otherwise.
        // An unrecognized value goes to keySign, reduced by 1 if correctSign, and keyValue gets 0.
        if ((res = ValueConverter.convertSignedValue(pair)) != Integer.MIN_VALUE)
        {
            records.set(keyValue, res);
            records.set(keySign, correctSign ? -1 : 0);
        }
        else
        {
            records.set(keySign, correctSign ? (int)(pair - 1) : (int)(pair));
            records.set(keyValue, 0);
        }

    }

    protected final void readSecondPair(int lineWeightKey, int lineStyleKey)
        throws Exception
    {
        // Always writes to keys 0x00516 (sign) and 0x00514 (value) with no correction.
        readSignedPair(0x00516, 0x00514, false);
    }

    /**
     * Bits 4-5 of the byte select the value stored under colorKey and bits 6-7 the value stored
     * under patternKey; a 2-bit code of 3 leaves that key unchanged. For example, 0x9F gives 1 for
     * the color and 2 for the pattern.
     */
    protected final void readColorFlags(int patternKey, int colorKey) throws Exception
    {
        int flags = (int)(reader.readByte() & 0xFF);
        int patternType;
        if ((patternType = ((flags & 0x30) >> 4)) != 3)
        {
            records.set(colorKey, ValueConverter.toColorValue(patternType));
        }

        if ((patternType = ((flags & 0xC0) >> 6)) != 3)
        {
            records.set(patternKey, ValueConverter.toPatternValue(patternType));
        }

    }

    /**
     * The 16-bit flag counts toward length, so the handler receives length - 2 bytes. The previous
     * store is saved first so that properties written by the handler land in the nested store and
     * not the caller's.
     */
    protected final void readNestedRecord(RenderCallback callback, BinaryReader bin, int length, int section) throws Exception
    {
        int type = mapConditionalFlag(bin.readInt16());

        readingNested = true;
        CachedObjectStore restoreProperties = records;
        records = (recordFactory != null) ? recordFactory.getAttrCollection(type, section) : new AttributeMap();

        StrokeStyle handler = new StrokeStyle(callback, bin, context.columnIndex);
        handler.read(bin.readBytes(length - 2));

        // Restoring both fields lets the caller continue writing into its own store after the
        // nested record.
        records = restoreProperties;
        readingNested = false;
    }

    protected static void cleanupEmptyRecords(CachedObjectStore records)
    {
        // Without a revision there is nothing to merge.
        if (!records.hasRevision())
        {
            return;
        }

        CachedObjectStore revProperties;
        // Revision properties with no key in the range 0x00032 to 0x03E8 are applied to the owning
        // records; if the revision store is empty, its entry under key 10010 is removed.
        if (!(revProperties = records.getRevision().getRevProperties()).hasAnyInRange(0x00032, 0x03E8))
        {
            revProperties.applyTo(records);
        }

        if (revProperties.getCount() == 0)
        {
            records.remove(10010);
        }
    }

    protected final boolean isReadingNested()
    {
        return readingNested;
    }

    protected final Serializer getLogger()
    {
        return context.rowContext;
    }

    /**
     * All three log helpers send to context.rowContext with the same category value; logInfo also
     * passes flag 0x01000000.
     */
    protected final void logInfo(int format, String text, Object...args)
    {
        NodeHelper.logFlagged(context.rowContext, 0x01000000, (0x0000000A|0x00000000), text, args);
    }

    protected final void logWarning(String text, Object...args)
    {
        NodeHelper.logWarning(context.rowContext, (0x0000000A|0x00000000), text, args);
    }

    protected final void logDebug(String text, Object...args)
    {
        NodeHelper.logNotice(context.rowContext, (0x0000000A|0x00000000), text, args);
    }

    protected final CellContext getOwnerContext()
    {
        return context;
    }
}
