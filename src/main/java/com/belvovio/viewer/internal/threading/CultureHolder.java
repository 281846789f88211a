/*
 * Process-wide culture that ManagedThread.getCulture prefers whenever no culture was set
 * explicitly.
 */
package com.belvovio.viewer.internal.threading;

import com.belvovio.viewer.internal.globalization.CultureInfo2;

public class CultureHolder
{
    public static CultureInfo2 fallbackCulture = null;
}
