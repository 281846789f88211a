/*
 * Margin handling for when left and right pages are held separately, which is when
 * PageSetupResolver finds no shared any-page. PageMarginOptions collects margins per page side;
 * this subclass points the fallback pages and both resolve steps at the page setup's own left and
 * right pages.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagesetup;

import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Page;
import com.belvovio.viewer.internal.html.rendering.RenderingOptions;

public class SplitPageSetup extends PageMarginOptions {
    public SplitPageSetup(RenderingOptions options) {
        super(options);
    }

    @Override
    protected Page getRightFallbackPage() {
        return options.getPageSetup().getRightPage();
    }

    @Override
    protected Page getLeftFallbackPage() {
        return options.getPageSetup().getLeftPage();
    }

    @Override
    public RenderingOptions resolveMargins() {
        // Only sides whose collected margins are enabled are merged into their page's margin; the
        // first page is handled afterwards by applyFirstPageMargins.
        if (getLeftMargins().isEnabled()) {
            mergeAutoMargins(options.getPageSetup().getLeftPage().getMargin(), getLeftMargins());
        }

        if (getRightMargins().isEnabled()) {
            mergeAutoMargins(options.getPageSetup().getRightPage().getMargin(), getRightMargins());
        }

        return applyFirstPageMargins();
    }

    @Override
    public RenderingOptions resolveMarginLengths() {
        if (getLeftMargins().isEnabled()) {
            applyMarginLengths(options.getPageSetup().getLeftPage().getMargin(), getLeftMargins());
        }

        if (getRightMargins().isEnabled()) {
            applyMarginLengths(options.getPageSetup().getRightPage().getMargin(), getRightMargins());
        }

        return ensureFirstPage();
    }
}
