/*
 * Conversion options tied to one of three allowed statuses, with two boolean flags that can only
 * be read.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.common.exceptions.ArgumentException2;

public class FlaggedConversionOptions
        extends ConversionOptions2 {
    /**
     * Both flags start false, and this class offers no setters for them.
     */
    private boolean firstFlag;
    private boolean secondFlag;

    public FlaggedConversionOptions(ConversionStatus status) {
        // Checks by reference identity against the three shared statuses; any other status,
        // including null, throws ArgumentException2.
        if (status != ConversionStatus.getPrimary() && status != ConversionStatus.getSecondary() && status != ConversionStatus.getTertiary()) {
            throw new ArgumentException2(XorStrings.decode(new byte[0]));
        }
        this.setStatus(status);
    }

    public final boolean isFirstFlag() {
        return this.firstFlag;
    }

    public final boolean isSecondFlag() {
        return this.secondFlag;
    }
}
