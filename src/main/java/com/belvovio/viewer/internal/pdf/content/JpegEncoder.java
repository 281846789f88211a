/*
 * Writes a BufferedImage as JPEG, taking quality and density from RenderSettings3 when given. It
 * tries each registered JPEG writer and uses the first whose default metadata is writable and
 * supports the standard format, writes once and returns. Any exception sends the image through
 * ImageIO.write instead.
 */
package com.belvovio.viewer.internal.pdf.content;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Element;

import com.belvovio.viewer.internal.shapes.RenderSettings3;

public class JpegEncoder
{
  public static void writeJpeg(BufferedImage bmp, RenderSettings3 settings, OutputStream stream)
    throws Exception
  {
    String FORMAT_NAME = "jpeg";
    try
    {
      Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg");
      while (writers.hasNext())
      {
        ImageWriter imageWriter = (ImageWriter)writers.next();
        ImageWriteParam param = imageWriter.getDefaultWriteParam();
        if (settings != null)
        {
          // 2 is ImageWriteParam.MODE_EXPLICIT, required before setCompressionQuality; the 0 to
          // 100 setting is scaled to 0 to 1, so 85 becomes 0.85.
          param.setCompressionMode(2);
          param.setCompressionQuality(
            settings.getQuality() / 100.0F);
        }
        IIOMetadata iioMetadata = imageWriter.getDefaultImageMetadata(
          ImageTypeSpecifier.createFromRenderedImage(bmp), param);
        // Writers whose metadata can't be edited are passed over; if none qualifies, the loop ends
        // with nothing written.
        if ((!iioMetadata.isReadOnly()) && 
          (iioMetadata.isStandardMetadataFormatSupported()))
        {
          if (settings != null) {
            setJfifDensity(iioMetadata, settings
              .getDensityX(), settings
              .getDensityY());
          }
          ImageOutputStream outputStream = ImageIO.createImageOutputStream(stream);
          try
          {
            imageWriter.setOutput(outputStream);
            IIOImage image = new IIOImage(bmp, null, iioMetadata);
            imageWriter.write(iioMetadata, image, param);
          }
          finally
          {
            // Closed in finally so the image stream is released even when write throws.
            outputStream.close();
          }
          return;
        }
      }
    }
    catch (Exception e)
    {
      // Falls back to the default JPEG writer
      ImageIO.write(bmp, "jpeg", stream);
    }
  }
  
  private static void setJfifDensity(IIOMetadata metadata, int xdens, int ydens)
    throws Exception
  {
    String metaFormatName = "javax_imageio_jpeg_image_1.0";
    // Edits the native JPEG metadata tree: the first app0JFIF node gets density unit 01, which
    // JFIF reads as dots per inch, and both densities; mergeTree then writes the tree back. A tree
    // without that node throws, which the caller catches.
    Element root = (Element)metadata.getAsTree(metaFormatName);
    Element jfif = (Element)root.getElementsByTagName("app0JFIF").item(0);
    jfif.setAttribute("resUnits", "01");
    jfif.setAttribute("Xdensity", Integer.toString(xdens));
    jfif.setAttribute("Ydensity", Integer.toString(ydens));
    metadata.mergeTree(metaFormatName, root);
  }
}
