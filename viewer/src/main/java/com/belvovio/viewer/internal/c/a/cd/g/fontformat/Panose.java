/*
 * Keeps the raw PANOSE bytes from an EOT header, stored uninterpreted.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontformat;

public class Panose {
    private byte[] panoseBytes;

    Panose(byte[] panoseBytes) {
        this.panoseBytes = panoseBytes;
    }
}
