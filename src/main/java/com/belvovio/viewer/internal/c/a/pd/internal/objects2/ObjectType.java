/*
 * Integer codes for the kinds of PDF tokens and objects, registered with EnumBase under display
 * names so values map to names. The private constructor prevents instances. IndirectObject uses
 * OBJECT for its type code and stack entries, COMMENT to skip comments, and NONE for an empty
 * object body.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objects2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class ObjectType extends EnumBase {
    public static final int NONE = 0;
    public static final int NULL = 1;
    public static final int STRING = 2;
    public static final int NAME = 3;
    public static final int COMMENT = 4;
    public static final int BOOLEAN = 5;
    public static final int ARRAY = 6;
    public static final int DICTIONARY = 7;
    public static final int OBJECT = 8;
    public static final int STREAM = 9;
    public static final int NUMBER = 10;
    public static final int TRAILER = 11;
    public static final int FDF_TRAILER = 12;
    public static final int HEADER = 13;

    static {
        // Pairs each display name with its constant, with Integer as the value type.
        register(new EnumBase.EnumBuilder(ObjectType.class, Integer.class) {
            {
                addValue("None", NONE);
                addValue("Null", NULL);
                addValue("String", STRING);
                addValue("Name", NAME);
                addValue("Comment", COMMENT);
                addValue("Boolean", BOOLEAN);
                addValue("Array", ARRAY);
                addValue("Dictionary", DICTIONARY);
                addValue("Object", OBJECT);
                addValue("Stream", STREAM);
                addValue("Number", NUMBER);
                addValue("Trailer", TRAILER);
                addValue("FdfTrailer", FDF_TRAILER);
                addValue("Header", HEADER);
            }
        });
    }

    private ObjectType() {
    }
}
