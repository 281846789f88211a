/*
 * Holds a ClientConfig built from an environment and two keys, exposes parts of it, and hands out
 * API clients wrapped in Comparison. Each client shares this config object, so later setter calls
 * reach clients already created, while setConfig affects only clients created afterwards.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.purchase;

class PurchaseClientHandle {
    private ClientConfig config;

    public ApiEnvironment getEnvironment() {
        return config.getEnvironment();
    }

    public void setEnvironment(ApiEnvironment environment) {
        config.setEnvironment(environment);
    }

    public String getClientKey() {
        return config.getClientKey();
    }

    public void setClientKey(String clientKey) {
        config.setClientKey(clientKey);
    }

    public ClientConfig getConfig() {
        return config;
    }

    public void setConfig(ClientConfig config) {
        this.config = config;
    }

    public PurchaseClientHandle(ApiEnvironment environment, String clientKey, String signingKey) {
        this.config = new ClientConfig(environment, clientKey, signingKey);
    }

    public Comparison createApiClient() {
        PurchaseApiClient apiClient = new PurchaseApiClient(this.config);
        return new Comparison(apiClient);
    }
}
