/*
 * Delegate that tests one object and answers true or false.
 */
package com.belvovio.viewer.internal.arrays2;

public abstract class DelegateFilter<T> extends Delegate {
    public abstract boolean invoke(T object);
}
