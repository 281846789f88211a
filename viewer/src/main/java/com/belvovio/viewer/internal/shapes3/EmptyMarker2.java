/*
 * Declares a package-private class with no fields or methods.
 */
package com.belvovio.viewer.internal.shapes3;

class EmptyMarker2 {
}
