/*
 * Builds form-urlencoded text from form fields or from plain key/value pairs. Each name and value
 * is turned into bytes with the resolved encoding and passed to encodeBytes. encodeBytes writes a
 * space as '+', keeps bytes that CharClassifier counts as alphanumeric as well as '-', '.' and
 * '_', and percent-encodes every other byte through PercentEncoder. Entries become key=value and
 * are joined with '&' in list order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.urlencoded;

import com.belvovio.viewer.internal.c.a.pd.internal.html.forms.FormSubmitter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.EncodingHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Tuple3;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.url.PercentEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

import java.util.Iterator;

public class FormUrlEncoder {
    public String encodeFormFields(GenericList<Tuple3<String, FormSubmitter.Value, String>> fields) {
        return encodeFormFields(fields, null);
    }

    public String encodeFormFields(GenericList<Tuple3<String, FormSubmitter.Value, String>> fields, Encoding2 encoding) {
        // A null encoding means EncodingHelper's default; any other encoding is passed through
        // EncodingHelper.resolve first.
        if (encoding == null) {
            encoding = EncodingHelper.getDefault();
        } else {
            encoding = EncodingHelper.resolve(encoding);
        }
        // '&' goes only between entries, so an empty list yields an empty string.
        boolean first = true;
        TextBuilder result = new TextBuilder();
        Iterator<Tuple3<String, FormSubmitter.Value, String>> iterator = fields.iterator();
        try {
            while (iterator.hasNext()) {
                Tuple3<String, FormSubmitter.Value, String> field = iterator.next();
                // The name is encoded before the _charset_ test. The test still matches because
                // letters and '_' pass through encodeBytes unchanged.
                String key = encodeBytes(new GenericList(ArrayUtil.asList(ArrayUtil.box(encoding.getBytes(field.getFirst())))));
                String value = field.getSecond().getValue10();
                // A hidden field named _charset_ sends the encoding's web name instead of its
                // value, and a file field sends the Value's name. Type names are compared ignoring
                // case.
                if (StringHelper.equalsIgnoreCase("hidden", field.getThird()) && StringHelper.equalsIgnoreCase("_charset_", key)) {
                    value = encoding.getWebName();
                } else if (StringHelper.equalsIgnoreCase("file", field.getThird())) {
                    value = field.getSecond().getName();
                }

                // The value is encoded after the substitutions above, so those values are escaped
                // too.
                value = encodeBytes(new GenericList(ArrayUtil.asList(ArrayUtil.box(encoding.getBytes(value)))));
                if (first) {
                    first = false;
                } else {
                    result.append('&');
                }

                result.append(key);
                result.append('=');
                result.append(value);
            }
        } finally {
            // Disposes the iterator, if it supports Disposable, even when encoding throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result.toString();
    }

    public String encodePairs(GenericList<KeyValuePair2<String, String>> pairs) {
        return encodePairs(pairs, null);
    }

    /**
     * Follows the same path as encodeFormFields but without the hidden and file substitutions.
     */
    public String encodePairs(GenericList<KeyValuePair2<String, String>> pairs, Encoding2 encoding) {
        if (encoding == null) {
            encoding = EncodingHelper.getDefault();
        } else {
            encoding = EncodingHelper.resolve(encoding);
        }
        boolean first = true;
        TextBuilder result = new TextBuilder();
        Iterator<KeyValuePair2<String, String>> iterator = pairs.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2<String, String> pair = iterator.next();
                String key = encodeBytes(new GenericList(ArrayUtil.asList(ArrayUtil.box(encoding.getBytes(pair.getKey())))));
                String value = pair.getValue();
                value = encodeBytes(new GenericList(ArrayUtil.asList(ArrayUtil.box(encoding.getBytes(value)))));
                if (first) {
                    first = false;
                } else {
                    result.append('&');
                }

                result.append(key);
                result.append('=');
                result.append(value);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result.toString();
    }

    /**
     * Example: the bytes of "a b*" give "a+b" followed by PercentEncoder's form of '*', since '*'
     * is not in the kept set.
     */
    public String encodeBytes(GenericList<Byte> value) {
        TextBuilder builder = new TextBuilder();
        Iterator<Byte> iterator = value.iterator();
        try {
            while (iterator.hasNext()) {
                byte b = TypeHelper.unbox(iterator.next(), byte.class).byteValue();
                // Spaces are tested first, so they become '+' rather than a percent escape.
                if ((int) b == (int) ' ') {
                    builder.append('+');
                } else if ((CharClassifier.isAlphanumeric((int) b & 0xff) || CharClassifier.isAnyOfThree((int) b & 0xff, '-', '.', '_')) == false) {
                    builder.append(new PercentEncoder().percentEncode(b));
                } else {
                    builder.append((char) ((int) b & (int) 0xff));
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return builder.toString();
    }
}
