/*
 * Reports restriction only for a non-null context when the license is Evaluation and the context's
 * settings are not enabled.
 */
package com.belvovio.viewer.internal.layout6;

class LicenseGuard {
    final boolean isEvaluationRestricted(Context ctx) {
        if (ctx == null) {
            return false;
        }
        return License2.getLicenseType() == LicenseType.Evaluation && !ctx.getSettings().isEnabled();
    }
}
