/*
 * Index writable within the package but read-only to outside code.
 */
package com.belvovio.viewer.internal.shapes;

public class IndexHolder2 {
    int index;

    public int getIndex() {
        return index;
    }

}
