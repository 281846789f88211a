package com.belvovio.viewer.internal.c.a.ps.internal.metering;

import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.License;
import com.belvovio.viewer.internal.drawing7.SaveableStream;
import com.belvovio.viewer.internal.c.a.ps.exceptions.ImageException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.IntListener;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.LengthListener;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.LicenseContext;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ProductIds;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamListener;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamListener2;
import com.belvovio.viewer.internal.c.a.ps.internal.formats.Environment;
import com.belvovio.viewer.internal.c.a.ps.internal.formats.LicenseType;
import com.belvovio.viewer.internal.c.a.ps.internal.formats.Metered;
import com.belvovio.viewer.internal.c.a.ps.internal.formats.MeteredAccumulator;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;

import java.math.BigDecimal;

/**
 * Static holder for metering state: registers usage listeners with image loading, creation and
 * saving, and keeps local running totals of consumed quantity and credit.
 */
public final class MeteringManager {

    private MeteringManager() {
    }

    public static final String ZERO_KEY = "000";
    /**
     * Guards listener registration, the registered flag and the length-based totals. Counts use
     * counterLock instead, so counting never waits on length metering.
     */
    public static final Object meteringLock = new Object();
    private static final Object counterLock = new Object();
    /**
     * One flag is shared by the metered and the local-only listener sets, so at most one set can
     * be attached through these methods at a time.
     */
    private static boolean registered = false;
    private static BigDecimal consumedQuantity = BigDecimal.ZERO;
    private static BigDecimal consumedCredit = BigDecimal.ZERO;

    private static final StreamListener meteredLengthListener = new StreamListener() {
        @Override
        public void accept(long[] lastLength, ImageSource stream) {
            meterStream(lastLength, stream);
        }
    };
    private static final StreamListener2 meteredStreamListener = new StreamListener2() {
        @Override
        public void accept(long[] lastLength, ImageSource stream) {
            meterStream(lastLength, stream);
        }
    };
    private static final IntListener meteredIntListener = new IntListener() {
        @Override
        public void accept(int count) {
            meterCount(count);
        }
    };
    private static final LengthListener meteredLongListener = new LengthListener() {
        @Override
        public void accept(long[] lastLength, long length) {
            meterLength(lastLength, length);
        }
    };

    // metering is attached on class load and the product is announced to the license context
    static {
        // Because the metered set is attached here on class load, attachPaidMetering does nothing
        // until detachMetering has cleared the flag.
        attachMetering();
        LicenseContext.getInstance().productName = "Aspose.PSD for Java";
        LicenseContext.getInstance().productId = ProductIds.PSD_JAVA;
    }

    public static LicenseType getLicenseState() {
        return Metered.getLicenseType();
    }

    public static void attachMetering() {
        synchronized (meteringLock) {
            if (!registered) {
                // Removing before adding keeps a listener from being registered twice if it was
                // already added.
                Image3.loadEventHandlerFactory.remove(meteredLengthListener);
                Image3.createEventHandlerFactory.remove(meteredLongListener);
                SaveableStream.writeObserverFactory.remove(meteredStreamListener);
                SaveableStream.postSaveObserverFactory.remove(meteredIntListener);

                Image3.loadEventHandlerFactory.add(meteredLengthListener);
                Image3.createEventHandlerFactory.add(meteredLongListener);
                SaveableStream.writeObserverFactory.add(meteredStreamListener);
                SaveableStream.postSaveObserverFactory.add(meteredIntListener);
                registered = true;
            }
        }
    }

    public static void detachMetering() {
        synchronized (meteringLock) {
            // Clears the shared flag even when the other listener set is the one attached.
            Image3.loadEventHandlerFactory.remove(meteredLengthListener);
            Image3.createEventHandlerFactory.remove(meteredLongListener);
            SaveableStream.writeObserverFactory.remove(meteredStreamListener);
            SaveableStream.postSaveObserverFactory.remove(meteredIntListener);
            registered = false;
        }
    }

    public static void applyMeteredKey(String publicKey, String privateKey) {
        new License().setMeteredKey(publicKey, privateKey);
    }

    public static void applyMeteredKeyForEnvironment(String publicKey, String privateKey, Environment environment) {
        License license = new License();
        if (license.equals(environment)) {
            license.setMeteredKey(publicKey, privateKey);
        } else {
            throw new ImageException(String.format("Environment %s is not set", environment.name()));
        }
    }

    /**
     * The license state is read before the keys are replaced, so the result reflects the state on
     * entry.
     */
    public static boolean isPaidThenReset() {
        boolean paid = isPaid();
        new License().setMeteredKey(ZERO_KEY, ZERO_KEY);
        return paid;
    }

    private static void meterStream(long[] lastLength, ImageSource stream) {
        meterLength(lastLength, stream.getLength());
    }

