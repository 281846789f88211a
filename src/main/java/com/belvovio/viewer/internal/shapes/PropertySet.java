/*
 * Reads mode, count and enabled from a ChartReader struct: field ids 1, 2 and 3 fill them, id 0
 * ends the struct, and other ids are skipped by their type.
 */
package com.belvovio.viewer.internal.shapes;

class PropertySet {
    int mode;
    int count;
    boolean enabled;

    static PropertySet read(ChartReader reader) {
        // Fields absent from the input stay 0 or false; mode is read as a long and narrowed to
        // int.
        PropertySet result = new PropertySet();
        reader.readStructBegin();

        while (true) {
            FieldHeader header = reader.readFieldBegin();
            switch(header.id) {
                case 0:
                    return result;
                case 1:
                    result.mode = (int) reader.readLong();
                    break;
                case 2:
                    result.count = reader.readInt();
                    break;
                case 3:
                    result.enabled = reader.readBool();
                    break;
                default:
                    reader.skip(header.type);
            }
        }
    }
}
