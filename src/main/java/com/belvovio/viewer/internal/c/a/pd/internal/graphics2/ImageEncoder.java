/*
 * Turns AWT rendered images into encoded byte arrays. encodeToBytes is a direct ImageIO write in a
 * named format, and PaintConverter uses it for texture paints. encodeImage chooses the encoding
 * from the colour model. 1-bit images become a BMP wrapped in an Image2 with a solid brush. Images
 * with alpha and no client colour become BMP bytes preceded by a header from createDibHeader. All
 * other images become JPEG through ImageWriter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics2;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.c.a.pd.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap.DibHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.TypedProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageOptionKeys;
import com.belvovio.viewer.internal.c.a.pd.internal.path.ImageWriter;

import java.awt.Color;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageEncoder
{
   /**
    * Bit depth that createDibHeader writes into every header.
    */
   private static final int bitsPerPixel = 24;

   /**
    * The format name is upper-cased before the write, so "jpg" is passed as "JPG". If ImageIO has
    * no writer for the format, write returns false and an empty array comes back instead of an
    * exception. I/O failures are rethrown unchecked.
    */
   public static byte[] encodeToBytes( RenderedImage image, String imageFormat )
   {
      ByteArrayOutputStream output;

      try
      {
         output = new ByteArrayOutputStream();
         ImageIO.write( image, imageFormat.toUpperCase(), output );
         output.flush();
         output.close();

         return output.toByteArray();
      }
      catch ( IOException e )
      {
         throw new RuntimeException( e );
      }
   }

   public static byte[] encodeImage( RenderedImage image, Color client )
   {
      byte[] bytes;

      // A pixel size of 1 selects the bilevel path. The BMP is placed at the origin at the image's
      // own width and height and combined with a solid brush in the client colour.
      if ( image.getColorModel().getPixelSize() == 1 )
      {
         ByteArrayOutputStream outputStream = null;
         try
         {
            outputStream = new ByteArrayOutputStream();
            ImageIO.write( image, "BMP", outputStream );
            outputStream.flush();
            outputStream.close();
            bytes = outputStream.toByteArray();
         }
         catch ( IOException e )
         {
            throw new RuntimeException( e );
         }
         Image2 image2 = new Image2( new PointF2( 0.0f, 0.0f ),
                 new SizeF2( image.getWidth(), image.getHeight() ), bytes );
         // Only red, green and blue are taken from client; its alpha is not passed on to fromArgb.
         image2 = Image2.withBrush( image2, new SolidBrush2( DrColor.fromArgb( client.getRed(), client.getGreen(), client.getBlue() ) ), true );

         return image2.toBytes();
      }
      else
      {
         ByteArrayOutputStream output = new ByteArrayOutputStream();

         // This path writes BMP with BGR channel order and encoding mode 1. The background option
         // is set to client, which is null whenever this branch runs.
         if ( image.getColorModel().hasAlpha() && client == null )
         {
            TypedProperties properties = new TypedProperties();
            properties.setColor( ImageOptionKeys.KEY_BACKGROUND, client );
            properties.setProperty( ImageOptionKeys.KEY_CHANNEL_ORDER, "BGR" );
            properties.setInt( ImageOptionKeys.KEY_ENCODING_MODE, 1 );

            try
            {
               ImageWriter.save( image, "BMP", properties, output );
            }
            catch ( Exception e )
            {
               throw new RuntimeException( e );
            }

            bytes = output.toByteArray();

            // The header is written first and the ImageWriter output is appended after it, so the
            // result is the header bytes followed by the BMP bytes.
            DibHeader header = createDibHeader( image );
            // header.getSize() only sets the initial capacity; the stream grows to hold the
            // appended image bytes.
            ByteArrayOutputStream memoryStream = new ByteArrayOutputStream( header.getSize() );

            BinaryWriter writer = new BinaryWriter( memoryStream );


            try
            {
               header.writeTo( writer );
               writer.write( bytes, 0, bytes.length );
            }
            catch ( Exception e )
            {
               throw new RuntimeException( e );

            }

            return memoryStream.toByteArray();
         }
         else
         {
            // Images without alpha, and any image when a client colour is given, are encoded as
            // JPEG with default options.
            try
            {
               ImageWriter.save( image, "JPG", new TypedProperties(), output );
            }
            catch ( Exception e )
            {
               throw new RuntimeException( e );
            }

            return output.toByteArray();
         }
      }
   }

   /**
    * Fills a 24-bit, single-plane header with compression 0 and no colour table for the image's
    * width and height, with 96 in both pixels-per-metre fields. finish is called before the header
    * is returned, ahead of the getSize and writeTo calls in encodeImage.
    */
   private static DibHeader createDibHeader( RenderedImage image )
   {
      DibHeader header = new DibHeader();

      header.setHeight( image.getHeight() );
      header.setWidth( image.getWidth() );

      header.setXPixelsPerMeter( 96 );
      header.setYPixelsPerMeter( 96 );

      header.setColorTable( null );
      header.setBitCount( bitsPerPixel );
      header.setPlanes( 1 );
      header.setCompression( 0 );

      header.finish();
      return header;
   }
}
