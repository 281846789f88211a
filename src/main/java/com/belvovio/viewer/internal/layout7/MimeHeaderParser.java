package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.MatchGroup;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.WordDecoder;

/**
 * Parses MIME part header blocks, content-type, content-id,
 * content-location and content-disposition fields.
 */
final class MimeHeaderParser {

    /**
     * Pattern for the header/body separator.
     */
    private static Regex2 headerSeparatorPattern = new Regex2("\\r?\\n\\r?\\n|$", 0);
    /**
     * Pattern that splits header lines not followed by folding whitespace.
     */
    private static Regex2 lineUnfoldPattern = new Regex2("\\r?\\n(?=\\S)", 0);
    /**
     * Pattern to split a field name and value.
     */
    private static Regex2 nameValueSeparatorPattern = new Regex2("\\s*:\\s*", 0);
    /**
     * Pattern for folding whitespace replaced by a single space.
     */
    private static Regex2 foldingWhitespacePattern = new Regex2("\\r?\\n[ \\t]", 0);
    /**
     * Pattern for whitespace around slash or backslash separators.
     */
    private static Regex2 slashSpacingPattern = new Regex2("\\s+[/\\\\]\\s*|[/\\\\]\\s+", 0);
    /**
     * Pattern for the primary field value before parameters.
     */
    private static Regex2 primaryValuePattern = new Regex2("\\A([^\\s;]+)\\s*;?\\s*", 0);
    /**
     * Pattern for a field parameter.
     */
    private static Regex2 parameterPattern = new Regex2("([^\\s=]+)\\s*=\\s*(?:\"([^\"\\s]+)\\s*|(?:(?:[^\"\\s]*\\s*\")([^\"]*)\"|([^\"\\s;]+)))\"?\\s*;?\\s*");
    /**
     * Pattern for an encoded-word within a header value.
     */
    private static Regex2 encodedWordPattern = new Regex2("\\s*=\\?([^\\s\\(\\)<>@,;:\"/\\[\\]\\?\\.=]+)\\?([QqBb])\\?([^\\s\\?]*)\\?=\\s*", 0);
    /**
     * Pattern for the quoted-printable escape sequence =HH.
     */
    private static Regex2 quotedPrintableHexPattern = new Regex2("=([0-9A-F]{2})", 0);
    /**
     * Supported MIME header fields.
     */
    private static final NameIndex mimeFieldNames = new NameIndex(
            //Content-* Mime headers
            "content-type", "content-transfer-encoding", "content-id", "content-location",
            "content-disposition",
            //Content-Type parameters
            "boundary", "charset", "type", "name", "start",

            //Multipart subtypes
            "related", "alternative", "signed",
            //Disposition types
            "attachment", "filename");

    /**
     * Parses the MIME header block in {@code testData} at {@code startIndex}.
     *
     * @param testData the full input.
     * @param startIndex the offset of the header block.
     * @param limit the maximum number of characters to consider.
     * @param throwOnError whether a malformed heading raises an exception.
     * @return the parsed part info.
     */
    static MimePartInfo parseHeader(String testData, int startIndex, int limit, boolean throwOnError) throws Exception {
        // A zero limit, or a header block that starts with a line break, gives a visible part with
        // header size 0.
        if (limit == 0 || (startIndex < testData.length() && (testData.charAt(startIndex) == '\r' || testData.charAt(startIndex) == '\n'))) {
            MimePartInfo emptyPart = new MimePartInfo(0);
            emptyPart.setVisible(true);
            return emptyPart;
        }

        // The "$" alternative lets this match succeed even without a blank line.
        RegexMatch headerMatch = headerSeparatorPattern.matchAt(testData, startIndex, limit);
        // The size includes the separator, e.g. "A: b\r\n\r\n" at offset 0 gives 4 + 4 = 8.
        int headerSize = headerMatch.getIndex() + headerMatch.getLength() - startIndex;

        MimePartInfo part = new MimePartInfo(headerSize);
        boolean hasValidFields = true;
        String parseError = "";

        // Splits only where the next line does not start with whitespace, so folded continuation
        // lines stay with their field.
        String[] headerLines = lineUnfoldPattern.split(StringUtil.trim(testData.substring(startIndex, startIndex + headerSize)));
        int parsedFieldCount = 0;
        for (String headerLine : headerLines) {
            String[] nameValue = nameValueSeparatorPattern.split(headerLine, 2);
            // Lines without a colon are ignored. The limit of 2 keeps any later colons inside the
            // value.
            if (nameValue.length != 1) {
                if (nameValue.length < 2) {
                    hasValidFields = false;
                    break;
                }
                // Only ConversionStateException marks the header malformed. Other exceptions
                // propagate unchanged.
                try {
                    if (applyHeaderField(nameValue[0], nameValue[1], part)) {
                        parsedFieldCount++;
                    }
                } catch (ConversionStateException ex) {
                    hasValidFields = false;
                    parseError = ex.getMessage();
                    break;
                }
            }
        }
        // Without throwOnError, a malformed header yields an invisible part instead.
        if (!hasValidFields && throwOnError) {
            throw new IllegalStateException(new StringBuilder("Unexpected format of MIME heading. ").append(parseError).toString());
        }
        // The part is visible only when parsing succeeded and at least one field was recognized.
        part.setVisible(hasValidFields && parsedFieldCount > 0);
        return part;
    }

