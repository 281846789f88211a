/*
 * Writes a BufferedImage as PNG through a PNGImageWriter after adjusting both pixels and metadata.
 * write takes the bit depth from the image's bitspPixel property or its color model, unwraps
 * LayoutContext metadata, converts the image, then rewrites PNG chunk color types when the result
 * has four non-indexed components, adds pixel-size metadata from the dpiX and dpiY properties and
 * hands everything to the wrapped writer. setOutput has to run first, since the wrapped writer
 * gets its output only there.
 */
package com.belvovio.viewer.internal.lib.engine.core.impl.png;

import com.belvovio.viewer.internal.lib.engine.core.impl.color.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.lib.engine.core.impl.metadata.LayoutContext;
import com.belvovio.viewer.internal.components.imaging.core.system.diagnostics.DebugLog;
import com.belvovio.viewer.internal.lib.engine.core.impl.graphics.raster.pixels.convert.util.ColorComponentScaling;
import com.belvovio.viewer.internal.c.a.h.sun.imageio.plugins.png.PNGImageWriter;
import com.belvovio.viewer.internal.c.a.h.sun.imageio.plugins.png.PNGMetadata;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

import javax.imageio.IIOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageWriteParam;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;

public class PngWriter {
  private PNGImageWriter writer;
  ImageOutputStream output = null;

  public PngWriter(ImageWriterSpi originatingProvider) {
    writer = new PNGImageWriter(originatingProvider);
  }

  /**
   * The cast runs after writer.setOutput, so an object the writer accepts that is not an
   * ImageOutputStream still fails with ClassCastException.
   */
  public void setOutput(Object output) {
    writer.setOutput(output);
    this.output = (ImageOutputStream)output;
  }

  public void write(IIOMetadata streamMetadata, IIOImage i, ImageWriteParam param)
    throws IIOException {
    // Only BufferedImage is handled; any other RenderedImage fails this cast.
    BufferedImage image = (BufferedImage)i.getRenderedImage();

    // get information about image
    Object prop = image.getProperty("bitspPixel");
    // getProperty returns UndefinedProperty for a name that is not set, and then the color model's
    // pixel size is used.
    int bits = (prop.equals(BufferedImage.UndefinedProperty))
      ? image.getColorModel().getPixelSize() : ((Integer)prop).intValue();

    prop = image.getProperty("pixelFormat");
    int pixelFormat = (prop.equals(BufferedImage.UndefinedProperty))
      ? 0 : ((Integer)prop).intValue();

    // get metadata
    IIOMetadata metadata = i.getMetadata();
    if (metadata instanceof LayoutContext) {
      metadata = ((LayoutContext)metadata).unwrap();
    }

    // convert the image
    image = convertImage(image, bits);

    // The checks look at the converted image, so an image that convertImage turned into
    // four-component form is rewritten here too.
    if ((metadata != null) && (metadata instanceof PNGMetadata)) {
      PNGMetadata png = (PNGMetadata)metadata;
      ColorModel cm = image.getColorModel();
      if ((cm instanceof IndexColorModel) || (cm.getNumComponents() != 4)) {
        // native metadata can be left unmodified
      } else {
        if (png.IHDR_present) {
          png.IHDR_colorType = 6; // RGBAlpha
        }
        if (png.bKGD_present) {
          png.bKGD_colorType = 2; // Rgb
        }
        if (png.sBIT_present) {
          png.sBIT_colorType = 6; // RGBAlpha
        }
        // These four chunks are switched off rather than converted.
        png.sRGB_present = false;
        png.PLTE_present = false;
        png.tRNS_present = false;
        png.pHYs_present = false;
      }
    }

    // add additional metadata with dpi information
    metadata = addDpiMetadata(image, metadata);

    // build the image to write
    IIOImage newImage = new IIOImage(image, i.getThumbnails(), metadata);

    this.writer.write(streamMetadata, newImage, param);
  }

  /**
   * A missing dpiX or dpiY comes back as UndefinedProperty, the Float cast throws, and the catch
   * logs and returns the metadata as it came. Each size is dpi / 10 / 2.54, so 254 dpi gives about
   * 10. When metadata is null a new PNGMetadata is made and returned even if the merge into it
   * then fails.
   */
  private IIOMetadata addDpiMetadata(BufferedImage image, IIOMetadata metadata) {
    try {
      float dpiX = ((Float)image.getProperty("dpiX")).floatValue();
      float dpiY = ((Float)image.getProperty("dpiY")).floatValue();
      double INCH_2_CM = 2.54;

      double hPixelSize = dpiX / 10.0d / INCH_2_CM;
      double vPixelSize = dpiY / 10.0d / INCH_2_CM;

      IIOMetadataNode horiz = new IIOMetadataNode("HorizontalPixelSize");
      horiz.setAttribute("value", Double.toString(hPixelSize));

      IIOMetadataNode vert = new IIOMetadataNode("VerticalPixelSize");
      vert.setAttribute("value", Double.toString(vPixelSize));
      IIOMetadataNode dimension = new IIOMetadataNode("Dimension");
      dimension.appendChild(horiz);
      dimension.appendChild(vert);

      IIOMetadataNode root = new IIOMetadataNode("javax_imageio_1.0");
      root.appendChild(dimension);

      // metadata may be absent, then a new one is created to merge into
      if (metadata != null) {
        metadata.mergeTree("javax_imageio_1.0", root);
      } else {
        metadata = new PNGMetadata();
        metadata.mergeTree("javax_imageio_1.0", root);
      }
    } catch (Exception e) {
      // dpi metadata that cannot be read or merged is skipped
      DebugLog.log("PNG dpi metadata was not saved");
    }

    return metadata;
  }

  /**
   * Returns either a 32-bit ARGB copy, an sRGB copy for AntiDiagonalPaintContext color
   * spaces, or the same instance.
   */
  private BufferedImage convertImage(BufferedImage image, int bits) {
    BufferedImage newImage;
    Object prop = image.getProperty("pixelFormat");
    // A missing pixelFormat property counts as 139273, so an untagged 32-bit image with three
    // color components takes the first branch.
    int pixelFormat = (prop.equals(BufferedImage.UndefinedProperty))
      ? 139273 : ((Integer)image.getProperty("pixelFormat")).intValue();
    ColorModel cm = image.getColorModel();

    // build new image
    if ((bits == 16) || ((bits == 32) && (cm.getNumColorComponents() == 3) && (pixelFormat == 139273)) || (pixelFormat == 8207)) {
      // convert these images to 32bpp images
      return ColorComponentScaling.convertToIntArgb(image);
    }

    // other images keep their pixel format
    newImage = image;

    // Reached only by images kept in their format; ColorConvertOp with a null destination creates
    // a new image in sRGB.
    ColorSpace cs = cm.getColorSpace();

    if (cs instanceof AntiDiagonalPaintContext) {
      ColorConvertOp conv = new ColorConvertOp(cs, ColorSpace.getInstance(ColorSpace.CS_sRGB), null);
      newImage = conv.filter(newImage, null);
    }

    return newImage;
  }
}
