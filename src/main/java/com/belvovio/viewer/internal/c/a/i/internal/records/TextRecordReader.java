/*
 * Decodes a text record into a CellRange and registers it in the document's range list, with
 * PathElement parents that hold ShapeRecord children carrying styled text runs. decode picks a
 * layout by the parser's version: below 500 nothing is read, 500–599 goes to parseTextRuns,
 * 600–699 to parseStyledRuns, 1600 and above to parseTextBlock, and 700–1599 is parsed in decode
 * itself. The paths share helpers: lookupStyle gives an editable copy of a style-table entry as
 * the base layout, and buildRunList turns character bytes plus per-character flags into runs.
 * layoutRuns spreads text over several paths when the range has more than one, and readEncodedText
 * applies JSON style blocks for the newest layout. Almost every skip is a relative seek on the
 * reader's stream, so each one must match the byte layout exactly or every later field is misread.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records;

import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.lib.graphics.imaging.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.c.a.i.internal.binary.TempFileStream;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.buffers.ArrayRecord;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.buffers.ByteWriter;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert.ColorConverter2;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.drawing.geometry.GraphicsConverter;
import com.belvovio.viewer.internal.drawing.geometry.ShapeConverter;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.api.graphics.internal.json.JsonParser;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.reader.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.reader.CdrParser;
import com.belvovio.viewer.internal.c.a.i.internal.shapes5.IndexedElement;
import com.belvovio.viewer.internal.c.a.i.internal.shapes5.PathElement;
import com.belvovio.viewer.internal.c.a.i.internal.shapes5.ShapeRecord;
import com.belvovio.viewer.internal.c.a.i.internal.shapes5.StreamHolder;
import com.belvovio.viewer.internal.c.a.i.internal.shapes5.TextEntry;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.text.TextEntryList;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.lib.graphics.imaging.model.document.elements.CellRange;
import com.belvovio.viewer.internal.lib.graphics.imaging.model.document.elements.FillFormat;
import com.belvovio.viewer.internal.lib.graphics.imaging.model.document.elements.FontInfo;
import com.belvovio.viewer.internal.lib.graphics.imaging.model.document.elements.ImageData;
import com.belvovio.viewer.internal.lib.graphics.imaging.model.document.elements.LayoutContext;
import com.belvovio.viewer.internal.lib.graphics.imaging.model.document.elements.OutlineFormat;
import com.belvovio.viewer.internal.lib.graphics.imaging.model.document.elements.Record;
import com.belvovio.viewer.internal.lib.graphics.imaging.model.document.primitives.ColorFormat;
import com.belvovio.viewer.internal.lib.graphics.imaging.model.document.primitives.Point;
import com.belvovio.viewer.internal.lib.graphics.imaging.options.Archive;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Parses text records.
 */
public class TextRecordReader extends RecordHandler {

