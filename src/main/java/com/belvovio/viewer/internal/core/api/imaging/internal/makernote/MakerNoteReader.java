/*
 * Turns an array of TIFF maker-note entries into name/description tag records by choosing a
 * vendor-specific directory from the camera make name. getTags is the only public entry point: it
 * builds the directory through createDirectory and asks that directory for its tags. It returns
 * null when the make name matches neither vendor key.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.makernote;

import com.belvovio.viewer.internal.tiff.image.TiffDataType2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.core.api.imaging.internal.vendors.AppleMakerNoteDirectory;
import com.belvovio.viewer.internal.core.api.imaging.internal.vendors.CanonMakerNoteDirectory;
import com.belvovio.viewer.internal.core.api.imaging.internal.vendors.MakerNoteDirectory;
import com.belvovio.viewer.internal.core.api.imaging.metadata.BasicAllocator;

public final class MakerNoteReader {
    /**
     * The position of each key decides the directory: index 0 and index 1 each map to one
     * directory class in createDirectory, so reordering the keys changes which parser runs.
     */
    public static final StringIndex VENDOR_KEY = new StringIndex("CANON", "APPLE");

    public static BasicAllocator[] getTags(TiffDataType2[] entries, String makeName) {
        MakerNoteDirectory directory = createDirectory(entries, makeName);
        return directory == null ? null : directory.getTags();
    }

    private static MakerNoteDirectory createDirectory(TiffDataType2[] entries, String makeName) {
        // The make name is uppercased invariantly before lookup, so case is ignored but the rest
        // must match a key exactly; any index other than 0 or 1 gives a null directory.
        int idx = VENDOR_KEY.indexOf(StringHelper.toUpperInvariant(makeName));
        if (idx == 0) {
            return new CanonMakerNoteDirectory(entries);
        } else {
            return idx == 1 ? new AppleMakerNoteDirectory(entries) : null;
        }
    }

    private MakerNoteReader() {
    }
}
