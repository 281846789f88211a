package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.encoding6.MutableString;

/// <summary>
/// Language and proofing information of a text run.
/// </summary>
public class LanguageInfo {
    private int flags = 0;

    /// <summary>
    /// 0x0001 Spell info.
    /// </summary>
    protected FlagSet spellInfo = null;

    /// <summary>
    /// 0x0002 Language code of the text.
    /// </summary>
    protected int language = 0;

    /// <summary>
    /// 0x0004 Alternative language code of the text.
    /// </summary>
    protected int altLanguage = 0;

    /// <summary>
    /// 0x0040 Whether the paragraph is bidirectional.
    /// </summary>
    protected boolean bidirectional = false;

    /// <summary>
    /// 0x0020 Run id, stored in the low four bits of the run value.
    /// </summary>
    protected byte runId = 0;

    /// <summary>
    /// 0x0020 Grammar error, stored in the high bit of the run value.
    /// </summary>
    protected boolean grammarError = false;

    /// <summary>
    /// 0x0200 Smart tag values.
    /// </summary>
    protected long[] smartTags = null;

    /// <summary>
    /// Reads the language info from the reader.
    /// </summary>
    /// <param name="reader">The binary reader.</param>
    ///
    final void read(BinaryReader reader) {
        // The flags word comes first because each optional field below is present only when its
        // bit is set. Fields follow in the order 1, 2, 4, 64, 32, 512, not in numeric order, and
        // write and getSize must keep that same order.
        flags = (int) reader.readUInt32();
        if (hasFlag(1)) spellInfo = new FlagSet(reader);
        if (hasFlag(2)) language = reader.readUInt16();
        if (hasFlag(4)) altLanguage = reader.readUInt16();
        if (hasFlag(64)) bidirectional = (reader.readInt16() != 0);
        if (hasFlag(32)) {
            long value = reader.readUInt32();
            // Only the low four bits become runId and only the top bit becomes grammarError; other
            // bits are dropped. For example, 0x8000000A gives runId 10 and grammarError true.
            runId = (byte) (value & 0xFL);
            grammarError = (value & 0x80000000L) != 0;
        }
        if (hasFlag(512)) {
            final int count = reader.readInt32();
            final long remaining = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
            // Each tag takes 4 bytes, so with 40 bytes left at most 10 tags are allowed. A
            // negative count is rejected before the array is allocated.
            if (count < 0 || count > remaining / 4) {
                throw new RecordFormatException("Wrong SmartTags count in LanguageInfo.");
            }

            smartTags = new long[count];
            for (int i = 0; i < count; i++) {
                smartTags[i] = reader.readUInt32();
            }
        }
    }

    /// <summary>
    /// Writes the language info to the specified stream.
    /// </summary>
    /// <param name="writer">The record writer.</param>
    ///
    final void write(RecordWriter writer) {
        // Flags go first so a reader knows which fields follow. The field order below must match
        // read.
        writer.writeUInt32(flags & 0xFFFFFFFFL);

        // When bit 1 is set, spellInfo must be set; bit 512 likewise needs smartTags.
        if (hasFlag(1)) spellInfo.writeFlags(writer);
        if (hasFlag(2)) writer.writeUInt16(language);
        if (hasFlag(4)) writer.writeUInt16(altLanguage);
        if (hasFlag(64)) {
            byte bidir = (bidirectional) ? (byte) 1 : 0;
            writer.writeUInt16((int) bidir & 0xFFFF);
        }

        if (hasFlag(32)) {
            // grammarError is added as the top bit, so runId 5 with grammarError gives 0x80000005.
            long dwRunID = (((long) runId & 0xFF) + (grammarError ? 0x80000000L : 0));
            writer.writeUInt32(dwRunID);
        }

        if (hasFlag(512)) {
            writer.writeUInt32((long) smartTags.length);
            for (int i = 0; i < smartTags.length; i++) {
                writer.writeUInt32(smartTags[i]);
            }
        }
    }

