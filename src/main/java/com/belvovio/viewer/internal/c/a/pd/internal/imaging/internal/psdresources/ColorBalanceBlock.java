/*
 * Holds the fields of a color balance block and writes them after the default header in one fixed
 * order: mode, six coefficients, precision, layers, tone ranges, flags, six ints, character
 * entries, then the raw data array. getLength must add up exactly what writeTo emits, so a field
 * added to one needs the same change in the other. Layer, tone-range and character counts come
 * from the array lengths, and a null array counts as zero. rawData must be set and hold at least
 * 33 bytes, because writeTo overwrites offsets 0 to 32 just before writing it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;

/**
 * Color Balance block.
 */
public class ColorBalanceBlock extends RecordHeader {

    public static final int TYPE_CODE = 1954108264;
    private short mode;
    private double[] coefficients;
    private short precision;
    private ColorBalanceLayer[] layers;
    private ToneRange[] toneRanges;
    private short flags;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int resolution;
    private int samples;
    private CharacterEntry[] characterEntries;
    private short alpha;
    private short beta;
    private short gamma;
    private short delta;
    private short epsilon;
    /**
     * Trailing bytes that writeTo copies out after overwriting its fixed offsets; getLength adds
     * their full length.
     */
    private byte[] rawData;

    /**
     * Gets the signature.
     * @return The signature.
     */
    @Override
    public int getSignature() {
        return 943868237;
    }

    /**
     * Gets the type id.
     * @return The type id.
     */
    @Override
    public int getId() {
        return TYPE_CODE;
    }

    /**
     * Gets the length of data in the resource.
     * @return The data length.
     */
    @Override
    public int getLength() {
        // The 54 bytes are what writeTo emits before the layers: mode (2), coefficients (always
        // 48, zero-filled unless there are exactly six), precision (2) and the layer count (2).
        int length = 54; //fixed-length of the header

        // As in writeTo, null layers count as zero. Each layer contributes its own reported size.
        for (int i = 0; i < this.getLayerCount(); i++) {
            // Each layer reports its own size, so a layer that changes how much it writes must
            // change getSize as well.
            length += this.layers[i].getSize();
        }

        // Tone ranges add a 2-byte count plus 26 bytes each, which matches ToneRange.writeTo: two
        // shorts, five ints and two flag bytes.
        length += 2 + this.getToneRangeCount() * 26;

        // Flags (2), the six ints from left through samples (24) and the character count (2).
        length += 28; //fixed-length data members

        // 4 reserved bytes, 4 bytes per character entry, then the raw data written at the end of
        // writeTo. Null character entries count as zero; raw data must be set.
        length += 4 + 4 * this.getCharacterCount() +
            this.getRawData().length;

        // Example: no layers, two tone ranges, three characters and 40 raw bytes give 54 + 0 + 2 +
        // 52 + 28 + 4 + 12 + 40 = 192.
        return length;
    }

    @Override
    public int getVersion3() {
        return 5;
    }

    public short getMode() {
        return this.mode;
    }

    public void setMode(short value) {
        this.mode = value;
    }

    public double[] getCoefficients() {
        return this.coefficients;
    }

    public void setCoefficients(double[] value) {
        this.coefficients = value;
    }

    public short getPrecision() {
        return this.precision;
    }

    public void setPrecision(short value) {
        this.precision = value;
    }

    public short getLayerCount() {
        // The array length is cast to short to match the short count that writeTo emits. A null
        // array yields 0, so the write loops never index it.
        short layerCount = 0;

        if (this.getLayers() != null) {
            layerCount = (short) this.getLayers().length;
        }

        return layerCount;
    }

    public ColorBalanceLayer[] getLayers() {
        return this.layers;
    }

    public void setLayers(ColorBalanceLayer[] value) {
        this.layers = value;
    }

    public short getToneRangeCount() {
        short toneRangeCount = 0;

        if (this.getToneRanges() != null) {
            toneRangeCount = (short) this.getToneRanges().length;
        }

        return toneRangeCount;
    }

    public ToneRange[] getToneRanges() {
        return this.toneRanges;
    }

    public void setToneRanges(ToneRange[] value) {
        this.toneRanges = value;
    }

    public short getFlags() {
        return this.flags;
    }

    public void setFlags(short value) {
        this.flags = value;
    }

    public int getLeft() {
        return this.left;
    }

    public void setLeft(int value) {
        this.left = value;
    }

    public int getTop() {
        return this.top;
    }

    public void setTop(int value) {
        this.top = value;
    }

    public int getRight() {
        return this.right;
    }

    public void setRight(int value) {
        this.right = value;
    }

    public int getBottom() {
        return this.bottom;
    }

    public void setBottom(int value) {
        this.bottom = value;
    }

    public int getResolution() {
        return this.resolution;
    }

    public void setResolution(int value) {
        this.resolution = value;
    }

    public int getSamples() {
        return this.samples;
    }

    public void setSamples(int value) {
        this.samples = value;
    }

