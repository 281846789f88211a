/*
 * Builds one ApiSettings from an endpoint, client key and secret, and hands that same object to
 * every PurchaseApi made by createApi. Later setEndpoint or setClientKey calls therefore change
 * the requests of APIs already created, while setSettings replaces the object only for APIs
 * created afterwards.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.formats;

class PurchaseSession {
    private ApiSettings settings;

    public ApiEndpoint getEndpoint() {
        return settings.getEndpoint();
    }

    public void setEndpoint(ApiEndpoint endpoint) {
        settings.setEndpoint(endpoint);
    }

    public String getClientKey() {
        return settings.getClientKey();
    }

    public void setClientKey(String clientKey) {
        settings.setClientKey(clientKey);
    }

    public ApiSettings getSettings() {
        return settings;
    }

    public void setSettings(ApiSettings settings) {
        this.settings = settings;
    }

    public PurchaseSession(final ApiEndpoint endpoint, final String clientKey, final String secret) {
        settings = new ApiSettings(endpoint, clientKey, secret);
    }

    public SubscriptionApi createApi() {
        return new SubscriptionApi(new PurchaseApi(settings));
    }
}
