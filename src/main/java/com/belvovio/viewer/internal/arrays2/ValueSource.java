/*
 * Exposes a value, a validity flag, and a WaitHandle through getFormat.
 */
package com.belvovio.viewer.internal.arrays2;

public interface ValueSource {

    Object getValue();

    com.belvovio.viewer.internal.threading3.WaitHandle getFormat();

    boolean isValid();

}
