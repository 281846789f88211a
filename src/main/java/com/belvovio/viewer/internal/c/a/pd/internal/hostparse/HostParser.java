/*
 * Holds two host parsers. parseHost(String, boolean) sends bracketed text to IPv6HostParser and
 * non-special hosts to OpaqueHostParser. Otherwise it percent-decodes the text, maps it to ASCII
 * through IdnMapper, rejects reserved characters and lets DomainParser decide between an IPv4
 * address and a domain. parseHost(String) reads IPv6 text with a StringCursor, filling an
 * IPv6Address piece by piece and remembering where "::" appeared.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hostparse;

import com.belvovio.viewer.internal.c.a.pd.internal.html.TextEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.UrlRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.hostvalues.DomainHost;
import com.belvovio.viewer.internal.c.a.pd.internal.hostvalues.HostType;
import com.belvovio.viewer.internal.c.a.pd.internal.hostvalues.HostValue;
import com.belvovio.viewer.internal.c.a.pd.internal.idn.IdnMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.byteutils.ByteUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.url.ParseResult;
import com.belvovio.viewer.internal.c.a.pd.internal.url.PercentEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.url.UrlAware;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.hostvalues.IPv6Address;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.url.StringCursor;

/**
 * Parses a URL host. On failure it sets a message with setHref and returns an empty ParseResult.
 *
 * Parses IPv6 address text into eight 16-bit pieces. On any failure it sets an error message
 * through setHref and returns an empty ParseResult.
 */
public class HostParser extends UrlAware {

    public HostParser() {
       
    }

    public HostParser(UrlRecord record) {
        super(record);
    }

    public ParseResult<HostValue> parseHost(String input, boolean isSpecial) {
        // A bracketed host is an IPv6 literal.
        if (!StringHelper.isNullOrEmpty(input) && input.charAt(0) == ('[')) {
            // A '[' without a closing ']' fails before any IPv6 parsing is attempted.
            if (input.charAt(input.length() - 1) != (']')) {
                setHref("Unexpected symbol during host parsing.");
                return new ParseResult<HostValue>();
            }

            return new IPv6HostParser().parseIPv6Host(StringHelper.substring(input, 1, input.length() - 2));
        }

        // Non-special hosts skip percent-decoding and IDN mapping entirely.
        if (!isSpecial) {
            return new OpaqueHostParser().parseOpaqueHost(input);
        }

        // The input is encoded to bytes with TextEncoding's encoding, percent-decoded as bytes and
        // decoded back with the same encoding, so percent escapes become characters before
        // mapping.
        byte[] bytes = ByteUtil.toByteArray(new PercentEncoder().percentDecode(new GenericList<Byte>(ArrayUtil
                .toList(ArrayUtil.boxBytes(TextEncoding.getEncoding().getBytes(input))))).toArray(new Byte[0]));
        String domain = TextEncoding.getEncoding().getString(bytes);
        ParseResult<String> mapped = new IdnMapper(getRecord()).toAscii(domain);
        if (mapped.isFailure()) {
            setHref("Error during domain conversion.");
            return new ParseResult<HostValue>();
        }

        // The check runs on the mapped ASCII form, so reserved characters produced by the mapping
        // are rejected too.
        for (int i = 0; i < mapped.getValue().length(); i++) {
            if (CharClassifier.isReservedChar(mapped.getValue().charAt(i))) {
                setHref("Unexpected symbol during host parsing.");
                return new ParseResult<HostValue>();
            }
        }

        ParseResult<HostValue> result = new DomainParser(getRecord()).parseIPv4Address(mapped.getValue());
        // DomainParser signals "not IPv4" with a DomainHost value. So only a failure or a real
        // IPv4 address is returned as is, and anything else becomes a domain.
        if (result.isFailure() || result.getValue().getKind() == HostType.IPV4_ADDRESS) {
            return result;
        }

        // An empty mapped string makes DomainHost's constructor set EMPTY_HOST instead of DOMAIN.
        return new ParseResult<HostValue>(new DomainHost(mapped.getValue(), HostType.DOMAIN));
    }

    public HostParser(Document e) {
        super(e);
    }

