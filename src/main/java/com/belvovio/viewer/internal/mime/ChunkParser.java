/*
 * Decodes a byte buffer of counted property records into a DefinedNameCollection, one DefinedName
 * per record. The buffer starts with a 32-bit header, and each record gives a 32-bit property
 * count followed by that many PropertyValue3 entries. When skip is false, an extra 32-bit word
 * follows the header and each count. parse always passes true.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.core.mail.mapi.util.streams.MemoryStream2;
import com.belvovio.viewer.internal.c.a.e.a.logging.Logger2;
import com.belvovio.viewer.internal.fileio.BinaryReader;

class ChunkParser {

    static DefinedNameCollection parse(byte[] data) {
        return parseRecords(data, true);
    }

    /**
     * Reading stops at the end of the stream. A RuntimeException part way through is logged at
     * debug level and the entries added so far are returned. The DefinedName being built at that
     * moment is not added.
     */
    static DefinedNameCollection parseRecords(byte[] data, boolean skip) {

        BinaryReader reader = new BinaryReader(new MemoryStream2(data));
        DefinedNameCollection users = new DefinedNameCollection(null);

        long numberOfFriends = 0;
        int index = 0;

        try {
            long header = reader.readUInt32();

            if (!skip) {
                reader.readUInt32();
            }

            while (reader.getStream().getPosition() < reader.getStream().getLength()) {
                numberOfFriends = reader.readUInt32();

                if (!skip) {
                    reader.readUInt32();
                }

                DefinedName user = new DefinedName();

                // Masking reads the count as unsigned 32 bits. A count of zero still adds an empty
                // DefinedName and advances the index.
                for (long j = (numberOfFriends & 0xffffffffL); j > 0; j--) {

                    PropertyValue3 resolver = new PropertyValue3(reader, null, skip);

                    PropertyValue2 fOneProp = resolver.toPropertyValue();

                    // Only data types 3, 30 and 258 get the type flag set; every other type is
                    // added as read.
                    switch (resolver.getDataType()) {
                        case 3:
                        case 30:
                        case 258:
                            fOneProp.setTypeFlag(true);
                            break;
                    }

                    user.addProperty(fOneProp);

                    // These two properties are added once per property read, not once per record,
                    // so a record with three properties carries three copies of each. The first is
                    // derived from the header; the second holds the zero-based record index.
                    user.addProperty(PropertyValue2.createBinary((long) (0x0FF60102),
                        MessageTextUtils.toLittleEndian4(((header & 0xffffffffL) * 3) + 2399141888L)));
                    user.addProperty(PropertyValue2.createInt64Pair((long) (0x30000003), index & 0xffffffffL, 0));
                }
                users.addEntry(user);

                index++;
            }

            return users;

        } catch (RuntimeException ex) {
            Logger2.logDebug(ex.getMessage());
        } finally {
            reader.close();
        }

        return users;
    }

}