    /**
     * Only CellRange records are decoded. start is taken before any version check so
     * computeRemaining can later bound counts against recordSize. Versions 700 to 1599 are parsed
     * here, and the range is registered before any of their fields are read. The other paths
     * register it only once they have finished.
     */
    @Override
    protected void decode(BinaryReader reader, CdrParser parser, Record record, int recordSize) {
        CellRange cell = TypeHelper.castTo(record, CellRange.class);
        if (cell == null) {
            return;
        }
        Stream2 stream = reader.getStream();
        // Remember position where the parsing started
        long start = reader.getStream().getPosition();
        if (parser.getVersion() < 500) {
            // No text is read for versions below 500
            return;
        }
        if (parser.getVersion() < 600) {
            parseTextRuns(reader, parser, cell);
            return;
        }
        if (parser.getVersion() < 700) {
            parseStyledRuns(reader, parser, cell);
            return;
        }
        if (parser.getVersion() >= 1600) {
            parseTextBlock(reader, parser, cell, start);
            return;
        }
        // Registered up front, so a range whose later fields throw is still in the document's
        // range list.
        parser.getDocument().getRanges().add(cell);
        if (parser.getVersion() >= 1500) {
            stream.seek(37, 1); // Skip some unused or ignorable data
        } else {
            stream.seek(36, 1); // Skip some unused or ignorable data
        }

        // textLinkNum counts path link entries. Below 800, a nonzero value is followed by 32 extra
        // bytes. From 1300 it drives the link loop that runs after the rewind below.
        int textLinkNum = reader.readInt();
        if (textLinkNum != 0 && parser.getVersion() < 800) {
            stream.seek(32, 1);
        }
        if (parser.getVersion() < 800) {
            stream.seek(4, 1); // Skip DWORD
        }

        // Path used when no parent path is available
        int pathId = reader.readInt();

        stream.seek(48, 1); // Skip 48 bytes

        // From 800 an image-crop flag follows; when it is nonzero, 32 bytes of crop data are
        // skipped, or 40 from 1300.
        if (parser.getVersion() >= 800) {
            int imgCrop = reader.readInt();
            if (imgCrop != 0) {
                stream.seek(32, 1);
                if (parser.getVersion() >= 1300) {
                    stream.seek(8, 1);
                }
            }
        }

        if (parser.getVersion() >= 1500) {
            stream.seek(12, 1); // Skip 12
        }

        // A nonzero flag makes the record a single run on a path; otherwise link entries or a run
        // count are read next.
        boolean textOnPath = reader.readInt() != 0;
        int g, i, j;
        int contourPriority = 0;
        Point pointSize;
        int runCount;
        if (!textOnPath) {
            if (parser.getVersion() >= 1300) {
                // The rewind equals the bytes read since textLinkNum when imgCrop was zero. For
                // 1500 that is pathId 4 + 48 + imgCrop 4 + 12 + textOnPath 4 = 72; for 1300 and
                // 1400 it is 4 + 48 + 4 + 4 = 60. The link entries are then read from just after
                // textLinkNum.
                if (parser.getVersion() == 1500) {
                    reader.getStream().seek(-72, 1); // Move back to just after textnum
                } else {
                    reader.getStream().seek(-60, 1); // Move back to just after textnum
                }
                // Each link entry becomes a PathElement made of a type, a point whose Y is taken
                // as an absolute value, and an unsigned contour priority byte. Version-dependent
                // padding makes each entry start at the right offset.
                for (i = 0; i < textLinkNum; i++) {
                    int textLinkType = reader.readInt();
                    if (parser.getVersion() == 1500) {
                        reader.getStream().seek(74, 1);
                    } else {
                        reader.getStream().seek(62, 1);
                    }
                    pointSize = new Point();
                    pointSize.setX(reader.readUnits(parser.getStride()));
                    reader.getStream().seek(4, 1);
                    pointSize.setY(Math.abs(reader.readUnits(parser.getStride())));
                    reader.getStream().seek(4, 1);
                    contourPriority = reader.readByte() & 0xFF;
                    if (parser.getVersion() == 1300) {
                        reader.getStream().seek(7, 1);
                    } else if (parser.getVersion() == 1400) {
                        reader.getStream().seek(9, 1);
                    } else if (parser.getVersion() == 1500) {
                        reader.getStream().seek(9, 1);
                    }
                    cell.addElement(new PathElement(textLinkType, pointSize, contourPriority));
                }
            } else {
                // Below 1300 these fields are skipped rather than parsed: only the contour
                // priority byte is kept, and no link paths are created.
                if (parser.getVersion() >= 800) {
                    reader.getStream().seek(4, 1); // Unknown
                }
                if (parser.getVersion() > 800) {
                    reader.getStream().seek(2, 1); // Unknown
                }
                if (parser.getVersion() >= 1400) {
                    reader.getStream().seek(2, 1); // Unknown
                }
                reader.getStream().seek(14, 1);
                contourPriority = reader.getStream().readByte();
                reader.getStream().seek(9, 1);
                if (parser.getVersion() < 800) {
                    reader.getStream().seek(8, 1);
                }
            }
            runCount = reader.readInt();
        } else {
            runCount = 1;
        }
        // pointSize becomes the running position handed to layoutRuns from one run to the next.
        pointSize = new Point();

        // k and lastPoint are one-element arrays so layoutRuns can hand back the current path
        // index and position. Because k persists across runs, each run continues on the path where
        // the previous one stopped.
        int[] k = new int[]{0};
        Point[] lastPoint = new Point[]{null};
        // Each run needs at least 14 bytes left. The loop also ends early when layoutRuns runs out
        // of paths.
        for (g = 0; g < runCount && reader.getAvailableBytes() >= 14; g++) {

            // Get priority
            int priority = reader.readInt();
            if (parser.getVersion() >= 1300) {
                if (textOnPath) {
                    stream.seek(1, 1);
                }
            }
            stream.seek(1, 1);
            // segmentCount is clamped to the range 0 to available bytes before it sizes the array,
            // since each segment reads at least 3 bytes. For example, a stored -5 becomes 0.
            int segmentCount = reader.readInt();
            if (segmentCount < 0) {
                segmentCount = 0;
            } else if (segmentCount > reader.getAvailableBytes()) {
                segmentCount = (int) reader.getAvailableBytes();
            }

            LayoutContext[] segments = new LayoutContext[segmentCount];
            // The run's base style is looked up once, and each segment starts from its own copy so
            // its overrides don't leak into the next segment.
            LayoutContext layout = lookupStyle(priority, parser);

            // Walk through segments
            for (j = 0; j < segmentCount && reader.getAvailableBytes() >= 3; j++) {
                // Segments are variable length: each bit in modifiedThis and modifiedNext says
                // whether its field is present, so each branch must consume exactly that field's
                // bytes. The two leading bytes of a segment are read and discarded.
                reader.readByte();
                reader.readByte();
                byte modifiedThis = reader.readByte();
                byte modifiedNext = 0;
                // modifiedNext exists only from 800; below that it stays 0, so none of its bits
                // apply.
                if (parser.getVersion() >= 800) {
                    modifiedNext = reader.readByte();
                }

                // Clone paragraph settings
                LayoutContext para = layout.copy();

                // Font
                if ((modifiedThis & 0xFF & 1) != 0) {
                    short fontID = reader.readShort();
                    // Get font name and charset
                    IndexedCollection fonts = parser.getDocument().getFontTable();
                    // An ID missing from the font table leaves the copied style's font as it was.
                    // The charset short is read in either case, and a nonzero value replaces the
                    // charset.
                    if (fonts.contains(fontID)) {
                        FontInfo font = (FontInfo) fonts.get(fontID);
                        para.setFontName(font.getFontName());
                        para.setCharset(font.getCharset());
                    }
                    // Override charset if specified
                    short internalCharset = reader.readShort();
                    if (internalCharset != 0) {
                        para.setCharset(internalCharset);
                    }
                }
                if ((modifiedThis & 0xFF & 2) != 0) {
                    stream.seek(4, 1);
                }
                // Text size
                if ((modifiedThis & 0xFF & 0x4) != 0) {
                    para.setFontSize(reader.readUnits(parser.getStride()));
                }

                if ((modifiedThis & 0xFF & 0x8) != 0) {
                    stream.seek(4, 1);
                }
                if ((modifiedThis & 0xFF & 0x10) != 0) {
                    stream.seek(4, 1);
                }
                if ((modifiedThis & 0xFF & 0x20) != 0) {
                    stream.seek(4, 1);
                }
                // Bit 0x40 selects a fill by table ID, and an unknown ID keeps the inherited fill.
                // From 1300 a 48-byte block follows.
                if ((modifiedThis & 0xFF & 0x40) != 0) {

                    int id = reader.readInt();
                    if (parser.getDocument().getFillTable().contains(id)) {
                        para.setFill((FillFormat) parser.getDocument().getFillTable().get(id));
                    }
                    if (parser.getVersion() >= 1300) {
                        stream.seek(48, 1);
                    }
                }
                if ((modifiedThis & 0xFF & 0x80) != 0) {
                    int id = reader.readInt();
                    if (parser.getDocument().getOutlineTable().contains(id)) {
                        para.setOutline((OutlineFormat) parser.getDocument().getOutlineTable().get(id));
                    }
                }
                // From 1300 this field is a block of i two-byte units, so i = 3 skips 6 bytes;
                // earlier versions use a fixed 4 bytes.
                if ((modifiedNext & 0xFF & 0x8) != 0) {
                    if (parser.getVersion() >= 1300) {
                        i = reader.readInt();
                        if (i > 0) {
                            stream.seek(i * 2L, 1);
                        }
                    } else {
                        stream.seek(4, 1);
                    }
                }
                // A presence byte comes first, and 52 bytes follow only when that byte is nonzero.
                if ((modifiedNext & 0xFF & 0x20) != 0) {
                    if ((reader.readByte() & 0xFF) != 0) {
                        stream.seek(52, 1);
                    }
                }

                segments[j] = para;
            }

            // textLength counts per-character entries. The original value is kept in
            // textLengthReal because below 1200 it is also the byte count of the text that
            // follows.
            int textLength = reader.readInt(); // Without NULL byte in string
            int textLengthReal = textLength;

            // Each entry is budgeted at 8 bytes from 1200 and 4 below, and the count is clamped to
            // what the rest of the record could hold. For example, 100 remaining bytes at version
            // 1300 allows at most 12 entries.
            int entrySize = parser.getVersion() >= 1200 ? 8 : 4;
            long available = reader.computeRemaining(start, recordSize);
            if (textLength < 0 || textLength > available / entrySize) {
                textLength = (int) ((available / entrySize));
            }

            byte[] buffer = new byte[textLength];
            long temp;
            // Each entry is reduced to one flag byte: the bits from 16 up, ORed with bit 0, with
            // only the low 8 bits kept by the cast. For example, 0x00010000 gives 1, 0x00000001
            // gives 1 and 0x00020000 gives 2. buildRunList uses these flags, and an odd flag means
            // two text bytes for that character.
            for (i = 0; i < textLength; i++) {
                if (parser.getVersion() >= 1200) {
                    temp = reader.readUInt32();
                    temp = (long) (temp) & 0xFFFFFFFFL;
                } else {
                    temp = reader.readInt();
                }
                buffer[i] = (byte) ((temp >> 16) | (temp & 0x1));

            }

            // From 1200 a separate byte count precedes the text bytes; below that the unclamped
            // character count is used again.
            if (parser.getVersion() >= 1200) {
                textLength = reader.readInt(); // Without NULL byte in string
            } else {
                textLength = textLengthReal; // Without NULL byte in string
            }
            available = reader.computeRemaining(start, recordSize);
            // An out-of-range byte count throws only when an archive is present with data recovery
            // mode 0. Otherwise, including when there is no archive, the count is cut to the
            // remaining record bytes.
            if (textLength > available || textLength < 0) {
                Archive archive = parser.getArchive();
                if (archive != null && archive.getDataRecoveryMode() == 0) {
                    throw new InvalidDataException("Read bytes count is not equal to actual bytes count.");
                } else {
                    textLength = (int) available;
                }
            }

            // Floors the count at 0 in case the remaining count used above was itself negative.
            if (textLength < 0) {
                textLength = 0;
            }

            byte[] data = new byte[textLength];

            reader.readBytesInto(data, 0, (int) textLength);

            // data holds the raw character bytes and buffer holds one flag per character;
            // buildRunList pairs them into TextEntry runs.
            TextEntryList runs = buildRunList(data, buffer);

            stream.seek(1, 1); // Null byte for break
            ObjectList list = cell.getElements();

            // With at most one path, the whole run becomes one shape under the first path. With
            // several paths, layoutRuns splits the text across them.
            if (list.size() <= 1) {
                ShapeRecord shape = new ShapeRecord();
                shape.setPriority(priority);
                shape.setSegments(segments);
                shape.setStyle(runs);
                // With no path yet, a default PathElement is built from pathId and the last
                // contour priority read, so the shape has a parent.
                if (list.size() == 0) {
                    // Load default if there's no parent path
                    cell.addElement(new PathElement(pathId, new Point(), contourPriority));
                } // Add to existing parent path
                ((PathElement) list.get_Item(0)).addChild(shape);
            } else {
                // Used for text on paths
                lastPoint[0] = pointSize;
                // lastPoint is seeded with the running position before the call and read back
                // after it. A false result means every path is full, so the rest of the runs are
                // not read.
                if (!layoutRuns(runs, cell, segments, priority, lastPoint, k)) {
                    break;
                }
                pointSize = lastPoint[0];
            }

        }
    }


