package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.util.IntRef;

import java.util.ArrayList;

final class PresetMapper extends Format4CharMap {

    private ArrayList<ListLevelText> levels;
    private Size3 defaultSize;

    PresetMapper(String name) {
        super(name);
        levels = new ArrayList<ListLevelText>();
        defaultSize = Size3.fromDoubles(144.0, 108.0);
        setPageSize(defaultSize);
        properties.set(31330, 0);
    }

    @Override
    final void read(BinaryReader reader) throws Exception {
        reader.skipShort();
        reader.skipShort();
        int flags = (int)(long)(reader.readUInt());

        PropertyStreamWriter stream = new PropertyStreamWriter(reader, properties);
        stream.flags = flags;

        stream.writeIfFlagged(1, 4, 31330);
        stream.writeIfFlagged(2, 4, 31005);
        stream.writeIfFlagged(4, 4, 31000);

        int labelLen = stream.readInt(32, 4);
        stream.writeIfFlagged(64, 1, 31045);

        stream.writeIfFlagged(256, 4, 31335);
        stream.writeIfFlagged(512, 4, 31340);
        stream.writeIfFlagged(2048, 4, 31345);
        stream.writeIfFlagged(4096, 4, 31350);

        int prefixLen = stream.readInt(32768, 4);
        int suffixLen = stream.readInt(131072, 4);

        stream.writeIfFlagged(262144, 4, 31010);

        stream.writeIfFlagged(1048576, 4, 31355);

        int separatorLen = stream.readInt(2097152, 4);

        stream.writeIfFlagged(4194304, 4, 31360);

        int bulletSymsLen = stream.readInt(8388608, 4);

        stream.writeIfFlagged(16777216, 2, 31070);

        properties.put(31450, ((flags & 1024) != 0));
        properties.put(31460, true);

        stream.writeBytesIfFlagged(16, 8, 31025);

        setLevels(stream.readStringList(32, labelLen), stream.readStringList(32768, prefixLen), stream.readStringList(131072, suffixLen), stream.readStringList(2097152, separatorLen), stream.readStringList(8388608, bulletSymsLen));

        if ((flags & 16777216) != 0)
            stream.readGuidAndFont(31070);

        ExtraPropertyHelper.apply(reader, properties);
        int levelsCnt = (Integer)(properties.get(31360));
        for (int i = 0; i < (levelsCnt & 4294967295L); i++) {
            if (i >= levels.size())
                levels.add(new ListLevelText(""));
            levels.get(i).setFlags((int)(long)(stream.readInt(4194304, 4)));
        }
    }

