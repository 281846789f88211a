/*
 * Encodes a list of equal-length int arrays as two bytes per int into a type-181 record. When the
 * bytes exceed 8224, the overflow goes into TextRecord3 continuation records. encodeItems must run
 * before writeTo, which writes the main record and then each continuation in order. Encoding takes
 * one of three paths: everything fits, items divide 8224 evenly, or an item is split across a
 * record boundary.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.runtime.ByteConverter2;
import com.belvovio.viewer.internal.shapes.platform.runtime.collections.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;

class IntArrayListRecord extends DataRecord2 {
    /**
     * Continuation records in write order. This stays null when the whole list fits in the main
     * record.
     */
    private ArrayList items;

    // Items that do not fit into 8224 bytes are spilled into continuation records.
    void encodeItems(ArrayList list) {
        this.items = null;
        if (list != null && list.size() != 0) {
            // Every item is assumed to be as long as the first. The first item must not be empty,
            // because its byte size is the divisor below.
            int itemSize = ((int[]) list.get(0)).length * 2;
            int perRecord = 8224 / itemSize;
            int remainder = 8224 % itemSize;
            int offset = 0;
            // For example, 10 items of 4 ints give itemSize 8 and perRecord 1028, so all 80 bytes
            // go into the main record.
            if (perRecord >= list.size()) {
                this.setDataLength((short) (itemSize * list.size()));
                this.data = new byte[this.getDataLength()];

                for (Iterator iterator = list.iterator(); iterator.hasNext(); offset += itemSize) {
                    int[] item = (int[]) iterator.next();
                    writeInts(item, this.data, offset);
                }
            } else if (remainder == 0) {
                this.items = new ArrayList();
                byte[] buffer = null;

                for (int i = 0; i < list.size(); ++i) {
                    if (i == 0) {
                        this.setDataLength((short) (perRecord * itemSize));
                        this.data = new byte[this.getDataLength()];
                        buffer = this.data;
                    } else if (i % perRecord == 0) {
                        TextRecord3 continuation = new TextRecord3();
                        // A continuation holds a full perRecord items, or only what is left for
                        // the last one.
                        continuation.setData(buffer = new byte[(list.size() - i > perRecord ? perRecord : list.size() - i) * itemSize]);
                        ListUtils.add(this.items, continuation);
                        offset = 0;
                    }

                    writeInts((int[]) list.get(i), buffer, offset);
                    offset += itemSize;
                }
            } else {
                this.items = new ArrayList();
                byte[] buffer = null;
                int countInRecord = 0;

                for (int i = 0; i < list.size(); ++i) {
                    if (i == 0) {
                        this.setDataLength((short) 8224);
                        this.data = new byte[this.getDataLength()];
                        writeInts((int[]) list.get(i), buffer = this.data, offset);
                        offset += itemSize;
                    } else if (countInRecord == perRecord) {
                        int[] item = (int[]) list.get(i);

                        // The item is split: its first part fills the current record.
                        int j;
                        // Items of 3 ints give itemSize 6, perRecord 1370 and remainder 4. The
                        // item after the first 1370 puts its first two ints in the last 4 bytes
                        // here, and its last int opens the continuation.
                        for (j = 0; j < remainder / 2; ++j) {
                            System.arraycopy(ByteConverter2.toBytes(item[j]), 0, buffer, offset,
                                    2);
                            offset += 2;
                        }

                        int carried = itemSize - remainder;
                        TextRecord3 continuation = new TextRecord3();
                        // Set to -1 so the increment at the bottom of the loop makes it 0; the
                        // split item is not counted against the new record.
                        countInRecord = -1;
                        // The carried bytes shrink the space in the new record. In the example
                        // above, carried is 2, so perRecord becomes 8222 / 6 = 1370 and remainder
                        // 2.
                        perRecord = (8224 - carried) / itemSize;
                        remainder = (8224 - carried) % itemSize;
                        // A new record takes a full 8224 bytes while more than perRecord items
                        // remain after this one. Otherwise it holds exactly the carried bytes plus
                        // the rest of the items.
                        buffer = new byte[list.size() - i - 1 > perRecord ? 8224 : (list.size() - i - 1) * itemSize + carried];
                        continuation.setData(buffer);
                        ListUtils.add(this.items, continuation);
                        offset = 0;

                        for (; j < item.length; offset += 2) {
                            System.arraycopy(ByteConverter2.toBytes(item[j]), 0, buffer, offset,
                                    2);
                            ++j;
                        }
                    } else {
                        writeInts((int[]) list.get(i), buffer, offset);
                        offset += itemSize;
                    }

                    ++countInRecord;
                }
            }

        } else {
            // A null or empty list yields 8 zero bytes and no continuations.
            this.setDataLengthFromInt(8);
            this.data = new byte[this.getDataLength()];
        }
    }

    /**
     * Each int takes two bytes at the offset. Zeros are skipped because a new buffer is already
     * zeroed, and the offset still advances so later ints stay aligned.
     */
    static void writeInts(int[] ints, byte[] bytes, int offset) {
        for (int i = 0; i < ints.length; ++i) {
            if (ints[i] != 0) {
                System.arraycopy(ByteConverter2.toBytes(ints[i]), 0, bytes, offset, 2);
            }

            offset += 2;
        }

    }

    @Override
    void writeTo(RecordWriter13 writer) throws Exception {
        super.writeTo(writer);
        if (this.items != null) {
            Iterator iterator = this.items.iterator();

            while (iterator.hasNext()) {
                TextRecord3 record = (TextRecord3) iterator.next();
                record.writeTo(writer);
            }
        }

    }

    IntArrayListRecord() {
        // Each instance is created as record type 181.
        this.setTypeFromInt(181);
    }
}
