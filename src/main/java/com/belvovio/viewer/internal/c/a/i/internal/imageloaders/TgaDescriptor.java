/*
 * Claims streams that a DicomReader with default settings recognizes as DICOM, and supplies a
 * TgaLoader for them.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageloaders;

import com.belvovio.viewer.internal.imaging.engine.core.Binding;
import com.belvovio.viewer.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.drawing3.LoaderDescriptor;
import com.belvovio.viewer.internal.imaging.engine.core.OffsetStream;
import com.belvovio.viewer.internal.imaging.engine.core.fileformats.dicom.DicomSettings;
import com.belvovio.viewer.internal.dicom.internal.tags.DicomReader;

public class TgaDescriptor implements LoaderDescriptor {
    @Override
    public long getSupportedFormat() {
        return 8192L;
    }

    @Override
    public boolean canLoad(OffsetStream stream, Binding options) {
        // Reads the base stream directly and does not rewind it afterwards.
        DicomReader reader = new DicomReader(stream.getBaseStream(), DicomSettings.createDefault());

        return reader.isDicom();
    }

    @Override
    public ImageLoader createInstance() {
        return new TgaLoader();
    }
}
