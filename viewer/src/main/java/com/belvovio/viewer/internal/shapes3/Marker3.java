/*
 * Marker3 is an empty interface with no members.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Marker3 {
}
