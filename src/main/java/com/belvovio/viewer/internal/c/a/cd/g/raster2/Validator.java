/*
 * Contract that checks LicenseData and returns an int code; SignatureChecker returns 0 on a match
 * and 3 otherwise.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

interface Validator {
    int validate(LicenseProvider.LicenseData key);
}
