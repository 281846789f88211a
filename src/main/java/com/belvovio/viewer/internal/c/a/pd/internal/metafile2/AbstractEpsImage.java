/*
 * Holds an EPS image's document metadata and its raster frames, and answers size and depth queries
 * by picking one frame. Subclasses supply the frame list, loading, frame resizing and cache
 * refresh. setFromImage runs the subclass loadFrom first and then loadEpsData, which builds EPS
 * bytes, reloads them as rasterImage and serializes a preview resource block into epsData. Width,
 * height and bits per pixel all go through selectBestFrame; when it gives no target they fall back
 * to the exportSource bounding box or 24 bits. Resizing, preview rendering and default rasters all
 * read exportSource, so setExportSource must be called before them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dscdocument.DscBoundingBox;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dscdocument.DscDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.RectangleAligner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imageresource.ImageResourceBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imageresource.ImageResourceSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ToggleableTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.epsdata.EpsDataBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rasterization.RasterImageFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pages.PageBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists.JpegImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.VectorRenderOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.JpegOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResizeMode;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResolutionScaledImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ItemList;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractEpsImage extends ResolutionScaledImage {
  private JpegImage2 rasterImage;
  /**
   * Read by EpsImage.prepareExport, where the value 4 makes export render a new raster from the
   * export options instead of choosing a frame.
   */
  private int legacyValue;
  /**
   * Shared source document for resize, renderPreview, createRaster and getNativeSize; it is only
   * assigned through setExportSource and is not checked for null before use.
   */
  private DscDocument exportSource;
  private String psVersion;
  private String title;
  private String creator;
  private String creationDateText;
  /**
   * Starts as a default DateTime and is replaced by a copy in setCreationDate, which applyDefaults
   * also uses.
   */
  private DateTime creationDate = new DateTime();
  private String keywords;
  private Point2 origin = new Point2();
  private Point2 extent = new Point2();
  private Integer pageNumber = null;
  /**
   * Final and null, so getFixedPageNumber always returns null.
   */
  private final Integer fixedPageNumber = null;
  private EpsDataBuilder epsDataBuilder;
  /**
   * Holds the serialized preview resource block built by loadEpsData; dataLength holds its byte
   * count.
   */
  private byte[] epsData;
  private long dataLength;

  /**
   * With true, fills any empty creator, creation date and PostScript version through
   * applyDefaults; the fields are still null at this point, so all three are filled.
   */
  protected AbstractEpsImage(boolean applyDefaultSettings) {
    if (applyDefaultSettings) {
      applyDefaults();
    }
  }

  @Override
  public long getFileFormat() {
    return 262144;
  }

  public abstract int getPageCount();

  public JpegImage2 getRasterImage() {
    return rasterImage;
  }

  public void setRasterImage(JpegImage2 value) {
    rasterImage = value;
  }

  public abstract boolean hasImageData();

  @Override
  public int getBitsPerPixel() {
    return getFrameBitsPerPixel();
  }

  @Override
  public int getWidth() {
    return getFrameSize().getWidth();
  }

  @Override
  public int getHeight() {
    return getFrameSize().getHeight();
  }

  @Override
  public boolean isCached() {
    return true;
  }

  @Deprecated
  public final int getLegacyValue() {
    return legacyValue;
  }

  @Deprecated
  public final void setLegacyValue(int value) {
    legacyValue = value;
  }

  public final void setExportSource(DscDocument value) {
    exportSource = value;
  }

  public String getPsVersion() {
    return psVersion;
  }

  public void setPsVersion(String value) {
    psVersion = value;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String value) {
    title = value;
  }

  public String getCreator() {
    return creator;
  }

  public void setCreator(String value) {
    creator = value;
  }

  public String getCreationDateText() {
    return creationDateText;
  }

  public void setCreationDateText(String value) {
    creationDateText = value;
  }

  public Date getCreationDate() {
    return DateTime.toDate(creationDate);
  }

  public void setCreationDate(DateTime value) {
    // Stores a copy, so later changes to the caller's DateTime do not reach this image; a null
    // value fails on the copy call.
    creationDate = value.copy();
  }

  public String getKeywords() {
    return keywords;
  }

  public void setKeywords(String value) {
    keywords = value;
  }

  public Point2 getOrigin() {
    // Origin and extent are cloned both when read and when stored, so callers never share the
    // stored point.
    return origin.Clone();
  }

  public void setOrigin(Point2 value) {
    origin = value.Clone();
  }

  public Point2 getExtent() {
    return extent.Clone();
  }

  public void setExtent(Point2 value) {
    extent = value.Clone();
  }

  public Integer getPageNumber() {
    return pageNumber;
  }

  public void setPageNumber(Integer value) {
    pageNumber = value;
  }

  public Integer getFixedPageNumber() {
    return fixedPageNumber;
  }

  public void setEpsDataBuilder(EpsDataBuilder value) {
    epsDataBuilder = value;
  }

  public byte[] getEpsData() {
    return epsData;
  }

  public void setEpsData(byte[] value) {
    epsData = value;
  }

  public long getDataLength() {
    return dataLength;
  }

  public void setDataLength(long value) {
    dataLength = value;
  }

  @Override
  public void cacheData() {
  }

  @Override
  public void resize(int newWidth, int newHeight, int resizeProportionsMode) {
    // Aligns the document bounding box to the requested size with the given proportions mode and
    // writes it back before resizing the frames, so later native-size queries and rendering see
    // the new box.
    RectangleF2 boundingBox = RectangleAligner.align(DscBoundingBox.getBoundingBox(exportSource).getRectangle(), newWidth, newHeight, resizeProportionsMode);
    DscBoundingBox.setBoundingBox(exportSource, boundingBox);
    applyResize(newWidth, newHeight, resizeProportionsMode);
  }

  @Override
  public void resize(int newWidth, int newHeight, ResizeMode resizeType) {
    resize(newWidth, newHeight, resizeType.getMode());
  }

  @Override
  public void rotateFlip(int rotateFlipType) {
    throw new NotSupportedException("Rotate flip is not supported for EPS image");
  }

  @Override
  public void setPalette(ColorPalette4 colors, boolean updateColors) {
    throw new NotSupportedException("Not valid for vector images");
  }

  @Override
  public ImageOptionsBase getDefaultOptions(Object[] defaultOptionsArgs) {
    // Needs exactly three arguments (background color, page width, page height); any other count,
    // or any argument that fails to convert, falls back to the base default options.
    if (defaultOptionsArgs.length != 3) {
      return super.getDefaultOptions(defaultOptionsArgs);
    }
    Color2 backgroundColor = new Color2();
    try {
      TypeHelper.<Color2>cast(defaultOptionsArgs[0], Color2.class).CloneTo(backgroundColor);
    } catch (RuntimeException ignored) {
      return super.getDefaultOptions(defaultOptionsArgs);
    }
    int width;
    try {
      width = Base64Codec.toInt(defaultOptionsArgs[1]);
    } catch (RuntimeException ignored) {
      return super.getDefaultOptions(defaultOptionsArgs);
    }
    int height;
    try {
      height = Base64Codec.toInt(defaultOptionsArgs[2]);
    } catch (RuntimeException ignored) {
      return super.getDefaultOptions(defaultOptionsArgs);
    }
    VectorRenderOptions vectorOptions = new VectorRenderOptions();
    vectorOptions.setBackgroundColor(backgroundColor);
    vectorOptions.setPageWidth(width);
    vectorOptions.setPageHeight(height);
    return vectorOptions;
  }

  @Override
  public Page2 renderPreview(ImageOptionsBase renderOptions, int width, Rectangle2 imageRectangle) {
    // Builds the page from exportSource and the options only; width and imageRectangle are not
    // used here.
    return PageBuilder.createPage(exportSource, renderOptions);
  }

  public void setFromImage(FloatValue source) {
    // loadFrom runs first so the subclass has rebuilt its own data before the EPS bytes, raster
    // image and preview block are made from the same source.
    loadFrom(source);
    loadEpsData(source);
  }

  /**
   * Chooses the frame used for size and depth. Frames at one bit per pixel or less (unless of the
   * excluded format) are set aside; maxWidth tracks them only until a kept frame appears, and the
   * first kept frame resets it. Example: frames of 1 bpp width 100, 24 bpp width 50, 24 bpp width
   * 80 give maxWidth 100, then 50, then 80, and the width-80 frame is returned.
   */
  public ToggleableTarget selectBestFrame() {
    ItemList<FloatValue> frames = getFrameList();
    if (frames.size() == 0) {
      // The default raster is created fresh, and releaseDefaultTarget disposes it after getWidth,
      // getHeight or getBitsPerPixel use it.
      return ToggleableTarget.createEnabled(getDefaultImage());
    }

    int maxWidth = 0;
    ItemList<FloatValue> imageList = new ItemList<>();
    Iterator iterator = frames.iterator();
    try {
      while (iterator.hasNext()) {
        FloatValue lp = (FloatValue) iterator.next();
        // frames of at most one bit per pixel only count while no other frame was found
        if (lp.getFileFormat() != 32768L && lp.getBitsPerPixel() <= 1) {
          if (imageList.size() == 0 && maxWidth < lp.getWidth()) {
            maxWidth = lp.getWidth();
          }
          continue;
        }
        if (imageList.size() == 0) {
          maxWidth = 0;
        }
        imageList.addItem(lp);
        if (maxWidth < lp.getWidth()) {
          maxWidth = lp.getWidth();
        }
      }
    } finally {
      // The iterator is disposed in finally so it is released even if a frame getter throws.
      if (TypeHelper.isOfType(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }
    // A single kept frame wins regardless of width.
    if (imageList.size() == 1) {
      return new ToggleableTarget(imageList.get_Item(0), false);
    }
    // With several kept frames the widest of them is searched for; with none kept, maxWidth is the
    // widest low-depth frame, so all frames are searched.
    ItemList<FloatValue> workImageList = imageList.size() > 1 ? imageList : frames;
    Iterator frameIterator = workImageList.iterator();
    try {
      while (frameIterator.hasNext()) {
        FloatValue frame = (FloatValue) frameIterator.next();
        if (frame.getWidth() == maxWidth) {
          return new ToggleableTarget(frame, false);
        }
      }
      return null;
    } finally {
      if (TypeHelper.isOfType(frameIterator, Disposable.class)) {
        ((Disposable) frameIterator).dispose();
      }
    }
  }

  public List<FloatValue> getFrames() {
    return ItemList.toJava(getFrameList());
  }

  protected abstract void loadFrom(FloatValue source);

  public abstract ItemList<FloatValue> getFrameList();

  protected abstract void applyResize(int newWidth, int newHeight, int resizeType);

  private void loadEpsData(FloatValue image) {
    // The EPS bytes are loaded as an image and kept only if it is a JpegImage2; the memory stream
    // is disposed even if loading fails.
    EpsDataBuilder dataBuilder = new EpsDataBuilder(image);
    MemoryStream2 ms = new MemoryStream2(dataBuilder.getEpsBytes());
    try {
      rasterImage = TypeHelper.as(FloatValue.load(ms), JpegImage2.class);
    } finally {
        ms.dispose();
    }
    // The preview bytes are wrapped in a resource block with this fixed id before being serialized
    // into epsData.
    ImageResourceBlock previewBlock = new ImageResourceBlock((short) 0x040C, dataBuilder.getPreviewBytes());
    epsDataBuilder = dataBuilder;
    epsData = ImageResourceSerializer.serializeBlock(previewBlock);
    // The mask widens the int array length to long without sign extension.
    dataLength = getEpsData().length & 0xFFFFFFFFL;
    // Runs last so the subclass refreshes its cache from the new raster image and EPS data.
    refreshCache();
  }

  /**
   * Releases managed resources.
   */
  @Override
  protected void releaseManagedResources() {
    // The field is cleared after disposal so a second release does not dispose it again.
    if (rasterImage != null) {
      rasterImage.dispose();
      rasterImage = null;
    }

    super.releaseManagedResources();
  }

  public void applyDefaults() {
    // Each default is applied only where the value is null or empty, so values set earlier are
    // kept.
    if (StringUtils.isNullOrEmpty(creator)) {
      creator = "Aspose.Imaging (c) Example Software Inc.";
    }
    if (StringUtils.isNullOrEmpty(creationDateText)) {
      setCreationDate(DateTime.now());
      // The text is made from the date just stored, so both describe the same moment.
      creationDateText = creationDate.toString();
    }
    if (StringUtils.isNullOrEmpty(psVersion)) {
      psVersion = "PS-Adobe-3.0 EPSF-3.0";
    }
  }

  @Override
  public void setContainer(Object container) {
    super.setContainer(container);
    // Each frame gets the same container as this image; in EpsImage, getting the frame list may
    // first render the bitmap.
    Iterator iterator = getFrameList().iterator();
    try {
      while (iterator.hasNext()) {
        ((FloatValue) iterator.next()).setContainer(container);
      }
    } finally {
      if (TypeHelper.isOfType(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }
  }

  @Override
  public void saveData(Stream2 stream) {
    throw new NotImplementedException("Aspose.Imaging doesn't support export to EPS for now");
  }

  protected abstract void refreshCache();

  protected final FloatValue getDefaultImage() {
    // With no options, createRaster uses JPEG options.
    return createRaster((ImageOptionsBase) null);
  }

  protected final FloatValue createRaster(ImageOptionsBase options) {
    if (options == null) {
      options = new JpegOptions2();
    }

    return RasterImageFactory.create(exportSource, options, getRenderContext());
  }

  private Size2 getNativeSize() {
    RectangleF2 boundingBox = DscBoundingBox.getBoundingBox(exportSource);
    // The float bounding-box width and height are converted to ints through castToInt.
    return new Size2(TypeHelper.castToInt(boundingBox.getWidth()),
            TypeHelper.castToInt(boundingBox.getHeight()));
  }

  private int getFrameBitsPerPixel() {
    FloatValue target = selectBestFrame().getTarget();
    try {
      if (target == null) {
        // With no frame to ask, 24 bits per pixel is reported.
        return 24;
      } else {
        return target.getBitsPerPixel();
      }
    } finally {
      // Runs in finally so a default raster is released even when the getter throws.
      releaseDefaultTarget(target);
    }
  }

  private void releaseDefaultTarget(FloatValue target) {
    // Disposes only when there are no frames, because then the target came from getDefaultImage
    // and belongs to nobody else; frames owned by this image stay open.
    if (getFrameList().size() == 0 && TypeHelper.isOfType(target, Disposable.class)) {
      ((Disposable) target).dispose();
    }
  }

  private Size2 getFrameSize() {
    FloatValue target = selectBestFrame().getTarget();
    try {
      if (target == null) {
        // With no frame, the size comes from the document bounding box.
        return getNativeSize();
      } else {
        return target.getSize();
      }
    } finally {
      releaseDefaultTarget(target);
    }
  }
}