    public ParseResult<HostValue> parseHost(String input) {

            StringCursor cursor;

            cursor = new StringCursor(input);
            // As with each cursor in this code, a new cursor is advanced once before current() is
            // read.
            cursor.advance();

            // getValue returns this address's own array, so the writes below fill it in place. It
            // starts as eight zeros, which is what the "::" gap keeps.
            IPv6Address ipv6Address = new IPv6Address();

            int pieceIndex = 0;
            int compress = -1;

            // A leading ':' must begin "::". Both colons are consumed here because no piece
            // precedes them. pieceIndex and compress both become 1, so in "::1" the piece at index
            // 1 is later moved to index 7.
            if (cursor.current() == ':') {
                if (!cursor.nextIs(':')) {
                    this.setHref("Unexpected symbol during host parsing.");
                    return new ParseResult<HostValue>();
                }

                cursor.advance();
                cursor.advance();
                pieceIndex++;
                compress = pieceIndex;
            }

            while (!cursor.isEnd()) {
                // Eight pieces are already filled and more text remains.
                if (pieceIndex == 8) {
                    this.setHref("Too many address pieces during host parsing.");
                    return new ParseResult<HostValue>();
                }

                // A piece's trailing ':' is consumed further down, so a ':' at the top of the loop
                // is the second colon of "::". A second "::" fails.
                if (cursor.current() == ':') {
                    if (compress != -1) {
                        this.setHref("Unexpected symbol during host parsing.");
                        return new ParseResult<HostValue>();
                    }

                    cursor.advance();
                    pieceIndex++;
                    compress = pieceIndex;
                    continue;
                }

                int value = 0;

                int length = 0;
                // A piece takes at most four hex digits. A fifth digit is neither '.' nor ':', so
                // it fails in the last branch below.
                while (length < 4 && CharClassifier.isHexDigit(cursor.current())) {
                    value = value * 0x10 + CharClassifier.digitValue(cursor.current());
                    length++;
                    cursor.advance();
                }

                if (cursor.current() == '.') {
                    if (length == 0) {
                        this.setHref("Unexpected symbol during host parsing.");
                        return new ParseResult<HostValue>();
                    }

                    cursor.retreatBy(length);

                    // The tail fills two pieces, so it must start at index 6 or earlier.
                    if (pieceIndex > 6) {
                        this.setHref("Unexpected symbol during host parsing.");
                        return new ParseResult<HostValue>();
                    }

                    int numbersSeen = 0;

                    while (!cursor.isEnd()) {
                        Integer ipv4Piece = null;

                        if (numbersSeen > 0) {
                            // Each number after the first must be preceded by '.', and at most
                            // four numbers are allowed.
                            if (cursor.current() == '.' && numbersSeen < 4) {
                                cursor.advance();
                            } else {
                                this.setHref("Unexpected symbol during host parsing.");
                                return new ParseResult<HostValue>();

                            }
                        }

                        if (!CharClassifier.isDecimalDigit(cursor.current())) {

                            this.setHref("Unexpected symbol during host parsing.");
                            return new ParseResult<HostValue>();
                        }

                        while (CharClassifier.isDecimalDigit(cursor.current())) {
                            int number = cursor.current() - '0';
                            if (ipv4Piece == null) {
                                ipv4Piece = new Integer(number);
                            } else if (ipv4Piece == 0) {
                                this.setHref("Unexpected symbol during host parsing.");
                                return new ParseResult<HostValue>();
                            } else {
                                ipv4Piece = ipv4Piece * 10 + number;
                            }
                            cursor.advance();
                            if (ipv4Piece > 255) {
                                this.setHref("Unexpected symbol during host parsing.");
                                return new ParseResult<HostValue>();
                            }
                        }

                        // Two numbers make one piece: the first is shifted up a byte and the
                        // second is added, so 1.2 gives 0x0102. pieceIndex moves on after the
                        // second and the fourth number.
                        Integer pieceValue = TypeHelper.castInt(ipv6Address.getValue()[pieceIndex], 8) * 256
                                + ipv4Piece.intValue();
                        ipv6Address.getValue()[pieceIndex] = TypeHelper.castInteger(pieceValue, 9);
                        numbersSeen++;
                        if (numbersSeen == 2 || numbersSeen == 4) {
                            pieceIndex++;
                        }

                        // Text that ends before four numbers fails, for example ::1.2.3.
                        if (cursor.isEnd() && numbersSeen != 4) {
                            this.setHref("Unexpected symbol during host parsing.");
                            return new ParseResult<HostValue>();
                        }
                    }

                    // The IPv4 tail must end the address, so parsing stops here.
                    break;
                } else if (cursor.current() == ':') {
                    // Something must follow a separator colon, so a trailing "1:" fails.
                    cursor.advance();
                    if (cursor.isEnd()) {
                        this.setHref("Unexpected symbol during host parsing.");
                        return new ParseResult<HostValue>();
                    }
                } else if (!cursor.isEnd()) {
                    this.setHref("Unexpected symbol during host parsing.");
                    return new ParseResult<HostValue>();
                }

                ipv6Address.getValue()[pieceIndex] = value & 0xFFFF;
                pieceIndex++;
            }

            // Pieces written after "::" sit at indices compress to pieceIndex-1. They are swapped
            // one by one into the last slots, starting at index 7, while zeros move into the gap.
            // In "1::2", 1 sits at 0 and 2 at 2 (compress 2), and then 2 is swapped into index 7.
            if (compress != -1) {
                int swaps = pieceIndex - compress;
                pieceIndex = 7;

                while (pieceIndex != 0 && swaps > 0) {
                    int swap = ipv6Address.getValue()[pieceIndex];
                    ipv6Address.getValue()[pieceIndex] = ipv6Address.getValue()[compress + swaps - 1];
                    ipv6Address.getValue()[compress + swaps - 1] = swap;

                    pieceIndex--;
                    swaps--;
                }
            } else if (pieceIndex != 8) {
                this.setHref("Unexpected symbol during host parsing.");
                return new ParseResult<HostValue>();
            }

            return new ParseResult<HostValue>(ipv6Address);

    }
}
