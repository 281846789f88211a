/*
 * License states; getLicenseType returns Licensed only for an active, unexpired license.
 */
package com.belvovio.viewer.internal.layout6;

enum LicenseType {
    Evaluation,
    Licensed
}
