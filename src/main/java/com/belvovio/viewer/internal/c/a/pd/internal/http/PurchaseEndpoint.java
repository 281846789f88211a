/*
 * Maps each EnvironmentType to a base address of the purchase API through four shared instances,
 * one per environment, built once in a static block. The fields are public and not final, and
 * setEnvironment changes an instance in place, so either change affects every holder of that
 * shared object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.http;

class PurchaseEndpoint {
    public static PurchaseEndpoint development;
    
    public static PurchaseEndpoint qa;
    
    public static PurchaseEndpoint stage;
    
    public static PurchaseEndpoint production;
    
    static {
        PurchaseEndpoint.development = new PurchaseEndpoint(EnvironmentType.Development);
        PurchaseEndpoint.qa = new PurchaseEndpoint(EnvironmentType.QA);
        PurchaseEndpoint.stage = new PurchaseEndpoint(EnvironmentType.Stage);
        PurchaseEndpoint.production = new PurchaseEndpoint(EnvironmentType.Production);
    }
    
    private EnvironmentType environment;
    
    public EnvironmentType getEnvironment() {
        return this.environment;
    }
    
    public void setEnvironment(EnvironmentType value) {
        this.environment = value;
    }
    
    private PurchaseEndpoint(EnvironmentType environment) {
        this.environment = environment;
    }
    
    /**
     * Development uses getLocalUrl. An environment the switch does not list throws
     * UnsupportedOperationException, and a null environment makes the switch throw
     * NullPointerException.
     */
    public String getUrl() {
        switch (this.environment) {
            case Development:
                return getLocalUrl();
            case QA:
                return "https://purchase-api-qa.billing.example/v1.2";
            case Stage:
                return "https://purchase-api-qa.billing.example/v1.2";
            case Production:
                return "https://purchase-api.billing.example/v1.2";
        }
        
        throw new UnsupportedOperationException("Unsupported environment.");
    }
    
    private static String getLocalUrl() {
        return "http://purchase-api-local.billing.example/v1.2";
    }
}
