package com.belvovio.viewer.internal.c.a.a.c.misc;

/**
 * An operation that can be run.
 */
public interface Task {

    /**
     * Performs the operation; it takes no arguments and returns nothing.
     */
    void run2();

}
