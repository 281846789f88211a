/*
 * Saves a document as one JPEG image. The document is rendered to a bitmap through the base class,
 * and the JPEG codec is found among the installed image formats by format GUID. The bitmap is
 * encoded at the quality from the save options into a memory stream, and those bytes are copied to
 * the target writer. The nested finally blocks dispose the memory stream, encoder parameter,
 * parameter list and bitmap in reverse order of creation, even when encoding fails.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DelegatePredicate;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.metafile2.Frame;
import com.belvovio.viewer.internal.metafile2.FrameList;
import com.belvovio.viewer.internal.metafile2.ImageFormatInfo;
import com.belvovio.viewer.internal.metafile2.WellKnownId;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.c.a.n.system.drawing.ImageFormat;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

class JpegExporter extends BitmapExporter {
   public JpegExporter(Document document, OutputStream targetStream, TiffSaveOptions saveOptions) {
      super(document, targetStream, saveOptions);
   }

   public JpegExporter(Document document, String fileName, TiffSaveOptions saveOptions) throws FileNotFoundException {
      super(document, fileName, saveOptions);
   }

   @Override
   public void save() throws IOException {
      Bitmap2 image = this.renderBitmap();

      try {
         // Picks the first installed format whose id equals the JPEG format GUID, or null when
         // none matches.
         ImageFormatInfo imageCodecInfo = (ImageFormatInfo)Enumerables.firstOrDefaultMatching(SystemArray.asList(ImageFormatInfo.getAll()), new DelegatePredicate<ImageFormatInfo>() {
            @Override
            public boolean matches(ImageFormatInfo info) {
               return Guid3.equalsGuid(info.getFormatId(), ImageFormat.getJpeg().getGuid());
            }
         });
         // Throwing here still reaches the outer finally, so the rendered bitmap is disposed.
         if (imageCodecInfo == null) {
            throw new ArgumentException("Jpeg codec is not available");
         }

         // A one-slot parameter list; slot 0 receives the quality parameter below.
         FrameList frameCollection = new FrameList(1);

         try {
            // The quality value comes straight from the TIFF save options passed to the
            // constructor.
            Frame encoder = new Frame(WellKnownId.QUALITY, this.getOptions().getQuality());

            try {
               frameCollection.getFrames()[0] = encoder;
               MemoryStream2 ms = new MemoryStream2();

               try {
                  // Encoding goes to memory first, so the target stream gets only complete output.
                  image.encode(ms, imageCodecInfo, frameCollection);
                  // Only the first getLength bytes of the buffer are written. The cast to int
                  // limits output to the int range.
                  this.getStreamWriter().write(ms.getBuffer(), 0, (int)ms.getLength());
               } finally {
                  ms.dispose();
               }
            } finally {
               if (encoder != null) {
                  encoder.dispose();
               }

            }
         } finally {
            if (frameCollection != null) {
               frameCollection.dispose();
            }

         }
      } finally {
         if (image != null) {
            image.dispose();
         }

      }

   }
}
