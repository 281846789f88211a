/*
 * Defines a NamedFunction called GREEN, passing the fixed value 1 to its base.
 */
package com.belvovio.viewer.internal.visio;

class GreenColor extends NamedFunction {
    public GreenColor() {
        super(1, "GREEN");
    }
}
