/*
 * Contract for disposable objects that expose a DisposeGuard for disposal checks.
 */
package com.belvovio.viewer.internal.c.a.pd.threading;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

public interface GuardProvider extends Disposable {

    DisposeGuard getGuard();
}
