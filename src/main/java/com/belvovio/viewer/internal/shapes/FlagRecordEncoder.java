/*
 * Makes a tag-207 record of two bytes; the first is 1 if the group's items are generated.
 */
package com.belvovio.viewer.internal.shapes;

class FlagRecordEncoder extends RecordEncoder {

    FlagRecordEncoder(ChildGroup group) {
        tag = 207;
        bytes = new byte[2];
        if (group.generatedItems) {
            bytes[0] = 1;
        }
    }
}
