/*
 * Builds PurchaseApi instances that all share one Settings object. The no-argument constructor
 * leaves environment and keys null, and the three-argument one stores the given values.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metering;

class ApiFactory {
    private Settings settings;

    public ApiFactory() {
        settings = new Settings();
    }

    public ApiFactory(Environment2 environment, String clientKey, String privateKey) {
        settings = new Settings(environment, clientKey, privateKey);
        Environment2 baseServer = null;
        switch (environment.getMode()) {
            case 0:
                baseServer = Environment2.LOCAL;
                break;
            case 1:
                baseServer = Environment2.STAGING;
                break;
            case 2:
                baseServer = Environment2.QA;
                break;
            case 3:
                baseServer = Environment2.PRODUCTION;
                break;
        }
    }

    public PurchaseApi createApi() {
        // Each call wraps a new ApiClient, so request state is never shared between returned APIs,
        // only the Settings.
        return new PurchaseApi(new ApiClient(settings));
    }
}
