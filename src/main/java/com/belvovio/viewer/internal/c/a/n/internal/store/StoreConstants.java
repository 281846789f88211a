/*
 * Holds fixed Guid keys, object ids and id pairs shared as constants by the store code. Ids are
 * built from guid strings with explicit versions, and one guid appears under two versions.
 */
package com.belvovio.viewer.internal.c.a.n.internal.store;

import com.belvovio.viewer.internal.c.a.n.internal.core.Guid;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.ValuePair;

public class StoreConstants {
    public static final Guid FIRST_KEY = new Guid("1F937CB4-B26F-445F-B9F8-17E20160E461");
    public static final Guid SECOND_KEY = new Guid("E4DBFD38-E5C7-408B-A8A1-0E7B421E1F5F");
    /**
     * Alias of ObjectId.EMPTY, the same instance with version 0.
     */
    public static final ObjectId EMPTY_ID = ObjectId.EMPTY;
    public static final ObjectId ID_ONE_V1 = new ObjectId("84DEFAB9-AAA3-4A0D-A3A8-520C77AC7073", 1);
    public static final ObjectId ID_TWO_V1 = new ObjectId("1A5A319C-C26b-41AA-B9C5-9BD8C44E07D4", 1);
    public static final ValuePair PAIR_ONE = new ValuePair(ID_ONE_V1, new ObjectId("111E4CF3-7FEF-4087-AF6A-B9544ACD334D", 1));
    /**
     * Same guid string as ID_ONE_V1 but version 2, so ObjectId.equals treats them as different.
     */
    public static final ObjectId ID_ONE_V2 = new ObjectId("84DEFAB9-AAA3-4A0D-A3A8-520C77AC7073", 2);
    /**
     * A new instance equal by value to ID_ONE_V2, paired with the empty id.
     */
    public static final ValuePair PAIR_TWO = new ValuePair(new ObjectId("84DEFAB9-AAA3-4A0D-A3A8-520C77AC7073", 2), ObjectId.EMPTY);
    public static final Guid THIRD_KEY = new Guid("7B5C52E4-D88C-4DA7-AEB1-5378D02996D3");
    public static final Guid FOURTH_KEY = new Guid("43FF2FA1-EFD9-4C76-9EE2-10EA5722765F");
    public static final Guid FIFTH_KEY = new Guid("109ADD3F-911B-49F5-A5D0-1791EDC8AED8");
    public static final Guid SIXTH_KEY = new Guid("638DE92F-A6D4-4BC1-9A36-B3FC2511A5B7");

    public static final ObjectId ID_SEVEN = new ObjectId("7111497f-1b6b-4209-9491-c98b04cf4c5a", 1);
}