    /**
     * Applies a single header field to {@code part}.
     *
     * @param headerName the field name.
     * @param headerValue the field value.
     * @param part the part to update.
     * @return {@code true} if the field was recognized.
     */
    private static boolean applyHeaderField(String headerName, String headerValue, MimePartInfo part) throws Exception {
        // Folded line breaks become single spaces before the value is interpreted.
        headerValue = foldingWhitespacePattern.replaceAll(headerValue, " ");
        boolean isRecognized = true;
        // Header names match case-insensitively against the indexes of mimeFieldNames.
        switch (mimeFieldNames.indexOf(StringUtil.toLowerCase(headerName))) {
            case 0:
                parseContentType(headerValue, part);
                break;
            case 1:
                part.setId(StringUtil.toLowerCase(headerValue));
                break;
            case 2:
                part.setDescription(stripAngleBrackets(headerValue));
                break;
            case 3:
                // Surrounding quotes are removed. The reference gets the decoded value, the
                // encoding the undecoded one.
                if (headerValue.length() > 1 && headerValue.charAt(0) == '"' && headerValue.charAt(headerValue.length() - 1) == '"') {
                    headerValue = headerValue.substring(1, 1 + (headerValue.length() - 2));
                }
                part.setReference(decodeEncodedWords(headerValue));
                part.setEncoding(headerValue);
                break;
            case 4:
                parseContentDisposition(headerValue, part);
                part.markNested(true);
                break;
            default:
                isRecognized = false;
                break;
        }
        return isRecognized;
    }

    /**
     * Parses a {@code Content-Type} field value into {@code part}.
     *
     * @param contentType the field value.
     * @param part the part to update.
     */
    private static void parseContentType(String contentType, MimePartInfo part) {
        // The primary value ends at the first whitespace or semicolon. The match length is where
        // parameter scanning starts.
        RegexMatch typeMatch = primaryValuePattern.match(contentType);
        if (!typeMatch.isSuccess()) {
            throw new ConversionStateException("Bad Content-Type declaration.");
        }
        part.setContentType(StringUtil.toLowerCase(typeMatch.getGroups().group(1).getValue()));
        // The content type is already lower-cased here, so the case-sensitive prefix test in
        // getMultipartKind sees lower case.
        part.setKind(getMultipartKind(part.getContentType()));
        RegexMatch paramMatch;
        int searchPos = typeMatch.getLength();
        // Each match advances the position by its own length. Scanning stops at the first position
        // where no parameter matches, and the rest is ignored.
        while ((paramMatch = parameterPattern.matchFrom(contentType, searchPos)).isSuccess()) {
            switch (mimeFieldNames.indexOf(StringUtil.toLowerCase(paramMatch.getGroups().group(1).getValue()))) {
                // Index 5 is "boundary". Its value is stored through setCharset, which the
                // multipart check below reads back.
                case 5:
                    part.setCharset(getHeaderValue(paramMatch));
                    break;
                case 6:
                    part.setBaseType(StringUtil.toLowerCase(getHeaderValue(paramMatch)));
                    break;
                case 7:
                    // Parameter is not used.
                    StringUtil.toLowerCase(getHeaderValue(paramMatch));
                    break;
                case 8:
                    part.setFileName(StringUtil.toLowerCase(getHeaderValue(paramMatch)));
                    break;
                case 9:
                    part.setLocation(stripAngleBrackets(StringUtil.toLowerCase(getHeaderValue(paramMatch))));
                    break;
                default:
                    break;
            }
            searchPos += paramMatch.getLength();
        }
        // A multipart type without a boundary is rejected.
        if (part.getCharset().length() == 0 && part.getKind() != 0) {
            throw new ConversionStateException("Boundary is missing in MIME heading with multipart Content-Type.");
        }
    }

    /**
     * Removes angle brackets from {@code angleBracketedValue}.
     *
     * @param angleBracketedValue the bracketed value.
     * @return the value without angle brackets.
     */
    private static String stripAngleBrackets(String angleBracketedValue) {
        if (!StringUtils.hasText(angleBracketedValue)) {
            return "";
        }
        // Only a value bracketed at both ends is stripped, and it is returned untrimmed. Anything
        // else is trimmed.
        if (angleBracketedValue.charAt(0) == '<' && angleBracketedValue.charAt(angleBracketedValue.length() - 1) == '>') {
            return angleBracketedValue.substring(1, 1 + (angleBracketedValue.length() - 2));
        }
        return StringUtil.trim(angleBracketedValue);
    }

    /**
     * Gets the multipart kind of {@code contentType}.
     *
     * @param contentType the content type.
     * @return the multipart kind, or 0 if the type is not multipart.
     */
    private static int getMultipartKind(String contentType) {
        if (!StringUtil.startsWith(contentType, "multipart/", MatchOptions.ORDINAL)) {
            return 0;
        }
        //Check sub types of multipart messages
        switch (mimeFieldNames.indexOf(contentType.substring(10))) {
            case 10:
                return 1;
            case 11:
                return 2;
            case 12:
                return 4;
            default:
                return 3;
        }
    }

