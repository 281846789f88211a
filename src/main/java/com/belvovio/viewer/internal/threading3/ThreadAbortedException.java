/*
 * Exception with the fixed message "Thread was being aborted". Its package-private constructor
 * limits creation to this package.
 */
package com.belvovio.viewer.internal.threading3;

import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.core.lib.sys.exceptions.ConnectionFilter;

@ReflectedAttribute
public final class ThreadAbortedException
    extends ConnectionFilter
{
    ThreadAbortedException(){ super("Thread was being aborted"); }
}
