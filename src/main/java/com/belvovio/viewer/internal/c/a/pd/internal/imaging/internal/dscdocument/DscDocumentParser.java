/*
 * Splits PostScript text into the sections of a DscDocument, using one DscReader that moves
 * forward through the lines. Each read method consumes lines up to a marker comment, so the
 * methods must run in the order in which the sections appear in the file. Java evaluates
 * constructor arguments left to right, which gives that order in parse. Optional sections fall
 * back to another marker, or to an empty string, when their comments are absent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dscdocument;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dscparsing.DscConstants;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dscparsing.DscReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public final class DscDocumentParser {

    private DscDocumentParser() {
    }

    public static DscDocument parse(String postScript) {
        if (StringUtils.isNullOrEmpty(postScript))
            throw new ArgumentException("postScript");

        DscReader reader = new DscReader(postScript);
        // Skips the first line so it does not become part of the header text.
        reader.advance();
        return new DscDocument(
                readComments(reader),
                readDefaults(reader),
                readProlog(reader),
                readSetup(reader),
                readPageTrailer(reader),
                readTrailer(reader),
                readEof(reader));
    }

    private static String readComments(DscReader reader) {
        return reader.readComment(DscConstants.END_COMMENTS);
    }

    private static String readDefaults(DscReader reader) {
        // Text before BeginDefaults is dropped; the result is what lies between BeginDefaults and
        // EndDefaults.
        return reader.hasComment(DscConstants.BEGIN_DEFAULTS)
                ? reader.readSection(DscConstants.BEGIN_DEFAULTS, DscConstants.END_DEFAULTS)
                : StringUtils.EMPTY;
    }

    private static String readProlog(DscReader reader) {
        if (reader.hasComment(DscConstants.BEGIN_PROLOG)) {
            return reader.readSection(DscConstants.BEGIN_PROLOG, DscConstants.END_PROLOG);
        } else {
            // Without BeginProlog, everything up to EndProlog counts as the prolog; with neither
            // marker the prolog is empty and no line is consumed.
            return reader.hasComment(DscConstants.END_PROLOG)
                    ? reader.readComment(DscConstants.END_PROLOG)
                    : StringUtils.EMPTY;
        }
    }

    private static String readSetup(DscReader reader) {
        if (reader.hasComment(DscConstants.BEGIN_SETUP)) {
            return reader.readSection(DscConstants.BEGIN_SETUP, DscConstants.END_SETUP);
        } else {
            // Without BeginSetup, the text up to the first Page comment is taken as setup.
            return reader.hasComment(DscConstants.PAGE)
                    ? reader.readComment(DscConstants.PAGE)
                    : StringUtils.EMPTY;
        }
    }

    private static String readPageTrailer(DscReader reader) {
        // With a PageTrailer comment the page text ends there and the trailer is read next;
        // otherwise the page text runs up to Trailer and readTrailer returns empty.
        return reader.hasComment(DscConstants.PAGE_TRAILER)
                ? reader.readComment(DscConstants.PAGE_TRAILER)
                : reader.readComment(DscConstants.TRAILER);
    }

    private static String readTrailer(DscReader reader) {
        return reader.hasComment(DscConstants.PAGE_TRAILER)
                ? reader.readComment(DscConstants.TRAILER)
                : StringUtils.EMPTY;
    }

    private static String readEof(DscReader reader) {
        // Reads up to the EOF comment, or to the end of input if there is none.
        return reader.readComment(DscConstants.EOF);
    }
}
