/*
 * Imports a MIME multipart stream into a document. The raw bytes are read as one char each and
 * parsed into a part tree, which is walked twice. The first pass registers inline images and
 * binary image parts with the ResourceLoader so imported HTML can resolve them. The second pass,
 * processPart, dispatches parts by kind: it queues root candidates, imports HTML through
 * HtmlImporter, and writes other parts through the DocumentBuilder2. contentWritten, shared by
 * every writer, starts each part after the first on a new page.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.layout7.internal.DataUtil;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.layout7.internal.ImageException;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.layout7.internal.ObjectUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.WordDecoder;

import java.util.ArrayList;
import java.util.HashMap;

final class MultipartResourceWriter {
    private LoadOptions2 loadOptions;
    private DocumentBuilder2 builder;
    /**
     * Set after the first successful write so that later writes call startPage first.
     */
    private boolean contentWritten;
    private ResourceLoader resourceLoader;
    private FontStyle legacySettings;
    /**
     * Parts registered in the first pass; processLeaf checks membership to treat binary parts as
     * images.
     */
    private NodeArrayList<DocumentNode> inlineParts = new NodeArrayList<>();
    /**
     * HTML or text parts queued under a footer or body parent; processMultipart picks one and then
     * clears the list.
     */
    private ArrayList<DocumentNode> rootCandidates = new ArrayList<>();

    MultipartResourceWriter(LoadOptions2 loadOptions2) {
        loadOptions = loadOptions2;
    }

    final void load(Document3 document3, Document2 document2) throws Exception {
        // The whole stream is consumed before parsing; the loader and builder created here are
        // used by every other method, so load must come first.
        String stream = readStream(document3);
        resourceLoader = new ResourceLoader(loadOptions.getResourceBase(), document2.getFileFormat());
        resourceLoader.setMaxSize(loadOptions.getMaxSize());
        legacySettings = loadOptions.createLegacySettings();
        DocumentNode documentNode = MimeParser.parse(stream);
        builder = new DocumentBuilder2(document2);
        // Inline parts are registered before processPart so HTML imported later can resolve them.
        collectInlineParts(documentNode);
        processPart(documentNode);
    }

    private void processPart(DocumentNode documentNode) throws Exception {
        // Order matters: a multipart kind wins, then HTML, then plain text under a footer parent,
        // which is only queued. Other leaves are registered as resources under footer or body
        // parents, or imported under header parents. Parts under any other parent are ignored.
        if (documentNode.getReader().getKind() != 0) {
            processMultipart(documentNode);
            return;
        }
        if (documentNode.getReader().isHtml()) {
            processAttachment(documentNode);
            return;
        }
        if (documentNode.getReader().isPlainText() && documentNode.getParent().getReader().isFooter()) {
            collectAttachment(documentNode);
            return;
        }
        if (documentNode.getParent().getReader().isFooter() || documentNode.getParent().getReader().isBody()) {
            writeResource(documentNode, null);
        } else if (documentNode.getParent().getReader().isHeader()) {
            processLeaf(documentNode);
        }
    }

    private void processMultipart(DocumentNode documentNode) throws Exception {
        // Visible children are processed recursively before the container itself is considered.
        for (DocumentNode p : documentNode.getChildren()) {
            DocumentNode n;
            if ((n = p).getReader().isVisible()) {
                processPart(n);
            }
        }
        // A footer or body multipart directly under a header or appendix chooses its root among
        // candidates queued by its children. An empty list throws.
        if ((documentNode.getParent().getReader().isHeader() || documentNode.getParent().getReader().isAppendix()) && (documentNode.getReader().isFooter() || documentNode.getReader().isBody())) {
            if (rootCandidates.size() == 0) {
                throw new IllegalStateException("Root resource is not found in a multipart structure.");
            }
            DocumentNode indexPart = findPartByContentId(documentNode.getReader().getLocation());
            // Cleared once a root is chosen so candidates from one multipart do not carry into the
            // next.
            rootCandidates.clear();
            if (documentNode.getReader().getReference().length() != 0) {
                documentNode.getParent().setCharset(indexPart.getReader().getReference());
            }
            // An HTML root is imported as a frame and a plain-text root goes through writeImage;
            // other kinds are not written.
            if (indexPart.getReader().isHtml()) {
                writeFrame(indexPart);
            } else if (indexPart.getReader().isPlainText()) {
                writeImage(indexPart);
            }
        }
    }

    // Prefers the part with the given content id, then the first HTML part, then the first part.
    private DocumentNode findPartByContentId(String contentId) {
        rootCandidates.size();
        // The caller ensures the list is non-empty, so get(0) below cannot fail. For example,
        // candidates [text, html1, html2] with no id match return html1.
        if (StringUtils.hasText(contentId)) {
            for (DocumentNode p : rootCandidates) {
                DocumentNode n;
                if (StringUtil.equalsText((n = p).getReader().getDescription(), contentId)) {
                    return n;
                }
            }
        }
        for (DocumentNode p : rootCandidates) {
            DocumentNode n;
            if ((n = p).getReader().isHtml()) {
                return n;
            }
        }
        return rootCandidates.get(0);
    }

    private void processAttachment(DocumentNode documentNode) throws Exception {
        // Parts whose language value equals "attachment" are skipped entirely.
        if ("attachment".equals(documentNode.getReader().getLanguage())) {
            return;
        }
        writeResource(documentNode, null);
        DocumentNode parent;
        // Under a header parent, or before any candidate is queued, a part with a reference sets
        // its parent's charset to it. writeResource later uses that charset as a base.
        if (((parent = documentNode.getParent()).getReader().isHeader() || rootCandidates.size() == 0) && documentNode.getReader().getReference().length() != 0) {
            documentNode.getParent().setCharset(documentNode.getReader().getReference());
        }
        // Under footer or body the part is only queued for root selection; under header or
        // appendix it is imported right away.
        if (parent.getReader().isFooter() || parent.getReader().isBody()) {
            ListUtil.addItem(rootCandidates, documentNode);
        }
        if (parent.getReader().isHeader() || parent.getReader().isAppendix()) {
            writeFrame(documentNode);
        }
    }

    private void collectAttachment(DocumentNode documentNode) {
        if ("attachment".equals(documentNode.getReader().getLanguage())) {
            return;
        }
        ListUtil.addItem(rootCandidates, documentNode);
    }

    private void collectInlineParts(DocumentNode documentNode) throws Exception {
        // Keyed by the parent's charset; holds the first HTML reference seen under each parent.
        HashMap hashMap = new HashMap();
        DocumentNode[] all;
        int length = (all = documentNode.getAllChildren()).length;
        for (int i = 0; i < length; i++) {
            DocumentNode p;
            // Only blank parts count. Because descendants are visited in getAllChildren order, an
            // image listed before its HTML sibling gets no charset.
            if ((p = all[i]).getReader().isBlank()) {
                MimePartInfo mimePartInfo = p.getReader();
                String charset = p.getParent().getReader().getCharset();
                if ("text/html".equals(mimePartInfo.getContentType()) && !StringUtil.isNullOrEmpty(mimePartInfo.getReference())) {
                    if (!hashMap.containsKey(charset)) {
                        ObjectUtil.put(hashMap, charset, mimePartInfo.getReference());
                    }
                } else {
                    if (mimePartInfo.isImage()) {
                        if (hashMap.containsKey(charset)) {
                            p.setCharset((String) hashMap.get(charset));
                        }
                        writeResource(p, null);
                        inlineParts.add(p);
                    }
                    ByteBuffer2 openStream;
                    // Binary parts with content whose stream is a supported image are registered
                    // with that already-open stream.
                    if (mimePartInfo.isBinary() && mimePartInfo.hasContent() && NodeHelper.isSupportedImage(openStream = p.openStream())) {
                        writeResource(p, openStream);
                        inlineParts.add(p);
                    }
                }
            }
        }
    }

    // Registers the part's bytes under every name it may be referenced by.
    private void writeResource(DocumentNode documentNode, ByteBuffer2 byteBuffer2) throws Exception {
        // Parts without content, or whose stream is null, are skipped.
        if (!documentNode.getReader().hasContent()) {
            return;
        }
        ByteBuffer2 b;
        if ((b = byteBuffer2 != null ? byteBuffer2 : documentNode.openStream()) == null) {
            return;
        }
        // The stream is rewound first. If toByteArray's result is not exactly size() long, toBytes
        // is used instead.
        b.seek(0L);
        byte[] array;
        if ((array = b.toByteArray()).length != b.size()) {
            array = b.toBytes();
        }
        // The bytes are registered under several names: "cid:" plus the description, the
        // reference, and the encoding value if it differs. They are also registered under the
        // reference with the charset prefix and any following slashes removed, under the
        // relativePath result, and under the disposition if it differs from the reference.
        if (documentNode.getReader().getDescription().length() != 0) {
            resourceLoader.addOverride("cid:" + documentNode.getReader().getDescription(), array);
        }
        if (documentNode.getReader().getReference().length() != 0) {
            resourceLoader.addOverride(documentNode.getReader().getReference(), array);
            if (!StringUtil.equalsText(documentNode.getReader().getReference(), documentNode.getReader().getEncoding())) {
                resourceLoader.addOverride(documentNode.getReader().getEncoding(), array);
            }
            if (documentNode.getCharset().length() != 0 && StringUtil.startsWith(documentNode.getReader().getReference(), documentNode.getCharset(), MatchOptions.ORDINAL)) {
                int n = documentNode.getCharset().length();
                int length = documentNode.getReader().getReference().length();
                while (n < length && documentNode.getReader().getReference().charAt(n) == '/') {
                    n++;
                }
                if (n < length) {
                    String referenceTrimmed = documentNode.getReader().getReference().substring(n);
                    resourceLoader.addOverride(referenceTrimmed, array);
                }
            }
            String relativePath;
            if (StringUtils.hasText(relativePath = relativePath(documentNode.getCharset(), documentNode.getReader().getReference()))) {
                resourceLoader.addOverride(relativePath, array);
            }
        }
        if (documentNode.getReader().getDisposition().length() != 0 && !StringUtil.equalsText(documentNode.getReader().getDisposition(), documentNode.getReader().getReference())) {
            resourceLoader.addOverride(documentNode.getReader().getDisposition(), array);
        }
    }

    private void processLeaf(DocumentNode documentNode) throws Exception {
        if (!documentNode.getParent().getReader().isHeader()) {
            documentNode.getParent().getReader().isFooter();
        }
        // A part counts as an image if its type says so, or if it is binary and was already
        // registered as inline.
        boolean b = documentNode.getReader().isImage() || (documentNode.getReader().isBinary() && inlineParts.contains(documentNode));
        // Attachments are dropped unless they are images with a valid stream.
        if ("attachment".equals(documentNode.getReader().getLanguage()) && (!b || !NodeHelper.isValidStream(documentNode.openStream()))) {
            return;
        }
        // Non-image parts with a content type that is not text are dropped; an empty content type
        // is treated as text.
        if (!b && documentNode.getReader().getContentType().length() != 0 && !documentNode.getReader().isTextType()) {
            return;
        }
        if (b) {
            writeImageFallback(documentNode);
        } else {
            writeImage(documentNode);
        }
    }

    /**
     * Does nothing before the first write. After that, a type-0 break is added only when the
     * cursor paragraph has content. An empty shape is then inserted and the style manager commits.
     */
    private void startPage() throws Exception {
        if (contentWritten) {
            if (builder.getCursorParagraph().hasChildNodes()) {
                builder.insertBreakOfType(0, false);
            }
            builder.insertEmptyShape();
            builder.getStyleManager().commit();
        }
    }

    private void writeFrame(DocumentNode documentNode) throws Exception {
        String charset;
        // A non-empty charset becomes the document title, normalized first if it is absolute.
        if ((charset = documentNode.getCharset()).length() != 0) {
            builder.getDocument().setTitle(HyperlinkUtil.isAbsolute(charset) ? HyperlinkUtil.normalize(charset) : charset);
        }
        CharsetInfo charsetInfo = documentNode.detectEncoding();
        ByteBuffer2 openStream;
        // Without a stream nothing is written and contentWritten stays unchanged.
        if ((openStream = documentNode.openStream()) != null) {
            startPage();
            // The importer gets the legacy settings, the value 51 and the shared loader, so names
            // registered earlier resolve during import.
            HtmlImporter htmlImporter = new HtmlImporter(legacySettings, 51, resourceLoader);
            htmlImporter.readDocument(openStream, charsetInfo, builder, false);
            contentWritten = true;
        }
    }

    private void writeImage(DocumentNode documentNode) throws Exception {
        ByteBuffer2 stream;
        if ((stream = documentNode.openStream()) != null) {
            startPage();
            CharsetInfo uriEncoding;
            // If the file name parses as a URI with an encoding, the decoder uses it; otherwise
            // the decoder's default applies.
            WordDecoder wordDecoder = (uriEncoding = TransferEncodingDecoder.tryParseUri(documentNode.getReader().getFileName())) != null ? new WordDecoder(stream, uriEncoding) : new WordDecoder(stream);
            builder.write(wordDecoder.build());
            contentWritten = true;
        }
    }

    private void writeImageFallback(DocumentNode documentNode) throws Exception {
        ByteBuffer2 openStream;
        if ((openStream = documentNode.openStream()) != null) {
            PictureBullet pictureBullet;
            // An unsupported stream logs a warning and gets a blank image from DataUtil.createBlob
            // instead.
            if (!NodeHelper.isSupportedImage(openStream)) {
                NodeHelper.logWarning(this.getContext(), 16777216, 16, "Unsupported image format.");
                startPage();
                pictureBullet = builder.insertImage(DataUtil.createBlob());
            } else {
                startPage();
                try {
                    // An ImageException from a supported-looking stream also falls back to a blank
                    // image.
                    pictureBullet = builder.insertImageFromStream(openStream);
                } catch (ImageException e) {
                    byte[] emptyImage;
                    pictureBullet = builder.insertImage(emptyImage = DataUtil.createBlob());
                }
            }
            pictureBullet.getParentContainer();
            // Both paths mark the image's parent container with flags 1.
            pictureBullet.getParentContainer().getAttributes().setFlags(1);
            contentWritten = true;
        }
    }

    // Maps every byte to one char, without decoding.
    private static String readStream(Document3 document3) throws Exception {
        StringBuilder sb = new StringBuilder();
        byte[] buffer = new byte[4096];
        int n;
        // Reads 4096-byte chunks until read returns 0 or less. Masking with 0xFF maps bytes 0x80
        // to 0xFF to chars 128 to 255 instead of negative values.
        if ((n = document3.read(buffer, 0, 4096)) > 0) {
            do {
                for (int i = 0; i < n; i++) {
                    sb.append((char) (buffer[i] & 0xFF));
                }
            } while ((n = document3.read(buffer, 0, 4096)) > 0);
        }
        return sb.toString();
    }

    // Strips the leading path segments both URIs share from the second one.
    private static String relativePath(String s, String s2) {
        if (HyperlinkUtil.isUri(s) && HyperlinkUtil.isUri(s2)) {
            String[] split = StringUtil.split(s, '/');
            String[] array = StringUtil.split(s2, '/');
            StringBuilder sb = new StringBuilder();
            int n = 0;
            while (n < split.length && n < array.length && StringUtil.equalsText(split[n], array[n])) {
                ObjectUtil.append(sb, split[n]);
                sb.append('/');
                ++n;
            }
            String relative;
            if (!StringUtils.hasText(relative = sb.toString())) {
                return null;
            }
            if (relative.length() < s2.length()) {
                return s2.substring(relative.length());
            }
            return s2;
        } else {
            return null;
        }
    }

    /**
     * File format of the builder's document, used as the warning sink; available only after load.
     */
    private Serializer getContext() {
        return builder.getDocument().getFileFormat();
    }
}
