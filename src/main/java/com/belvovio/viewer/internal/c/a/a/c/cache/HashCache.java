/*
 * Keeps type names as masked byte arrays grouped by checksum, and separately decides a status for
 * a name. The constructor draws a key of random length and random bytes from a seeded generator,
 * then creates empty buckets. addEntry hashes a lower-cased name against that key into a bucket
 * checksum plus a stored array, and adds the array only when no equal one is already in that
 * bucket. classify does not read the buckets: it returns 1 for the gen and rec Code39 standard
 * names and the license status for every other name.
 */
package com.belvovio.viewer.internal.c.a.a.c.cache;

import com.belvovio.viewer.internal.bundled.libs.barcode.settings.BarcodeTypes;
import com.belvovio.viewer.internal.bundled.libs.barcode.symbology.Symbologies;
import com.belvovio.viewer.internal.imaging.shared.core.lib.pairs.Pair;
import com.belvovio.viewer.internal.bundled.libs.barcode.core.holders.Ref;
import com.belvovio.viewer.internal.bundled.libs.barcode.core.licensing.LicenseStatus;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnvironmentInfo;
import com.belvovio.viewer.internal.c.a.a.c.misc.SubtractiveRandom;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.bundled.libs.barcode.core.platform.encoding.codec.ConnectionState;
import com.belvovio.viewer.internal.bundled.libs.barcode.core.graphics.GraphicsState;

import java.util.Iterator;

public class HashCache {
    private int[] params = null;
    private byte[] keyBytes = null;
    private Dictionary2<Integer, ArrayList2<byte[]>> buckets = null;

    HashCache() {
        this(0x2A, 0xB6, (byte)0x0A, (byte)0xFE);
    }

    HashCache(int len1, int len2, byte bl, byte br) {
        // The byte bounds are masked with 0xFF so that a negative byte becomes its unsigned value
        // before it is used as a range bound, e.g. (byte)0xFE is -2 and becomes 254.
        params = new int[] { len1, len2, bl & 0xFF, br & 0xFF };
        initKey();
    }

    /**
     * Both prefixed standard names must fail to match before the license status is asked for;
     * either match gives 1.
     */
    public void classify(Ref<String> typeName, Ref<Integer> ret) {
        boolean val =
            (!typeName.value.equals("gen" + BarcodeTypes.Code39Standard.getTypeName()) &&
             !typeName.value.equals("rec" + Symbologies.CODE39_STANDARD.getTypeName()));
        ret.value = ((val) ? LicenseStatus.getStatus() : 1);
    }

    /**
     * Names are added in array order, and addEntry drops a name that is already present.
     */
    void addAll(Ref<String[]> values) {
        for(String val : values.value) {
            Ref<String> typeName = new Ref<String>(val);
            addEntry(typeName);
        }
    }

    public void addEntry(Ref<String> typeName) {
        Pair<Integer, byte[]> pair = new Pair<Integer, byte[]>(0, null);
        hash(typeName, pair);
        boolean flag = false;
        ArrayList2<byte[]>[] val = new ArrayList2[1];
        if(buckets.tryGetValue(pair.first, val)) {
            Iterator iterator = val[0].getEnumerator();
            while(iterator.hasNext()) {
                byte[] data = (byte[])iterator.next();
                // Arrays of different lengths can never match; for equal lengths, flag stays true
                // only if every byte agrees.
                if(pair.second.length != data.length) continue;
                flag = true;
                for(int i = 0; i < data.length; i++) {
                    if(data[i] != pair.second[i]) {
                        flag = false;
                        break;
                    }
                }

                if(flag) break;
            }
        }
        else {
            // No bucket exists for this checksum, so the slot is cleared and the block below
            // creates and inserts an empty list.
            val[0] = null;
        }

        if(null == val[0]) {
            val[0] = new ArrayList2<byte[]>();
            buckets.insert(pair.first, val[0]);
        }

        // A duplicate name adds nothing, so each bucket holds distinct arrays.
        if(!flag) val[0].add(pair.second);
    }

    protected void initKey() {
        SubtractiveRandom rnd = new SubtractiveRandom(EnvironmentInfo.getZero());
        // The key length comes from the first two params and each key byte from the last two;
        // initKey must run before addEntry because it also creates the buckets.
        keyBytes = new byte[rnd.next(params[0], params[1])];
        for(int i = 0; i < keyBytes.length; i++) {
            keyBytes[i] = (byte)rnd.next(params[2], params[3]);
        }
        buckets = new Dictionary2<Integer, ArrayList2<byte[]>>();
    }

    // The bucket key is taken from the name masked with the key, the stored bytes from the key shifted by one.
    private void hash(Ref<String> typeName, Pair<Integer, byte[]> pair) {
        byte[] charBytes = ConnectionState.getInstance().getBytes(typeName.value.toLowerCase());
        byte[] resBytes = new byte[charBytes.length];
        byte[] test = new byte[charBytes.length];
        for(int i = 0; i < resBytes.length; i++) {
            resBytes[i] = (byte)(charBytes[i] ^ keyBytes[i % keyBytes.length]);
            test[i] = (byte)(charBytes[i] ^ keyBytes[(i+1) % keyBytes.length]);
        }
        // Different names can share a checksum; the byte arrays kept in the bucket tell them
        // apart.
        pair.first = (int) GraphicsState.checksum(resBytes);
        pair.second = test;
    }
}
