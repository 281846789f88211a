package com.belvovio.viewer.internal.c.a.cd.support.serialization;

/**
 * Marker interface without methods.
 */
public interface Marker {
}
