/*
 * Serves the pixels of one frame of a DicomImage as a cache source. The constructor loads that
 * frame's raw page and records its component count and bit depth. Those two numbers later choose
 * the decoder that loadPartialArgb32Pixels runs under the stream container's lock. The raw-data
 * methods report no support, and disposal releases the frame's page.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.dicom.DicomImage;

import java.lang.ref.WeakReference;

public class DicomStreamImage extends DisposableObject2 implements CacheSource {

    /**
     * A weak reference does not keep the DicomImage alive. Once the image is collected, get()
     * returns null, which releaseManagedResources checks for.
     */
    private final WeakReference<DicomImage> imageRef;
    private final int frameIndex;
    /**
     * These are copied from the image info in loadFrame and decide which decoder
     * loadPartialArgb32Pixels creates.
     */
    private int samplesPerPixel;
    private int bitsAllocated;

    public DicomStreamImage(DicomImage image, int frameIndex, ImageDataOptions additional) {
        this.imageRef = new WeakReference<DicomImage>(image);
        this.frameIndex = frameIndex;

        // The frame's raw page is loaded eagerly here, before any pixel request arrives.
        this.loadFrame(frameIndex, additional);
    }

    @Override
    public final RawDataSettings2 getRawDataSettings() {
        throw new NotImplementedException(
                "Property RawDataSettings not implemented.");
    }

    @Override
    public final boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public final void loadRawData(Rectangle2 area, RawDataSettings2 rawDataSettings, RawDataCallback callback) {
        throw new NotImplementedException(
                "Method LoadRawData not implemented.");
    }

    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 area, PixelProcessor callback) {
        DicomImage source = this.imageRef.get();

        // This releases the page at the image's current page index, which need not be the frame
        // this object loaded.
        source.getImageData().releasePage(source.getPageIndex());

        AbstractDicomDecoder decoder = null;
        // One sample at 8 bits uses MonochromeImageLoader, one at 16 bits uses GrayscaleDecoder,
        // and three at 8 bits use RgbDecoder. Any other pair, for example three samples at 16
        // bits, leaves the decoder null and throws below.
        if (this.samplesPerPixel == 1) {
            if (this.bitsAllocated == 8) {
                decoder = new MonochromeImageLoader(source.getDataStreamContainer().getStream(), source.getInfo(), source.getImageData());
            } else if (this.bitsAllocated == 16) {
                decoder = new GrayscaleDecoder(source.getDataStreamContainer().getStream(), source.getInfo(), source.getImageData());
            }
        } else if (this.samplesPerPixel == 3) {
            if (this.bitsAllocated == 8) {
                decoder = new RgbDecoder(source.getDataStreamContainer().getStream(), source.getInfo(), source.getImageData());
            }
        }

        if (decoder == null) {
            throw new NotInitializedException("Cannot read Dicom image.");
        }

        // Reading the frame uses the shared stream, so holding the container's sync root stops
        // callers that lock the same root from repositioning it mid-frame.
        synchronized (source.getDataStreamContainer().getSyncRoot()) {
            decoder.readFrame(this.imageRef.get(), area, this.frameIndex, callback);
        }
    }

    @Override
    protected void releaseManagedResources() {
        DicomImage img = this.imageRef.get();
        // The release is skipped when the image has been collected or has no image data.
        if (img != null && img.getImageData() != null) {
            img.getImageData().releasePage(this.frameIndex);
        }

        super.releaseManagedResources();
    }

    private void loadFrame(int index, ImageDataOptions dataOptions) {
        DicomImage img = this.imageRef.get();

        img.getImageData().loadRawPage(
                img.getDataStreamContainer().getStream(),
                index,
                dataOptions);

        this.samplesPerPixel = img.getInfo().getComponentCount();
        this.bitsAllocated = img.getInfo().getBitsPerComponent();
    }
}
