/*
 * Serialises a list collection into three consecutive binary sections, list definitions, list
 * overrides and list names, and stores each section's start offset and length in the header's list
 * table fields. write stores the output stream that every helper uses, so no private writer may
 * run before it. The definition and override sections each write a block of fixed headers first
 * and then the variable level records; both sections emit levels through writeLevel.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.document.words.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;

import java.util.ArrayList;

final class ListTableWriter {
    private ListCollection lists;
    private ListDefinitionWriter listWriter;
    private BinaryRecordWriter overrideWriter;
    private BinaryOutput output;

    ListTableWriter(ElementBundle reg, ListCollection lists) throws Exception {
        this.lists = lists;
        this.listWriter = new ListDefinitionWriter(reg);
        this.overrideWriter = new BinaryRecordWriter(reg);
    }

    final void write(RecordHeader5 header, BinaryOutput output) throws Exception {
        this.output = output;
        // Each section's position is taken before it is written, so horizontal holds its offset
        // and vertical the length its writer returns.
        header.listTables.listData.horizontal = (int) this.output.getStream().getPosition();
        header.listTables.listData.vertical = this.writeLists();
        header.listTables.overrideData.horizontal = (int) this.output.getStream().getPosition();
        header.listTables.overrideData.vertical = this.writeOverrides();
        header.listTables.nameData.horizontal = (int) this.output.getStream().getPosition();
        header.listTables.nameData.vertical = this.writeListIds();
    }

    private int writeLists() throws Exception {
        // With no lists nothing is written, not even the count, and the section length is zero.
        if (this.lists.getListCount() == 0) {
            return 0;
        }

        int start = (int) this.output.getStream().getPosition();
        this.output.writeShort((short) this.lists.getListCount());
        int i = 0;

        while (i < this.lists.getListCount()) {
            this.writeListLevel(this.lists.getList(i));
            ++i;
        }

        // The length covers only the count and the fixed 28-byte list headers, not the level
        // records written next; for two lists it is 2 + 2 × 28 = 58.
        int length = (int) this.output.getStream().getPosition() - start;
        i = 0;

        while (i < this.lists.getListCount()) {
            this.writeLevels(this.lists.getList(i));
            ++i;
        }

        return length;
    }

    private void writeListLevel(TreeNode2 listLevel) throws Exception {
        this.output.writeInt(listLevel.getListId());
        this.output.writeInt(listLevel.getTemplateCode());
        ListLevelCollection levels = listLevel.getLevels();

        // Levels past the defined ones are written as 12287.
        for (int i = 0; i < 9; ++i) {
            // Nine style slots are always written, and each value passes through mapStyleId before
            // it is cut to a short.
            int value = i < listLevel.getListLevels().getCount() ? levels.getLevel(i).getParagraphStyleId() : 12287;
            this.output.writeShort((short) StringEscaper.mapStyleId(value));
        }

        int flag = 0;
        // List type 0 sets bit 1, type 2 sets 16 and type 1 leaves 0, while any other type throws;
        // restart after section adds 2, so type 0 with restart writes 3.
        switch (listLevel.getListType()) {
            case 0:
                flag = 1;
                break;
            case 1:
                break;
            case 2:
                flag = 16;
                break;
            default:
                throw new IllegalStateException("Unknown list type.");
        }

        if (listLevel.isRestartAfterSection()) {
            flag |= 2;
        }

        this.output.writeUShort((short) flag);
    }

    private void writeLevels(TreeNode2 listLevel) throws Exception {
        ListLevelCollection levels = listLevel.getLevels();
        for (int i = 0; i < levels.getCount(); ++i) {
            this.writeLevel(levels.getLevelAt(i));
        }
    }

    private void writeLevel(Paragraph3 pp) throws Exception {
        this.output.writeInt(pp.getStartAt());
        this.output.writeByte((byte) pp.getNumberStyle());
        // The alignment byte goes into the low bits, then each property that is set ORs in its own
        // bit, from 4 for legal up to 128 for dirty.
        int flag = 0 | (byte) pp.getAlignment() & 255;
        if (pp.isLegal()) {
            flag |= 4;
        }
        if (pp.hasRestartLevel()) {
            flag |= 8;
        }
        if (pp.isIndentSaved()) {
            flag |= 16;
        }
        if (pp.isConverted()) {
            flag |= 32;
        }
        if (pp.isNoRestart()) {
            flag |= 64;
        }
        if (pp.dirty) {
            flag |= 128;
        }

        this.output.writeByte((byte) flag);
        // Always 9 bytes of placeholder positions, whatever the length of the format.
        byte[] bytes = toLevelChars(pp.getNumberFormat());
        this.output.writeBytes(bytes);
        this.output.writeByte((byte) pp.getFollowCharacter());
        this.output.writeInt(pp.getSavedIndent());
        this.output.writeInt(pp.getReservedValue());
        // Runs before the run attributes are serialised below, so keys 480 and 490 reflect the
        // legacy indent state in the written bytes.
        writeTrackedChange(pp);
        RunPropertyBlock props = this.overrideWriter.writeRecord(pp.getRunAttributes(), null, false);
        // The run length byte comes first and the paragraph length byte second, but after the
        // restart size the paragraph bytes are written before the run bytes.
        this.output.writeByte((byte) props.toByteArray().length);
        ParagraphProps lvlProps = this.listWriter.writeLevelProperties(pp.getParagraphAttributes(), null, pp.getParagraphAttributes().isFromStyle());
        this.output.writeByte((byte) lvlProps.getData().length);
        // With a restart level the size is that level plus one, so level 2 gives 3; without one it
        // is 0.
        int numberSize = pp.hasRestartLevel() ? pp.getRestartLevel() + 1 : 0;
        this.output.writeShort((short) numberSize);
        this.output.writeBytes(lvlProps.getData());
        this.output.writeBytes(props.toByteArray());
        // The number format text is written last, with no length cap.
        NodeHelper.writeText(pp.getNumberFormat(), Integer.MAX_VALUE, this.output, true, false);
    }

    /**
     * Changes the level's run attribute map in place: with a legacy indent, key 480 takes its
     * value and 490 is set to 1; otherwise both are set to 0.
     */
    private static void writeTrackedChange(Paragraph3 pp) {
        AttributeMap origTracking;
        if (pp.hasLegacyIndent()) {
            origTracking = pp.getRunAttributes();
            origTracking.set(480, pp.getLegacyIndent());
            origTracking.set(490, 1);
        } else {
            origTracking = pp.getRunAttributes();
            origTracking.set(480, 0);
            origTracking.set(490, 0);
        }
    }

    /**
     * Records the 1-based positions of up to nine placeholder characters, and unused slots stay
     * zero; placeholders at indexes 0 and 2 give 1, 3 and seven zeros.
     */
    private static byte[] toLevelChars(String listString) {
        byte[] bytes = new byte[9];
        int count = 0;

        for (int i = 0; i < listString.length(); ++i) {
            char ch = listString.charAt(i);
            if (Paragraph3.isPlaceholder(ch)) {
                bytes[count] = ((byte) (i + 1));
                if (++count >= 9) {
                    break;
                }
            }
        }

        return bytes;
    }

    private int writeOverrides() throws Exception {
        int start = (int) this.output.getStream().getPosition();
        // This section always writes its count, even when it is zero, and because the length is
        // measured after both loops it includes the level records.
        this.output.writeInt(this.lists.getCount());
        int i = 0;

        while (i < this.lists.getCount()) {
            this.writeOverride(this.lists.getOverride(i));
            ++i;
        }

        i = 0;

        while (i < this.lists.getCount()) {
            this.writeOverrideLevels(this.lists.getOverride(i));
            ++i;
        }

        int length = (int) this.output.getStream().getPosition() - start;
        return length;
    }

    private void writeOverride(ListLevel3 listOverride) throws Exception {
        // Each override header is 16 bytes: the definition id, two zero ints, the level override
        // count byte, a zero byte and a zero short.
        this.output.writeInt(listOverride.getDefinitionId());
        this.output.writeInt(0);
        this.output.writeInt(0);
        this.output.writeByte((byte) listOverride.getLevelOverrides().getSize());
        this.output.writeByte((byte) 0);
        this.output.writeShort((short) 0);
    }

    private void writeOverrideLevels(ListLevel3 elementType) throws Exception {
        // Each override's level records are preceded by -1 written as an unsigned int.
        this.output.writeUInt(-1);

        for (NumberingLevel tuple : elementType.getLevelOverrides()) {
            this.writeOverrideLevel(tuple);
        }
    }

    private void writeOverrideLevel(NumberingLevel values) throws Exception {
        this.output.writeInt(values.startAt);
        // The level number fills the low bits; 16 marks an overridden start, and 32 means a full
        // level record follows.
        int flag = 0 | values.getListLevel().getLevelNumber();
        if (values.overridesStart) {
            flag |= 16;
        }
        if (values.hasFormatting) {
            flag |= 32;
        }

        this.output.writeByte((byte) flag);
        this.output.writeShort((short) values.reservedWord);
        this.output.writeByte((byte) values.trailingFlags);
        if (values.hasFormatting) {
            this.writeLevel(values.getListLevel());
        }
    }

    private int writeListIds() throws Exception {
        // Names are collected in list order, and the value StringListWriter returns becomes the
        // length of the name section.
        ArrayList ids = new ArrayList<>();
        for (int i = 0; i < this.lists.getListCount(); ++i) {
            ListUtil.addTo(ids, this.lists.getList(i).getListName());
        }

        return StringListWriter.write(this.output, ids);
    }
}
