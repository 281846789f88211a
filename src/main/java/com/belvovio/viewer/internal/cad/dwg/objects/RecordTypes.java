/*
 * Maps each six-character record name to a type id, and creates an empty body for an id. Every id
 * in TYPE_NAMES, 0 through 7, has a case in createBody, so a name that passes hasKnownType never
 * yields null; any other id returns null. For the bodies whose getType is shown, the id given here
 * equals that value.
 */
package com.belvovio.viewer.internal.cad.dwg.objects;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

final class RecordTypes {
    public static final Dictionary2<String, Integer> TYPE_NAMES = new Dictionary2<String, Integer>();

    static {
        TYPE_NAMES.addItem("segidx", 0);
        TYPE_NAMES.addItem("datidx", 1);
        TYPE_NAMES.addItem("_data_", 2);
        TYPE_NAMES.addItem("schidx", 3);
        TYPE_NAMES.addItem("schdat", 4);
        TYPE_NAMES.addItem("search", 5);
        TYPE_NAMES.addItem("blob01", 6);
        TYPE_NAMES.addItem("freesp", 7);
    }

    public static RecordBody createBody(int typeId) {
        switch (typeId) {
            case 0:
                return new SegmentIndexBody();
            case 1:
                return new EntryTableRecord();
            case 2:
                return new ObjectDataRecord();
            case 3:
                return new SchemaIndexBody();
            case 4:
                return new SchemaDataBody();
            case 5:
                return new SearchBody();
            case 6:
                return new BinaryRecord();
            case 7:
                return new FreeSpaceBody();
            default:
                return null;
        }
    }
}
