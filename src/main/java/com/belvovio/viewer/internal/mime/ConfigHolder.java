/*
 * Load options that start from the strict protection settings and expose a read-only ready flag.
 */
package com.belvovio.viewer.internal.mime;

public class ConfigHolder extends LoadOptions2
{
    private boolean ready;

    public ConfigHolder()
    {
        this.settings = ProtectionLevel.getStrict();
    }

    public final boolean isReady()
    {
        return this.ready;
    }
}
