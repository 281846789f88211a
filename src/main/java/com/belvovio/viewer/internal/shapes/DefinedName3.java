/*
 * A Bounds subtype built from a name and a refers-to string.
 */
package com.belvovio.viewer.internal.shapes;

public class DefinedName3 extends Bounds {
    DefinedName3(String name, String refersTo) {
        super(name, refersTo);
    }
}
