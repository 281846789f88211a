package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.imaging.core.ps.StreamContainer;
import com.belvovio.viewer.internal.imaging.core.ps.internal.array.Array;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.PaddingUtils;

/**
 * Resource that switches between two curve data holders.
 */
public class SwitchableResource extends RawResource {
    private boolean primary;
    private CurvePointsResource fallbackHolder;
    private CurveLutResource primaryHolder;

    private byte[][] cachedData;
    private int size;

    /**
     * Initializes a new instance of the SwitchableResource class.
     *
     * @param size the size.
     */
    public SwitchableResource(int size) {
        // size must be set before setPrimary and initHolders, because ensureCache and both holders
        // use it.
        super();
        this.size = size;
        // primary starts false, so passing true here changes it and triggers ensureCache.
        setPrimary(true);
        initHolders();
    }

    /**
     * Initializes a new instance of the SwitchableResource class.
     *
     * @param source the source.
     */
    public SwitchableResource(byte[] source) {
        super();
        // The byte[] form always uses size 4 for the holders and the cache.
        this.size = 4;
        setData(source);
        // The first byte selects the holder. If it reads false, setPrimary returns early and no
        // cache is allocated.
        setPrimary(DoubleBytes.toBoolean(source[0]));
        // The holders must exist and primary must be set before loadData, which reads into the
        // active holder.
        initHolders();
        loadData(source);
    }

    /**
     * Gets the key.
     */
    @Override
    public int getKey() {
        return 1668641398;
    }

    /**
     * Gets the length of the data.
     */
    @Override
    public int getLength() {
        // One flag byte plus the active holder's data, rounded up to four. For example, 1 + 10 =
        // 11 becomes 12.
        int length = 1; //prefix byte
        length += this.getActiveHolder().getResourceData().length;
        return PaddingUtils.alignIntToFour(length);
    }

    @Override
    public int getPsdVersion() {
        return 4;
    }

    /**
     * Gets a value indicating whether type if primary or not (fallback ).
     */
    public final boolean isPrimary() {
        return primary;
    }

    public final void setPrimary(boolean value) {
        // Setting the current value again is a no-op and does not touch the cache.
        if (value == primary) {
            return;
        }
        primary = value;
        ensureCache();
    }

    /**
     * Gets active holder.
     */
    public final CurveResourceBase getActiveHolder() {
        return this.isPrimary() ? this.primaryHolder : fallbackHolder;
    }

    /**
     * Saves resource into specified stream.
     *
     * @param stream  The stream.
     * @param version The minimal supported PSD version.
     */
    @Override
    public void save(StreamContainer stream, int version) {
        saveResourceHeader(stream);
        long sizeOffset = stream.getPosition();
        // The flag byte comes first, followed only by the active holder's data, as counted in
        // getLength.
        stream.write(new byte[]{
                DoubleBytes.toByte(primary)
        });
        stream.write(this.getActiveHolder().getResourceData());
        // Padding is counted from just after the resource header.
        PaddingUtils.padStreamToFour(stream, sizeOffset);
    }

    public final CurveResourceBase getCurrentHolder() {
        return this.isPrimary() ? primaryHolder : fallbackHolder;
    }

    private void loadData(byte[] data) {
        // The source must have at least two bytes. The holder receives bytes 1 through length-2,
        // so for 10 bytes it gets 8, starting after the flag byte.
        byte[] resourceData = new byte[data.length - 2];
        Array.copy(data, 1, resourceData, 0, resourceData.length);
        getActiveHolder().read(resourceData);
    }

    private void ensureCache() {
        if (cachedData == null) {
            // Allocated only once, with size rows.
            cachedData = new byte[size][];
        }
    }

    private void initHolders() {
        fallbackHolder = new CurvePointsResource(size);
        primaryHolder = new CurveLutResource(size);
    }
}
