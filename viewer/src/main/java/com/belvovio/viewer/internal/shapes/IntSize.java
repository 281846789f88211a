/*
 * Mutable integer width and height pair, both starting at zero.
 */
package com.belvovio.viewer.internal.shapes;

class IntSize {
    int width;
    int height;
}
