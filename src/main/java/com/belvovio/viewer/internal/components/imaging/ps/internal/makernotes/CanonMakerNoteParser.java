package com.belvovio.viewer.internal.components.imaging.ps.internal.makernotes;

import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.TiffTag;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.components.imaging.ps.internal.canonmakernote.CanonCameraSettings;
import com.belvovio.viewer.internal.components.imaging.ps.internal.canonmakernote.MakerNoteTagSet;
import com.belvovio.viewer.internal.components.imaging.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.components.imaging.ps.internal.metadata.MetadataTag;

/**
 * Class of Canon makernote parser.
 */
public final class CanonMakerNoteParser {

    public final static FunctionNameTable CANON = new FunctionNameTable("CANON");

    /**
     * Returns null rather than an empty array when the header is not recognised, so callers must
     * check for null before iterating.
     */
    public static MetadataTag[] parseTags(TiffTag[] exif, String makerNoteHeader) {
        MakerNoteTagSet tagSet = createTagSet(exif, makerNoteHeader);
        return (tagSet == null) ? null : tagSet.getTags();
    }

    /**
     * Creates tag set based on header of EXIF metadata.
     *
     * @param exif EXIF metadata.
     * @param makerNoteHeader EXIF metadata header.
     * @return Tag set of makernote metadata if header of EXIF metadata supports Canon; otherwise null reference.
     *
     */
    private static MakerNoteTagSet createTagSet(TiffTag[] exif, String makerNoteHeader) {
        // The header is normalized before the lookup. Only a result of 0 produces a Canon tag set;
        // any other result gives null.
        switch (CANON.indexOf(StringFormatter.normalize(makerNoteHeader))) {
            case 0:
                return new CanonCameraSettings(exif);
            default:
                return null;
        }
    }

    // Ensures that this class can't be created from outside.
    private CanonMakerNoteParser() {
    }

}
