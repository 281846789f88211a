/*
 * Declares an empty package-private class with no members.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svg2;

class EmptyMarker {
}
