/*
 * Builds path segments in the parser buffer and pushes each one onto uri.path when it ends. A
 * segment ends at end of input, at '/', at '\\' for special URIs, or at '?' or '#' when no
 * override is set. At that point a '..' buffer shortens the path and a '.' buffer adds nothing
 * unless it is the last segment. Any other buffer becomes a new item. For file-scheme URIs,
 * leading empty items are stripped once the path is complete, and '?' or '#' then start an empty
 * query or fragment.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.urlstates;

import com.belvovio.viewer.internal.c.a.pd.internal.hostvalues.DomainHost;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.url.UrlScheme;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParser;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParserState;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.DotSegments;
import com.belvovio.viewer.internal.c.a.pd.internal.url.PercentEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.url.StringCursor;

public class PathState2 extends UrlParserState {
    @Override
    public void process(final UrlParser parser, final StringCursor cursor) {
        // A code point stays inside the segment unless it is end of input or '/', or '\\' on a
        // special URI, or '?' or '#' when no override is set. With an override, '?' and '#' are
        // kept as segment text.
        if (!cursor.isEnd() && cursor.getCurrent() != '/' && (!parser.getUri().isSpecial() || cursor.getCurrent() != '\\') && (parser.getStateOverride() != null || !CharClassifier.isEitherOf(cursor.getCurrent(), '?', '#'))) {
            // Invalid code points and bad '%' escapes are only reported, and the code point is
            // still encoded and buffered.
            if (!CharClassifier.isNameCodePoint(cursor.getCurrent()) && cursor.getCurrent() != '%') {
                parser.reportError("Unexpected symbol during url parsing.");
            }
            if (cursor.getCurrent() == '%' && !cursor.matchesCharClass(16, false, 2)) {
                parser.reportError("Unexpected symbol during url parsing.");
            }
            parser.appendBuffer(new PercentEncoder().encodeCodePoint(cursor.getCurrent(), new PercentEncoder.CodePointPredicate() {
                @Override
                public boolean accepts(final int codePoint) {
                    return PercentEncoder.isFragmentSet(codePoint);
                }
            }));
        }
        else {
            if (parser.getUri().isSpecial() && cursor.getCurrent() == '\\') {
                parser.reportError("Unexpected symbol during url parsing.");
            }
            // After shortenPath, a '..' that is not followed by a separator adds an empty item.
            // For example, "a/.." at end of input runs shortenPath and then appends an empty
            // segment.
            if (DotSegments.isDoubleDot(parser.getBufferText())) {
                parser.getUri().shortenPath();
                if (cursor.getCurrent() != '/' && (!parser.getUri().isSpecial() || cursor.getCurrent() != '\\')) {
                    parser.getUri().path.addItem(new TextBuilder());
                }
            }
            else if (DotSegments.isSingleDot(parser.getBufferText()) && cursor.getCurrent() != '/' && (!parser.getUri().isSpecial() || cursor.getCurrent() != '\\')) {
                parser.getUri().path.addItem(new TextBuilder());
            }
            else if (!DotSegments.isSingleDot(parser.getBufferText())) {
                if (parser.getUri().scheme.isSpecialScheme(UrlScheme.FILE)) {
                    if (parser.getUri().path.size() == 0) {
                        // For a file URI with no items yet, a buffer accepted by isHexEscape gets
                        // ':' at index 1. If a host is present whose getKind() is not 4, that is
                        // reported and the host is replaced by an empty DomainHost.
                        if (DotSegments.isHexEscape(parser.getBufferText())) {
                            if (parser.getUri().host != null && parser.getUri().host.getKind() != 4) {
                                parser.reportError("Unexpected symbol during url parsing.");
                                parser.getUri().host = new DomainHost();
                            }
                            parser.setBufferChar(1, ':');
                        }
                    }
                }
                parser.getUri().path.addItem(new TextBuilder(parser.getBufferText()));
            }
            // Clearing here makes the next segment start from an empty buffer, whichever branch
            // ran.
            parser.clearBuffer();
            if (parser.getUri().scheme.isSpecialScheme(UrlScheme.FILE) && (cursor.isEnd() || CharClassifier.isEitherOf(cursor.getCurrent(), '?', '#'))) {
                // At the end of a file URL path, leading empty items are
                // removed while more than one item remains. Each removal is reported.
                while (parser.getUri().path.size() > 1 && parser.getUri().path.get_Item(0).toString().isEmpty()) {
                    parser.reportError("Unexpected symbol during url parsing.");
                    parser.getUri().path.removeAt(0);
                }
            }
            // '?' or '#' can only be current here when no override is set, because with an
            // override they are buffered by the first branch.
            if (cursor.getCurrent() == '?') {
                parser.getUri().query = StringHelper.EMPTY;
                parser.setState(query);
            }
            if (cursor.getCurrent() == '#') {
                parser.getUri().fragment = StringHelper.EMPTY;
                parser.setState(fragment);
            }
        }
    }
}
