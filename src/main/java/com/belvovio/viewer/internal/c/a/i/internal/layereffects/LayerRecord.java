package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.core.api.imaging.Color2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.GradientOptions;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.core.api.imaging.internal.constants.ColorConstants;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public final class LayerRecord {
    private static final String EMPTY_NAME = "";
    private static final char NUL_CHAR = '\0';
    /**
     * The name.
     */
    private String name;
    /**
     * The unicode name.
     */
    private String unicodeName;
    /**
     * The id.
     */
    private int id;
    /**
     * The top.
     */
    private short top = 3;
    /**
     * The width.
     */
    private short width;
    /**
     * The height.
     */
    private short height;
    /**
     * The pixels.
     */
    private IconData channelData;

    /**
     * Initializes a new instance of the {@link LayerRecord} class.
     */
    public LayerRecord() {
        this.id = 1;
    }

    /**
     * Gets the id.
     *
     * @return the id.
     */
    public int getId() {
        return this.id;
    }

    /**
     * Sets the id.
     *
     * @param value the id.
     */
    public void setId(int value) {
        this.id = value;
    }

    /**
     * Gets the top.
     *
     * @return the top.
     */
    public short getTop() {
        return this.top;
    }

    /**
     * Sets the top.
     *
     * @param value the top.
     */
    public void setTop(short value) {
        this.top = value;
    }

    /**
     * Gets the width.
     *
     * @return the width.
     */
    public short getWidth() {
        return this.width;
    }

    /**
     * Sets the width.
     *
     * @param value the width.
     */
    public void setWidth(short value) {
        this.width = value;
    }

    /**
     * Gets the height.
     *
     * @return the height.
     */
    public short getHeight() {
        return this.height;
    }

    /**
     * Sets the height.
     *
     * @param value the height.
     */
    public void setHeight(short value) {
        this.height = value;
    }

    /**
     * Gets the name.
     *
     * @return the name.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Sets the name.
     *
     * @param value the name.
     */
    public void setName(String value) {
        this.name = value != null ? StringHelper.trimEnd(value, new char[]{NUL_CHAR}) : value;
    }

    /**
     * Gets the name of the unicode.
     *
     * @return the name of the unicode.
     */
    public String getUnicodeName() {
        return this.unicodeName;
    }

    /**
     * Sets the name of the unicode.
     *
     * @param value the name of the unicode.
     */
    public void setUnicodeName(String value) {
        this.unicodeName = value != null ? StringHelper.trimEnd(StringHelper.normalizeName(value), new char[]{NUL_CHAR}) : value;
    }

    /**
     * Gets the pixels.
     *
     * @return the pixels.
     */
    public int[] getPixels() {
        return this.channelData != null ? this.channelData.getPixels() : ColorConstants.DEFAULT_COLORS;
    }

    /**
     * Gets the size.
     *
     * @return the size.
     */
    public int getSize() {

        return 12 + BinaryStreamHelper.getUtf16StringSize(StringHelper.concat(new Object[]{name, Character.valueOf(NUL_CHAR)}))
                + BinaryStreamHelper.getPascalSize(unicodeName)
                + channelData.getDataLength() + 4;

    }


    /**
     * Gets the data.
     *
     * @return the data.
     */
    public IconData getChannelData() {
        return this.channelData;
    }


    /**
     * Sets the data.
     *
     * @param value the data.
     */
    public void setChannelData(IconData value) {
        this.channelData = value;
    }

    public static LayerRecord createDefault() {

        return create(null);
    }

    /**
     * Creates a new the layer.
     *
     * @return the layer.
     */
    public static LayerRecord create(GradientOptions layer) {
        LayerRecord record = new LayerRecord();
        record.channelData = new IconData();

        if (layer == null) {
            record.setUnicodeName(StringHelper.normalizeName(BufferSource.create().toString()));
            record.setName(EMPTY_NAME);
            int color1 = Color2.getKnownColorId164().toArgb();
            int color2 = Color2.getKnownColorId35().toArgb();

            int[] pixels = new int[]{
                    color1, color1, color2,
                    color1, color1, color2
            };

            record.setPixels(pixels, new Rectangle2(0, 0, 2, 3));
        } else {
            record.setUnicodeName(layer.getTitle());
            record.setName(layer.getColorName());

            if (layer.getColors() != null) {
                record.setPixels(layer.getColors(), new Rectangle2(0, 0, layer.getWidthPx(), layer.getHeightPx()));
            }
        }
        return record;
    }

    public void write(OffsetStream stream) {

        long start = stream.getPosition();

        stream.write(ByteConverter2.intToBytes(id));
        stream.write(ByteConverter2.intToBytes(top));
        stream.write(ByteConverter2.shortToBytes(height));
        stream.write(ByteConverter2.shortToBytes(width));

        BinaryStreamHelper.writeUtf16String(stream, StringHelper.concat(new Object[]{name, Character.valueOf(NUL_CHAR)}));
        BinaryStreamHelper.writePascalString(stream, unicodeName);

        stream.write(channelData.getRawData());

        stream.write(new byte[4]);

        LinkPadding.writeLengthPrefix(stream, start);

    }


    /**
     * Sets the pixels.
     *
     * @param pixels the pixels.
     * @param bounds the bounds.
     */
    public void setPixels(int[] pixels, Rectangle2 bounds) {
        if (bounds.getWidth() * bounds.getHeight() != pixels.length) {
            throw new InvalidOperationException2("");
        }

        this.width = (short) bounds.getWidth();
        this.height = (short) bounds.getHeight();

        if (this.channelData == null) {
            this.channelData = new IconData();
        }

        this.channelData.setPixelsAndBounds(pixels, bounds);
    }


}
