/*
 * Pairs an index, starting at −1, with a boolean flag that has a setter.
 */
package com.belvovio.viewer.internal.shapes;

public class IndexedFlag {

    int index = -1;
    boolean flag;

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

}
