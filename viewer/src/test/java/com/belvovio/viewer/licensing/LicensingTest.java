package com.belvovio.viewer.licensing;

import com.belvovio.viewer.License;
import com.belvovio.viewer.Metered;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LicensingTest {
    @Test
    void staysInEvaluationMode() {
        assertThrows(IllegalStateException.class,
                () -> new License().setLicense(new ByteArrayInputStream(new byte[]{1, 2, 3})));
        assertThrows(IllegalStateException.class, () -> new Metered().setMeteredKey("public", "private"));
        assertFalse(FeatureFlags.isLicensed());
        assertFalse(FeatureFlags.isMetered());
        assertTrue(FeatureFlags.isPageLimitEnabled());
        assertFalse(FeatureFlags.getTrialMessage().isEmpty());
        assertEquals(2, PageCountLimiter.limit(10));
        assertEquals(1, PageCountLimiter.limit(1));
    }
}
