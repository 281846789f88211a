/*
 * Registers the window states with EnumHelper, backed by Integer values: Minimized 0, Restored 1,
 * Maximized 2.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

// Defines the state of a window.
public final class WindowState extends com.belvovio.viewer.internal.arrays2.EnumHelper {
    static {
        com.belvovio.viewer.internal.arrays2.EnumHelper.register(new com.belvovio.viewer.internal.arrays2.EnumHelper.SimpleEnumInfo(WindowState.class,
                                                      Integer.class) {
            { addValue("Minimized", 0L);
              addValue("Restored", 1L);
              addValue("Maximized", 2L); }
        });
    }

    /**
     * Private, so no instances are made; the states exist only as the values registered in the
     * static block.
     */
    private WindowState() {}
}
