/*
 * Declares no members, so implementing it adds only a type.
 */
package com.belvovio.viewer.internal.mime;

public interface Marker {
}
