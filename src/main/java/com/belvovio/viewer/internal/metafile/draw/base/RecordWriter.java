/*
 * Writes a metafile's records to the container's stream. The path depends on whether the
 * rasterizer holds its records in memory: cached pages are walked directly, and otherwise the
 * source is re-read through a StreamRecordReader. When watermark layout succeeds, buildRecords
 * adds a run of records that goes before any trailing terminal ArrayRecord and closing
 * PathRecord2, with its slots renumbered past the largest counter already written. Finally
 * writeHeader may append a closing PathRecord2 and patches the stream length, the record count and
 * the version at position 48.
 */
package com.belvovio.viewer.internal.metafile.draw.base;

import com.belvovio.viewer.internal.core.imaging.drawing.DataStreamContainer;
import com.belvovio.viewer.internal.core.imaging.drawing.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.EmfRasterizer;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageList;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.CountRecord;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.FontRecord;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.LocationRecord;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.RenderState;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.HandlerRegistry;
import com.belvovio.viewer.internal.records.handlers.OptionalDataRecordHandler;
import com.belvovio.viewer.internal.imaging.pixels.WatermarkRasterizer;
import com.belvovio.viewer.internal.metafile.emfplus.FontFactory;
import com.belvovio.viewer.internal.drawing.binary.AbstractHeaderRecord;
import com.belvovio.viewer.internal.drawing.binary.ArrayRecord;
import com.belvovio.viewer.internal.drawing.binary.BoundsRecord4;
import com.belvovio.viewer.internal.drawing.binary.CounterRecord;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.EmptyRecord;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.records.EndRecord;
import com.belvovio.viewer.internal.drawing.binary.IndexRecord;
import com.belvovio.viewer.internal.drawing.binary.IndexedRecord;
import com.belvovio.viewer.internal.drawing.binary.ItemListHeaderRecord;
import com.belvovio.viewer.internal.drawing.binary.ItemListRecord;
import com.belvovio.viewer.internal.drawing.binary.ItemRecord;
import com.belvovio.viewer.internal.drawing.binary.LevelRecord;
import com.belvovio.viewer.internal.drawing.binary.LinkRecord2;
import com.belvovio.viewer.internal.drawing.binary.ListRecord;
import com.belvovio.viewer.internal.drawing.binary.ModeRecord;
import com.belvovio.viewer.internal.drawing.binary.OpacityRecord;
import com.belvovio.viewer.internal.drawing.binary.PathRecord;
import com.belvovio.viewer.internal.drawing.binary.PathRecord2;
import com.belvovio.viewer.internal.drawing.binary.ReferenceRecord;
import com.belvovio.viewer.internal.drawing.binary.SequenceRecord;
import com.belvovio.viewer.internal.drawing.binary.StyleRecord2;
import com.belvovio.viewer.internal.drawing.binary.ValueRecord;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.entries.BaseRecord;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.entries.TerminalEntry;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * The record header is two ints, kind then size, so every stored size is the aligned body length
 * plus 8.
 */
public class RecordWriter extends BaseRecordWriter<Element2>
{
    public RecordWriter( DataStreamContainer container )
    {
        super( container );
    }

    public void writeRecords( EmfRasterizer rasterizer )
    {
        if( rasterizer.isCached() )
        {
            writeCached( rasterizer );
        }
        else
            writeStreamed( rasterizer );
    }

    @Override
    protected void writeRecord( BinaryWriter writer, Element2 record )
    {
        writer.writeInt( record.getKind() );
        writer.writeInt( record.getSize() );
    }

    /**
     * Example: encodeRecord aligns a 13-byte body to 16, and the stored size becomes 24.
     */
    @Override
    protected void setSize( Element2 record, int length )
    {
        // The size include 8 bytes for Kind and Size fields.
        record.setSize( length + 8 );
    }



