/*
 * Mutable record of one MIME part's header attributes. Every string field starts as "" and is set
 * through plain setters. A kind code classifies the part, and type predicates compare the content
 * type, and for images the base type, against MIME main types or exact strings. The depth is fixed
 * at construction.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class MimePartInfo {
    private String contentType = "";
    /**
     * Kind 0 is the default and matches none of isHeader, isBody, isFooter or isAppendix. Only
     * codes 1 to 4 are recognised.
     */
    private int kind = 0;
    private String charset = "";
    private String fileName = "";
    private String baseType = "";
    private String id = "";
    private String description = "";
    private String reference = "";
    private String encoding = "";
    private String disposition = "";
    private String language = "";
    private String location = "";
    /**
     * Defaults to false until setVisible is called.
     */
    private boolean visible;
    private int depth;
    private boolean nested;

    /**
     * The depth has no setter, so it stays as given for the object's lifetime.
     */
    MimePartInfo(int depth) {
        this.depth = depth;
    }

    /**
     * Calls length() directly, so a null stored through setDescription, setReference or
     * setDisposition makes this throw NullPointerException.
     */
    final boolean hasContent() {
        return this.description.length() != 0 || this.reference.length() != 0 || this.disposition.length() != 0;
    }

    /**
     * Differs from hasContent: it counts the nested flag instead of the disposition, and it tests
     * the strings through StringUtils.isNotNullOrEmpty.
     */
    final boolean hasDetails() {
        return StringUtils.isNotNullOrEmpty(this.description) || this.nested || StringUtils.isNotNullOrEmpty(this.reference);
    }

    final String getContentType() {
        return this.contentType;
    }

    final void setContentType(String value) {
        this.contentType = value;
    }

    final int getKind() {
        return this.kind;
    }

    final void setKind(int value) {
        this.kind = value;
    }

    final String getCharset() {
        return this.charset;
    }

    final void setCharset(String value) {
        this.charset = value;
    }

    final String getFileName() {
        return this.fileName;
    }

    final void setFileName(String value) {
        this.fileName = value;
    }

    /**
     * The base type has no getter and is read only by isImage.
     */
    final void setBaseType(String value) {
        this.baseType = value;
    }

    final String getId() {
        return this.id;
    }

    final void setId(String value) {
        this.id = value;
    }

    final String getDescription() {
        return this.description;
    }

    final void setDescription(String value) {
        this.description = value;
    }

    final String getReference() {
        return this.reference;
    }

    final void setReference(String value) {
        this.reference = value;
    }

    final String getEncoding() {
        return this.encoding;
    }

    final void setEncoding(String value) {
        this.encoding = value;
    }

    final String getDisposition() {
        return this.disposition;
    }

    final void setDisposition(String value) {
        this.disposition = value;
    }

    final String getLanguage() {
        return this.language;
    }

    final void setLanguage(String value) {
        this.language = value;
    }

    final String getLocation() {
        return this.location;
    }

    final void setLocation(String value) {
        this.location = value;
    }

    final boolean isVisible() {
        return this.visible;
    }

    final void setVisible(boolean value) {
        this.visible = value;
    }

    final boolean isHeader() {
        return this.kind == 3;
    }

    final boolean isBody() {
        return this.kind == 2;
    }

    final boolean isFooter() {
        return this.kind == 1;
    }

    final boolean isAppendix() {
        return this.kind == 4;
    }

    final int getDepth() {
        return this.depth;
    }

    final void markNested(boolean value) {
        this.nested = true;
    }

    /**
     * Matches "text" or "text/..." but not "textual", because of the slash check in isMimeType.
     */
    final boolean isTextType() {
        return isMimeType(this.contentType, "text");
    }

    /**
     * Exact, case-sensitive comparison, so "text/html; charset=utf-8" or "TEXT/HTML" gives false.
     * The same holds for isPlainText and isBinary.
     */
    final boolean isHtml() {
        return "text/html".equals(this.contentType);
    }

    final boolean isPlainText() {
        return "text/plain".equals(this.contentType);
    }

    final boolean isBinary() {
        return "application/octet-stream".equals(this.contentType);
    }

    /**
     * An image is recognised from either the content type or the base type, whichever is set to an
     * image main type.
     */
    final boolean isImage() {
        return isMimeType(this.contentType, "image") || isMimeType(this.baseType, "image");
    }

    // true when the type equals the main type or starts with "mainType/"
    private static boolean isMimeType(String type, String mainType) {
        // For example, "image/png" with "image" passes, while "imagery" fails because the
        // character after "image" is 'r'. startsWith runs first, so charAt never reads beyond the
        // end of type.
        return StringUtil.startsWith(type, mainType, MatchOptions.ORDINAL) && (type.length() == mainType.length() || type.charAt(mainType.length()) == '/');
    }
}
