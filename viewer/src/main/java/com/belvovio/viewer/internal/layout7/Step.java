/*
 * A runnable unit of work that can report whether the next step may merge with it.
 */
package com.belvovio.viewer.internal.layout7;

abstract class Step {

    abstract boolean canMerge(Step stepNext) throws Exception;

    abstract void run() throws Exception;
}
