/*
 * Declares a getter and setter pair for a single int level.
 */
package com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors;

public interface LevelAccessor {

    public int getLevel();
    public void setLevel(int value);
}
