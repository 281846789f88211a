/*
 * Splits an array of packed 32-bit pixels into four channel buffers (alpha, red, green, blue),
 * each sized width by height. The constructor validates the input, derives the height from the
 * array length, allocates the buffers and copies one byte per pixel into each; the getters then
 * expose the buffers and dimensions.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.vendor.imaging.cad.core.arrays.ArrayCallbacks;
import com.belvovio.viewer.internal.libs.imaging.engine.core.channels.ChannelBuffer;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.libs.imaging.engine.errors.ImageException;

class PackedImageChannels {

  private final ChannelBuffer[] channels = new ChannelBuffer[4];
  private int width;
  private int height;
  private int channelCount;

  public PackedImageChannels(int[] packedImage, final int width) {
    if (packedImage == null) {
      throw new ArgumentNullException2("packedImage");
    }

    // Rejects zero width, an empty array, or a length that is not a whole number of rows; testing
    // width first keeps the modulo from dividing by zero, and e.g. 12 pixels at width 5 fails
    // since 12 % 5 is 2, while width 4 gives height 3.
    if (width == 0 || packedImage.length == 0 || packedImage.length % width != 0) {
      throw new ImageException(Strings.format("Either packedImage or width parameter is invalid", new Object[0]));
    }

    final int[] heightBox = new int[]{packedImage.length / width};
    setWidth(width);
    setHeight(heightBox[0]);
    setChannelCount(4);

    for (int i = 0; i < channels.length; i++) {
      channels[i] = new ChannelBuffer(width, heightBox[0]);
    }

    // unpack information from packed image pixels
    // so image data of multiple channels stored in a single integer array will be distributed among channel buffers
    {
      // The read position sits in a one-element array so the anonymous callback can advance it;
      // reading row by row, pixel (x, y) comes from index y * width + x.
      final int[] position = new int[]{0};
      final ChannelBuffer[] channelArray = channels;

      ArrayCallbacks.invoke(packedImage, null, new ArrayCallbacks.ArrayCallback() {
        @Override
        public void process(int[] data, int[] kList) {
          for (int yCoord = 0; yCoord < heightBox[0]; yCoord++) {
            for (int xCoord = 0; xCoord < width; xCoord++) {
              final int _data = data[position[0]++];
              // Bits 24-31 go to alpha, 16-23 to red, 8-15 to green and 0-7 to blue; e.g.
              // 0x80FF4020 yields alpha 0x80, red 0xFF, green 0x40, blue 0x20.
              final byte _alpha = (byte) ((_data >> 24) & 0xFF);
              final byte _red = (byte) ((_data >> 16) & 0xFF);
              final byte _green = (byte) ((_data >> 8) & 0xFF);
              final byte _blue = (byte) (_data & 0xFF);
              channelArray[0].set(xCoord, yCoord, _alpha);
              channelArray[1].set(xCoord, yCoord, _red);
              channelArray[2].set(xCoord, yCoord, _green);
              channelArray[3].set(xCoord, yCoord, _blue);
            }
          }
        }
      });
    }
  }

  public final ChannelBuffer getAlphaChannel() {
    return channels[0];
  }

  public final ChannelBuffer getRedChannel() {
    return channels[1];
  }

  public final ChannelBuffer getGreenChannel() {
    return channels[2];
  }

  public final ChannelBuffer getBlueChannel() {
    return channels[3];
  }

  public final int getWidth() {
    return width;
  }

  protected final void setWidth(int value) {
    width = value;
  }

  public final int getHeight() {
    return height;
  }

  protected final void setHeight(int value) {
    height = value;
  }

  public final int getChannelCount() {
    return channelCount;
  }

  protected final void setChannelCount(int value) {
    channelCount = value;
  }
}
