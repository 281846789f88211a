/*
 * Holds the environment, keys and body format handed to ApiClient. format starts at 0, which
 * createRequest maps to XML.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metering;

class Settings {
    private Environment2 environment;
    private String clientKey;
    private String privateKey;
    private int format = 0;

    public Environment2 getEnvironment() {
        return environment;
    }

    public String getClientKey() {
        return clientKey;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public int getFormat() {
        return format;
    }

    public Settings() {
    }

    public Settings(Environment2 environment, String clientKey, String privateKey) {
        // Runs the empty no-argument constructor first, so only the field initializers apply
        // before the assignments below.
        this();

        this.environment = environment;
        this.clientKey = clientKey;
        this.privateKey = privateKey;
    }
}
