/*
 * ExpiryCheckerList preloaded with three validators, a blacklist checker, a signature checker and
 * a license expiry checker, added in that order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

public class DefaultValidatorList extends ExpiryCheckerList {
    public DefaultValidatorList() {
        add(new BlacklistChecker());
        add(new SignatureChecker());
        add(new LicenseExpiryChecker());
    }
}
