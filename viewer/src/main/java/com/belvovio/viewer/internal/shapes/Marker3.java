/*
 * Declares no members, so implementing it adds only the type.
 */
package com.belvovio.viewer.internal.shapes;

interface Marker3
{
}
