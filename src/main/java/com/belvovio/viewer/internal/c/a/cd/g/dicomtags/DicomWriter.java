/*
 * Writes a DICOM file in stages. writeDataset emits the preamble, a group-length element, the
 * sorted tag elements and the pixel-data header. addFrame is then called once per frame to encode
 * that frame's pixels straight into the stream, and finish closes the output and flushes it. When
 * the palette's compression type is nonzero, writeDataset also reserves a frame offset table, and
 * finish fills it in from the stream positions that addFrame recorded, so the calls must come in
 * that order on a sink that supports setPosition. Each element is written the same way: the tag, a
 * two-character VR, a short or long length field, then the bytes from ValueEncoder plus any
 * padding.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dicomtags;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaintUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Comparer2;
import com.belvovio.viewer.internal.components.imaging.core.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.ColorSettings;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.dicom.DicomTag;
import com.belvovio.viewer.internal.c.a.cd.g.dicom.DicomDictionary;
import com.belvovio.viewer.internal.c.a.cd.g.dicom.VrDescriptor;
import com.belvovio.viewer.internal.c.a.cd.g.imagecodec.BaseDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.imagecodec.DecoderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.encoding2.ColorModes2;
import com.belvovio.viewer.internal.c.a.cd.g.encoding2.Padding;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.io.InputStream;
import java.util.Iterator;

public class DicomWriter {
    private final OutputSink stream;
    private final BinaryWriter writer;
    private final Rectangle2 area = new Rectangle2();
    private final MemoryManager pixelSource;
    private final ColorSettings options;
    private final int frameCount;
    /**
     * Caller-supplied tags that are merged into the generated list; null when built through the
     * InputStream constructor.
     */
    private final ItemList<TagEntry> entries;
    private final FrameInfo context;
    /**
     * Stream position at the start of each frame, appended by addFrame and read back by
     * fillOffsetTable.
     */
    private final ItemList<Long> framePositions;
    /**
     * Position just after the offset table's item tag and length, where the first reserved zero
     * entry begins; only set when writeOffsetTable runs.
     */
    private long offsetTablePosition;

    public DicomWriter(InputStream stream, Rectangle2 area, MemoryManager pixelSource, ColorSettings options, int frameCount) {
        // Wraps the InputStream with OutputSink.fromStream and passes no extra tag entries.
        this(OutputSink.fromStream(stream), area, pixelSource, options, frameCount, null);
    }

    public DicomWriter(OutputSink stream, Rectangle2 area, MemoryManager pixelSource, ColorSettings options, int frameCount, ItemList<TagEntry> entries) {
        if (stream == null)
            throw new ArgumentNullException2("stream");
        // The area must have a positive width and height because computeLength multiplies them
        // into the pixel-data length; pixelSource is stored without a null check.
        if (area.getWidth() <= 0 || area.getHeight() <= 0)
            throw new ArgumentOutOfRangeException2("areaToProcess");
        if (options == null)
            throw new ArgumentNullException2("options");
        this.stream = stream;
        writer = new BinaryWriter(stream);
        // The caller's rectangle is copied into this writer's own field.
        area.copyTo(this.area);
        this.pixelSource = pixelSource;
        this.options = options;
        this.frameCount = frameCount;
        this.entries = entries;
        this.context = FrameInfoFactory.createFrameInfo(options);
        this.framePositions = new ItemList<>();
    }

    public final void writeDataset() {
        // Generated tags come first; caller entries are checked against them below.
        ItemList<TagEntry> tags = TagListBuilder.create(options, area.copy(), context, frameCount);
        writePreamble();

        if (entries != null && entries.size() > 0) {
            ItemList<TagEntry> missing = new ItemList<>();
            Iterator iterator = entries.iterator();
            try {
                while (iterator.hasNext()) {
                    TagEntry entry = (TagEntry) iterator.next();
                    boolean found = false;
                    Iterator tagIterator = tags.iterator();
                    try {
                        while (tagIterator.hasNext()) {
                            TagEntry tagEntry = (TagEntry) tagIterator.next();
                            // Tags are matched by their keys, so when a caller entry has the same
                            // tag as a generated one, the generated entry is kept and the caller's
                            // entry is dropped.
                            if (tagEntry.getTag().toKey() == entry.getTag().toKey()) {
                                found = true;
                                break;
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstance(tagIterator, Disposable.class)) {
                            ((Disposable) tagIterator).dispose();
                        }
                    }
                    if (!found) {
                        missing.addItem(entry);
                    }
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // Unmatched caller entries are appended and the whole list is re-sorted by tag;
            // without caller entries the builder's order is used unchanged.
            tags.addRange(missing);
            tags.sort(new Comparer2<TagEntry>() {
                @Override
                public int compare(TagEntry x, TagEntry y) {
                    return x.getTag().compareTo(y.getTag());
                }
            });
        }

        // The group length is written before the entries and counts only the group 2 values, so it
        // must be computed from the final merged list.
        writeDataLength(tags);
        writeEntries(tags);
        writePixelDataHeader();

        // Only compressed output gets an offset table; its item follows the pixel-data header
        // directly.
        if (this.options.getPalette().getCompressionType() != 0) {
            writeOffsetTable();
        }
    }

    public final void addFrame(RasterImageBase image) {
        // The position is recorded before the decoder writes anything, so it marks where this
        // frame's data starts.
        framePositions.addItem(stream.getPosition());
        BaseDecoder decoder = DecoderFactory.create(stream, image, options);
        FrameSource frameSource = new FrameSource(stream, image, context, pixelSource, decoder);
        // Painting the area drives the FrameSource, which pushes the pixels through the decoder
        // into the shared stream.
        PaintUtils.paint(area.copy(), frameSource, image);
    }

    public final void finish() {
        if (this.options.getPalette().getCompressionType() != 0) {
            fillOffsetTable();
            // Compressed output ends with a sequence delimitation tag and a zero length.
            writeTag(DicomDictionary.sequenceDelimitationItem);
            writer.writeInt(0);
        }
        // The BinaryWriter is flushed before the sink so that any bytes it buffers reach the
        // stream first.
        writer.flush();
        stream.flush();
    }

    // 128-byte empty preamble followed by the "DICM" prefix
    private void writePreamble() {
        byte[] preamble = new byte[128];
        byte[] magic = new byte[] { (byte)68, (byte)73, (byte)67, (byte)77 };
        writer.writeBytes(preamble, 0, preamble.length);
        writer.writeBytes(magic, 0, magic.length);
    }

    private void writeDataLength(ChunkIterable<TagEntry> tags) {
        int valuesLength = computeValuesLength(tags);
        // The masked int is boxed as a Long, so ValueEncoder encodes it as a 4-byte unsigned
        // value.
        writeElement(DicomDictionary.fileMetaInformationGroupLength, valuesLength & 0xFFFFFFFFL);
    }

    private void writeEntries(ChunkIterable<TagEntry> tags) {
        Iterator iterator = tags.iterator();
        try {
            while (iterator.hasNext()) {
                TagEntry entry = (TagEntry) iterator.next();
                writeElement(entry.getTag(), entry.getValue());
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void writePixelDataHeader() {
        DicomTag pixelData = DicomDictionary.pixelData;
        int pixelDataLength = computeLength();
        writeTag(pixelData);
        writeVr(pixelData.vr);
        // For compressed output the length is -1, which the masking in writeLengthField turns into
        // all one bits.
        writeLengthField(pixelData.vr.multiValued, pixelDataLength);
    }

    // reserves one zero offset per frame; the real offsets are written by fillOffsetTable
    private void writeOffsetTable() {
        writeTag(DicomDictionary.item);
        // The table length is four bytes per declared frame; every entry stays zero until finish.
        writer.writeInt(frameCount * 4);
        offsetTablePosition = stream.getPosition();
        for (int i = 0; i < frameCount; i++) {
            writer.writeInt(0);
        }
    }

    private void fillOffsetTable() {
        // With zero or one recorded frames, the table keeps its zeros and nothing is patched.
        if (framePositions.size() > 1) {
            long position = stream.getPosition();
            int offsetTableLength = framePositions.size() * 4;
            // The current position is saved so writing can resume at the end of the data after the
            // table has been overwritten.
            stream.setPosition(offsetTablePosition);
            Iterator iterator = framePositions.iterator();
            try {
                while (iterator.hasNext()) {
                    long longValue = TypeHelper.unbox(iterator.next(), long.class).longValue();
                    // Offsets are measured from the end of the table. For example, with the table
                    // at 1000 and 3 frames the table is 12 bytes long, so a frame at 1012 gets 0
                    // and a frame at 1500 gets 488.
                    writer.writeInt((int)(longValue - offsetTablePosition - offsetTableLength));
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            stream.setPosition(position);
        }
    }

    private int computeLength() {
        if (this.options.getPalette().getCompressionType() != 0) {
            // Compressed pixel data has no length known in advance.
            return -1;
        }
        int channelCount = ColorModes2.getBytesPerPixel(this.options.getPredictor());
        // Uncompressed size is width × height × frames × bytes per pixel, then padded; for example
        // 512×512 with 2 frames and 1 byte per pixel gives 524288 before padding.
        return Padding.pad(area.getWidth() * area.getHeight() * frameCount * channelCount);
    }

    private void writeElement(DicomTag tag, Object value) {
        writeTag(tag);
        writeVr(tag.vr);
        writeValue(tag.vr, value);
    }

    private void writeTag(DicomTag tag) {
        // The group is written before the element, each as a short.
        writer.writeShort(tag.group);
        writer.writeShort(tag.element);
    }

    private void writeVr(VrDescriptor vr) {
        // Only the first two characters of the VR name are written, one byte each.
        writer.writeByte((byte) vr.name.charAt(0));
        writer.writeByte((byte) vr.name.charAt(1));
    }

    private int computeValuesLength(ChunkIterable<TagEntry> tags) {
        int length = 0;
        Iterator iterator = tags.iterator();
        try {
            while (iterator.hasNext()) {
                TagEntry entry = (TagEntry) iterator.next();
                // Only group 2 entries count, and each value length is padded the same way
                // writeValue pads it, so the total matches the bytes written.
                if (entry.getTag().group == 2) {
                    length += Padding.pad(ValueEncoder.getValueLength(entry.getValue()));
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return length;
    }

    private void writeValue(VrDescriptor vr, Object value) {
        byte[] bytes = ValueEncoder.encodeValue(value);
        int paddedLength = Padding.pad(bytes.length);
        // Without a VR, the short 2-byte length form is used whenever the padded length fits in 16
        // bits; otherwise the VR's multiValued flag decides.
        boolean useShortLength = vr == null ? paddedLength <= 65535 : vr.multiValued;
        writeLengthField(useShortLength, paddedLength);
        writer.writeBytes(bytes);
        // At most one padding byte is written; when there is no VR, no padding is written even if
        // the padded length is longer.
        if (bytes.length < paddedLength && vr != null) {
            writePadding(vr.valueType);
        }
    }

    private void writeLengthField(boolean useShortLength, int length) {
        if (useShortLength) {
            writer.writeShort(length & 0xFFFF);
        } else {
            // The long form writes two zero bytes followed by a 4-byte length.
            writer.writeShort(0);
            writer.writeLongAsInt(length & 0xFFFFFFFFL);
        }
    }

    private void writePadding(TypeDescriptor valueType) {
        // String values are padded with a space (32); all other value types are padded with zero.
        int paddingValue = valueType == TypeHelper.typeOf(String.class) ? 32 : 0;
        writer.writeByte((byte)paddingValue);
    }
}
