/*
 * Loads a JPEG 2000 style image in two passes over the same stream. The first pass detects the
 * file type and decodes the codestream header through a buffered reader. For file type 1, the
 * second pass rewinds and scans the container boxes for XMP metadata and an ICC profile. The
 * returned image is built from the header, decoder state and metadata and is linked both ways with
 * the intermediate PsdRasterImage, which also receives JPEG 2000 load options.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.imagecodec;

import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Loader;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.errors.imageformats.ImageLoadException;
import com.belvovio.viewer.internal.c.a.ps.internal.boxes.ColorSpecBox;
import com.belvovio.viewer.internal.c.a.ps.internal.boxes.Jp2Box;
import com.belvovio.viewer.internal.c.a.ps.internal.boxes.XmlBox;
import com.belvovio.viewer.internal.c.a.ps.internal.boxreaders.Box2;
import com.belvovio.viewer.internal.c.a.ps.internal.boxreaders.Box2Factory;
import com.belvovio.viewer.internal.c.a.ps.internal.codestream2.BufferedStreamReader;
import com.belvovio.viewer.internal.c.a.ps.internal.codestream2.TileComponent2;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.Operators;
import com.belvovio.viewer.internal.memory.allocation.AbstractImageLoader;
import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;
import com.belvovio.viewer.internal.c.a.ps.internal.bmp.BmpRasterImage;
import com.belvovio.viewer.internal.xmp4.XmpDomReader;
import com.belvovio.viewer.internal.c.a.ps.jpeg2000.Jpeg2000LoadOptions;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;
import com.belvovio.viewer.internal.xmp5.XmpMetadata;

class RasterLoader extends AbstractImageLoader implements Loader {

  
    @Override
    public final Image3 load(StreamContainer2 imageStream, ImageLoadOptions options) {
        return loadImage(imageStream, options);
    }

    private Image3 loadImage(StreamContainer2 imageStream, ImageLoadOptions options) {
        TileComponent2 headerSrc = new TileComponent2();

        boolean isHeader = false;
        int fileType = 0;

        imageStream.seek(0, 0);
        int[] outMarker = { 0 };
        // The detected file type comes back through the one-element outMarker array.
        Jpeg2000Loader.detectHeader(imageStream.getInnerStream(), true, outMarker);

        fileType = outMarker[0];

        ImageSource stream = imageStream.getInnerStream();
        final int BUFFSIZE = 1048576;
        BufferedStreamReader src = new BufferedStreamReader(stream, BUFFSIZE);
        Jpeg2000Loader loader = new Jpeg2000Loader(stream, getMemoryContext(), options);

        TileComponent2[] headerOut = { headerSrc };
        // isHeader holds the negated result, so a false return from readHeader throws below. The
        // decoded header component comes back through headerOut and replaces headerSrc.
        isHeader = !loader.getDecoder().readHeader(src, loader.getDecoder().getDecoderState(), headerOut);
        headerSrc = headerOut[0];

        if (isHeader)
            throw new ImageLoadException("ERROR : failed to read the header");

        PsdRasterImage result = new PsdRasterImage(headerSrc, src, loader);

        // Rewinds so the box scan starts from the beginning of the stream rather than where header
        // decoding left it.
        imageStream.seek(0, 0);
        stream = imageStream.getInnerStream();

        EntryIterable<Jp2Box> boxes = new EntryIterable<Jp2Box>();
        XmpMetadata xmp = null;
        // Only file type 1 is scanned for boxes; other types get no XMP and keep whatever ICC
        // profile the header gave.
        if (fileType == 1) {
            Box2 box;
            while (stream.getPosition() < stream.getLength()) {
                if ((box = Box2Factory.create(stream)) != null) {
                    Jp2Box data = box.read(stream);
                    boxes.addItem(data);

                    // reading metadata from xmp header
                    if (Operators.is(data, XmlBox.class)) {

                        final String content = ((XmlBox) data).getXmlData().getText();
                        // Each XML box replaces xmp, so the last one in the stream wins.
                        xmp = new XmpDomReader(content, false).read();
                    }

                    // reading icc profile
                    if (Operators.is(data, ColorSpecBox.class)) {
                        ColorSpecBox iccBox = ColorSpecBox.class.cast(data);
                        ImageSource iccStream = iccBox.getIccStream();
                        // An ICC profile already set, by the header or by an earlier colour box,
                        // is kept, so only the first one found is copied in.
                        if (headerSrc.getIccProfile() == null && iccStream != null) {
                            // The buffer is sized to the whole ICC stream length and filled by a
                            // single read.
                            byte[] byteBuff = (byte[]) ArrayAllocator.getInstance(0).allocate(byte.class, iccStream.getLength());

                            iccStream.read(byteBuff, 0, byteBuff.length);
                            headerSrc.setIccProfile(byteBuff);
                            headerSrc.setIccProfileLength(byteBuff.length);
                        }
                    }
                }
            }
        }

        // The image is built with result, and result then receives the image, so each refers to
        // the other.
        BmpRasterImage image = BmpRasterImage.fromDecodedParts(headerSrc, loader.getDecoder().getDecoderState().getInfo(), xmp, fileType, loader.getDecoder(), result);
        result.setImage(image);

        if (options != null) {
            if (options.getTag() != null) {
                image.setTag(options.getTag());
            }

            if (Operators.is(options, Jpeg2000LoadOptions.class)) {
                result.setOptions((Jpeg2000LoadOptions) options);
            }
        }

        return image;
    }
}
