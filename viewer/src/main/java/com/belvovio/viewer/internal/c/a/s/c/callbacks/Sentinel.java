/*
 * Declares no methods, so implementing it only tags a type.
 */
package com.belvovio.viewer.internal.c.a.s.c.callbacks;

public interface Sentinel
{
}