    /**
     * Spreads one run's text over the range's paths, starting at path k[0] and attaching one
     * ShapeRecord to each path it touches. The run's entries are joined into one string, so each
     * shape made here holds a single TextEntry with flag 0, styled by the first segment or by a
     * default context. output and workingText hold the same text at the start of each pass.
     * Example: with output "abcdef" and 4 characters fitting, the shape gets "abcd", workingText
     * becomes "ef", k[0] advances and the next pass places "ef" on the next path.
     */
    private static boolean layoutRuns(TextEntryList runs, final CellRange cell, LayoutContext[] segments, int priority, Point[] lastPoint, int[] k) {
        String output = runs.toString();

        String workingText = output.toString();

        LayoutContext layout = segments.length > 0 ? segments[0] : new LayoutContext();

        // X is reset in place on the caller's Point, so each run is measured from x = 0 on the
        // current path.
        lastPoint[0].setX(0);

        // Add to next path until all text has been used
        PathElement path = (PathElement) cell.getElements().get_Item(k[0]);
        boolean endOfPath = false;
        while (!endOfPath) {
            // Measure current path until text fits
            int consumed = ShapeConverter.measureFittingCharCount(workingText, layout, path.getPosition(), lastPoint);
            // Add text to this path

            TextEntryList list = new TextEntryList();
            // Math.min keeps the substring in range if consumed exceeds the text length.
            list.addItem(
                    new TextEntry(output.substring(0, Math.min(consumed, output.length())), 0));
            ShapeRecord shape = new ShapeRecord();
            shape.setPriority(priority);
            shape.setSegments(segments);
            shape.setStyle(list);
            path.addChild(shape);

            // Remove processed text
            if (!(workingText.isEmpty())) {
                workingText = StringHelper.substringFrom(output, consumed);
            }

            // Is there more text or is this path full?
            if ((workingText.length() > 0) || (lastPoint[0].getX() >= path.getPosition().getX())) {
                // No path is left, so failure is reported and the caller stops reading runs.
                if (k[0] + 1 >= cell.getElements().size()) {
                    return false;
                }
                k[0]++;

                // Prepare for next loop
                output = workingText; // Text to be used next time
                lastPoint[0] = new Point();
                path = (PathElement) cell.getElements().get_Item(k[0]);
            }

            endOfPath = workingText.length() == 0;
        }
        return true;
    }


