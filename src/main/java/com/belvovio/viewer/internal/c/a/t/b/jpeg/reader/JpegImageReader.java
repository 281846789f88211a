/*
 * Implements an ImageIO reader that decodes a JPEG once on setInput and then forwards queries to a
 * delegate reader. The delegate is JpegStreamReader for passes 0, 2 and 3, or whenever a secondary
 * colour space exists. For passes 1 and 4 it is a reader class loaded by name through reflection,
 * replaced by JpegStreamReader if it cannot be built, fails on the header or reports a different
 * colour type. read adds DPI properties for the reflective delegate and switches to
 * JpegStreamReader for the rest of the input when that delegate throws. All delegates read the
 * shared Stream2 source, so each gets it rewound.
 */
package com.belvovio.viewer.internal.c.a.t.b.jpeg.reader;

import com.belvovio.viewer.internal.c.a.t.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.t.exceptions.BigNumber;
import com.belvovio.viewer.internal.c.a.t.imaging.text.Strings;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.imageio4.ColorMath;
import com.belvovio.viewer.internal.c.a.t.b.jpeg.codec.JpegImageUtils;
import com.belvovio.viewer.internal.c.a.t.b.jpeg.codec.JpegMetadata;
import com.belvovio.viewer.internal.c.a.t.b.jpeg.codec.JpegStreamReader;
import com.belvovio.viewer.internal.jpeg10.JpegEncoder2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;
import com.belvovio.viewer.internal.c.a.t.b.dY.ResourceReleaser;
import com.belvovio.viewer.internal.jpeg12.JpegLoader2;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * @see javax.imageio.ImageReader
 */
public class JpegImageReader extends ImageReader {
   private Stream2 source;
   private OffsetStream jpegInput = null;
   /**
    * Decoded in prepare; supplies DPI properties and metadata when the delegate is not a
    * JpegStreamReader.
    */
   private JpegEncoder2 jpegImage = null;

   /** Reader which does actual work. */
   private ImageReader delegateReader;

   public JpegImageReader(ImageReaderSpi originatingProvider) {
      super(originatingProvider);
   }

   /**
    * @see javax.imageio.ImageReader#setInput(Object)
    */
   public void setInput(Object input) {
      // Cleared first, so input of another type, or a failed wrap, is always rejected below.
      this.source = null;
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

      this.jpegInput = new OffsetStream(this.source);
      // Decoding and delegate choice happen right away, so an unreadable stream fails in setInput
      // rather than on the first query.
      prepare();
   }