    /**
     * Returns null when WatermarkRasterizer.layoutWatermark reports failure. Otherwise it returns
     * a fixed run of records built from the layout's lines, font, text size, offsets and colours,
     * with one BoundsRecord4 per line.
     */
    private static Element2[] buildRecords(EmfRasterizer rasterizer) {
        FloatDimension textSize = new FloatDimension();
        Rectangle2 bounds = rasterizer.getImage3().getFileHeader().getHeaderStart();

        // One-element arrays act as out-parameters for layoutWatermark, and their contents are
        // read back after the call.
        String[][] linesRef = new String[][]{null};
        int[] fontSizeRef = new int[]{0};
        int[] fontStyleRef = new int[]{0};
        TextMeasure[] fontRef = new TextMeasure[]{null};
        FloatDimension[] sizeRef = new FloatDimension[]{textSize};
        FloatPoint[][] offsetsRef = new FloatPoint[][]{null};
        Color2[] colorRef = new Color2[]{null};
        Color2[] shadowRef = new Color2[]{null};

        boolean result = WatermarkRasterizer.layoutWatermark(
                new FloatDimension(bounds.getWidth(), bounds.getHeight()),
                rasterizer,
                new Color2(rasterizer.getSettings2().toArgb()),
                linesRef,
                fontSizeRef,
                fontStyleRef,
                fontRef,
                sizeRef,
                offsetsRef,
                colorRef,
                shadowRef
        );

        String[] lines = linesRef[0];
        TextMeasure font = fontRef[0];
        // The measured text size is copied into textSize, whose height later becomes the font
        // height.
        sizeRef[0].copyTo(textSize);
        FloatPoint[] offsets = offsetsRef[0];
        Color2 color = colorRef[0];
        Color2 shadow = shadowRef[0];

        if (result) {
            ItemList itemList = new ItemList<>();
            itemList.addItem(new EndRecord());

            LevelRecord level = new LevelRecord();
            level.setLevel(8);
            itemList.addItem(level);

            ItemListHeaderRecord listHeader = new ItemListHeaderRecord();
            listHeader.copyItemsTo(new Size2(1, 1));
            itemList.addItem(listHeader);

            ItemListRecord listItem = new ItemListRecord();
            listItem.copyItemsTo(new Size2(1, 1));
            itemList.addItem(listItem);

            ReferenceRecord targetRef = new ReferenceRecord();

            ColorValue nullEffect = new ColorValue();
            targetRef.setEffect(nullEffect);

            itemList.addItem(targetRef);

            ItemRecord item = new ItemRecord();
            item.setHandle(null);
            item.setEndIndex(5);
            itemList.addItem(item);

            CounterRecord counter1 = new CounterRecord();
            // assignIndices leaves negative counters alone, so this value is written as given.
            counter1.setCounter(-2147483641);
            itemList.addItem(counter1);

            SequenceRecord record = new SequenceRecord();
            record.setSequence(shadow.toArgb());
            itemList.addItem(record);

            ModeRecord gradientFill0 = new ModeRecord();
            gradientFill0.setMode(1);
            itemList.addItem(gradientFill0);

            // The values 0, 1 and 2 given to path0, list0 and fontLink are local slots.
            // assignIndices renumbers them and rewrites the CounterRecord with the same value that
            // follows each one, so each counter must stay after the record that defines its slot.
            PathRecord path0 = new PathRecord();
            path0.setCommandCount(0);
            path0.setPath(new LocationRecord());
            path0.getPath().setOffsetY(color.toArgb());
            path0.getPath().setOffsetX(0);
            path0.getPath().copyPointTo(new Point2(0, 0));
            itemList.addItem(path0);

            CounterRecord counter0 = new CounterRecord();
            counter0.setCounter(0);
            itemList.addItem(counter0);

            ListRecord list0 = new ListRecord();
            list0.setCount(1);
            list0.setItems(new CountRecord());
            list0.getItems().setCountB(shadow.toArgb());
            list0.getItems().setCountA(0);
            itemList.addItem(list0);

            CounterRecord counter2 = new CounterRecord();
            counter2.setCounter(1);
            itemList.addItem(counter2);

            FontRecord font0 = new FontRecord();
            font0.setFaceName(font.getFontName());
            font0.setHeight(TypeHelper.toInt(textSize.getHeight()));
            LinkRecord2 fontLink = new LinkRecord2();
            fontLink.setIndex(2);
            fontLink.setTarget(font0);
            itemList.addItem(fontLink);

            CounterRecord counter3 = new CounterRecord();
            counter3.setCounter(2);
            itemList.addItem(counter3);

            IndexRecord flags0 = new IndexRecord();
            flags0.setIndex(color.toArgb());
            itemList.addItem(flags0);

            OpacityRecord opacity = new OpacityRecord();
            opacity.setOpacity(13);
            itemList.addItem(opacity);

            // The font built from font0 measures each line and supplies the descent used to size
            // the empty record.
            TextMeasure textFont = FontFactory.createFont(font0);

            EmptyRecord empty = new EmptyRecord();
            float x = 0;
            float y = 0;
            // Example: a descent of 3.2 gives 3.7 for both x and y, truncated to a 3 by 3
            // rectangle at the bounds origin.
            x += textFont.getDescent() + 0.5f;
            y += textFont.getDescent() + 0.5f;
            empty.copyAttributesTo(new Rectangle2(bounds.getX(), bounds.getY(), (int) x, (int) y));
            itemList.addItem(empty);

            ValueRecord value = new ValueRecord();
            value.setValue(24);
            itemList.addItem(value);

            // lines and offsets are read by the same index, so offsets needs at least lines.length
            // entries. Each record sits at the bounds origin plus that line's offset and is sized
            // from the measured text, truncated to int.
            for (int i = 0; i < lines.length; i++) {
                FloatDimension lineSize = textFont.measureText(lines[i]);
                Rectangle2 clipBounds = new Rectangle2(
                        (int) (bounds.getX() + offsets[i].getX()),
                        (int) (bounds.getY() + offsets[i].getY()),
                        (int) lineSize.getWidth(),
                        (int) lineSize.getHeight()
                );

                int index = i;
                RenderState text = new RenderState();
                text.setName(lines[index]);
                // The width is the line's character count, not its measured width.
                text.setWidth(lines[index].length());
                text.copySettingsTo(new Point2((int) (bounds.getX() + offsets[index].getX()),
                        (int) (bounds.getY() + offsets[index].getY())));

                BoundsRecord4 rectClipBounds = new BoundsRecord4();
                rectClipBounds.copyMatrixTo(clipBounds);

                rectClipBounds.setPattern(text);
                rectClipBounds.setAlpha(2);
                rectClipBounds.setOffsetX(1.0f);
                rectClipBounds.setOffsetY(1.0f);

                itemList.addItem(rectClipBounds);
            }

            itemList.addItem(new IndexedRecord());

            return (Element2[]) itemList.toArray(new Element2[0]);
        } else
            return null;
    }