    /**
     * Meters only growth past the high-water mark in lastLength[0], a one-element array the caller
     * keeps between calls. An equal or smaller length adds nothing, so re-reporting the same
     * stream is not counted twice.
     */
    private static void meterLength(long[] lastLength, long length) {
        if (getLicenseState() == LicenseType.Paid) {
            synchronized (meteringLock) {
                if (length > lastLength[0]) {
                    double amount = toConsumptionUnits(length - lastLength[0]);

                    // add amount of consumed quantity to the context
                    if (MeteredAccumulator.getInstance() == null) {
                        throw new ImageException("Metered service is not ready for use");
                    }

                    MeteredAccumulator.getInstance().addAmount(amount);

                    consumedQuantity = consumedQuantity.add(BigDecimal.valueOf(amount));
                    // The mark advances only after the amount is recorded.
                    lastLength[0] = length;
                }
            }
        }
    }

    /**
     * Adds count to the accumulator and the local credit only under a paid license. Zero and
     * negative counts are added as given.
     */
    private static void meterCount(int count) {
        if (getLicenseState() == LicenseType.Paid) {
            synchronized (counterLock) {
                if (MeteredAccumulator.getInstance() == null) {
                    throw new ImageException("Metered service is not ready for use");
                }

                // add amount of consumed credit to the context
                MeteredAccumulator.getInstance().addCount(count);

                consumedCredit = consumedCredit.add(BigDecimal.valueOf(count));
            }
        }
    }

    // Listeners that only accumulate local totals without reporting to the metered service

    private static final StreamListener paidLengthListener = new StreamListener() {
        @Override
        public void accept(long[] lastLength, ImageSource stream) {
            accumulateStream(lastLength, stream);
        }
    };

    private static final StreamListener2 paidStreamListener = new StreamListener2() {
        @Override
        public void accept(long[] lastLength, ImageSource stream) {
            accumulateStream(lastLength, stream);
        }
    };

    private static final LengthListener paidLongListener = new LengthListener() {
        @Override
        public void accept(long[] lastLength, long length) {
            accumulateLength(lastLength, length);
        }
    };

    private static final IntListener paidIntListener = new IntListener() {
        @Override
        public void accept(int count) {
            accumulateCount(count);
        }
    };

    private static void accumulateStream(long[] lastLength, ImageSource stream) {
        accumulateLength(lastLength, stream.getLength());
    }

    /**
     * Same high-water-mark rule as meterLength, but it only updates the local total and does not
     * check the license state.
     */
    private static void accumulateLength(long[] lastLength, long length) {
        synchronized (meteringLock) {
            if (length > lastLength[0]) {
                double amount = toConsumptionUnits(length - lastLength[0]);
                consumedQuantity = consumedQuantity.add(BigDecimal.valueOf(amount));
                lastLength[0] = length;
            }
        }
    }

    /**
     * Local counterpart of meterCount: it still requires a paid license but does not touch the
     * accumulator.
     */
    private static void accumulateCount(int count) {
        if (getLicenseState() == LicenseType.Paid) {
            synchronized (counterLock) {
                consumedCredit = consumedCredit.add(BigDecimal.valueOf(count));
            }
        }
    }

    public static void attachPaidMetering() {
        synchronized (meteringLock) {
            if (!registered) {
                Image3.loadEventHandlerFactory.remove(paidLengthListener);
                Image3.createEventHandlerFactory.remove(paidLongListener);
                SaveableStream.writeObserverFactory.remove(paidStreamListener);
                SaveableStream.postSaveObserverFactory.remove(paidIntListener);

                Image3.loadEventHandlerFactory.add(paidLengthListener);
                Image3.createEventHandlerFactory.add(paidLongListener);
                SaveableStream.writeObserverFactory.add(paidStreamListener);
                SaveableStream.postSaveObserverFactory.add(paidIntListener);
                registered = true;
            }
        }
    }

    public static void detachPaidMetering() {
        synchronized (meteringLock) {
            Image3.loadEventHandlerFactory.remove(paidLengthListener);
            Image3.createEventHandlerFactory.remove(paidLongListener);
            SaveableStream.writeObserverFactory.remove(paidStreamListener);
            SaveableStream.postSaveObserverFactory.remove(paidIntListener);
            registered = false;
        }
    }

    /**
     * With local set, returns this class's running total. Otherwise it returns the figure reported
     * by License.
     */
    public static BigDecimal getConsumedQuantity(boolean local) {
        return local ? consumedQuantity : License.getConsumptionQuantity();
    }

    public static BigDecimal getConsumedCredit(boolean local) {
        return local ? consumedCredit : License.getConsumptionCredit();
    }

    public static boolean isPaid() {
        return Metered.getLicenseType() == LicenseType.Paid;
    }

    /**
     * Converts a byte-like count into consumption units at 4 per 1024*1024. For example, 1,048,576
     * gives 4.0 and 262,144 gives 1.0.
     */
    public static double toConsumptionUnits(long units) {
        return (double) units * 4d / (1024d * 1024d);
    }

    /**
     * Inverse of toConsumptionUnits, computed in double. For example, 4.0 gives 1,048,576.
     */
    public static double fromConsumptionUnits(BigDecimal blocks) {
        return blocks.doubleValue() * 1024d * 1024d / 4d;
    }
}
