/*
 * Reads a block of tagged fields into ProtoEntry objects. Each field tagged 1 is itself a block
 * holding a number (tag 1) and a PropertySet payload (tag 2).
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class ProtoEntry {

    int number;

    PropertySet payload;

    static ArrayList readEntries(RecordReader4 recordReader) {
        ArrayList entries = new ArrayList();

        recordReader.enterBlock();

        while (true) {
            Point2 tag = recordReader.readTag();

            // Tag 0 ends the block. Any other tag is skipped by the length carried in its y value.
            switch (tag.x) {
                case 1:
                    entries.add(readEntry(recordReader));
                    break;
                case 0:
                    return entries;
                default:
                    recordReader.skip(tag.y);
                    break;
            }
        }
    }

    static ProtoEntry readEntry(RecordReader4 recordReader) {
        ProtoEntry entry = new ProtoEntry();

        recordReader.enterBlock();

        while (true) {
            Point2 tag = recordReader.readTag();

            // A repeated tag overwrites the earlier value, and a missing tag leaves the field at 0
            // or null.
            switch (tag.x) {
                case 1:
                    entry.number = recordReader.readInt();
                    break;
                case 2:
                    entry.payload = PropertySet.read(recordReader);
                    break;
                case 0:
                    return entry;
                default:
                    recordReader.skip(tag.y);
                    break;
            }
        }
    }
}