    /**
     * Reads the layout used from 1600 on: a list of anchor paths, then text parts whose styles
     * come from JSON blocks read by readEncodedText. For each part, the segment loop copies the
     * part's layout, applies per-segment JSON to each copy and gathers inline images.
     * Per-character flags and the text bytes then feed buildRunList. The range is added to the
     * document only after all parts, so the early returns leave it out.
     */
    private static void parseTextBlock(BinaryReader reader, CdrParser parser, CellRange sr, long start) {
        Point lastPoint;
        int i, g;
        int textLink = reader.readInt();
        Stream2 stream = reader.getStream();

        stream.seek(37, 1); // Unknown data

        int pathParts = reader.readInt();

        int anchorRecordPos = 0;
        int version = parser.getVersion();
        // Each path part adds an anchor PathElement at the origin. anchorRecordPos keeps the last
        // ID read for use by a default path. With pathParts of 0 or less, no anchors are made and
        // it stays 0.
        for (i = 0; i < pathParts; i++) {
            // Path part type
            anchorRecordPos = reader.readInt();
            PathElement anchor = new PathElement(anchorRecordPos, new Point(0, 0), 0);
            sr.addElement(anchor);
            stream.seek(48, 1); // Unknown data
            // A flag of 1 is followed by twelve 4-byte fields (48 bytes); any other value is
            // followed by 8 bytes.
            if (reader.readInt() == 1) {
                stream.seek(4, 1);
                stream.seek(4, 1);
                stream.seek(4, 1);
                stream.seek(4, 1);
                stream.seek(4, 1);
                stream.seek(4, 1);
                stream.seek(4, 1);
                stream.seek(4, 1);
                stream.seek(4, 1);
                stream.seek(4, 1);
                stream.seek(4, 1);
                stream.seek(4, 1);
            } else {
                stream.seek(8, 1);
            }

            // Anchor positions are stored only when textLink is 0. Y is read first and made
            // non-negative, both values are converted to pixels and applied to the anchor, and a
            // point list follows. That list takes one byte per point above 1600 and two at 1600.
            if (textLink == 0) {
                stream.seek(4, 1);
                float positionY = GraphicsConverter.toPixels(reader.readUnits(parser.getStride()));
                positionY = MathHelper.abs(positionY);
                stream.seek(4, 1);
                float positionX = GraphicsConverter.toPixels(reader.readUnits(parser.getStride()));
                lastPoint = new Point(positionX, positionY);
                anchor.applyPositionTo(lastPoint);
                int pointNum = reader.readInt();
                if (version > 1600) {
                    stream.seek(pointNum, 1);
                } else {
                    stream.seek(pointNum * 2L, 1);
                }
            }
        }

        int textParts = reader.readInt();
        // Used for calculating the baseline position
        Point lastPoint1 = new Point();
        int[] k = new int[]{0};
        Point[] lastPoint1arr = new Point[]{null};

        for (g = 0; g < textParts; g++) {
            int priority = reader.readInt();
            stream.seek(1, 1);
            if (textLink != 0) {
                stream.seek(1, 1);
            }
            // Calculate/fix size
            int unit = reader.readInt();
            if (version < 1700) {
                unit *= 2;
            } else {
                if (unit == 4) {
                    stream.seek(60, 1);
                    unit = reader.readInt();
                }
            }
            LayoutContext layout = lookupStyle(priority, parser);

            // The part's JSON style is applied to layout, which each segment below then copies.
            readEncodedText(reader, parser, unit, layout);

            // Read as unsigned 32-bit, so a stored -1 becomes 4294967295.
            long segmentCount = reader.readInt() & 0xffffffffL;

            if (stream.getPosition() - start < segmentCount * 8) {
                return;
            }

            LayoutContext layout1;

            // Styles of the segments
            ObjectList layouts = new ObjectList<>();

            // Inline images
            ObjectList inline = new ObjectList<>();

            // Walk through segments
            int k1;
            // Each segment needs 17 bytes available. Its layout copy is kept in layouts so the
            // JSON read below lands on this segment's own style.
            for (k1 = 0; k1 < segmentCount && (reader.getAvailableBytes() >= 17); k1++) {

                layout1 = layout.copy();
                layouts.addItem(layout1);
                stream.seek(2, 1);

                short charCnt = reader.readShort();

                short icon = reader.readShort();

                // Bit 4 of icon marks an inline-image segment: 6 and 22 both have it set, while
                // 0x11 does not.
                if ((icon & 4) != 0) {
                    if (icon == 6) {
                        reader.getStream().seek(16, 1);

                        ImageData img = new ImageData();

                        // The bitmap is rendered to a stream, which is rewound to 0 and stored
                        // with the image size. The ImageData is disposed whether or not rendering
                        // throws.
                        try {
                            BitmapRecordHandler.readBitmapHeader(reader, img, false);
                            Stream2 stream2 = GraphicsConverter.renderImage(img, null, MemoryManager.globalLock, parser.getColorProfiles(), 1.0F);
                            stream2.setPosition(0);
                            inline.addItem(new IndexedElement(stream2, img.getWidth(), img.getHeight()));
                        } finally {
                            img.dispose();
                        }
                    }


                    if (icon == 22) {

                        reader.getStream().seek(2, 1);

                        int imgChunkByteCnt = reader.readInt();

                        try {

                            // The embedded chunk is extracted and measured into a TempFileStream,
                            // which is kept, while the intermediate streams are disposed in
                            // finally blocks. Any RuntimeException drops this image, and parsing
                            // continues.
                            StreamHolder memory = reader.readBlock(imgChunkByteCnt);

                            try {

                                Stream2 converted = GraphicsConverter.extractImage(memory);
                                try {
                                    TempFileStream ms2 = new TempFileStream();
                                    Size2 size = GraphicsConverter.measureSize(converted, ms2).getSize();
                                    ms2.setPosition(0);
                                    inline.addItem(new IndexedElement(ms2, size.getWidth(), size.getHeight()));
                                } finally {

                                    if (converted != null) {
                                        converted.dispose();
                                    }
                                }
                            } finally {
                                memory.dispose();
                            }
                        } catch (RuntimeException ex) {

                        }
                    }

                    // Every image segment, whatever its icon, ends with a count of two-byte units
                    // to skip; for example, 5 skips 10 bytes.
                    int myarray = reader.readInt();
                    stream.seek(myarray * 2, 1);
                } else {
                    // From 2200, a segment with charCnt 0x3FFF and icon 0x11 carries a
                    // length-prefixed block, which is skipped.
                    if (charCnt == 0x3FFF && icon == 0x11 && version >= 2200) {
                        i = reader.readInt();
                        stream.seek(i, 1);
                    }
                }

                // Text-bearing and image segments each carry their own JSON style block, which is
                // applied to this segment's copy. Its length is doubled below 1700, as for unit.
                if (charCnt != 0 || (icon & 4) != 0) {
                    i = reader.readInt();
                    if (version < 1700) {
                        i *= 2;
                    }
                    readEncodedText(reader, parser, i, (LayoutContext) layouts.get_Item(k1));
                }

            }
            // The flag count is clamped to one per 8 remaining bytes and floored at 0. Each flag
            // comes from a 4-byte value reduced the same way as in decode.
            i = reader.readInt();
            if (i > reader.getAvailableBytes() / 8) {
                i = (int) (reader.getAvailableBytes() / 8);
            }
            if (i < 0) {
                i = 0;
            }
            byte[] separator = new byte[i];

            for (k1 = 0; k1 < i; k1++) {
                long temp = reader.readUInt32();
                temp = (long) (temp) & 0xFFFFFFFFL;
                separator[k1] = (byte) ((temp >> 16) | (temp & 0x1));
            }

            // Unlike decode, a bad text byte count always throws here, and so does a short read.
            i = reader.readInt();
            if (i < 0 || i > reader.getAvailableBytes()) {
                throw new InvalidDataException("Read bytes count is not equal to actual bytes count.");
            }
            byte[] data = new byte[i];
            if (reader.readBytesInto(data, 0, i) != i) {
                throw new InvalidDataException("Read bytes count is not equal to actual bytes count.");
            }

            stream.seek(1, 1); // Null break for breaking up paragraphs
            ObjectList list = sr.getElements();

            TextEntryList runs = buildRunList(data, separator);

            // Runs starting with '?' mark the places of inline images
            ArrayRecord tabList = new ArrayRecord();
            // Inline-image placeholders are recorded as indices into runs, not character offsets.
            // Each run whose text starts with '?' is listed, and only when the part has images.
            if (inline.size() > 0) {
                for (k1 = 0; k1 < runs.size(); k1++) {
                    String entry = runs.get_Item(k1).getText();
                    if (!StringHelper.isNullOrEmpty(runs.get_Item(k1).getText()) && entry.charAt(0) == '?') {
                        tabList.add(k1);
                    }
                }
            }

            // With at most one path, the part becomes one shape carrying the images and
            // placeholder indices. A default path from the last anchor ID is added if there is
            // none.
            if (list.size() <= 1) {
                ShapeRecord shape = new ShapeRecord();
                shape.setPriority(priority);
                shape.setStyle(runs);
                shape.setSegments((LayoutContext[]) layouts.toArray(new LayoutContext[0]));
                shape.setInlineImages(inline);
                shape.setTabIndices(tabList);
                if (list.isEmpty()) {
                    // Load default if there's no parent path
                    sr.addElement(new PathElement(anchorRecordPos, new Point(), 0));
                } // Add to existing parent path
                ((PathElement) list.get_Item(0)).addChild(shape);
            } else {
                // Splits the part across paths through layoutRuns, passing the priority held by
                // the part's style context. The shapes built there carry no images or tab indices.
                lastPoint1arr[0] = lastPoint1;
                if (!layoutRuns(runs, sr, (LayoutContext[]) layouts.toArray(new LayoutContext[0]), layout.getPriority(), lastPoint1arr, k)) {
                    return;
                }
                lastPoint1 = lastPoint1arr[0];
            }
        }
        parser.getDocument().getRanges().add(sr);
    }

