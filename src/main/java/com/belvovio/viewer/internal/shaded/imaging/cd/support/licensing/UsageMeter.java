/*
 * Process-wide singleton that decides whether output is restricted and reports output size to
 * MeteredCounter, either as a cost in megabytes or as a byte count. Both metering methods do
 * nothing while LicenseChecker.getLicenseStatus() is 0.
 */
package com.belvovio.viewer.internal.shaded.imaging.cd.support.licensing;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.g.metering.LicenseChecker;
import com.belvovio.viewer.internal.c.a.cd.g.metering.MeteredCounter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.LicenseProvider;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.LicenseType;

import java.math.BigDecimal;

public class UsageMeter {
    private static final UsageMeter instance = new UsageMeter();

    private UsageMeter() {
    }

    public static UsageMeter getInstance() {
        return instance;
    }

    /**
     * For a null token only the global state counts: output is restricted when the license type is
     * Evaluation and the status is 0.
     */
    public boolean isRestricted(Object token) {
        if (token == null) {
            return LicenseProvider.getCurrentLicenseType() == LicenseType.Evaluation && LicenseChecker.getLicenseStatus() == 0;
        }

        int level = WatermarkRenderer.readLevel(token);
        // && binds tighter than ||, so level 1 always restricts, while level 0 restricts only for
        // a type other than Licensed with status 0.
        return level == 0 && LicenseProvider.getCurrentLicenseType() != LicenseType.Licensed && LicenseChecker.getLicenseStatus() == 0 || level == 1;
    }

    public double meterSize(OutputSink sink) {
        return meterMegabytes(toMegabytes(sink));
    }

    public double meterMegabytes(double megabytes) {
        if (LicenseChecker.getLicenseStatus() == 0) {
            // Nothing is recorded, and the caller sees 0 megabytes.
            return 0.0;
        }

        MeteredCounter.getInstance().addCost(BigDecimal.valueOf(megabytes));
        return megabytes;
    }

    public final void meterBytes(long bytes) {
        if (LicenseChecker.getLicenseStatus() == 0) {
            return;
        }
        MeteredCounter.getInstance().addCount(bytes);
    }

    public static double toMegabytes(OutputSink sink) {
        // Divides by 1024 * 1024, so 3,145,728 bytes gives 3.0.
        return sink.getLength() / 1048576.0;
    }
}
