/*
 * Builds a single shared DefaultStyleSettings when the class loads: the entries of a fresh
 * PropertyMapBase are copied in, then four keys are overridden, and getConstants returns that one
 * instance.
 */
package com.belvovio.viewer.internal.layout7;

final class DefaultStyleSettings extends PropertyMapBase
{
    private static DefaultStyleSettings s_def;
    
    @Override
    protected final Disposable getConstants() {
        return DefaultStyleSettings.s_def;
    }
    
    static {
        DefaultStyleSettings.s_def = new DefaultStyleSettings();
        final PropertyMapBase base = new PropertyMapBase();
        base.copyTo(DefaultStyleSettings.s_def, true);
        // The set calls come after the copy, so these four values win over anything the copy wrote
        // for the same keys.
        DefaultStyleSettings.s_def.set(31005, -2147483643);
        DefaultStyleSettings.s_def.set(31000, -2147483640);
        DefaultStyleSettings.s_def.set(31055, 2);
        DefaultStyleSettings.s_def.set(31010, 746588187);
    }
}
