/*
 * Reads a binary entity stream into an indexed collection of entities. parseStream checks the
 * signature and reads the fixed header: four ints, tagged strings including the version text, and
 * three doubles. It then calls parseEntity either for the stored entity count or until the stream
 * nears its end marker. parseEntity is a tag-driven state machine that gathers the name,
 * references, numbers and strings which EntityFactory and the entity's initialize method consume.
 * When the first entity is a header entity, its text header lines are rebuilt from the header
 * values afterwards.
 */
package com.belvovio.viewer.internal.parsing;

import com.belvovio.viewer.internal.common.engine.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.common.engine.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.common.engine.imaging.internal.acis.AcisEntity;
import com.belvovio.viewer.internal.common.engine.imaging.internal.acis.AcisHeaderEntity;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.common.engine.imaging.internal.lists.ArrayRecord;
import com.belvovio.viewer.internal.common.engine.imaging.internal.lists.FloatList;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class BinaryFileParser extends AbstractParser {
    private static final byte[] headerPrimary = {65, 67, 73, 83, 32, 66, 105, 110, 97, 114, 121, 70, 105, 108, 101};
    private static final byte[] headerSecondary = {65, 83, 77, 32, 66, 105, 110, 97, 114, 121, 70, 105, 108, 101};
    private static final byte[] endMarker = {17, 14, 3, 69, 110, 100, 14, 2, 111, 102, 14, 4, 65, 67, 73, 83, 13, 4, 100, 97, 116, 97};

    public static IndexedCollection<AcisEntity> parseBytes(byte[] bArr) {
        // The position is reset to 0 because parseStream reads from wherever the stream currently
        // stands.
        Stream2 stream = new MemoryStream2(bArr);
        stream.setPosition(0L);
        return parseStream(stream);
    }

    public static IndexedCollection<AcisEntity> parseStream(Stream2 stream2) {
        IndexedCollection records = new IndexedCollection<>();
        BinaryReader binaryReader = new BinaryReader(stream2);
        try {
            byte[] header = binaryReader.readBytes(15);
            // Only the first 14 of the 15 bytes read are checked. Each must equal the byte at the
            // same index in either signature table, and matching neither throws.
            for (int i2 = 0; i2 < 14; i2++) {
                if ((header[i2] & 255) != (headerPrimary[i2] & 255) && (header[i2] & 255) != (headerSecondary[i2] & 255)) {
                    throw new com.belvovio.viewer.internal.common.engine.imaging.internal.Exceptions.Exception("Incorrect SAB stream");
                }
            }
            int firstHeaderValue = binaryReader.readInt32();
            int entityCount = binaryReader.readInt32();
            int thirdHeaderValue = binaryReader.readInt32();
            int fourthHeaderValue = binaryReader.readInt32();
            // The single byte before each string or double is skipped unchecked, and of the
            // strings only the second, the version text, is kept.
            binaryReader.readByte();
            binaryReader.readString();
            binaryReader.readByte();
            String versionText = binaryReader.readString();
            binaryReader.readByte();
            binaryReader.readString();
            binaryReader.readByte();
            double firstDouble = binaryReader.readDouble();
            binaryReader.readByte();
            double secondDouble = binaryReader.readDouble();
            binaryReader.readByte();
            double thirdDouble = binaryReader.readDouble();
            // tryParse gives null for text it cannot match, and that result is passed to
            // EntityFactory for every entity.
            VersionInfo versionInfo = VersionInfo.tryParse(versionText);
            if (entityCount > 0) {
                // With a positive count, exactly that many entities must parse, and a null entity
                // aborts with an exception.
                for (int i3 = 0; i3 < entityCount; i3++) {
                    AcisEntity entity = parseEntity(binaryReader, versionInfo);
                    if (entity == null) {
                        throw new com.belvovio.viewer.internal.common.engine.imaging.internal.Exceptions.Exception("Incorrect SAB entity");
                    }
                    records.put(i3, entity);
                }
            } else {
                // Without a count, read entities until the end marker and rewind to the last entity start.
                int i4 = 0;
                long position;
                do {
                    // Each pass remembers its start position, and a null entity leaves its index
                    // unused, so keys can have gaps. The loop always runs at least once and stops
                    // once fewer than endMarker.length bytes remain after the position.
                    position = binaryReader.getBaseStream().getPosition();
                    AcisEntity entity = parseEntity(binaryReader, versionInfo);
                    if (entity != null) {
                        records.put(i4, entity);
                    }
                    i4++;
                } while (binaryReader.getBaseStream().getPosition() < binaryReader.getBaseStream().getLength() - ((long) endMarker.length));
                binaryReader.getBaseStream().setPosition(position);
            }
            if (records.getCount() != 0 && TypeHelper.isInstanceOf(records.get(0), AcisHeaderEntity.class)) {
                InvokeContext invokeContext = new InvokeContext("en-US");
                ObjectList headerLines = new ObjectList<>();
                // The count in this line is records.getCount() rather than the stored count, so a
                // stream stored with count 0 gets the number actually parsed. The en-US context
                // keeps number formatting independent of the host locale.
                headerLines.addItem(StringHelper.format(invokeContext, "{0} {1} {2} {3} ", new Object[]{Integer.valueOf(firstHeaderValue), Integer.valueOf(records.getCount()), Integer.valueOf(thirdHeaderValue), Integer.valueOf(fourthHeaderValue)}));
                // A fixed template in which only the version text is substituted.
                headerLines.addItem(StringHelper.format(invokeContext, "16 A utodesk A utoCA D 19 {0} 0 ", new Object[]{versionText}));
                headerLines.addItem(StringHelper.format(invokeContext, "{0} {1} {2} ", new Object[]{AcisEntity.formatNumber(firstDouble), AcisEntity.formatNumber(secondDouble), AcisEntity.formatNumber(thirdDouble)}));
                ((AcisHeaderEntity) records.get(0)).setHeaderLines(headerLines);
            }
        } finally {
            // Disposal runs on success and on any exception, including a bad signature or a failed
            // entity.
            binaryReader.dispose();
        }
        return records;
    }

    // Reads tagged values of one entity until its terminator tag is met.
    private static AcisEntity parseEntity(BinaryReader binaryReader, VersionInfo versionInfo) {
        // In this state machine, 0 reads the first tag, 1 chooses between a continued and a final
        // name part, 2 and 3 read name parts, and 4 reads value tags. States 5 to 12 each read one
        // value and return to 4, and 13 ends the entity.
        int state = 0;
        String entityName = StringHelper.EMPTY;
        ArrayRecord arrayRecord = new ArrayRecord();
        FloatList floatList = new FloatList();
        ObjectList stringValues = new ObjectList<>();
        ObjectList values = new ObjectList<>();
        boolean afterReference = false;
        boolean finished = false;
        byte tag = 0;
        while (binaryReader.getBaseStream().getPosition() < binaryReader.getBaseStream().getLength() && !finished) {
            switch (state) {
                case 0:
                    tag = binaryReader.readByte();
                    // The opening tag must be 13 or 14; any other byte throws
                    // NotImplementedException.
                    if ((tag & 255) != 13 && (tag & 255) != 14) {
                        throw new NotImplementedException("Please provide this file to developers to implement");
                    }
                    state = 1;
                    continue;
                case 1:
                    // Tag 13 marks the final name part, after which values follow. Tag 14 means
                    // another 13 or 14 tag follows the part read in state 2.
                    state = (tag & 255) == 13 ? 3 : 2;
                    continue;
                case 2: {
                    String namePart = binaryReader.readString();
                    if (!StringHelper.isNullOrEmpty(entityName)) {
                        entityName = StringHelper.concat(entityName, "-");
                    }
                    // Name parts are joined with "-", so parts "a" then "b" give "a-b".
                    entityName = StringHelper.concat(entityName, namePart);
                    tag = binaryReader.readByte();
                    if ((tag & 255) != 13 && (tag & 255) != 14) {
                        throw new NotImplementedException("Please provide this file to developers to implement");
                    }
                    state = 1;
                    continue;
                }
                case 3: {
                    String namePart = binaryReader.readString();
                    if (!StringHelper.isNullOrEmpty(entityName)) {
                        entityName = StringHelper.concat(entityName, "-");
                    }
                    entityName = StringHelper.concat(entityName, namePart);
                    state = 4;
                    continue;
                }
                case 4:
                    tag = binaryReader.readByte();
                    // An unlisted tag hits the default branch and leaves the state at 4, so the
                    // next byte is read as a tag.
                    switch (tag) {
                        case 4:
                            state = 6;
                            continue;
                        case 6:
                            state = 7;
                            continue;
                        case 7:
                            state = 9;
                            continue;
                        case 10:
                            state = 10;
                            continue;
                        case 11:
                            state = 11;
                            continue;
                        case 12:
                            state = 5;
                            continue;
                        case 14:
                            state = 8;
                            continue;
                        case 17:
                            state = 13;
                            continue;
                        case 19:
                        case 20:
                            state = 12;
                            continue;
                        default:
                            continue;
                    }
                case 5: {
                    int reference = binaryReader.readInt32();
                    // Every reference goes into values, but only positive ones enter arrayRecord.
                    // afterReference lets addFloatValue recognise a number that directly follows a
                    // reference.
                    values.addItem(reference);
                    if (reference > 0) {
                        arrayRecord.add(reference);
                    }
                    state = 4;
                    afterReference = true;
                    continue;
                }
                case 6: {
                    // The 32-bit integer is converted to float and then filtered like a double
                    // value.
                    float value = binaryReader.readInt32();
                    values.addItem(value);
                    addFloatValue(binaryReader, value, afterReference, floatList);
                    state = 4;
                    afterReference = false;
                    continue;
                }
                case 7: {
                    // NaN is stored as -1, so addFloatValue treats it exactly like a -1 read from
                    // the stream.
                    double value = normalizeNaN(binaryReader.readDouble());
                    values.addItem(value);
                    addFloatValue(binaryReader, (float) value, afterReference, floatList);
                    state = 4;
                    afterReference = false;
                    continue;
                }
                case 8: {
                    String text = binaryReader.readString();
                    // Plain strings go to both stringValues and values, whereas state 9 puts its
                    // string only into values, wrapped in TaggedString.
                    stringValues.addItem(text);
                    values.addItem(text);
                    state = 4;
                    afterReference = false;
                    continue;
                }
                case 9: {
                    String text = binaryReader.readString();
                    values.addItem(new TaggedString(text));
                    state = 4;
                    afterReference = false;
                    continue;
                }
                case 10:
                    // States 10 and 11 store a direction without consuming bytes and, unlike the
                    // other value states, leave afterReference unchanged.
                    values.addItem(Direction.Reversed);
                    state = 4;
                    continue;
                case 11:
                    values.addItem(Direction.Forward);
                    state = 4;
                    continue;
                case 12: {
                    double x = normalizeNaN(binaryReader.readDouble());
                    double y = normalizeNaN(binaryReader.readDouble());
                    double z = normalizeNaN(binaryReader.readDouble());
                    values.addItem(x);
                    values.addItem(y);
                    values.addItem(z);
                    // All three coordinates go into floatList unconditionally, with no 0 or -1
                    // check.
                    floatList.add((float) x);
                    floatList.add((float) y);
                    floatList.add((float) z);
                    state = 4;
                    afterReference = false;
                    continue;
                }
                case 13:
                    // Setting finished stops the loop before any further byte is read, leaving the
                    // stream at the start of the next entity.
                    finished = true;
                    continue;
                default:
                    throw new ArgumentOutOfRangeException("nextElementToParse");
            }
        }
        // Running out of stream before tag 17 yields null. With a known count parseStream then
        // throws, and without one it leaves that index empty.
        if (!finished) {
            return null;
        }
        // The entity is created from the joined name and version, then receives all values,
        // positive references, floats and plain strings.
        AcisEntity entity = EntityFactory.createEntity(entityName, versionInfo);
        if (entity != null) {
            entity.initialize(entityName, values, arrayRecord, floatList, stringValues);
        }
        return entity;
    }

    // A 0 or -1 directly followed by a reference tag after a reference is not stored as a float.
    private static void addFloatValue(BinaryReader binaryReader, float f, boolean afterReference, FloatList floatList) {
        // The peek saves and restores the position, so the next tag byte is not consumed. For
        // example, a 0 read right after a reference and followed by tag 12 is skipped, while a 0
        // followed by any other tag, or not after a reference, is kept.
        if (f == 0.0f || f == -1.0f) {
            long position = binaryReader.getBaseStream().getPosition();
            if (position < binaryReader.getBaseStream().getLength()) {
                int nextTag = binaryReader.readByte() & 255;
                binaryReader.getBaseStream().setPosition(position);
                if (nextTag == 12 && afterReference) {
                    return;
                }
            }
        }
        floatList.add(f);
    }

    /**
     * Applied to every double read in states 7 and 12.
     */
    public static double normalizeNaN(double d) {
        return DoubleUtil.isNaN(d) ? -1.0d : d;
    }
}
