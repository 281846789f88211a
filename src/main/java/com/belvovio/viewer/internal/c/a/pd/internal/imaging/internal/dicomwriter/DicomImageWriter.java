/*
 * Writes a DICOM file to a stream in three phases that callers must run in order: write() emits a
 * 128-byte zero preamble, the DICM marker, the group-length element, the precomputed data elements
 * and the pixel data header; writeFrame() is then called once per frame; finish() closes the
 * output. The binaryWriter wraps the same stream, and the stream position is read directly to
 * record where each frame starts and where the offset table lies. For compressed output
 * (compression type not 0), write() reserves a basic offset table that finish() later fills in by
 * seeking back, so the stream must support setPosition in that case.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicomwriter;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.DicomDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.DicomTag;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.DicomVr;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding.ImageEncoderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.sizing.EvenPadding;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.sizing.SampleSizeCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.OffsetList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.ImageOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class DicomImageWriter {
    private final Stream2 stream;
    private final BinaryWriter binaryWriter;
    private final Rectangle2 area = new Rectangle2();
    private final MemoryManager pixelSource;
    private final ImageOptions options;
    private final int frameCount;
    /**
     * Built once from the options and shared by the layout calculation in write() and by every
     * FrameWriter, so all frames use the same settings.
     */
    private final FrameHeader encoderSettings;
    /**
     * Stream positions where each frame began, one per writeFrame call in call order;
     * patchOffsetTable reads them.
     */
    private final OffsetList offsetList;

    /**
     * Position of the first reserved offset slot, set by writeOffsetTable; used only for
     * compressed output.
     */
    private long offsetTablePosition;

    public DicomImageWriter(Stream2 stream, Rectangle2 areaToProcess, MemoryManager pixelSource,
                            ImageOptions options, int frameCount) {
        if (stream == null) throw new ArgumentNullException("stream");
        if (areaToProcess.getWidth() <= 0 || areaToProcess.getHeight() <= 0)
            throw new ArgumentOutOfRangeException("areaToProcess");
        if (options == null) throw new ArgumentNullException("options");

        this.stream = stream;

        this.binaryWriter = new BinaryWriter(stream);
        areaToProcess.CloneTo(this.area);
        this.pixelSource = pixelSource;
        this.options = options;
        this.frameCount = frameCount;
        this.encoderSettings = FrameEncoderFactory.create(options);
        this.offsetList = new OffsetList();
    }

    public final void write() {
        // The same list feeds two passes, the group-length sum and the element writes, so the
        // length written first matches the elements that follow.
        GenericList dataElements = FrameLayoutCalculator.calculate(options, area, encoderSettings, frameCount);

        // The order is fixed: the group length must come right after the preamble and before the
        // elements it measures, and the pixel data header must come last, just before any frame
        // bytes.
        writePreamble();
        writeEncodedLength(dataElements);
        writeDataElements(dataElements);
        writePixelDataHeader();

        // 0 means uncompressed
        if (options.getCompression().getCompressionType() != 0)
            writeOffsetTable();
    }

    public final void writeFrame(RasterImage2 image) {
        // Recorded before encoding, so the entry marks this frame's first byte; patchOffsetTable
        // later makes it relative to the end of the offset table.
        offsetList.add(stream.getPosition());
        ImageEncoder encoder = ImageEncoderFactory.create(stream, image, options);
        FrameWriter writer = new FrameWriter(stream, image, encoderSettings, pixelSource, encoder);
        EffectRunner.run(area.Clone(), writer, image);
    }

    public final void finish() {
        // Only compressed output uses the encapsulated form: the offsets are patched, then a
        // sequence delimitation tag with zero length closes the undefined-length pixel data opened
        // by writePixelDataHeader.
        if (options.getCompression().getCompressionType() != 0) {
            patchOffsetTable();
            writeTag(DicomDictionary.sequenceDelimitationItem);
            binaryWriter.writeInt32(0);
        }

        // The binaryWriter is flushed before the stream so any bytes it holds reach the stream
        // before the stream itself flushes.
        binaryWriter.flush();
        stream.flush();
    }

    private void writePreamble() {
        byte[] preamble = new byte[128];
        byte[] magicBytes = new byte[]{0x44, 0x49, 0x43, 0x4D}; // DICM

        binaryWriter.write(preamble, 0, preamble.length);
        binaryWriter.write(magicBytes, 0, magicBytes.length);
    }

    private void writeEncodedLength(ReadOnlyList<DataElement> dataElements) {
        int encodedLength = sumEncodedLengths(dataElements);
        // Masking the int sum into a Long selects DicomValueEncoder's Long branch, so the group
        // length is written as a 4-byte unsigned value.
        writeElement(DicomDictionary.fileMetaInformationGroupLength, Long.valueOf(encodedLength & 0xFFFFFFFFL));
    }

    private void writeDataElements(ReadOnlyList<DataElement> dataElements) {
        Iterator iterator = dataElements.iterator();
        try {
            while (iterator.hasNext()) {
                DataElement dataElement = (DataElement) iterator.next();
                writeElement(dataElement.getTag(), dataElement.getValue());
            }
        } finally {
            // The iterator is disposed in finally, so it is released even if writeElement throws
            // partway through.
            if (TypeHelper.isIteratorInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void writePixelDataHeader() {
        DicomTag tag = DicomDictionary.pixelData;
        int length = calculateDataLength();
        writeTag(tag);
        writeVr(tag.vr);
        // For compressed data the length is -1; in the 4-byte form the mask in writeLength turns
        // it into 0xFFFFFFFF, the undefined-length marker that finish() terminates.
        writeLength(tag.vr.multiple, length);
    }

    private void writeOffsetTable() {
        // The item tag has no VR; its length is 4 bytes per frame, and zeros are written as
        // placeholders to be replaced in finish().
        writeTag(DicomDictionary.item);
        binaryWriter.writeInt32(frameCount * 4);
        offsetTablePosition = stream.getPosition();
        for (int i = 0; i < frameCount; ++i) {
            binaryWriter.writeInt32(0);
        }
    }

    private void patchOffsetTable() {
        // With one or no frames the zero placeholder stays, which for a single frame starting
        // right after the table is already the correct offset 0.
        if (offsetList.getCount() > 1) {
            long offset = stream.getPosition();
            // This uses the number of recorded frames, which equals the reserved table size only
            // when writeFrame ran frameCount times.
            int offsetTableLength = offsetList.getCount() * 4;
            stream.setPosition(offsetTablePosition);
            OffsetList.Enumerator enumerator = offsetList.getEnumerator();
            try {
                while (enumerator.moveNext()) {
                    long frameOffset = enumerator.getCurrent();
                    // Example: table slots at 1000 with 3 frames gives length 12; a frame recorded
                    // at 1012 gets 0, one at 1500 gets 488.
                    binaryWriter.writeInt32((int) (frameOffset - offsetTablePosition - offsetTableLength));
                }
            } finally {
                if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }

            // The saved position is restored so the delimitation item in finish() is appended
            // after the last frame.
            stream.setPosition(offset);
        }
    }

    private int calculateDataLength() {
        // Compressed pixel data has undefined length
        if (options.getCompression().getCompressionType() != 0) return -1;

        int bytesPerSample = SampleSizeCalculator.getSampleSize(options.getPixelFormat());
        // Example: a 100 by 50 area, 2 frames and 2 bytes per sample give 20000 before padding.
        return EvenPadding.pad(area.getWidth() * area.getHeight() * frameCount * bytesPerSample);
    }

    private void writeElement(DicomTag tag, Object value) {
        writeTag(tag);
        writeVr(tag.vr);
        writeValue(tag.vr, value);
    }

    private void writeTag(DicomTag tag) {
        binaryWriter.writeInt16(tag.group);
        binaryWriter.writeInt16(tag.element);
    }

    private void writeVr(DicomVr vr) {
        // Only the first two characters of the VR name are written, each narrowed to a single
        // byte.
        binaryWriter.writeByte((byte) vr.name.charAt(0));
        binaryWriter.writeByte((byte) vr.name.charAt(1));
    }

    private static int sumEncodedLengths(ReadOnlyList<DataElement> dataElements) {
        int length = 0;
        Iterator iterator = dataElements.iterator();
        try {
            while (iterator.hasNext()) {
                DataElement dataElement = (DataElement) iterator.next();
                // Only group 2 elements count, and only their padded value bytes; the tag, VR and
                // length fields of each element are not added.
                if (dataElement.getTag().group == 2) {
                    length += EvenPadding.pad(DicomValueEncoder.getEncodedLength(dataElement.getValue()));
                }
            }
        } finally {
            if (TypeHelper.isIteratorInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return length;
    }

    private void writeValue(DicomVr vr, Object value) {
        byte[] bytes = DicomValueEncoder.encodeValue(value);
        int alignedLength = EvenPadding.pad(bytes.length);

        // The padded length is declared up front, so when padding adds a byte, one filler byte
        // must follow the value bytes.
        writeLength(vr.multiple, alignedLength);
        binaryWriter.write(bytes);

        if (bytes.length < alignedLength) {
            writeStringFlag(vr.valueType);
        }
    }

    private void writeLength(boolean multiple, int length) {
        // A true flag gives a 2-byte length; otherwise 2 reserved zero bytes are written, followed
        // by a 4-byte unsigned length.
        if (multiple) {
            binaryWriter.writeInt16(length & 0xFFFF);
        } else {
            binaryWriter.writeInt16(0);
            binaryWriter.writeUInt32(length & 0xFFFFFFFFL);
        }
    }

    private void writeStringFlag(TypeDescriptor type) {
        // Values of String type are padded with a space (0x20); all other types are padded with a
        // zero byte.
        int flag = (type == TypeHelper.typeOf(String.class)) ? 0x20 : 0;
        binaryWriter.writeByte((byte) flag);
    }
}
