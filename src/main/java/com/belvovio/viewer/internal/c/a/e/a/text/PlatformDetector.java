/*
 * Maps the runtime platform id from LineSeparators to the three codes that FontDirectoryLocator
 * switches on.
 */
package com.belvovio.viewer.internal.c.a.e.a.text;

import com.belvovio.viewer.internal.c.a.e.a.core.LineSeparators;
import com.belvovio.viewer.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.threading.ManagedThread;

public class PlatformDetector
{
    /**
     * Detects the current operating system.
     *
     * @return <c>0</c> for Windows, <c>2</c> for macOS, <c>1</c> for other systems.
     */
    public static int getPlatform()
    {
        // Ids 0 to 3 all count as Windows (0) and 6 as macOS (2); every other id, including
        // unknown ones, gives 1, so the result always lies in 0..2.
        switch (LineSeparators.detectRuntimePlatform().getPlatformId())
        {
            case 0:
            case 1:
            case 2:
            case 3:

                return 0;
            case 6:

                return 2;
            default:

                return 1;
        }
    }

    /**
     * Captured once from the current thread's culture when the class is initialized.
     */
    private static final CultureInfo2 defaultCulture = ManagedThread.getCurrent().getCulture();

    private static final CultureInfo2 enNzCulture = new CultureInfo2("en-nz");
}
