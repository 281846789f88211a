/*
 * Holds one algorithm, one direction and one mode value as package-visible fields.
 */
package com.belvovio.viewer.internal.shapes;

class ShapeContext2 {
    CipherAlgorithm primary;
    CipherDirection secondary;
    CipherMode tertiary;
}
