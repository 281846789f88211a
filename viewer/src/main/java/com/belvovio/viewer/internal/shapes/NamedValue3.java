/*
 * Holds a name, a value, a child list and an index that count() reports as its size.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class NamedValue3 extends Measurable {
    String name;
    String value;
    ArrayList children;
    int index;

    NamedValue3() {
        index = 0;
    }

    @Override
    int count() {
        return index;
    }
}
