/*
 * Maps internationalized domain names between Unicode and their ASCII form. Both public
 * conversions first clear the shared errors list, then run mapAndNormalize. That step maps each
 * code point through CodePointMapper, applies NFC, decodes labels carrying the xn-- prefix with
 * PunycodeCodec and validates every label. toAsciiChecked then re-encodes non-ASCII labels with
 * the prefix and can check DNS lengths, and any recorded error turns its result into an error
 * ParseResult. toUnicode returns the mapped string and passes each collected error to setHref.
 * Because errors is per-instance state reset at the start of each conversion, concurrent
 * conversions on one instance would mix their errors.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.idn;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DomNode;
import com.belvovio.viewer.internal.c.a.pd.internal.url.ParseResult;
import com.belvovio.viewer.internal.c.a.pd.internal.url.StringCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.url.UrlAware;
import com.belvovio.viewer.internal.c.a.pd.internal.idnamapping.CodePointMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.idnamapping.MappingEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.text.Normalizer;
import java.util.Iterator;

/**
 * IDN mapper
 */
public class IdnMapper extends UrlAware {
    /**
     * Marks a Punycode-encoded label; mapAndNormalize strips exactly its four characters before
     * decoding.
     */
    private static final String acePrefix = "xn--";
    /**
     * Checked length counts every label plus one dot between each pair, and leaves out a trailing
     * empty label.
     */
    private static final int maxDomainLength = 253;
    private static final int minLabelLength = 1;
    private static final int maxLabelLength = 63;
    private static final int minDomainLength = 1;
    /**
     * Messages collected during one conversion; processDomain turns a non-empty list into an error
     * result.
     */
    private final GenericList<String> errors = new GenericList<String>();

    /**
     * Statuses from CodePointMapper that isValidLabel accepts for every code point when
     * transitional is true.
     */
    private final GenericList<Byte> ltrBidiClasses = new GenericList<Byte>() {
        {
            add((byte) 0);
        }
    };
    /**
     * Accepted statuses when transitional is false. Status 3 is included because nontransitional
     * mapping keeps such code points instead of replacing them.
     */
    private final GenericList<Byte> bidiClasses = new GenericList<Byte>() {
        {
            add((byte) 0);
            add((byte) 3);
        }
    };

    /**
     * Initializes a new instance of the IdnMapper class
     */
    public IdnMapper(DomNode node) {
        super(node);
    }

    /**
     * Initializes a new instance of the IdnMapper class
     */
    public IdnMapper() {
    }

    /**
     * Converts the given internationalized domain name into ASCII.
     *
     * @param domainName Domain name containing any internationalized characters.
     * @return ASCII representation of the given domain name.
     */
    public ParseResult<String> toAscii(String domainName) {
        // Unchecked mode skips the DNS length limits, and mapStatus keeps or maps statuses 5 and 6
        // instead of disallowing them.
        return toAsciiChecked(domainName, false);
    }

    /**
     * Converts the given internationalized domain name into ASCII.
     *
     * @param domainName Domain name containing any internationalized characters.
     * @param checked    Check validity of the conversion.
     * @return ASCII representation of the given domain name.
     */
    public ParseResult<String> toAsciiChecked(String domainName, boolean checked) {
        // Leftover messages from an earlier call must go first, because processDomain treats any
        // entry as failure.
        clearErrors();
        // Hyphen checks are off and mapping is nontransitional; checked drives both the stricter
        // status rules and the DNS length check.
        ParseResult<String> result = processDomain(domainName, false, true, true, false, checked, checked);
        if (result.isError()) {
            setHref("Failure during domain to Ascii conversion.");
        }
        return result;
    }

