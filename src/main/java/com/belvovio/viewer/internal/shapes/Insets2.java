/*
 * Holds padding values together with an optional raw byte block, read from a tagged message stream
 * by parseFrom.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.engine.shapes.runtime.system.Casts;

class Insets2 {
    //raw data
    byte[] data;

    //parameters: padding values
    int left, top, right, bottom;

    @Override
    public boolean equals(Object obj) {
        // An object that does not cast to Insets2 yields null and so compares unequal.
        Insets2 p = Casts.cast(obj, Insets2.class);
        if (p == null) return false;

        // Only the four padding values count; the raw data is ignored.
        return left == p.left && top == p.top && right == p.right && bottom == p.bottom;
    }

    //read data for Padding
    static Insets2 parseFrom(RecordReader4 reader) {
        Insets2 insets = new Insets2();

        // beginMessage must come before the first readTag.
        reader.beginMessage();

        while (true) {
            //read tag
            Point2 t = reader.readTag();

            switch (t.x) {
                case 0: //end of message
                    return insets;

                case 1:
                    insets.data = reader.readBytes();
                    break;

                case 2:
                    insets.left = reader.readInt();
                    break;

                case 3:
                    insets.top = reader.readInt();
                    break;

                case 4:
                    insets.right = reader.readInt();
                    break;

                case 5:
                    insets.bottom = reader.readInt();
                    break;

                default:
                    reader.skipField(t.y);
                    break;
            }
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
