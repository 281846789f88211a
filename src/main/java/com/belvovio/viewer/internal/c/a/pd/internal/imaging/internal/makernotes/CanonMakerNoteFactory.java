/*
 * Turns raw maker-note data into name/value tag pairs, but only when the manufacturer string
 * matches the shared Canon keyword table. parse asks createParser for a parser, which normalizes
 * the manufacturer before comparing it, and any mismatch yields null rather than an exception.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.makernotes;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.makernoteparsers.CanonMakerNoteParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.makernoteparsers.MakerNoteParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.keywords.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.NameValuePair;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffDataType2;

public final class CanonMakerNoteFactory {
    public final static KeywordTable canonVendor = new KeywordTable("CANON");

    public static NameValuePair[] parse(TiffDataType2[] bytes, String manufacturer) {
        final MakerNoteParser parser = createParser(bytes, manufacturer);
        // A null result means the manufacturer did not match, so callers must handle null rather
        // than expect an empty array.
        return parser == null ? null : parser.getTags();
    }

    private static MakerNoteParser createParser(TiffDataType2[] bytes, String manufacturer) {
        if (canonVendor.compare(StringUtils.normalize(manufacturer)) == 0) {
            return new CanonMakerNoteParser(bytes);
        }
        return null;
    }

    private CanonMakerNoteFactory() {
    }
}
