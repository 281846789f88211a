/*
 * Declares an empty package-private class with only a no-argument constructor.
 */
package com.belvovio.viewer.internal.shapes3;

class EmptyHolder {
    EmptyHolder() {
    }
}
