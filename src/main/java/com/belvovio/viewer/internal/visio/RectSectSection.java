/*
 * Declares the RECTSECT function definition by passing 5 and that name to its base.
 */
package com.belvovio.viewer.internal.visio;

class RectSectSection extends FunctionDefinition {

    public RectSectSection() {
        super(5, "RECTSECT");
    }
}
