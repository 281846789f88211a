/*
 * Holds six string constants, each decoded once through StringDecoder when the class is first
 * loaded.
 */
package com.belvovio.viewer.internal.layout6;

class ResourceKeys {
    static final String KeyOne = StringDecoder.decode(new byte[] {});
    static final String KeyTwo = StringDecoder.decode(new byte[] {});
    static final String KeyThree = StringDecoder.decode(new byte[] {});
    static final String KeyFour = StringDecoder.decode(new byte[] {});
    static final String KeyFive = StringDecoder.decode(new byte[] {});
    static final String KeySix = StringDecoder.decode(new byte[] {});

}
