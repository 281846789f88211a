/*
 * Holds the settings a purchase client reads on every request: the target environment, the client
 * key and the signing key, each of which may stay null until set.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.purchase;

class ClientConfig {
    private ApiEnvironment environment;
    private String clientKey;
    private String signingKey;
    /**
     * Fixed to Xml, so requests ask for application/xml and responses are parsed as XML.
     */
    private final ResponseFormat format = ResponseFormat.Xml;

    public ApiEnvironment getEnvironment() {
        return environment;
    }

    public void setEnvironment(ApiEnvironment environment) {
        this.environment = environment;
    }

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public String getSigningKey() {
        return signingKey;
    }

    public void setSigningKey(String signingKey) {
        this.signingKey = signingKey;
    }

    public ResponseFormat getFormat() {
        return format;
    }

    public ClientConfig() {
    }

    public ClientConfig(ApiEnvironment environment, String clientKey, String signingKey) {
        this.environment = environment;
        this.clientKey = clientKey;
        this.signingKey = signingKey;
    }
}
