/*
 * Holds the text of a DSC document split into header comments, defaults, prolog, setup, the text
 * up to the page trailer comment, the trailer and the end-of-file part, as produced by
 * DscDocumentParser. Only the header is mutable, so DscBoundingBox can replace it after rewriting
 * its bounding box lines. forEachSection hands the remaining body sections, but not the header or
 * defaults, to a callback in document order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dscdocument;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ItemHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Represents a DSC (Document Structuring Conventions) document.
 */
public class DscDocument {
    private String comments;
    private final String defaults;
    private final String prolog;
    private final String setup;
    private final String pageTrailer;
    private final String trailer;
    private final String eof;

    /**
     * Header and page trailer text must be non-empty and the prolog non-null; defaults, setup,
     * trailer and eof may be null or empty.
     */
    public DscDocument(String comments, String defaults, String prolog, String setup, String pageTrailer,
                       String trailer, String eof) {
        if (StringUtils.isNullOrEmpty(comments))
            throw new ArgumentException("comments");
        if (prolog == null)
            throw new ArgumentNullException("prolog");
        if (StringUtils.isNullOrEmpty(pageTrailer))
            throw new ArgumentException("page");

        this.comments = comments;
        this.defaults = defaults;
        this.prolog = prolog;
        this.setup = setup;
        this.pageTrailer = pageTrailer;
        this.trailer = trailer;
        this.eof = eof;
    }

    public final String getComments() {
        return comments;
    }

    public final void setComments(String comments) {
        this.comments = comments;
    }

    public final String getDefaults() {
        return defaults;
    }

    public final String getProlog() {
        return prolog;
    }

    public final String getSetup() {
        return setup;
    }

    public final String getPageTrailer() {
        return pageTrailer;
    }

    public final String getTrailer() {
        return trailer;
    }

    public final String getEof() {
        return eof;
    }

    public final void forEachSection(ItemHandler<String> action) {
        if (action == null)
            throw new ArgumentNullException("action");

        // Sections are visited as prolog, setup, page trailer, trailer, eof; null or empty ones
        // are skipped, so the handler never sees them.
        for (final String section : getSections()) {
            if (!StringUtils.isNullOrEmpty(section)) {
                action.handle(section);
            }
        }
    }

    private List<String> getSections() {
        return Arrays.asList(
                prolog,
                setup,
                pageTrailer,
                trailer,
                eof);
    }
}
