/*
 * Converts keymap entries between the FileInfoRecord form and a fixed binary record. The binary
 * record holds two zero shorts, then key, magic, kt and cmt, in that order in both read and write.
 * The second constructor packs the record's width case into kt and cmt. toKeymap unpacks them
 * again, so the pair must stay exact inverses. Text entries are stored as indexes into a shared
 * string list. The writer appends to that list, and the reader looks the index up in an
 * IndexedList.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.core.document.layout.internal.IndexedList;

import java.util.ArrayList;

final class BinaryKeymapRecord {
    private int key;
    private int magic;
    private int kt;
    private int cmt;

    /**
     * Reads the layout that write produces. The two leading shorts are read and discarded, and key
     * and magic are masked to 16 bits.
     */
    BinaryKeymapRecord(BinaryReader reader) throws Exception {
        reader.readShort();
        reader.readShort();
        key = reader.readUnsignedShort() & '\uffff';
        magic = reader.readUnsignedShort() & '\uffff';
        kt = reader.readShort();
        cmt = reader.readInt();
    }

    // - Methods

    final void write(BinaryOutput output) throws Exception {
        // The two leading shorts are always written as zero. The reading constructor skips them.
        output.writeShort((short) 0);
        output.writeShort((short) 0);
        output.writeShort((short) key);
        output.writeShort((short) magic);
        output.writeShort((short) kt);
        output.writeInt(cmt);
    }

    BinaryKeymapRecord(FileInfoRecord dynamicKeymap, ArrayList<String> strings) {
        key = dynamicKeymap.right;
        // A bottom of 0 is stored as 255, and toKeymap maps 255 back to 0.
        magic = dynamicKeymap.bottom == 0 ? 255 : dynamicKeymap.bottom;
        switch (dynamicKeymap.width) {
            case 0:
                // A cmt of -1 has low three bits 7, which toKeymap reads back as width 0.
                kt = 0;
                cmt = -1;
                break;
            case 1:
                // cmt is not assigned here, so it keeps its default 0. toKeymap ignores cmt when
                // kt is 3.
                kt = 3;
                break;
            case 2:
                kt = 0;
                // Example: height 5 gives 0x50003. cmt & 7 is 3, and cmt >> 16 gives back 5.
                cmt = dynamicKeymap.height << 16 | 3;
                break;
            case 3:
                kt = 0;
                // flags takes bits 3 to 15 and is read back as 13 bits (& 8191). Larger flags
                // would run into the stride bits.
                cmt = dynamicKeymap.stride << 16 | dynamicKeymap.flags << 3 | 1;
                break;
            case 4:
                kt = 0;
                // Stores the string's position in the list before appending it. The reader's
                // IndexedList must therefore hold the strings in the same order.
                cmt = strings.size() << 16 | 2;
                strings.add(dynamicKeymap.text);
                break;
            case 5:
                kt = 1;
                cmt = dynamicKeymap.count;
                break;
            default:
                throw new IllegalStateException("Unknown keymap type.");
        }
    }

    final FileInfoRecord toKeymap(IndexedList<String> strings) {
        FileInfoRecord dynamicKeymap = new FileInfoRecord();
        dynamicKeymap.right = key;
        dynamicKeymap.bottom = magic == 255 ? 0 : magic;
        // kt chooses the kind of entry. Only for kt 0 do the low three bits of cmt choose the
        // sub-case. The upper 16 bits then carry the payload.
        switch (kt) {
            case 0:
                switch (cmt & 7) {
                    case 1:
                        dynamicKeymap.width = 3;
                        dynamicKeymap.flags = cmt >> 3 & 8191;
                        dynamicKeymap.stride = cmt >> 16 & '\uffff';
                        break;
                    case 2:
                        dynamicKeymap.width = 4;
                        dynamicKeymap.text = strings.get(cmt >> 16 & '\uffff');
                        break;
                    case 3:
                        dynamicKeymap.width = 2;
                        dynamicKeymap.height = cmt >> 16 & '\uffff';
                        break;
                    case 7:
                        dynamicKeymap.width = 0;
                        break;
                    default:
                        throw new IllegalStateException("Unknown cmt value.");
                }

                break;
            case 1:
                dynamicKeymap.width = 5;
                dynamicKeymap.count = cmt;
                break;
            case 3:
                dynamicKeymap.width = 1;
                break;
            default:
                throw new IllegalStateException("Unknown kt value.");
        }

        return dynamicKeymap;
    }
}
