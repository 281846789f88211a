/*
 * Memoizes color conversion results keyed by the input component values, storing each result as
 * one byte per output channel in fixed-size byte blocks. put scales the values to bytes, writes
 * them at the next slot and records that slot in a key index. tryGet looks the key up and divides
 * the bytes by 255, so results come back in steps of 1/255. The key kind, hashed or exact, is
 * chosen once in the constructor, and a one-entry LastEntry answers repeated lookups of the most
 * recent key.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

import java.util.ArrayList;
import java.util.List;

class ColorCache {
    private Dictionary3<Long, Integer> hashIndex = new Dictionary3<Long, Integer>();
    private Dictionary3<Long, Integer> exactIndex = new Dictionary3<Long, Integer>();
    private static final int DEFAULT_CHANNELS = 3;
    private int channels;
    /**
     * Slot of the most recent put; -1 means empty, so the first put lands at slot 0.
     */
    private int currentIndex = -1;
    private List<byte[]> blocks = new ArrayList<byte[]>();
    /**
     * Room for 1024 entries of channels bytes each, so an entry never straddles two blocks.
     */
    private int blockSize = 0;
    private LastEntry lastEntry = null;
    private int maxEntries = 300000;
    private boolean useExactKeys = false;

    ColorCache(int inputChannels, int channels) {
        this.channels = channels;
        if (lastEntry == null) {
            lastEntry = new LastEntry(this.channels);
        }
        blockSize = 1024 * this.channels;

        // more than four input components do not fit into the 32-bit hashed key
        if (inputChannels > 4) {
            useExactKeys = true;
        }

        clear();
    }

    ColorCache(int channels) {
        this(4, channels);
    }

    ColorCache() {
        this(4, DEFAULT_CHANNELS);
    }

    /**
     * Drops every stored byte and index entry. lastEntry keeps its copy, so the most recently used
     * result can still be served.
     */
    private void clear() {
        currentIndex = -1;
        blocks = new ArrayList<byte[]>();
        hashIndex.clear();
        exactIndex.clear();
    }

    boolean tryGet(double[] key, double[] val) {
        if (!useExactKeys) {
            return tryGetHashed(key, val);
        } else {
            return tryGetExact(key, val);
        }
    }

    void put(double[] key, double[] val) {
        if (!useExactKeys) {
            putHashed(key, val);
        } else {
            putExact(key, val);
        }
    }

    private boolean tryGetHashed(double[] key, double[] value) {
        long hashKey = hashKey(key);

        // The hashed path keys LastEntry by a quantized form of the hash rather than the hash
        // itself; putHashed stores it the same way, so both sides match.
        if (lastEntry.tryGet(TypeHelper.quantize(hashKey, 10), value)) {
            return true;
        }

        int indexOut = 0;
        // Single-element arrays act as out parameters for tryGetValue and locate.
        Integer[] indexHolder = {indexOut};
        boolean result = hashIndex.tryGetValue(hashKey, indexHolder);
        int index = indexHolder[0];

        if (result) {
            byte[] byteArray = null;
            int offset = 0;

            byte[][] arrayHolder = {byteArray};
            int[] offsetHolder = {offset};
            locate(index, arrayHolder, offsetHolder);
            byte[] arr = arrayHolder[0];
            offset = offsetHolder[0];

            for (int i = 0; i < value.length; i++) {
                // The channel count comes from the caller's array length; a stored byte of 128,
                // for example, comes back as about 0.502.
                value[i] = (double) (TypeHelper.toUnsigned(arr[offset + i], 6) / 255.0);
            }

            lastEntry.put(TypeHelper.quantize(hashKey, 10), value);

            return true;
        } else {
            Object unused = null;
        }

        return false;
    }

    private boolean tryGetExact(double[] key, double[] value) {
        long exactKey = exactKey(key);

        if (lastEntry.tryGet(exactKey, value)) {
            return true;
        }

        int indexOut = 0;
        Integer[] indexHolder = {indexOut};
        boolean result = exactIndex.tryGetValue(exactKey, indexHolder);
        int index = indexHolder[0];

        if (result) {
            byte[] byteArray = null;
            int offset = 0;

            byte[][] arrayHolder = {byteArray};
            int[] offsetHolder = {offset};
            locate(index, arrayHolder, offsetHolder);
            byte[] arr = arrayHolder[0];
            offset = offsetHolder[0];

            for (int i = 0; i < value.length; i++) {
                value[i] = (double) (TypeHelper.toUnsigned(arr[offset + i], 6) / 255.0);
            }

            lastEntry.put(exactKey, value);

            return true;
        } else {
            Object unused = null;
        }

        return false;
    }

    private void putHashed(double[] key, double[] value) {
        long hashKey = hashKey(key);

        // Checked before incrementing: once slot index maxEntries (300000) is filled, the next put
        // clears everything and restarts at slot 0.
        if (currentIndex >= maxEntries) {
            clear();
        }

        currentIndex++;

        byte[] byteArray = null;
        int offset = 0;

        byte[][] arrayHolder = {byteArray};
        int[] offsetHolder = {offset};
        locate(currentIndex, arrayHolder, offsetHolder);
        byte[] arr = arrayHolder[0];
        offset = offsetHolder[0];

        for (int i = 0; i < value.length; i++) {
            arr[offset + i] = TypeHelper.toByte(value[i] * 255.0, 14);
        }

        hashIndex.addItem(hashKey, currentIndex);

        lastEntry.put(TypeHelper.quantize(hashKey, 10), value);
    }

    private void putExact(double[] key, double[] value) {
        long exactKey = exactKey(key);

        if (currentIndex >= maxEntries) {
            clear();
        }

        currentIndex++;

        byte[] byteArray = null;
        int offset = 0;

        byte[][] arrayHolder = {byteArray};
        int[] offsetHolder = {offset};
        locate(currentIndex, arrayHolder, offsetHolder);
        byte[] arr = arrayHolder[0];
        offset = offsetHolder[0];

        for (int i = 0; i < value.length; i++) {
            arr[offset + i] = TypeHelper.toByte(value[i] * 255.0, 14);
        }

        exactIndex.addItem(exactKey, currentIndex);
        lastEntry.put(exactKey, value);
    }

    private void locate(int index, byte[][] array, int[] offset) {
        // With 3 channels, blockSize is 3072, so slot 1500 starts at byte 4500, which is block 1
        // at offset 1428. Missing blocks are appended until the target block exists.
        int posBlock = index * channels / blockSize;
        while (posBlock >= blocks.size()) {
            blocks.add(new byte[blockSize]);
        }

        offset[0] = (index * channels - posBlock * blockSize);
        array[0] = TypeHelper.cast(blocks.get(posBlock), byte[].class);
    }

    private static long exactKey(double[] value) {
        long key = 0;
        for (int i = 0; i < value.length; i++) {
            // Each channel is scaled to 0..255, quantized and added at its own byte position, with
            // channel i shifted left by 8*i bits.
            key += TypeHelper.quantize(value[i] * 255.0, 14) << (i * 8);
        }

        return key;
    }

    private static long hashKey(double[] value) {
        long key = 0;
        for (int i = 0; i < value.length; i++) {
            long channelValue = TypeHelper.hash(TypeHelper.hash(value[i] * 255.0, 14), 10);
            key = TypeHelper.hash(key, 10);
            // The shift is masked to 0..31, so channel 4 (shift 32) wraps back onto the low bits.
            key += TypeHelper.hash(channelValue << ((i * 8) & 31), 10);
            key = TypeHelper.hash(key, 10);
        }

        return key;
    }

    /**
     * Single-slot memo of the last key and values. Values are copied in and out, and its array is
     * sized by the first put.
     */
    private static class LastEntry {
        private long key = 0;
        private double[] values = null;
        private int channels;

        LastEntry(int channels) {
            this.channels = channels;
        }

        boolean tryGet(long key, double[] val) {
            // The null check keeps the initial key of 0 from matching before anything was stored.
            if ((key == this.key) && (values != null)) {
                for (int i = 0; i < val.length; i++) {
                    val[i] = values[i];
                }

                return true;
            }

            return false;
        }

        void put(long key, double[] val) {
            if (values == null) {
                values = new double[val.length];
            }
            this.key = key;
            for (int i = 0; i < val.length; i++) {
                values[i] = val[i];
            }
        }
    }
}
