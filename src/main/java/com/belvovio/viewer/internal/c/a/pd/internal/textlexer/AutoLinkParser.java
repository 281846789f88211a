/*
 * Finds every candidate link in a text once, then hands the links out by position to a lexer
 * scanning the same text. The constructor runs five regular expressions (bracketed e-mail,
 * bracketed URI, www host, scheme URL and bare e-mail). It wraps each match in a LinkBase subtype
 * that supplies the prefix, display text and kind, then sorts all links by start index.
 * hasNextOfKind and next share one forward-only cursor, so positions must be queried in increasing
 * order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textlexer;

import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Comparer2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;

import java.util.Iterator;

public class AutoLinkParser {
    private static final Regex2 ANGLE_EMAIL_REGEX = new Regex2(
            "<[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61"
                    + "}[a-zA-Z0-9])?(?:\\.[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*>", 0);
    /**
     * The scheme is a letter plus 1 to 31 more characters, followed by a colon and then anything
     * except whitespace or angle brackets up to the closing >.
     */
    private static final Regex2 ANGLE_URI_REGEX = new Regex2("<[a-zA-Z][a-zA-Z0-9+.-]{1,31}:[^\\s<>]*>", 0);
    /**
     * The lookbehind lets a www or scheme link start only at the beginning of the text or after
     * whitespace, *, _, ~ or (. This stops a match in the middle of a word.
     */
    private static final Regex2 WWW_REGEX = new Regex2("(?<=^|[\\s*_~(])www\\.(?:[a-zA-Z0-9_-]*\\.)*[a-zA-Z0-9-]*\\.[a-zA-Z0-9-]*[^\\s<]*", 0);
    private static final Regex2 URL_REGEX = new Regex2(
            "(?<=^|[\\s*_~(])(?:http|https|ftp)://(?:[a-zA-Z0-9_-]*\\.)*[a-zA-Z0-9" + "-]*\\.[a-zA-Z0-9-]*[^\\s<]*", 0);
    private static final Regex2 BARE_EMAIL_REGEX = new Regex2(
            "(?<=^|[\\s*_~(])[a-zA-Z0-9._+-]+@([a-zA-Z0-9_-]*\\.[a-zA-Z0-9_-]+)*"
                    + "[a-zA-Z0-9_-]*\\.[a-zA-Z0-9_-]*[a-zA-Z](?![0-9_-])", 0);
    /**
     * Number of collected links, fixed once construction ends.
     */
    private final int count;
    private final GenericList<LinkBase> links = new GenericList<LinkBase>();
    /**
     * Index of the next link that has not yet been skipped or consumed.
     */
    private int position;

    public AutoLinkParser(String text) {
        Iterator match = ANGLE_EMAIL_REGEX.matches(text).iterator();
        try {
            while (match.hasNext()) {
                Match2 item = (Match2) match.next();
                links.addItem(new BracketedEmailLink(item));
            }
        } finally {
            // The iterator is disposed even when the loop throws.
            if (TypeHelper.is(match, Disposable.class)) {
                ((Disposable) match).dispose();
            }
        }

        match = ANGLE_URI_REGEX.matches(text).iterator();
        try {
            while (match.hasNext()) {
                Match2 item = (Match2) match.next();
                links.addItem(new AngleUriLink(item));
            }
        } finally {
            if (TypeHelper.is(match, Disposable.class)) {
                ((Disposable) match).dispose();
            }
        }

        match = WWW_REGEX.matches(text).iterator();
        try {
            while (match.hasNext()) {
                Match2 item = (Match2) match.next();
                links.addItem(new WwwLink(item));
            }
        } finally {
            if (TypeHelper.is(match, Disposable.class)) {
                ((Disposable) match).dispose();
            }
        }

        match = URL_REGEX.matches(text).iterator();
        try {
            while (match.hasNext()) {
                Match2 item = (Match2) match.next();
                links.addItem(new UrlLink(item));
            }
        } finally {
            if (TypeHelper.is(match, Disposable.class)) {
                ((Disposable) match).dispose();
            }
        }

        match = BARE_EMAIL_REGEX.matches(text).iterator();
        try {
            while (match.hasNext()) {
                Match2 item = (Match2) match.next();
                links.addItem(new EmailLink(item));
            }
        } finally {
            if (TypeHelper.is(match, Disposable.class)) {
                ((Disposable) match).dispose();
            }
        }

        // Sorted by match start so the cursor in hasNextOfKind only has to move forward.
        links.sort(new Comparer2<LinkBase>() {
            @Override
            public int compare(LinkBase x, LinkBase y) {
                return x.getMatch().getIndex() > y.getMatch().getIndex() ? 1 : -1;
            }

        });
        this.count = links.size();
    }

    /**
     * True only when the next unconsumed link starts exactly at this position. The caller must
     * call next() whenever this is true; otherwise that link is skipped on a later call.
     */
    public final boolean hasNextOfKind(int position) {
        // Skips links that start before the asked position. For example, with links at 3 and 10, a
        // query for 5 moves past the first link and returns false; a later query for 10 returns
        // true.
        while (this.position < count
                && links.get_Item(this.position).getMatch().getIndex() < position) {
            this.position++;
        }
        if (this.position >= count) {
            return false;
        }

        Match2 match = links.get_Item(this.position).getMatch();
        return match.getIndex() == position;
    }

    /**
     * There is no bounds check here. Call it only after hasNextOfKind returned true.
     */
    public final LinkBase next() {
        LinkBase link = links.get_Item(this.position);

        this.position++;
        return link;
    }

    private static class EmailLink extends LinkBase {
        public EmailLink(Match2 match) {
            super(match);
        }

        @Override
        public String getPrefix() {
            // Bare addresses get a mailto: prefix, but isPrefixed stays false.
            return "mailto:";
        }
    }

    private static class UrlLink extends LinkBase {
        public UrlLink(Match2 match) {
            super(match);
        }

        @Override
        public boolean isPrefixed() {
            return true;
        }
    }

    private static class WwwLink extends LinkBase {
        public WwwLink(Match2 match) {
            super(match);
        }

        @Override
        public String getPrefix() {
            return "http://";
        }

        @Override
        public boolean isPrefixed() {
            return true;
        }
    }

    private static class AngleUriLink extends LinkBase {
        public AngleUriLink(Match2 match) {
            super(match);
        }

        @Override
        public String getDisplayText() {
            // The display text is taken from the match starting just after the opening <.
            return StringHelper.substring(getMatch().getValue(), 1, getMatch().getValue().length() - 2);
        }

        @Override
        public int getKind() {
            // Kind 2 marks the bracketed forms. Email, URL and www links keep the base kind 0.
            return 2;
        }
    }

    private static class BracketedEmailLink extends LinkBase {
        public BracketedEmailLink(Match2 match) {
            super(match);
        }

        @Override
        public String getPrefix() {
            return "mailto:";
        }

        @Override
        public String getDisplayText() {
            return StringHelper.substring(getMatch().getValue(), 1, getMatch().getValue().length() - 2);
        }

        @Override
        public int getKind() {
            return 2;
        }
    }

    /**
     * By default a link has an empty prefix, isPrefixed false, kind 0 and its raw matched text as
     * display text. Subclasses override only what differs.
     */
    public abstract static class LinkBase {
        private Match2 match;

        protected LinkBase(Match2 match) {
            setMatch(match);
        }

        public String getPrefix() {
            return StringHelper.EMPTY;
        }

        public boolean isPrefixed() {
            return false;
        }

        public final Match2 getMatch() {
            return match;
        }

        private void setMatch(Match2 value) {
            this.match = value;
        }

        public String getDisplayText() {
            return getMatch().getValue();
        }

        public int getKind() {
            return 0;
        }
    }
}
