/*
 * Reads a pair of doubles from a tagged object in a chart stream, with tag 1 going to offsetX and
 * tag 2 to offsetY; a field that never appears stays 0.0.
 */
package com.belvovio.viewer.internal.shapes;

class Offset {
    double offsetX;
    double offsetY;

    static Offset read(ChartReader reader) {
        Offset offset = new Offset();
        reader.beginObject();

        // Tag 0 ends the object; unknown tags are skipped.
        while (true) {
            Point2 point = reader.readFieldHeader();
            switch (point.x) {
                case 0:
                    return offset;
                case 1:
                    offset.offsetX = reader.readDouble();
                    break;
                case 2:
                    offset.offsetY = reader.readDouble();
                    break;
                default:
                    reader.skip(point.y);
            }
        }
    }
}
