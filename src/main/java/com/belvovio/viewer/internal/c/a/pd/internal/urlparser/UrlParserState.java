/*
 * Defines the contract for the URL parser's states and holds one shared instance of each.
 * UrlParser.parseUrl calls process on its current state once per cursor advance and passes itself.
 * The state can then read and change the buffer, the flags and the target url, switch to another
 * of these instances with setState, or halt. The instances are static and shared by every parser,
 * so per-parse data lives in the UrlParser that each call receives.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.urlparser;

import com.belvovio.viewer.internal.c.a.pd.internal.urlstates.AuthorityState;
import com.belvovio.viewer.internal.c.a.pd.internal.urlstates.FileHostState;
import com.belvovio.viewer.internal.c.a.pd.internal.urlstates.FileSlashState;
import com.belvovio.viewer.internal.c.a.pd.internal.urlstates.FileState;
import com.belvovio.viewer.internal.c.a.pd.internal.urlstates.FragmentState;
import com.belvovio.viewer.internal.c.a.pd.internal.urlstates.FragmentState2;
import com.belvovio.viewer.internal.c.a.pd.internal.urlstates.HostState;
import com.belvovio.viewer.internal.c.a.pd.internal.urlstates.OpaquePathState;
import com.belvovio.viewer.internal.c.a.pd.internal.urlstates.OpaquePathState2;
import com.belvovio.viewer.internal.c.a.pd.internal.urlstates.PathOrAuthorityState;
import com.belvovio.viewer.internal.c.a.pd.internal.urlstates.PathStartState;
import com.belvovio.viewer.internal.c.a.pd.internal.urlstates.PathStartState2;
import com.belvovio.viewer.internal.c.a.pd.internal.urlstates.PathState;
import com.belvovio.viewer.internal.c.a.pd.internal.urlstates.PathState2;
import com.belvovio.viewer.internal.c.a.pd.internal.urlstates.PortState;
import com.belvovio.viewer.internal.c.a.pd.internal.urlstates.QueryState;
import com.belvovio.viewer.internal.c.a.pd.internal.urlstates.RelativeState;
import com.belvovio.viewer.internal.c.a.pd.internal.urlstates.SchemeStartState;
import com.belvovio.viewer.internal.c.a.pd.internal.urlstates.SchemeState;
import com.belvovio.viewer.internal.c.a.pd.internal.urlstates.SlashState;
import com.belvovio.viewer.internal.c.a.pd.internal.urlstates.SpecialAuthoritySlashesState;
import com.belvovio.viewer.internal.c.a.pd.internal.url.StringCursor;

public abstract class UrlParserState {
    /**
     * Each field is bound to the object created on its own line. For several fields, the class
     * differs from what the field name suggests; for example, scheme holds an OpaquePathState2.
     * Check the right-hand side to learn which behavior a transition to a field selects.
     */
    public static final UrlParserState schemeStart = (new SchemeStartState());
    public static final UrlParserState scheme = (new OpaquePathState2());
    public static final UrlParserState noScheme = (new HostState());
    public static final UrlParserState specialRelative = (new SlashState());
    public static final UrlParserState pathOrAuthority = (new PathOrAuthorityState());
    public static final UrlParserState relative = (new FragmentState2());
    public static final UrlParserState relativeSlash = (new SpecialAuthoritySlashesState());
    public static final UrlParserState specialAuthoritySlashes = (new SchemeState());
    public static final UrlParserState specialAuthorityIgnoreSlashes = (new RelativeState());
    public static final UrlParserState authority = (new AuthorityState());
    public static final UrlParserState host = (new PathStartState2());
    public static final UrlParserState hostname = (new PathState2());
    public static final UrlParserState port = (new PortState());
    public static final UrlParserState file = (new FileState());
    public static final UrlParserState fileSlash = (new FileSlashState());
    public static final UrlParserState fileHost = (new FileHostState());
    /**
     * The start state that UrlParser.parseUrl uses when no override is passed.
     */
    public static final UrlParserState pathStart = (new PathStartState());
    public static final UrlParserState path = (new PathState());
    public static final UrlParserState query = (new QueryState());
    public static final UrlParserState fragment = (new FragmentState());
    public static final UrlParserState opaquePath = (new OpaquePathState());

    /**
     * Called after the cursor has advanced. After each call, parseUrl returns at once if the
     * parser was halted; otherwise it stops when the cursor is at its end.
     */
    public abstract void process(UrlParser urlParser, StringCursor stringCursor);
}
