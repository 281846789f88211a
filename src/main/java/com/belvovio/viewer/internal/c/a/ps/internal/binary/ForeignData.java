/*
 * Sets up metered API access for an endpoint, choosing the client ID and secret by whether the
 * endpoint's environment is production.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.c.a.ps.internal.formats.ApiEndpoint;
import com.belvovio.viewer.internal.c.a.ps.internal.formats.Environment2;
import com.belvovio.viewer.internal.c.a.ps.internal.formats.Metered2;

public class ForeignData extends Metered2 {

    public ForeignData(ApiEndpoint endpoint) {
        // A null endpoint leaves endpoint, clientId and clientSecret as the Metered2 base left
        // them.
        if (endpoint != null) {
            this.endpoint = endpoint;
            if (endpoint.getEnvironment() == Environment2.PRODUCTION) {
                clientId = "YOUR_PRODUCTION_CLIENT_ID";
                clientSecret = "YOUR_PRODUCTION_CLIENT_SECRET";
            } else {
                clientId = "YOUR_TEST_CLIENT_ID";
                clientSecret = "YOUR_TEST_CLIENT_SECRET";
            }
        }
    }
}