   /**
    * Records the input and flags in the ImageReader superclass, then builds the delegate; a null
    * input only clears the superclass input and leaves any current delegate in place.
    */
   public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
      super.setInput(input, seekForwardOnly, ignoreMetadata);
      if (input != null) {
         setInput(input);
      }
   }

   public void dispose() {
      if (jpegInput != null) {
         ResourceReleaser.release(jpegInput);
      }

      if (jpegImage != null) {
         jpegImage.dispose();
      }
   
      if (delegateReader != null) {
         delegateReader.dispose();
         delegateReader = null;
      }
   }

   private void prepare() {
      // Rewinds the shared source so decoding starts at the beginning, even when setInput is
      // called again on a stream already read.
      this.source.seek(0L, 0);

      final JpegLoader2 jpegLoader = new JpegLoader2();
      this.jpegImage = (JpegEncoder2) jpegLoader.decode(this.jpegInput, null);

      if (jpegImage == null) {
         throw new BigNumber("Unable to read jpeg Image");
      }

      // Quality is set to 100 on the decoded options, which getImageMetadata passes on when the
      // reflective delegate is in use.
      this.jpegImage.getCodecState().setQuality(100);
      this.delegateReader = selectReader(this.jpegImage);
   }

   private ImageReader selectReader(JpegEncoder2 image) {
      // A secondary colour space sends the image to JpegStreamReader whatever its passes value;
      // otherwise passes 1 and 4 try the reflective reader and unlisted values throw.
      if (image.getSecondaryColorSpace() != null) {
         return createFallbackReader();
      }

      switch (image.getCodecState().getPasses()) {
         case 0:
         case 2:
         case 3:
            return createFallbackReader();
         case 1:
         case 4:
            return tryOracleReader();
         default:
            throw new ArgumentException2(Strings.format("Jpeg Compression {0} is not supported",
                  new Object[]{Integer.valueOf(image.getCodecState().getPasses())}));
      }
   }

   /**
    * Each listed failure, from a missing class to an IOException while reading the header, is
    * swallowed and answered with JpegStreamReader; other runtime exceptions propagate.
    */
   private ImageReader tryOracleReader() {
      try {
         return newOracleReader();
      } catch (IOException ex) {
         /* noop */
      } catch (NoClassDefFoundError ex) {
         /* noop */
      } catch (ClassNotFoundException ex) {
         /* noop */
      } catch (InstantiationException ex) {
         /* noop */
      } catch (IllegalAccessException ex) {
         /* noop */
      } catch (NoSuchMethodException ex) {
         /* noop */
      } catch (InvocationTargetException ex) {
         /* noop */
      } catch (IllegalAccessError ex) {
         /* noop */
      }

      return createFallbackReader();
   }

   private ImageReader newOracleReader() throws ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
      final Class oracleReaderClass = Class.forName("com.belvovio.viewer.internal.c.a.t.private_.ms.core.System.Drawing.imagecodecs.jpeg.oracle.OracleJpegImageReader");
      final Constructor ctor = oracleReaderClass.getConstructor(ImageReaderSpi.class);
      final ImageReader reader = (ImageReader) ctor.newInstance(this.originatingProvider);

      // The source is rewound because prepare already read it, and the delegate gets its own
      // memory-cached ImageInputStream over it.
      this.source.seek(0L, 0);
      reader.setInput(new MemoryCacheImageInputStream(this.source.asInputStream()));
      // Read header and metadata up front
      reader.getWidth(0);
      reader.getImageMetadata(0);

      // isTheSameColorType is looked up by name and given the passes value from this reader's
      // decode; a false answer drops the reflective reader in favour of JpegStreamReader.
      final Method m = oracleReaderClass.getMethod("isTheSameColorType", int.class);
      final Boolean isTheSameColorType = (Boolean) m.invoke(reader, this.jpegImage.getCodecState().getPasses());

      if (!isTheSameColorType) {
         return createFallbackReader();
      }

      return reader;
   }

   private JpegStreamReader createFallbackReader() {
      final JpegStreamReader reader = new JpegStreamReader(this.originatingProvider);

      // Rewound so the new reader's own decode starts at the first byte, since earlier decoding or
      // header reading moved the position.
      this.source.seek(0L, 0);
      reader.setInput(this.source);

      return reader;
   }

   /**
    * @see javax.imageio.ImageReader#getNumImages(boolean)
    */
   public int getNumImages(boolean allowSearch) throws IOException {
      return delegateReader.getNumImages(allowSearch);
   }

   /**
    * @see javax.imageio.ImageReader#getWidth(int)
    */
   public int getWidth(int imageIndex) throws IOException {
      return delegateReader.getWidth(imageIndex);
   }

   /**
    * @see javax.imageio.ImageReader#getHeight(int)
    */
   public int getHeight(int imageIndex) throws IOException {
      return delegateReader.getHeight(imageIndex);
   }

   /**
    * @see javax.imageio.ImageReader#getImageTypes(int)
    */
   public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
      return delegateReader.getImageTypes(imageIndex);
   }

   public IIOMetadata getStreamMetadata() throws IOException {
      return delegateReader.getStreamMetadata();
   }

   public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
      // JpegStreamReader answers with metadata from its own decode, always for index 0. For the
      // reflective delegate the metadata is built from this reader's decoded options, so
      // imageIndex is not checked on either path.
      if (delegateReader instanceof JpegStreamReader) {
         return delegateReader.getImageMetadata(0);
      }

      return new JpegMetadata(this.jpegImage.getCodecState());
   }

   /**
    * @see javax.imageio.ImageReader#read(int,
    *      javax.imageio.ImageReadParam)
    */
   public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
      try {
         // The param is not forwarded, so the delegate reads with its own defaults.
         BufferedImage image = delegateReader.read(imageIndex);

         // JpegStreamReader already attaches DPI properties in its own read, so only the
         // reflective delegate's result gets them here, taken from this reader's decode.
         if (!(delegateReader instanceof JpegStreamReader)) {
            image = JpegImageUtils.withDpiProperties(image, this.jpegImage);
         }

         return image;
      } catch (Exception e) {
         // Any exception from the reflective delegate, including one from withDpiProperties,
         // replaces it with JpegStreamReader for the rest of this input and retries once. A
         // failure of that retry propagates as thrown, while a JpegStreamReader failure on the
         // first attempt is wrapped in an IOException.
         if (!(delegateReader instanceof JpegStreamReader)) {
            delegateReader = createFallbackReader();
            return delegateReader.read(imageIndex);
         }
         throw new IOException(e);
      }
   }
}