    @Override
    final int write(BinaryOutput writer) throws Exception {
        int recordOffset = (int)(writer.getStream().getPosition());
        properties.put(31360, levels.size());

        writer.writeShort((short)512);

        writer.writeField(2, 1);
        writer.writeField(4, 1);

        RecordStreamWriter stream = new RecordStreamWriter(writer, properties);
        // 0x80010: bits that are always set in this record
        int flags = 524304;
        flags |= stream.writeProperty(31330, 4) ? 1 : 0;
        flags |= stream.writeProperty(31005, 4) ? 2 : 0;
        flags |= stream.writeProperty(31000, 4) ? 4 : 0;

        // Receives the encoded length from each encodeStringList call
        IntRef offsetRef = new IntRef(0);
        byte[][] labels = RecordStreamWriter.encodeStringList(labels(), offsetRef);
        int offset = offsetRef.get();

        if ((offset & 4294967295L) > 0)
            stream.writeInt(offset);
        flags |= stream.writeProperty(31045, 1) ? 64 : 0;
        flags |= stream.writeProperty(31335, 4) ? 256 : 0;
        flags |= stream.writeProperty(31340, 4) ? 512 : 0;
        flags |= stream.writeProperty(31345, 4) ? 2048 : 0;
        flags |= stream.writeProperty(31350, 4) ? 4096 : 0;

        offsetRef.set(offset);
        byte[][] prefixes = RecordStreamWriter.encodeStringList(prefixes(), offsetRef);
        offset = offsetRef.get();

        if ((offset & 4294967295L) > 0)
            stream.writeInt(offset);

        offsetRef.set(offset);
        byte[][] suffixes = RecordStreamWriter.encodeStringList(suffixes(), offsetRef);
        offset = offsetRef.get();

        if ((offset & 4294967295L) > 0)
            stream.writeInt(offset);

        flags |= stream.writeProperty(31010, 4) ? 262144 : 0;

        flags |= stream.writeProperty(31355, 4) ? 1048576 : 0;

        offsetRef.set(offset);
        byte[][] separators = RecordStreamWriter.encodeStringList(separators(), offsetRef);
        offset = offsetRef.get();

        if ((offset & 4294967295L) > 0)
            stream.writeInt(offset);

        flags |= stream.writeProperty(31360, 4) ? 4194304 : 0;

        offsetRef.set(offset);
        byte[][] bulletSymbols = RecordStreamWriter.encodeStringList(bulletChars(), offsetRef);
        offset = offsetRef.get();

        if ((offset & 4294967295L) > 0)
            stream.writeInt(offset);

        flags |= stream.writeProperty(31070, 2) ? 16777216 : 0;

        flags |= (!properties.containsKey(31450) || Boolean.TRUE.equals(properties.get(31450))) ? 1024 : 0;

        stream.alignTo(4);
        flags |= stream.writeProperty(31025, 8) ? 16 : 0;
        flags |= stream.writeAll(labels) ? 32 : 0;
        flags |= stream.writeAll(prefixes) ? 32768 : 0;
        flags |= stream.writeAll(suffixes) ? 131072 : 0;
        flags |= stream.writeAll(separators) ? 2097152 : 0;
        flags |= stream.writeAll(bulletSymbols) ? 8388608 : 0;
        stream.alignTo(4);
        stream.writeRecordHeader(recordOffset, flags);
        if ((flags & 16777216) != 0)
            stream.writeEmbeddedData(getEmbeddedData());

        ExtraPropertyHelper.apply(writer, properties);

        for (ListLevelText level : levels)
            stream.writeInt(level.getFlags());
        return (int)(writer.getStream().getPosition() - recordOffset);
    }

    private void setLevels(ArrayList<String> labels, ArrayList<String> prefixes, ArrayList<String> suffixes, ArrayList<String> separators, ArrayList<String> bulletChars) {
        int cnt = DoubleComparer.max(labels.size(), prefixes.size(), suffixes.size(), separators.size(), bulletChars.size());
        for (int i = 0; i < cnt; i++) {
            levels.add(new ListLevelText(""));
            if (i < labels.size())
                levels.get(i).setLabel(labels.get(i));
            if (i < prefixes.size())
                levels.get(i).setPrefix(prefixes.get(i));
            if (i < suffixes.size())
                levels.get(i).setSuffix(suffixes.get(i));
            if (i < separators.size())
                levels.get(i).setSeparator(separators.get(i));
            if (i < bulletChars.size())
                levels.get(i).setBulletChar((StringUtils.hasText(bulletChars.get(i)) ? bulletChars.get(i).charAt(0) : '\u0000'));
        }
    }

    @Override
    public final int getType() {
        return 9;
    }

    @Override
    final int getSize() {
        return 18;
    }

    @Override
    protected final String getClassId() {
        return "eae50eb0-4a62-11ce-bed6-00aa00611080";
    }

    private ArrayList<String> labels() {
        ArrayList<String> result = new ArrayList<String>();

        for (ListLevelText lit : levels)
            result.add(lit.getLabel());
        return result;
    }

    private ArrayList<String> prefixes() {
        ArrayList<String> result = new ArrayList<String>();

        for (ListLevelText lit : levels)
            result.add(lit.getPrefix());
        return result;
    }

    private ArrayList<String> suffixes() {
        ArrayList<String> result = new ArrayList<String>();

        for (ListLevelText lit : levels)
            result.add(lit.getSuffix());
        return result;
    }

    private ArrayList<String> separators() {
        ArrayList<String> result = new ArrayList<String>();

        for (ListLevelText lit : levels)
            result.add(lit.getSeparator());
        return result;
    }

    private ArrayList<String> bulletChars() {
        ArrayList<String> result = new ArrayList<String>();

        for (ListLevelText lit : levels)
            result.add((lit.getBulletChar() > '\u0000') ? StringUtil.repeat(lit.getBulletChar(), 1) : "");
        return result;
    }
}