    /**
     * Converts the given ASCII domain name into unicode.
     *
     * @param domainName Domain name representation in ASCII.
     * @return Unicode representation of the given domain name.
     */
    public String toUnicode(String domainName) {
        clearErrors();
        // Runs the same mapping, decoding and validation as the ASCII path, but no Punycode
        // encoding or length check follows. The string is returned even when errors were recorded.
        String result = mapString(domainName, false, true, true, false, false);
        Iterator<String> iterator = errors.iterator();
        try {
            while (iterator.hasNext()) {
                setHref(iterator.next());
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    private void addError(String error) {
        errors.addItem(error);
    }

    private void clearErrors() {
        errors.clear();
    }

    private ParseResult<String> processDomain(String value, boolean checkHyphens, boolean checkBidi,
                                              boolean checkJoiners, boolean transitional,
                                              boolean standard3Rules, boolean checkDnsLength) {
        String domain = mapAndNormalize(value, checkHyphens, checkBidi, checkJoiners, transitional, standard3Rules);
        String[] labels = StringHelper.split(domain, '.');
        PunycodeCodec punycodeEncoding = new PunycodeCodec();
        for (int i = 0; i < labels.length; i++) {
            // only labels with non-ASCII characters are encoded
            for (int j = 0; j < labels[i].length(); j++) {
                // The first char above 0x7f encodes the whole label, and the break ends the scan
                // so a label is encoded at most once. Pure ASCII labels pass through unchanged.
                if (labels[i].charAt(j) > 0x7f) {
                    ParseResult<String> label = punycodeEncoding.encode(labels[i]);
                    // On failure the label stays as it was and only the message is recorded, which
                    // still fails the whole result below.
                    if (label.isError()) {
                        addError("Error during label conversion into Punycode.");
                    } else {
                        TextBuilder labelBuilder = new TextBuilder(acePrefix);
                        labelBuilder.append(label.getValue());
                        labels[i] = labelBuilder.toString();
                    }
                    break;
                }
            }
        }

        if (checkDnsLength) {
            // If the last label is empty, as a final dot can produce, it is not counted. For
            // example, labels {"example","com",""} give labelCount 2.
            int labelCount = labels[labels.length - 1].length() == 0 ? labels.length - 1 : labels.length;
            int domainLength = 0;
            boolean firstLabel = true;
            for (int i = 0; i < labelCount; i++) {
                if (labels[i].length() < minLabelLength || labels[i].length() > maxLabelLength) {
                    addError("Wrong DNS length.");
                    break;
                }
                // Adds each label's length plus one dot before every label after the first:
                // "ab.cde" gives 2 + 3 + 1 = 6.
                domainLength += labels[i].length();
                if (firstLabel) {
                    firstLabel = false;
                } else {
                    domainLength++;
                }
                if (domainLength > maxDomainLength) {
                    addError("Wrong DNS length.");
                    break;
                }
            }
            // A domain whose only label is empty leaves labelCount 0, so the loop is skipped and
            // length 0 is reported here.
            if (domainLength < minDomainLength) {
                addError("Wrong DNS length.");
            }
        }

        // Messages from mapping, decoding, validation, encoding and length checks all end up here.
        // Any one of them yields an empty error result instead of the joined domain.
        if (errors.size() != 0) {
            return new ParseResult<String>();
        }
        return new ParseResult<String>(joinLabels(labels));
    }

    private String joinLabels(String[] labels) {
        // Zero labels join to the empty string; otherwise empty labels keep their place between
        // single dots.
        if (labels.length == 0) {
            return StringHelper.EMPTY;
        }
        TextBuilder domainBuilder = new TextBuilder(labels[0]);
        for (int i = 1; i < labels.length; i++) {
            domainBuilder.append('.');
            domainBuilder.append(labels[i]);
        }
        return domainBuilder.toString();
    }

    private String mapString(String value, boolean checkHyphens,
                             boolean checkBidi, boolean checkJoiners,
                             boolean transitional, boolean standard3Rules) {
        return mapAndNormalize(value, checkHyphens, checkBidi, checkJoiners, transitional, standard3Rules);
    }

    private String mapAndNormalize(String value, boolean checkHyphens, boolean checkBidi,
                                   boolean checkJoiners, boolean transitional, boolean standard3Rules) {
        GenericList<Integer> domain = new GenericList<Integer>();
        StringCursor cursor = new StringCursor(value);
        CodePointMapper mapper = new CodePointMapper();
        // StringCursor starts before the first code point, so advance must precede current(). The
        // same advance-then-test pattern is used throughout.
        cursor.advance();
        while (!cursor.isEnd()) {
            MappingEntry entry = mapper.lookup(cursor.current());

            // mapStatus first folds statuses 5 and 6 into 0, 2 or 4. A code point whose resulting
            // status is not handled below is dropped from the output.
            switch (mapStatus(entry.getStatus(), standard3Rules)) {
                case 0:
                    // kept as is
                    domain.addItem(cursor.current());
                    break;
                case 2:
                    // replaced by its mapping
                    domain.addRange(ArrayUtil.toList(ArrayUtil.toArray(entry.getMapping())));
                    break;
                case 3:
                    // replaced by its mapping only in transitional processing
                    if (transitional) {
                        domain.addRange(ArrayUtil.toList(ArrayUtil.toArray(entry.getMapping())));
                    } else {
                        domain.addItem(cursor.current());
                    }
                    break;
                // A disallowed code point is recorded as an error but is still copied through to
                // the mapped string.
                case 4:
                    addError("Found disallowed codepoint.");
                    domain.addItem(cursor.current());
                    break;
                default:
                    break;
            }
            cursor.advance();
        }

        TextBuilder builder = new TextBuilder();
        Iterator<Integer> iterator = domain.iterator();
        try {
            while (iterator.hasNext()) {
                builder.append(Char.fromCodePoint(TypeHelper.castTo(iterator.next(), int.class).intValue()));
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Normalization covers the whole mapped string before splitting, but labels decoded from
        // Punycode are not re-normalized. Only those labels can fail the NFC check in
        // isValidLabel.
        String domainName = normalize(builder.toString(), Normalizer.Form.NFC);
        String[] labels = StringHelper.split(domainName, '.');

        PunycodeCodec punycodeEncoding = new PunycodeCodec();
        for (int i = 0; i < labels.length; i++) {
            // A prefixed label is decoded from the characters after "xn--" and is always validated
            // as nontransitional. Other labels use the caller's transitional flag.
            if (StringHelper.startsWith(labels[i], acePrefix)) {
                ParseResult<String> result = punycodeEncoding.decode(StringHelper.substring(labels[i], 4));
                if (result.isError()) {
                    // A failed decode keeps the prefixed label unchanged and skips its validation.
                    addError("Error during label conversion from Punycode.");
                } else {
                    labels[i] = result.getValue();
                    if (!isValidLabel(labels[i], checkHyphens, checkBidi, checkJoiners, false)) {
                        addError("Label does not meet the validity criteria.");
                    }
                }
            } else {
                if (!isValidLabel(labels[i], checkHyphens, checkBidi, checkJoiners, transitional)) {
                    addError("Label does not meet the validity criteria.");
                }
            }
        }
        return joinLabels(labels);
    }

    /**
     * With standard3Rules, statuses 5 and 6 both become 4, which is disallowed and recorded as an
     * error. Without it, 5 becomes 0 (kept) and 6 becomes 2 (mapped); other statuses pass through
     * unchanged.
     */
    private byte mapStatus(byte status, boolean standard3Rules) {
        switch (status) {
            case 5:
                return standard3Rules ? (byte) 4 : (byte) 0;
            case 6:
                return standard3Rules ? (byte) 4 : (byte) 2;
            default:
                return status;
        }
    }

    private boolean isValidLabel(String label, boolean checkHyphens, boolean checkBidi,
                                 boolean checkJoiners, boolean transitional) {
        // Empty labels, such as the one after a trailing dot, count as valid.
        if (label.length() == 0) {
            return true;
        }
        if (!isNormalized(label, Normalizer.Form.NFC)) {
            return false;
        }
        // With checkHyphens, a hyphen as the third or fourth character, or at either end, rejects
        // the label.
        if (checkHyphens) {
            if (label.length() >= 3 && label.charAt(2) == '-') {
                return false;
            }
            if (label.length() >= 4 && label.charAt(3) == '-') {
                return false;
            }
            if (label.charAt(0) == '-' || label.charAt(label.length() - 1) == '-') {
                return false;
            }
        }
        // A dot can only remain in a decoded Punycode label, since the other labels were produced
        // by splitting on dots.
        if (StringHelper.indexOf(label, '.') != -1) {
            return false;
        }

        // a label may not start with a character of these categories
        int code = Char.codePointAt(label, 0);
        if (code == 6 || code == 5 || code == 7) {
            return false;
        }

        // Each code point's status must be in the list for the current mode; a single one outside
        // it rejects the label.
        CodePointMapper mapper = new CodePointMapper();
        GenericList<Byte> allowedClasses = transitional ? ltrBidiClasses : bidiClasses;
        StringCursor cursor = new StringCursor(label);
        cursor.advance();
        while (!cursor.isEnd()) {
            MappingEntry entry = mapper.lookup(cursor.current());
            if (!allowedClasses.containsItem(entry.getStatus())) {
                return false;
            }
            cursor.advance();
        }
        return true;
    }

    private boolean isNormalized(String text, Normalizer.Form form) {
        return normalize(text, form).equals(text);
    }

    private String normalize(String text, Normalizer.Form form) {
        return Normalizer.normalize(text, form);
    }
}
