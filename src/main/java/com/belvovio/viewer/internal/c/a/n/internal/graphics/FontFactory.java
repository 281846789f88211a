/*
 * Hands out a new font object on every call, each built from a fixed face name, point size and
 * label.
 */
package com.belvovio.viewer.internal.c.a.n.internal.graphics;

public final class FontFactory {
    public static PortableFont getDefaultFont() {
        return new PortableFont("Microsoft Sans Serif", 8.25F, "DefaultFont");
    }

    public static PortableFont getDialogFont() {
        return new PortableFont("Tahoma", 8.0F, "DialogFont");
    }
}
