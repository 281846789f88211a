/*
 * Exposes a value, a WaitHandle reference and a validity check.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.common.ported.runtime.lib.threading.WaitHandle;

public interface IValueSource {
    Object getValue();

    WaitHandle getReference();

    boolean isValid();
}
