/*
 * Keeps a MIME entity's header collection and reads or writes its filename, description and
 * content type headers by FormatTable id, plus static helpers for MIME encoded words of the form
 * "=?charset?encoding?text?=". To encode, encodeWordsIfNeeded checks the text and calls
 * encodeWord, which builds the prefix, encodes the bytes with TableShape or ComparisonToken and
 * writes one prefixed word per split piece. To decode, decodeEncodedWords scans the input, buffers
 * adjacent words that share a charset and encoding, and hands each run to decodeWord. The rest
 * resolves charset names, decodes parameter values and tests strings or bytes for ASCII or Latin-1
 * content.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.shaded.email.mime.common.ActionCallback;
import com.belvovio.viewer.internal.shaded.email.mime.common.exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.email.mime.common.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.email.mime.common.exceptions.NotImplementedException;
import com.belvovio.viewer.internal.shaded.email.mime.common.io.MemoryStream;
import com.belvovio.viewer.internal.shaded.email.mime.system.lang.CharHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.shaded.email.mime.system.regex.RegexHelper;
import com.belvovio.viewer.internal.shaded.email.mime.system.runtime.ChoiceMap;
import com.belvovio.viewer.internal.shaded.email.mime.system.runtime.TypeHelper;
import com.belvovio.viewer.internal.encoding4.CodePageInfo;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

/**
 * The ModelAccessor model is an Encoding2 held in a private field and reached only through
 * getModel and setModel.
 */
class MimeEncodedWord extends ModelAccessor {
    /**
     * Charset name that encodeWord parses when it is given no target encoding and the text is not
     * plain ASCII.
     */
    static final String defaultCharsetName = XorStrings.decode(new byte[]{});
    /**
     * Starts as an empty collection; the one-argument constructor replaces it with the caller's
     * collection.
     */
    HeaderCollection headers = new HeaderCollection();
    private Encoding2 encoding;

    MimeEncodedWord() {
    }

    /**
     * Rejects null, so the header accessors never get a null collection from this constructor.
     */
    MimeEncodedWord(HeaderCollection headers) {
        if (headers == null)
            throw new ArgumentNullException(XorStrings.decode(new byte[]{}));

        this.headers = headers;
    }

    @Override
    Encoding2 getModel() {
        return this.encoding;
    }

    @Override
    void setModel(Encoding2 value) {
        this.encoding = value;
    }

    /**
     * Joins all values stored under the header named by FormatTable id 5.
     */
    final String getFilename() {
        return this.getHeaders().getCombinedValue(FormatTable.getNameById(5));
    }

    /**
     * A null or empty value removes the header rather than storing an empty entry; any other value
     * replaces what was there.
     */
    final void setFilename(String value) {
        if (StringHelper.isNullOrEmpty(value))
            this.getHeaders().removeEntry(FormatTable.getNameById(5));
        else
            this.getHeaders().set_Item(FormatTable.getNameById(5), value);
    }

    final String getDescription() {
        return this.getHeaders().getCombinedValue(FormatTable.getNameById(6));
    }

    /**
     * Same rule as setFilename, applied to the header for FormatTable id 6.
     */
    final void setDescription(String value) {
        if (StringHelper.isNullOrEmpty(value))
            this.getHeaders().removeEntry(FormatTable.getNameById(6));
        else
            this.getHeaders().set_Item(FormatTable.getNameById(6), value);
    }

    final HeaderCollection getHeaders() {
        return this.headers;
    }

    /**
     * Reads only the first value of the header for FormatTable id 8 and casts it to ContentType.
     */
    final ContentType getContentType() {
        return TypeHelper.cast(this.headers.getFirstValue(FormatTable.getNameById(8)), ContentType.class);
    }

    /**
     * Null is rejected because a content type header must stay present; replaceEntry swaps in the
     * new value.
     */
    final void setContentType(ContentType value) {
        if (value == null)
            throw new ArgumentNullException(XorStrings.decode(new byte[]{}));

        this.headers.replaceEntry(FormatTable.getNameById(8), value);
    }

