/*
 * Connects stream and count events to license metering, with all state and methods static. Loading
 * the class adds four listeners to shared registries: reads, writes and length changes become a
 * megabyte-based quantity, and count events become credit. Only growth past the last length
 * recorded in a caller-owned one-element array is charged, and only while the license status is
 * paid. Running totals are kept locally, quantity under LOCK and credit under CREDIT_LOCK, and the
 * getters return either these local totals or the provider's figures.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metering;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.licensing.Environment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.licensing.LicenseManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.licensing.MeteredContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.licensing.FloatCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.StreamReadListener;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.StreamWriteListener;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.CountListener;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ProductFamily;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LicenseConfig;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.OutRefCaller;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.metered.ListenerRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.metered.MeteredProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

import java.math.BigDecimal;

public final class MeteredLicense
{
    /**
     * The placeholder key
     */
    public static final String PLACEHOLDER_KEY = "000";

    /**
     * Guards the registered flag, the quantity total and every update of a caller's
     * last-consumed-length array.
     */
    public static final Object LOCK = new Object();

    /**
     * A separate lock, so credit charging never waits on length metering and length metering never
     * waits on credit charging.
     */
    private static final Object CREDIT_LOCK = new Object();

    /**
     * Read and written only under LOCK; it makes repeated registerListeners calls add nothing
     * after the first.
     */
    private static boolean registered;

    /**
     * Quantity charged through this class since it was loaded, in units of 4 per MiB; it only
     * grows.
     */
    private static BigDecimal consumedQuantity = BigDecimal.ZERO;

    private static BigDecimal consumedCredit = BigDecimal.ZERO;

    /**
     * The read and write listeners share meterStream, so both charge against the same array their
     * source passes in.
     */
    private static final StreamReadListener streamReadListener = new StreamReadListener()
    {
        @Override
        public void onEvent(long[] lastConsumedLength, Stream2 stream)
        {
            meterStream(lastConsumedLength, stream);
        }
    };

    private static final StreamWriteListener streamWriteListener = new StreamWriteListener()
    {
        @Override
        public void onEvent(long[] lastConsumedLength, Stream2 stream)
        {
            meterStream(lastConsumedLength, stream);
        }
    };

    private static final CountListener countListener = new CountListener()
    {
        @Override
        public void onEvent(int count)
        {
            meterCount(count);
        }
    };

    /**
     * Gets the new length directly, with no stream to query.
     */
    private static final OutRefCaller lengthListener = new OutRefCaller()
    {
        @Override
        public void invoke(long[] lastConsumedLength, long newConsumedLength)
        {
            meterLength(lastConsumedLength, newConsumedLength);
        }
    };

    /**
     * Runs once at class initialisation, so any first use of the class registers the listeners.
     */
    static
    {
        registerListeners();

        // Writes the product name and family into the shared configuration singleton.
        LicenseConfig.getInstance().productName = "Aspose.Imaging for Java";
        LicenseConfig.getInstance().family = ProductFamily.IMAGING;
    }

    private MeteredLicense()
    {
    }

    public static FloatCollection getLicenseType()
    {
        return LicenseManager.getStatus();
    }

    /**
     * Registers event listeners for metered licensing.
     */
    public static void registerListeners()
    {
        synchronized (LOCK)
        {
            if (!registered)
            {
                // Removing before adding keeps each registry free of a second copy if a listener
                // is already present while the flag is false.
                FloatValue.readListeners.remove(streamReadListener);
                FloatValue.lengthListeners.remove(lengthListener);
                ListenerRegistry.writeListeners.remove(streamWriteListener);
                ListenerRegistry.countListeners.remove(countListener);

                FloatValue.readListeners.add(streamReadListener);
                FloatValue.lengthListeners.add(lengthListener);
                ListenerRegistry.writeListeners.add(streamWriteListener);
                ListenerRegistry.countListeners.add(countListener);

                registered = true;
            }
        }
    }

    /**
     * Unregisters event listeners for metered licensing.
     */
    public static void unregisterListeners()
    {
        synchronized (LOCK)
        {
            // Removes without checking the flag, and clearing it lets a later registerListeners
            // add the listeners again.
            FloatValue.readListeners.remove(streamReadListener);
            FloatValue.lengthListeners.remove(lengthListener);
            ListenerRegistry.writeListeners.remove(streamWriteListener);
            ListenerRegistry.countListeners.remove(countListener);

            registered = false;
        }
    }

    /**
     * Sets the metered key.
     *
     * @param publicKey  The public key.
     * @param privateKey The private key.
     */
    public static void setMeteredKey2(String publicKey, String privateKey)
    {
        new MeteredProvider().setMeteredKey(publicKey, privateKey);
    }

    /**
     * Sets the metered key for environment.
     *
     * @param publicKey  The public key.
     * @param privateKey The private key.
     */
    public static void setMeteredKeyFor(String publicKey, String privateKey, Environment environment)
    {
        MeteredProvider meteredProvider = new MeteredProvider();
        // The key is set only when the provider compares equal to the given environment; otherwise
        // NotInitializedException is thrown and nothing is set.
        if (!meteredProvider.equals(environment))
        {
            throw new NotInitializedException(String.format("Environment %s is not set", environment.name()));
        }

        meteredProvider.setMeteredKey(publicKey, privateKey);
    }

    public static boolean resetConsumption()
    {
        // Status is read before the keys are replaced, so the result reports whether the license
        // was paid before the reset.
        boolean retVal = isPaid();

        new MeteredProvider().setMeteredKey(PLACEHOLDER_KEY, PLACEHOLDER_KEY);
        return retVal;
    }

    private static void meterStream(long[] lastConsumedLength, Stream2 stream)
    {
        // Uses the stream's total length, not its position, as the new consumed length.
        meterLength(lastConsumedLength, stream.getLength());
    }

    private static void meterLength(long[] lastConsumedLengthStorage, long newLength)
    {
        // While unpaid, the stored length is left as it is, so the first paid event charges all
        // growth since the last recorded length.
        if (getLicenseType() == FloatCollection.PAID)
        {
            synchronized (LOCK)
            {
                // Shrinking or equal lengths are ignored and the stored mark is not lowered, so
                // regrowth up to it is not charged twice; e.g. stored 0, new 1048576 charges 4.0,
                // then 524288 charges nothing, then 2097152 charges 4.0.
                if (newLength > lastConsumedLengthStorage[0])
                {
                    double bytes = bytesToQuantity(newLength - lastConsumedLengthStorage[0]);
                    // Throws before anything is recorded, so the stored length and the total stay
                    // unchanged and the same growth is charged by a later event.
                    if (MeteredContext.getInstance() == null)
                    {
                        throw new NotInitializedException("Metered service is not ready for use");
                    }
                    MeteredContext.getInstance().recordConsumption(bytes);
                    consumedQuantity = consumedQuantity.add(BigDecimal.valueOf(bytes));

                    // Moved forward only after the consumption is recorded.
                    lastConsumedLengthStorage[0] = newLength;
                }
            }
        }
    }

    private static void meterCount(int count)
    {
        if (getLicenseType() == FloatCollection.PAID)
        {
            synchronized (CREDIT_LOCK)
            {
                if (MeteredContext.getInstance() == null)
                {
                    throw new NotInitializedException("Metered service is not ready for use");
                }
                // The count is passed on and added as given, with no check on its sign or size.
                MeteredContext.getInstance().recordCredit(count);
                consumedCredit = consumedCredit.add(BigDecimal.valueOf(count));
            }
        }
    }

    /**
     * The amount of the consumed quantity.
     */
    public static BigDecimal getConsumedQuantity(boolean useLocalVariable)
    {
        // True returns the total charged through this class since it was loaded; false asks the
        // provider.
        return useLocalVariable ? consumedQuantity : MeteredProvider.getConsumptionQuantity();
    }

    /**
     * The amount of the consumed credit.
     */
    public static BigDecimal getConsumedCredit(boolean useLocalVariable)
    {
        return useLocalVariable ? consumedCredit : MeteredProvider.getConsumptionCredit();
    }

    public static boolean isPaid()
    {
        return LicenseManager.getStatus() == FloatCollection.PAID;
    }

    public static double bytesToQuantity(long bytes)
    {
        // Four units per MiB: 1048576 bytes give 4.0 and 262144 give 1.0; the multiplication is
        // done in double, so a large long cannot overflow it.
        return (4D * bytes) / (1024 * 1024);
    }

    public static double quantityToBytes(BigDecimal quantity)
    {
        // The inverse of bytesToQuantity: a quantity of 1 gives 262144.0 bytes.
        return (double) quantity.doubleValue() * 1024 * 1024 / 4D;
    }
}
