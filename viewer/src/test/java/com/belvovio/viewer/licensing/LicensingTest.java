package com.belvovio.viewer.licensing;

import com.belvovio.viewer.License;
import com.belvovio.viewer.Metered;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;

import static org.junit.jupiter.api.Assertions.assertThrows;

class LicensingTest {
    @Test
    void staysInEvaluationMode() {
        assertThrows(IllegalStateException.class,
                () -> new License().setLicense(new ByteArrayInputStream(new byte[]{1, 2, 3})));
        assertThrows(IllegalStateException.class, () -> new Metered().setMeteredKey("public", "private"));
    }
}
