/*
 * Pairs a name with a RelLineTo value and has no behaviour.
 */
package com.belvovio.viewer.internal.shapes;

class NamedValue {
    String name;
    RelLineTo value;
}
