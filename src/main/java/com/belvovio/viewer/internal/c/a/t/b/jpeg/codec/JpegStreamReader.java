/*
 * Implements an ImageIO reader that decodes a single JPEG from a Stream2 or a wrapped
 * ImageInputStream. setInput resets state and wraps the source in an OffsetStream. The first query
 * through getNumImages, getWidth, getHeight, getImageTypes, getImageMetadata or read decodes it
 * once via ensureDecoded, and later calls reuse the decoded JpegEncoder2. The image type offered
 * and the colour space used in read depend on the decoded passes value and the ColorMath switch
 * checked by JpegImageUtils. read attaches DPI properties before returning.
 */
package com.belvovio.viewer.internal.c.a.t.b.jpeg.codec;

import com.belvovio.viewer.internal.c.a.t.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.t.imaging.text.Strings;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.imageio4.ColorMath;
import com.belvovio.viewer.internal.c.a.t.imaging.imagetypes.ImageTypeFactory;
import com.belvovio.viewer.internal.jpeg10.JpegEncoder2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.IccProfiles;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;
import com.belvovio.viewer.internal.c.a.t.b.dY.ResourceReleaser;
import com.belvovio.viewer.internal.render.jpeg.PageRenderer;
import com.belvovio.viewer.internal.jpeg12.JpegLoader2;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * @see javax.imageio.ImageReader
 */
public class JpegStreamReader extends ImageReader {
   private Stream2 source = null;
   private OffsetStream jpegInput = null;
   private JpegEncoder2 jpegImage = null;
   /**
    * Set only after a successful decode and cleared by setInput, so a failed decode is tried again
    * on the next query.
    */
   private boolean decoded = false;

   public JpegStreamReader(ImageReaderSpi originatingProvider) {
      super(originatingProvider);
   }

   /**
    * @see javax.imageio.ImageReader#setInput(Object)
    */
   public void setInput(Object input) {
      // An ImageInputStream is wrapped by ColorMath.wrap; an IOException from wrapping is turned
      // into the rejection below instead of being propagated.
      if (input instanceof Stream2) {
         this.source = (Stream2) input;
      } else if (input instanceof ImageInputStream) {
         try {
            this.source = ColorMath.wrap((ImageInputStream) input);
         } catch (IOException ex) {
            this.source = null;
         }
      }

      if (this.source == null) {
         throw new IllegalArgumentException("Incorrect input type!");
      }

      // Releases the previous OffsetStream and decoded image before the new source is wrapped;
      // clearing decoded makes the next query decode the new input.
      dispose();
      this.jpegInput = new OffsetStream(this.source);
      if (jpegImage != null) {
         jpegImage.dispose();
         jpegImage = null;
      }
      decoded = false;
   }

   public void dispose() {
      if (jpegInput != null) {
         ResourceReleaser.release(jpegInput);
         jpegInput = null;
      }

      if (jpegImage != null) {
         jpegImage.dispose();
         jpegImage = null;
      }
   }

   /**
    * Requires setInput to have run, or the missing source raises an IllegalArgumentException; a
    * null decode result becomes an IOException.
    */
   private void ensureDecoded() throws IOException {
      if (!this.decoded) {
         if (this.source == null) {
            throw new IllegalArgumentException("input object was not set");
         }

         final JpegLoader2 jpegLoader = new JpegLoader2();
         this.jpegImage = (JpegEncoder2) jpegLoader.decode(this.jpegInput, null);

         if (jpegImage == null) {
            throw new IOException("Unable to read jpeg Image");
         }

         // Quality is forced to 100 on the decoded options, so metadata from getImageMetadata
         // carries 100 whatever the file used.
         this.jpegImage.getCodecState().setQuality(100);


         // For passes 2 any missing colour space is filled, secondary from getSwopProfile and
         // primary from getEmbeddedProfile, so getImageTypes can read both IDs without null
         // checks.
         if (this.jpegImage.getCodecState().getPasses() == 2) {
            if (this.jpegImage.getSecondaryColorSpace() == null) {
               this.jpegImage.setSecondaryColorSpace(IccProfiles.getSwopProfile());
            }

            if (this.jpegImage.getPrimaryColorSpace() == null) {
               this.jpegImage.setPrimaryColorSpace(IccProfiles.getEmbeddedProfile());
            }
         }

         // Passes 3 sets the dirty3 flag on the decoded image, before any rendering in read.
         if (this.jpegImage.getCodecState().getPasses() == 3) {
            this.jpegImage.setDirty3(true);
         }

         decoded = true;
      }
   }

