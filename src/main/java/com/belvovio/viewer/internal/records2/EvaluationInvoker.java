package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.thirdparty.vendor.notes.internal.licensing.LicenseStatus;

public class EvaluationInvoker {

    public <T> T invoke(License2<T> license) {

        // state 0 means evaluation mode, so the evaluation limits apply
        final boolean evaluation = LicenseStatus.getState() == 0;
        return evaluation ? license.apply(EvaluationWatermark.createEvaluation()) : license.apply();
    }
}