    public short getCharacterCount() {
        short charCount = 0;

        if (this.getCharacterEntries() != null) {
            charCount = (short) this.getCharacterEntries().length;
        }

        return charCount;
    }

    public CharacterEntry[] getCharacterEntries() {
        return this.characterEntries;
    }

    public void setCharacterEntries(CharacterEntry[] value) {
        this.characterEntries = value;
    }

    public short getAlpha() {
        return this.alpha;
    }

    public void setAlpha(short value) {
        this.alpha = value;
    }

    public short getBeta() {
        return this.beta;
    }

    public void setBeta(short value) {
        this.beta = value;
    }

    public short getGamma() {
        return this.gamma;
    }

    public void setGamma(short value) {
        this.gamma = value;
    }

    public short getDelta() {
        return this.delta;
    }

    public void setDelta(short value) {
        this.delta = value;
    }

    public short getEpsilon() {
        return this.epsilon;
    }

    public void setEpsilon(short value) {
        this.epsilon = value;
    }

    public byte[] getRawData() {
        return this.rawData;
    }

    public void setRawData(byte[] value) {
        this.rawData = value;
    }

    /**
     * Writes the block to the stream.
     * @param stream The stream.
     * @param version The version.
     */
    @Override
    public void writeTo(OffsetStream stream, int version) {
        // The header goes first, and every later write must keep the order and sizes that
        // getLength sums.
        this.writeDefaultHeader(stream);
        stream.write(ByteConverter2.shortToBytes(this.mode));
        // Any count other than exactly six, including null, is replaced by 48 zero bytes, so the
        // block size stays fixed.
        if (this.getCoefficients() != null && this.getCoefficients().length == 6) {
            for (double w : this.getCoefficients()) {
                stream.write(ByteConverter2.doubleToBytes(w));
            }
        } else {
            stream.write(new byte[48]);
        }
        stream.write(ByteConverter2.shortToBytes(this.precision));

        short layersCount = this.getLayerCount();
        stream.write(ByteConverter2.shortToBytes(layersCount));

        ColorBalanceLayer[] layers = this.getLayers();
        // Looping to the derived count keeps a null array from being touched, but a null element
        // inside a set array would still throw.
        for (int i = 0; i < layersCount; i++) {
            layers[i].writeTo(stream);
        }

        short toneRangesCount = this.getToneRangeCount();
        stream.write(ByteConverter2.shortToBytes(toneRangesCount));
        ToneRange[] tRanges = this.getToneRanges();
        for (int i = 0; i < toneRangesCount; i++) {
            tRanges[i].writeTo(stream, version);
        }

        stream.write(ByteConverter2.shortToBytes(this.flags));
        stream.write(ByteConverter2.intToBytes(this.left));
        stream.write(ByteConverter2.intToBytes(this.top));
        stream.write(ByteConverter2.intToBytes(this.right));
        stream.write(ByteConverter2.intToBytes(this.bottom));
        stream.write(ByteConverter2.intToBytes(this.resolution));
        stream.write(ByteConverter2.intToBytes(this.samples));

        short charactersCount = this.getCharacterCount();
        stream.write(ByteConverter2.shortToBytes(charactersCount));

        //reserved bytes
        stream.write(new byte[4]);
        // Entries follow the four reserved bytes, and each writes the 4 bytes counted in
        // getLength.
        CharacterEntry[] entries = this.getCharacterEntries();
        for (int i = 0; i < charactersCount; i++) {
            entries[i].writeTo(stream, version);
        }

        //Updating raw data
        //beta, gamma, delta and epsilon are stored at offsets 25-32
        byte[] sourceData = this.getRawData();

        // This changes the stored array itself, because getRawData returns the field's reference.
        // A null rawData, or one shorter than 33 bytes, throws here after all the earlier fields
        // have already gone to the stream.
        sourceData[25] = (byte) this.beta;
        sourceData[26] = (byte) this.beta;
        sourceData[27] = (byte) this.gamma;
        sourceData[28] = (byte) this.gamma;
        sourceData[29] = (byte) this.delta;
        sourceData[30] = (byte) this.delta;
        sourceData[31] = (byte) this.epsilon;
        sourceData[32] = (byte) this.epsilon;

        //and again at offsets 2-9, after two zero bytes
        sourceData[0] = (byte) 0;
        sourceData[1] = (byte) 0;
        // Only the low 8 bits of each value are kept. For example, beta = 300 puts 44 at offsets 2
        // and 3, just as it does at offsets 25 and 26.
        sourceData[2] = (byte) this.beta;
        sourceData[3] = (byte) this.beta;
        sourceData[4] = (byte) this.gamma;
        sourceData[5] = (byte) this.gamma;
        sourceData[6] = (byte) this.delta;
        sourceData[7] = (byte) this.delta;
        sourceData[8] = (byte) this.epsilon;
        sourceData[9] = (byte) this.epsilon;

        //save the source data
        stream.write(sourceData);
    }
}
