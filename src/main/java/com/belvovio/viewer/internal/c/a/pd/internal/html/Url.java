/*
 * Exposes a URL to the DOM. The constructor parses an optional base and then the input into a Url2
 * record. Each getter reads that record, and most setters re-run UrlParser.basicParse on the same
 * record, starting from a chosen parser state, sometimes after clearing a field first. A
 * UrlSearchParams built from the query is kept alongside; the search and href setters rebuild its
 * params, the other setters leave it as is. Equality and hashing delegate to the record.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.url.ParseResult;
import com.belvovio.viewer.internal.c.a.pd.internal.url.Url2;
import com.belvovio.viewer.internal.c.a.pd.internal.url.UrlSearchParams;
import com.belvovio.viewer.internal.c.a.pd.internal.url.UrlSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.url.UriScheme;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParser;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParserState;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;

import java.util.Iterator;

@DOMObjectAttribute
@DOMNameAttribute(name = "Url")
public class Url extends DOMObject {
    /**
     * setHref replaces this record with a new object, while the other setters change it in place.
     */
    public Url2 UrlRecord;

    public Url(String url) {
        this(url, null);
    }

    /**
     * b is the optional base URL string. A base that fails to parse throws a type error before the
     * main input is parsed; otherwise the input is resolved against the parsed base.
     */
    public Url(String url, String b) {
        UrlParser parser = new UrlParser();
        Url2 baseUrl = null;
        if (b != null) {
            ParseResult baseUrlParseResult = parser.parseUrl(b);
            if (baseUrlParseResult.isFailure()) {
                throw DomExceptions.typeError("Failed to parse base URL.");
            }
            baseUrl = (Url2) baseUrlParseResult.getValue();
        }

        ParseResult result = parser.basicParse(url, baseUrl);
        if (result.isFailure()) {
            throw DomExceptions.typeError("Failed to parse URL.");
        }

        UrlRecord = (Url2) result.getValue();

        // A missing query still yields a params object built from the empty string, so
        // getSearchParams does not return null.
        String s = UrlRecord.query == null ? StringHelper.Empty : UrlRecord.query;
        queryObject = new UrlSearchParams(s);
        queryObject.url = this;
    }

    @DOMNameAttribute(name = "origin")
    public String getOrigin() {
        return new com.belvovio.viewer.internal.c.a.pd.internal.uri.UriFormatter().toAsciiUrl(UrlRecord.getOrigin());
    }

    @DOMNameAttribute(name = "username")
    public String getUsername() {
        return UrlRecord.getUsername();
    }

    @DOMNameAttribute(name = "username")
    public void setUsername(String value) {
        // The username, password and port setters return without any change when the record
        // reports an empty host.
        if (UrlRecord.isEmptyHost()) {
            return; // Not allowed when the host is empty.
        }
        UrlRecord.setUsername(value);
    }

    @DOMNameAttribute(name = "password")
    public String getPassword() {
        return UrlRecord.getPassword();
    }

    @DOMNameAttribute(name = "password")
    public void setPassword(String value) {
        if (UrlRecord.isEmptyHost()) {
            return; // Not allowed when the host is empty.
        }
        UrlRecord.setPassword(value);
    }

    @DOMNameAttribute(name = "protocol")
    public String getProtocol() {
        // Appends a colon to the scheme name, so a record whose scheme name is https gives
        // "https:".
        return StringHelper.concat(new Object[]{UriScheme.getSchemeName(UrlRecord.scheme), Character.valueOf(':')});
    }

    @DOMNameAttribute(name = "protocol")
    public void setProtocol(String value) {
        // The value plus a colon is parsed into the current record, starting in the pathStart
        // state; the return value of basicParse is not checked here.
        new UrlParser().basicParse(StringHelper.concat(new Object[]{value, Character.valueOf(':')}), null, null, UrlRecord, UrlParserState.pathStart);
    }

    @DOMNameAttribute(name = "host")
    public String getHost() {
        Url2 urlRecord = UrlRecord;
        if (urlRecord.host == null) {
            return StringHelper.Empty;
        }
        // Without a port the serialized host is returned alone; with one the form is host:port, so
        // host example.org and port 8080 give example.org:8080.
        if (urlRecord.port == null) {
            return new com.belvovio.viewer.internal.c.a.pd.internal.host.HostSerializer().serialize(urlRecord.host);
        }

        TextBuilder sb = new TextBuilder();
        sb.append(new com.belvovio.viewer.internal.c.a.pd.internal.host.HostSerializer().serialize(urlRecord.host));
        sb.append(':');
        sb.append(urlRecord.port);
        return sb.toString();
    }

    @DOMNameAttribute(name = "host")
    public void setHost(String value) {
        // The host and hostname setters return unchanged for an opaque path; otherwise the value
        // is parsed into the existing record from the state passed in.
        if (UrlRecord.opaquePath) {
            return; // Attempting to set a URL fails if it has an opaque path.
        }
        new UrlParser().basicParse(value, null, null, UrlRecord, UrlParserState.specialAuthoritySlashes);
    }

    @DOMNameAttribute(name = "hostname")
    public String getHostname() {
        if (UrlRecord.host == null) {
            return StringHelper.Empty;
        }
        return new com.belvovio.viewer.internal.c.a.pd.internal.host.HostSerializer().serialize(UrlRecord.host);
    }

    @DOMNameAttribute(name = "hostname")
    public void setHostname(String value) {
        if (UrlRecord.opaquePath) {
            return; // Attempting to set a URL fails if it has an opaque path.
        }
        new UrlParser().basicParse(value, null, null, UrlRecord, UrlParserState.relativeSlash);
    }

    @DOMNameAttribute(name = "port")
    public String getPort() {
        if (UrlRecord.port == null) {
            return StringHelper.Empty;
        }
        return UrlRecord.port.toString();
    }

    @DOMNameAttribute(name = "port")
    public void setPort(String value) {
        if (UrlRecord.isEmptyHost()) {
            return; // Not allowed when the host is empty.
        }
        // A null or empty value first sets the port to null, and the value is then still handed to
        // the parser in the port state.
        if (StringHelper.isNullOrEmpty(value)) {
            UrlRecord.port = null;
        }

        new UrlParser().basicParse(value, null, null, UrlRecord, UrlParserState.port);
    }

    @DOMNameAttribute(name = "pathname")
    public String getPathname() {
        // An opaque path is one segment returned as is. A hierarchical path gets a slash before
        // each segment, so segments a and b give /a/b, and an empty list gives the empty string.
        if (UrlRecord.opaquePath) {
            return UrlRecord.path.get_Item(0).toString();
        }
        if (UrlRecord.path.size() == 0) {
            return StringHelper.Empty;
        }

        TextBuilder sb = new TextBuilder();
        Iterator iterator = UrlRecord.path.iterator();
        try {
            while (iterator.hasNext()) {
                TextBuilder s = (TextBuilder) iterator.next();
                sb.append('/');
                sb.append(s.toString());
            }
        } finally {
            // Disposal sits in finally, so the iterator is released even if the loop ends early,
            // for example on a failed cast.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return sb.toString();
    }

    @DOMNameAttribute(name = "pathname")
    public void setPathname(String value) {
        if (UrlRecord.opaquePath) {
            return; // Attempting to set a URL fails if it has an opaque path.
        }

        // The old segments are cleared first so the parsed value replaces the path instead of
        // adding to it.
        UrlRecord.path.clear();
        UrlParser parser1 = new UrlParser();
        parser1.basicParse(value, null, null, UrlRecord, UrlParserState.host);
    }

    @DOMNameAttribute(name = "search")
    public String getSearch() {
        // Null and empty queries both read as empty, so the leading ? appears only with a nonempty
        // query; query a=1 gives ?a=1.
        if (StringHelper.isNullOrEmpty(UrlRecord.query)) {
            return StringHelper.Empty;
        }
        return StringHelper.concat(new Object[]{Character.valueOf('?'), UrlRecord.query});
    }

    @DOMNameAttribute(name = "search")
    public void setSearch(String value) {
        Url2 urlRecord = UrlRecord;
        // Clearing sets the query to null and empties the existing params list in place.
        if (StringHelper.isNullOrEmpty(value)) {
            urlRecord.query = null;
            queryObject.params.clear();
            return;
        }

        // A single leading ? is dropped; ?x=1&y=2 becomes x=1&y=2. The query is reset to empty
        // before that input is parsed into the record.
        String input = value.charAt(0) == '?' ? value.substring(1) : value;
        urlRecord.query = StringHelper.Empty;
        new UrlParser().basicParse(input, null, null, urlRecord, UrlParserState.file);
        // The params are rebuilt by a separate parse of the same input, which replaces the list
        // object instead of editing it.
        queryObject.params = new com.belvovio.viewer.internal.c.a.pd.internal.urlencoded.QueryStringParser().parseQuery(input);
    }

    @DOMNameAttribute(name = "toJSON")
    public String toJson() {
        return new UrlSerializer().serialize(UrlRecord);
    }

    @DOMNameAttribute(name = "hash")
    public String getHash() {
        if (StringHelper.isNullOrEmpty(UrlRecord.fragment)) {
            return StringHelper.Empty;
        }
        return StringHelper.concat(new Object[]{Character.valueOf('#'), UrlRecord.fragment});
    }

    @DOMNameAttribute(name = "hash")
    public void setHash(String value) {
        if (StringHelper.isNullOrEmpty(value)) {
            UrlRecord.fragment = null;
            return;
        }

        // A single leading # is dropped, and the fragment is reset to empty before the rest is
        // parsed into the record.
        String input = value.charAt(0) == '#' ? value.substring(1) : value;
        UrlRecord.fragment = StringHelper.Empty;
        new UrlParser().basicParse(input, null, null, UrlRecord, UrlParserState.relative);
    }

    /**
     * Assigned once in the constructor and never replaced; setters clear or swap its params list
     * instead.
     */
    private final UrlSearchParams queryObject;

    @DOMNameAttribute(name = "searchParams")
    public IUrlSearchParams getSearchParams() {
        return queryObject;
    }

    @DOMNameAttribute(name = "href")
    public String getHref() {
        return new UrlSerializer().serialize(UrlRecord);
    }

    @DOMNameAttribute(name = "href")
    public void setHref(String value) {
        // Unlike the other setters, this parses a complete URL with no base and throws a type
        // error on failure, leaving the current record untouched.
        ParseResult result = new UrlParser().parseUrl(value);
        if (result.isFailure()) {
            throw DomExceptions.typeError("Failed to parse URL.");
        }

        UrlRecord = (Url2) result.getValue();
        // Existing params are cleared first, so a new URL without a query leaves the list empty;
        // with a query the list is replaced by a fresh parse.
        queryObject.params.clear();
        if (UrlRecord.query != null) {
            queryObject.params = new com.belvovio.viewer.internal.c.a.pd.internal.urlencoded.QueryStringParser().parseQuery(UrlRecord.query);
        }
    }

    @Override
    public String toString() {
        return getHref();
    }

    @Override
    public boolean equals(Object obj) {
        // A non-Url argument casts to null, and the null check below then reports it unequal.
        return equals(TypeHelper.castAs(obj, Url.class));
    }

    public boolean equals(Url other) {
        return equals(other, false);
    }

    /**
     * Null is unequal and the same instance is equal; otherwise the records are compared, with
     * excludeFragments passed through to that comparison.
     */
    public boolean equals(Url other, boolean excludeFragments) {
        if (ObjectHelper.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, other)) {
            return true;
        }

        return UrlRecord.isEqualTo(other.UrlRecord, excludeFragments);
    }

    @Override
    public int hashCode() {
        // Uses only the record's hash, the same record that equals compares.
        return UrlRecord.hashCode();
    }
}
