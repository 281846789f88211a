/*
 * Writes bitmaps as TIFF frames. render converts the bitmap when needed, builds the encoder
 * parameters and saves the first frame to the output. renderWithMatrix adds more frames using the
 * same shared parameters, and applyFlip pushes changed parameters to the encoder. render must be
 * called first, because the other two methods use the renderer and transform that it sets.
 */
package com.belvovio.viewer.internal.c.a.i.internal.archive;

import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.CodecInfo;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.CodecParameterType;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.CodecParameters;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageFormat2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.TiffEntry;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.render.CodecLookup;
import com.belvovio.viewer.internal.imaging.render2.ImageBinarizer;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class PageRenderer implements Disposable {
    private boolean disposed = false;
    /**
     * Holds only the keys 1 to 5; any other rotate value makes lookupScale unbox null and throw
     * NullPointerException.
     */
    private static final Hashtable2 scaleMap = new Hashtable2();
    private int rotation;
    private ImageBase renderer;
    private CodecParameters transform;
    private boolean ownsRenderer;

    /**
     * The renderer is disposed only when convertColorSpace created it, never when it is the
     * caller's bitmap.
     */
    @Override
    public void dispose() {
        if (!this.disposed) {
            if (this.ownsRenderer && this.renderer != null) {
                this.renderer.dispose();
                this.renderer = null;
            }

            this.disposed = true;
        }
    }

    public void render(Bitmap2 bitmap, Stream2 output, int rotate, boolean flip) {
        this.rotation = rotate;
        this.renderer = convertColorSpace(bitmap, rotate);
        CodecInfo codec = CodecLookup.findCodec(ImageFormat2.getTiff());
        this.transform = createParameters(rotate, flip);
        this.renderer.save(output, codec, this.transform);
        // This is true only when conversion produced a new bitmap.
        this.ownsRenderer = this.renderer != bitmap;
    }

    public void renderWithMatrix(RasterImage2 face) {
        Bitmap2 bmp = convertColorSpace(face.getBitmap(), this.rotation);
        // Replaces the first entry's value with 23 while keeping its directory. That entry is the
        // CHROMA entry when render got flip true, and the compression entry otherwise. The change
        // persists in transform for later calls.
        this.transform.getEntries()[0] = new TiffEntry(this.transform.getEntries()[0].getDirectory(), 23);
        this.renderer.addFrame(bmp, this.transform);
    }

    public void applyFlip() {
        // Same in-place rewrite of the first entry, with value 20, followed by handing the
        // parameters to the encoder.
        this.transform.getEntries()[0] = new TiffEntry(this.transform.getEntries()[0].getDirectory(), 20);
        this.renderer.setEncoderParams(this.transform);
    }

    /**
     * For rotate 2, 3 or 4, a bitmap whose pixel format is not 196865 is binarized into a new
     * bitmap; every other bitmap is returned unchanged.
     */
    private static Bitmap2 convertColorSpace(Bitmap2 bitmap, int rotate) {
        switch (rotate) {
            case 2:
            case 3:
            case 4:
                if (bitmap.getPixelFormat() != 196865) {
                    bitmap = new ImageBinarizer().binarize(bitmap);
                }
        }

        return bitmap;
    }

    /**
     * The flag is the caller's flip. True gives [CHROMA 18, COMPRESSION]; false gives a single
     * compression entry. For example, rotate 1 with flip true gives [CHROMA 18, COMPRESSION 6].
     */
    private static CodecParameters createParameters(int rotate, boolean isFirstFrame) {
        TiffEntry rotateEntry = new TiffEntry(CodecParameterType.COMPRESSION, lookupScale(rotate));
        CodecParameters result;
        if (isFirstFrame) {
            result = new CodecParameters(2);
            result.getEntries()[0] = new TiffEntry(CodecParameterType.CHROMA, 18);
            result.getEntries()[1] = rotateEntry;
        } else {
            result = new CodecParameters();
            result.getEntries()[0] = rotateEntry;
        }

        return result;
    }

    private static int lookupScale(int orientation) {
        return (Integer)scaleMap.getItem(Integer.valueOf(orientation));
    }

    static {
        scaleMap.put(Integer.valueOf(1), Integer.valueOf(6));
        scaleMap.put(Integer.valueOf(2), Integer.valueOf(5));
        scaleMap.put(Integer.valueOf(5), Integer.valueOf(2));
        scaleMap.put(Integer.valueOf(3), Integer.valueOf(3));
        scaleMap.put(Integer.valueOf(4), Integer.valueOf(4));
    }
}
