package com.belvovio.viewer.internal.shapes3;

/**
 * Declares no members, so implementing it adds only a type tag.
 */
interface Marker
{
}
