/*
 * An empty interface, so implementing it adds no methods to a class.
 */
package com.belvovio.viewer.internal.shapes3;

interface Marker2 {
}
