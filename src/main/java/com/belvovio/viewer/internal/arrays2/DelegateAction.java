/*
 * Delegate run with a sender object and a typed argument.
 */
package com.belvovio.viewer.internal.arrays2;

public abstract class DelegateAction<T extends DelegateArgument> extends Delegate {
    public abstract void process(Object sender, T args);
}
