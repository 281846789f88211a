/*
 * Reads a descriptor-based record into a VogkResource, keeping only the shape states it lists.
 * read checks the descriptor version pair, then readVogkKeys walks the top-level items. Inside any
 * array keyed keyDescriptorList, it turns each VlLs record into a ShapeState. Afterwards read
 * skips any bytes the walk left unread, so the stream ends at the size declared in the record.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linkedresource;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ResourceLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.VogkResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ArrayField;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.BooleanItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ComplexRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.IntField;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.paths2.ShapeState;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public final class VogkResourceLoader implements RecordReader {

    @Override
    public final boolean tryRead(OffsetStream stream, int signature) {
        boolean recognized = false;
        final int HEADER_LENGTH = 8;
        byte[] headerBytes = new byte[HEADER_LENGTH];
        if (stream.read(headerBytes) == HEADER_LENGTH) {
            int sig = NumberConverter.readInt(headerBytes, 0);
            int key = NumberConverter.readInt(headerBytes, 4);
            recognized = (sig == 0x3842494D) && (0x766F676B == key);
        }
        return recognized;
    }

    @Override
    public final RecordHeader read(OffsetStream stream, int signature) {
        // The 4-byte size is taken from offset 8, and everything it covers is measured from the
        // position just after it.
        stream.seek(8L, 0);

        int vogkSize = NumberConverter.readInt(StreamUtils.readBytes(stream, 4), 0);
        long posAfterValue = stream.getPosition();
        byte[] descr1Bytes = StreamUtils.readBytes(stream, 8);
        int pos = 0;
        int descrVersion = NumberConverter.readInt(descr1Bytes, pos); pos += 4;

        int descr2Version = NumberConverter.readInt(descr1Bytes, pos); pos += 4;
        // Only the second version int is checked; a value other than 16 stops parsing with
        // ColorSectionException, while the first is stored as the record version without a check.
        if (descr2Version != 16) {
            throw new ColorSectionException("Wrong descriptor version specified for VogkResource.");
        }

        VogkResource descriptorRecord = new VogkResource();
        descriptorRecord.setVersion(descrVersion);
        readVogkKeys(stream, descriptorRecord);
        // Example: the body starts at 12 with size 100, and parsing stopped at 90, so 22 bytes are
        // skipped; if parsing went past 112, nothing is skipped or rewound.
        if (posAfterValue + vogkSize > stream.getPosition()) {
            StreamUtils.readBytes(stream, posAfterValue + vogkSize - stream.getPosition());
        }

        return descriptorRecord;
    }

    /**
     * Reads the root name and key, a 4-byte item count, then each item through ResourceLoader on
     * the base stream; items under other key names are read and dropped.
     */
    private static void readVogkKeys(OffsetStream stream, VogkResource descriptorRecord) {        
        String rootName = StreamUtils.readUnicodeString(stream);
        DescriptorKey rootKey = new DescriptorKey(StreamUtils.readKeyCode(stream));
        descriptorRecord.setNameAndKey(rootName, rootKey);

        byte[] countBytes = StreamUtils.readBytes(stream, 4);
        int count = NumberConverter.readInt(countBytes, 0);
        ItemList<ShapeState> shapes = new ItemList<ShapeState>();
        for (int i = 0; i < count; i++) {
            KeyedResource resource = ResourceLoader.readResource(stream.getBaseStream());
            if ("keyDescriptorList".equals(resource.getKeyName().getName())) {
                // The casts expect ComplexRecord elements in the list, with the two shape fields
                // being BooleanItem and IntField; any other type throws ClassCastException.
                ArrayField arrayField = (ArrayField)resource;
                for (int j = 0; j < arrayField.getElements().length; j++) {
                    ComplexRecord cmplx = (ComplexRecord)arrayField.getElements()[j];
                    if ("VlLs".equals(cmplx.getKey().getName())) {
                        // Starts from false and 0, so a VlLs record missing either field still
                        // yields a shape with those defaults; other fields are ignored.
                        ShapeState shape = new ShapeState(false, 0);
                        for (KeyedResource shapeField : cmplx.getFields()) {
                            String name = shapeField.getKeyName().getName();
                            if (name.equals("keyShapeInvalidated")) {
                                shape.setShapeInvalidated(((BooleanItem)shapeField).getValue());
                            } else if (name.equals("keyOriginIndex")) {
                                shape.setOriginIndex(((IntField)shapeField).getValue());
                            }
                        }
                        shapes.addItem(shape);
                    }
                }
            }
        }
        // Shapes from every matching list are collected in reading order and passed to the record
        // in one call.
        descriptorRecord.setShapeStates((ShapeState[]) shapes.toArray(new ShapeState[0]));
    }
}
