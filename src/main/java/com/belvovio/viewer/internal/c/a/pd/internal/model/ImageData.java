/*
 * Carries the description of one image block for the ObjectModel interface: color depth, width,
 * offsets, sizes, a compression flag, a checksum, an optional palette and the pixel bytes. Every
 * setter only stores its argument, so nothing here checks how offset, length, start, end, stride
 * and blockSize relate; readers of the pixels depend entirely on what the producer set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.model;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.Helpers;

public class ImageData implements ObjectModel
{
  private int colorDepth;
  private int width;
  private long offset;
  private long length;
  private boolean compressed;
  private long stride;
  private long end;
  private long start;
  private long blockSize;
  private long checksum;
  /**
   * The array itself is stored and returned, so writing into the array obtained from getPalette
   * changes this object; it is null until setPalette runs.
   */
  private int[] palette;
  /**
   * Same sharing rule as the palette: held by reference and null until set.
   */
  private byte[] pixels;

  public final int getColorDepth() {
    return colorDepth; }

  public final void setColorDepth(int value) {
    colorDepth = value; }

  public final int getWidth() {
    return width; }

  public final void setWidth(int value) {
    width = value; }

  public final long getOffset() {
    return offset; }

  public final void setOffset(long value) {
    offset = value; }

  public final long getLength() {
    return length; }

  public final void setLength(long value) {
    length = value; }

  public final boolean isCompressed() {
    return compressed; }

  public final void setCompressed(boolean value) {
    compressed = value; }

  public final long getStride() {
    return stride; }

  public final void setStride(long value) {
    stride = value; }

  public final long getEnd() {
    return end; }

  public final void setEnd(long value) {
    end = value; }

  public final long getStart() {
    return start; }

  public final void setStart(long value) {
    start = value; }

  public final long getBlockSize() {
    return blockSize; }

  public final void setBlockSize(long value) {
    blockSize = value; }

  public final long getChecksum() {
    return checksum; }

  public final void setChecksum(long value) {
    checksum = value; }

  public final int[] getPalette() {
    return palette; }

  public final void setPalette(int[] value) {
    palette = value; }

  public final byte[] getPixels() {
    return pixels; }

  public final void setPixels(byte[] value) {
    pixels = value; }

  @Override
  public String toString()
  {
    return Helpers.describeFields(this);
  }
}
