/*
 * Meters usage by hooking four listeners into the MeteringEvents and MeteringCounters lists, which
 * the static initializer registers when the class loads. The stream and length listeners charge
 * only growth in a file size past a caller-held mark: they convert the new bytes to credits and
 * pass them to MeteredServices.getCurrent().addQuantity. The read-count listener passes byte
 * counts to addCredit. Both paths record only while the license state is PAID and keep running
 * totals that getConsumedQuantity and getConsumedCredit return. LOCK guards registration and
 * length metering, while CONSUMPTION_LOCK guards read-count metering.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metering;

import com.belvovio.viewer.internal.drawing3.Metered;
import com.belvovio.viewer.internal.drawing3.MeteringCounters;
import com.belvovio.viewer.internal.drawing3.MeteringEvents;
import com.belvovio.viewer.internal.c.a.i.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.i.internal.licensing.LicenseManager;
import com.belvovio.viewer.internal.c.a.i.internal.licensing.LicenseState;
import com.belvovio.viewer.internal.c.a.i.internal.licensing.MeteredEnvironment;
import com.belvovio.viewer.internal.c.a.i.internal.licensing.MeteredServices;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AssemblyInfo;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IntArgOperation;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.LongArrayScalarOperation;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.LongArrayStreamOperation;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.LongArrayStreamTask;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ProductInfo;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.math.BigDecimal;

public final class MeteredLicense {
    public static final Object LOCK = new Object();
    private static final Object CONSUMPTION_LOCK = new Object();
    public static final String DEFAULT_KEY = "000";
    private static boolean registered = false;
    /**
     * Totals the credit values computed by meterLength, not raw byte counts.
     */
    private static BigDecimal meteredBytes = BigDecimal.ZERO;
    /**
     * Totals the raw byte counts passed to meterReadCount.
     */
    private static BigDecimal meteredCredits = BigDecimal.ZERO;

    // Listeners must be initialized before the static block registers them.
    private static final LongArrayStreamOperation fileStreamListener = new LongArrayStreamOperation() {
        @Override
        public void execute(long[] current, Stream2 stream) {
            MeteredLicense.meterStream(current, stream);
        }
    };

    private static final LongArrayStreamTask streamListener = new LongArrayStreamTask() {
        @Override
        public void execute(long[] current, Stream2 stream) {
            MeteredLicense.meterStream(current, stream);
        }
    };

    private static final IntArgOperation readCountListener = new IntArgOperation() {
        @Override
        public void execute(int count) {
            MeteredLicense.meterReadCount(count);
        }
    };

    private static final LongArrayScalarOperation lengthListener = new LongArrayScalarOperation() {
        @Override
        public void execute(long[] current, long length) {
            MeteredLicense.meterLength(current, length);
        }
    };

    private MeteredLicense() {
    }

    public static LicenseState getState() {
        return LicenseManager.getState();
    }

    static {
        register();
        AssemblyInfo.getInstance().productName = "Aspose.Imaging for Java";
        AssemblyInfo.getInstance().version = ProductInfo.VERSION_STRING;
    }

    /**
     * Each listener is removed before it is added, so it appears at most once in each list even if
     * it was already present. The registered flag, read and written under LOCK, makes repeat calls
     * do nothing until unregister clears it.
     */
    public static void register() {
        synchronized (LOCK) {
            if (!MeteredLicense.registered) {
                MeteringEvents.streamListeners.remove(MeteredLicense.fileStreamListener);
                MeteringEvents.lengthListeners.remove(MeteredLicense.lengthListener);
                MeteringCounters.streamListeners.remove(MeteredLicense.streamListener);
                MeteringCounters.countListeners.remove(MeteredLicense.readCountListener);
                MeteringEvents.streamListeners.add(MeteredLicense.fileStreamListener);
                MeteringEvents.lengthListeners.add(MeteredLicense.lengthListener);
                MeteringCounters.streamListeners.add(MeteredLicense.streamListener);
                MeteringCounters.countListeners.add(MeteredLicense.readCountListener);
                MeteredLicense.registered = true;
            }
        }
    }

    /**
     * Clears the flag so a later register call adds the listeners again.
     */
    public static void unregister() {
        synchronized (LOCK) {
            MeteringEvents.streamListeners.remove(MeteredLicense.fileStreamListener);
            MeteringEvents.lengthListeners.remove(MeteredLicense.lengthListener);
            MeteringCounters.streamListeners.remove(MeteredLicense.streamListener);
            MeteringCounters.countListeners.remove(MeteredLicense.readCountListener);
            MeteredLicense.registered = false;
        }
    }

    public static void setKey(String publicKey, String privateKey) {
        (new Metered()).setMeteredKey(publicKey, privateKey);
    }

    /**
     * Throws ImagingException when a new Metered instance does not equal the given environment,
     * and sets the keys only when they match.
     */
    public static void setKeyForEnvironment(String publicKey, String privateKey, MeteredEnvironment environment) {
        Metered metered = new Metered();
        if (!metered.equals(environment)) {
            throw new ImagingException(String.format("Environment %s is not set", environment.name()));
        }
        metered.setMeteredKey(publicKey, privateKey);
    }

    /**
     * Reads the paid state before overwriting the keys, so the result reflects the state that held
     * before the reset.
     */
    public static boolean isPaidAndReset() {
        boolean flag = MeteredLicense.isPaid();
        (new Metered()).setMeteredKey("000", "000");
        return flag;
    }

    /**
     * Charges the stream's whole current length against the mark in current[0].
     */
    private static void meterStream(long[] current, Stream2 stream) {
        MeteredLicense.meterLength(current, stream.getLength());
    }

    /**
     * current[0] is a high-water mark held by the caller, and only bytes beyond it are charged.
     * For example, with current[0] = 1,000,000 and fileSize = 1,524,288, the 524,288 new bytes
     * become 2.0 credits and current[0] becomes 1,524,288. A later call with the same or a smaller
     * size charges nothing. Because the array is shared with the caller, the updated mark is
     * visible to it.
     */
    private static void meterLength(long[] current, long fileSize) {
        if (MeteredLicense.getState() == LicenseState.PAID) {
            synchronized (MeteredLicense.LOCK) {
                if (fileSize > current[0]) {
                   double consumption = MeteredLicense.bytesToCredits(fileSize - current[0]);
                    if (MeteredServices.getCurrent() == null) {
                        // Thrown before any total or the mark changes, so a failed call leaves
                        // current[0] as it was.
                        throw new ImagingException("Metered service is not ready for use");
                    }
                    MeteredServices.getCurrent().addQuantity(consumption);
                    meteredBytes = meteredBytes.add(BigDecimal.valueOf(consumption));
                    current[0] = fileSize;
                }
            }
        }
    }

    /**
     * Uses CONSUMPTION_LOCK rather than LOCK, so read-count metering does not wait on registration
     * or length metering.
     */
    private static void meterReadCount(int bytesRead) {
        if (MeteredLicense.getState() == LicenseState.PAID) {
            synchronized (MeteredLicense.CONSUMPTION_LOCK) {
                if(MeteredServices.getCurrent() == null) {
                    throw new ImagingException("Metered service is not ready for use");
                }
                MeteredServices.getCurrent().addCredit(bytesRead);
                meteredCredits = MeteredLicense.meteredCredits.add(BigDecimal.valueOf(bytesRead));
            }
        }
    }

    /**
     * true returns this class's own total of converted credits, and false returns the total kept
     * by Metered.
     */
    public static BigDecimal getConsumedQuantity(boolean imaging) {
        return !imaging ? Metered.getConsumptionQuantity() : MeteredLicense.meteredBytes;
    }

    /**
     * true returns this class's own byte-count total, and false returns the total kept by Metered.
     */
    public static BigDecimal getConsumedCredit(boolean imaging) {
        return !imaging ? Metered.getConsumptionCredit() : MeteredLicense.meteredCredits;
    }

    public static boolean isPaid() {
        return LicenseManager.getState() == LicenseState.PAID;
    }

    /**
     * Charges 4 credits per 1,048,576 bytes, so 1,048,576 bytes give 4.0 and 262,144 bytes give
     * 1.0.
     */
    public static double bytesToCredits(long byteSize) {
        return byteSize * 4.0 / 1.048576E06;
    }

    /**
     * Inverse of bytesToCredits: 4 credits give 4 × 1024 × 1024 / 4 = 1,048,576 bytes.
     */
    public static double creditsToBytes(BigDecimal credits) {
        return credits.doubleValue() * 1024.0 * 1024.0 / 4.0;
    }
}
