/*
 * Decodes a record into a PathShape that holds a fill color, a line color, a fill style and an
 * optional outline, then stores the shape in the parser's records under the id read first. After
 * the id, and an 8-byte gap from version 1300, a short type selects the layout. Type 1 reads one
 * fill color, type 2 reads a multi-entry fill style, types 7 and 8 read an outline plus fill and
 * line colors, and types 9, 10 and 11 read an outline only. Each branch mixes its reads with
 * version-dependent skips, so their order must match the stored layout exactly.
 */
package com.belvovio.viewer.internal.shaded.graphics.imaging.internal.records;

import com.belvovio.viewer.internal.shaded.graphics.imaging.formats.vector.objects.PathShape;
import com.belvovio.viewer.internal.shaded.graphics.imaging.formats.vector.objects.Record;
import com.belvovio.viewer.internal.shaded.graphics.imaging.formats.vector.styles.ColorValue;
import com.belvovio.viewer.internal.shaded.graphics.imaging.formats.vector.styles.FillEntry;
import com.belvovio.viewer.internal.shaded.graphics.imaging.formats.vector.styles.FillStyle;
import com.belvovio.viewer.internal.shaded.graphics.imaging.formats.vector.styles.OutlineStyle;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.colors.ColorConverter;
import com.belvovio.viewer.internal.c.a.i.internal.reader.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.reader.CdrParser;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class DiagonalPaintContext extends RecordHandler {
    @Override
    protected void decode(BinaryReader reader, CdrParser parser, Record record, int recordSize) {
        // Resolve a path shape.
        PathShape shape = TypeHelper.as(record, PathShape.class);
        // A record that is not a PathShape returns before anything is read.
        if (shape == null) {
            return;
        }
        int recordId = reader.readInt();
        int geometry = 0;
        // Get current stream.
        Stream2 stream = reader.getStream();
        short contextType;
        ColorValue fillColor, strokeColor;
        FillStyle fillStyle;
        // This stays null unless the type is 7, 8, 9, 10 or 11, so any other type stores no
        // outline.
        OutlineStyle strokeStyle = null;
        int version = parser.getVersion();
        if (version >= 1300) {
            stream.seek(8, 1);
        }
        contextType = reader.readShort();
        // These fresh defaults mean an unknown type still stores empty colors and an empty fill
        // style on the shape.
        fillColor = new ColorValue();
        strokeColor = new ColorValue();
        fillStyle = new FillStyle();
        switch (contextType) {
            case 1:
                stream.seek(version >= 1300 ? 13 : 2, 1);
                fillColor = reader.readColorEntry(version);
                break;
            case 2:
                stream.seek(version >= 1300 ? 8 : 2, 1);
                // The style is one unsigned byte. The entry count after it is read as a short from
                // 1300, as an int from 600, and as a short otherwise.
                fillStyle.setStyle(reader.releaseResources() & 255);
                if (version >= 1300) {
                    stream.seek(17, 1);
                    fillStyle.setEntryCount(reader.readShort());
                } else if (version >= 600) {
                    stream.seek(19, 1);
                    fillStyle.setEntryCount(reader.readInt());
                } else {
                    stream.seek(11, 1);
                    fillStyle.setEntryCount(reader.readShort());
                }
                fillStyle.setRotation(reader.readAngle(parser.getStride()));
                fillStyle.setForeColor(reader.readSizedInt(parser.getStride()));
                fillStyle.setBackColor(reader.readSizedInt(parser.getStride()));
                if (version >= 600) {
                    stream.seek(2, 1);
                }
                fillStyle.setHatch((byte) (reader.readSizedIntAlt(parser.getStride()) & 255) & 255);
                // Scale is a byte in hundredths, so 50 gives 0.5.
                fillStyle.setScale((reader.releaseResources() & 255) / 100.0d);
                stream.seek(1, 1); // Yes, one byte
                // The loop count comes from here, not from setEntryCount above. After masking to
                // 16 bits it is cast to short, so a stored 40000 turns negative and the loop reads
                // no entries.
                short entryCount = (short) (reader.readSizedIntAlt(parser.getStride()) & 65535);
                if (version >= 1300) {
                    stream.seek(3, 1);
                }
                // Read fill entries
                for (int counter = 0; counter < entryCount; ++counter) {
                    FillEntry entry = new FillEntry();
                    ColorValue color = reader.readColorEntry(version);
                    entry.setColor(color);
                    // Each entry color gets its ARGB value as soon as it is read, before the
                    // version-dependent gap.
                    color.setArgb(ColorConverter.toArgb(color, parser.getColorProfiles()));
                    if (version >= 1400) {
                        stream.seek(26, 1);
                    } else if (version >= 1300) {
                        stream.seek(5, 1);
                    }
                    // Offsets are stored in hundredths, so 2500 gives 25.0.
                    entry.setOffset((reader.readSizedIntAlt(parser.getStride()) & 65535) / 100.0d);
                    if (version >= 1300) {
                        stream.seek(3, 1);
                    }
                    fillStyle.getEntries().addItem(entry);
                }
                break;
            case 9: {
                // Before version 600, a type 9 record is stored as type 10, but it is still parsed
                // with the type 9 layout.
                if (version < 600) {
                    contextType = 10;
                }
                // Outline style
                stream.seek(2, 1);
                int orderId = reader.readSizedIntAlt(parser.getStride());
                if (version >= 1600) {
                    stream.seek(26, 1);
                } else if (version >= 1300) {
                    stream.seek(2, 1);
                }
                int thickness = reader.readSizedIntAlt(parser.getStride());
                int arrowId = reader.readSizedIntAlt(parser.getStride());
                double offsetX = 0;
                double offsetY = 0;
                if (version < 900) {
                    offsetX = reader.readShort() / 100.0d;
                    offsetY = reader.readShort() / 100.0d;
                } else {
                    stream.seek(4, 1);
                }
                double m31 = reader.readShort() / 100.0d;
                byte mask = reader.releaseResources();
                // Sizes are divided by 1000 before version 600 and by 254000 from then on. For
                // example, a thickness of 508000 at version 700 gives 2.0.
                double dm11 = thickness / (version < 600 ? 1_000d : 254_000d);
                double dm22 = arrowId / (version < 600 ? 1_000d : 254_000d);
                boolean relative = false;
                // Below version 900 only, bit 0x04 of the mask switches to relative sizes in
                // hundredths, so the same 508000 gives 5080.0.
                if ((mask & 255 & 0x04) != 0 && version < 900) {
                    relative = true;
                    dm11 = thickness / 100d;
                    dm22 = arrowId / 100d;
                }
                stream.seek(version >= 1300 ? 17 : 21, 1);
                if (version >= 600) {
                    // From 600, this second value replaces the one read at the start, which then
                    // only serves to move the stream forward.
                    orderId = reader.readSizedIntAlt(parser.getStride());
                }
                strokeStyle = new OutlineStyle(orderId, dm11, dm22, relative, offsetX, offsetY, m31, mask);
                break;
            }
            case 10: {
                // Outline style
                if (version >= 1300) {
                    // From 1300, the gap before the style id has variable length, so skipPadding
                    // consumes tagged blocks instead of a fixed 2-byte skip.
                    skipPadding(parser, reader);
                } else {
                    stream.seek(2, 1);
                }
                int styleId = reader.readSizedIntAlt(parser.getStride());
                int thickness = reader.readSizedIntAlt(parser.getStride());
                int arrowId = reader.readSizedIntAlt(parser.getStride());
                double offsetX = 0;
                double offsetY = 0;
                if (version < 900) {
                    offsetX = reader.readShort() / 100.0d;
                    offsetY = reader.readShort() / 100.0d;
                } else {
                    stream.seek(4, 1);
                }
                double m31 = reader.readShort() / 100.0d;
                byte mask = reader.releaseResources();
                double dm11 = thickness / (version < 600 ? 1_000d : 254_000d);
                double dm22 = arrowId / (version < 600 ? 1_000d : 254_000d);
                boolean relative = false;
                if ((mask & 255 & 0x04) != 0 && version < 900) {
                    relative = true;
                    dm11 = thickness / 100d;
                    dm22 = arrowId / 100d;
                }
                stream.seek(version >= 1300 ? 17 : 21, 1);
                if (version >= 600) {
                    styleId = reader.readSizedIntAlt(parser.getStride());
                }
                strokeStyle = new OutlineStyle(styleId, dm11, dm22, relative, offsetX, offsetY, m31, mask);
                break;
            }
            case 11: {
                // Outline style
                if (version < 600) {
                    contextType = 10;
                }
                if (version >= 1300) {
                    stream.seek(geometry == 398 ? 36 : 1, 1);
                } else {
                    stream.seek(2, 1);
                }
                // Below version 600, only this int is read and the outline keeps its defaults:
                // sizes of 1.0, relative, and zero offsets and mask.
                int flags = reader.readInt();
                double dm11 = 1.0d;
                double dm22 = 1.0d;
                boolean relative = true;
                double offsetX = 0;
                double offsetY = 0;
                double m31 = 0;
                byte mask = 0;
                if (version >= 600) {
                    int thickness = reader.readSizedIntAlt(parser.getStride());
                    int arrowId = reader.readSizedIntAlt(parser.getStride());
                    if (version < 900) {
                        offsetX = reader.readShort() / 100.0d;
                        offsetY = reader.readShort() / 100.0d;
                    } else {
                        stream.seek(4, 1);
                    }
                    m31 = reader.readShort() / 100.0d;
                    mask = reader.releaseResources();
                    dm11 = thickness / 254_000d;
                    dm22 = arrowId / 254_000d;
                    relative = false;
                    if ((mask & 255 & 0x04) != 0 && version < 900) {
                        relative = true;
                        dm11 = thickness / 100d;
                        dm22 = arrowId / 100d;
                    }
                    stream.seek(version >= 1300 ? 17 : 21, 1);
                    // From 600, this value overwrites the flags read above.
                    flags = reader.readSizedIntAlt(parser.getStride());
                }
                strokeStyle = new OutlineStyle(flags, dm11, dm22, relative, offsetX, offsetY, m31, mask);
                break;
            }
            case 7:
            case 8: {
                // Outline style with fill and line colors
                if (version >= 1300) {
                    stream.seek(8, 1);
                } else {
                    stream.seek(2, 1);
                }
                // Unlike types 9 to 11, the id here is a plain int and the two sizes use
                // readSizedInt instead of readSizedIntAlt.
                int styleId = reader.readInt();
                int thickness = reader.readSizedInt(parser.getStride());
                int arrowId = reader.readSizedInt(parser.getStride());
                double offsetX = 0;
                double offsetY = 0;
                if (version < 900) {
                    offsetX = reader.readShort() / 100.0d;
                    offsetY = reader.readShort() / 100.0d;
                } else {
                    stream.seek(4, 1);
                }
                double m31 = reader.readShort() / 100.0d;
                byte mask = reader.releaseResources();
                double dm11 = thickness / (version < 600 ? 1_000d : 254_000d);
                double dm22 = arrowId / (version < 600 ? 1_000d : 254_000d);
                boolean relative = false;
                if ((mask & 255 & 0x04) != 0 && version < 900) {
                    relative = true;
                    dm11 = thickness / 100d;
                    dm22 = arrowId / 100d;
                }
                // The fill color follows the outline fields. From 1300, a further gap separates it
                // from the line color.
                stream.seek(version >= 1300 ? 6 : 1, 1);
                fillColor = reader.readColorEntry(version);
                if (version >= 1300) {
                    if (geometry == 148 || version >= 1600 && geometry == 140) {
                        stream.seek(31, 1);
                    } else {
                        stream.seek(10, 1);
                    }
                }
                strokeColor = reader.readColorEntry(version);
                strokeStyle = new OutlineStyle(styleId, dm11, dm22, relative, offsetX, offsetY, m31, mask);
                break;
            }
            default:
                break;
        }
        shape.setId(recordId);
        // The stored type can differ from the one read, because types 9 and 11 become 10 before
        // version 600.
        shape.setType(contextType);
        shape.setFillColor(fillColor);
        // ARGB is computed for both colors from the parser's color profiles, including the empty
        // defaults.
        shape.getFillColor().setArgb(ColorConverter.toArgb(fillColor, parser.getColorProfiles()));
        shape.setLineColor(strokeColor);
        shape.getLineColor().setArgb(ColorConverter.toArgb(strokeColor, parser.getColorProfiles()));
        shape.setFillStyle(fillStyle);
        shape.setOutline(strokeStyle);
        // The shape is stored under the id read at the start of the record.
        parser.releaseResources().getRecords().put(recordId, shape);
    }

    // Skips padding blocks tagged 1300 or 1600, then rewinds to the first untagged value.
    private void skipPadding(CdrParser parser, BinaryReader reader) {
        // Below 1300 this returns without reading anything.
        if (parser.getVersion() < 1300) {
            return;
        }
        boolean done = false;
        while (!done) {
            // Each int is a tag: 1300 skips the next 4 bytes, and 1600 reads a length and skips
            // that many bytes. For example, the sequence 1300, x, 1600, 8, eight bytes, 42 leaves
            // the stream positioned at 42.
            switch (reader.readInt()) {
                case 1300:
                    reader.getStream().seek(4, 1);
                    break;
                case 1600:
                    int count = reader.readInt();
                    if (count < 0) {
                        // A negative length rewinds over both the tag and the length, so the
                        // stream sits at the 1600 as if no block had started there.
                        reader.getStream().seek(-8, 1);
                        done = true;
                        break;
                    }
                    reader.getStream().seek(count, 1);
                    break;
                default:
                    // Any other value is put back by rewinding 4 bytes, so the caller reads it as
                    // the style id.
                    reader.getStream().seek(-4, 1);
                    done = true;
                    break;
            }
        }
    }
}
