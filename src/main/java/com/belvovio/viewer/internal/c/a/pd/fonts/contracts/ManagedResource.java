/*
 * Combines Disposable and Closeable so one type supports both cleanup styles.
 */
package com.belvovio.viewer.internal.c.a.pd.fonts.contracts;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.io.Closeable;

public interface ManagedResource extends Disposable, Closeable {
}
