// Stand-in for an absent class of the bundled engine: a resource an HTML save of a project stores.
package com.belvovio.viewer.internal.layout6;

public class aD extends bG {

    public aD(final String fileName) {
        super(fileName);
    }
}
