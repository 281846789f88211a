/*
 * Declares no members, so implementing it only adds a type tag.
 */
package com.belvovio.viewer.internal.c.a.t.b.sinks;

public interface Marker {}
