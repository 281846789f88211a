package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.purchase;

/** The client settings. */
class ClientSettings
{
    /** Gets or sets the environment (QA, Stage, Production or Development). */
    private ApiEnvironment environment;
    public ApiEnvironment getEnvironment()
    {
        return this.environment;
    }
    public void setEnvironment(ApiEnvironment value)
    {
        this.environment = value;
    }

    /** Gets or sets the client key. */
    private String clientKey;
    public String getClientKey()
    {
        return this.clientKey;
    }
    public void setClientKey(String value)
    {
        this.clientKey = value;
    }

    /** Gets or sets the private key. */
    private String privateKey;
    public String getPrivateKey()
    {
        return this.privateKey;
    }
    public void setPrivateKey(String value)
    {
        this.privateKey = value;
    }

    /**
     * Gets or sets the data format.
     */
    private DataFormat format;
    public DataFormat getFormat()
    {
        return format;
    }
    public void setFormat(DataFormat value)
    {
        format = value;
    }

    {
        format = DataFormat.Xml;
    }

    @SuppressWarnings("unused")
    public ClientSettings()
    {
    }

    /**
     * Initializes a new instance of the <see cref="ClientSettings"/> class.
     */
    public ClientSettings(ApiEnvironment environment, String clientKey, String privateKey)
    {

        this();
        this.environment = environment;
        this.clientKey = clientKey;
        this.privateKey = privateKey;
    }
}
