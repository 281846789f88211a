/*
 * Holds the first two bytes of a record as tag and flag. The no-argument constructor leaves both
 * at zero.
 */
package com.belvovio.viewer.internal.mime;

class ByteTuple {
    byte tag;
    byte flag;

    ByteTuple(byte[] xs) {
        tag = xs[0];
        flag = xs[1];
    }

    protected ByteTuple() {}

}
