package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.purchase;

/** The API client factory. */
class PurchaseClientFactory
{
    /** The Purchase API client settings. */
    private ClientSettings settings;

    /**
     * Gets or sets the Purchase API environment.
     */
    public ApiEnvironment getEnvironment()
    {
        return this.settings.getEnvironment();
    }

    public void setEnvironment(ApiEnvironment value)
    {
        this.settings.setEnvironment(value);
    }

    /**
     * Gets or sets the Purchase API client key.
     */
    public String getClientKey()
    {
        return this.settings.getClientKey();
    }

    public void setClientKey(String value)
    {
        this.settings.setClientKey(value);
    }

    /**
     * Gets or sets the Purchase API client settings.
     */
    public ClientSettings getSettings()
    {
        return this.settings;
    }

    public void setSettings(ClientSettings value)
    {
        this.settings = value;
    }

    /**
     * Initializes a new instance of the <see cref="PurchaseClientFactory"/> class.
     * 
     * @param environment
     *            The Purchase API environment.
     * @param clientKey
     *            The client key.
     * @param privateKey
     *            The private key.
     */
    public PurchaseClientFactory(ApiEnvironment environment, String clientKey, String privateKey)
    {

        this.settings = new ClientSettings(environment, clientKey, privateKey);
    }

    /**
     * Creates the client.
     * 
     * @return The Purchase API client.
     */
    public PurchaseClient createClient()
    {
        return new PurchaseClient(new PurchaseApiClient(this.settings));
    }
}
