/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.belvovio.viewer.internal.shapes;

class Marker {
}
