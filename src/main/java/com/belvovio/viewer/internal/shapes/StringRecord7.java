/*
 * Builds record 2093, whose payload holds a series name after 4 leading bytes.
 */
package com.belvovio.viewer.internal.shapes;

class StringRecord7 extends RecordEncoder {
    StringRecord7(SeriesWrapper seriesWrapper) throws Exception {
        tag = 2093;
        int length = 4;
        String string = seriesWrapper.getName();
        if (string != null) {
            // Each char takes two bytes, plus four more. A 5-char name gives 4 + 10 + 4 = 18
            // bytes, and a null name leaves 4 zero bytes.
            length += string.length() * 2 + 4;
        }

        bytes = new byte[length];
        int offset = 4;
        if (string != null) {
            StringWriter2.writeString(bytes, offset, string);
        }
    }

}
