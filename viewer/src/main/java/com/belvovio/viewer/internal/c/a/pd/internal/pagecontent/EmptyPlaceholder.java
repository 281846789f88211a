/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagecontent;

class EmptyPlaceholder {
}
