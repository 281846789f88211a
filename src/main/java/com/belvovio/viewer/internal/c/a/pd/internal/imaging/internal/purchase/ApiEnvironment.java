package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.purchase;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;

/** The Purchase API environment. */
public class ApiEnvironment
{
    /** Indicates that the Purchase API server is QA. */
    public static final ApiEnvironment qa = new ApiEnvironment(Environment.QA);
    /** Indicates that the Purchase API server is Stage. */
    public static final ApiEnvironment stage = new ApiEnvironment(Environment.STAGE);
    /** Indicates that the Purchase API server is Production. */
    public static final ApiEnvironment production = new ApiEnvironment(Environment.PRODUCTION);

    /** Gets or sets the environment. */
    private Environment environment;
    public Environment getEnvironment()
    {
        return environment;
    }
    public void setEnvironment(Environment value)
    {
        environment = value;
    }

    /** Gets the base URL. */
    public String getBaseUrl()
    {
        String baseUrl;

        switch (environment)
        {
            case DEVELOPMENT:
                baseUrl = getDevelopmentUrl();
                break;

            case QA:
            case STAGE:
                baseUrl = "https://purchase-api-qa.store.example/v1.2";
                break;

            case PRODUCTION:
                baseUrl = "https://purchase-api.store.example/v1.2";
                break;

            default:
                throw new NotSupportedException("Unsupported environment.");
        }

        return baseUrl;
    }

    /** Initializes a new instance of the <see cref="ApiEnvironment"/> class. */
    private ApiEnvironment(Environment environment)
    {
        this.environment = environment;
    }

    /**
     * Gets the development URL.
     */
    private static String getDevelopmentUrl()
    {
        return "http://purchase-api-local.store.example/v1.2";
    }
}
