package com.belvovio.viewer.internal.shapes;

class ExtendedRecord extends DataRecord2 {

    ExtendedRecord() {
        setTypeFromInt(2132);
    }

    //    Write the Data Records
    void setKind(int kind) {
        // Payload is 12 bytes, zero except for the ones set here.
        setDataLengthFromInt(12);
        data = new byte[12];

        //		    Same value as the record type (2132)
        data[0] = 0x54;
        data[1] = 0x08;

        // Only the low byte of kind is stored.
        data[4] = (byte) kind;

        // Kind 0x0011 alone also sets byte 8.
        switch (kind) {
            case 0x0011:
                data[8] = 9;
                break;
        }
    }

}
