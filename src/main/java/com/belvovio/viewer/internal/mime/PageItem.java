/*
 * Represents one MIME part as a page entry and turns it into an Attachment2 record. The
 * constructors hand a stream, a content type or existing headers to MimeEntity, and getPageSource
 * aliases the Content-Disposition. createAttachment reads the part's bytes, picks a display name,
 * stores extension, filename and media type properties, and flags empty parts. resolveContentId
 * supplies the attachment's content id, and copy duplicates the headers.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.lib.email.mime.array.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.lib.email.mime.array.io.MemoryStream2;
import com.belvovio.viewer.internal.lib.email.mime.array.io.SeekableStream;
import com.belvovio.viewer.internal.lib.email.mime.core.helpers.ContentDisposition;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.lib.email.mime.core.switching.ChoiceMap;

public class PageItem extends MimeEntity {
    /**
     * indexOf picks a position among five media types, and createAttachment maps it to a file
     * extension; a value outside 0 to 4 matches no case and leaves the extension empty.
     */
    private static final ChoiceMap mediaTypeChoices = new ChoiceMap(XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{})
    );

    public PageItem(String contentType) {
        super(contentType);
    }

    PageItem(SeekableStream source) {
        super(source);
    }

    PageItem(SeekableStream source, String contentType) {
        super(source, contentType);
    }

    PageItem(SeekableStream source, ContentType contentType) {
        super(source, contentType);
    }

    PageItem() {
    }

    /**
     * A null header set is rejected before setHeaders runs.
     */
    PageItem(MimeEntity2 headers) {
        if (headers == null)
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));

        setHeaders(headers);
    }

    ContentDisposition getPageSource() {
        return getContentDisposition();
    }

    void setPageSource(ContentDisposition value) {
        setContentDisposition(value);
    }

    /**
     * Prefers the Content-Type name, then the Content-Disposition filename, and otherwise returns
     * the empty string rather than null.
     */
    final String getDocumentName() {
        if (getHeaders().getContentType() != null && !StringHelper.isNullOrEmpty(getHeaders().getContentType().getName()))
            return getHeaders().getContentType().getName();
        if (getHeaders().getContentDisposition() != null && !StringHelper.isNullOrEmpty(getHeaders().getContentDisposition().getFileName()))
            return getHeaders().getContentDisposition().getFileName();
        return StringHelper.empty;
    }

    @Override
    Attachment2 createAttachment(int blockSize, int ordinal, int flags, boolean embeddedMsgExMode) {
        String documentName = XorStrings.decode(new byte[]{});
        String attachmentName = null;
        String fileName = null;

        if (getHeaders().getContentDisposition() != null && !StringHelper.isNullOrEmpty(getHeaders().getContentDisposition().getFileName()))
            fileName = getHeaders().getContentDisposition().getFileName();

        // A name is synthesized only when the media type starts with the formatted prefix and the
        // content id equals the Content-Type name; otherwise attachmentName stays null.
        if (getContentType() != null && StringHelper.startsWith(
                getContentType().getMediaType(),
                StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{documentName}))
                && getContentId() != null && StringHelper.valueEquals(getContentId(), getContentType().getName())) {
            String fileExtension = StringHelper.empty;
            switch (mediaTypeChoices.indexOf(getContentType().getMediaType())) {
                case 0:
                    fileExtension = XorStrings.decode(new byte[]{});
                    break;
                case 1:
                    fileExtension = XorStrings.decode(new byte[]{});
                    break;
                case 2:
                    fileExtension = XorStrings.decode(new byte[]{});
                    break;
                case 3:
                    fileExtension = XorStrings.decode(new byte[]{});
                    break;
                case 4:
                    fileExtension = XorStrings.decode(new byte[]{});
                    break;
            }

            // An explicit disposition filename wins. Otherwise a name is formatted from
            // documentName, ordinal and the extension, and it is also used as fileName so the
            // extension and filename properties below get set.
            if (!StringHelper.isNullOrEmpty(fileName)) {
                attachmentName = fileName;
            } else {
                attachmentName = StringHelper.format(XorStrings.decode(new byte[]{}),
                        new Object[]{documentName, ordinal, fileExtension});
                fileName = attachmentName;
            }
        }

        byte[] rawData;
        // The finally block disposes the buffer even when readFrom throws.
        MemoryStream2 pageStream = new MemoryStream2();
        try {
            readFrom(pageStream);
            rawData = pageStream.toArray();
        } finally {
            if (pageStream != null) {
                pageStream.dispose();
            }
        }

        // Fallback order for the display name is the synthesized or disposition name, then the
        // Content-Type name, then fileName. For example, with a disposition filename but no
        // synthesized name, a Content-Type name still takes precedence over the filename. A null
        // name becomes empty when the Attachment2 is built.
        String displayName = attachmentName;
        if (StringHelper.isNullOrEmpty(displayName) && getContentType() != null && !StringHelper.isNullOrEmpty(getContentType().getName())) {
            displayName = getContentType().getName();
        }

        if (StringHelper.isNullOrEmpty(displayName) && !StringHelper.isNullOrEmpty(fileName))
            displayName = fileName;

        Attachment2 result = new Attachment2(displayName == null ? StringHelper.empty : displayName,
                resolveContentId(), rawData, flags, blockSize, embeddedMsgExMode);

        if (!StringHelper.isNullOrEmpty(fileName)) {
            String extensionFromFileName = StringHelper.empty;
            // 46 is the '.' character. For "report.final.pdf" the last dot is at index 12, giving
            // ".pdf". A name like ".hidden" has its dot at 0 and yields no extension.
            int extensionPos = fileName.lastIndexOf(46);
            if (extensionPos > 0) {
                extensionFromFileName = fileName.substring(extensionPos);
            }

            if (extensionFromFileName.length() != 0)
                result.setStringWithFlag(922943518L, extensionFromFileName, blockSize);

            result.setStringWithFlag(923009054L, fileName, blockSize);
        }

        if (getContentType() != null && !StringHelper.isNullOrEmpty(getContentType().getMediaType())) {
            result.setStringWithFlag(923664414L, getContentType().getMediaType(), blockSize);

            int attachmentSize = 0;
            // receives the stored value when the property is present
            int[] dataStartHolder = {0};
            // getIntInto writes into the one-element holder and reports whether the property
            // exists. Only then is the value increased by the data length of the entry keyed
            // 923664414, or one more than that key when blockSize is 1.
            boolean foundDataStart = result.getIntInto(236978179L, dataStartHolder);
            int dataStart = dataStartHolder[0];
            if (foundDataStart) {
                result.setLongProperty(236978179L, dataStart + result.getProperties()
                        .get(923664414L + (blockSize == 1 ? 1 : 0))
                        .getData().length);
            }

        }

        // Every result gets this fixed Int64 pair property, whatever the content.
        result.addProperty(PropertyValue2.createInt64Pair(924057603L, 4, 0));

        // An empty part is additionally marked by setting this property to 1.
        if (isEmpty())
            result.setLongProperty(2147352587L, 1);
        return result;
    }

    /**
     * When a Content-Disposition exists and is either set or the content id parses as a GUID, its
     * value is returned with a fixed string replaced by empty (null if it has no value). Otherwise
     * the plain content id is returned.
     */
    private String resolveContentId() {
        if (getPageSource() != null && ((getPageSource().isSet() || MessageTextUtils.isGuid(getContentId())))) {
            return getPageSource().getValue() != null ? StringHelper.replaceString(getPageSource().getValue(),
                    XorStrings.decode(new byte[]{}), StringHelper.empty) : null;
        }

        return getContentId();
    }

    /**
     * Only the headers are duplicated; lastIndex and the empty state are carried over as values.
     */
    final PageItem copy() {
        PageItem retVal = new PageItem();
        retVal.setHeaders(getHeaders().duplicate());
        retVal.lastIndex = this.lastIndex;
        retVal.setEmptyOverride(this.isEmpty());

        return retVal;
    }
}
