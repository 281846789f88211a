/*
 * Declares no members, so implementing it adds no methods.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

interface FontMarker {
}
