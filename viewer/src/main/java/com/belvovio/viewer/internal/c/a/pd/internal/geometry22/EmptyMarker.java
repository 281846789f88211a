/*
 * Declares a package-private class with no fields or methods.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.geometry22;

class EmptyMarker {
}
