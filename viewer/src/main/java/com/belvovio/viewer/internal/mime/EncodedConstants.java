/*
 * Holds seven package-private string constants, each decoded once when the class is initialized
 * and then shared by code in this package.
 */
package com.belvovio.viewer.internal.mime;

class EncodedConstants {

    static final String ENCODED_1 = XorStrings.decode(new byte[] {});

    static final String ENCODED_2 = XorStrings.decode(new byte[] {});

    static final String ENCODED_3 = XorStrings.decode(new byte[] {});

    static final String ENCODED_4 = XorStrings.decode(new byte[] {});

    static final String ENCODED_5 = XorStrings.decode(new byte[] {});

    static final String ENCODED_6 = XorStrings.decode(new byte[] {});

    static final String ENCODED_7 = XorStrings.decode(new byte[] {});
}
