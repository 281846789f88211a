/*
 * Tries to read a host string as an IPv4 address written as one to four dotted numbers, each
 * parsed by IPv4NumberParser. A result holding an IPv4Address means success. A result holding an
 * empty DomainHost means the text is not an IPv4 address, and HostParser then keeps it as a
 * domain. An empty ParseResult is a failure after a message has been recorded through setHref.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hostparse;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.UrlRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.hostvalues.DomainHost;
import com.belvovio.viewer.internal.c.a.pd.internal.hostvalues.HostValue;
import com.belvovio.viewer.internal.c.a.pd.internal.hostvalues.IPv4Address;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.url.ParseResult;
import com.belvovio.viewer.internal.c.a.pd.internal.url.UrlAware;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

public class DomainParser extends UrlAware {
    public DomainParser(UrlRecord record) {
        super(record);
    }

    public DomainParser() {
       
    }

    public ParseResult<HostValue> parseIPv4Address(String input) {
        // This is a one-element array so that IPv4NumberParser.parseNumber can hand its flag back
        // to this method.
        boolean[] validationError = new boolean[] { false };

        GenericList<String> parts = new GenericList<String>(ArrayUtil.asList(StringHelper.split(input, '.')));

        // A trailing dot, as in "1.2.3.4.", yields an empty last part. That part is dropped unless
        // it is the only one, in which case the empty-part check below returns a DomainHost.
        if (StringHelper.equalsIgnoreCase(parts.get_Item(parts.size() - 1), StringHelper.EMPTY)) {
            validationError[0] = true;
            if (parts.size() > 1) {
                parts.removeAt(parts.size() - 1);
            }
        }

        if (parts.size() > 4) {
            return new ParseResult<HostValue>(new DomainHost());
        }

        GenericList<Long> numbers = new GenericList<Long>();

        Iterator<String> partIterator = parts.iterator();
        try {
            while (partIterator.hasNext()) {
                String part = partIterator.next();
                if (StringHelper.equalsIgnoreCase(part, StringHelper.EMPTY)) {
                    return new ParseResult<HostValue>(new DomainHost());
                }

                ParseResult<Long> number = new IPv4NumberParser().parseNumber(part, validationError);
                if (number.isFailure()) {
                    return new ParseResult<HostValue>(new DomainHost());
                }

                numbers.addItem(number.getValue());
            }
        } finally {
            if (TypeHelper.isInstance(partIterator, Disposable.class)) {
                ((Disposable) partIterator).dispose();
            }
        }

        if (validationError[0]) {
            setHref("Unexpected symbol during host parsing.");
        }

        for (int i = 0; i < numbers.size(); i++) {
            // Values over 255 only record a message here. Whether they are fatal is decided by the
            // two checks that follow.
            if ((numbers.get_Item(i) & 0xFFFFFFFFl) > 255) {
                setHref("Unexpected symbol during host parsing.");
                break;
            }
        }

        // Every part except the last must fit in one byte.
        for (int i = 0; i < numbers.size() - 1; i++) {
            if ((numbers.get_Item(i) & 0xFFFFFFFFl) > 255) {
                return new ParseResult<HostValue>();
            }
        }

        // The last part fills the bytes the earlier parts leave. With n parts it must be below
        // 256^(5-n), for example below 65536 when n is 3.
        if ((numbers.get_Item(numbers.size() - 1) & 0xFFFFFFFFl) >= MathHelper.pow(256.0, 5 - numbers.size())) {
            setHref("Unexpected symbol during host parsing.");
            return new ParseResult<HostValue>();
        }

        long result = numbers.get_Item(numbers.size() - 1);
        numbers.removeAt(numbers.size() - 1);

        // Add the leading parts as the high-order bytes of the 32-bit address.
        int counter = 0;
        Iterator<Long> numberIterator = numbers.iterator();
        try {
            while (numberIterator.hasNext()) {
                // For example, "192.168.1" starts from the last part, 1, then adds 192*256^3 and
                // 168*256^2, giving 3232235521, the same value as 192.168.0.1.
                result = (result & 0xFFFFFFFFl) + (TypeHelper.truncateBits((TypeHelper.convert(numberIterator.next(), long.class).longValue() & 0xFFFFFFFFl) * MathHelper.pow(256.0, 3 - counter), 14) & 0xFFFFFFFFl) & 0xFFFFFFFFl;
                counter++;
            }
        } finally {
            if (TypeHelper.isInstance(numberIterator, Disposable.class)) {
                ((Disposable) numberIterator).dispose();
            }
        }

        return new ParseResult<HostValue>(new IPv4Address(result));
    }
}
