/*
 * Copies address, tag and timeout into a new ConnectionSettings, in that argument order.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.api.words.internal.ConnectionSettings;

public class ServerSettings
{
    private String address;
    private int timeout;
    private String tag;

    final ConnectionSettings createSettings()
    {
        return new ConnectionSettings(this.address, this.tag, this.timeout);
    }
}
