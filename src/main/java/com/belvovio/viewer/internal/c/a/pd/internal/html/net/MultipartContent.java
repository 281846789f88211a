/*
 * Builds a multipart body from a list of nested Content parts. The constructor checks the subtype
 * and boundary and sets a multipart media type header carrying the boundary, quoted there if not
 * already. serializeToStream runs from Content.getBuffer on the first read and writes an opening
 * boundary line, then each part's header block and bytes, then a closing boundary. Because Content
 * keeps that first buffer, parts must be added before the content is first read. Disposing
 * disposes every nested part and empties the list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.net;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.headers.NameValueHeaderValue;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.text.StringBuilder2;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

/// <summary>
/// Represents http multipart content
/// </summary>
public class MultipartContent extends Content implements Enumerable<Content> {
    /// <summary>
    /// Holds Carriage Return Line Feed
    /// </summary>
    private static final String CrLf = "\r\n";
    /// <summary>
    /// Holds nested content
    /// </summary>
    private final GenericList<Content> _nestedContent;
    /// <summary>
    /// Holds boundary
    /// </summary>
    private final String _boundary;

    /// <summary>
    /// Creates instance of <see cref="MultipartContent"/>
    /// </summary>
    public MultipartContent() {
        // The no-argument form uses subtype "mixed" and a generated boundary, which still goes
        // through validateBoundary.
        this("mixed", getDefaultBoundary());
    }

    /// <summary>
    /// Creates instance of <see cref="MultipartContent"/>
    /// </summary>
    public MultipartContent(String subtype) {
        this(subtype, getDefaultBoundary());
    }

    /// <summary>
    /// Creates instance of <see cref="MultipartContent"/>
    /// </summary>
    public MultipartContent(String subtype, String boundary) {
        if (StringHelper.isNullOrEmpty(subtype)) {
            throw new ArgumentException3("The argument cannot be null or empty string.", subtype);
        }

        validateBoundary(boundary);

        // The raw boundary is kept for the body lines and only the local copy used in the header
        // gets quotes, so boundary abc is written as --abc in the body and as "abc" in the header.
        _boundary = boundary;

        if (!StringHelper.startsWith(boundary, "\"", (short) 4)) {
            boundary = StringHelper.concat(new String[]{"\"", boundary, "\""});
        }

        getHeaders().setByHttpRequestHeader(12,
                StringHelper.concat(new String[]{"multipart/", subtype}));
        // The second write rebuilds the header from the first: the media type, a ';', then the
        // string form of a boundary name/value pair holding the quoted boundary.
        getHeaders().setByHttpRequestHeader(12,
                StringHelper.concat(new String[]{getHeaders().getByHttpRequestHeader(12), ";"})
                        + new NameValueHeaderValue("boundary", boundary));

        _nestedContent = new GenericList<Content>();
    }

    /**
     * Rejects null or empty boundaries, ones longer than 70 chars, ones ending in a space, and any
     * char outside ASCII digits, ASCII letters and the punctuation in validChars; a space inside
     * is allowed, so "a b" passes while "a b " and "a;b" throw.
     */
    private static void validateBoundary(String boundary) {
        if (StringHelper.isNullOrEmpty(boundary)) {
            throw new ArgumentException3("The argument cannot be null or empty string.", "boundary");
        }

        // Cannot be longer than 70
        if (boundary.length() > 70) {
            throw new ArgumentOutOfRangeException2("boundary", boundary,
                    "Http content field too long");
        }

        // Check space
        if (StringHelper.endsWith(boundary, " ", (short) 4)) {
            throw new ArgumentException3(StringHelper.format("Invalid value for {0}.",
                    new Object[]{boundary}), "boundary");
        }

        // Check chars
        String validChars = "'()+_,-./:=? ";

        for (int i = 0; i < boundary.length(); i++) {
            char c = boundary.charAt(i);

            if (('0' <= c && c <= '9') || ('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z')
                    || StringHelper.indexOf(validChars, c) >= 0) {
                continue;
            }

            throw new ArgumentException3(StringHelper.format(CultureInfo2.getInvariantCulture(),
                    "Invalid value for {0}", new Object[]{boundary}), "boundary");
        }
    }

    /// <summary>
    /// Gets default boundary
    /// </summary>
    private static String getDefaultBoundary() {
        return ByteSource.generate().toString();
    }

    /// <summary>
    /// Encodes string to stream
    /// </summary>
    private static void encodeStringToStream(Stream stream, String input) {
        // Boundary lines and header text are encoded with DEFAULT_HTTP_ENCODING, while part bodies
        // are copied as raw bytes.
        byte[] buffer = DEFAULT_HTTP_ENCODING.getBytes(input);
        stream.write(buffer, 0, buffer.length);
    }

    /// <summary>
    /// Adds the Content into the collection
    /// </summary>
    public void add(Content content) {
        if (content == null) {
            throw new ArgumentNullException2("content");
        }

        // Parts are serialized in the order they are added.
        _nestedContent.addItem(content);
    }

    /// <summary>
    /// Performs disposing of resources
    /// </summary>
    @Override
    protected void dispose(boolean disposing) {
        if (disposing) {
            // Each nested part is disposed before this content is marked disposed, so a later read
            // of a part throws; the list is cleared only when disposing is true.
            Iterator iterator = _nestedContent.iterator();
            try {
                while (iterator.hasNext()) {
                    ((Content) iterator.next()).dispose();
                }
            } finally {
                if (Operators.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            _nestedContent.clear();
        }

        super.dispose(disposing);
    }

    /**
     * See <see cref="IEnumerable&lt;T&gt;.GetEnumerator"/>
     */
    @Override
    public Enumerator<Content> iterator() {
        return _nestedContent.iterator();
    }

    /**
     * Returns the same nested-content iterator as iterator(), typed as ElementIterator.
     */
    public ElementIterator iterator_Rename_Namesake() {
        return _nestedContent.iterator();
    }

    /**
     * See <see cref="Content.SerializeToStream"/>
     */
    @Override
    protected void serializeToStream(Stream stream) {
        // With boundary b and two header-less parts x and y the output is --b CRLF, CRLF, x, CRLF
        // --b CRLF, CRLF, y, CRLF --b-- CRLF; with no parts it is just --b CRLF CRLF --b-- CRLF.
        encodeStringToStream(stream, StringHelper.concat(new String[]{"--", _boundary, CrLf}));

        for (int i = 0; i < _nestedContent.size(); i++) {
            // A fresh builder per part keeps one part's headers out of the next.
            StringBuilder2 memoryStream = new StringBuilder2();
            Content content = _nestedContent.get_Item(i);

            String headers = serializeHeadersToString(memoryStream, i, content);
            encodeStringToStream(stream, headers);

            // readAsByteArray buffers the part and throws if that part was disposed.
            byte[] bytes = content.readAsByteArray();
            stream.write(bytes, 0, bytes.length);
        }

        encodeStringToStream(stream, StringHelper.concat(new String[]{CrLf, "--", _boundary,
                "--", CrLf}));
    }

    /// <summary>
    /// Serializes headers to string
    /// </summary>
    private String serializeHeadersToString(StringBuilder2 builder, int contentIndex, Content content) {
        // Every part but the first is preceded by CRLF, --boundary and CRLF; the first relies on
        // the opening line written by serializeToStream.
        if (contentIndex != 0) {
            builder.append(StringHelper.concat(new String[]{CrLf, "--"}));
            builder.append(_boundary);
            builder.append(CrLf);
        }

        // Each header is written as name: value followed by CRLF; calling getHeaders creates an
        // empty collection for a part that had none.
        for (String key : (Iterable<String>) content.getHeaders()) {
            builder.append(key);
            builder.append(": ");

            builder.append(content.getHeaders().get_Item(key));

            builder.append(CrLf);
        }

        // The blank line ends the header block, so the part's bytes follow it directly.
        builder.append(CrLf);

        return builder.toString();
    }
}
