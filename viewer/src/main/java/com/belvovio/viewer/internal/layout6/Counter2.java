/*
 * Declares an empty package-private class with no members of its own.
 */
package com.belvovio.viewer.internal.layout6;

class Counter2 {
}
