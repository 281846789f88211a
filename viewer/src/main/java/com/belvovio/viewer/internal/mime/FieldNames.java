/*
 * Nine package-private String constants, each produced by XorStrings.decode when the class is
 * initialized; package-private access limits their use to this package.
 */
package com.belvovio.viewer.internal.mime;

class FieldNames {
    static final String FIELD_1 = XorStrings.decode(new byte[] {});
    static final String FIELD_2 = XorStrings.decode(new byte[] {});
    static final String FIELD_3 = XorStrings.decode(new byte[] {});
    static final String FIELD_4 = XorStrings.decode(new byte[] {});
    static final String FIELD_5 = XorStrings.decode(new byte[] {});
    static final String FIELD_6 = XorStrings.decode(new byte[] {});
    static final String FIELD_7 = XorStrings.decode(new byte[] {});
    static final String FIELD_8 = XorStrings.decode(new byte[] {});
    static final String FIELD_9 = XorStrings.decode(new byte[] {});
}
