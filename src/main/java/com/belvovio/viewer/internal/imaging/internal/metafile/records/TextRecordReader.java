/*
 * Reads one text record from a metafile stream into a TextRunCollection, choosing the byte layout
 * from the context version: versions below 500 read nothing, 500 to 599 use readLegacyText, 600 to
 * 699 use readCompactText, 1600 and above use readStyledTextBlock, and 700 to 1599 are parsed
 * inside process. Each path builds CharacterStyle arrays from copies of styles held in the root
 * node's maps. It pairs text bytes with per-character attribute bytes, which decodeText turns into
 * a string, then stores the result as TextContent on a TextRun. The collection goes into the root
 * node's text blocks. All reads share one stream position and advance it with relative seeks, so
 * the order of reads and skips must match the record's byte layout exactly.
 */
package com.belvovio.viewer.internal.imaging.internal.metafile.records;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.PositionException;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.DoublePoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.triple.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.LayerRecordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.MetafileReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.ParseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.properties.StyleProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderGeometry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.ShapeConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text.TextContent;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.CharacterStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.FontEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ShapeStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.TextFontProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.TextRunCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.options.LoadOptions;

/**
 * This class provides functionality for reading TextRecord.
 */
public class TextRecordReader extends RecordHandler {
    /**
     * Returns without reading when obj is not a TextRunCollection or the version is below 500;
     * otherwise exactly one version-specific layout is consumed from the current stream position.
     */
    @Override
    protected void process(MetafileReader recordReader, ParseContext context, ObjectContext obj, int remaining) {
        // A null result ends processing before any byte of the record is read.
        TextRunCollection textRunCollection = TypeHelper.tryCast(obj, TextRunCollection.class);
        if (textRunCollection == null) return;

        Stream2 stream = recordReader.getStream();
        boolean isVersion2Text = false;

        // Holds the stream position at record entry; it is passed with remaining to remainingFrom
        // to bound the attribute and text lengths, and to readStyledTextBlock as its start
        // position.
        long size = recordReader.getStream().getPosition();

        if (context.getVersion() < 500) return;
        if (context.getVersion() < 600) {
            readLegacyText(recordReader, context, textRunCollection);
            return;
        }

        if (context.getVersion() < 700) {
            readCompactText(recordReader, context, textRunCollection);
            return;
        }

        // The styled path registers its own collections in the root node's text blocks, so no add
        // happens on this branch.
        if (context.getVersion() >= 1600) {
            readStyledTextBlock(recordReader, context, textRunCollection, size);
        } else {
            // The collection is registered before parsing, so it stays listed even when the block
            // loop below reads nothing or returns early.
            context.getRootNode().getTextBlocks().add(textRunCollection);
            // The header skip is 37 bytes at version 1500 and above and 36 bytes below it.
            if (context.getVersion() >= 1500)
                stream.seek(37L, 1);
            else {
                stream.seek(36L, 1);
            }
            // For versions below 800 a non-zero run count is followed by 32 more bytes that are
            // skipped.
            int runCount = recordReader.readInt();
            if (runCount != 0 && context.getVersion() < 800) {
                stream.seek(32L, 1);
            }
            if (context.getVersion() < 800)
                stream.seek(4L, 1);
            // Used only when no run exists by the time a block's text is placed, as the reference
            // of the default run created then.
            int defaultStyleRef = recordReader.readInt();
            stream.seek(48L, 1);
            // The int is read here only at 800 and above; when it is non-zero, 32 bytes are
            // skipped, plus 8 more at 1300 and above.
            if (context.getVersion() >= 800 && recordReader.readInt() != 0) {
                stream.seek(32L, 1);
                if (context.getVersion() >= 1300)
                    stream.seek(8L, 1);
            }
            if (context.getVersion() >= 1500)
                stream.seek(12L, 1);
            // A non-zero value selects the path that skips the run table and the block count,
            // leaving blockCount at 1 and adding one header byte per block at 1300 and above.
            if (recordReader.readInt() != 0) {
                isVersion2Text = true;
            }
            int extChar = 0;
            int blockCount = 1;
            if (!isVersion2Text) {
                // At 1300 and above the stream moves backwards, 72 bytes at 1500 and 60 otherwise,
                // so the run entries are read starting inside bytes already passed.
                if (context.getVersion() >= 1300) {
                    if (context.getVersion() == 1500)
                        recordReader.getStream().seek(-72L, 1);
                    else {
                        recordReader.getStream().seek(-60L, 1);
                    }
                    // Each run entry is a reference, a skip of 74 bytes at 1500 or 62 otherwise,
                    // an X length, 4 skipped bytes, a Y length, 4 skipped bytes and one byte, then
                    // a tail of 7 bytes at 1300 or 9 bytes at 1400 and 1500.
                    for (int runIdx = 0; runIdx < runCount; ++runIdx) {
                        int runRef = recordReader.readInt();
                        if (context.getVersion() == 1500)
                            recordReader.getStream().seek(74L, 1);
                        else
                            recordReader.getStream().seek(62L, 1);
                        DoublePoint runLoc = new DoublePoint();
                        runLoc.setX(recordReader.readLength(context.getColorDepth()));
                        recordReader.getStream().seek(4L, 1);
                        // Y is stored as an absolute value; layoutText later compares the pen's Y
                        // against it to decide when to move to the next run.
                        runLoc.setY(Math.abs(recordReader.readLength(context.getColorDepth())));
                        recordReader.getStream().seek(4L, 1);
                        // After the loop, extChar holds the value from the last run entry, which a
                        // default run created later reuses.
                        extChar = recordReader.readByte() & 0xFF;

                        if (context.getVersion() == 1300)
                            recordReader.getStream().seek(7L, 1);
                        else if (context.getVersion() == 1400)
                            recordReader.getStream().seek(9L, 1);
                        else if (context.getVersion() == 1500)
                            recordReader.getStream().seek(9L, 1);
                        textRunCollection.add(new TextRun(runRef, runLoc, extChar));
                    }
                } else {
                    // Below 1300 no run table is read; for example, version 900 skips 4, 2 and 14
                    // bytes before the extChar byte and 9 after it, while version 700 skips 14
                    // before and 9 plus 8 after.
                    if (context.getVersion() >= 800)
                        recordReader.getStream().seek(4L, 1);
                    if (context.getVersion() > 800)
                        recordReader.getStream().seek(2L, 1);
                    if (context.getVersion() >= 1400)
                        recordReader.getStream().seek(2L, 1);
                    recordReader.getStream().seek(14L, 1);
                    extChar = recordReader.getStream().readByte();
                    recordReader.getStream().seek(9L, 1);
                    if (context.getVersion() < 800)
                        recordReader.getStream().seek(8L, 1);
                }
                // The block count is read only on the non-version2 path; otherwise exactly one
                // block is attempted.
                blockCount = recordReader.readInt();
            }
            DoublePoint curLoc = new DoublePoint();
            int runIndex = 0;
            // The loop also stops once fewer than 14 bytes remain, so a block count larger than
            // the data reads only the blocks that fit.
            for (int block = 0; block < blockCount && recordReader
                    .getRemaining() >= 14L; ++block) {
                int styleRef = recordReader.readInt();
                if (context.getVersion() >= 1300 && isVersion2Text) {
                    stream.seek(1L, 1);
                }

                stream.seek(1L, 1);
                // The count is clamped to remaining divided by 3, since each style entry takes at
                // least three bytes; for example, 30 remaining bytes and a count of 50 give 10. A
                // negative count becomes 0.
                int iLen = recordReader.readInt();
                if (iLen > recordReader.getRemaining() / 3L) {
                    iLen = (int) (recordReader.getRemaining() / 3L);
                }
                if (iLen < 0) {
                    iLen = 0;
                }
                CharacterStyle[] textStyles = new CharacterStyle[iLen];
                // The block's base style is copied again for each entry, so changes made for one
                // entry never reach another entry or the shared map entry.
                CharacterStyle sItemStyle = getCharacterStyle(styleRef, context);

                for (int styleIdx = 0; styleIdx < iLen && recordReader
                        .getRemaining() >= 3L; styleIdx++) {
                    // two leading bytes are not used
                    recordReader.readByte();
                    recordReader.readByte();
                    // Mask bits: 0x1 font id and flag shorts, 0x4 a length into the int value,
                    // 0x40 a shape reference (plus 48 bytes at 1300 and above), 0x80 a font
                    // reference; 0x2, 0x8, 0x10 and 0x20 are 4-byte fields that are skipped.
                    int fieldMask = recordReader.readByte();
                    int fieldMaskEx = 0;
                    // The extended mask byte exists only at 800 and above; below that it stays 0,
                    // so its two optional fields are never read.
                    if (context.getVersion() >= 800)
                        fieldMaskEx = recordReader.readByte();
                    CharacterStyle ss = sItemStyle.copy();
                    if ((fieldMask & 0xFF & 0x1) != 0) {
                        short fontId = recordReader.readShort();
                        LayerRecordMap fontEntries =
                                context.getRootNode().getFontEntries();
                        // An unknown font id keeps the copied font and shape, but the flags short
                        // is still read so the stream stays aligned.
                        if (fontEntries.contains(fontId)) {
                            FontEntry fontEntry =
                                    (FontEntry) fontEntries.get(fontId);
                            ss.setFont(fontEntry.getFont());
                            ss.setShape(fontEntry.getShape());
                        }

                        short styleFlags = recordReader.readShort();

                        // A zero flags value keeps the flags inherited from the base style.
                        if (styleFlags != 0) ss.setFlags(styleFlags);
                    }
                    if ((fieldMask & 0xFF & 0x2) != 0) {
                        stream.seek(4L, 1);
                    }
                    if ((fieldMask & 0xFF & 0x4) != 0) {
                        ss.setIntValue(recordReader
                                .readLength(context.getColorDepth()));
                    }
                    if ((fieldMask & 0xFF & 0x8) != 0) {
                        stream.seek(4L, 1);
                    }
                    if ((fieldMask & 0xFF & 0x10) != 0) {
                        stream.seek(4L, 1);
                    }
                    if ((fieldMask & 0xFF & 0x20) != 0) {
                        stream.seek(4L, 1);
                    }
                    if ((fieldMask & 0xFF & 0x40) != 0) {
                        int shapeRef = recordReader.readInt();
                        // An unknown shape reference leaves the shape unchanged, and the 48-byte
                        // tail is skipped either way at 1300 and above.
                        if (context.getRootNode().getShapeStyles()
                                .contains(shapeRef)) {
                            ss.setShape((ShapeStyle) context.getRootNode()
                                    .getShapeStyles().get(shapeRef));
                        }
                        if (context.getVersion() >= 1300) {
                            stream.seek(48L, 1);
                        }
                    }
                    if ((fieldMask & 0xFF & 0x80) != 0) {
                        int fontRef = recordReader.readInt();
                        if (context.getRootNode().getTextFontStyles()
                                .contains(fontRef)) {
                            ss.setFont((TextFontProperties) context
                                    .getRootNode().getTextFontStyles()
                                    .get(fontRef));
                        }
                    }
                    if ((fieldMaskEx & 0xFF & 0x8) != 0) {
                        if (context.getVersion() >= 1300) {
                            // At 1300 and above the field is a count of two-byte units, so a count
                            // of 5 skips 10 bytes; below 1300 it is a fixed 4-byte field.
                            stream.seek(
                                    (long) recordReader.readInt() * 2L,
                                    1);

                        } else {
                            stream.seek(4L, 1);
                        }
                    }
                    if ((fieldMaskEx & 0xFF & 0x20) != 0) {
                        // The optional 52-byte block follows only when its leading byte is
                        // non-zero.
                        if ((recordReader.readByte() & 0xFF) != 0) {
                            stream.seek(52L, 1);
                        }
                    }
                    // When the loop stops for lack of data, the later slots of textStyles remain
                    // null.
                    textStyles[styleIdx] = ss;
                }
                // iTextLength takes the raw count before clamping, so below 1200 the text byte
                // length is the attribute count as read from the file.
                int iApTextLen = recordReader.readInt();
                int iTextLength = iApTextLen;
                // Attribute entries are 8 bytes at 1200 and above and 4 bytes below; the count is
                // clamped to lLenMax divided by that size, so lLenMax 40 at version 1200 allows at
                // most 5 entries.
                int iBytesPerAPEntry =
                        context.getVersion() >= 1200 ? 8 : 4;
                long lLenMax =
                        recordReader.remainingFrom(size, remaining);
                if (iApTextLen < 0 || iApTextLen > lLenMax / iBytesPerAPEntry) {
                    iApTextLen = (int) (lLenMax / iBytesPerAPEntry);
                }
                byte[] pAttrs = new byte[iApTextLen];
                for (int attrIdx = 0; attrIdx < iApTextLen; attrIdx++) {
                    long apInfo = ((context.getVersion() >= 1200) ?
                            recordReader.readUnsignedLong() & 0xffffffffL :
                            recordReader.readInt());
                    // The byte combines bits 16 and up with bit 0 and is then cut to a byte;
                    // 0x00010000 gives 1, 0x00000001 gives 1, and 0x00020000 gives 2. Only bit 0
                    // selects two-byte decoding in decodeText.
                    pAttrs[attrIdx] = (byte) (apInfo >> 16 | apInfo & 0x1);
                }

                if (context.getVersion() >= 1200) {
                    // From 1200 on the text byte length is a separate field after the attributes.
                    iTextLength = recordReader.readInt();
                }
                long lLenMax2 = recordReader
                        .remainingFrom(size, remaining);
                // An out-of-range length throws only when load options exist and their recovery
                // mode is 0; otherwise it is clamped to the bytes allowed by remainingFrom.
                if (iTextLength > lLenMax2
                        || iTextLength < 0) {
                    LoadOptions ctx2 = context.getContext();
                    if (ctx2 != null && ctx2
                            .getDataRecoveryMode() == 0) {
                        throw new PositionException(
                                "Read bytes not equal actual bytes");
                    }
                    iTextLength = (int) lLenMax2;
                }

                // The clamped value can itself be negative, so it is raised to 0 before the array
                // is sized.
                if (iTextLength < 0) iTextLength = 0;

                byte[] pText = new byte[iTextLength];

                recordReader.readInto(pText, 0, iTextLength);

                String sDecodedText = decodeText(pText, pAttrs);

                // One byte after each block's text is skipped.
                stream.seek(1L, 1);

                ItemList runs = textRunCollection.getRuns();
                // With at most one run, the whole block goes to run 0, which is created at the
                // origin with defaultStyleRef if missing; each later block replaces that run's
                // content.
                if (runs.size() <= 1) {
                    TextContent txtContent = new TextContent();
                    txtContent.setStyleIndex(styleRef);
                    txtContent.setStyles(textStyles);
                    txtContent.setText(sDecodedText);
                    if (runs.size() == 0) {
                        textRunCollection.add(new TextRun(defaultStyleRef, new DoublePoint(), extChar));
                    }
                    ((TextRun) runs.get_Item(0)).setContent(txtContent);
                } else {
                    // Single-element arrays act as in/out parameters so layoutText can move the
                    // pen and the run index; both are copied back for the next block, and the
                    // record ends once layoutText reports no further run.
                    DoublePoint[] locations = {curLoc};
                    int[] iCurRunsIndex = {runIndex};
                    boolean noMoreRuns = !layoutText(sDecodedText, textRunCollection,
                            textStyles, styleRef, locations, iCurRunsIndex);
                    locations[0].cloneTo(curLoc);
                    runIndex = iCurRunsIndex[0];
                    if (noMoreRuns) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns true once all text is placed. Returns false when text remains, or the position
     * passed the run's Y, with no further run. With no entry in textStyles a default style is
     * measured. Requires a valid run index in iCurRunIndex.
     */
    private static boolean layoutText(String text,
                                      TextRunCollection txtCollection,
                                      CharacterStyle[] textStyles,
                                      int styleIndex, DoublePoint[] pt,
                                      int[] iCurRunIndex) {
        // Returns false if the text runs are exhausted before the layout ends
        String restText = text;
        // Only the first style is used to measure every piece of the text; an empty style array
        // measures with a fresh default style.
        CharacterStyle curStyle = textStyles.length > 0 ? textStyles[0] : new CharacterStyle();
        // Each call starts at X 0, while Y continues from the position passed in.
        pt[0].setX(0.0);
        TextRun currentTextRun = (TextRun) txtCollection.getRuns().get_Item(iCurRunIndex[0]);
        boolean endLayout = false;
        while (!endLayout) {
            int usedChars = RenderGeometry.measureTextFitCount(restText, curStyle, currentTextRun.getLocation(), pt);

            TextContent content = new TextContent();
            content.setStyleIndex(styleIndex);
            content.setStyles(textStyles);
            // The count is capped at the text length so the substring stays in range.
            content.setText(restText.substring(0, Math.min(usedChars, restText.length())));
            currentTextRun.setContent(content);
            if (!restText.isEmpty()) {
                // The remainder is cut from text, which is reassigned on each move to a new run,
                // so offsets stay relative to the current piece; "abcdef" with 4 characters fitted
                // leaves "ef".
                restText = StringUtils.substringFrom(text, usedChars);
            }

            // The run advances when text remains or the pen's Y has reached the run's Y; an empty
            // remainder still advances the index in the second case, so the next block starts on
            // the following run.
            if (restText.length() > 0 || pt[0].getY() >= currentTextRun.getLocation().getY()) {
                if (iCurRunIndex[0] + 1 >= txtCollection.getRuns().size()) {
                    return false;
                }
                iCurRunIndex[0]++;
                text = restText;
                pt[0] = new DoublePoint();
                currentTextRun = (TextRun) txtCollection.getRuns().get_Item(iCurRunIndex[0]);
            }
            endLayout = restText.length() == 0;
        }
        return true;
    }

    /**
     * Reads the layout for version 1600 and above. A style array is mostly skipped, keeping only
     * its last reference. Then textRunCount runs are read, each with a property string, extension
     * styles, attribute entries and text bytes. The first run fills the given collection and each
     * later run gets a new one, and each run's collection joins the root node's text blocks at the
     * end of its pass.
     */
    private static void readStyledTextBlock(MetafileReader recordReader, ParseContext context, TextRunCollection textRunCollection, long start) {
        TextRunCollection curTextRunCollection = textRunCollection;
        int txtRecordLength = recordReader.readInt();
        Stream2 stream = recordReader.getStream();
        stream.seek(37L, 1);
        // Each style array entry is a reference, 48 skipped bytes and an int: 1 skips twelve
        // 4-byte fields, any other value skips 8 bytes. When txtRecordLength is 0, 16 more bytes
        // and a length-prefixed field follow; a length of 10 skips 10 bytes above 1600 and 20 at
        // exactly 1600.
        int cStyleArrayLength = recordReader.readInt();
        int styleRef = 0;
        for (int i2 = 0; i2 < cStyleArrayLength; i2++) {
            styleRef = recordReader.readInt();
            recordReader.getStream().seek(48L, 1);
            int num = recordReader.readInt();
            if (num == 1) {
                for (int i4 = 0; i4 < 12; i4++) {
                    stream.seek(4L, 1);
                }
            } else {
                stream.seek(8L, 1);
            }
            if (txtRecordLength == 0) {
                stream.seek(16L, 1);
                num = recordReader.readInt();
                if (context.getVersion() > 1600) {
                    stream.seek(num, 1);
                } else {
                    stream.seek(num * 2L, 1);
                }
            }
        }
        int textRunCount = recordReader.readInt();
        // Each pass creates its own TextRun with the last style ref of the style array, sets its
        // content and adds it to that pass's collection.
        int runStyleRef = styleRef;
        for (int i6 = 0; i6 < textRunCount; i6++) {
            if (i6 > 0) {
                curTextRunCollection = new TextRunCollection();
            }
            styleRef = recordReader.readInt();
            stream.seek(1L, 1);
            // A non-zero record length adds one more header byte to each run.
            if (txtRecordLength != 0) {
                stream.seek(1L, 1);
            }
            // Below 1700 the size counts two-byte units and is doubled, so 12 means 24 bytes; at
            // 1700 and above a value of 4 is followed by 60 skipped bytes and the actual size.
            int dwCharDataSize = recordReader.readInt();
            if (context.getVersion() < 1700) {
                dwCharDataSize *= 2;
            } else if (dwCharDataSize == 4) {
                stream.seek(60L, 1);
                dwCharDataSize = recordReader.readInt();
            }
            CharacterStyle sItemStyle = getCharacterStyle(styleRef, context);
            // readCharacterRun updates sItemStyle in place, and each extension style below is
            // copied from it afterwards, so they inherit the run's properties.
            readCharacterRun(recordReader, context, dwCharDataSize, sItemStyle);
            long dwTextExtCount = recordReader.readInt() & 0xffffffffL;
            // The method returns when the bytes consumed since start are fewer than 8 per
            // announced extension; for example, 100 bytes consumed and a count of 20 stop it.
            // Collections from earlier passes stay registered.
            if (stream.getPosition() - start < dwTextExtCount * 8L) {
                return;
            }
            ItemList<CharacterStyle> styles = new ItemList<>();
            // The loop stops once fewer than 17 bytes remain. Bit 4 of wFontSize adds an
            // int-prefixed skip of two-byte units, and cbExtData 16383 with wFontSize 17 at 2200
            // and above adds an int-prefixed byte skip. A property string is read into this
            // entry's style only when cbExtData is non-zero or bit 4 is set.
            for (int i = 0; i < dwTextExtCount && recordReader.getRemaining() >= 17; ++i) {
                styles.addItem(sItemStyle.copy());
                stream.seek(2L, 1);
                short cbExtData = recordReader.readShort();
                short wFontSize = recordReader.readShort();
                if ((wFontSize & 4) != 0) {
                    stream.seek(recordReader.readInt() * 2, 1);
                } else if (cbExtData == 16383 && wFontSize == 17 && context.getVersion() >= 2200) {
                    stream.seek(recordReader.readInt(), 1);
                }
                if (cbExtData != 0 || (wFontSize & 4) != 0) {
                    dwCharDataSize = recordReader.readInt();
                    if (context.getVersion() < 1700) {
                        dwCharDataSize *= 2;
                    }
                    readCharacterRun(recordReader, context, dwCharDataSize, (CharacterStyle) styles.get_Item(i));
                }
            }
            // Each attribute entry is 8 bytes, so the count is clamped to remaining divided by 8,
            // and a negative count becomes 0.
            int dwTextCount = recordReader.readInt();
            if (dwTextCount > recordReader.getRemaining() / 8) {
                dwTextCount = (int) (recordReader.getRemaining() / 8);
            }
            if (dwTextCount < 0) {
                dwTextCount = 0;
            }

            byte[] prgAttrs = new byte[dwTextCount];
            for (int i = 0; i < dwTextCount; i++) {
                long sDataExt = recordReader.readUnsignedLong() & 0xffffffffL;
                // The attribute byte is formed as in process: bits 16 and up combined with bit 0.
                prgAttrs[i] = (byte) ((int) ((sDataExt >> 16) | (sDataExt & 1)));
            }
            dwCharDataSize = recordReader.readInt();
            // Unlike process, an out-of-range text length or a short read always throws here, with
            // no recovery mode.
            if (dwCharDataSize < 0 || dwCharDataSize > recordReader.getRemaining()) {
                throw new PositionException("Read bytes not equal actual bytes");
            }
            byte[] prgText = new byte[dwCharDataSize];
            if (((long) recordReader.readInto(prgText, 0, dwCharDataSize)) != ((long) dwCharDataSize)) {
                throw new PositionException("Read bytes not equal actual bytes");
            }
            stream.seek(1L, 1);
            String decodedText = decodeText(prgText, prgAttrs);
            TextContent textContent = new TextContent();
            textContent.setStyleIndex(styleRef);
            textContent.setText(decodedText);
            textContent.setStyles((CharacterStyle[]) styles.toArray(new CharacterStyle[0]));
            // The run keeps the last style array reference, while its content gets the reference
            // read for this run.
            TextRun tr = new TextRun(runStyleRef, new DoublePoint(0.0d, 0.0d), 0);
            tr.setContent(textContent);
            curTextRunCollection.add(tr);
            context.getRootNode().getTextBlocks().add(curTextRunCollection);
        }
    }

    /**
     * Reads up to dwCharDataSize bytes of a property string, decoded as wide text below 1700 and
     * as unicode at 1700 and above, parses it with StyleProperties and writes the recognised
     * character keys into the given style in place. Missing values are parsed with a default of 0.
     */
    private static void readCharacterRun(MetafileReader recordReader, ParseContext context, int dwCharDataSize, CharacterStyle sItemStyle) {
        CharacterStyle ss = sItemStyle;
        // A size larger than the remaining data is cut to what remains.
        if (dwCharDataSize > recordReader.getRemaining()) {
            dwCharDataSize = (int) recordReader.getRemaining();
            // two-byte characters must not be split
            if (context.getVersion() < 1700 && (dwCharDataSize & 1) != 0) {
                // For example, 9 remaining bytes give 8, which is four two-byte characters.
                dwCharDataSize--;
            }
        }
        if (dwCharDataSize < 0) {
            dwCharDataSize = 0;
        }
        byte[] charData = new byte[dwCharDataSize];
        // When no bytes are read the style is returned unchanged, without even a default font or
        // shape.
        if (recordReader.readInto(charData, 0, dwCharDataSize) == 0) {
            return;
        }
        String encodeText;
        if (context.getVersion() < 1700) {
            encodeText = TextEncodingFactory.wide().decode(charData);
        } else {
            encodeText = TextEncodingFactory.unicode().decode(charData);
        }

        StyleProperties styleProps = new StyleProperties(encodeText);
        // A font and a shape are created when absent, even if no character key follows, so the
        // outline and fill updates below have objects to write to.
        if (ss.getFont() == null) {
            ss.setFont(new TextFontProperties());
        }
        if (ss.getShape() == null) {
            ss.setShape(new ShapeStyle());
        }
        if (!styleProps.has("character")) {
            return;
        }
        if (styleProps.has("character.latin")) {
            ss.setFontName(styleProps.get("character.latin.font"));
            ss.setFlags((short) ShapeConverter.parseIntOrDefault(styleProps.get("character.latin.charset"), 0));
            // The size is divided by 254000 before pointsToPixels; a value of 254000 passes 1.0.
            ss.setFontSize(ShapeConverter.pointsToPixels((double) ShapeConverter.parseIntOrDefault(styleProps.get("character.latin.size"), 0) / 254000));
            ss.setIntValue(ShapeConverter.parseIntOrDefault(styleProps.get("character.latin.weight"), 0));
        }
        if (styleProps.has("character.outline")) {
            TextFontProperties fontInfo = ss.getFont();
            // The outline resets the font flags to 0, sets the width to the value divided by
            // 254000, and resolves the parsed color against the context resources through the
            // font's paint.
            fontInfo.setFlags((short) 0);
            fontInfo.setWidth((double) ShapeConverter.parseIntOrDefault(styleProps.get("character.outline.width"), 0) / 254000);
            fontInfo.setColor(ColorConverter2.parseColor(styleProps.get("character.outline.color")));
            fontInfo.getPaint().setColor(ColorConverter2.resolveColor(fontInfo.getPaint(), context.getResources()));
        }
        if (styleProps.has("character.fill")) {
            ShapeStyle shape = ss.getShape();
            shape.setFlags((short) ShapeConverter.parseIntOrDefault(styleProps.get("character.fill.type"), 0));
            // Fill colors are parsed only for a non-zero fill type, and the secondary color is
            // resolved only when parsing gave a non-null value.
            if (shape.getFlags() != 0) {
                shape.setFill(ColorConverter2.parseColor(styleProps.get("character.fill.primaryColor")));
                shape.getFill().setColor(ColorConverter2.resolveColor(shape.getFill(), context.getResources()));
                shape.setStroke(ColorConverter2.parseColor(styleProps.get("character.fill.secondaryColor")));
                if (shape.getStroke() != null) {
                    shape.getStroke().setColor(ColorConverter2.resolveColor(shape.getStroke(), context.getResources()));
                }
            }
        }
        if (styleProps.has("character.paragraph")) {
            ss.setJustify(ShapeConverter.parseIntOrDefault(styleProps.get("character.paragraph.justify"), 0));
        }
    }

    /**
     * Reads the layout for versions 500 to 599: a run reference and style reference as shorts, a
     * short-counted array of style entries, then short-counted 8-byte character entries. The bytes
     * are decoded with the unicode encoding directly, without attribute bytes. One run at the
     * origin is added and the collection is registered in the root node's text blocks.
     */
    private static void readLegacyText(MetafileReader recordReader, ParseContext context, TextRunCollection textRunCollection) {
        Stream2 stream = recordReader.getStream();
        stream.seek(4L, 1);
        short runRef = recordReader.readShort();
        stream.seek(4L, 1);
        short styleRef = recordReader.readShort();
        short styleCount = recordReader.readShort();
        // The style count is clamped to remaining divided by 34, and the loop also needs 34 bytes
        // per entry; a negative count becomes 0.
        if (styleCount > recordReader.getRemaining() / 34L) {
            styleCount = (short) (recordReader.getRemaining() / 34L);
        }
        if (styleCount < 0) {
            styleCount = 0;
        }
        CharacterStyle[] textStyles = new CharacterStyle[styleCount];
        for (int iterator = 0; iterator < styleCount && recordReader.getRemaining() >= 34L; iterator++) {
            // Every entry starts from a new copy of the same referenced style, so entries differ
            // only by their own masked fields.
            CharacterStyle style = getCharacterStyle(styleRef, context);
            byte fieldMask = recordReader.readByte();
            stream.seek(1L, 1);
            // Absent fields are skipped with the same width so the entry's layout stays fixed: 2
            // bytes for the font pair, 2 for the length, 4 for each reference.
            if ((fieldMask & 0xFF & 0x1) != 0) {
                short fontId = (short) (recordReader.readByte() & 0xFF);
                LayerRecordMap fontEntries = context.getRootNode().getFontEntries();
                if (fontEntries.contains(fontId)) {
                    FontEntry fontEntry = (FontEntry) fontEntries.get(fontId);
                    style.setFont(fontEntry.getFont());
                    style.setShape(fontEntry.getShape());
                }
                short styleFlags = (short) (recordReader.readByte() & 0xFF);
                if (styleFlags != 0) {
                    style.setFlags(styleFlags);
                }
            } else {
                stream.seek(2L, 1);
            }
            stream.seek(6L, 1);
            if ((fieldMask & 0xFF & 0x4) != 0) {
                style.setIntValue(recordReader
                        .readLength(context.getColorDepth()));
            } else {
                stream.seek(2L, 1);
            }
            stream.seek(2L, 1);
            if ((fieldMask & 0xFF & 0x10) != 0) {
                int imageRef = recordReader.readInt();
                if (context.getRootNode().getShapeStyles().contains(imageRef)) {
                    style.setShape((ShapeStyle) context.getRootNode()
                            .getShapeStyles().get(imageRef));
                }
            } else {
                stream.seek(4L, 1);
            }
            if ((fieldMask & 0xFF & 0x20) != 0) {
                int imageRef = recordReader.readInt();
                if (context.getRootNode().getTextFontStyles()
                        .contains(imageRef)) {
                    style.setFont((TextFontProperties) context.getRootNode()
                            .getTextFontStyles().get(imageRef));
                }
            } else {
                stream.seek(4L, 1);
            }
            stream.seek(14L, 1);
            textStyles[iterator] = style;
        }
        int charCount = recordReader.readShort();
        // Character entries are 8 bytes, so the count is clamped to remaining divided by 8.
        if (charCount > recordReader.getRemaining() / 8) {
            charCount = (int) (recordReader.getRemaining() / 8);
        }
        byte[] pText = new byte[charCount];
        for (int charIdx = 0; charIdx < charCount; charIdx++) {
            // each character entry is 8 bytes, only the character byte is used
            stream.seek(4L, 1);
            pText[charIdx] = recordReader.readByte();
            stream.seek(1L, 1);
            recordReader.readShort();
        }
        TextContent textContent;
        String encodeText = TextEncodingFactory.unicode().decode(pText);
        TextRun currentTextRun = new TextRun(runRef, new DoublePoint(0.0d, 0.0d), 0);
        textContent = new TextContent();
        textContent.setStyleIndex(styleRef);
        textContent.setText(encodeText);
        textContent.setStyles(textStyles);
        currentTextRun.setContent(textContent);
        textRunCollection.add(currentTextRun);
        context.getRootNode().getTextBlocks().add(textRunCollection);
    }

    /**
     * Reads the layout for versions 600 to 699: an int record length, a run reference, a style
     * reference and an int-counted array of style entries, then int-counted 12-byte character
     * entries. Each character entry gives a text byte and an attribute byte, and both go through
     * decodeText. One run at the origin is added and the collection is registered in the root
     * node's text blocks.
     */
    private static void readCompactText(MetafileReader recordReader, ParseContext context, TextRunCollection textRunCollection) {
        int txtRecordLength = recordReader.readInt();
        Stream2 stream = recordReader.getStream();
        stream.seek(32L, 1);
        int runRef = recordReader.readInt();
        stream.seek(48L, 1);
        stream.seek(4L, 1);
        // A record length of 0 adds 8 more header bytes before the style reference.
        if (txtRecordLength == 0) {
            stream.seek(8L, 1);
        }
        int styleRef = recordReader.readInt();
        int styleCount = recordReader.readInt();
        // The style count is clamped to remaining divided by 58, and the loop also needs 58 bytes
        // per entry; a negative count becomes 0.
        if (styleCount > recordReader.getRemaining() / 58L) {
            styleCount = (int) (recordReader.getRemaining() / 58L);
        }
        if (styleCount < 0) {
            styleCount = 0;
        }
        CharacterStyle[] textStyles = new CharacterStyle[styleCount];
        for (int iterator = 0; iterator < styleCount && recordReader.getRemaining() >= 58L; iterator++) {
            CharacterStyle style = getCharacterStyle(styleRef, context);
            byte fieldMask = recordReader.readByte();
            stream.seek(3L, 1);
            // An absent font field is skipped as 4 bytes, matching the short, flags byte and
            // padding byte read when it is present.
            if ((fieldMask & 0xFF & 0x1) != 0) {
                short fontId = recordReader.readShort();
                LayerRecordMap fontEntries = context.getRootNode().getFontEntries();
                if (fontEntries.contains(fontId)) {
                    FontEntry fontEntry = (FontEntry) fontEntries.get(fontId);
                    style.setFont(fontEntry.getFont());
                    style.setShape(fontEntry.getShape());
                }
                short styleFlags = (short) (recordReader.readByte() & 0xFF);
                if (styleFlags != 0) {
                    style.setFlags(styleFlags);
                }
                stream.seek(1L, 1);
            } else {
                stream.seek(4L, 1);
            }
            stream.seek(4L, 1);
            if ((fieldMask & 0xFF & 0x4) != 0) {
                style.setIntValue(recordReader
                        .readLength(context.getColorDepth()));
            } else {
                stream.seek(4L, 1);
            }
            stream.seek(44L, 1);
            // Unlike the legacy layout, absent reference fields take no bytes here.
            if ((fieldMask & 0xFF & 0x10) != 0) {
                int imageRef = recordReader.readInt();
                if (context.getRootNode().getShapeStyles().contains(imageRef)) {
                    style.setShape((ShapeStyle) context.getRootNode()
                            .getShapeStyles().get(imageRef));
                }
            }
            if ((fieldMask & 0xFF & 0x20) != 0) {
                int imageRef = recordReader.readInt();
                if (context.getRootNode().getTextFontStyles()
                        .contains(imageRef)) {
                    style.setFont((TextFontProperties) context.getRootNode()
                            .getTextFontStyles().get(imageRef));
                }
            }
            textStyles[iterator] = style;
        }
        int charCount = recordReader.readInt();
        // Character entries are 12 bytes, so the count is clamped to remaining divided by 12.
        if (charCount > recordReader.getRemaining() / 12) {
            charCount = (int) (recordReader.getRemaining() / 12);
        }
        byte[] pText = new byte[charCount];
        byte[] pAttrs = new byte[charCount];
        for (int charIdx = 0; charIdx < charCount; charIdx++) {
            // each character entry is 12 bytes: character byte and attribute byte are used
            stream.seek(4L, 1);
            pText[charIdx] = recordReader.readByte();
            stream.seek(5L, 1);
            // Shifting left by one always clears bit 0, so decodeText decodes this text one byte
            // per character; for example, 0x01 becomes 0x02. Changes in the value still split the
            // text into separately decoded groups.
            pAttrs[charIdx] = (byte) ((recordReader.readByte() & 0xFF) << 1);
            stream.seek(1L, 1);
        }
        TextContent textContent;
        String encodeText = decodeText(pText, pAttrs);
        TextRun currentTextRun = new TextRun(runRef, new DoublePoint(0.0d, 0.0d), 0);
        textContent = new TextContent();
        textContent.setStyleIndex(styleRef);
        textContent.setText(encodeText);
        textContent.setStyles(textStyles);
        currentTextRun.setContent(textContent);
        textRunCollection.add(currentTextRun);
        context.getRootNode().getTextBlocks().add(textRunCollection);
    }

    /**
     * Walks the attribute bytes in step with the text bytes and groups consecutive characters that
     * share an attribute byte. A group with bit 0 set takes two text bytes per character and is
     * decoded wide; otherwise it takes one byte per character and is decoded narrow. Groups are
     * joined at each change and at the end, and every CR becomes CR LF.
     */
    private static String decodeText(byte[] text, byte[] attributes) {
        byte curAttribute = 0;
        ByteSink bytes = new ByteSink();
        String res = StringUtils.EMPTY;
        int l = 0;
        // Stops when either array runs out, so text bytes beyond those the attributes cover are
        // dropped; bytes t0 to t3 with attributes 0 and 1 give t0 decoded narrow and t1 with t2
        // decoded wide, and t3 is not read.
        for (int i = 0; i < attributes.length && l < text.length; i++) {
            // curAttribute starts at 0, so a leading attribute of 0 starts the first group without
            // a flush.
            if ((attributes[i] & 0xFF) != (curAttribute & 0xFF)) {
                String cur = StringUtils.EMPTY;
                if (bytes.size() > 0) {
                    if ((curAttribute & 0xFF & 0x1) != 0) {
                        cur = StringUtils.concat(cur, TextEncodingFactory.wide()
                                .decode(bytes.toBytes()));
                    } else {
                        cur = StringUtils.concat(cur, TextEncodingFactory.narrow()
                                .decode(bytes.toBytes()));
                    }
                }
                res = StringUtils.concat(res, cur);
                bytes.reset();
                curAttribute = attributes[i];
            }
            bytes.write(text[l++]);
            if ((curAttribute & 0xFF & 0x1) != 0) {
                // Two bytes correspond to one symbol for UNICODE.
                if (l < text.length) {
                    bytes.write(text[l++]);
                }
            }
        }
        String cur = StringUtils.EMPTY;
        if (bytes.size() > 0) {
            if ((curAttribute & 0xFF & 0x1) != 0) {
                cur = StringUtils.concat(cur, TextEncodingFactory.wide()
                        .decode(bytes.toBytes()));
            } else {
                cur = StringUtils.concat(cur, TextEncodingFactory.narrow()
                        .decode(bytes.toBytes()));
            }
        }
        res = StringUtils.concat(res, cur);
        res = StringUtils.replace(res, "\r", "\r\n");
        return res;
    }

    /**
     * Returns a copy of the root node's style at index, so callers can change it freely; an
     * unknown index yields a new default style.
     */
    private static CharacterStyle getCharacterStyle(int index, ParseContext context) {
        LayerRecordMap styles = context.getRootNode().getCharacterStyles();
        if (styles.contains(index)) {
            return ((CharacterStyle) styles.get(index)).copy();
        }
        return new CharacterStyle();
    }
}
