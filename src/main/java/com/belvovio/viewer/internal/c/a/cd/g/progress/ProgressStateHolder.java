/*
 * Exposes a ProgressState. ProgressHelper treats a null holder or a null state as nothing to
 * report.
 */
package com.belvovio.viewer.internal.c.a.cd.g.progress;

public interface ProgressStateHolder
{
    ProgressState getState();
}
