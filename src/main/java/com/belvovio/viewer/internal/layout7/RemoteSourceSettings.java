/*
 * Gathers a source handle, server URL, resource path, connection mode, timeout code and optional
 * credentials into a new RemoteConnection.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.core.api.words.internal.RemoteConnection;

public class RemoteSourceSettings
{
    private Holder source;
    private String serverUrl;
    private String resourcePath;
    private FixedDecimal connectionMode;
    private Credentials credentials;
    private int timeoutCode;

    final RemoteConnection createConnection()
    {
        // The timeout goes through NodeHelper.convertTimeout, and source must be set. Absent
        // credentials, or credentials without a domain, both give null.
        return new RemoteConnection(
                source.getHandle(),
                this.serverUrl,
                this.resourcePath,
                this.connectionMode,
                NodeHelper.convertTimeout(timeoutCode),
                credentials != null ? credentials.toNetworkCredential() : null);
    }
}