    void convert(CodecState codec, boolean generateMessageId, boolean generateMimeVersion, Dimensions maxLineLength, ConversionProgressEventHandler progress) {
        throw new NotImplementedException();
    }

    /**
     * Compares by reference against four shared Encoding2 instances, so a separate but equal
     * instance gives false.
     */
    static boolean isUnicodeEncoding(Encoding2 value) {
        return value == Encoding2.getUnicodeEncoding() || value == Encoding2.getUtf8Encoding() || value == Encoding2.getUtf32Encoding() || value == Encoding2.getBigEndianUnicodeEncoding();
    }

    /**
     * Encodes the whole text as soon as one character above 128 is found; otherwise the text comes
     * back unchanged. Null text fails on length().
     */
    static String encodeWordsIfNeeded(String text, Encoding2 targetEncoding, boolean preserveWhitespace) {
        for (int i = 0; i < text.length(); ++i) {
            if (text.charAt(i) > 128)
                return encodeWord(text, targetEncoding, preserveWhitespace);
        }

        return text;
    }

    static String encodeWord(String text, Encoding2 targetEncoding, boolean preserveWhitespace) {
        StringBuilderWrapper sb = new StringBuilderWrapper();

        // With no target encoding, text that is ASCII with no CR or LF is returned as it is, with
        // no encoding.
        if (targetEncoding == null && isSafeAsciiHeader(text, false))
            return text;

        if (targetEncoding == null)
            targetEncoding = RecordFactory.parse(defaultCharsetName);

        String charset = RecordFactory.getName(targetEncoding);

        // Big-endian Unicode gets its own charset label instead of the name RecordFactory reports.
        if (targetEncoding == Encoding2.getBigEndianUnicodeEncoding())
            charset = XorStrings.decode(new byte[]{});

        String qmEncoding = preserveWhitespace ? "" : "";

        // Builds the "=?charset?encoding?" prefix of every encoded word.
        sb.append("=?");
        sb.append(charset);
        sb.append("?");
        sb.append(qmEncoding);
        sb.append("?");
        String prefix = sb.toString();
        // An encoded word may be at most 75 characters, so the prefix length is subtracted: a
        // 10-character prefix leaves 65 for the text.
        int maxEncodedTextLength = 75 - prefix.length();

        String encodedText;
        if (preserveWhitespace) {
            // When whitespace is to be kept, TableShape encodes the text and keeps each piece
            // within the length left after the prefix.
            encodedText = TableShape.encodeLimited(text, targetEncoding, maxEncodedTextLength);
        } else {
            byte[] bytes = targetEncoding.getBytes(text);
            // The line limit also takes off the two characters of the closing "?=": a 10-character
            // prefix leaves 63. When the upper-cased charset label contains a certain token, -1 is
            // passed instead of a limit.
            ComparisonToken encoder = StringHelper.contains(StringHelper.toUpperInvariant(charset), XorStrings.decode(new byte[]{})) ? new ComparisonToken(-1) : new ComparisonToken(75 - (prefix.length() + 2));

            encoder.feed(bytes, 0, bytes.length);

            // Only the first getLength() bytes of the encoder's result are turned into ASCII text.
            encodedText = Encoding2.getAsciiEncoding().getString(encoder.getResult().getBytes(), 0, encoder.getResult().getLength());

            if (StringHelper.contains(StringHelper.toUpperInvariant(charset), XorStrings.decode(new byte[]{}))) {
                // For the same charset test as above, a string is inserted at the first match
                // found with comparison mode 4, if there is one.
                int paddingIndex = StringHelper.indexOfWithComparison(encodedText, XorStrings.decode(new byte[]{}), (short) 4);
                if (paddingIndex != -1)
                    encodedText = StringHelper.insert(encodedText, paddingIndex, XorStrings.decode(new byte[]{}));
            }

            // Underscores in the encoded output are replaced before spaces become "_" in the last
            // step; in the other order, original underscores could not be told apart from encoded
            // spaces.
            encodedText = StringHelper.replace(encodedText, "_", XorStrings.decode(new byte[]{}));
            encodedText = StringHelper.replace(encodedText, "?", XorStrings.decode(new byte[]{}));
            encodedText = StringHelper.replace(encodedText, "\t", XorStrings.decode(new byte[]{}));
            encodedText = StringHelper.replace(encodedText, XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
            encodedText = StringHelper.replace(encodedText, " ", "_");
        }

        // Each piece of the split becomes one separate encoded word below.
        String[] lines = StringHelper.splitByChars(encodedText, new char[]{}, (short) 1);
        StringBuilderWrapper result = new StringBuilderWrapper();

        for (String line : lines) {
            // The third format argument is empty only while the result is still empty, so no
            // separator is written before the first word.
            result.appendFormat(XorStrings.decode(new byte[]{}), prefix, line, result.getCharCount() == 0 ? StringHelper.EMPTY : XorStrings.decode(new byte[]{}));
        }

        return result.toString();
    }

    /**
     * Decodes the bytes as UTF-8 first and then decodes any encoded words; if that changed the
     * text, or no target encoding is given, the result is returned at once.
     */
    static String decodeBytes(byte[] data, Encoding2 targetEncoding) {
        String decoded = Encoding2.getUtf8Encoding().getString(data);
        String decodedEncoded = decodeEncodedWords(decoded);

        if (!StringHelper.areEqual(decoded, decodedEncoded) || targetEncoding == null)
            return decodedEncoded;

        // For target encodings with a certain header name, non-ASCII data is decoded with a
        // substitute charset instead of the target.
        if (StringHelper.areEqual(targetEncoding.getHeaderName(), XorStrings.decode(new byte[]{}))) {
            if (!isAsciiBytes(data))
                targetEncoding = RecordFactory.parse(XorStrings.decode(new byte[]{}));

            return targetEncoding.getString(data);
        }

        // Other non-ASCII data is decoded with the target encoding; pure ASCII data keeps the
        // UTF-8 result, which is the same for ASCII bytes.
        if (!isAsciiBytes(data))
            return targetEncoding.getString(data);

        return decodedEncoded;
    }

    /**
     * Returns content only when this object is a MimeEntity2 whose content stream is a
     * MemoryStream; if either cast gives null the result is empty. The bytes are read as ASCII.
     */
    final String getDecodedValue() {
        MimeEntity2 mimeEntity = TypeHelper.cast(this, MimeEntity2.class);
        if (mimeEntity == null)
            return "";

        MemoryStream baseContentStream = TypeHelper.cast(mimeEntity.getContentStream(), MemoryStream.class);
        if (baseContentStream == null)
            return "";

        return Encoding2.getAsciiEncoding().getString(baseContentStream.toArray());
    }

    /**
     * Splits on apostrophes: two segments are read as charset'text and three as
     * charset'language'text; for "a'b", charset is "a" and text is "b". Any other count decodes
     * the whole value as UTF-8.
     */
    static String decodeParameterValue(String value) {
        if (StringHelper.isNullOrEmpty(value))
            return StringHelper.EMPTY;

        String[] segments = StringHelper.splitByStrings(value, new String[]{"'"}, 0);
        String charsetName = null;
        String text = value;
        Encoding2 charset = Encoding2.getUtf8Encoding();

        if (segments.length == 2) {
            charsetName = segments[0];
            text = segments[1];
        } else if (segments.length == 3) {
            charsetName = segments[0];
            String language = segments[1];
            text = segments[2];
        }

        // If the charset name cannot be parsed, the text segment is returned still encoded.
        try {
            if (charsetName != null)
                charset = RecordFactory.parse(segments[0]);
        } catch (RuntimeException e) {
            return text;
        }

        return ValueFormatter.decodeValue(text, charset);
    }

    /**
     * Single-element arrays hold the state that the anonymous flush callback must change, since a
     * Java inner class can capture only effectively final locals.
     */
    static String decodeEncodedWords(String input) {
        if (StringHelper.isNullOrEmpty(input))
            return StringHelper.EMPTY;

        String text = input;
        // Every occurrence of a fixed string is removed before scanning; the untouched input stays
        // in text for the final comparison.
        String input2 = StringHelper.replace(input, XorStrings.decode(new byte[]{}), StringHelper.EMPTY);
        // Holds words of one special charset and encoding that are decoded together only after the
        // scan ends.
        StringBuilderWrapper sbAllText = new StringBuilderWrapper();
        StringBuilderWrapper[] sbText = new StringBuilderWrapper[]{new StringBuilderWrapper()};
        StringBuilderWrapper[] sbEncodedText = new StringBuilderWrapper[]{new StringBuilderWrapper()};
        String currentTspecials = null;
        String[] lastCharset = new String[]{null};
        String currentEncoding = null;
        String[] lastEncoding = new String[]{null};
        // Decodes the collected run of encoded text and appends it to the plain output.
        ActionCallback flushEncodedWords = new ActionCallback<Object>() {
            @Override
            public void invoke(Object state) {
                if (sbEncodedText[0].getCharCount() > 0) {
                    sbText[0].append(MimeEncodedWord.decodeWord(lastCharset[0], lastEncoding[0], sbEncodedText[0].toString()));
                }

                sbEncodedText[0] = new StringBuilderWrapper();
            }
        };

        boolean isFirstLine = true;
        for (int i = 0; i < input2.length(); ) {
            if (isFirstLine) {
                isFirstLine = false;

                // A leading "=?=" is copied as plain text without its question mark.
                int p5 = StringHelper.indexOf(input2, "=?", 0);
                int p6 = StringHelper.indexOf(input2, "?=", 0);
                // With "=?=" at p5, i becomes p5+2, the copied text runs up to and including the
                // '?', and i++ moves past the final '='.
                if (p6 == p5 + 1) {
                    i = p6 + 1;
                    sbText[0].append(StringHelper.replace(StringHelper.substring(input2, 0, i++), "?", XorStrings.decode(new byte[]{})));
                    continue;
                }
            }

            int p1 = StringHelper.indexOf(input2, "=?", i);

            // No further "=?": the buffered run is flushed and the rest of the input is copied as
            // plain text.
            if (p1 == -1) {
                flushEncodedWords.invoke(null);
                sbText[0].append(StringHelper.substringFrom(input2, i));
                break;
            }

            if (p1 > 0) {
                String textBeforeEncodedWord = StringHelper.substring(input2, i, p1 - i);
                // isAtomText is true only for whitespace, including the empty gap when p1 equals
                // i, so whitespace between two encoded words is dropped and the words join into
                // one run; any other text flushes the run and is copied.
                if (!isAtomText(textBeforeEncodedWord)) {
                    flushEncodedWords.invoke(null);
                    sbText[0].append(textBeforeEncodedWord);
                }
            }

            int segmentBegin = p1;
            int charsetBeginIndex = p1 + 2;
            int charsetEndIndex = StringHelper.indexOfChar(input2, '?', charsetBeginIndex);

            // A missing '?' after the charset ends the scan and copies the rest of the input
            // verbatim; the checks for an empty charset, a missing second '?' and an unaccepted
            // encoding name below do the same.
            if (charsetEndIndex == -1) {
                flushEncodedWords.invoke(null);
                sbText[0].append(StringHelper.substringFrom(input2, segmentBegin));
                break;
            }

            currentTspecials = StringHelper.substring(input2, charsetBeginIndex, charsetEndIndex - charsetBeginIndex);
            if (StringHelper.isNullOrEmpty(currentTspecials)) {
                flushEncodedWords.invoke(null);
                sbText[0].append(StringHelper.substringFrom(input2, segmentBegin));
                break;
            }

            int encodingBeginIndex = charsetEndIndex + 1;
            int encodingEndIndex = StringHelper.indexOfChar(input2, '?', encodingBeginIndex);

            if (encodingEndIndex == -1) {
                flushEncodedWords.invoke(null);
                sbText[0].append(StringHelper.substringFrom(input2, segmentBegin));
                break;
            }

            currentEncoding = StringHelper.substring(input2, encodingBeginIndex, encodingEndIndex - encodingBeginIndex);
            if (StringHelper.isNullOrEmpty(currentEncoding) || (!"".equals(StringHelper.toUpperInvariant(currentEncoding)) && !"".equals(StringHelper.toUpperInvariant(currentEncoding)))) {
                flushEncodedWords.invoke(null);
                sbText[0].append(StringHelper.substringFrom(input2, segmentBegin));
                break;
            }

            int textBeginIndex = encodingEndIndex + 1;
            // The text normally ends at the next "?=", but when another "=?" starts first, the end
            // moves to a '?' found between the text start and that "=?", if there is one.
            int textEndIndex = StringHelper.indexOf(input2, "?=", textBeginIndex);
            int p3 = StringHelper.indexOf(input2, "=?", textBeginIndex);
            if (p3 > 0 && textEndIndex > p3) {
                int p4 = StringHelper.indexOfInRange(input2, "?", textBeginIndex, p3 - textBeginIndex);
                if (p4 > 0)
                    textEndIndex = p4;
            }
            if (textEndIndex == -1) {
                flushEncodedWords.invoke(null);
                sbText[0].append(StringHelper.substringFrom(input2, segmentBegin));
                break;
            }

            String textEncoded = StringHelper.substring(input2, textBeginIndex, textEndIndex - textBeginIndex);

            // A change of charset or encoding from the previous word flushes the buffered run so
            // it decodes with its own settings; scanning then goes on to the switch.
            if (lastCharset[0] != null && lastEncoding[0] != null &&
                    (!StringHelper.areEqual(lastCharset[0], currentTspecials) || !StringHelper.areEqual(lastEncoding[0], currentEncoding))) {
                flushEncodedWords.invoke(null);
            } else if (!StringHelper.isNullOrEmpty(currentEncoding) && "".equals(StringHelper.toUpperInvariant(currentEncoding)) &&
                    (!StringHelper.endsWith(textEncoded, "=") || textEndIndex == input2.length() - 2) &&
                    !StringHelper.isNullOrEmpty(currentTspecials) && XorStrings.decode(new byte[]{}).equals(StringHelper.toUpperInvariant(currentTspecials))) {
                sbAllText.append(textEncoded);

                lastCharset[0] = currentTspecials;

                lastEncoding[0] = currentEncoding;

                i = textEndIndex + 2;
                continue;
            }

            // Charsets that tokenMatcher maps to 0 are buffered so adjacent pieces decode
            // together; all others are decoded word by word.
            switch (tokenMatcher.lookup((StringHelper.toUpperInvariant(currentTspecials)))) {
                case 0:
                    if (StringHelper.areEqual(lastCharset[0], currentTspecials) && StringHelper.areEqual(lastEncoding[0], currentEncoding)) {
                        // When the buffered text ends in '=', that run is decoded on its own
                        // before the new piece is added.
                        if (sbEncodedText[0].getCharCount() != 0 &&
                                sbEncodedText[0].charAt(sbEncodedText[0].getCharCount() - 1) == '=')
                            flushEncodedWords.invoke(null);
                    }
                    sbEncodedText[0].append(textEncoded);
                    break;

                default:
                    sbText[0].append(decodeWord(currentTspecials, currentEncoding, textEncoded));
                    break;
            }

            // Remembered for the next word's comparison and for the flush, and i moves past the
            // "?=".
            lastCharset[0] = currentTspecials;

            lastEncoding[0] = currentEncoding;

            i = textEndIndex + 2;
        }

        // Decodes whatever run is still buffered when the loop ends.
        flushEncodedWords.invoke(null);

        String result;
        if (sbAllText.getCharCount() > 0) {
            // sbAllText is decoded with the charset and encoding of the last word scanned and is
            // added after all other text, wherever its words stood.
            result = StringHelper.concat(new String[]{StringHelper.replace(sbText[0].toString(), XorStrings.decode(new byte[]{}), StringHelper.EMPTY), decodeWord(currentTspecials, currentEncoding, sbAllText.toString())});
        } else {
            result = StringHelper.replace(sbText[0].toString(), XorStrings.decode(new byte[]{}), StringHelper.EMPTY);
        }

        // Nothing was decoded: return the input unchanged.
        if (StringHelper.areEqual(StringHelper.replace(text, XorStrings.decode(new byte[]{}), StringHelper.EMPTY), result))
            return text;

        return result;
    }

    /**
     * Needs at least five '?'-separated parts, with "=" first and a fifth part starting with "=":
     * "=?cs?Q?abc?=" splits into "=", "cs", "Q", "abc" and "=". Anything else gives null.
     */
    static Encoding2 parseEncodedWordCharset(String text) {
        if (StringHelper.isNullOrEmpty(text))
            return null;

        String[] splitted = StringHelper.split(StringHelper.trim(text), '?');
        if (splitted.length >= 5 && "=".equals(splitted[0]) && StringHelper.startsWith(splitted[4], "=")) {
            String charsetName = splitted[1];
            if (StringHelper.isNullOrEmpty(charsetName))
                return null;

            Encoding2[] encoding = new Encoding2[]{null};
            // tryResolve reports its result through the one-element array; when it fails, a name
            // search is tried instead.
            boolean isOk = EncodingResolver.tryResolve(charsetName, encoding);
            Encoding2 result = encoding[0];
            if (isOk)
                return result;

            return findEncodingByName(charsetName);
        }

        return null;
    }

    /**
     * Returns the first known code page whose upper-cased name appears inside the upper-cased,
     * trimmed input, so the order of getAllValues decides which one wins when several names match.
     * MimeReader.stringCodec is the fallback when none does.
     */
    static Encoding2 findEncodingByName(String charsetName) {
        CodePageInfo[] encodings = RecordFactory.getAllValues();
        String charsetNameTrimmed = StringHelper.trim(charsetName);

        for (CodePageInfo encoding : encodings) {
            if (StringHelper.contains(StringHelper.toUpperInvariant(charsetNameTrimmed), StringHelper.toUpperInvariant(encoding.getName())))
                return encoding.getEncoding();
        }

        return MimeReader.stringCodec;
    }

    /**
     * Null or empty text gives false without running the pattern; otherwise true when the pattern
     * matches at least once.
     */
    static boolean containsEightBitChars(String text) {
        if (StringHelper.isNullOrEmpty(text))
            return false;

        if (RegexHelper.matches(text, XorStrings.decode(new byte[]{}), 66).getCount() > 0)
            return true;

        return false;
    }

    /**
     * Runs the same pattern with the same options as containsEightBitChars and gives the same
     * answer.
     */
    static boolean hasEightBitChars(String text) {
        if (StringHelper.isNullOrEmpty(text))
            return false;

        return RegexHelper.matches(text, XorStrings.decode(new byte[]{}), 66).getCount() > 0;
    }

    /**
     * Both the charset and the encoding must be non-empty. Text that is not ASCII, with line
     * breaks allowed, is returned undecoded.
     */
    private static String decodeWord(String currentTspecials, String currentEncoding, String textEncoded) {
        if (StringHelper.isNullOrEmpty(currentTspecials))
            throw new ArgumentException(XorStrings.decode(new byte[]{}));

        if (StringHelper.isNullOrEmpty(currentEncoding))
            throw new ArgumentException(XorStrings.decode(new byte[]{}));

        // This flag, found by comparing the encoding name with comparison mode 5, picks between
        // the TableShape and ComparisonToken decoders below.
        boolean isQSerialization = StringHelper.areEqualWithComparison(currentEncoding, "", (short) 5);

        if (!isSafeAsciiHeader(textEncoded, true))
            return textEncoded;

        String value = textEncoded;
        if (isQSerialization) {
            // On this path tabs are stripped, and text with a double quote, asterisk or semicolon
            // is returned without decoding.
            value = StringHelper.replace(textEncoded, "\t", "");

            if (containsTspecials(value))
                return value;
        } else {
            value = StringHelper.replace(textEncoded, "_", XorStrings.decode(new byte[]{}));
        }

        Encoding2[] resolved = new Encoding2[]{null};
        // hasEncoding is true when tryResolve fails; the charset is then found by name search.
        boolean hasEncoding = !EncodingResolver.tryResolve(currentTspecials, resolved);
        Encoding2 encoding4 = resolved[0];

        if (hasEncoding) {
            encoding4 = findEncodingByName(currentTspecials);
        }

        byte[] bytes = Encoding2.getAsciiEncoding().getBytes(value);
        int count;
        // The decoded result is read from the first count bytes of the same array that was fed in.
        if (isQSerialization)
            count = new TableShape().feedCount(bytes, 0, bytes.length);
        else
            count = new ComparisonToken().feedCount(bytes, 0, bytes.length);

        // Empty input gives an empty string without calling getString.
        if (bytes.length == 0 && count == 0)
            return "";

        return encoding4.getString(bytes, 0, count);
    }

    /**
     * Checks only for a double quote, an asterisk or a semicolon.
     */
    private static boolean containsTspecials(String text) {
        return StringHelper.contains(text, "\"")
                || StringHelper.contains(text, "*")
                || StringHelper.contains(text, ";");
    }

    /**
     * True for strings made only of whitespace, the empty string included; null gives false.
     */
    private static boolean isAtomText(String text) {
        if (text == null)
            return false;

        for (int i = 0; i < text.length(); i++) {
            if (!CharHelper.isWhiteSpace(text.charAt(i)))
                return false;
        }
        return true;
    }

    /**
     * Null throws, and any character above 127 gives false. With continuations disallowed, any CR
     * or LF outside an accepted fold gives false.
     */
    static boolean isSafeAsciiHeader(String headerValue, boolean allowContinuations) {
        if (headerValue == null)
            throw new ArgumentNullException(XorStrings.decode(new byte[]{}));

        for (int i = 0; i < headerValue.length(); ++i) {
            if (headerValue.charAt(i) > 127)
                return false;

            // Skips a folded line break (CR LF space) that sits between '=' characters.
            if (headerValue.charAt(i) == 13 && i + 2 < headerValue.length() && headerValue.charAt(i + 1) == 10 && headerValue.charAt(i + 2) == 32 && (i == 0 || headerValue.charAt(i - 1) == 61) && (i + 3 == headerValue.length() || headerValue.charAt(i + 3) == 61)) {
                i += 3;
            } else if (!allowContinuations && (headerValue.charAt(i) == 13 || headerValue.charAt(i) == 10)) {
                return false;
            }
        }
        return true;
    }

    static boolean isAsciiBytes(byte[] bytes) {
        for (byte b : bytes) {
            // Masking with 255 reads the signed byte as unsigned, so bytes 128 to 255 count as
            // non-ASCII; an empty array gives true.
            if ((b & 255) > 127)
                return false;
        }

        return true;
    }

    /**
     * Allows characters up to 255; unlike isSafeAsciiHeader it has no fold handling, so with
     * continuations disallowed any CR or LF gives false.
     */
    static boolean isLatin1Safe(String headerValue, boolean allowContinuations) {
        if (headerValue == null)
            throw new ArgumentNullException(XorStrings.decode(new byte[]{}));

        for (int i = 0; i < headerValue.length(); ++i) {
            char symbol = headerValue.charAt(i);

            if (symbol > 255)
                return false;

            if (!allowContinuations && (symbol == 13 || symbol == 10)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Built once from a single string; a lookup result of 0 marks the charsets whose encoded words
     * decodeEncodedWords buffers.
     */
    private static final ChoiceMap tokenMatcher = new ChoiceMap(
            XorStrings.decode(new byte[]{}));
}
