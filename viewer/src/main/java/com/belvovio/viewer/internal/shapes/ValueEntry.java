/*
 * Plain holder of a text string with two int fields, start and length.
 */
package com.belvovio.viewer.internal.shapes;

class ValueEntry {
    int start;
    int length;
    String text;
}
