/*
 * Models a section with clip and crop rectangles, a Matrix2 frame, an index, an array of ImageData
 * and an enabled flag. Both rectangles are created in the constructor and pass through Clone on
 * each get and set, whereas the frame and the image array are stored and returned as given.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.model;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.Helpers;

public class Section implements ObjectModel
{
  private RectangleF2 clipBox;
  private RectangleF2 cropBox;
  private Matrix2 frame;
  private int index;
  private ImageData[] images;
  private boolean enabled;

  public Section()
  {
    clipBox = new RectangleF2();
    cropBox = new RectangleF2();
  }

  public final RectangleF2 getClipBox()
  {
    return clipBox.Clone(); } 
  public final void setClipBox(RectangleF2 value) {
    // A null value throws NullPointerException at the Clone call, so a clip box can be replaced
    // but never cleared; the crop box setter behaves the same way.
    clipBox = value.Clone(); } 
  public final RectangleF2 getCropBox() {
    return cropBox.Clone(); } 
  public final void setCropBox(RectangleF2 value) {
    cropBox = value.Clone(); } 
  public final Matrix2 getFrame() {
    return frame; } 
  public final void setFrame(Matrix2 value) {
    frame = value; } 
  public final int getIndex() {
    return index; } 
  public final void setIndex(int value) {
    index = value; } 
  public final ImageData[] getImages() {
    return images; } 
  public final void setImages(ImageData[] value) {
    images = value; } 
  public final boolean isEnabled() {
    return enabled; } 
  public final void setEnabled(boolean value) {
    enabled = value; }

  @Override
  public String toString()
  {
    return Helpers.describeFields(this);
  }

  /**
   * Returns the same array as getImages; both yield null before setImages runs.
   */
  public ImageData[] getImageArray()
  {
    return images;
  }
}
