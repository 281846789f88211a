/*
 * Declares an unchecked exception with no members of its own.
 */
package com.belvovio.viewer.internal.shapes;

class BorderGeometryException extends RuntimeException {
}
