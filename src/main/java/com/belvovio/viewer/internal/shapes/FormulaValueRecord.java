/*
 * Builds the body of a tag-174 record that holds a cell's value: byte 0 gives the payload kind,
 * byte 1 the encoded cell type, and the payload starts at offset 2 or 10 depending on the value's
 * runtime type.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.engine.binary.system.collections.generic.KeywordIndex;
import com.belvovio.viewer.internal.cells.engine.binary.system.lang.ByteConverter2;

class FormulaValueRecord extends RecordEncoder {

    private static final KeywordIndex ERROR_CODES
        = new KeywordIndex("#DIV/0!", "#N/A", "#NAME?", "#NULL!", "#NUM!", "#REF!", "#VALUE!");

    FormulaValueRecord() {
        super.tag = 174;
    }

    void encodeValue(ColorHolder cell) throws Exception {
        final int baseLength = 10; // minimal data length
        int format = 0;
        int length = baseLength; // minimal data length
        byte dataType = DecimalValues.encodeType(cell.getType());
        Object data = cell.getValue();

        if (data != null) {
            // Type codes 9 and 14 are both read as Number, 18 as String and 3 as Boolean. Any
            // other code gets a zeroed 10-byte body that carries only the cell type.
            switch (TypeCodes2.typeCodeOf(data.getClass())) {
                case 9:
                case 14: {
                    super.bytes = new byte[baseLength];
                    // Kind 4 stores the value as an 8-byte double at offset 2.
                    bytes[0] = 4;
                    System.arraycopy(
                        ByteConverter2.toBytes(((Number) data).doubleValue()),
                        0, bytes, 2, 8);
                    break;
                }
                case 18: {
                    data = (String) data;
                    // A string adds two bytes per character plus four to the 10-byte base, so
                    // "abc" gives a 20-byte body written from offset 10.
                    length += (((String) data)).length() * 2 + 4;
                    super.bytes = new byte[length];
                    bytes[0] = 6;
                    BinaryRecordCodec.writeString(bytes, baseLength, (String) data);
                    break;
                }
                case 3: {
                    super.bytes = new byte[baseLength];
                    bytes[0] = 8;
                    // Kind 8 stores true as 1 at offset 2; false leaves it 0.
                    if (((Boolean) data).booleanValue()) bytes[2] = 1;
                    break;
                }
                default: {
                    super.bytes = new byte[baseLength];
                }
            }
            // A null value skips this step, so both its kind and type bytes stay 0.
            bytes[1] = dataType;
        } else {
            super.bytes = new byte[baseLength];
        }
    }
}
