/*
 * Wraps a multi-frame Bitmap decoded in icon format and makes one of its resolution frames stand
 * for the icon. The stream, file-name and copy constructors either decode a new bitmap or share an
 * existing one, then call selectSize. selectSize makes active the frame that matches the requested
 * width and height, or the best nearby frame. The size getters then read the single _bitmap field
 * as it stands. Icons built by the copy constructors share one Bitmap object, while deepClone
 * gives the copy its own clone.
 */
package com.belvovio.viewer.internal.compat.dotnet.ms.System.Drawing;

import com.belvovio.viewer.internal.compat.dotnet.ms.System.ArgumentException;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.ComponentModel.BrowsableAttribute;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.Drawing.Imaging.FrameDimension;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.ICloneable;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.IDisposable;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.IO.FileNotFoundException;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.IO.FileStream;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.IO.Stream;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.SerializableAttribute;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.Type;
import com.belvovio.viewer.internal.compat.dotnet.ms.helpers.streams.StreamUtil;

@SerializableAttribute
public final class Icon implements ICloneable, IDisposable {
    /**
     * The only state. It is shared with the source icon by the copy constructors and handed out
     * unchanged by toBitmap, so a frame change made through any holder is seen by all of them.
     */
    private Bitmap _bitmap;

    /**
     * The first pass looks for a frame whose width and height both equal the request and breaks
     * with that frame active. If none matches, the second pass tracks two candidates. The first is
     * fit, the largest frame whose smaller side is at most width or height. The second is close,
     * the frame whose average side is nearest the average of the request, with ties going to the
     * larger frame. Example: square frames of 16, 32 and 48 with a 24x24 request end with fit at
     * 16 and close at 32, the tie at distance 8 going larger. Since 32 > 16, the 32 frame is
     * selected.
     */
    private void selectSize(int width, int height) {
        int numFrames = _bitmap.getFrameCount(FrameDimension.getResolution());
        boolean gotSize = false;
        int i;
        for (i = 0; i < numFrames; ++i) {
            _bitmap.selectActiveFrame(FrameDimension.getResolution(), i);
            if (!gotSize && _bitmap.getHeight() == height
                    && _bitmap.getWidth() == width) {
                gotSize = true;
                break;
            }
        }
        if (!gotSize) {
            int startSize = (width + height) / 2;
            // closeness holds the average size of the best frame so far, not a distance. Starting
            // it at Integer.MAX_VALUE makes the first frame win the first comparison for any
            // non-negative request.
            int closeness = Integer.MAX_VALUE;
            int fit = 0, fitSize = 0, close = 0, closesize = 0;
            for (i = 0; i < numFrames; ++i) {
                _bitmap.selectActiveFrame(FrameDimension.getResolution(), i);
                int size = (_bitmap.getHeight() + _bitmap.getWidth()) / 2;
                int minSize = Math.min(_bitmap.getWidth(), _bitmap.getHeight());
                if (minSize > fitSize) {
                    if (width >= minSize || height >= minSize) {
                        fit = i;
                        fitSize = minSize;
                    }
                }
                if (Math.abs(startSize - size) < Math.abs(startSize - closeness)
                        || (closesize < minSize && Math.abs(startSize - size) == Math.abs(startSize - closeness))) {
                    // This size is closer to the requested size than the previous one,
                    // or it is equally distant and larger than the previous closest one
                    close = i;
                    closeness = size;
                    closesize = minSize;
                }
            }

            // Prefer the closest frame if it is larger than the largest fitting one
            final int result = closesize > fitSize
                    ? close
                    : fit;
            // Needed because the loop leaves the last frame active; without this call the last
            // frame would stay selected whatever the result.
            _bitmap.selectActiveFrame(FrameDimension.getResolution(), result);
        }
    }

    private static String checkFileName(String fileName) {
        if (fileName == null) {
            throw new ArgumentException("Value of 'fileName' cannot be null");
        }
        return fileName;
    }

    private Icon() {
    }

    Icon(Bitmap bitmap) {
        _bitmap = bitmap;
    }

    /**
     * Both icons hold the same Bitmap, so the frame chosen here is also what original reports
     * afterwards.
     */
    public Icon(Icon original, int width, int height) {
        _bitmap = original._bitmap;
        selectSize(width, height);
    }

    public Icon(Icon original, Size size) {
        this(original, size.getWidth(), size.getHeight());
    }

    /**
     * With 0x0, no frame with positive sides fits, and the smallest frame is closest. For frames
     * of 16 and 32, the 16 frame is 16 away and the 32 frame is 32 away, so close is 0. Its
     * closesize of 16 beats fitSize 0, and the smallest frame is selected.
     */
    public Icon(Stream stream) {
        this(stream, 0, 0);
    }

    public Icon(Stream stream, int width, int height) {
        _bitmap = new Bitmap(stream, false, ImageFormat.getIcon());
        selectSize(width, height);
    }

    public Icon(String fileName, int width, int height) {
        // checkFileName runs inside the this(...) argument so that a null name is rejected before
        // any FileStream is built.
        this(new FileStream(Icon.checkFileName(fileName), false, false),
                width, height);
    }

    public Icon(String fileName) {
        this(fileName, 0, 0);
    }

    /**
     * No selectSize call here, so the active frame is whatever the decoded Bitmap starts with. A
     * null result from copyStream is reported as FileNotFoundException naming the resource.
     */
    public Icon(Type type, String resource) {
        if (type == null) {
            throw new ArgumentNullException("type");
        }
        java.io.InputStream stream = type.getJavaClass().getResourceAsStream(
                resource);
        MemoryStream mstream = StreamUtil.copyStream(stream);
        if (mstream == null) {
            throw new FileNotFoundException("Resource name was not found: `"
                    + resource + "'");
        }
        _bitmap = new Bitmap(mstream, false, ImageFormat.getIcon());
    }

    @Override
    public void dispose() {
    }

    @Override
    public Object deepClone() {
        // Unlike the copy constructors, the clone gets its own bitmap, so selecting frames on it
        // leaves this icon untouched.
        Icon copy = new Icon();
        copy._bitmap = (Bitmap) _bitmap.deepClone();
        return copy;
    }

    public void save(Stream outputStream) {
        _bitmap.save(outputStream, ImageFormat.getIcon());
    }

    /**
     * Returns the internal bitmap itself, not a copy, so changes to it also change this icon.
     */
    public Bitmap toBitmap() {
        return _bitmap;
    }

    @Override
    public String toString() {
        return "(Icon)";
    }

    /* Properties */

    @BrowsableAttribute(browsable = false)
    public int getHeight() {
        return _bitmap.getHeight();
    }

    public Size getSize() {
        return _bitmap.getSize();
    }

    @BrowsableAttribute(browsable = false)
    public int getWidth() {
        return _bitmap.getWidth();
    }
}