   /**
    * @see javax.imageio.ImageReader#getNumImages(boolean)
    */
   public int getNumImages(boolean allowSearch) throws IOException {
      // Decoding first makes a broken stream fail here; a decoded stream always counts as one
      // image.
      ensureDecoded();
      return 1;
   }

   /**
    * @see javax.imageio.ImageReader#getWidth(int)
    */
   public int getWidth(int imageIndex) throws IOException {
      checkImageIndex(imageIndex);
      ensureDecoded();
      return jpegImage.getWidth();
   }

   /**
    * @see javax.imageio.ImageReader#getHeight(int)
    */
   public int getHeight(int imageIndex) throws IOException {
      checkImageIndex(imageIndex);
      ensureDecoded();
      return jpegImage.getHeight();
   }

   /**
    * @see javax.imageio.ImageReader#getImageTypes(int)
    */
   public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
      checkImageIndex(imageIndex);
      ensureDecoded();

      // Passes 0 maps to ImageTypeFactory.ofType(8) and 1 and 4 to TYPE_3BYTE_BGR. Passes 2 and 3
      // map to a colour-space or default type only when the ColorMath switch is on, and to BGR
      // otherwise. Any other value throws.
      final List list = new ArrayList(1);
      switch (this.jpegImage.getCodecState().getPasses()) {
         case 0:
            list.add(ImageTypeFactory.ofType(8));
            break;
         case 1:
            list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
            break;
         case 2:
            if (JpegImageUtils.isType2(this.jpegImage.getCodecState().getPasses())) {
               list.add(ImageTypeFactory.ofColorSpaces(this.jpegImage.getSecondaryColorSpace().getId(), this.jpegImage.getPrimaryColorSpace().getId()));
            } else {
               list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
            }
            break;
         case 3:
            if (JpegImageUtils.isType3(this.jpegImage.getCodecState().getPasses())) {
               list.add(ImageTypeFactory.ofDefault());
            } else {
               list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
            }
            break;
         case 4:
            list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
            break;
         default:
            throw new ArgumentException2(Strings.format("Jpeg Compression {0} is not supported",
                  new Object[]{Integer.valueOf(this.jpegImage.getCodecState().getPasses())}));
      }
      return list.iterator();
   }

   /**
    * @see javax.imageio.ImageReader#getStreamMetadata()
    */
   public IIOMetadata getStreamMetadata() throws IOException {
      return null;
   }

   /**
    * @see javax.imageio.ImageReader#getImageMetadata(int)
    */
   public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
      checkImageIndex(imageIndex);
      ensureDecoded();
      // Each call builds new metadata from the decoded codec state, whose quality ensureDecoded
      // set to 100.
      return new JpegMetadata(this.jpegImage.getCodecState());
   }

   /**
    * @see javax.imageio.ImageReader#read(int,
    *      javax.imageio.ImageReadParam)
    */
   public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
      checkImageIndex(imageIndex);
      ensureDecoded();

      // getDestination from ImageReader picks or creates the target image from the param, the
      // single type listed by getImageTypes and the decoded size.
      final BufferedImage img = getDestination(param, getImageTypes(imageIndex), getWidth(imageIndex), getHeight(imageIndex));
      ColorSpace2 colorSpace = jpegImage.getFormatOptions();

      // The format options' colour space is kept only for passes 2 or 3 with the ColorMath switch
      // on, and the default colour space is used otherwise. The chosen colour space then goes to
      // the page renderer, which fills img.
      if (!JpegImageUtils.isType2(this.jpegImage.getCodecState().getPasses())
            && !JpegImageUtils.isType3(this.jpegImage.getCodecState().getPasses())) {
         colorSpace = ColorSpace2.getDefault();
      }

      ((PageRenderer) this.jpegImage.getPageCache().getRenderer()).init(colorSpace, this.jpegImage, img);
      this.jpegImage.setRectangle(this.jpegImage.getRectangle());
      // The result may be a new BufferedImage over the same raster when DPI or pixel-format
      // properties apply.
      return JpegImageUtils.withDpiProperties(img, this.jpegImage);
   }


   /**
    * Only index 0 is accepted, since the stream holds a single image.
    */
   private void checkImageIndex(int imageIndex) {
      if (imageIndex < 0) {
         throw new IndexOutOfBoundsException("imageIndex < 0!");
      }
      if (imageIndex > 0) {
         throw new IndexOutOfBoundsException("imageIndex > 0!");
      }
   }
}
