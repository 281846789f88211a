/*
 * Declares no members, so implementing it adds no obligations.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

interface Marker2
{
}
