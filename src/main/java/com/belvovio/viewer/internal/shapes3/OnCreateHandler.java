/*
 * Abstract delegate whose single callback, onCreate, subclasses implement.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;

abstract class OnCreateHandler extends Delegate {
    /**
     * Invokes the delegated method.
     */
    public abstract void onCreate();

}
