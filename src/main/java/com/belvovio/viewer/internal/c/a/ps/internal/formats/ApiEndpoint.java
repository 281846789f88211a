package com.belvovio.viewer.internal.c.a.ps.internal.formats;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;

/**
 * Represents API endpoint.
 */
public class ApiEndpoint {
    // region fields

    private Environment2 environment;

    // region properties

    /**
     * Gets the environment.
     *
     * @return The environment.
     */
    public Environment2 getEnvironment() {
        return environment;
    }

    /**
     * Sets the environment.
     *
     * @param environment The environment.
     */
    public void setEnvironment(Environment2 environment) {
        this.environment = environment;
    }

    // endregion properties

    // region methods

    /**
     * Gets the base URL of the API.
     *
     * @return The base URL of the API.
     */
    public String getBaseUrl() {
        // A null environment makes this switch throw NullPointerException. QA and STAGE share one
        // base URL.
        switch (environment) {
            case DEVELOPMENT:
                // DEVELOPMENT has no predefined constant; it is reached only through
                // setEnvironment, and it uses plain http.
                return getLocalUrl();
            case QA:
            case STAGE:
                return "https://purchase-api-qa.store.example/v1.2";
            case PRODUCTION:
                return "https://purchase-api.store.example/v1.2";
            // Only reached if a value is added to Environment2 without a matching case here.
            default:
                throw new NotSupportedException("Unsupported environment.");
        }
    }

    // endregion methods

    // region constructors

    private ApiEndpoint(Environment2 environment) {
        this.environment = environment;
    }

    // endregion constructors

    // region constant methods

    private static String getLocalUrl() {
        return "http://purchase-api-local.store.example/v1.2";
    }

    // endregion constant methods

    // region static definitions

    /**
     * Represents QA endpoint.
     */
    public static final ApiEndpoint QA = new ApiEndpoint(Environment2.QA);


    /**
     * Represents STAGE endpoint.
     */
    public static final ApiEndpoint STAGE = new ApiEndpoint(Environment2.STAGE);


    /**
     * Represents PRODUCTION endpoint.
     */
    public static final ApiEndpoint PRODUCTION = new ApiEndpoint(Environment2.PRODUCTION);

    // endregion static definitions
}
