package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.c.a.s.c.jpeg2.MathUtils;

/**
 * Represents a channel buffer.
 */
public class ChannelBuffer {

    private int scaleX;
    private int scaleY;
    private int bitDepth;
    private int tileWidth;
    private int count;
    private int stride;
    private int tileHeight;
    private ExtensionInfo colorMap;
    private int height = 0;
    private byte[] firstChannel;
    private byte[] secondChannel;
    private int[] scaledFirst;
    private int[] scaledSecond;
    private byte maxFirstChannel;
    public byte maxSecondChannel;

    /**
     * Gets the horizontal scale.
     *
     * @return The horizontal scale.
     */

    public final int getScaleX() {
        return scaleX;
    }

    /**
     * Sets the horizontal scale.
     *
     * @param value The horizontal scale.
     */
    public final void setScaleX(int value) {
        scaleX = value;
    }

    /**
     * Gets the vertical scale.
     *
     * @return The vertical scale.
     */

    public final int getScaleY() {
        return scaleY;
    }

    /**
     * Sets the vertical scale.
     *
     * @param value The vertical scale.
     */
    public final void setScaleY(int value) {
        scaleY = value;
    }

    /**
     * Gets the bit depth.
     *
     * @return The bit depth.
     */

    public final int getBitDepth() {
        return bitDepth;
    }

    /**
     * Sets the bit depth.
     *
     * @param value The bit depth.
     */
    public final void setBitDepth(int value) {
        bitDepth = value;
    }

    /**
     * Gets the tile width.
     *
     * @return The tile width.
     */

    public final int getTileWidth() {
        return tileWidth;
    }

    /**
     * Sets the tile width.
     *
     * @param value The tile width.
     */
    public final void setTileWidth(int value) {
        tileWidth = value;
    }

    /**
     * Gets the count.
     *
     * @return The count.
     */

    public final int getCount() {
        return count;
    }

    /**
     * Sets the count.
     *
     * @param value The count.
     */
    public final void setCount(int value) {
        count = value;
    }

    /**
     * Gets the stride.
     *
     * @return The stride.
     */

    public final int getStride() {
        return stride;
    }

    /**
     * Sets the stride.
     *
     * @param value The stride.
     */
    public final void setStride(int value) {
        stride = value;
    }

    /**
     * Gets the tile height.
     *
     * @return The tile height.
     */

    public final int getTileHeight() {
        return tileHeight;
    }

    /**
     * Sets the tile height.
     *
     * @param value The tile height.
     */
    public final void setTileHeight(int value) {
        tileHeight = value;
    }

    /**
     * Gets the color map.
     *
     * @return The color map.
     */

    public final ExtensionInfo getColorMap() {
        return colorMap;
    }

    /**
     * Sets the color map.
     *
     * @param value The color map.
     */
    public final void setColorMap(ExtensionInfo value) {
        colorMap = value;
    }

    /**
     * Gets the height.
     *
     * @return The height.
     */

    public final int getHeight() {
        return height;
    }

    /**
     * Gets the first channel.
     *
     * @return The first channel.
     */

    public final byte[] getFirstChannel() {
        return firstChannel;
    }

    /**
     * Sets the first channel.
     *
     * @param value The first channel.
     */
    public final void setFirstChannel(byte[] value) {
        firstChannel = value;
    }

    /**
     * Gets the second channel.
     *
     * @return The second channel.
     */

    public final byte[] getSecondChannel() {
        return secondChannel;
    }

    /**
     * Sets the second channel.
     *
     * @param value The second channel.
     */
    public final void setSecondChannel(byte[] value) {
        secondChannel = value;
    }

    /**
     * Gets the maximum first channel.
     *
     * @return The maximum first channel.
     */

    public final byte getMaxFirstChannel() {
        return maxFirstChannel;
    }

    /**
     * Sets the maximum first channel.
     *
     * @param value The maximum first channel.
     */
    public final void setMaxFirstChannel(byte value) {
        maxFirstChannel = value;
    }

    /**
     * Gets the maximum second channel.
     *
     * @return The maximum second channel.
     */

    public final byte getMaxSecondChannel() {
        return maxSecondChannel;
    }

    /**
     * Sets the maximum second channel.
     *
     * @param value The maximum second channel.
     */
    public final void setMaxSecondChannel(byte value) {
        maxSecondChannel = value;
    }

    /**
     * Gets the scaled first channel.
     *
     * @return The scaled first channel.
     */

    public final int[] getScaledFirst() {
        return scaledFirst;
    }

    /**
     * Sets the scaled first channel.
     *
     * @param value The scaled first channel.
     */
    public final void setScaledFirst(int[] value) {
        scaledFirst = value;
    }

    /**
     * Gets the scaled second channel.
     *
     * @return The scaled second channel.
     */

    public final int[] getScaledSecond() {
        return scaledSecond;
    }

    /**
     * Sets the scaled second channel.
     *
     * @param value The scaled second channel.
     */
    public final void setScaledSecond(int[] value) {
        scaledSecond = value;
    }

    /**
     * Scales the channels.
     */
    public final void scaleChannels() {
        // The maxima start at 0, so a channel of all zero bytes keeps 0 as its divisor. The result
        // then depends on MathUtils.divide.
        int maxFirst = 0;
        int maxSecond = 0;
        // Reads the first count entries, so both channels must hold at least count bytes. When
        // count is 0 no bytes are read and the scaled arrays are empty.
        for (int i = 0; i < this.getCount(); i++) {
            // Masking reads the bytes as unsigned 0 to 255, so 0xFF counts as the largest value,
            // not as -1.
            if ((this.getFirstChannel()[i] & 0xff) > maxFirst) {
                maxFirst = this.getFirstChannel()[i] & 0xff;
            }

            if ((this.getSecondChannel()[i] & 0xff) > maxSecond) {
                maxSecond = this.getSecondChannel()[i] & 0xff;
            }
        }

        // Cast back to byte: a maximum of 255 is stored as -1, so readers must mask with 0xff.
        this.setMaxFirstChannel((byte)maxFirst);
        this.setMaxSecondChannel((byte)maxSecond);
        // New arrays are allocated on every call, replacing any set earlier through the setters.
        this.setScaledFirst(new int[this.getCount()]);
        this.setScaledSecond(new int[this.getCount()]);
        for (int i = 0; i < this.getCount(); i++) {
            // Scaled value is value times scale divided by the channel maximum. For example, 128
            // with scaleX 200 and maximum 255 gives about 100, and the maximum itself gives 200.
            this.getScaledFirst()[i] = MathUtils.divide((this.getFirstChannel()[i] & 0xff) *
                            this.getScaleX(), maxFirst);
            this.getScaledSecond()[i] = MathUtils.divide((this.getSecondChannel()[i] & 0xff) *
                            this.getScaleY(), maxSecond);
        }
    }
}
