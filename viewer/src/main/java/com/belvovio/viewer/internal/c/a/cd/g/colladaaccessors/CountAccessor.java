/*
 * Declares a getter and setter pair for a single int count.
 */
package com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors;

public interface CountAccessor {

    public int getCount();
    public void setCount(int value);
}
