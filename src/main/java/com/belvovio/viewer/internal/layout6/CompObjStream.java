/*
 * Parses a CompObj record from a byte array. It skips a fixed 28-byte header and reads a
 * length-prefixed name. Unless the name matches one specific value, it then reads a second
 * length-prefixed user-type string and records where that string starts. The reader is closed in a
 * finally block.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.formats.project.layout6.system.arrays.StringHelper;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.RecordReader;

/**
 * Reads the names stored in CompObj record data.
 */
final class CompObjStream {
    public static final String COMP_OBJ_NAME = StringHelper.concatStrings(new String[]{"", "CompObj"});

    private final String name;
    private String userType;
    private int userTypeLength;
    private long offset;

    CompObjStream(byte[] recordData) {
        RecordReader recordReader = new RecordReader(new MemoryStream2(recordData, false));
        try {
            recordReader.skip(28);

            int nameLength = checkLength(recordReader.readInt(), recordReader, recordData.length);
            name = StringHelper.removeRange(recordReader.readBytes(nameLength), 0, nameLength - 1);
            // For this name no user type follows, so it is set to empty and nothing more is read.
            if (StringHelper.areEqual(name, "Microsoft Project 4.0")) {
                userType = StringHelper.EMPTY;
            } else {
                userTypeLength = checkLength(recordReader.readInt(), recordReader, recordData.length);
                int unicodeLength = userTypeLength;
                // Position in the record where the user-type bytes begin.
                offset = recordReader.getStream().getPosition();

                userType = StringHelper.removeRange(recordReader.readBytes(unicodeLength), 0, unicodeLength - 1);
            }
        } finally {
            if (recordReader != null) {
                recordReader.close();
            }
        }
    }

    /**
     * Rejects negative lengths and lengths past the end of the record before readBytes runs; for
     * example, a length of 40 with 30 bytes left throws. The subtraction is done in long.
     */
    private static int checkLength(int length, RecordReader reader, int total) {
        long remaining = (long) total - reader.getStream().getPosition();
        if (length < 0 || length > remaining) {
            throw new IllegalArgumentException("Invalid string length in CompObj record.");
        }
        return length;
    }

    public final String getName() {
        return name;
    }

    public final String getUserType() {
        return userType;
    }
}
