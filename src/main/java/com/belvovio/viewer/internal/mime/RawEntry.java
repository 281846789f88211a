/*
 * Keeps one entry unparsed by holding the cookie it came from.
 */
package com.belvovio.viewer.internal.mime;

public final class RawEntry {
    private Cookie rawEntry;

    RawEntry(Cookie cookie) {
        this.rawEntry = cookie;
    }
}
