/*
 * Decodes one frame of a DICOM image into ARGB32 pixels for a target rectangle. The constructor
 * loads the frame through the image's data source and caches the frame's samples per pixel and
 * bits per sample. loadPartialArgb32Pixels uses those two values to choose a decoder, then runs it
 * while holding the stream container's lock. The image is held only weakly, so if it has been
 * collected, loading returns without output and disposal does nothing. Raw-data access is not
 * offered: isRawDataAvailable reports false and the raw-data members throw.
 */
package com.belvovio.viewer.internal.c.a.i.internal.dicom;

import com.belvovio.viewer.internal.core.media.imaging.Binding;
import com.belvovio.viewer.internal.core.media.imaging.ChartRootContext;
import com.belvovio.viewer.internal.core.media.imaging.Comment2;
import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.dicom.pages.DicomImage;
import com.belvovio.viewer.internal.dicom.pages.FrameInfo;
import com.belvovio.viewer.internal.core.media.imaging.exceptions.ImagingException;
import com.belvovio.viewer.internal.core.media.imaging.internal.Exceptions.NotImplementedException;

import java.lang.ref.WeakReference;

public class DicomFrameSource extends DisposableObject2 implements DataLoader {

    /**
     * A weak reference, so this source does not keep the image alive. Every method re-reads it and
     * stops quietly once it is gone.
     */
    private final WeakReference<DicomImage> imageRef;
    private final int frameIndex;
    /**
     * Set once by readFrameInfo during construction and used with bitsStored to select the
     * decoder. Both stay 0 if the image is null, and loading then returns early.
     */
    private int samplesPerPixel;
    private int bitsStored;

    public DicomFrameSource(DicomImage image, int frameIndex, Binding binding) {
        imageRef = new WeakReference<DicomImage>(image);
        this.frameIndex = frameIndex;
        readFrameInfo(frameIndex, binding);
    }

    @Override
    public final RawDataSettings2 getRawDataSettings() {
        throw new NotImplementedException("Property RawDataSettings is not implemented.");
    }

    @Override
    public final boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public final void loadRawData(Rectangle2 targetRect, RawDataSettings2 settings, Comment2 targetSink) {
        throw new NotImplementedException("Method LoadRawData is not implemented.");
    }

    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 targetRect, ChartRootContext targetSink) {
        DicomImage dicomImage = imageRef.get();
        if (dicomImage == null) {
            return;
        }

        // Load options are pushed to the data source before each decoder is built, so each call
        // uses the image's current options.
        dicomImage.getDataSource().applyLoadOptions(dicomImage.getLoadOptions());

        AbstractDicomDecoder decoder = null;

        // Decoder selection: one sample with 8 bits uses DicomGrayscale8Loader, 16 uses
        // DicomRawDecoder and 32 uses DicomWindowed16Loader. Three samples of 8 bits use
        // DicomYuvDecoder. Any other combination leaves decoder null and throws below.
        if (samplesPerPixel == 1) {
            if (bitsStored == 8) {
                decoder = new DicomGrayscale8Loader(dicomImage.getDataStreamContainer().getStream(), dicomImage.getFrameInfo(), dicomImage.getDataSource());
            } else if (bitsStored == 16) {
                decoder = new DicomRawDecoder(dicomImage.getDataStreamContainer().getStream(), dicomImage.getFrameInfo(), dicomImage.getDataSource());
            } else if (bitsStored == 32) {
                decoder = new DicomWindowed16Loader(dicomImage.getDataStreamContainer().getStream(), dicomImage.getFrameInfo(), dicomImage.getDataSource());
            }
        } else if (samplesPerPixel == 3 && bitsStored == 8) {
            decoder = new DicomYuvDecoder(dicomImage.getDataStreamContainer().getStream(), dicomImage.getFrameInfo(), dicomImage.getDataSource());
        }

        if (decoder == null) {
            throw new ImagingException("Cannot read Dicom image.");
        }

        // Decoders built on the same container share its stream and reposition it. Locking the
        // container's sync root keeps concurrent decodes from interleaving those seeks and reads.
        synchronized (dicomImage.getDataStreamContainer().getSyncRoot()) {
            decoder.decode(imageRef.get(), targetRect, frameIndex, targetSink);
        }
    }

    @Override
    protected void releaseManagedResources() {
        DicomImage dicomImage = imageRef.get();
        if (dicomImage != null) {
            if (dicomImage.getDataSource() != null) {
                // Frees only the cached page for this frame index. This is skipped when the image
                // is gone or has no data source.
                dicomImage.getDataSource().disposePage(frameIndex);
            }
        }

        super.releaseManagedResources();
    }

    private void readFrameInfo(int frameIndex, Binding binding) {
        DicomImage dicomImage = imageRef.get();
        if (dicomImage == null) {
            return;
        }

        // load must run before getFrameInfo, because the sample counts read below come from the
        // frame just loaded.
        dicomImage.getDataSource().load(dicomImage, dicomImage.getDataStreamContainer().getStream(), frameIndex, binding);

        FrameInfo frameInfo = dicomImage.getFrameInfo();
        samplesPerPixel = frameInfo.getSamplesPerPixel();
        bitsStored = frameInfo.getBitsPerSample();
    }
}