    /// <summary>
    /// Returns the size of the language info.
    /// </summary>
    ///
    final int getSize() {
        // This must count exactly the fields write emits. For example, flags 0x26 (bits 2, 4 and
        // 32) give 4 + 2 + 2 + 4 = 12.
        int result = 0;
        result += 4; // flags
        if (hasFlag(1)) result += spellInfo.getDataSize();
        if (hasFlag(2)) result += 2; // language
        if (hasFlag(4)) result += 2; // altLanguage
        if (hasFlag(64)) result += 2; // bidirectional
        if (hasFlag(32)) result += 4; // runId and grammarError
        if (hasFlag(512)) result += 4 + (4 * smartTags.length); // smartTags

        return result;
    }

    /// <summary>
    /// Gets the text representation for this language info.
    /// </summary>
    ///
    @Override
    public String toString() {
        MutableString text = new MutableString();
        text.appendWithNewline(StringUtil.format("  SIMask: 0x{0:X}, {1}", flags & 0xFFFFFFFFL, EnumConverter.getName(ProofingFlags.class, flags)));
        if (hasFlag(1)) text.appendWithNewline(StringUtil.format("  SpellInfo: {0}", spellInfo));
        if (hasFlag(2)) text.appendWithNewline(StringUtil.format("  Language: {0}", language));
        if (hasFlag(4)) text.appendWithNewline(StringUtil.format("  AltLanguage: {0}", altLanguage));
        if (hasFlag(64)) text.appendWithNewline(StringUtil.format("  Bidirectional: {0}", bidirectional));
        if (hasFlag(32)) {
            text.appendWithNewline(StringUtil.format("  PP10RunID: 0x{0:X}", runId));
            text.appendWithNewline(StringUtil.format("  GrammarError: {0}", grammarError));
        }

        if (hasFlag(512)) {
            text.appendString(StringUtil.format("  SmartTags: {0:X} item(s) [", smartTags.length));
            for (int i = 0; i < smartTags.length; i++) {
                if (i > 0) {
                    text.appendString(StringUtil.format(", 0x{0}", smartTags[i]));
                } else {
                    text.appendString(StringUtil.format("0x{0}", smartTags[i]));
                }
            }

            text.appendWithNewline("]");
        }

        return text.toString();
    }

    /// <summary>
    /// Determines if this LanguageInfo is empty.
    /// </summary>
    ///
    public final boolean isEmpty() {
        // Empty means no optional field is present, whatever values the fields still hold.
        return flags == 0;
    }

    // Compares the fields selected by the flags with those of another language info.
    final boolean matches(final LanguageInfo info) {
        // Flags are compared first, so fields whose bit is clear never take part. Two empty infos
        // always match.
        if (flags != info.flags) {
            return false;
        } else if (flags == 0) {
            return true;
        }

        if (hasFlag(1) && !spellInfo.sameFlags(info.spellInfo)) {
            return false;
        }

        if (hasFlag(2) && (int) (language & 0xFFFF) != (int) (info.language & 0xFFFF)) {
            return false;
        }

        if (hasFlag(4) && (int) (altLanguage & 0xFFFF) != (int) (info.altLanguage & 0xFFFF)) {
            return false;
        }

        if (hasFlag(64) && bidirectional != info.bidirectional) {
            return false;
        }

        if (hasFlag(32) && (((byte) (runId & 0xFF) != (byte) (info.runId & 0xFF)) || grammarError != info.grammarError)) {
            return false;
        }

        if (hasFlag(512)) {
            if (smartTags.length != info.smartTags.length) {
                return false;
            }

            for (int i = 0; i < smartTags.length; i++) {
                if ((smartTags[i] & 0xFFFFFFFFL) != (info.smartTags[i] & 0xFFFFFFFFL)) {
                    return false;
                }
            }
        }

        return true;
    }

    protected final boolean hasFlag(int bit) {
        return (flags & bit) != 0;
    }

    /**
     * The bit is set, then toggled off when value is false, so it ends equal to value whatever it
     * was before.
     */
    protected final void setFlag(int bit, boolean value) {
        flags |= bit;
        if (!value) flags ^= bit;
    }
}
