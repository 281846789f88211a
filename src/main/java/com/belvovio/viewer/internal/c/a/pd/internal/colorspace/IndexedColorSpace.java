/*
 * Maps palette indices to colors of a base space described by the model array. Element 1 names or
 * describes the base space, element 2 gives the highest index, and element 3 holds the lookup
 * table as a stream or a string. The base converter and the table are built lazily and kept.
 * convert and convertToBytes read the index from source[0], fetch its bytesPerColor table entries,
 * hand them to the base converter, and remember the result in a cache keyed by the index. The
 * static helpers go the other way, packing the encoded values of a set of colors into a filtered
 * stream or a string.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorspace;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.cache6.LastValueCache;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.CollectionView;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayCopier;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.ColorComponents;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.IndexedColor;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class IndexedColorSpace extends ColorSpaceBase {

    private PdfArray model;
    private ColorConverter2 converter;
    private byte[] lookupTable;
    /**
     * A scratch buffer sized to the base space's component count, refilled by lookup on each cache
     * miss in convert.
     */
    private double[] components;
    /**
     * Created on the first byte conversion and reused afterwards to hold integer table entries.
     */
    private int[] indices;
    /**
     * Equal to the base space's component count, because each palette entry stores one byte per
     * base component.
     */
    private int bytesPerColor;

    /**
     * Keyed by palette index, so repeated indices in an image skip both the table read and the
     * base conversion.
     */
    private LastValueCache cache = new LastValueCache(3);
    public IndexedColorSpace(PdfArray model) {
        if (model == null) {
            throw new ArgumentNullException2("array");
        }

        this.model = model;
        // getConverter resolves the base space here, so the model must already have a valid
        // element 1 when the constructor runs.
        this.components = new double[getConverter().getComponentCount()];
        this.bytesPerColor = getConverter().getComponentCount();
    }

    public IndexedColorSpace(PdfArray model, PdfName2 alternateSpace) {
        this(model);
        this.alternateSpace = alternateSpace;
    }

    public ColorConverter2 getConverter() {

        if (converter == null) {
            // A name selects a predefined base space, and anything else is treated as an array
            // describing a parameterised one.
            PdfObject baseObject = model.get(1);
            if (baseObject.isName()) {
                converter = PdfObjectFactory.createColorSpace(baseObject.asName());
            } else {
                converter = PdfObjectFactory.createColorSpace(baseObject.asArray(), (PdfName2)null);
            }
        }

        return converter;
    }

    public int getHiVal() {
        // Reads element 2, the highest valid palette index, fresh from the model on each call.
        return model.get(2).asNumber().intValue();
    }

    public PdfObject getLookupSource() {
        return model.get(3);
    }

    public byte[] getLookupTable() {
        if (lookupTable == null) {
            // If lookup is a stream, then the stream itself is the lookup
            // table.
            // The table is bytesPerColor x (hival + 1) bytes long.
            if (getLookupSource().isStream() || (getLookupSource().isReference() && getLookupSource().asStream() != null)) {
                // The whole stream is read into the table, and the position is reset to 0
                // afterwards so other readers start from the beginning.
                Stream stream = getLookupSource().asStream().getStream().openStream();
                stream.seek(0L, 0);

                // The stream length is cast to int, so the table holds at most Integer.MAX_VALUE
                // bytes.
                lookupTable = new byte[(int) stream.getLength()];
                stream.read(lookupTable, 0, (int) stream.getLength());
                stream.seek(0L, 0);
            }

            // If lookup is a string, its characters are the table bytes.
            if (getLookupSource().isString() || (getLookupSource().isReference() && getLookupSource().asString() != null)) {
                PdfString str = getLookupSource().asString();
                lookupTable = new byte[str.getValue().length()];

                int i = 0;
                for (int i1 = 0; i1 < str.getValue().length(); i1++) {
                    char charAt = str.getValue().charAt(i1);
                    // Each character is cast to a byte, keeping its low 8 bits, so the string acts
                    // as a raw byte sequence.
                    lookupTable[i++] = (byte) (charAt );
                }
            }

            // The highest index of a palette lies within 0 to 255.
            int hiVal = Math.min(getHiVal(), 255);
            // If neither a stream nor a string was found, the table stays null and the next call
            // tries again.
            if (lookupTable != null && hiVal >= 0) {
                // For example, an RGB base with a highest index of 3 needs 3 * 4 = 12 bytes. A
                // 9-byte table is padded to 12, which makes the last entry black.
                int i = bytesPerColor * (hiVal + 1);
                if (lookupTable.length < i) {
                    // A short table is padded with zeros up to the
                    // expected length.
                    byte[] oldTable = lookupTable;
                    lookupTable = new byte[i];
                    System.arraycopy(oldTable, 0, lookupTable, 0, oldTable.length);
                }
            }
        }
        return lookupTable;
    }

    /**
     * Copies count bytes starting at index * count and scales each byte to 0 to 1. For example,
     * 0xFF becomes 1.0 and 0x80 becomes 128 / 255, about 0.502.
     */
    public Color2 getColor(int index) {
        byte[] table = getLookupTable();

        int count = getConverter().getComponentCount();
        byte[] colorBytes = new byte[count];

        // Copies specified color components from the table to the bytes array.
        ArrayCopier.copy(ArrayUtil.cast(table), (index * count), ArrayUtil.cast(colorBytes), 0, count);

        double[] ds = new double[count];
        for (int i1 = 0; i1 < count; i1++) {
            ds[i1] = (int)(colorBytes[i1] & 0xFF) / 255d;
        }

        return PdfObjectFactory.createColor(ds, getConverter());
    }

    public void lookup(int index, double[] components) {
        byte[] table = getLookupTable();
        // Only the low 8 bits of the index are used, so index 256 reads entry 0. Components whose
        // table position lies past the end keep their previous values.
        int start = (index & 0xFF) * bytesPerColor;
        for (int i2 = 0; i2 < bytesPerColor; i2++) {
            if (start + i2 < table.length) {
                components[i2] = (TypeHelper.toUnsignedInt(table[start + i2], 6)) / 255d;
            }
        }
    }

    public final void lookupInt(int index, int[] components) {
        byte[] table = getLookupTable();
        // Unlike lookup, the index is not masked here. Positions beyond the table are skipped,
        // which leaves those components unchanged.
        int start = index * bytesPerColor;
        for (int i2 = 0; i2 < bytesPerColor; i2++) {
            if (start + i2 < table.length) {
                components[i2] = (table[start + i2] & 0xff);
            }
        }
    }

    public static PdfReference createIndexedSpace(EngineObjectStore store, Color2[] colors) {
        byte[] bytes = encodeColors(colors);

        // Encodes the colors and stores them in a new stream.
        Codec codec = CodecFactory.createFilter(2);
        // The same code 2 selects both the codec that encodes the bytes and the filter recorded
        // with the stream data, so the two must stay in step for the data to decode.
        Array2 stream = PdfObjectFactory.createStream(store,
                PdfObjectFactory.createStreamData(FilterFactory.createFilter(2),
                        PdfObjectFactory.createNameObject(store),
                        codec.encode(bytes)));

        // The stream is wrapped in an indirect reference with generation 0 under the store owner's
        // id.
        return PdfObjectFactory.createIndirect(store, store.getOwner().getId(), 0, stream);
    }

    public static PdfString createLookupStream(EngineObjectStore store, Color2[] colors) {
        // Produces the same encoded bytes as createIndexedSpace, but as an unfiltered string
        // object instead of a stream.
        return PdfObjectFactory.createString(ByteStringConverter.toByteString(encodeColors(colors)), store, true);
    }

    private static byte[] encodeColors(Color2[] colors) {
        // Collects each color's encoded values in array order and converts the list into one byte
        // array. Every color must be a ColorComponents, or the cast fails.
        ElementList list = new ElementList();
        for (Color2 color : colors) {
            list.add((CollectionView) ArrayUtil.cast(((ColorComponents)
                    color).getEncodedValues()));
        }

        return TypeHelper.cast(list.toArray(TypeHelper.arrayClassOf(byte.class)), byte[].class);
    }

    /**
     * Overrides the base threshold: source[0] holds a palette index rather than a color, so the
     * index itself is converted to a byte without any palette lookup.
     */
    @Override
    public void convertToBinary(double[] source, byte[] destination) {
        // The source holds a palette index, not a color; the index is
        // converted directly to a byte.
        destination[0] = TypeHelper.toByte(source[0], 14);
    }

    @Override
    public void convert(double[] source, double[] destination) {
        // A fractional index is truncated by the cast, so 2.7 selects entry 2.
        int index = (int) source[0];
        // On a cache hit, tryLoad fills destination directly, and neither the lookup nor the base
        // converter runs.
        if (!cache.tryLoad(index, destination)) {
            lookup(index, components);
            getConverter().convert(components, destination);
            cache.store(index, destination);
        }
    }

    @Override
    public void convertToBytes(int[] source, byte[] destination) {
        // The index is masked to its low 16 bits and widened to an unsigned long key for the byte
        // cache.
        int index = source[0] & 0xFFFF;
        if (!cache.tryLoadBytes(index & 0xFFFFFFFFL, destination)) {
            if (indices == null) {
                indices = new int[bytesPerColor];
            }
            lookupInt(index, indices);
            getConverter().convertToBytes(indices, destination);
            cache.storeBytes(index & 0xFFFFFFFFL, destination);
        }
    }

    @Override
    public int getTypeCode() {
        return 0xF00;
    }

    @Override
    public int getLimit() {
        return 0x100;
    }

    @Override
    public int getComponentCount() {
        return 1;
    }

    @Override
    public Color2 createConverter() {
        return new IndexedColor(0, this);
    }

    @Override
    public PdfObject getSource() {
        return model;
    }
}
