/*
 * Parses an MHTML archive into the text of its main HTML page and a table of embedded resources,
 * then answers network requests for those resources. The constructor reads the whole stream,
 * splits it on the boundary and sorts each part into nested messages, HTML candidates and other
 * resources. It then picks the main page with findHtmlPart and calls processParts, which stores
 * each resource under a generated file name and rewrites links in html to those names. Nested
 * multipart parts become child handlers built recursively through MimePart. invoke later serves
 * stored resources by request pathname, then hands the request to the next handler.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.mhtml;

import com.belvovio.viewer.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ByteArrayContent;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.INetworkOperationContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.MessageHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.messagefilters.ProtocolMessageFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.bytes.ByteArrayHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

import java.util.Iterator;

public class MhtmlResourceHandler extends MessageHandler {
    /**
     * Its protocol is the value given to the ProtocolMessageFilter that the constructor adds.
     */
    public static final Url EMPTY_URL = new Url("");

    /**
     * Keys are the lower-cased names from MimeResource.getFileName, such as "/3_" followed by a
     * hex digest and ".png". invoke compares request pathnames against these keys exactly.
     */
    private final Dictionary3<String, MimeResource> resources = new Dictionary3<String, MimeResource>();
    /**
     * Holds the chosen HTML part's text once links are rewritten; processParts sets it, and
     * rewriteLinks changes it, including when a parent handler calls it on this child.
     */
    public String html;
    /**
     * Filled by processParts with one handler per nested-message part, in part order.
     */
    public GenericList<MhtmlResourceHandler> children = new GenericList<MhtmlResourceHandler>();
    /**
     * Its index lets processParts skip it among resourceParts; it is -1 when the page came from a
     * nested message.
     */
    public HtmlPart htmlPart;

    /**
     * A null boundary means the caller has none, so it is read from the archive itself; nested
     * messages pass their own boundary.
     */
    public MhtmlResourceHandler(Stream stream, byte[] boundary) {
        getFilters().addItem(new ProtocolMessageFilter(EMPTY_URL.getProtocol()));
        byte[] bytes = ByteArrayHelper.readAllBytes(stream);
        if (boundary == null) {
            boundary = getBoundary(bytes);
        }
        // The loop below skips the first and last pieces, the text before the first boundary and
        // after the last one. With 5 pieces, only indices 1 to 3 are parsed.
        GenericList<byte[]> mimeParts = ByteArrayHelper.split(bytes, boundary, true);
        GenericList<Integer> resourceParts = new GenericList<Integer>();
        GenericList<HtmlPart> htmlParts = new GenericList<HtmlPart>();
        GenericList<Integer> messageParts = new GenericList<Integer>();
        // The indices stored in the lists are positions in mimeParts, so later steps can parse the
        // same bytes again.
        for (int i = 1; i < mimeParts.size() - 1; i++) {
            HtmlPart part = new HtmlPart(mimeParts.get_Item(i));
            // A nested-message part goes only into messageParts, never into resourceParts.
            if (part.nestedMessage != null) {
                messageParts.addItem(i);
            } else {
                part.index = i;
                // HTML parts are both page candidates and resources; only the one chosen as
                // htmlPart is skipped later, so any other HTML part is kept as a resource.
                if (StringHelper.startsWith(part.contentType, "text/html")) {
                    htmlParts.addItem(part);
                    resourceParts.addItem(i);
                } else if (!StringHelper.contains(part.contentType, "text/plain")) {
                    resourceParts.addItem(i);
                }
            }
        }

        {
            // Adds each nested message's HTML as a candidate. Its index is set to -1, so it can
            // never match a top-level index, which starts at 1.
            Iterator<Integer> iterator = messageParts.iterator();
            try {
                while (iterator.hasNext()) {
                    int i = TypeHelper.unbox(iterator.next(), int.class).intValue();
                    // Parsing the part again constructs a new nested handler, separate from the
                    // child that processParts creates later.
                    HtmlPart part = new HtmlPart(mimeParts.get_Item(i));
                    if (part.nestedMessage.htmlPart != null) {
                        part.nestedMessage.htmlPart.index = -1;
                        htmlParts.addItem(part.nestedMessage.htmlPart);
                    }
                }
            } finally {
                // Disposes the iterator only when it implements Disposable; plain Java iterators
                // skip this step.
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // findHtmlPart throws FormatException2 when no candidate qualifies, so construction fails
        // for an archive with no usable page.
        htmlPart = findHtmlPart(htmlParts);
        // Must run after htmlPart is set, because processParts reads its text and index.
        processParts(mimeParts, resourceParts, messageParts, htmlPart);
    }

    /**
     * The longest candidate that passes isHtml wins, and a tie keeps the earlier one because the
     * test is a strict greater-than. With valid candidates of 500 and 800 characters, the 800 one
     * is chosen; a 900-character candidate that fails isHtml is ignored.
     */
    private static HtmlPart findHtmlPart(GenericList<HtmlPart> htmlParts) {
        HtmlPart htmlPart = null;
        int len = 0;
        for (int i = 0; i < htmlParts.size(); i++) {
            String htmlCandidate = htmlParts.get_Item(i).getHtml();
            if (isHtml(htmlCandidate) && htmlCandidate.length() > len) {
                len = (htmlParts.get_Item(i)).getHtml().length();
                htmlPart = htmlParts.get_Item(i);
            }
        }
        if (htmlPart == null) {
            throw new FormatException2("No html part found!");
        }
        return htmlPart;
    }

    /**
     * windows-1252 maps each byte to one character and back, so positions in the string match byte
     * offsets. The first boundary="abc" in the data yields the bytes of "\r\n--abc".
     */
    private static byte[] getBoundary(byte[] bytes) {
        Encoding2 cp1252 = Encoding2.getEncoding("windows-1252");
        String boundaryHeader = cp1252.getString(bytes);
        // The 10 added characters skip the boundary=" marker itself.
        String boundaryPart = StringHelper.concatAll(new String[] {"\r\n--", StringHelper.substring(boundaryHeader, StringHelper.indexOf(boundaryHeader, "boundary=\"", (short) 5) + 10)});
        // The prefix "\r\n--" contains no quote, so the first quote found is the one that closes
        // the boundary value.
        return cp1252.getBytes(StringHelper.substringOfLength(boundaryPart, 0, StringHelper.indexOf(boundaryPart, "\"", (short) 5)));
    }

    /**
     * "<!DOCTYPE HTML " anywhere is enough. Otherwise "<html" must first appear within the first
     * 101 characters: at position 50 the result is true, at 150 it is false.
     */
    private static boolean isHtml(String html) {
        if (StringHelper.isNullOrEmpty(html)) {
            return false;
        }
        if (StringHelper.indexOf(html, "<!DOCTYPE HTML ", (short) 5) >= 0) {
            return true;
        }
        if (StringHelper.indexOf(html, "<html", (short) 5) < 0) {
            return false;
        }

        // An <html tag far from the start is not taken as an HTML document.
        if (StringHelper.indexOf(html, "<html", (short) 5) > 100) {
            return false;
        }
        return true;
    }

    /**
     * html is a one-element array so the caller sees the new text. Each variant is tried in turn
     * and the method stops at the first one that occurs. The order is the full link, the link with
     * '&' removed, then for every '\' or '/' in the link the suffix that starts at it and the
     * suffix after it, each also tried with '&' removed. For "img/a.png", after the first two
     * fail, it tries "/a.png" and then "a.png".
     */
    private static void replaceReference(String[] html, String link, String localName) {
        if (StringHelper.indexOf(html[0], link, (short) 5) > -1) {
            html[0] = StringHelper.replace(html[0], link, localName);
            return;
        }
        String cleanedLink = StringHelper.replace(link, "&", "");
        if (StringHelper.indexOf(html[0], cleanedLink, (short) 5) > -1) {
            html[0] = StringHelper.replace(html[0], cleanedLink, localName);
            return;
        }
        char[] separators = new char[] {'\\', '/'};
        int pos = StringHelper.indexOfAny(link, separators, 0);
        while (pos > -1) {
            String subLink = StringHelper.substring(link, pos);
            if (StringHelper.indexOf(html[0], subLink, (short) 5) > -1) {
                html[0] = StringHelper.replace(html[0], subLink, localName);
                return;
            }
            subLink = StringHelper.replace(subLink, "&", "");
            if (StringHelper.indexOf(html[0], subLink, (short) 5) > -1) {
                html[0] = StringHelper.replace(html[0], subLink, localName);
                return;
            }
            subLink = StringHelper.substring(link, pos + 1);
            if (StringHelper.indexOf(html[0], subLink, (short) 5) > -1) {
                html[0] = StringHelper.replace(html[0], subLink, localName);
                return;
            }
            subLink = StringHelper.replace(subLink, "&", "");
            if (StringHelper.indexOf(html[0], subLink, (short) 5) > -1) {
                html[0] = StringHelper.replace(html[0], subLink, localName);
                return;
            }
            // The loop stops when the separator is the link's last character, since nothing
            // follows it.
            pos = pos < link.length() - 1
                    ? StringHelper.indexOfAny(link, separators, pos + 1)
                    : -1;
        }
    }

    private void processParts(GenericList<byte[]> mimeParts, GenericList<Integer> resourceParts, GenericList<Integer> messageParts, HtmlPart htmlPart) {
        html = htmlPart.getHtml();
        {
            // Each nested-message part is parsed as a MimeResource, and the handler it builds
            // becomes a child.
            Iterator<Integer> iterator = messageParts.iterator();
            try {
                while (iterator.hasNext()) {
                    int partIndex;
                    partIndex = TypeHelper.unbox(iterator.next(), int.class).intValue();
                    MimeResource res = new MimeResource(mimeParts.get_Item(partIndex));
                    if (res.nestedMessage != null) {
                        children.addItem(res.nestedMessage);
                    }
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        GenericList<LinkMapping> linkMappings = new GenericList<LinkMapping>();
        {
            Iterator<Integer> iterator = resourceParts.iterator();
            try {
                while (iterator.hasNext()) {
                    int partIndex;
                    partIndex = TypeHelper.unbox(iterator.next(), int.class).intValue();
                    // Skips the part chosen as the page so it is not also stored as a resource. A
                    // page taken from a nested message has index -1, so nothing is skipped here.
                    if (partIndex == htmlPart.index) {
                        continue;
                    }
                    MimeResource res = new MimeResource(mimeParts.get_Item(partIndex));
                    if (res.location == null && "text/plain".equals(res.contentType)) {
                        continue;
                    }
                    String link = res.location;
                    // The name comes from the part index and is lower-cased to match how invoke
                    // looks up keys; part 3 with a png type gives "/3_" plus a digest plus ".png".
                    String fileName = StringHelper.toLowerInvariant(res.getFileName(IntParser.format(partIndex)));
                    addResource(fileName, res);
                    // The mapping pairs the part's original Content-Location, which may be null,
                    // with its stored name so rewriteLinks can replace it.
                    linkMappings.addItem(new LinkMapping(link, fileName));
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        // The flag is true only when html contains that exact META text with a CRLF after "<META
        // "; only then are the mappings also applied to children.
        rewriteLinks(linkMappings, StringHelper.contains(html, "<META \r\n" + "content=\"IE=11.0000\""));
    }

    /**
     * Mappings are applied in list order, so text replaced by an earlier mapping is no longer
     * there for a later one. Children get this handler's mappings and pass true again, so
     * grandchildren are rewritten too, whatever their own html contains.
     */
    private void rewriteLinks(GenericList<LinkMapping> linkMappings, boolean replaceClearedLinksToDefaultModernHtml) {
        {
            Iterator<LinkMapping> iterator = linkMappings.iterator();
            try {
                while (iterator.hasNext()) {
                    LinkMapping item;
                    item = (LinkMapping) iterator.next();
                    String[] htmlRef = new String[] {html};
                    replaceReference(htmlRef, item.location, item.localName);
                    html = htmlRef[0];
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        if (!replaceClearedLinksToDefaultModernHtml) {
            return;
        }

        {
            Iterator<MhtmlResourceHandler> iterator = children.iterator();
            try {
                while (iterator.hasNext()) {
                    MhtmlResourceHandler child;
                    child = (MhtmlResourceHandler) iterator.next();
                    child.rewriteLinks(linkMappings, true);
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * invoke finds an entry only when fileName equals a request pathname exactly.
     */
    public void addResource(String fileName, MimeResource res) {
        resources.addItem(fileName, res);
    }

    @Override
    public void invoke(INetworkOperationContext networkContext) {
        if (resources.containsKey(networkContext.getRequest().getRequestUri().getPathname())) {
            MimeResource res = resources.get_Item(networkContext.getRequest().getRequestUri().getPathname());
            networkContext.setResponse(new ResponseMessage(200));
            networkContext.getResponse().setContent(new ByteArrayContent(res.content));
            networkContext.getResponse().setRequest(networkContext.getRequest());
            networkContext.getResponse().getHeaders().getContentType().setMediaType(MimeType.to_MimeType(res.contentType));
        }
        next(networkContext);
    }

    /**
     * location may be null when the part had no Content-Location header.
     */
    private static class LinkMapping {
        public String location;
        public String localName;

        public LinkMapping(String link, String localName) {
            this.location = link;
            this.localName = localName;
        }
    }
}
