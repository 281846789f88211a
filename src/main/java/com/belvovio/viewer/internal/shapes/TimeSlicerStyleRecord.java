/*
 * Builds a record of type 2098 whose payload carries the style name TimeSlicerStyleLight1 after a
 * 4-byte prefix.
 */
package com.belvovio.viewer.internal.shapes;

class TimeSlicerStyleRecord extends RecordEncoder {
    TimeSlicerStyleRecord() throws Exception {
        tag = 2098;
        int length = 4;
        String name = "TimeSlicerStyleLight1";
        if (name != null) {
            // Two bytes per character plus 4, on top of the base 4, so the 21-character name gives
            // a 50-byte payload.
            length += name.length() * 2 + 4;
        }

        bytes = new byte[length];
        int offset = 4;
        if (name != null) {
            StringWriter2.writeString(bytes, offset, name);
        }
    }
}
