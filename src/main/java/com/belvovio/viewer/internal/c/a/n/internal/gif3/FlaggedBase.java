/*
 * Abstract GifElement base holding one boolean flag that setFlag writes.
 */
package com.belvovio.viewer.internal.c.a.n.internal.gif3;

public abstract class FlaggedBase implements GifElement {

    private boolean flag;

    public void setFlag(boolean value) {
        flag = value;
    }

}
