// Stand-in for an absent class of the bundled engine: a resource an HTML save of a project stores.
package com.belvovio.viewer.internal.layout6;

public class G extends bG {

    public G(final String fileName) {
        super(fileName);
    }
}
