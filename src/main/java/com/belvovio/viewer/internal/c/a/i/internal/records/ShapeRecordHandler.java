/*
 * Decodes a shape group record laid out as a header of sized integers, a table of offsets and a
 * table of type codes. It then visits each offset and handles the chunk there by its code. Chunks
 * set bounds, thickness, offsets, clip ids and a reference id kept in the parser's major version
 * field, and some codes decode a nested record through ElementTypeMap and attach it. After the
 * loop, the group joins or starts an entry in the parser's group map under that reference id.
 * Unless the header checks fail, the stream is left at recordStart + minSize.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records;

import com.belvovio.viewer.internal.imaging.engine.core.formats.vector.elements.AsyncResult;
import com.belvovio.viewer.internal.imaging.engine.core.formats.vector.elements.ClipRecord;
import com.belvovio.viewer.internal.imaging.engine.core.formats.vector.elements.Container;
import com.belvovio.viewer.internal.imaging.engine.core.formats.vector.elements.Record;
import com.belvovio.viewer.internal.imaging.engine.core.formats.vector.elements.ShapeGroup;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.core.engine.imaging.internal.elements.ElementTypeMap;
import com.belvovio.viewer.internal.c.a.i.internal.reader.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.reader.CdrParser;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.SortedMap;

public class ShapeRecordHandler extends RecordHandler {
    @Override
    protected void decode(BinaryReader reader, CdrParser parser, Record unknownRecord, int recordLength) {
        ShapeGroup record = TypeHelper.cast(unknownRecord, ShapeGroup.class);
        if (record == null) {
            return;
        }
        Stream2 stream = reader.getStream();
        // Every offset below is relative to recordStart, the stream position on entry.
        long recordStart = stream.getPosition();
        long length = stream.getLength();
        if (recordStart >= length) {
            return;
        }
        // recordLength is cut to what the stream still holds: with length 500 and recordStart 400,
        // a recordLength of 200 becomes 100, so later bounds checks use the real remaining bytes.
        if (recordLength > length || length - recordLength < recordStart) {
            recordLength = (int) (length - recordStart);
        }
        // The header order is fixed: the total size used for the final seek, the entry count, the
        // offset-table position, the code-table position, then the fill mode.
        int minSize = reader.readSizedIntAlt(parser.getStride());
        int sizeValue2 = reader.readSizedIntAlt(parser.getStride());
        int sizeValue = reader.readSizedIntAlt(parser.getStride());
        // Both table positions must lie inside the record; on failure the method returns with the
        // stream mid-header, because the final seek is never reached.
        if (sizeValue < 0 || sizeValue >= recordLength) {
            return;
        }
        int fieldD = reader.readSizedIntAlt(parser.getStride());
        if (fieldD < 0 || fieldD >= recordLength) {
            return;
        }
        // The entry count is limited to a quarter of the bytes after the offset table, allowing at
        // least four bytes per entry; e.g. recordLength 100 and sizeValue 20 allow at most 20
        // entries.
        if (sizeValue2 < 0) {
            sizeValue2 = 0;
        } else if (sizeValue2 > (recordLength - sizeValue) / 4) {
            sizeValue2 = (recordLength - sizeValue) / 4;
        }
        int fillMode = reader.readSizedIntAlt(parser.getStride());
        // Only fill mode 38 marks the group filled; fillMode is also the lookup id for nested
        // records read under code 0x1E.
        if (fillMode == 38) {
            record.setFilled(true);
        }
        int[] offsets = new int[sizeValue2];
        int[] codes = new int[sizeValue2];
        int offsetCount = 0;
        // The offset table is read from its absolute position, whatever the header reads consumed.
        stream.seek(recordStart + sizeValue, 0);
        while (offsetCount < sizeValue2) {
            offsets[offsetCount++] = reader.readSizedIntAlt(parser.getStride());
        }
        // the type codes are stored in reverse order
        stream.seek(recordStart + fieldD, 0);
        // offsetCount counts back down from sizeValue2 to zero, so after the reversal codes[i]
        // pairs with offsets[i].
        while (offsetCount > 0) {
            codes[--offsetCount] = reader.readSizedIntAlt(parser.getStride());
        }
        int shapeW = 0;
        int shapeX = 0;
        int shapeY = 0;
        short clipID = 0;
        short shapeID = 0;
        // result holds the last nested record read; later nested records attach to it when it is a
        // Container, else to this group.
        Record result = record;
        for (int index = 0; index < codes.length; index++) {
            // Each chunk is read from its own absolute offset, so a chunk handler need not consume
            // exactly its chunk's bytes; codes not listed below are ignored.
            stream.seek(recordStart + offsets[index], 0);
            Container br = result instanceof Container ? (Container) result : record;
            switch (codes[index]) {
                case 0x14:
                    // Before version 400, codes 0x14 and 0xA only log a debug message and leave
                    // their value at 0.
                    if (parser.getVersion() >= 400) {
                        shapeW = reader.readInt();
                    } else {
                        Debug2.writeMessage("WaldoFill");
                    }
                    break;
                case 0xA:
                    if (parser.getVersion() >= 400)
                        shapeX = reader.readInt();
                    else
                        Debug2.writeMessage("WaldoFill");
                    break;
                case 0x64:
                    // Curve transform data is read only for versions below 400; readCurve repeats
                    // this check.
                    if (parser.getVersion() < 400) {
                        readCurve(reader, parser, record);
                    }
                    break;
                case 0xC8:
                    // Code 0xC8 uses the sized reader in every version, unlike 0x14 and 0xA, which
                    // read a plain int.
                    shapeY = reader.readSizedIntAlt(parser.getStride());
                    break;
                case 0x1E:
                    result = readNested(reader, parser, br, minSize, fillMode);
                    break;
                case 0xDAC:
                    // Code 0xDAC writes the parser's major version field, which serves as the
                    // reference id used after the loop.
                    parser.setMajorVersion(reader.readShort());
                    break;
                case 0x1F40:
                    // From version 1300 the thickness short follows a size int, and only chunks
                    // whose size exceeds 106 carry a scale value and a shape id. Thickness is the
                    // short divided by 1000, so 2500 gives 2.5; when that is zero,
                    // floatBitsToScale of the scale value replaces it.
                    if (parser.getVersion() >= 1300) {
                        stream.seek(4, 1);
                        int owSize = reader.readInt();
                        stream.seek(6, 1);
                        record.setThickness(reader.readShort() / 1000.0);
                        if (owSize > 106) {
                            stream.seek(57, 1);
                            int sizeScale = reader.readInt();
                            if (record.getThickness() == 0) {
                                record.setThickness(floatBitsToScale(sizeScale));
                            }
                            stream.seek(36, 1);
                            shapeID = reader.readShort();
                        }
                    } else {
                        stream.seek(10, 1);
                        record.setThickness(reader.readShort() / 1000.0);
                    }
                    break;
                case 0x1F45:
                    // Each clip id is the read int plus one, so a stored -1 gives 0, which counts
                    // as no clip below. Once the clip id list is at least as long as the group
                    // map, the reference id is cleared.
                    if (!parser.isFinished()) {
                        clipID = (short) (reader.readInt() + 1);
                        ObjectList utilOWlist = parser.releaseResources().getClipIds();
                        utilOWlist.addItem(clipID);
                        if (utilOWlist.size() >= parser.releaseResources().getGroupMap().size()) {
                            parser.setMajorVersion((short) 0);
                        }
                    }
                    break;

                case 0X2134:
                case 0X4B01:
                case 0X9C72:
                    // These three codes clear the reference id, so the group is not filed unless a
                    // later chunk sets the id again.
                    if (!parser.isFinished()) {
                        parser.setMajorVersion((short) 0);
                    }
                    break;
                case 0x4ABA:
                    record.setOffsetX(reader.readUnits(parser.getStride()));
                    record.setOffsetY(reader.readUnits(parser.getStride()));
                    break;

                case 0X2AF8:
                    result = readNested(reader, parser, br, minSize, 11000);
                    break;
            }
        }
        applyMetrics(shapeW, shapeID, shapeX, shapeY, (ShapeGroup) unknownRecord);
        // Clip assignment and filing into the group map happen only while the parser is not
        // finished.
        if (!parser.isFinished()) {
            if (clipID != 0) {
                if (result instanceof ClipRecord) {
                    ((ClipRecord) result).setClipId(clipID);
                }
            }
            // A reference id of 0 means no group. Otherwise the record goes to the front of the
            // existing group's items, or it starts a new ShapeGroup under that key; either way it
            // is marked dirty.
            short refId = parser.getMajorVersion();
            if (refId != 0) {
                SortedMap wlists = parser.releaseResources().getGroupMap();
                if (wlists.containsKey(refId)) {
                    ((ShapeGroup) wlists.get(refId)).getItems().insertItem(0, unknownRecord);
                } else {
                    ShapeGroup newList = new ShapeGroup();
                    newList.getItems().addItem(unknownRecord);
                    wlists.put(refId, newList);
                }
                record.setDirty(true);
            }
        }
        // The stream ends at recordStart + minSize, however far the chunk reads went.
        stream.seek(recordStart + minSize, 0);
    }

    /**
     * For versions below 400, reads a transform and adds it to the group as an AsyncResult holding
     * one Matrix2. Versions 300 to 399 find the matrix through an offset read 10 bytes in. Earlier
     * versions read a base point first and add it to the translations; e.g. x 5 with a stored 2000
     * gives dx 7.
     */
    private static void readCurve(BinaryReader reader, CdrParser parser, ShapeGroup apply_item) {
        if (parser.getVersion() >= 400) {
            return;
        }
        AsyncResult outline = new AsyncResult();
        double m11;
        double m12;
        double dx;
        double m21;
        double m22;
        double dy;
        if (parser.getVersion() >= 300) {
            long position = reader.getStream().getPosition();
            reader.getStream().seek(10, 1);
            int offset = reader.readSizedIntAlt(parser.getStride());
            reader.getStream().seek(position + offset, 0);
            m11 = reader.readDouble();
            m12 = reader.readDouble();
            dx = reader.readInt() / 1000.0;
            m21 = reader.readDouble();
            m22 = reader.readDouble();
            dy = reader.readInt() / 1000.0;
        } else {
            double x = reader.readUnits(parser.getStride());
            double y = reader.readUnits(parser.getStride());
            m11 = reader.readDouble();
            m12 = reader.readDouble();
            dx = x + reader.readDouble() / 1000.0;
            m21 = reader.readDouble();
            m22 = reader.readDouble();
            dy = y + reader.readDouble() / 1000.0;
        }
        outline.setItems(new ObjectList<>());
        outline.getItems().addItem(new Matrix2((float) m11, (float) m12, (float) m21, (float) m22, (float) dx, (float) dy));
        apply_item.addShape(outline);
    }

    /**
     * Sets all four bounds only when w, x or y is non-zero; when those three are zero the shape's
     * bounds are left unchanged, whatever h is.
     */
    private static void applyMetrics(int w, int h, int x, int y, ShapeGroup shape) {
        if (w == 0 && x == 0 && y == 0) {
            return;
        }
        shape.setBoundLeft(w);
        shape.setBoundTop(h);
        shape.setBoundRight(x);
        shape.setBoundBottom(y);
    }

    /**
     * Looks up a record by id in the parser's scratch table, gives it the container's document,
     * then decodes it with its mapped handler inside a dataSize segment and adds it to the
     * container. It returns null for an unknown id, and returns the record without adding it when
     * no handler is mapped.
     */
    private static Record readNested(BinaryReader reader, CdrParser parser, Container result, int dataSize, int id) {
        Record output = parser.getScratch().get(id);
        if (output != null) {
            output.setDocument(result.getDocument());
            RecordHandler wrapper = ElementTypeMap.findMapped(output);
            if (wrapper != null) {
                wrapper.process(reader, parser, output, dataSize);
                result.addRecord(output);
            }
        }
        return output;
    }

    // Maps the high 32 bits of a double value onto an integer scale of 0 to 100.
    private static int floatBitsToScale(int input) {
        // Zero gives 0, and any other value outside the bands, including negatives, gives 100. The
        // first band starts at 1 and spans 9 steps; each later band spans 10. E.g. 1077280768 is
        // 131072 into the band starting at 20, whose step is 65536, giving 22.
        if (input == 0) {
            return 0;
        } else if (input >= 1072693248 && input < 1076101120) {
            if (input == 1072693248) {
                return 1;
            } else {
                return 1 + interpolate(1072693248, 1076101120, 9, input);
            }
        } else if (input >= 1076101120 && input < 1077149696) {
            return 10 + interpolate(1076101120, 1077149696, 10, input);
        } else if (input >= 1077149696 && input < 1077805056) {
            return 20 + interpolate(1077149696, 1077805056, 10, input);
        } else if (input >= 1077805056 && input < 1078198272) {
            return 30 + interpolate(1077805056, 1078198272, 10, input);
        } else if (input >= 1078198272 && input < 1078525952) {
            return 40 + interpolate(1078198272, 1078525952, 10, input);
        } else if (input >= 1078525952 && input < 1078853632) {
            return 50 + interpolate(1078525952, 1078853632, 10, input);
        } else if (input >= 1078853632 && input < 1079083008) {
            return 60 + interpolate(1078853632, 1079083008, 10, input);
        } else if (input >= 1079083008 && input < 1079246848) {
            return 70 + interpolate(1079083008, 1079246848, 10, input);
        } else if (input >= 1079246848 && input < 1079410688) {
            return 80 + interpolate(1079246848, 1079410688, 10, input);
        } else if (input >= 1079410688 && input < 1079574528) {
            return 90 + interpolate(1079410688, 1079574528, 10, input);
        } else {
            return 100;
        }
    }

    private static int interpolate(int a, int b, int divisions, int input) {
        // Counts how many steps of (b - a) / divisions the input lies past a and rounds the count
        // with MathHelper.RoundToEven; e.g. a step of 65536 and an input of a + 131072 give
        // exactly 2.
        return TypeHelper.toInt(MathHelper.RoundToEven(((input - a) / ((b - a) * 1.0 / divisions))));
    }
}
