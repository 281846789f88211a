/*
 * Holds a fixed, ordered list of format probes and asks each in turn to read entries from a byte
 * array, stopping at the first that reports success. detect owns one entry list and hands it to
 * each probe through a one-element array, so a probe can add to it or swap it. On success the list
 * is turned into an array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.probe;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

import java.lang.reflect.Array;
import java.util.Iterator;

public class FormatProbes {
    /**
     * Filled once by the static block below; its order is the order in which detect tries the
     * probes.
     */
    private static ItemList<FormatProbe> probes = new ItemList();

    public FormatProbes() {
    }

    // Returns the entries read by the first probe that succeeds, or null if none does.
    public static TiffDataType2[] detect(byte[] bytes, boolean bigEndian) {
        ItemList<TiffDataType2> tags = new ItemList();
        Iterator iterator = probes.iterator();

        while(iterator.hasNext()) {
            FormatProbe formatProbe = (FormatProbe)iterator.next();
            // A fresh one-element array per probe serves as an out-parameter. Reading slot 0 back
            // afterwards picks up a probe that replaced the list.
            ItemList[] tagsRef = (ItemList[])((ItemList[])Array.newInstance(ItemList.class, 1));
            tagsRef[0] = tags;
            // The shown probes add to the list only after a read returns, so a failed probe leaves
            // the list unchanged for the next one.
            boolean foundFormat = formatProbe.tryLoad(bytes, bigEndian, tagsRef);
            tags = tagsRef[0];
            if (foundFormat) {
                return (TiffDataType2[])tags.toArray(new TiffDataType2[0]);
            }
        }

        // Reached when every probe returns false, or when the list is empty.
        return null;
    }

    static {
        // EndianProbe comes first and reads from offset 0. The probes that shift the start come
        // after it, so a plain read from the start of the array wins whenever it succeeds.
        probes.addItem(new EndianProbe());
        probes.addItem(new OffsetTwelveProbe());
        probes.addItem(new OffsetEighteenProbe());
        probes.addItem(new SignatureSwitchProbe());
        probes.addItem(new PrefixOffsetProbe());
        probes.addItem(new ShortSignatureSwitchProbe());
        probes.addItem(new ImageStreamAdapter());
    }
}
