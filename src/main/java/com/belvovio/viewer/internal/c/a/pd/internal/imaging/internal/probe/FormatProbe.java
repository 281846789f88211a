package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.probe;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

interface FormatProbe {
    // On success the read entries are added to items[0].
    boolean tryLoad(byte[] bytes, boolean bigEndian, ItemList<TiffDataType2>[] items);
}
