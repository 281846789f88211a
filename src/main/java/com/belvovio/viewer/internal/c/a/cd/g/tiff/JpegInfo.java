/*
 * Holds the header facts that JpegParser.readJpegInfo gathers while walking a JPEG's markers,
 * which parseJpeg then copies onto a JpegImage2. It has only plain getters and setters, so any
 * field never set keeps its default.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tiff;

import com.belvovio.viewer.internal.core.shared.common.support.sources.SourceWrapper;
import com.belvovio.viewer.internal.tiff.ifd2.TiffIfd;
import com.belvovio.viewer.internal.jpeg2.JfifSegment;
import com.belvovio.viewer.internal.jpeg2.JpegImageWriter;

public class JpegInfo {
  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public int getColorType() {
    return colorType;
  }

  public void setColorType(int colorType) {
    this.colorType = colorType;
  }

  public JpegImageWriter getFrame() {
    return frame;
  }

  public void setFrame(JpegImageWriter frame) {
    this.frame = frame;
  }

  public SourceWrapper getExifStream() {
    return exifStream;
  }

  public void setExifStream(SourceWrapper exifStream) {
    this.exifStream = exifStream;
  }

  public SourceWrapper getImageStream() {
    return imageStream;
  }

  public void setImageStream(SourceWrapper imageStream) {
    this.imageStream = imageStream;
  }

  public JfifSegment getJfif() {
    return jfif;
  }

  public void setJfif(JfifSegment jfif) {
    this.jfif = jfif;
  }

  public TiffIfd getExif() {
    return exif;
  }

  public void setExif(TiffIfd exif) {
    this.exif = exif;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  private int width;
  private int height;
  /**
   * Set at the start-of-frame marker, so only 0, 1, 3, 4 or 5 is stored, because the parser folds
   * its case 2 into 1.
   */
  private int colorType;
  private JpegImageWriter frame;
  /**
   * Holds the collected APP2 ICC payload, rewound to its start, and imageStream gets a system
   * profile; both stay null when no APP2 data preceded the frame.
   */
  private SourceWrapper exifStream;
  private SourceWrapper imageStream;
  private JfifSegment jfif;
  private TiffIfd exif;
  /**
   * Null unless a COM segment was read; a later one replaces an earlier one, decoded as UTF-8.
   */
  private String comment;


  public JpegInfo() {

  }

}
