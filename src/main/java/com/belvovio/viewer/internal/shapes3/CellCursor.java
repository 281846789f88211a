/*
 * Ties one image to a conversion context by holding its source record, its shared ImageData and an
 * index, under which it registers itself in one of the context's two caches. A cursor built from a
 * record validates the bytes at construction and looks up or adds the matching ImageData by those
 * bytes. A cursor built without a record decodes one lazily on the first getImageInfo call. Each
 * writeOffset call writes the index into a property and bumps sequence, whose value createHeader
 * later copies into the header it builds. setBinary and getHash share the cached hash bytes.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.shapes3.core.imageformats.ImageHeaderReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.ImageUtils;
import com.belvovio.viewer.internal.c.a.s.c.model.MetafileAttributes;
import com.belvovio.viewer.internal.c.a.s.c.records.BinaryRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.ContainerRecord3;
import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;
import com.belvovio.viewer.internal.c.a.s.c.records.MetafileImage;
import com.belvovio.viewer.internal.c.a.s.c.records.NotSupportedRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.OfficeRecord;
import com.belvovio.viewer.internal.shapes3.core.records.PictureRecord;
import com.belvovio.viewer.internal.shapes3.core.records.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.imaging2.PageSource;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidImageSizeException;
import com.belvovio.viewer.internal.shapes3.core.imaging.BitmapData2;

class CellCursor {
    private ConversionContext document;
    private BinaryRecord imageSource;
    private ImageData imageData;
    private int typeIndex;
    private int index = -1;
    private long sequence = 0;
    private byte[] hash = null;

    /**
     * loadImageData reads imageSource and document, so both must be assigned before it runs, and
     * registerContext must come last because it reads typeIndex, index and imageData.
     */
    CellCursor(BinaryRecord record, int typeIndexParam, int indexParam, ConversionContext ctx) {
        document = ctx;
        index = indexParam;
        imageSource = record;
        imageData = loadImageData();
        typeIndex = typeIndexParam;
        registerContext();
    }

    /**
     * index keeps its default of -1 here, so registerContext assigns the next free one.
     */
    CellCursor(ImageData image, int typeIndexParam, ConversionContext ctx) {
        document = ctx;
        imageData = image;
        imageSource = null;
        typeIndex = typeIndexParam;
        registerContext();
    }

    /**
     * With no record and no ImageData, this cursor enters only the primary cache under typeIndex 2
     * and skips the map keyed by ImageData.
     */
    protected CellCursor(ConversionContext ctx) {
        document = ctx;
        imageSource = null;
        typeIndex = 2;
        registerContext();
    }

    final void writeOffset(IntProperty property) {
        // The mask widens the index without sign extension; since registerContext leaves it
        // non-negative, the written value equals the index.
        property.setValue(getIndex() & 0xffffffffL);
        sequence++;
    }

    /**
     * The data size counts 8 bytes beyond the record's own data and is kept within 32 bits, so a
     * 100-byte record gives 108. A color type of -1, returned when the record is not an
     * OfficeRecord, becomes flags 255. Each call also appends the record to the document source's
     * record list.
     */
    final RecordHeader createHeader(long offset) {
        RecordHeader header = new RecordHeader();
        BinaryRecord image = getImageInfo();
        header.getHeader().setVersion((byte) 2);
        header.getHeader().setType((short) image.getCodeIndex());
        header.setCodeLow((byte) image.getCodeIndex());
        header.setCodeHigh((byte) image.getCodeIndex());
        header.setOffset(offset);
        header.setDataSize((image.getDataSize() & 0xffffffffL) + 8L & 0xffffffffL);
        header.setFlags(getColorType() & 0xff);
        header.setProperties(image.getProperties().toByteArray());
        header.setSequence(sequence);

        document.getSource().getRecords().add(image);
        return header;
    }

    final void writeInfo(ContainerRecord3 container) {
        container.setRecordType((short) getIndex());
        BinaryRecord image = getImageInfo();
        container.setContent(image);
        container.setOptions(image.getCodeIndex());
    }

    /**
     * Only the first cursor seen for a given ImageData enters the shapeByRef map. Primary-cache
     * indexes default to size plus one, so with three entries the next is 4. Secondary-cache
     * indexes default to the current size, so with three entries the next is 3. An explicit index
     * is used as given, and a typeIndex outside 0 to 2 throws.
     */
    private void registerContext() {
        if ((getImageHolder() != null) && !document.getShapeByRef().containsKey(getImageHolder())) {
            document.getShapeByRef().addItem(getImageHolder(), this);
        }
        switch (typeIndex) {
            case 0:
            case 2:
                if (index < 0)
                    index = document.getShapeCache().size() + 1;

                document.getShapeCache().addItem(Integer.valueOf(index), this);
                break;
            case 1:
                if (index < 0)
                    index = document.getSecondaryShapeCache().size();

                document.getSecondaryShapeCache().addItem(Integer.valueOf(index), this);
                break;
            default:
                throw new ArgumentOutOfRangeException2("Illegal typeIndex for Image context.");
        }
    }

    /**
     * Chooses the bytes by record kind: metafile images with code index 3 are serialized by
     * toBytes and keep their width and height, and any other unlisted kind throws
     * ArgumentException2. EMF and WMF data must report a non-negative size. Other data is parsed
     * as an image header, and when that read returns false, PixelFormats.read is applied to the
     * same stream and its result is disposed at once. Width and height, which stay 0 for
     * non-metafile records, are stored as depth and count for decodeImage to read back.
     */
    private ImageData loadImageData() {
        PresentationDocument document = this.document.getContext();
        int docWidth = 0;
        int docHeight = 0;
        byte[] binaryData;

        if (TypeUtil.isInstance(imageSource, PictureRecord.class) || TypeUtil.isInstance(imageSource, NotSupportedRecord.class)) {
            binaryData = imageSource.getBytes();
        } else if (TypeUtil.isInstance(imageSource, OfficeRecord.class)) {
            binaryData = imageSource.getData();
        } else if (TypeUtil.isInstance(imageSource, MetafileImage.class)) {
            MetafileImage imgBased = (MetafileImage) imageSource;
            binaryData = imageSource.getCodeIndex() == 3 ? imgBased.toBytes() : imageSource.getBytes();
            docWidth = imgBased.getWidth();
            docHeight = imgBased.getHeight();
        } else
            throw new ArgumentException2();

        if (ImageUtils.isEmf(binaryData) || ImageUtils.isWmf(binaryData)) {
            IntRect sizeRect = ImageUtils.getImageSize(binaryData).copy();
            if ((sizeRect.getWidth() < 0) || (sizeRect.getHeight() < 0))
                throw new InvalidImageSizeException();
        } else {
            BufferStream is = new BufferStream(binaryData);
            try {
                if (!(new ImageHeaderReader(is)).readHeader()) {
                    {
                        Disposable tempVar = PixelFormats.read(is);
                        if (tempVar != null) {
                            tempVar.dispose();
                        }
                    }
                }
            } finally {
                if (is != null)
                    is.dispose();
            }
        }
        ImageData newImage = (ImageData) document.getHyperlinkCollection().getOrAdd(binaryData);
        newImage.getExtras().setDepth(docWidth);
        newImage.getExtras().setCount(docHeight);
        return newImage;
    }

    /**
     * Picks a reader from the type detected in the bytes, and returns null for an unmatched type
     * or a missing ImageData. For types 1 and 2, the stream is rewound after a failed bitmap open
     * and again before the record is built. The stored width and height are used only when both
     * are non-zero, so 0 by 300 falls back to the unsized reader.
     */
    BinaryRecord decodeImage() {
        if (imageData == null)
            return null;

        BinaryRecord image = null;
        byte[] buffer = imageData.getBinaryData();
        int type = BitmapData2.detectType(buffer);
        BufferStream is = new BufferStream(buffer);
        try {
            PageSource bitmap = null;
            MetafileAttributes metafile = null;
            switch (type) {
                case 0:
                    image = OfficeRecord.read(is);
                    break;
                case 1:
                case 2:
                    // fall back to metafile parsing when the bitmap cannot be opened
                    try {
                        bitmap = (PageSource) PageSource.open(is);
                    } catch (Exception e) {
                        is.setPosition(0);
                        metafile = MetafileAttributes.readMetafile(is);
                    }
                    is.setPosition(0);
                    if (metafile != null) {
                        if ((imageData.getExtras().getDepth() == 0) || (imageData.getExtras().getCount() == 0))
                            image = MetafileImage.readFromCanvas(metafile, is);
                        else
                            image = MetafileImage.readFromCanvasSized(metafile, imageData.getExtras().getDepth(), imageData.getExtras().getCount(), is);
                    } else {
                        if ((imageData.getExtras().getDepth() == 0) || (imageData.getExtras().getCount() == 0))
                            image = MetafileImage.readFromDocument(bitmap, is);
                        else
                            image = MetafileImage.readFromDocumentSized(bitmap, imageData.getExtras().getDepth(), imageData.getExtras().getCount(), is);
                    }
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    image = OfficeRecord.read(is);
                    break;
                case 8:
                    image = OfficeRecord.readOrFallback(is, 17);
                    break;
                default:
                    break;
            }
        } finally {
            if (is != null)
                is.dispose();
        }
        return image;
    }

    final void setBinary(RecordHeader value) {
        // The header's bytes become the cached hash, so a later getHash returns them instead of
        // the record's properties.
        hash = value.getBytes();
        ShapeState2 extras = imageData.getExtras();
        extras.setBytes(value.getBytes());
        extras.setIndex(value.getIndexValue());
    }

    final BinaryRecord getImageInfo() {
        // A null result from decodeImage is not cached, so the decode is retried on the next call.
        if (imageSource == null)
            imageSource = decodeImage();

        return imageSource;
    }

    final ImageData getImageHolder() {
        return imageData;
    }

    final int getIndex() {
        return index;
    }

    final byte[] getHash() {
        if (hash == null)
            hash = getImageInfo().getProperties().toByteArray();

        return hash;
    }

    final int getTypeIndex() {
        return typeIndex;
    }

    final byte getColorType() {
        OfficeRecord imageData = TypeUtil.cast(getImageInfo(), OfficeRecord.class);
        return imageData != null ? imageData.getFlags() : (byte) -1;
    }
}
