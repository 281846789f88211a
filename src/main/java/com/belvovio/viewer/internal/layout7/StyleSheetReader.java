/*
 * Reads a binary stylesheet block into a StyleCollection2. readStyleSheet seeks to the block
 * located by the header record and reads the fixed header fields, default fonts, latent-style
 * entries and default property tables. It then jumps to the end of the header and reads the style
 * definitions one after another. Each definition passes through readStyleHeader, name reading and
 * readStyleBody, with alignStream keeping the reads on even offsets from the definition's start.
 * The stream field is assigned by readStyleSheet and must be set before any private reader runs.
 * Warnings are dropped unless the context has a row context.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;

import java.io.EOFException;

final class StyleSheetReader {
    private StyleCollection2 styles;
    private TableFormatReader paragraphReader;
    private DocSprmReader characterReader;
    private TableStyleReader tableReader;
    private BinaryReader stream;
    /**
     * These maps are shared by every property-table read across all styles.
     */
    private CharacterMap characterMap = new CharacterMap();
    private ParseToken tableMap = new ParseToken();
    private CellContext context;
    private SprmListApplier listReader;
    private static boolean verbose = false;

    StyleSheetReader(CellContext g, StyleCollection2 s) throws Exception {
        context = g;
        styles = s;
        characterReader = new DocSprmReader(g);
        tableReader = new TableStyleReader(g);
        paragraphReader = new TableFormatReader(g);
        listReader = new SprmListApplier(s.getOwner());
    }

    final void readStyleSheet(BinaryReader r, RecordHeader5 fibInfo) throws Exception {
        // An empty stylesheet returns without adding anything, not even the default styles that
        // the bad-count path adds.
        if (fibInfo.fibRgFcLcb.stshInfo.length == 0) {
            logWarning("Document contains empty stylesheet.");
            return;
        }
        stream = r;
        stream.getStream().seek(fibInfo.fibRgFcLcb.stshInfo.offset);
        int cbStshi = stream.readUInt16() & 0xffff;
        // cbStshi counts the bytes after its own length word, so end is measured from the position
        // just after reading it.
        long start = stream.getStream().getPosition();
        int cbStd = stream.readUInt16() & 0xffff;
        int cstd = stream.readUInt16() & 0xffff;
        stream.readUInt16();
        int cbLstStd = stream.readUInt16() & 0xffff;
        int cstdCount = stream.readUInt16() & 0xffff;
        // Any fixed count other than 15 abandons the stylesheet. Defaults are added instead, and
        // the style with identifier 0 has its character properties cleared.
        if (cstdCount != 15) {
            logWarning("Invalid fixed styles count, ignore whole stylesheet.");
            styles.addDefaultStyles();
            Style defStyle = styles.findStyleByIdentifierOrBuiltIn(0, false);
            defStyle.getCharacterProps().clear();
            return;
        }
        stream.readUInt16();
        AttributeMap parProps = styles.getParagraphDefaults();
        parProps.setFontAscii(context.table.resolveFontIndex(stream.readInt16()));
        parProps.setFontEastAsia(context.table.resolveFontIndex(stream.readInt16()));
        parProps.setFontHAnsi(context.table.resolveFontIndex(stream.readInt16()));
        // The complex-script font gets a default first and is replaced only when the header is
        // long enough to hold a fourth font index.
        parProps.setFontCs(AttributeMap.defaultFont());
        long end = start + cbStshi;
        if (stream.getStream().getPosition() < end) {
            parProps.setFontCs(context.table.resolveFontIndex(stream.readInt16()));
        }
        if (stream.getStream().getPosition() < end) {
            // A value of at most 156 marks the latent styles as existing, and the same test later
            // decides whether resolveBaseStyles runs. Entries are read whatever the value.
            if (cbLstStd <= 156) {
                styles.getLatentStyles().markExisting();
            }
            readLatentStyles(cbLstStd);
        } else {
            styles.getLatentStyles().markMissing();
        }
        if (stream.getStream().getPosition() < end) {
            readStyleTables();
        }
        // Seeking to end skips any header fields that were not read.
        stream.getStream().seek(end);
        // The first count read bounds how many definitions are read. The second count is passed on
        // and used by readStyle as the length of each fixed style header.
        readStyles(fibInfo, cbStd, cstd);
        if (cbLstStd <= 156) {
            resolveBaseStyles();
        }
    }

    private void resolveBaseStyles() {
        LatentStyles ls = styles.getLatentStyles();
        for (Style s : styles) {
            Style style = s;
            // Style id 65 is never updated from latent entries.
            if (style.getStyleId() == 65) {
                continue;
            }
            LatentStyle ldd = ls.getEntry(style.getStyleId());
            if (ldd == null) {
                continue;
            }
            style.setPersonal(ldd.isPersonal());
            style.setSemiHidden(ldd.isSemiHidden());
            style.setPriority(ldd.getPriority());
            // For a locked latent entry, the style's locked and personal-compose flags are
            // cleared, and the entry's own lock and personal flags are reset.
            if (ldd.isLocked()) {
                style.setLocked(false);
                style.setPersonalCompose(false);
                ldd.resetLocked(false);
                ldd.resetPersonal(false);
            }
        }
    }

    private void readLatentStyles(int count) throws Exception {
        stream.readUInt16();
        LatentStyles ls = styles.getLatentStyles();
        for (int index = 0; index < count; index++) {
            // Each entry is a 32-bit flags word. For 0x0635, bits 0, 3, 1 and 2 give true, false,
            // false and true, and bits 4-15 give 99. The loop counter becomes the entry's index,
            // and entries that contains reports are skipped.
            int flags = stream.readInt32();
            LatentStyle ldd = new LatentStyle(index, (flags & 1) != 0, (flags & 0x08) != 0, (flags & 0x02) != 0, (flags >> 4) & 0xfff,
                    (flags & 4) != 0);
            if (!ls.contains(ldd)) {
                ls.add(ldd);
            }
        }
    }

    private void readStyleTables() throws Exception {
        try {
            // Two length-prefixed blocks follow. Keys 190 and 350 are removed from the paragraph
            // defaults after the first block.
            int cbSttbf = stream.readInt32();
            byte[] sttbf = stream.readBytes(cbSttbf);
            tableReader.readStyle(sttbf, styles.getParagraphDefaults(), tableMap);
            styles.getParagraphDefaults().remove(190);
            styles.getParagraphDefaults().remove(350);
            int cbLstf = stream.readInt32();
            byte[] lstf = stream.readBytes(cbLstf);
            PageBreakBox props = new PageBreakBox();
            characterReader.readChpxBytes(lstf, props, characterMap);
        } catch (EOFException e) {
            // Running past the end of the stream clears the paragraph defaults and lets the rest
            // of the stylesheet be read.
            styles.getParagraphDefaults().clear();
        }
    }

    private void readStyles(RecordHeader5 fibInfo, int cbStd, int cbLstStd) throws Exception {
        // Name reading is told to ignore issues when the version is not DOC-compatible.
        boolean ignoreIssue = !RecordHeader5.isDocCompatible(fibInfo.version);
        long end = fibInfo.fibRgFcLcb.stshInfo.offset + fibInfo.fibRgFcLcb.stshInfo.length;
        for (int index = 0; index < cbStd; index++) {
            // Reading stops at the end of the stylesheet block even if fewer definitions were read
            // than the count.
            if (stream.getStream().getPosition() >= end) {
                break;
            }
            // The first corrupt definition ends the loop, and styles already added are kept.
            if (!readStyle(index, cbLstStd, ignoreIssue)) {
                logWarning(StringUtil.format("Style definition for Istd 0x{0:x2} is corrupt, rest of stylesheet is ignored.", index));
                return;
            }
        }
    }

    private boolean readStyle(int index, int cbLstStd, boolean ignoreIssue) throws Exception {
        int cbStd = stream.readUInt16() & 0xffff;
        // A zero-length definition is an empty slot. Only slot 0 gets a substitute Normal style.
        if (cbStd == 0) {
            if (index == 0) {
                Style normal = Style.create(1, 0, 0, "Normal");
                styles.addStyle(normal, null);
            }
            return true;
        }
        // cbStart is taken after the length word. All later seeks and alignment for this
        // definition are measured from it.
        int cbStart = (int) stream.getStream().getPosition();
        Style style = readStyleHeader(index);
        if (style == null) {
            return false;
        }
        // In DOC-compatible contexts, style id 0 gets four paragraph flags set to false and key
        // 1510 set to 2.
        if (style.getStyleId() == 0 && RecordHeader5.isDocCompatible(context.columnIndex)) {
            style.getParagraphProps().setProperty(1090, Boolean.FALSE);
            style.getParagraphProps().setProperty(1240, Boolean.FALSE);
            style.getParagraphProps().setProperty(1250, Boolean.FALSE);
            style.getParagraphProps().setProperty(1270, Boolean.FALSE);
            style.getParagraphProps().setProperty(1510, 2);
        }
        boolean extraAvailable = false;
        // The extended fields are read only when the fixed header is longer than 10 bytes.
        if (cbLstStd > 10) {
            int sti = stream.readUInt16() & 0xffff;
            // The low 12 bits hold the linked index, and 0 is replaced by 12287. Bit 12 allows
            // trailing revision data to be read after the body.
            style.setLinkedIndex(sti & 0xfff);
            if (style.getLinkedIndex() == 0) {
                style.setLinkedIndex(12287);
            }
            extraAvailable = (sti & 0x1000) != 0;
            style.setAuxIndex(stream.readInt32());
            style.setPriority((stream.readUInt16() & 0xffff) >> 4 & 0xfff);
        }
        // Seeking to the header end skips any header fields beyond those read above.
        stream.getStream().seek(cbStart + cbLstStd);
        alignStream(stream.getStream(), cbStart);
        String name = NodeHelper.readString(stream, ignoreIssue, true);
        int readBytes = (int) stream.getStream().getPosition() - cbStart;
        // A name that runs past the definition marks it corrupt. The reader is moved to the
        // definition's end and false is returned, which stops readStyles.
        if (readBytes > cbStd) {
            stream.getStream().seek(cbStart + cbStd);
            alignStream(stream.getStream(), cbStart);
            return false;
        }
        // The name is split on commas. For "Heading,H1,Title" the style is named "Heading", and
        // "H1" and "Title" are passed to addStyle as other names.
        String[] names = StringUtil.split(name, ',');
        style.rename(names[0]);
        if (readBytes < cbStd) {
            readStyleBody(style, cbStart, cbStd - readBytes);
            style.getCharacterProps().remove(10010);
            style.getParagraphProps().remove(10010);
            alignStream(stream.getStream(), cbStart);
            // Bytes left after the body are read as revision data only when bit 12 was set.
            // Otherwise they are skipped with a warning.
            int remaining = (cbStart + cbStd) - (int) stream.getStream().getPosition();
            if (remaining > 0) {
                if (extraAvailable) {
                    readRevisionMark(style, cbStart);
                } else {
                    logWarning(StringUtil.format("Invalid extra data in style '{0}', ignored.", style.getName()));
                }
            }
        }
        // Always seeking to the declared end puts the next definition at the right offset, however
        // much the body consumed.
        stream.getStream().seek(cbStart + cbStd);
        alignStream(stream.getStream(), cbStart);
        String[] otherNames = new String[names.length - 1];
        ArrayReverser.copy(names, 1, otherNames, 0, otherNames.length);
        // A Normal style based on anything other than 12287 is forced back to 12287.
        if (style.getStyleId() == 0 && style.getBasedOnIndex() != 12287) {
            logWarning("Normal style is based on other style which is not allowed, corrected.");
            style.setBasedOnIndex(12287);
        }
        styles.addStyle(style, otherNames);
        // List properties are applied only after the style has been added to the collection.
        listReader.applyParagraphProps(style);
        return true;
    }

    // Keeps the previously read properties as a revision with its author and date.
    private void readRevisionMark(Style style, int cbStart) throws Exception {
        short cbUPX = stream.readInt16();
        // A non-positive length leaves the style unchanged. Otherwise a word is skipped, a 32-bit
        // date and a 16-bit author index are read, and the author name is looked up through the
        // context.
        if (cbUPX > 0) {
            stream.readUInt16();
            FixedDecimal date = NodeHelper.toFixedDecimal(stream.readInt32());
            short authorIndex = stream.readInt16();
            String author = context.section.getName(authorIndex);
            // Only type 1 styles carry a paragraph block here, and it comes before the character
            // block, in the same order as readStyleBody reads them.
            if (style.getType() == 1) {
                alignStream(stream.getStream(), cbStart);
                PageBreakBox oldParagraphProps = (PageBreakBox) style.getParagraphProps().deepClone();
                style.getParagraphProps().clear();
                readCharacterFormat(style.getParagraphProps());
                style.getParagraphProps().setRevision(new Revision(oldParagraphProps, author, date));
            }
            alignStream(stream.getStream(), cbStart);
            AttributeMap oldCharacterProps = (AttributeMap) style.getCharacterProps().deepClone();
            style.getCharacterProps().clear();
            readTableStyle(style.getCharacterProps());
            style.getCharacterProps().setRevision(new Revision(oldCharacterProps, author, date));
        }
    }

    private Style readStyleHeader(int index) throws Exception {
        Style style = null;
        // The low 12 bits hold the identifier, and bits 13 and 14 are kept as two flags.
        int sti = stream.readUInt16() & 0xffff;
        int istd = sti & 0xfff;
        boolean flagOne = (sti & 0x2000) != 0;
        boolean flagTwo = (sti & 0x4000) != 0;
        int type_kind = stream.readUInt16() & 0xffff;
        int type = type_kind & 0xf;
        // Only types 1 to 4 are accepted. A null result makes readStyle report the definition as
        // corrupt.
        if (type <= 0 || type > 4) {
            logWarning(StringUtil.format("Invalid style type value 0x{0:x2}, style is ignored.", type));
            return null;
        }
        style = Style.create(type, index, istd, null);
        // Bits 4-15 of the type word give the based-on index, mapped through CodeMapper, and the
        // next word supplies the next-style index the same way.
        int _basedOn = type_kind >> 4 & 0xfff;
        style.setBasedOnIndex(CodeMapper.mapCode(_basedOn));
        style.flagOne = flagOne;
        style.flagTwo = flagTwo;
        int _next = (stream.readUInt16() & 0xffff) >> 4 & 0xfff;
        style.setNextIndex(CodeMapper.mapCode(_next));
        stream.readUInt16();
        // DOC-compatible contexts stop before the flags word, so it is read only for other
        // versions.
        if (RecordHeader5.isDocCompatible(context.columnIndex)) {
            return style;
        }
        int flags = stream.readUInt16() & 0xffff;
        style.setQFormat((flags & 1) != 0);
        style.setAutoRedefine((flags & 0x2) != 0);
        // Either bit 2 or bit 3 marks the style as primary.
        style.setPrimary((flags & 0xc) != 0);
        style.setPersonalReply((flags & 0x10) != 0);
        style.setUnhideWhenUsed((flags & 0x20) != 0);
        style.setHidden((flags & 0x40) != 0);
        style.setLocked((flags & 0x100) != 0);
        style.setPersonal((flags & 0x200) != 0);
        style.flagThree = (flags & 0x400) != 0;
        style.setPersonalCompose((flags & 0x800) != 0);
        style.setSemiHidden((flags & 0x1000) != 0);
        return style;
    }

    private void readStyleBody(Style style, int cbStart, int cbStd) throws Exception {
        StringUtil.format("\nReading '{1}', {0}.", style.getType(), style.getName());
        int start = (int) stream.getStream().getPosition();
        boolean success = false;
        switch (style.getType()) {
            case 1:
                // Type 1 needs at least 6 bytes. The character block is read only if bytes remain
                // after the first block, and success follows only from readTableStyle returning
                // true.
                if (cbStd >= 6) {
                    alignStream(stream.getStream(), cbStart);
                    readCharacterFormat(style.getParagraphProps());
                    if (stream.getStream().getPosition() - start < cbStd) {
                        alignStream(stream.getStream(), cbStart);
                        success |= readTableStyle(style.getCharacterProps());
                    }
                }
                break;
            case 2:
                // Type 2 needs at least 2 bytes and has a single block.
                if (cbStd >= 2) {
                    alignStream(stream.getStream(), cbStart);
                    readTableStyle(style.getCharacterProps());
                    success = true;
                }
                break;
            case 3: {
                // Type 3 reads up to three blocks, each only if bytes remain, and succeeds only
                // when the third block is reached.
                FormatSet nst = (FormatSet) style;
                alignStream(stream.getStream(), cbStart);
                readParagraphFormat(nst);
                if (stream.getStream().getPosition() - start < cbStd) {
                    alignStream(stream.getStream(), cbStart);
                    readListFormat(nst);
                    if (stream.getStream().getPosition() - start < cbStd) {
                        alignStream(stream.getStream(), cbStart);
                        readLevelFormat(nst);
                        success = true;
                    }
                }
                break;
            }
            case 4: {
                alignStream(stream.getStream(), cbStart);
                readCharacterFormat(style.getParagraphProps());
                success = true;
                break;
            }
            default:
                throw new IllegalStateException("Unknown style type.");
        }
        // On failure both property sets are cleared, but readStyle still adds the style itself.
        if (!success) {
            style.getCharacterProps().clear();
            style.getParagraphProps().clear();
            logWarning(StringUtil.format("Style definition for Istd 0x{0:x2} is corrupt, ignored.", style.getStyleIndex()));
        }
    }

    private void readParagraphFormat(FormatSet parent) throws Exception {
        EmbeddedBlob br = EmbeddedBlob.fromStream(stream);
        paragraphReader.applyProperties(br.getBytes(), parent);
    }

    private void readLevelFormat(FormatSet parent) throws Exception {
        ByteArrayValue br = ByteArrayValue.read(stream, false);
        tableReader.applyProperties(br.getBytes(), parent);
    }

    private void readListFormat(FormatSet parent) throws Exception {
        PropertyBlock block = PropertyBlock.read(stream, false, context.columnIndex);
        characterReader.readFromStream(block.getBytes(), parent);
    }

    private void readCharacterFormat(PageBreakBox parent) throws Exception {
        PropertyBlock block = PropertyBlock.read(stream, false, context.columnIndex);
        characterReader.readSubProperties(block, parent, characterMap);
    }

    private boolean readTableStyle(AttributeMap parent) throws Exception {
        ByteArrayValue br = ByteArrayValue.read(stream, false);
        return tableReader.readStyle(br.getBytes(), parent, tableMap);
    }

    /**
     * Advances one byte only when the position is an odd distance from start, lengthening the
     * stream first if that byte lies past its end.
     */
    private static void alignStream(Document3 fs, int start) throws Exception {
        // Example: with start 100 and position 105 the difference is odd, so the stream moves to
        // 106, first growing to length 106 if it was only 105 long.
        int diff = (int) fs.getPosition() - start;
        if ((diff % 2) != 0) {
            int pos = (int) fs.getPosition() + 1;
            if (fs.getLength() < pos) {
                fs.setLength(pos);
            }
            fs.seek(pos);
        }
    }

    private void logWarning(String message) {
        // Warnings are discarded when no row context is attached.
        if (context.rowContext != null) {
            context.rowContext.report(new TextFrame(16777216, 10, message));
        }
    }
}
