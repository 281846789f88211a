package com.belvovio.viewer.internal.imaging.render2;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Hatch mask bitmaps rendered from embedded resource data.
 */
public final class HatchMasks {

    // --- Fields ---

    private static final byte[] hatchData;
    /**
     * Maps the key from buildCacheKey to the encoded mask bytes; every read and write of it
     * happens under cacheLock.
     */
    private static final com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2 cache = new com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2();
    private static final Object cacheLock = new Object();

    // --- Constants ---

    /**
     * Width and height of each hatch mask bitmap in pixels.
     */
    public static final int MASK_SIZE = 8;

    // --- Static Init ---

    static {
        // Load the embedded hatch pattern data from resources
        com.belvovio.viewer.internal.io.stream2.Stream2 stream =
                com.belvovio.viewer.internal.c.a.i.internal.archive.FontLoader.loadResource("Aspose.Resources.HatchMasks.dat");
        try {
            // The buffer is sized to the whole resource, so the stream length must fit in an int.
            hatchData = new byte[(int) stream.getLength()];
            stream.read(hatchData, 0, hatchData.length);
        } finally {
            // The stream is disposed even when the read throws, so a failed load does not keep the
            // resource open.
            stream.dispose();
        }
    }

    // --- Constructor ---

    private HatchMasks() {
    }

    // --- Public Methods ---

    /**
     * Returns the rendered hatch mask for the specified brush operation, using a cache.
     *
     * @param operation the brush operation describing the hatch pattern, background, and foreground colors
     * @return encoded bytes of the rendered hatch mask
     */
    public static byte[] getHatchMask(com.belvovio.viewer.internal.drawing5.BrushOperation operation) {
        String cacheKey = buildCacheKey(operation);
        byte[] cached;
        // The first lookup takes the lock only briefly, so callers with a cached mask never wait
        // behind a render.
        synchronized (cacheLock) {
            cached = com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.cast(cache.getItem(cacheKey), byte[].class);
        }
        if (cached == null) {
            // Looking again under the lock covers another thread that stored the same key after
            // the first lookup. Rendering happens while the lock is held, so only one mask is
            // rendered at a time.
            synchronized (cacheLock) {
                cached = com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.cast(cache.getItem(cacheKey), byte[].class);
                if (cached == null) {
                    cached = renderMask(operation);
                    cache.setItem(cacheKey, cached);
                }
            }
        }
        // The array stored in the cache is the one returned, so every caller for a key shares it;
        // writing into it changes later results.
        return cached;
    }

    // --- Internal Logic ---

    private static byte[] renderMask(
            com.belvovio.viewer.internal.drawing5.BrushOperation operation) {
        // Each row is 1 byte (8 pixels), starting from hatchIndex * MASK_SIZE
        byte[] rowData = new byte[MASK_SIZE];
        // Each pattern takes MASK_SIZE consecutive bytes, one per row: hatch index 3 reads bytes
        // 24 to 31. An index past the data, or a negative one, makes arraycopy throw.
        System.arraycopy(hatchData, operation.getHatchIndex() * MASK_SIZE, rowData, 0, MASK_SIZE);

        com.belvovio.viewer.internal.c.a.i.internal.archive.RasterImage2 image =
                new com.belvovio.viewer.internal.c.a.i.internal.archive.RasterImage2(MASK_SIZE, MASK_SIZE);
        try {
            com.belvovio.viewer.internal.drawing5.Color2 fg = operation.getForeground();
            com.belvovio.viewer.internal.drawing5.Color2 bg = operation.getBackground();
            for (int row = 0; row < MASK_SIZE; row++) {
                for (int col = 0; col < MASK_SIZE; col++) {
                    // Each bit in the row data determines foreground (1) or background (0)
                    int mask = 128 >> col;
                    // Masking with 0xFF widens the byte without a sign, so the test is a plain bit
                    // check.
                    boolean isForeground = (rowData[row] & 0xFF & mask) > 0;
                    // Rows are written bottom-up: data row 0 lands on pixel row 7.
                    image.setPixel(col, (MASK_SIZE - 1) - row, isForeground ? fg : bg);
                }
            }
            com.belvovio.viewer.internal.io.stream2.MemoryStream2 ms =
                    new com.belvovio.viewer.internal.io.stream2.MemoryStream2();
            image.saveToStream(ms, 5);
            return com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil.toByteArray(ms);
        } finally {
            // The raster is disposed whether or not encoding throws.
            image.dispose();
        }
    }

    private static String buildCacheKey(com.belvovio.viewer.internal.drawing5.BrushOperation operation) {
        // The key is the index in decimal, then background and foreground ARGB in hex, with
        // nothing between them. For example, index 2 with background 0xFF and foreground 0x0 gives
        // "2FF0".
        return StringHelper.format(
                "{0}{1:X}{2:X}",
                new Object[]{
                        Integer.valueOf(operation.getHatchIndex()),
                        Integer.valueOf(operation.getBackground().toArgb()),
                        Integer.valueOf(operation.getForeground().toArgb())});
    }
}