    /**
     * Reads unit bytes of a style block, decodes them as text, parses the text as JSON and copies
     * character settings into layout. The legacy encoding is used below 1700 and the modern one
     * from 1700. A length past the available bytes is cut to them, and below 1700 it is made even
     * so two-byte units stay whole; 7 available gives 6. Nothing changes when no bytes are read.
     * Otherwise layout gets a default outline and fill even if the JSON has no character key.
     */
    private static void readEncodedText(BinaryReader reader, CdrParser parser, int unit, LayoutContext layout) {
        if (unit > reader.getAvailableBytes()) {
            unit = (int) reader.getAvailableBytes();
            if (parser.getVersion() < 1700) {
                if ((unit & 1) != 0) {
                    --unit;
                }
            }
        }
        if (unit < 0) {
            unit = 0;
        }
        byte[] buffer = new byte[unit];
        if (reader.readBytesInto(buffer, 0, unit) == 0) {
            return;
        }

        String contents;
        if ((parser.getVersion() < 1700)) {
            contents = Encoding2.getLegacyEncoding().decode(buffer);
        } else {
            contents = Encoding2.getModernEncoding().decode(buffer);
        }
        JsonParser json = new JsonParser(contents);

        if (layout.getOutline() == null) {
            layout.setOutline(new OutlineFormat());
        }
        if (layout.getFill() == null) {
            layout.setFill(new FillFormat());
        }

        if (!(json.containsPath("character"))) {
            return;
        }
        if (json.containsPath("character.latin")) {
            layout.setFontName(json.getValueAt("character.latin.font"));
            layout.setCharset((short) GraphicsConverter.parseIntOrDefault(json.getValueAt("character.latin.charset"), 0));
            // Size and width values are divided by 254000.0. For example, a size of 2540000 gives
            // 10.0, which toPixels then converts. Missing or unparsable numbers default to 0.
            layout.setFontSize(GraphicsConverter.toPixels(GraphicsConverter.parseIntOrDefault(json.getValueAt("character.latin.size"), 0) / 254000.0));
            layout.setWeight(GraphicsConverter.parseIntOrDefault(json.getValueAt("character.latin.weight"), 0));
        }
        if (json.containsPath("character.outline")) {
            OutlineFormat outline = layout.getOutline();
            outline.setLineStyle((short) 0);
            outline.setWidth(GraphicsConverter.parseIntOrDefault(json.getValueAt("character.outline.width"), 0) / 254000.0);
            outline.setColorFormat(ColorConverter2.parseColor(json.getValueAt("character.outline.color")));

            // A color that fails to parse is replaced by a default ColorFormat so the ARGB
            // conversion below has an object to set.
            if (layout.getOutline().getColorFormat() == null) {
                layout.getOutline().setColorFormat(new ColorFormat());
            }
            outline.getColorFormat().setColor(ColorConverter2.toArgb2(outline.getColorFormat(), parser.getColorProfiles()));
        }
        if (json.containsPath("character.fill")) {
            FillFormat fill = layout.getFill();
            fill.setFillType((short) GraphicsConverter.parseIntOrDefault(json.getValueAt("character.fill.type"), 0));


            // Colors are read only for a nonzero fill type. The secondary color is converted only
            // when present.
            if (fill.getFillType() != 0) {
                fill.setPrimaryColor(ColorConverter2.parseColor(json.getValueAt("character.fill.primaryColor")));
                fill.getPrimaryColorFormat().setColor(ColorConverter2.toArgb2(fill.getPrimaryColorFormat(), parser.getColorProfiles()));

                fill.setSecondaryColor(ColorConverter2.parseColor(json.getValueAt("character.fill.secondaryColor")));
                if (fill.getSecondaryColorFormat() != null)
                    fill.getSecondaryColorFormat().setColor(ColorConverter2.toArgb2(fill.getSecondaryColorFormat(), parser.getColorProfiles()));
            }
        }
        if (json.containsPath("character.paragraph")) {
            layout.setAlign(GraphicsConverter.parseIntOrDefault(json.getValueAt("character.paragraph.justify"), 0));
        }
    }


