/*
 * Holds one shared defaults object, filled at class load by setDefaults. It then gets a 4000 by
 * 3000 Size3 under key 31025.
 */
package com.belvovio.viewer.internal.layout7;

final class DefaultPageSettings extends SettingsBase {
    private static DefaultPageSettings defaultInstance = new DefaultPageSettings();
    static { 
        new SettingsBase().setDefaults(defaultInstance, true);
        defaultInstance.set(31025, new Size3(4000, 3000));
    }
    @Override
    protected final Disposable getDefaultSettings() {
        return defaultInstance; 
    }
}
