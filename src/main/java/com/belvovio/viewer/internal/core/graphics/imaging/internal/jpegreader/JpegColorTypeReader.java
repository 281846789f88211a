package com.belvovio.viewer.internal.core.graphics.imaging.internal.jpegreader;

import com.belvovio.viewer.internal.c.a.h.sun.imageio.plugins.jpeg.JPEGImageReader;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.spi.ImageReaderSpi;

/**
 * JPEG reader that always decodes to 3-byte BGR and can report the color space of the image.
 */
public class JpegColorTypeReader extends JPEGImageReader {

    public JpegColorTypeReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        // A single entry means callers that pick from this iterator always decode into
        // TYPE_3BYTE_BGR; imageIndex is not consulted.
        List<ImageTypeSpecifier> l = new ArrayList<ImageTypeSpecifier>(1);
        l.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
        return l.iterator();
    }


    /**
     * Returns <code>true</code> if the color space of the JPEG corresponds to
     * the specified color type code.
     *
     * @param msColorType to match
     * @return <code>true</code> for match, <code>false</code> otherwise.
     */
    public boolean matchesColorType(int msColorType) {
        int colorSpaceCode = readColorSpaceCode();
        // Only msColorType 0 to 4 is accepted; any other value throws. A code of -1 from a failed
        // read matches none of the cases, so the result is false.
        switch (msColorType) {
            case 0:
                return colorSpaceCode == 1;
            case 1:
                return colorSpaceCode == 3;
            case 2:
                return colorSpaceCode == 4;
            case 3:
                return colorSpaceCode == 11;
            case 4:
                return colorSpaceCode == 2;
            default:
                throw new ArgumentOutOfRangeException("msColorType");
        }
    }

    /**
     * Reads the reader's private color space code by reflection, -1 if it is not available.
     */
    private int readColorSpaceCode() {
        try {
            // The field is looked up on JPEGImageReader itself, not getClass(), because
            // getDeclaredField only sees fields declared by that exact class.
            Field f = JPEGImageReader.class.getDeclaredField("colorSpaceCode");
            f.setAccessible(true);
            Object o = f.get(this);
            f.setAccessible(false);
            if (!(o instanceof Integer)) {
                return -1;
            }
            return (Integer) o;
        } catch (Throwable t) {
            // Any reflection failure, such as a missing field or denied access, gives -1 instead
            // of an exception.
            return -1;
        }
    }

}