    /**
     * Renumbers slots in one pass. A non-negative slot on an AbstractHeaderRecord of kind 0x26,
     * 0x27 or 0x52 is mapped to next[0], which then grows by one. A later CounterRecord with a
     * non-negative value is rewritten through that map. Example with next[0] = 5: slots 0, 1, 2
     * become 5, 6, 7, counters 0, 1, 2 become 5, 6, 7, and next[0] ends at 8.
     */
    private static void assignIndices(Element2[] records, int[] next)
    {
        Dictionary2<Integer, Integer> index = new Dictionary2<Integer, Integer>();
        for( Element2 record : records )
        {
            if( TypeHelper.isInstance( record, AbstractHeaderRecord.class ) )
            {
                switch( record.getKind() )
                {
                    case ( short ) 0x26:
                        {
                            PathRecord path = TypeHelper.cast( record, PathRecord.class );
                            int cur = path.getCommandCount();
                            if( cur >= 0 )
                            {
                                index.set_Item( cur, next[0] );
                                path.setCommandCount( next[0] );
                                next[0]++;
                            }
                        }
                        break;
                    case ( short ) 0x27:
                        {
                            ListRecord list = TypeHelper.cast( record, ListRecord.class );
                            int cur = list.getCount();
                            if( cur >= 0 )
                            {
                                index.set_Item( cur, next[0] );
                                list.setCount( next[0] );
                                next[0]++;
                            }
                        }
                        break;
                    case ( short ) 0x52:
                        {
                            LinkRecord2 container = TypeHelper.cast( record, LinkRecord2.class );
                            int cur = container.getIndex();
                            if( cur >= 0 )
                            {
                                index.set_Item( cur, next[0] );
                                container.setIndex( next[0] );
                                next[0]++;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            else if( TypeHelper.isInstance( record, CounterRecord.class ) )
            {
                CounterRecord ret = TypeHelper.cast( record, CounterRecord.class );
                int cur = ret.getCounter();
                if( cur >= 0 )
                {
                    // The map only holds slots registered earlier in the array, so the defining
                    // record must come before its counter.
                    int n = index.get_Item( cur );
                    ret.setCounter( n );
                }
            }
        }
    }

    /**
     * Clears any status left by earlier encoding so the first record starts at index 0.
     */
    private void prepareSequence( StyleRecord2 header )
    {
        this.writerState.index = 0;

        // Extend header record to version 1 if it has none
        if( header.getFileHeader().getMajorVersion() == 0 )
            header.getFileHeader().setMajorVersion( ( short ) 1 );
    }

    /**
     * When pass is false, a 20-byte PathRecord2 is appended first and counted. Then three 32-bit
     * values are written at position 48: the stream end, the record count, and the major version
     * plus nextOffset. The saved end position is then restored so later writes continue at the
     * end. This needs stream, which the container constructor used by RecordWriter sets.
     */
    private void writeHeader(EmfRasterizer rasterizer, boolean pass, int count, int nextOffset)
    {
        if (!pass)
        {
            PathRecord2 header = new PathRecord2();
            header.setSize(20);
            this.writeRecord(this.recordOutput, header);
            // This record bypasses encodeRecord, so its size is set by hand and the handler writes
            // its body directly, with a null cursor.
            new OptionalDataRecordHandler().apply(header, this.recordOutput, null);
            count++;
        }

        long end = this.stream.getPosition();

        // patch the header with the stream length and record count
        this.stream.seek(48L, 0);
        // The mask keeps the low 32 bits of each value.
        this.recordOutput.writeLongAsInt(end & 0xffffffffL);
        this.recordOutput.writeLongAsInt(count & 0xffffffffL);
        this.recordOutput.writeInt(rasterizer.getImage3().getFileHeader().getMajorVersion() + nextOffset);
        this.stream.setPosition(end);
    }

    /**
     * Writes the cached pages in order, holding back a final PathRecord2 and a final terminal
     * ArrayRecord when there are watermark records to insert. Example: with records built, pages
     * [header, a, b, array ending in TerminalEntry, PathRecord2] give count 5, then 4, then 3. The
     * header, a and b are written, then the watermark run, then the array, and writeHeader appends
     * a fresh PathRecord2 because hasPath was cleared.
     */
    private void writeCached(EmfRasterizer rasterizer)
    {
        int counter = 0;
        // prepare data for writing
        this.prepareSequence(rasterizer.getImage3());
        Element2[] records = buildRecords( rasterizer );

        boolean empty = false;
        ArrayRecord end = null;

        PageList pages = rasterizer.getPages();
        int count = pages.size();
        // The list is read at count - 1, so at least one page is expected.
        boolean hasPath = TypeHelper.isInstance(pages.get_Item(count - 1), PathRecord2.class);
        if (records != null && hasPath)
            count--;
        // This uses count after the possible decrement, so the array is looked for just before a
        // dropped PathRecord2.
        Object endObject = rasterizer.getPages().get_Item(count - 1);
        if (records != null && TypeHelper.isInstance(endObject, ArrayRecord.class)) {
            end = (ArrayRecord) endObject;
            BaseRecord[] entries = end.getEntries();
            if (entries.length > 0) {
                if (TypeHelper.isInstance(entries[entries.length - 1], TerminalEntry.class)) {
                    count--;
                    empty = true;
                }
            }
        }
        // write available records
        for (int index = 0; index < count; index++) {
            Element2 record = (Element2) pages.get_Item(index);
            if (this.encodeRecord(HandlerRegistry.forType(record.getKind()), record))
                counter++;
        }

        int next = 0;

        if (records != null) {
            // Every cached page is scanned for the largest positive counter, held-back pages
            // included. The increment makes new slots start just above it, or at 0 when none is
            // positive. Example: counters 3 and 7 give offset 8.
            int offset = -1;
            Iterator elements = pages.iterator();
            while (elements.hasNext()) {
                Object tmp = elements.next();
                if (TypeHelper.isInstance(tmp, CounterRecord.class)) {
                    int index = TypeHelper.cast(tmp, CounterRecord.class).getCounter();
                    if (index > 0)
                        offset = Math.max(offset, index);
                }
            }
            offset++;

            int[] nextRef = new int[]{offset};
            assignIndices(records, nextRef);
            // next is how many slots assignIndices handed out, and writeHeader adds it to the
            // major version.
            next = nextRef[0] - offset;

            // write processed records
            for (Element2 record : records) {
                if (this.encodeRecord(HandlerRegistry.forType(record.getKind()), record))
                    counter++;
            }
            // The held-back PathRecord2 was not written, so hasPath is cleared and writeHeader
            // will append one.
            count += records.length;
            hasPath = false;
        }

        // The held-back array is written last, after the watermark run.
        if (empty) {
            if (this.encodeRecord(HandlerRegistry.forType(end.getKind()), end))
                counter++;
        }

        // fill header data
        this.writeHeader(rasterizer, (count == 0 || counter == 0 || hasPath), counter, next);
    }

    /**
     * Holds the container's sync root for the whole copy. The header record is encoded first, then
     * records are read and encoded until the reader finishes, a PathRecord2 appears while
     * watermark records exist, or a terminal ArrayRecord appears. A terminal ArrayRecord is held
     * back and written after the watermark run.
     */
    private void writeStreamed(EmfRasterizer rasterizer)
    {
        synchronized( rasterizer.getDataStreamContainer().getSyncRoot() )
        {
            this.prepareSequence( rasterizer.getImage3() );

            // move source stream position to first nested record
            rasterizer.getDataStreamContainer().seek( rasterizer.getImage3().getSize(), 0 );

            // write header record
            this.encodeRecord( HandlerRegistry.forType( rasterizer.getImage3().getKind() ), rasterizer.getImage3() );

            Element2[] records = buildRecords( rasterizer );
            boolean hasPath = false;

            // beginSequence takes the number of records to deliver from the header, and reset at
            // the end lets the reader start again.
            StreamRecordReader reader = new StreamRecordReader( rasterizer.getDataStreamContainer() );
            reader.beginSequence( rasterizer.getImage3() );

            // Starts at 1 to count the header record written above, whatever encodeRecord
            // returned.
            int counter = 1;
            int last = -1;
            ArrayRecord end = null;

            while( !reader.isFinished() )
            {
                Element2 result = reader.readNext();
                // null means the record was rejected, failed, or ran past the stream end;
                // isFinished decides when to stop.
                if( result == null )
                    continue;

                if( TypeHelper.isInstance( result, PathRecord2.class ) )
                {
                    // With watermark records, the source's PathRecord2 ends the copy unwritten.
                    // Otherwise it is written, and hasPath keeps writeHeader from adding another.
                    if( records != null )
                        break;

                    hasPath = true;
                }

                if( records != null && TypeHelper.isInstance( result, ArrayRecord.class ) )
                {
                    ArrayRecord array = (ArrayRecord) result;
                    BaseRecord[] entries = array.getEntries();
                    if( entries.length > 0 )
                    {
                        if( TypeHelper.isInstance( entries[entries.length - 1], TerminalEntry.class ) )
                        {
                            end = array;
                            break;
                        }
                    }
                }

                if( this.encodeRecord( HandlerRegistry.forType( result.getKind() ), result ) )
                {
                    counter++;
                    // Only counters of records actually written count toward the largest slot.
                    if( TypeHelper.isInstance( result, CounterRecord.class ) )
                    {
                        int index = ( (CounterRecord) result ).getCounter();
                        if( index > 0 )
                            last = Math.max( last, index );
                    }
                }
            }
            reader.reset();

            // count includes the header, so it is never 0 here.
            int count = counter;
            int next = 0;

            if( records != null )
            {
                // Example: with no positive counters, last is still -1, so new slots start at 0.
                last++;
                int[] nextRef = new int[] { last };
                assignIndices( records, nextRef );
                next = nextRef[0] - last;

                // write processed records
                for( Element2 record : records )
                {
                    if( this.encodeRecord( HandlerRegistry.forType( record.getKind() ), record ) )
                        counter++;
                }
                count += records.length;
                hasPath = false;
            }

            if( end != null )
            {
                if( this.encodeRecord( HandlerRegistry.forType( end.getKind() ), end ) )
                    counter++;
            }
            // fill header data
            this.writeHeader( rasterizer, ( count == 0 || counter == 0 || hasPath ), counter, next );
        }
    }

}
