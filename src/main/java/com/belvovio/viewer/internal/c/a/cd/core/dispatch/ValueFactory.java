/*
 * Resolves a Charsets value from either a name or a numeric code by passing it straight to
 * Charsets.
 */
package com.belvovio.viewer.internal.c.a.cd.core.dispatch;

import com.belvovio.viewer.internal.encoding2.Charsets;

public final class ValueFactory {
    public static Charsets fromString(String type) {
        return Charsets.fromName(type);
    }

    public static Charsets fromInt(int type) {
        return Charsets.fromCode(type);
    }

}
