/*
 * Builds a property block from a stream of records, each headed by a point whose x is the record
 * type and whose y is the amount to skip when that type is not recognised; type 1 fills the line
 * settings, type 2 the fill set.
 */
package com.belvovio.viewer.internal.shapes;

class PropertyBlock {
    DocumentContext header;

    PropertySet fill;

    LineSettings line;

    Worksheet2 effects;

    private PropertyBlock() {
    }

    // Reads records until the terminating record of type 0; unknown records are skipped
    static PropertyBlock parse(RecordReader4 reader) {
        PropertyBlock block = new PropertyBlock();
        while (true) {
            // A later record of type 1 or 2 replaces whatever an earlier one of the same type
            // stored.
            Point2 recordHeader = reader.readPoint();
            switch (recordHeader.x) {
                case 0:
                    return block;
                case 1:
                    block.line = new LineSettings();
                    block.line.read(reader);
                    break;
                case 2:
                    block.fill = PropertySet.read(reader);
                    break;
                default:
                    reader.skip(recordHeader.y);
                    break;
            }
        }
    }
}
