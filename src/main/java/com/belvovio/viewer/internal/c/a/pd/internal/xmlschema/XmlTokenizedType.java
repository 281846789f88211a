/*
 * Declares integer codes 0 to 12 for tokenized attribute types and registers each one with a name
 * in EnumBase when the class loads. None sits last at 12, so 0 means Cdata.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmlschema;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class XmlTokenizedType extends EnumBase {
    public static final int Cdata = 0;
    public static final int Id = 1;
    public static final int IdRef = 2;
    public static final int IdRefs = 3;
    public static final int Entity = 4;
    public static final int Entities = 5;
    public static final int NmToken = 6;
    public static final int NmTokens = 7;
    public static final int Notation = 8;
    public static final int Enumeration = 9;
    public static final int QName = 10;
    public static final int NCName = 11;
    public static final int None = 12;

    private XmlTokenizedType() {
    };

    static {
        register(new EnumBuilder(XmlTokenizedType.class, Integer.class) {
            {
                // The registered names for codes 0 to 9 are upper-case, unlike the constant names,
                // while QName, NCName and None match their constants exactly.
                addValue("CDATA", 0L);
                addValue("ID", 1L);
                addValue("IDREF", 2L);
                addValue("IDREFS", 3L);
                addValue("ENTITY", 4L);
                addValue("ENTITIES", 5L);
                addValue("NMTOKEN", 6L);
                addValue("NMTOKENS", 7L);
                addValue("NOTATION", 8L);
                addValue("ENUMERATION", 9L);
                addValue("QName", 10L);
                addValue("NCName", 11L);
                addValue("None", 12L);
            }
        });
    }
}
