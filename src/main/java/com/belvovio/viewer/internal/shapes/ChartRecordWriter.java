/*
 * Builds the body of a record whose type the constructor sets to 4177, then either leaves it in
 * data or writes it to a RecordWriter13. Bodies are either a fixed 8 bytes or a 6-byte header
 * followed by payload bytes copied from offset 6. Byte 1 is a flag: fixed forms set it to 1 and
 * formula forms to 2, except that writeData takes it from its literal argument and writeValues
 * writes 0 for kind 2 without a range. writeSeriesWithLabels emits a whole series: the name record
 * from writeSeries, then one writeValues record each for kinds 1, 2 and 3.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.cells.shapes.common.system.ByteConverter2;
import com.belvovio.viewer.internal.office.cells.shapes.common.system.StringUtils;

class ChartRecordWriter extends DataRecord2 {
    ChartRecordWriter() {
        this.setTypeFromInt(4177);
    }

    /**
     * Fixed 8-byte body: the low byte of index at offset 0, flag 1 at offset 1, every other byte
     * zero.
     */
    void writeIndex(int index) {
        this.setDataLengthFromInt(8);
        this.data = new byte[8];
        this.data[0] = (byte) index;
        this.data[1] = 1;
    }

    /**
     * Same 8-byte layout as writeIndex, with offset 0 left at zero.
     */
    void writeEmpty() {
        this.setDataLengthFromInt(8);
        this.data = new byte[8];
        this.data[1] = 1;
    }

    /**
     * With bytes, the body is 6 header bytes plus the payload, so 10 bytes give a 16-byte body and
     * only offset 1 of the header is set; a null array falls back to the writeEmpty layout.
     */
    void writeData(byte[] bytes, boolean literal) {
        if (bytes == null) {
            this.setDataLengthFromInt(8);
            this.data = new byte[8];
            this.data[1] = 1;
        } else {
            this.setDataLength((short) (bytes.length + 6));
            this.data = new byte[this.getDataLength()];
            this.data[1] = (byte) (literal ? 1 : 2);
            System.arraycopy(bytes, 0, this.data, 6, bytes.length);
        }
    }

    /**
     * The body size is settled before filling: 6 header bytes plus the formula, or 8 bytes when
     * the formula is null or empty, so a 5-byte formula gives 11 bytes.
     */
    void writeSeriesText(ShapeOptions3 options, RenderContext2 context, byte[] formula) {
        this.setDataLengthFromInt(6);
        if (formula != null && formula.length != 0) {
            this.setDataLength((short) (this.getDataLength() + formula.length));
        } else {
            this.setDataLengthFromInt(this.getDataLength() + 2);
        }

        this.data = new byte[this.getDataLength()];
        this.data[1] = 1;
        // Only non-automatic or linked options fill offsets 2 and 4-5: a non-empty name puts
        // getIndex at 4-5, otherwise a positive index puts getNumber there, each using the first
        // two bytes ByteConverter2 returns, and offset 2 becomes 1.
        if (!options.isAutomatic() || options.isLinked()) {
            byte[] indexBytes;
            if (!StringUtils.isNullOrEmpty(options.getName())) {
                this.data[2] = 1;
                indexBytes = ByteConverter2.getBytes(options.getIndex());
                System.arraycopy(indexBytes, 0, this.data, 4, 2);
            } else if (options.getIndex() > 0) {
                this.data[2] = 1;
                indexBytes = ByteConverter2.getBytes(options.getNumber());
                System.arraycopy(indexBytes, 0, this.data, 4, 2);
            }

            // A linked entry that got neither value still sets offset 2 to 1 and puts 9 at offset
            // 4.
            if (options.isLinked() && this.data[2] != 1) {
                this.data[2] = 1;
                this.data[4] = 9;
            }
        }

        // Runs after the header, so it changes only the flag and offsets 6 onward.
        if (formula != null && formula.length != 0) {
            this.data[1] = 2;
            System.arraycopy(formula, 0, this.data, 6, formula.length);
        }

    }

    /**
     * Writes the name record straight to writer. No name range, or an empty one, sends an 8-byte
     * flag-1 body alone; a range without formula sends that body followed by a UnicodeStringRecord
     * of its text, or nothing at all when the text is null; a formula range sends 6 header bytes
     * plus the formula with flag 2, then the text.
     */
    void writeSeries(Chart chart, Chart2 series, RenderContext2 context, int index, RecordWriter13 writer) throws Exception {
        DataRange2 nameRange = series.nameRange;
        String text = nameRange == null ? null : nameRange.getText();
        if (nameRange != null && !nameRange.isEmpty()) {
            if (!nameRange.hasFormula()) {
                if (text == null) {
                    return;
                }

                this.setDataLengthFromInt(8);
                this.data = new byte[8];
                this.data[1] = 1;
                this.writeTo(writer);
                this.writeString(text, writer);
            } else {
                byte[] formula = nameRange.formula;
                this.setDataLength((short) (6 + formula.length));
                this.data = new byte[this.getDataLength()];
                this.data[1] = 2;
                System.arraycopy(formula, 0, this.data, 6, formula.length);
                this.writeTo(writer);
                this.writeString(text, writer);
            }
        } else {
            this.setDataLengthFromInt(8);
            this.data = new byte[8];
            this.data[1] = 1;
            this.writeTo(writer);
        }

    }

    /**
     * Writes field by field to writer without touching data: type 4177, length, kind, flag,
     * padding, then any formula. Without a range the flag is 0 for kind 2 and 1 otherwise; source
     * type 2 always uses flag 1; source types other than 1 or 2 throw FormatException2.
     */
    void writeValues(byte kind, DataRange2 range, int index, RecordWriter13 writer, int count) throws Exception {
        writer.writeUShort(4177);
        if (range == null) {
            writer.writeUShort(8);
            writer.writeByte(kind);
            if (kind != 2) {
                writer.writeByte((byte) 1);
            } else {
                writer.writeByte((byte) 0);
            }

            writer.writeUShort(0);
            writer.writeInt(0);
        } else {
            switch (range.getSourceType()) {
                case 1:
                    byte[] formula = range.formula;
                    writer.writeShort((short) (formula.length + 6));
                    writer.writeByte(kind);
                    writer.writeByte((byte) 2);
                    // Only kind 1 carries count, as a short after two zero bytes; a 7-byte formula
                    // with count 12 gives length 13, then kind 1, flag 2, 0, 0, 12 as a short, and
                    // the formula.
                    if (kind == 1) {
                        writer.writeUShort(0);
                        writer.writeShort((short) count);
                    } else {
                        writer.writeInt(0);
                    }

                    writer.writeBytes(formula);
                    break;
                case 2:
                    writer.writeUShort(8);
                    writer.writeByte(kind);
                    writer.writeByte((byte) 1);
                    writer.writeUShort(0);
                    writer.writeInt(0);
                    break;
                default:
                    throw new FormatException2(6, "Invalid ASeries values/xvalues/bubble sizes.");
            }
        }

    }

    /**
     * Kinds 1, 2 and 3 follow the name record in that order; a non-bubble series still gets a
     * kind-3 record, in the no-range form.
     */
    void writeSeriesWithLabels(Chart chart, Chart2 series, RenderContext2 context, int index, RecordWriter13 writer) throws Exception {
        this.writeSeries(chart, series, context, index, writer);
        this.writeValues((byte) 1, series.getValues(), index, writer, series.pointCount);
        this.writeValues((byte) 2, series.getXValues(), index, writer, 0);
        if (ChartTypes.isBubble(series.getType())) {
            this.writeValues((byte) 3, series.getBubbleSizes(), index, writer, 0);
        } else {
            this.writeValues((byte) 3, null, index, writer, 0);
        }

    }

    /**
     * Wraps the text in a UnicodeStringRecord and writes it directly after the record just
     * written.
     */
    private void writeString(String text, RecordWriter13 writer) throws Exception {
        (new UnicodeStringRecord(text)).writeTo(writer);
    }
}
