/*
 * Encodes a defined name as a record tagged 347: six four-byte integers, then the formula, name
 * and scope as nullable strings, then three four-byte entries of 0xFF. The buffer is sized before
 * anything is written, so the write order must stay within the summed length.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.components.cells.shapes.common.util.ByteConverter2;

class NameRecord5 extends RecordEncoder {
    NameRecord5(DefinedName2 definedName) throws Exception {
        this.tag = 347;

        // 36 bytes of integers and trailing entries, plus four bytes per string beyond its
        // characters.
        final int fixedLength = 48;
        byte[] unusedSheetEntry = new byte[] { (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF };

        int discreteLength = fixedLength;

        String name = definedName.getName();
        if (name != null) {
            discreteLength += (name.length() * 2);
        }

        String formula = definedName.getRawFormula();
        if (formula != null) {
            discreteLength += (formula.length() * 2);
        }

        String scope = definedName.scope;
        if (scope != null) {
            discreteLength += (scope.length() * 2);
        }


        this.bytes = new byte[discreteLength];

        int offset = 0;

        System.arraycopy(ByteConverter2.toBytes(definedName.ordinal), 0, this.bytes, offset, 4);
        offset += 4;

        // The index is passed through Paragraph2.convertIndex before it is stored.
        System.arraycopy(ByteConverter2.toBytes(Paragraph2.convertIndex(definedName.getIndex())), 0, this.bytes, offset, 4);
        offset += 4;

        // The second range is stored before the first, and then the third.
        System.arraycopy(ByteConverter2.toBytes(definedName.secondRange), 0, this.bytes, offset, 4);
        offset += 4;

        System.arraycopy(ByteConverter2.toBytes(definedName.firstRange), 0, this.bytes, offset, 4);
        offset += 4;

        System.arraycopy(ByteConverter2.toBytes(definedName.thirdRange), 0, this.bytes, offset, 4);
        offset += 4;

        // An outline level of -1 leaves its slot zero, but offset still advances so the later
        // fields keep their positions.
        if (definedName.getOutlineLevel() != -1) {
            System.arraycopy(ByteConverter2.toBytes(definedName.getOutlineLevel()), 0, this.bytes, offset, 4);
        }
        offset += 4;

        // formula, name and scope follow the fixed part
        offset = StringWriter2.writeNullableString(this.bytes, offset, definedName.getRawFormula());
        // writeNullableString returns the offset just past what it wrote, so the formula, name and
        // scope follow one another in that order.
        offset = StringWriter2.writeNullableString(this.bytes, offset, definedName.getName());
        offset = StringWriter2.writeNullableString(this.bytes, offset, definedName.scope);


        System.arraycopy(unusedSheetEntry, 0, this.bytes, offset, 4);
        offset += 4;

        System.arraycopy(unusedSheetEntry, 0, this.bytes, offset, 4);
        offset += 4;

        System.arraycopy(unusedSheetEntry, 0, this.bytes, offset, 4);
        offset += 4;
    }
}
