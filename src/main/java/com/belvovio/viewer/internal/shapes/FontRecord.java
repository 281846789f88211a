/*
 * Reads a font from a field-tagged struct, looping until field id 0 ends it. Id 1 fills size, id 3
 * name and id 4 style. Any other id is skipped using the field's y value, and missing fields keep
 * 0 or null.
 */
package com.belvovio.viewer.internal.shapes;

class FontRecord {

    int size;
    String name;
    String style;

    static FontRecord parse(RecordReader4 input) {
        FontRecord rec = new FontRecord();
        input.readStructBegin();
        for (;;) {
            Point2 fid = input.readFieldBegin();
            switch (fid.x) {
                case 0: return rec;
                case 1: rec.size = (int) input.readNumber(); break;
                case 3: rec.name = input.readString(); break;
                case 4: rec.style = input.readString(); break;
                default: input.skip(fid.y);
            }
        }
    }
}
