/*
 * Marker annotation with no elements, kept in class files but not readable by reflection at run
 * time.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.crypto;

public @interface ProtectionMarker {
}
