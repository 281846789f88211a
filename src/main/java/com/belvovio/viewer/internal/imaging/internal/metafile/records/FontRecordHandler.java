/*
 * Reads a text font definition record into a FontEntry and stores it in the root node's layer map
 * under the record's short key. After the key and charset, 14 fixed bytes are skipped. Then a
 * zero-terminated face name is read: in two-byte units from version 1200 on, or in single bytes
 * below that. A charset of 0 is replaced by one inferred from the face name through getCharset.
 */
package com.belvovio.viewer.internal.imaging.internal.metafile.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.MetafileReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.ParseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers.LayerRecordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.FontEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.AliasEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * Represents handler for the text font definition record.
 */
public class FontRecordHandler extends RecordHandler {
    /**
     * Processes specified record and modifies corresponding print or draw object.
     *
     * @param reader  Metafile reader.
     * @param context Parsing context.
     * @param data    Print or draw object to process.
     * @param size    Size of record in bytes.
     */
    @Override
    protected void process(MetafileReader reader, ParseContext context, ObjectContext data, int size) {
        FontEntry font = TypeHelper.as(data, FontEntry.class);

        if (font == null) {
            return;
        }

        short key = reader.readShort();
        short charset = reader.readShort();

        // skip the remaining fixed-size fields
        reader.getStream().seek(14, 1);

        String faceName = StringUtils.emptyString;
        if (context.getVersion() >= 1200) {
            // Unicode
            short unicode = 0;

            while ((unicode = reader.readShort()) != 0) {

                // Each two-byte unit is split low byte first: 255 masks the low byte and the shift
                // gives the high byte. For example, 0x0041 becomes {0x41, 0x00}. A negative short
                // such as 0xC3A9 still yields 0xC3 as the high byte after the byte cast. Each unit
                // is decoded on its own and appended.
                String unicodeString = TextEncodingFactory.getUnicode().decode(new byte[]{(byte) (unicode & (((1 << 8) - 1))), (byte) (unicode >> 8)});

                faceName = StringUtils.concat(faceName, unicodeString);
            }
        } else {
            // singlebyte
            byte singleByte = 0;

            // Each byte up to the first zero byte is decoded with the single-byte encoding and
            // appended.
            while ((singleByte = reader.readByte()) != 0) {
                String uniChar = TextEncodingFactory.getSingleByte().decode(new byte[]{singleByte});
                faceName = StringUtils.concat(faceName, uniChar);
            }
        }

        // Only a stored charset of 0 triggers inference. Any nonzero value is kept as read.
        if (charset == 0) {
            charset = getCharset(faceName);
        }

        font.setFaceName(faceName);
        font.setCharset(charset);
        LayerRecordMap layerMap = context.getRootNode().getLayerMap();
        // An existing entry for the key is replaced and a new key is added, so the last record
        // with a given key is the one kept.
        if (layerMap.containsKey(key)) {
            layerMap.replace(key, font);
        } else {
            layerMap.put(key, font);
        }
    }

    /**
     * Builds a table of name keys and charset values on each call and returns the value of the
     * first entry, in iterator order, whose StringUtils.compare result against the face name with
     * argument 4 is zero or more. If no entry matches, a second compare against "GOST" gives 204,
     * and otherwise 0 is returned.
     */
    private static short getCharset(String faceName) {
        Dictionary2<String, Short> names = new Dictionary2<String, Short>();
        names.addItem("EC ", (short) 238);
        names.addItem("cilliryC ", (short) 204);
        names.addItem("ryC ", (short) 204);
        names.addItem("RYC ", (short) 204);
        names.addItem("citlaB ", (short) 186);
        names.addItem("keerG ", (short) 161);
        names.addItem("ruT ", (short) 162);
        names.addItem("RUT ", (short) 162);
        names.addItem("werbeH ", (short) 177);
        names.addItem("cibarA ", (short) 178);
        names.addItem("iahT ", (short) 222);

        Iterator<AliasEntry<String, Short>> iterator = names.iterator();
        try {
            while (iterator.hasNext()) {
                AliasEntry<String, Short> entry = iterator.next();
                if (StringUtils.compare(faceName, entry.getKey(), (short) 4) >= 0) {
                    return entry.getValue();
                }
            }
        } finally {
            // Disposal sits in finally, so it also runs when a match returns early from inside the
            // loop.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Fallback used only when no table entry matched.
        int GOST = 0;
        if (StringUtils.compare(faceName, "GOST", (short) 4) >= 0) {
            GOST = 204;
        }

        return (short) GOST;
    }
}
