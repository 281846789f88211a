/*
 * Reads license bytes once and hands them, each time in a fresh stream, to a fixed sequence of
 * component license setters, each gated by one bit of the public static licenseMask. applyLicenses
 * is the only public entry point and tests bits 0 through 13 in ascending order. With the default
 * mask of -1 every bit is set, so all steps run. Each helper catches and logs its own failures, so
 * one failing component does not stop the ones after it, and bit 11 only logs a debug message and
 * applies nothing.
 */
package com.belvovio.viewer.internal.licensing2;

import com.belvovio.viewer.internal.c.a.a.c_2;
import com.belvovio.viewer.utils.io.wrappers.InputStreamWrapper;
import com.belvovio.viewer.logging.InternalLogger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class LicenseLoader {
    // Bit mask selecting which licenses are applied
    public static long licenseMask = -1L;

    // Apply available licenses
    public static void applyLicenses(InputStreamWrapper data) {
        // The wrapper is read into a byte array once so that the same bytes can be replayed to
        // every component below; an empty array is passed on unchanged.
        byte[] licenseData = data.toByteArray();
        InternalLogger.debug("Starting applying...");
        // Each test shifts an int 1 left by the bit index and ANDs it with the long mask. For
        // example, a mask of 5 (binary 101) runs only bits 0 and 2, that is applyLicense1 and
        // applyLicense3, and bits above 13 are never tested.
        if ((licenseMask & (1 << 0)) != 0) {
            applyLicense1(licenseData);
        }

        if ((licenseMask & (1 << 1)) != 0) {
            applyLicense2(licenseData);
        }

        if ((licenseMask & (1 << 2)) != 0) {
            applyLicense3(licenseData);
        }

        if ((licenseMask & (1 << 3)) != 0) {
            applyLicense4(licenseData);
        }

        if ((licenseMask & (1 << 4)) != 0) {
            applyLicense5(licenseData);
        }

        if ((licenseMask & (1 << 5)) != 0) {
            applyLicense6(licenseData);
        }

        if ((licenseMask & (1 << 6)) != 0) {
            applyLicense7(licenseData);
        }

        if ((licenseMask & (1 << 7)) != 0) {
            applyLicense8(licenseData);
        }

        if ((licenseMask & (1 << 8)) != 0) {
            applyLicense9(licenseData);
        }

        if ((licenseMask & (1 << 9)) != 0) {
            applyLicense10(licenseData);
        }

        if ((licenseMask & (1 << 10)) != 0) {
            applyLicense11(licenseData);
        }

        // Bit 11 is mapped to a step that only writes a debug message, so setting or clearing it
        // changes logging but no license state.
        if ((licenseMask & (1 << 11)) != 0) {
            logZipLibraryUnavailable(licenseData);
        }

        // Because bit 11 is the logging-only step, bits 12 and 13 map to applyLicense12 and
        // applyLicense13 rather than following the bit-plus-one numbering used for bits 0 to 10.
        if ((licenseMask & (1 << 12)) != 0) {
            applyLicense12(licenseData);
        }

        if ((licenseMask & (1 << 13)) != 0) {
            applyLicense13(licenseData);
        }

        InternalLogger.debug("Stopping applying...");

    }

    /**
     * Every applyLicenseN method has this shape. It opens a new ByteArrayInputStream over the
     * shared array, so each component reads from offset 0 whatever earlier ones consumed, and
     * try-with-resources closes the stream after the setter returns or throws.
     */
    private static void applyLicense1(byte[] data) {
        try (InputStream stream = new ByteArrayInputStream(data)) {
            new com.belvovio.viewer.internal.c.a.c.cI().setLicense(stream);
        } catch (NoClassDefFoundError ex) {
            InternalLogger.warning(ex, "043808524643");
        } catch (Exception ex) {
            InternalLogger.error(ex, "cb0b31e302c4");
        }
    }

    private static void applyLicense2(byte[] data) {
        try (InputStream stream = new ByteArrayInputStream(data)) {
            new com.belvovio.viewer.internal.c.a.pd.cv().setLicense(stream);
        } catch (NoClassDefFoundError ex) {
            InternalLogger.warning(ex, "3dca5ac24a4d");
        } catch (Exception ex) {
            InternalLogger.error(ex, "c5bc4dc24c3f");
        }
    }

    private static void applyLicense3(byte[] data) {
        try (InputStream stream = new ByteArrayInputStream(data)) {
            // This component takes the stream through a method named aj rather than setLicense,
            // and the applyLicense6 and applyLicense10 steps likewise use E and W; the stream and
            // error handling are otherwise identical.
            new com.belvovio.viewer.internal.c.a.s.kZ().aj(stream);
        } catch (NoClassDefFoundError ex) {
            InternalLogger.warning(ex, "48501e781496");
        } catch (Exception ex) {
            InternalLogger.error(ex, "35f5e23eda54");
        }
    }

    private static void applyLicense4(byte[] data) {
        try (InputStream stream = new ByteArrayInputStream(data)) {
            new com.belvovio.viewer.internal.c.a.w.ek().setLicense(stream);
        } catch (NoClassDefFoundError ex) {
            InternalLogger.warning(ex, "3af9cc77fb57");
        } catch (Exception ex) {
            InternalLogger.error(ex, "3297d8e7142a");
        }
    }

    private static void applyLicense5(byte[] data) {
        try (InputStream stream = new ByteArrayInputStream(data)) {
            new com.belvovio.viewer.internal.c.a.d.aA().setLicense(stream);
        } catch (NoClassDefFoundError ex) {
            InternalLogger.warning(ex, "2bcdd05c3dcb");
        } catch (Exception ex) {
            InternalLogger.error(ex, "92a4bc87c3fa");
        }
    }

    private static void applyLicense6(byte[] data) {
        try (InputStream stream = new ByteArrayInputStream(data)) {
            new com.belvovio.viewer.internal.c.a.e.aK().E(stream);
        } catch (NoClassDefFoundError ex) {
            InternalLogger.warning(ex, "4111fd5927e2");
        } catch (Exception ex) {
            InternalLogger.error(ex, "6b4156b05b8b");
        }
    }

    private static void applyLicense7(byte[] data) {
        try (InputStream stream = new ByteArrayInputStream(data)) {
            new com.belvovio.viewer.internal.c.a.t.aH().setLicense(stream);
        } catch (NoClassDefFoundError ex) {
            InternalLogger.warning(ex, "12db5e03dfc0");
        } catch (Exception ex) {
            InternalLogger.error(ex, "ce64e0300632");
        }
    }

    private static void applyLicense8(byte[] data) {
        try (InputStream stream = new ByteArrayInputStream(data)) {
            new com.belvovio.viewer.internal.c.a.i.ag().setLicense(stream);
        } catch (NoClassDefFoundError ex) {
            InternalLogger.warning(ex, "323ea5aed775");
        } catch (Exception ex) {
            InternalLogger.error(ex, "93c7736b5e1b");
        }
    }

    private static void applyLicense9(byte[] data) {
        try (InputStream stream = new ByteArrayInputStream(data)) {
            new com.belvovio.viewer.internal.c.a.cd.x().setLicense(stream);
        } catch (NoClassDefFoundError ex) {
            InternalLogger.warning(ex, "32efccce9b86");
        } catch (Exception ex) {
            InternalLogger.error(ex, "43f30f8344fb");
        }
    }

    private static void applyLicense10(byte[] data) {
        try (InputStream stream = new ByteArrayInputStream(data)) {
            new com.belvovio.viewer.internal.layout4.W().W(stream);
        } catch (NoClassDefFoundError ex) {
            InternalLogger.warning(ex, "a248d90d15d8");
        } catch (Exception ex) {
            InternalLogger.error(ex, "42c28b119213");
        }
    }

    private static void applyLicense11(byte[] data) {
        try (InputStream stream = new ByteArrayInputStream(data)) {
            new c_2().setLicense(stream);
        } catch (NoClassDefFoundError ex) {
            InternalLogger.warning(ex, "670db662c52b");
        } catch (Exception ex) {
            InternalLogger.error(ex, "8349a7727efe");
        }
    }

    // Zip license
    private static void logZipLibraryUnavailable(byte[] data) {
        // The data argument is ignored, and the message is emitted at debug level each time bit 11
        // is set.
        InternalLogger.debug("0e07b9e36a55 - There is no Aspose.Zip library for Java. Other free libraries are used.");
    }

    private static void applyLicense12(byte[] data) {
        try (InputStream stream = new ByteArrayInputStream(data)) {
            new com.belvovio.viewer.internal.c.a.h.a_2().setLicense(stream);
        } catch (NoClassDefFoundError ex) {
            InternalLogger.warning(ex, "09de472f907b");
        } catch (Exception ex) {
            InternalLogger.error(ex, "5567bf6ada39");
        }
    }

    private static void applyLicense13(byte[] data) {
        try (InputStream stream = new ByteArrayInputStream(data)) {
            // This is the last step in the sequence. Like the others it returns nothing, so
            // callers of applyLicenses cannot tell from the result which components accepted the
            // license.
            new com.belvovio.viewer.internal.c.a.ps.ad().setLicense(stream);
        } catch (NoClassDefFoundError ex) {
            InternalLogger.warning(ex, "647a4df2ec33");
        } catch (Exception ex) {
            InternalLogger.error(ex, "a7ed0a66d234");
        }
    }
}
