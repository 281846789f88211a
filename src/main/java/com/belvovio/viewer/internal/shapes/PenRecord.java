/*
 * Builds a two-byte record of type 4122 whose first byte holds a code derived from a pen style
 * number.
 */
package com.belvovio.viewer.internal.shapes;

class PenRecord extends DataRecord2 {
    PenRecord() {
        this.setTypeFromInt(4122);
        this.setDataLengthFromInt(2);
        this.data = new byte[2];
    }

    void setPenStyle(int style) {
        // Styles 1 and 4 store 1, and styles 2 and 5 store 3. Any other style leaves the byte as
        // it was, which is zero after construction.
        switch (style) {
            case 1:
            case 4:
                this.data[0] = 1;
                break;
            case 2:
            case 5:
                this.data[0] = 3;
        }

    }
}
