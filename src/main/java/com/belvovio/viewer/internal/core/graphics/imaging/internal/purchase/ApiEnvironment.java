/*
 * Maps each of four shared environment instances to the base URL of the purchase API. Each
 * instance holds an EnvironmentType, and getBaseUrl switches on it: DEVELOPMENT goes to a local
 * URL, and the other types go to fixed remote ones. The constructor is private, so the four static
 * fields are the only instances.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.purchase;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotSupportedException;

public class ApiEnvironment {

    public static final ApiEnvironment devEnvironment =
            new ApiEnvironment(EnvironmentType.DEVELOPMENT);
    public static final ApiEnvironment qaEnvironment =
            new ApiEnvironment(EnvironmentType.QA);
    public static final ApiEnvironment stageEnvironment =
            new ApiEnvironment(EnvironmentType.STAGE);
    public static final ApiEnvironment productionEnvironment =
            new ApiEnvironment(EnvironmentType.PRODUCTION);

    private EnvironmentType environment;

    public EnvironmentType getEnvironment() {
        return environment;
    }

    /**
     * The instances are static and shared, so changing the type here changes the URL for every
     * holder of that instance.
     */
    public void setEnvironment(EnvironmentType environment) {
        this.environment = environment;
    }

    public String getBaseUrl() {
        String uri;
        // A null type throws NullPointerException at the switch, and the default branch handles
        // only enum constants that are not listed.
        switch (environment) {
            case DEVELOPMENT:
                uri = getLocalBaseUrl();
                break;
            case QA:
                uri = "https://purchase-api-qa.shop.example/v1.2";
                break;
            case STAGE:
                uri = "https://purchase-api-qa.shop.example/v1.2";
                break;
            case PRODUCTION:
                uri = "https://purchase-api.shop.example/v1.2";
                break;
            default:
                throw new NotSupportedException("Unsupported environment.");
        }
        return uri;
    }

    private static String getLocalBaseUrl() {
        return "http://purchase-api-local.shop.example/v1.2";
    }

    private ApiEnvironment(EnvironmentType type) {
        this.environment = type;
    }
}
