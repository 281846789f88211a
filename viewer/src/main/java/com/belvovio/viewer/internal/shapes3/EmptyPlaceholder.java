/*
 * Declares an empty package-private class with no members beyond the implicit constructor.
 */
package com.belvovio.viewer.internal.shapes3;

class EmptyPlaceholder {
}