    /**
     * Parses the text parts of a version 5 text record.
     *
     * @param reader The reader to read data
     * @param parser The parser
     * @param sr     The cell range
     */
    private static void parseTextRuns(BinaryReader reader, CdrParser parser, CellRange sr) {
        int i, j;
        int pathtype;
        int runTotal;
        LayoutContext layout;
        byte modified;
        // Below each flag test, the field's bytes are skipped when the bit is clear, so the
        // offsets of later fields don't depend on the flags. Each segment read is guarded by the
        // 34-byte check.
        Stream2 ms = reader.getStream();
        ms.seek(4, 1); // Unknown data
        pathtype = reader.readShort();
        ms.seek(4, 1); // Unknown data
        // Points to the style to be used
        int priority = reader.readShort();
        // Number of text segments
        int runExists;
        // A negative runTotal becomes 0, leaving no segments.
        runTotal = reader.readShort();
        if (runTotal < 0) {
            runTotal = 0;
        }

        LayoutContext[] segments = new LayoutContext[runTotal];
        for (j = 0; j < runTotal && reader.getAvailableBytes() >= 34; j++) {
            // Reset layout information
            layout = lookupStyle(priority, parser);

            modified = reader.readByte();

            // Unknown byte
            ms.seek(1, 1);

            // Font
            if ((modified & 0xFF & 1) != 0) {
                short fontID = (short) (reader.readByte() & 0xFF);
                // Get font name and charset
                IndexedCollection fonts = parser.getDocument().getFontTable();
                if (fonts.contains(fontID)) {
                    FontInfo font = (FontInfo) fonts.get(fontID);
                    layout.setFontName(font.getFontName());
                    layout.setCharset(font.getCharset());
                }
                // Override charset if specified
                int internalCharset = reader.readByte() & 0xFF;
                if (internalCharset != 0) {
                    layout.setCharset((short) internalCharset);
                }
            } else {
                ms.seek(2, 1);
            }

            ms.seek(6, 1); // Unknown data
            // Text size
            if ((modified & 0xFF & 4) != 0) {
                layout.setFontSize(reader.readUnits(parser.getStride()));
            } else {
                ms.seek(2, 1);
            }

            ms.seek(2, 1); // Unknown data
            if ((modified & 0xFF & 16) != 0) {
                int id = reader.readInt();
                if (parser.getDocument().getFillTable().contains(id)) {
                    layout.setFill((FillFormat) parser.getDocument().getFillTable().get(id));
                }
            } else {
                ms.seek(4, 1);

            }
            if ((modified & 0xFF & 32) != 0) {
                int id = reader.readInt();
                if (parser.getDocument().getOutlineTable().contains(id)) {
                    layout.setOutline((OutlineFormat) parser.getDocument().getOutlineTable().get(id));
                }
            } else {
                ms.seek(4, 1);
            }

            ms.seek(14, 1); // Unknown data
            segments[j] = layout;
        }
        // Number of characters
        runExists = reader.readShort();

        if (runExists > reader.getAvailableBytes() / 8) {
            runExists = (int) (reader.getAvailableBytes() / 8);
        }

        byte[] encoded = new byte[runExists];

        for (i = 0; i < runExists; i++) {
            ms.seek(4, 1); // Unknown data
            encoded[i] = reader.readByte(); // Character ID
            ms.seek(1, 1); // Unknown data
            reader.readShort();
        }

        // All characters are decoded together with the modern encoding into a single TextEntry
        // with flag 0; this layout has no per-character flags.
        String text = Encoding2.getModernEncoding().decode(encoded);

        // Path object aka anchored text object
        PathElement ao = new PathElement(pathtype, new Point(0, 0), 0);
        // Text wrapper inside AO
        ShapeRecord tw = new ShapeRecord();
        tw.setPriority(priority);
        TextEntryList details = new TextEntryList();
        details.addItem(new TextEntry(text, 0));
        tw.setStyle(details);
        tw.setSegments(segments);
        // Add text entry to AO object
        ao.addChild(tw);
        sr.addElement(ao);

        parser.getDocument().getRanges().add(sr);
    }