    /**
     * Parses a {@code Content-Disposition} field value into {@code part}.
     *
     * @param contentDisp the field value.
     * @param part the part to update.
     */
    private static void parseContentDisposition(String contentDisp, MimePartInfo part) throws Exception {
        RegexMatch dispositionMatch = primaryValuePattern.match(contentDisp);
        // An unparsable disposition leaves the part unchanged.
        if (!dispositionMatch.isSuccess()) {
            return;
        }
        switch (mimeFieldNames.indexOf(StringUtil.toLowerCase(dispositionMatch.getGroups().group(1).getValue()))) {
            case 13:
                part.setLanguage("attachment");
                break;
            default:
                //all other disposition types treated as inline.
                part.setLanguage("inline");
                break;
        }

        RegexMatch paramMatch;
        int searchPos = dispositionMatch.getLength();
        while ((paramMatch = parameterPattern.matchFrom(contentDisp, searchPos)).isSuccess()) {
            switch (mimeFieldNames.indexOf(StringUtil.toLowerCase(paramMatch.getGroups().group(1).getValue()))) {
                case 14:
                    part.setDisposition(decodeEncodedWords(getHeaderValue(paramMatch)));
                    break;
                default:
                    break;
            }
            searchPos += paramMatch.getLength();
        }
    }

    /**
     * Decodes the encoded words in {@code text}.
     *
     * @param text the text with encoded words.
     * @return decoded header value.
     */
    private static String decodeEncodedWords(String text) throws Exception {
        // Whitespace around slashes is collapsed first, e.g. "a / b" becomes "a/b".
        text = slashSpacingPattern.replaceAll(text, "/");
        RegexMatch wordMatch = encodedWordPattern.match(text);
        if (!wordMatch.isSuccess()) {
            // Without encoded words, =HH escapes become %HH, e.g. "=41" gives "%41". Only
            // upper-case hex digits are matched.
            return quotedPrintableHexPattern.replaceAll(text, "%$1");
        }
        StringBuilder decoded = new StringBuilder();
        int copyStart = 0;
        do {
            // Copies the plain text before this word. The pattern consumes surrounding whitespace,
            // so adjacent encoded words join without spaces.
            decoded.append(text, copyStart, copyStart + (wordMatch.getIndex() - copyStart));
            String charsetName = StringUtil.toLowerCase(wordMatch.getGroups().group(1).getValue());
            String encodingTag = wordMatch.getGroups().group(2).getValue();
            // The encoding tag is case-insensitive. Anything other than B or b is
            // quoted-printable.
            boolean isBase64 = "B".equals(encodingTag) || "b".equals(encodingTag);
            String encodedValue = wordMatch.getGroups().group(3).getValue();
            ArchiveUtil.appendTo(decoded, decodeWord(encodedValue, charsetName, isBase64));
            copyStart = wordMatch.getIndex() + wordMatch.getLength();
            wordMatch = encodedWordPattern.matchFrom(text, copyStart);
        } while (wordMatch.isSuccess());
        decoded.append(text, copyStart, copyStart + (text.length() - copyStart));
        return decoded.toString();
    }

    /**
     * Decodes a single header word.
     *
     * @param rawValue the raw value.
     * @param charsetName the charset name.
     * @param isBase64 whether the Base64 encoding is used.
     * @return the decoded text.
     */
    private static String decodeWord(String rawValue, String charsetName, boolean isBase64) throws Exception {
        CharsetInfo encoding = TransferEncodingDecoder.tryParseUri(charsetName);
        // An unknown charset turns this word into an empty string, while the surrounding text is
        // kept.
        if (encoding == null) {
            return "";
        }
        ByteBuffer2 dataReader = new ByteBuffer2();
        if (isBase64) {
            TransferEncodingDecoder.decodeBase64(dataReader, rawValue, 0, rawValue.length());
        } else {
            TransferEncodingDecoder.decodeQuotedPrintable(dataReader, rawValue, 0, rawValue.length());
        }
        // Rewinds to the start so the decoder reads every byte just written.
        dataReader.setPosition(0L);
        WordDecoder wordReader = new WordDecoder(dataReader, encoding);
        return wordReader.readAll();
    }

    /**
     * Gets the regex match value from next possible groups.
     *
     * @param match the regex match.
     * @return the matched value.
     */
    private static String getHeaderValue(RegexMatch match) {
        int[] groupIds;
        // Group 2 is a token after an opening quote, group 3 a quoted string that may hold spaces,
        // and group 4 a bare token. For example, a="x y" fills group 3 and a=x fills group 4.
        for (int groupId : groupIds = new int[]{2, 3, 4}) {
            MatchGroup group = match.getGroups().group(groupId);
            if (group.isSuccess()) {
                return group.getValue();
            }
        }
        // This exception is caught in parseHeader and marks the header malformed.
        throw new ConversionStateException("Malformed MIME heading value.");
    }

}
