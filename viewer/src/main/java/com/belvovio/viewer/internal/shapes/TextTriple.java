/*
 * Plain holder for three package-visible strings, each null until assigned.
 */
package com.belvovio.viewer.internal.shapes;

class TextTriple {
    String primary;
    String secondary;
    String tertiary;
}
