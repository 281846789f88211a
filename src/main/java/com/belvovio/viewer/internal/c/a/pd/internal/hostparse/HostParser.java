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

/**
 * Parses a URL host. On failure it sets a message with setHref and returns an empty ParseResult.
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
            // An opening bracket without a closing one is rejected.
            if (input.charAt(input.length() - 1) != (']')) {
                setHref("Unexpected symbol during host parsing.");
                return new ParseResult<HostValue>();
            }

            // The brackets are stripped, so "[::1]" passes "::1" to the IPv6 parser.
            return new IPv6HostParser().parseIPv6Host(StringHelper.substring(input, 1, input.length() - 2));
        }

        // Hosts of non-special schemes stay opaque: no IDN mapping and no IPv4 detection.
        if (!isSpecial) {
            return new OpaqueHostParser().parseOpaqueHost(input);
        }

        // Percent-decoding works on the input's bytes in TextEncoding. The result is then decoded
        // back to text with the same encoding before IDN mapping.
        byte[] bytes = ByteUtil.toByteArray(new PercentEncoder().percentDecode(new GenericList<Byte>(ArrayUtil
                .toList(ArrayUtil.boxBytes(TextEncoding.getEncoding().getBytes(input))))).toArray(new Byte[0]));
        String domain = TextEncoding.getEncoding().getString(bytes);
        ParseResult<String> mapped = new IdnMapper(getRecord()).toAscii(domain);
        if (mapped.isFailure()) {
            setHref("Error during domain conversion.");
            return new ParseResult<HostValue>();
        }

        // Reserved characters are checked after mapping, so characters produced by decoding or
        // mapping are caught too.
        for (int i = 0; i < mapped.getValue().length(); i++) {
            if (CharClassifier.isReservedChar(mapped.getValue().charAt(i))) {
                setHref("Unexpected symbol during host parsing.");
                return new ParseResult<HostValue>();
            }
        }

        ParseResult<HostValue> result = new DomainParser(getRecord()).parseIPv4Address(mapped.getValue());
        // A failed IPv4 parse rejects the host. Only a non-IPv4 success goes on to become a
        // domain.
        if (result.isFailure() || result.getValue().getKind() == HostType.IPV4_ADDRESS) {
            return result;
        }

        return new ParseResult<HostValue>(new DomainHost(mapped.getValue(), HostType.DOMAIN));
    }
}
