/*
 * Declares the DOCLASTEDIT named function, passing 0 and that name to NamedFunction.
 */
package com.belvovio.viewer.internal.visio;

class DocLastEditMapper extends NamedFunction {

    public DocLastEditMapper() {
        super(0, "DOCLASTEDIT");
    }
}
