/*
 * Writes anchor ("a") elements for hyperlinks through the writer's font context. onOpen starts the
 * element with href, optional target and title, then passes a style with display set to none, plus
 * -aw-ignore when requested, to the writer's current position; onClose closes the element. Each
 * open and close pair brackets a hidden mode on the bookmark tracker, so the calls must be
 * balanced. canOpen can refuse internal "#" links, and resolvePath hands name resolution to the
 * writer.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.document.layout.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;

/**
 * Emits hyperlink output.
 */
final class HyperlinkEmitter extends ResourceHandle {
    private DocumentModel linkResolver;
    private BookmarkTracker linkContext;
    private DocumentContext3 htmlWriter;
    private boolean validateAnchors;

    /**
     * Creates a hyperlink emitter.
     */
    HyperlinkEmitter(DocumentModel linkResolver, boolean validateAnchors,
                     DocumentContext3 htmlWriter, BookmarkTracker linkContext) {
        this.linkResolver = linkResolver;
        this.validateAnchors = validateAnchors;
        this.htmlWriter = htmlWriter;
        this.linkContext = linkContext;
    }

    @Override
    protected final void onOpen(String targetHref, String targetType, String tooltip, boolean ignore) {
        StringUtils.hasText(targetHref);

        // Left again in onClose, after the element is closed.
        linkContext.beginHiddenMode();

        htmlWriter.getFontContext().openElement("a", 0);
        htmlWriter.getFontContext().addStyleProperty("href", targetHref);

        if (StringUtils.hasText(targetType)) {
            htmlWriter.getFontContext().addStyleProperty("target", targetType);
        }

        if (StringUtils.hasText(tooltip)) {
            htmlWriter.getFontContext().addStyleProperty("title", tooltip);
        }

        var layoutFlags = new CssStyle2();
        layoutFlags.setDisplay("none");

        if (ignore) {
            layoutFlags.setProperty("-aw-ignore", "true");
        }

        htmlWriter.getCurrentPosition().visitText(layoutFlags);
    }

    @Override
    protected final void onClose() {
        htmlWriter.getFontContext().closeNamedElement("a");
        linkContext.endHiddenMode();
    }

    @Override
    protected final boolean canOpen(String value, boolean ignore) throws Exception {
        // The bookmark is checked only for links not flagged to ignore, only when validation is
        // on, and only when the value begins with '#' under ordinal comparison; e.g. "#intro" is
        // looked up as bookmark "intro", and if no bookmark start is found the link is refused.
        if (!ignore && validateAnchors && StringUtil.startsWith(value, "#", MatchOptions.ORDINAL)) {
            var bookmarkName = value.substring(1);
            var bookmark = BookmarkFinder.findBookmarkStart(linkResolver, bookmarkName);

            if (bookmark == null) {
                return false;
            }
        }

        return true;
    }

    @Override
    protected final String resolvePath(String path) {
        return htmlWriter.resolveName(path);
    }
}
