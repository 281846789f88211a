/*
 * Base for a delegate that carries out a single action when execute is called.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;

abstract class ChangeOperation extends Delegate {
    public abstract void execute();
}
