/*
 * Declares an abstract readiness check alongside a separate preparation step to run.
 */
package com.belvovio.viewer.internal.mime;

abstract class Switchable {
    public abstract boolean isReady();

    public abstract void prepare();
}