    /**
     * Parses the text parts of a version 6 text record.
     *
     * @param reader The reader to read data
     * @param parser The parser
     * @param sr     The cell range
     */
    private static void parseStyledRuns(BinaryReader reader, CdrParser parser, CellRange sr) {
        int i;
        int textOnVector;
        int pathType;
        LayoutContext layout;
        byte boldTest;
        // The header is a text-on-vector flag, 32 skipped bytes, the path type and 52 skipped
        // bytes. Eight more bytes follow when the flag is 0, and then come the style priority and
        // the segment count.
        Stream2 ms = reader.getStream();
        textOnVector = reader.readInt();
        ms.seek(32, 1);
        pathType = reader.readInt();
        ms.seek(48, 1); // Unknown data
        ms.seek(4, 1);

        if (textOnVector == 0) {
            ms.seek(8, 1);
        }
        // Style to be used
        int priority = reader.readInt();
        // Number of text segments
        int n = reader.readInt();
        // n is clamped to the range 0 to available bytes, and each segment then needs 58 bytes
        // available before it is read.
        if (n < 0) {
            n = 0;
        } else if (n > reader.getAvailableBytes()) {
            n = (int) reader.getAvailableBytes();
        }
        LayoutContext[] segments = new LayoutContext[n];
        for (int j = 0; j < n && reader.getAvailableBytes() >= 58; j++) {
            // Reset layout information
            layout = lookupStyle(priority, parser);

            boldTest = reader.readByte();

            // Unknown bytes
            ms.seek(3, 1);

            // Font
            if ((boldTest & 0xFF & 1) != 0) {
                // The font ID, charset byte and a pad byte take 4 bytes, and the same 4 are
                // skipped when the bit is clear.
                short fontID = reader.readShort();
                // Get font name and charset
                IndexedCollection fonts = parser.getDocument().getFontTable();
                if (fonts.contains(fontID)) {
                    FontInfo font = (FontInfo) fonts.get(fontID);
                    layout.setFontName(font.getFontName());
                    layout.setCharset(font.getCharset());
                }
                // Override charset if specified
                int internalCharset = reader.readByte() & 0xFF;
                if (internalCharset != 0) {
                    layout.setCharset((short) internalCharset);
                }
                ms.seek(1, 1);
            } else {
                ms.seek(4, 1);
            }

            ms.seek(4, 1); // Unknown data
            // Text size
            if ((boldTest & 0xFF & 4) != 0) {
                layout.setFontSize(reader.readUnits(parser.getStride()));
            } else {
                ms.seek(4, 1);
            }

            ms.seek(44, 1); // Unknown data
            // Fill and outline IDs are read only when their bits are set; nothing is skipped for
            // them when the bits are clear.
            if ((boldTest & 0xFF & 16) != 0) {
                int id = reader.readInt();
                if (parser.getDocument().getFillTable().contains(id)) {
                    layout.setFill((FillFormat) parser.getDocument().getFillTable().get(id));
                }
            }
            if ((boldTest & 0xFF & 32) != 0) {
                int id = reader.readInt();
                if (parser.getDocument().getOutlineTable().contains(id)) {
                    layout.setOutline((OutlineFormat) parser.getDocument().getOutlineTable().get(id));
                }
            }

            segments[j] = layout;
        }
        // Each character entry is 12 bytes: 4 skipped, the character byte, 5 skipped, the flag
        // byte and 1 skipped. The count is therefore cut to one per 12 remaining bytes.
        int data = reader.readInt();
        if (data > reader.getAvailableBytes() / 12) {
            data = (int) (reader.getAvailableBytes() / 12);
        }


        byte[] signature = new byte[data];
        byte[] encoding = new byte[data];

        for (i = 0; i < data; i++) {
            ms.seek(4, 1); // Unknown data
            signature[i] = reader.readByte(); // Character ID
            ms.seek(5, 1); // Unknown data
            // The flag is shifted left one bit, so its low bit is always 0, and buildRunList
            // decodes every character as a single byte with the default encoding. For example,
            // 0x03 becomes 0x06.
            encoding[i] = (byte) ((reader.readByte() & 0xFF) << 1);
            ms.seek(1, 1); // Unknown data
        }

        TextEntryList details = buildRunList(signature, encoding);

        // Path object aka anchored text object
        PathElement ao = new PathElement(pathType, new Point(0, 0), 0);
        // Text wrapper inside AO
        ShapeRecord tw = new ShapeRecord();
        tw.setPriority(priority);
        tw.setStyle(details);
        tw.setSegments(segments);
        // Add text entry to AO object
        ao.addChild(tw);
        sr.addElement(ao);

        parser.getDocument().getRanges().add(sr);
    }


