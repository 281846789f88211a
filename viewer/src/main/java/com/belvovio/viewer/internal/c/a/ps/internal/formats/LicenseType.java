/*
 * Two license states; Metered2.getLicenseType returns Paid only for license level 256.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.formats;

public enum  LicenseType {
    Evaluation,
    Paid;
}
