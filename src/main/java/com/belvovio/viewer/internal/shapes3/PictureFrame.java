/*
 * A picture frame shape whose picture is held both as resolved picture data and as image data
 * inside its picture fill. setPicture keeps the presentation's frame list and image collection in
 * step: it registers or removes this frame, then either reuses a matching image or creates a new
 * one and repoints every frame showing the same bytes. Resizing keeps the width-to-height ratio
 * while the aspect-ratio lock is set. The shape type is limited to keys of validShapeTypes.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.units.ArrayUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

/**
 * Represents a shape of the picture frame type.
 */
public class PictureFrame extends PathShape implements FrameShape {
  private ImageOwner pictureData;
  final ImageOwner getPictureData() {
    return this.pictureData;
  }

  final void setPictureData(ImageOwner value) {
    this.pictureData = value;
  }

  final PictureFillFormat pictureFillFormat =
      new PictureFillFormat(this);

  PictureFrame(Copyable baseNode, VisibilityState baseRecord) {
    super(baseNode, baseRecord, new PictureFrameFlags());
  }

  /**
   * Initializes a new instance of the {@link PictureFrame} class.
   */
  PictureFrame(Copyable parent) {
    super(parent, new VisibilityState(), new PictureFrameFlags());
    this.setDrawer(new ShapeDrawer(this));
  }

  /**
   * Sets the picture of the frame.
   */
  final void setPicture(ImageData imageData) {
    // The old picture data is dropped first, so it stays null when the image or its key is null.
    this.setPictureData((ImageOwner) null);
    if (imageData == null || imageData.getImageKey() == null) {
      ((Presentation2) this.getPresentation()).getSlideDataList()
          .removeItem(this);
      this.setPictureData((ImageOwner) null);
    } else {
      // A frame joins the list only once. When its fill has no image data yet, it is given some
      // before it is added.
      if (!((Presentation2) this.getPresentation()).getSlideDataList()
          .containsItem(this)) {
        if (this.getPictureFillFormat().getFillFormat().getImageData () == null) {
          this.getPictureFillFormat().getFillFormat().setImageData (imageData);
        }
        ((Presentation2) this.getPresentation()).getSlideDataList()
            .addItem(this);
      }

      SvgData siPicData = (SvgData) imageData.getImageKey();
      this.setPictureData(((SvgData) imageData.getImageKey()).resolveTheme(this));

      boolean imageExists = false;
      Iterator<ImageData> imageIterator =
          ((ImageManager) this.getPresentation()
              .getHyperlinkCollection()).getIterator();
      try {
        // Looks for an image already in the collection whose key bytes equal the new key's and
        // whose content type is image/x-emf, and matches only when the new key is not a theme
        // file. The loop never breaks, so the last match wins.
        while (imageIterator.hasNext()) {
          ImageData image = imageIterator.next();

          if (image.getImageKey() != null &&
              ArrayUtils.bytesEqual(image.getImageKey().getData(),
                  siPicData.getData()) &&
              !siPicData.isThemeFile() &&
              "image/x-emf".equals(image.getContentType())) {
            imageData = image;
            imageExists = true;
          }
        }
      } finally {
        if (TypeUtil.isAssignable(imageIterator, Disposable.class)) {
          ((Disposable) imageIterator).dispose();
        }
      }
      // With no match, a new image is made from the resolved picture data and given the new key.
      // Every listed frame whose fill key bytes equal that key is pointed at the new image, and
      // then the old image is removed from the collection.
      if (!imageExists) {
        ImageData oldExternalPicture = imageData;
        imageData =
            ((ImageManager) this.getPresentation()
                .getHyperlinkCollection()).createImage(this.getPictureData());
        imageData.setImageKey(siPicData);
        Iterator<PictureFrame> frameIterator =
            ((Presentation2) this.getPresentation())
                .getSlideDataList().getListIterator();
        try {
          while (frameIterator.hasNext()) {
            PictureFrame pf = frameIterator.next();

            if (ArrayUtils.bytesEqual(pf.getPictureFillFormat().getFillFormat()
                    .getImageData().getImageKey().getData(), siPicData.getData ())) {
              pf.getPictureFillFormat().getFillFormat().setImageData(imageData);
            }
          }
        } finally {
          if (TypeUtil.isAssignable(frameIterator, Disposable.class)) {
            ((Disposable) frameIterator).dispose();
          }
        }
        ((ImageManager) this.getPresentation()
            .getHyperlinkCollection()).removeImage(oldExternalPicture);
      } else {

        // With a match, the found image's content is copied into the frame's existing fill image
        // data instead of replacing that object.
        this.getPictureFillFormat().getFillFormat().getImageData().copyFrom(imageData);
      }
    }


      // Fills a fill that still has no image data after the steps above.
      if(this.getPictureFillFormat().getFillFormat().getImageData () == null)
          this.getPictureFillFormat().getFillFormat().setImageData (imageData);
  }

  VisibilityState getFrameData() {
    return (VisibilityState) super.getBaseShape();
  }

  /**
   * Sets the width, keeping the aspect ratio when it is locked.
   */
  @Override
  void setWidthInternal(float value) {
    // Scales the height by the current ratio. For a 200 by 100 frame, a width of 300 gives a
    // height of 100 / 200 * 300 = 150. A zero width, or an update in progress, skips scaling,
    // which also avoids dividing by zero.
    if (!this.isUpdating() && super.getWidth() > 0 &&
        this.getLocks().isAspectRatioLocked()) {
      super.setSizeFromPoint(new PointF2(value,
          super.getHeight() / super.getWidth() * value).copy());
    } else {
      super.setWidthInternal(value);
    }
  }

  /**
   * Sets the height, keeping the aspect ratio when it is locked.
   */
  @Override
  void setHeightInternal(float value) {
    // For a 200 by 100 frame, a height of 50 gives a width of 200 / 100 * 50 = 100.
    if (!this.isUpdating() && super.getHeight() > 0 &&
        this.getLocks().isAspectRatioLocked()) {
      super.setSizeFromPoint(new PointF2(super.getWidth() /
              super.getHeight() * value, value).copy());
    } else {
      super.setHeightInternal(value);
    }
  }

  /**
   * Gets business lock flags for the picture frame.
   */
  @Override
  public final ShapeFlagsEditor getLocks() {
    return (ShapeFlagsEditor) super.getOwnerRecord();
  }

  /**
   * Gets autoshape type.
   */
  @Override
  public int getPathCount() {
    return super.getPathCount();
  }

  /**
   * Sets autoshape type.
   * @throws PortionInUseException If the value is not a picture frame shape type.
   */
  @Override
  public void setPathCount(int value) {
    // The error message names the rejected value through AutoShapeType.
    if (!PictureFrame.validShapeTypes.containsKey(value)) {
      throw new PortionInUseException(StringUtil.concat(
          "Incorrect ShapeType value for PictureFrame specified: ",
          EnumConverter.getName(AutoShapeType.class, value)));
    }

    super.setPathCount(value);
  }

  final static Dictionary2<Integer, Integer>
      validShapeTypes = createFilteredIntMap(true, 1, 96, 97, 98, 99, 100,
          101, 102, 103, 104);

  /**
   * Gets picture fill format.
   */
  @Override
  public final ShapeMetrics getPictureFillFormat() {
    return this.pictureFillFormat;
  }

  @Override
  ContainedSettings getBaseShape() {
    // getFrameData reads super.getBaseShape, so this override does not call itself.
    return this.getFrameData();
  }

  @Override
  ContentHolder getShapeIdHolder() {
    return this.getFrameData();
  }
}
