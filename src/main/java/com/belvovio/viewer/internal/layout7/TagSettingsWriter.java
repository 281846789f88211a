/*
 * Writes a section settings object as tagged values: each copy call looks up a stored attribute by
 * key and writes it under a numeric tag as an int, long, short, byte, boolean or record. writeBody
 * fixes the order of the tags, writes the packed flag tags and the layer and column tags at set
 * points, and ends with group content. The source must be a SectionSettings2, because writeBody
 * casts it.
 */
package com.belvovio.viewer.internal.layout7;

final class TagSettingsWriter extends BinaryPropertyWriter {

    TagSettingsWriter(ElementBundle writer) throws Exception {
        super(writer);
    }

    final EncodedSource wrapEncoded(SectionSettings2 settings) throws Exception {
        return new EncodedSource(super.writeSource(settings));
    }

    @Override
    protected final void writeBody() throws Exception {
        SectionSettings2 settings = (SectionSettings2) source;

        // When the first page differs and key 2200 has no value, the default for 2200 is set
        // through setLineNumberStart before the copies below run.
        if (settings.isFirstPageDifferent() && !settings.hasValue(2200))
            settings.setLineNumberStart((Integer) SectionSettings2.getDefaultValue(2200));

        copyInt(12297, 2030);
        copyInt(12302, 2010);
        copyInt(12288, 2020);
        copyBoolean(12298, 2040);
        copyBoolean(12305, 2050);
        copyBoolean(12313, 2060);
        copyLongValue(20487, 2070);
        copyLongValue(20488, 2080);
        copyLongValue(20518, 2090);
        copyNegatedBoolean(12306, 2100);
        copyInt(12307, 2110);
        copyLongValue(20501, 2120);
        copyRecord(28715, 2130);
        copyRecord(28716, 2140);
        copyRecord(28717, 2150);
        copyRecord(28718, 2160);
        copyLongValue(36913, 2170);

        // The value is written one lower than stored, so a stored 1 goes out as 0.
        if (source.has(2180))
            writer.writeInt(20507, (Integer) source.get(2180) - 1);

        copyInt(12289, 2190);
        copyLongValue(20508, 2200);
        copyInt(12317, 2210);

        writeFlagTags();

        // Keys 2130–2160 are written twice, as plain records above and as typed records here.
        copyTypedRecord(53812, 2130);
        copyTypedRecord(53813, 2140);
        copyTypedRecord(53814, 2150);
        copyTypedRecord(53815, 2160);

        copyByte(28730, 2250);

        copyLongValue(45087, 2260);
        copyLongValue(45088, 2270);
        copyLongValue(45089, 2280);
        copyLongValue(45090, 2290);
        copyLongValue(36899, 2300);
        copyLongValue(36900, 2310);
        copyLongValue(45093, 2312);
        copyShort(45079, 2320);
        copyShort(45080, 2330);
        copyInt(12314, 2340);
        writeLayerTags();

        copyBoolean(12294, 2390);
        copyShort(36886, 2400);
        copyBoolean(12842, 2410);
        copyByte(28720, 2420);
        copyLongValue(20530, 2430);
        copyLongValue(20531, 2440);
        copyBoolean(12840, 2450);
        copyInt(12347, 2500);
        copyInt(12348, 2510);
        copyInt(12350, 2610);
        copyLongValue(20543, 2520);
        copyLongValue(20544, 2530);
        copyLongValue(20545, 2620);
        copyLongValue(20546, 2630);

        writeGroupContent(53827, 12857);
    }

    @Override
    protected final void writePendingItem(int key) {
        // This writer has no pending items, so any call throws.
        throw new UnsupportedOperationException();
    }

    private void writeLayerTags() throws Exception {
        Object value;

        // A missing value or 0 writes nothing; otherwise the value goes out minus one, so 3
        // becomes 2.
        if ((value = source.find(2350)) != null && (Integer) value != 0)
            writer.writeInt(20491, (Integer) value - 1);

        copyBoolean(12293, 2360);
        copyLongValue(36876, 2370);

        ColumnSet columns;
        // Each column writes its start under 61955 and, except for the last, its end under 61956,
        // so three columns give three starts and two ends; both are cast to short.
        if ((columns = (ColumnSet) source.find(2380)) != null) {
            for (int i = 0; i < columns.getColumnCount(); ++i) {
                writer.writeIndex(61955, i);
                writer.writeShort((short) columns.getColumn(i).getStart());

                if (i < columns.getColumnCount() - 1) {
                    writer.writeIndex(61956, i);
                    writer.writeShort((short) columns.getColumn(i).getEnd());
                }
            }
        }
    }

    private void writeFlagTags() throws Exception {
        // Once any of the three keys is set, all three are read and packed: 2220 in the low bits,
        // the inverted boolean of 2230 at bit 3 and 2240 from bit 5, so 2, true and 1 give 2 | 0 |
        // 32 = 34.
        if (source.has(2220) || source.has(2230) || source.has(2240)) {
            int extraFlags =
                    (int) source.get(2220) |
                            ((boolean) source.get(2230) ? 0 : 1) << 3 |
                            (int) source.get(2240) << 5;

            writer.writeInt(21039, extraFlags);
        }
    }
}
