/*
 * Holds one mutable pairing of a ShapeProperties6 key with a LabelTree value.
 */
package com.belvovio.viewer.internal.shapes;

class KeyValuePair3
{
    ShapeProperties6 key;
    LabelTree value;

    public KeyValuePair3(ShapeProperties6 k, LabelTree v) {
        key = k;
        value = v;
    }
}
