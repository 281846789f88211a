/*
 * Pairs an integer tag with a value of any type.
 */
package com.belvovio.viewer.internal.shapes;

class TaggedValue2 {
    int tag;
    Object value;
}