    /**
     * Groups characters into TextEntry runs of equal flag, with i walking the flags and byteLength
     * walking the signature bytes. An odd flag takes two bytes and uses the legacy encoding; an
     * even flag takes one byte and uses the default encoding. Example: flags {0,1} with bytes
     * {a,b,c} flush 'a' as a flag-0 run, and b and c then form one flag-1 run. A first flag other
     * than 0 yields a leading empty flag-0 run, and a final run is always added, even when empty.
     */
    private static TextEntryList buildRunList(byte[] signature, byte[] encoding) {
        int byteLength = 0;
        String segmentText = StringHelper.EMPTY;
        byte segmentEncoding = 0;
        ByteWriter codePoints = new ByteWriter();

        TextEntryList details = new TextEntryList();

        // Split the characters into runs of the same encoding
        for (int i = 0; i < encoding.length && byteLength < signature.length; i++) {

            // Flags are compared as unsigned values, and a change flushes the pending run.
            if ((encoding[i] & 0xFF) != (segmentEncoding & 0xFF)) {
                // Flush built segment string
                if (codePoints.getLength() > 0) {
                    if ((segmentEncoding & 0xFF & 1) != 0) {
                        segmentText = StringHelper.concat(segmentText, Encoding2.getLegacyEncoding().decode(codePoints.toByteArray()));
                    } else {
                        segmentText = StringHelper.concat(segmentText, Encoding2.getDefaultEncoding().decode(codePoints.toByteArray()));
                    }
                }
                details.addItem(new TextEntry(segmentText, segmentEncoding & 0xFF));
                segmentText = StringHelper.EMPTY;
                codePoints.reset();
                segmentEncoding = encoding[i];
            }

            // Odd encodings use two bytes per character
            codePoints.write(signature[byteLength++]);
            // The second byte is taken only while bytes remain, so a trailing odd-flag character
            // may contribute just one byte.
            if (((segmentEncoding & 0xFF & 1) != 0) && byteLength < signature.length) {
                codePoints.write(signature[byteLength++]);
            }
        }

        segmentText = StringHelper.EMPTY;
        if (codePoints.getLength() > 0) {
            if ((segmentEncoding & 0xFF & 1) != 0) {
                segmentText = StringHelper.concat(segmentText, Encoding2.getLegacyEncoding().decode(codePoints.toByteArray()));
            } else {
                segmentText = StringHelper.concat(segmentText, Encoding2.getDefaultEncoding().decode(codePoints.toByteArray()));
            }
        }
        details.addItem(new TextEntry(segmentText, segmentEncoding & 0xFF));

        return details;
    }

    /**
     * Returns the style-table entry for priority through copy(), since every caller then changes
     * fonts, sizes, fills or JSON settings on the result. An unknown priority yields a default
     * LayoutContext.
     */
    private static LayoutContext lookupStyle(int priority, CdrParser parser) {
        IndexedCollection styleTable = parser.getDocument().getStyleTable();
        if (styleTable.contains(priority)) {
            return ((LayoutContext) styleTable.get(priority)).copy();
        } else {
            return new LayoutContext();
        }
    }
}
