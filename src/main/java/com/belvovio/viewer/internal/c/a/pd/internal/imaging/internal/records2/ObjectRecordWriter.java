/*
 * Writes a metafile to the output stream, either from a record list already in memory or by
 * reading records out of the image's data container. When the watermark layout asks for them, it
 * also inserts watermark drawing records. Both paths copy the header and body records through the
 * inherited writeRecord. When watermark records exist, they hold back the trailer and a terminated
 * item list, renumber the watermark's ids to start after the largest index already used, then
 * write the watermark, the held-back list and a new trailer. They finish by patching the size,
 * count and handle fields at offset 48.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.EmfImage;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.BkColorRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.BkModeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.BrushRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.CloseRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.EncryptionInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ExtPenRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.FlagsRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.IndexedSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ItemListRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MapModeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MiterLimitRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.NameRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ObjectRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PageObjectRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PdfValueBase;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PenRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.RecordTypeC;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.RecordTypeE;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.RecordTypeF;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ScaledBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.TextBoundsRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.TrailerRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.IntIntMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.RecordHandlerRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.DibBitsRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p44.EvaluationWatermark;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ItemList;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.TerminatorItem;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.ByteHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.PathData;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.PointStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.TripleIndexRecord;

public class ObjectRecordWriter extends RecordWriter<MetafileRecordBase> {
    @Override
    public int getRecordType() {
        // Eight is the byte length of the type and size prefix that writeFields emits;
        // RecordWriter asserts that each record's size exceeds its aligned body by exactly this
        // amount.
        return 8;
    }

    public ObjectRecordWriter(OffsetStream stream) {
        super(stream);
    }

    /**
     * Chooses the path by whether the image's records are already in memory; both paths end by
     * seeking back into the stream to rewrite header fields.
     */
    public void writeObject(EmfImage image) {
        if (image.isCached())
            writeCached(image);
        else
            writeUncached(image);
    }

    @Override
    protected void writeFields(BinaryWriter writer, MetafileRecordBase record) {
        // Emits the 8-byte prefix that precedes each record body: the type, then the size that
        // setRecordSize stored.
        writer.writeInt32(record.getType());
        writer.writeInt32(record.getSize());
    }

    @Override
    protected void setRecordSize(MetafileRecordBase record, int recordSize) {
        // The stored size includes the 8-byte prefix, so a 12-byte aligned body gives a size of
        // 20.
        record.setSize(recordSize + 8);
    }

    /**
     * Returns null when the watermark layout reports nothing to draw. Otherwise it returns a fixed
     * sequence of mode, pen, brush, colour and font records, one text record per watermark line,
     * and a closing CloseRecord. Each id-carrying record (FlagsRecord 0, ObjectRecord 1,
     * NameRecord 2) comes before the IndexedSegment with the same number, which the single forward
     * pass in remapObjectIndices relies on.
     */
    private static MetafileRecordBase[] buildRecords(EmfImage image) {
        // One-element arrays act as out-parameters that layoutWatermark fills; the returned width
        // and height later size the text bounds.
        int[] trialWidth = new int[]{0};
        int[] trialHeight = new int[]{0};
        FloatSize trialFontSize = new FloatSize();
        Rectangle2 cropBox = image.getDocument().getOwner().getBounds();
        String[][] layoutText = new String[][]{null};
        Font2[] layoutFont = new Font2[]{null};
        // The slot starts out holding trialFontSize; after the call, copyTo brings whatever the
        // slot then holds back into trialFontSize.
        FloatSize[] layoutFontSize = new FloatSize[]{trialFontSize};
        FloatPoint[][] layoutPositions = new FloatPoint[][]{null};
        Color2[] layoutColor = new Color2[]{null};
        Color2[] layoutBack = new Color2[]{null};
        boolean needRecords = EvaluationWatermark.layoutWatermark(
                new FloatSize(cropBox.getWidth(), cropBox.getHeight()),
                image,
                new Color2(image.getBackgroundColor().toArgb()),
                layoutText,
                trialWidth,
                trialHeight,
                layoutFont,
                layoutFontSize,
                layoutPositions,
                layoutColor,
                layoutBack);

        String[] lines = layoutText[0];
        Font2 font = layoutFont[0];
        layoutFontSize[0].copyTo(trialFontSize);
        FloatPoint[] positions = layoutPositions[0];
        Color2 foreColor = layoutColor[0];
        Color2 backColor = layoutBack[0];

        // A false result means no watermark, and both callers then copy the source records without
        // adding anything.
        if (!needRecords)
            return null;

        ItemList items = new ItemList();
        items.addItem(new MapModeRecord());
        MiterLimitRecord setMiterLimit = new MiterLimitRecord();
        setMiterLimit.setLimit(8);
        items.addItem(setMiterLimit);
        ExtPenRecord extCretaePen = new ExtPenRecord();
        extCretaePen.setWidth(new Size2(1, 1));
        items.addItem(extCretaePen);
        PenRecord createPen = new PenRecord();
        createPen.setWidth(new Size2(1, 1));
        items.addItem(createPen);
        BrushRecord createBrush = new BrushRecord();
        createBrush.setTransform(new Matrix2());
        items.addItem(createBrush);
        PageObjectRecord pageBrushRecord = new PageObjectRecord();
        pageBrushRecord.setPageRef(null);
        pageBrushRecord.setObjectNumber(5);
        items.addItem(pageBrushRecord);
        IndexedSegment pageBrushIndex = new IndexedSegment();
        // remapObjectIndices only renumbers indices of zero or more, so this negative index passes
        // through unchanged.
        pageBrushIndex.setIndex(-2147483641);
        items.addItem(pageBrushIndex);
        BkColorRecord setBkColor = new BkColorRecord();
        setBkColor.setColor(backColor.toColorRef());
        items.addItem(setBkColor);
        BkModeRecord setBkMode = new BkModeRecord();
        setBkMode.setMode(1);
        items.addItem(setBkMode);
        FlagsRecord pageRecord = new FlagsRecord();
        pageRecord.setFlags(0);
        pageRecord.setAnnotationRef(new PointStyle());
        pageRecord.getAnnotationRef().setColor(foreColor.toColorRef());
        pageRecord.getAnnotationRef().setStyle(0);
        pageRecord.getAnnotationRef().setWidth(new Point2(0, 0));
        items.addItem(pageRecord);
        IndexedSegment pageIndex = new IndexedSegment();
        pageIndex.setIndex(0);
        items.addItem(pageIndex);
        ObjectRecord fontRecord = new ObjectRecord();
        fontRecord.setObjectId(1);
        fontRecord.setPayload(new TripleIndexRecord());
        fontRecord.getPayload().setColor(backColor.toColorRef());
        fontRecord.getPayload().setIndex(0);
        items.addItem(fontRecord);
        IndexedSegment pageFontIndex = new IndexedSegment();
        pageFontIndex.setIndex(1);
        items.addItem(pageFontIndex);
        ByteHeader fontAttributes = new ByteHeader();
        fontAttributes.setFaceName(font.getName());
        // The face height is the layout's font height rounded to a whole number.
        fontAttributes.setHeight(TypeHelper.round(trialFontSize.getHeight()));
        NameRecord fontNameRecord = new NameRecord();
        fontNameRecord.setId(2);
        fontNameRecord.setNameRef(fontAttributes);
        items.addItem(fontNameRecord);
        IndexedSegment nameFontIndex = new IndexedSegment();
        nameFontIndex.setIndex(2);
        items.addItem(nameFontIndex);
        // Set text color
        RecordTypeF textColorRecord = new RecordTypeF();
        textColorRecord.setColor(foreColor.toColorRef());
        items.addItem(textColorRecord);
        RecordTypeC textAlignRecord = new RecordTypeC();
        textAlignRecord.setValue(13);
        items.add(textAlignRecord);

        // Built from the same attributes given to the NameRecord, so the measurements below use
        // that face name and height.
        Font2 objectFont = FontFactory.createFont(fontAttributes);

        TextBoundsRecord textOut = new TextBoundsRecord();
        // The bounds pad the layout extent by one font height and truncate after adding 0.5: a
        // 200-unit width with a 12.3 font height gives (int)212.8 = 212.
        textOut.setBounds(new Rectangle2(
            cropBox.getX(),
            cropBox.getY(),
            (int)(trialWidth[0] + objectFont.getHeight() + 0.5f),
            (int)(trialHeight[0] + objectFont.getHeight() + 0.5f)));
        items.add(textOut);
        RecordTypeE objectRecord = new RecordTypeE();
        objectRecord.setValue(24);
        items.add(objectRecord);

        // One text record per watermark line
        for (int iLine = 0; iLine < lines.length; iLine++)
        {
            // positions is indexed in step with lines, so the layout must supply a position for
            // every line. Each line's bounds use its measured size, placed at the crop origin plus
            // that line's offset.
            FloatSize lineSize = objectFont.measureString(lines[iLine]);
            Rectangle2 bounds = new Rectangle2(
                TypeHelper.round(cropBox.getX() + positions[iLine].getX()),
                TypeHelper.round(cropBox.getY() + positions[iLine].getY()),
                    TypeHelper.round(lineSize.getWidth()),
                    TypeHelper.round(lineSize.getHeight()));
            ScaledBounds text = new ScaledBounds();
            text.setBounds(bounds);
            PathData textData = new PathData();
            text.setScale(textData);
            textData.setText(lines[iLine]);
            textData.setLength(lines[iLine].length());
            // The text position repeats the top-left corner of the bounds above.
            textData.setPosition(new Point2(
                TypeHelper.round(cropBox.getX() + positions[iLine].getX()),
                TypeHelper.round(cropBox.getY() + positions[iLine].getY())));
            // The same number, 2, that the NameRecord carries before remapping.
            text.setIndex(2);
            text.setOffsetX(1.0f);
            text.setOffsetY(1.0f);
            items.addItem(text);
        }

        items.add(new CloseRecord());
        return (MetafileRecordBase[]) items.toArray(new MetafileRecordBase[]{});
    }

    /**
     * Renumbers ids in one forward pass. A PdfValueBase record of type 39, 82 or 38 is cast to
     * ObjectRecord, NameRecord or FlagsRecord; if its id is non-negative, the id becomes
     * nextIndex[0], the counter advances and the old-to-new pair is stored. A later IndexedSegment
     * with a non-negative index is rewritten through that map. nextIndex is an in-out counter:
     * starting at 5 with ids 0, 1 and 2, they become 5, 6 and 7, and the caller sees 8.
     */
    private static void remapObjectIndices(MetafileRecordBase[] records, int[] nextIndex)
    {
        IntIntMap indicesRemap = new IntIntMap(); // local dictionary of indices

        for (MetafileRecordBase baseRecord : records)
        {
            // Records outside PdfValueBase define no ids; among them only IndexedSegment is
            // rewritten, and every other record is left untouched.
            if (!TypeHelper.isInstance(baseRecord, PdfValueBase.class))
            {
                if (TypeHelper.isInstance(baseRecord, IndexedSegment.class))
                {
                    IndexedSegment taskRecord = TypeHelper.castTo(baseRecord, IndexedSegment.class);
                    int prevIndex = taskRecord.getIndex();
                    if (prevIndex >= 0)
                        taskRecord.setIndex(indicesRemap.get(prevIndex)); // Remap index
                }
                continue;
            }

            switch (baseRecord.getType())
            {
                case 39: { // Object record
                    ObjectRecord taskRecord = TypeHelper.castTo(baseRecord, ObjectRecord.class);
                    int prevIndex = taskRecord.getObjectId();
                    if (prevIndex >= 0) {
                        indicesRemap.put(prevIndex, nextIndex[0]); // Store index
                        taskRecord.setObjectId(nextIndex[0]);
                        nextIndex[0]++;
                    }
                    break;
                }
                case 82: { // Name record
                    NameRecord taskRecord = TypeHelper.castTo(baseRecord, NameRecord.class);
                    int prevIndex = taskRecord.getId();
                    if (prevIndex >= 0) {
                        indicesRemap.put(prevIndex, nextIndex[0]); // Store index
                        taskRecord.setId(nextIndex[0]);
                        nextIndex[0]++;
                    }
                    break;
                }
                case 38: { // Flags record
                    FlagsRecord taskRecord = TypeHelper.castTo(baseRecord, FlagsRecord.class);
                    // For FlagsRecord the flags value is the id being renumbered.
                    int prevIndex = taskRecord.getFlags();
                    if (prevIndex >= 0)
                    {
                        indicesRemap.put(prevIndex, nextIndex[0]); // Store index
                        taskRecord.setFlags(nextIndex[0]);
                        nextIndex[0]++;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Must run before any record is written, because a state left at 1 or 2 would make the next
     * writeRecord throw or skip. The handle count set here is what writeStreamHeader later adds
     * the watermark id count to.
     */
    private void normalizeHeader(EncryptionInfo record)
    {
        // Reset the writer state and make sure the handle count is not zero
        status.state = 0;
        if (record.getOwner().getHandleCount() == 0) {
            record.getOwner().setHandleCount((short)1);
        }
    }

    /**
     * A true noImage means no trailer is appended, either because one was already copied or
     * because nothing was written. The appended trailer goes straight to recordWriter with a fixed
     * size of 20, bypassing writeRecord's buffering and padding, and counts as one more record.
     */
    private void writeStreamHeader(EmfImage image, boolean noImage, int count, int maxObjectIndex)
    {
        if (!noImage)
        {
            TrailerRecord header = new TrailerRecord();
            header.setSize(20);
            writeFields(recordWriter, header);
            new DibBitsRecordHandler().write(header, recordWriter, null);
            count++;
        }

        // The current position is the total length written so far, and it is stored as the stream
        // size.
        long streamPos = stream.getPosition();

        stream.seek(48L, 0); // Seek to the stream size and record count fields
        // Both values are masked to their low 32 bits for the unsigned fields.
        recordWriter.writeUInt32(streamPos & 0xffffffffL);
        recordWriter.writeUInt32(count & 0xffffffffL);
        // The handle field grows by the number of watermark ids: a handle count of 3 plus 3 new
        // ids writes 6.
        recordWriter.writeInt32(image.getDocument().getOwner().getHandleCount() + maxObjectIndex);

        // Restores the end position so any later writes append instead of overwriting the header.
        stream.setPosition(streamPos); // Restore position
    }

    /**
     * Works from the in-memory record list. With watermark records, a final TrailerRecord and a
     * final ItemListRecord ending in a TerminatorItem are held back. The output order is then
     * source records, watermark records, footer list, and a new trailer.
     */
    private void writeCached(EmfImage image)
    {
        int count = 0;

        normalizeHeader(image.getDocument());

        // Build our stream of records an look for footer
        MetafileRecordBase[] records = buildRecords(image);
        ObjectList sourceObjects = image.getRecords();
        int objectCount = sourceObjects.size();
        // True when the source already ends with a trailer; without a watermark that trailer is
        // copied in the loop, and the flag stops a second one from being appended.
        boolean noImage = TypeHelper.isInstance(sourceObjects.get(objectCount - 1), TrailerRecord.class);
        if (records != null && noImage) {
            objectCount--;
        }
        ItemListRecord itemList = null;
        // After the trailer is dropped, this is the record just before it.
        Object lastItem = sourceObjects.get(objectCount - 1);
        if (records != null && TypeHelper.isInstance(lastItem, ItemListRecord.class))
        {
            itemList = (ItemListRecord) lastItem;
            RecordHeader[] array = itemList.getItems();
            if (array.length > 0 && array[array.length - 1] instanceof TerminatorItem)
            {
                objectCount--;
            }
            else {
                // A list without a terminator stays inside objectCount and is copied in the loop
                // like any other record.
                itemList = null;
            }
        }

        // Write records to stream
        for (int i = 0; i < objectCount; i++) {
            MetafileRecordBase baseRecord = (MetafileRecordBase) sourceObjects.get(i);
            // Only records the handler accepted are counted; a skipped record leaves count
            // unchanged.
            if (writeRecord(RecordHandlerRegistry.getHandler(baseRecord.getType()), baseRecord)) {
                count++;
            }
        }

        int maxObjectIndex = 0;
        if (records != null)
        {
            // Remap current objects
            int maxExistingIndex = -1;
            // Scans every source object, including held-back ones, and considers only indices
            // above zero; if the largest is 4, watermark ids start at 5.
            for (Object baseRecord : sourceObjects)
            {
                if (TypeHelper.isInstance(baseRecord, IndexedSegment.class))
                {
                    int index = TypeHelper.castTo(baseRecord, IndexedSegment.class).getIndex();
                    if (index > 0)
                        maxExistingIndex = Math.max(maxExistingIndex, index);
                }
            }

            // Now we do the remap
            int[] nextIndex = new int[]{maxExistingIndex + 1};
            remapObjectIndices(records, nextIndex);
            // Equals the number of ids assigned: three ids starting at 5 leave the counter at 8,
            // so 8 - 4 - 1 = 3.
            maxObjectIndex = nextIndex[0] - maxExistingIndex - 1;

            // Write projected records
            for (MetafileRecordBase baseRecord : records)
            {
                if (writeRecord(RecordHandlerRegistry.getHandler(baseRecord.getType()), baseRecord)) {
                    count++;
                }
            }
            // objectCount is only used for the emptiness test below; clearing noImage makes
            // writeStreamHeader append a fresh trailer after the footer list.
            objectCount += records.length;
            noImage = false;
        }

        if (itemList != null) { // ItemList with normal footer into stream
            if (writeRecord(RecordHandlerRegistry.getHandler(itemList.getType()), itemList)) {
                count++;
            }
        }

        // A trailer is appended only when something was written and no trailer has already been
        // copied.
        writeStreamHeader(image, objectCount == 0 || count == 0 || noImage, count, maxObjectIndex);
    }

    /**
     * Reads records from the image's data container while holding its sync root, so other users of
     * the container wait while it is seeked and read. The document header is written first and
     * counted, which is why count starts at 1. Records are then copied one by one until the reader
     * is exhausted or, when watermark records exist, until the trailer or a terminated footer list
     * is met.
     */
    private void writeUncached(EmfImage image)
    {
        synchronized (image.getDataStreamContainer().getSyncRoot())
        {
            normalizeHeader(image.getDocument());

            // Write header into stream
            image.getDataStreamContainer().seek(image.getDocument().getSize(), 0);
            writeRecord(RecordHandlerRegistry.getHandler(image.getDocument().getType()), image.getDocument());

            // Build our stream of records an look for footer
            MetafileRecordBase[] records = buildRecords(image);

            // Read stream one-by-one
            boolean recordCached = false;
            ItemReader reader = new ItemReader(image.getDataStreamContainer());
            reader.setHeader(image.getDocument());
            int count = 1;
            int maxExistingIndex = -1;
            ItemListRecord itemList = null;
            MetafileRecordBase baseRecord;
            while (!reader.isExhausted())
            {
                if ((baseRecord = reader.readNextItem()) != null)
                {
                    if (baseRecord instanceof TrailerRecord)
                    {
                        if (records != null)
                            break;
                        // Without a watermark the source trailer is copied below, and this flag
                        // stops writeStreamHeader from appending another.
                        recordCached = true;
                    }

                    if (records != null && baseRecord instanceof ItemListRecord)
                    {
                        itemList = (ItemListRecord) baseRecord;
                        RecordHeader[] array = itemList.getItems();
                        // Leaving the loop here stops copying, so nothing after this list in the
                        // container is written.
                        if (array.length > 0 && array[array.length - 1] instanceof TerminatorItem)
                            break; // Footer list is written after the projected records
                        // A list without a terminator falls through and is copied as an ordinary
                        // record.
                        itemList = null; // discard recorded list
                    }

                    if (writeRecord(RecordHandlerRegistry.getHandler(baseRecord.getType()), baseRecord))
                    {
                        count++;
                        // Unlike the cached path, only segments that were actually written count
                        // toward the largest existing index.
                        if (baseRecord instanceof IndexedSegment) {
                            int objectIndex = ((IndexedSegment)baseRecord).getIndex();
                            if (objectIndex > 0)
                                maxExistingIndex = Math.max(maxExistingIndex, objectIndex);
                        }
                    }
                }
            }

            // Rewinds the reader once copying ends, whether the loop finished or broke early.
            reader.reset();

            // recordCount is only used for the emptiness test, while count keeps growing and ends
            // up in the header.
            int recordCount = count;
            int maxObjectIndex = 0;
            if (records != null)
            {
                // Now we do the remap
                int[] nextIndex = new int[]{maxExistingIndex + 1};
                remapObjectIndices(records, nextIndex);
                maxObjectIndex = nextIndex[0] - maxExistingIndex - 1;

                // Write projected records
                for (MetafileRecordBase baseRecord2 : records)
                {
                    if (writeRecord(RecordHandlerRegistry.getHandler(baseRecord2.getType()), baseRecord2)) {
                        count++;
                    }
                }
                recordCount += records.length;
                // Cleared so a fresh trailer is appended after the watermark records and the
                // footer list.
                recordCached = false;
            }

            if (itemList != null) { // ItemList with normal footer into stream
                if (writeRecord(RecordHandlerRegistry.getHandler(itemList.getType()), itemList)) {
                    count++;
                }
            }

            writeStreamHeader(image, recordCount == 0 || count == 0 || recordCached, count, maxObjectIndex);
        }
    }
}
