/*
 * Holds the connection settings that one PurchaseApi reads on every call: endpoint, client key,
 * secret and payload format. Format starts as Xml in both constructors.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.formats;

class ApiSettings {
    private ApiEndpoint endpoint;

    public ApiEndpoint getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(ApiEndpoint endpoint) {
        this.endpoint = endpoint;
    }

    private String clientKey;

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    private String secret;

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    private Format format;

    public Format getFormat() {
        return format;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public ApiSettings() {
        format = Format.Xml;
    }

    public ApiSettings(final ApiEndpoint endpoint, final String clientKey, final String secret) {
        // Chaining to the no-argument constructor keeps the Xml default. Without it, format would
        // stay null and createRequest would choose the JSON content types.
        this();
        this.endpoint = endpoint;
        this.clientKey = clientKey;
        this.secret = secret;
    }
}
