/*
 * Models a disposition header: a disposition type followed by name=value parameters held in a
 * HeaderCollection2. Both constructors store raw text in cachedValue and parse it at once into the
 * type and the parameters. Typed accessors for file name, dates and size read and write single
 * parameters. toString rebuilds the text from the type and parameters only when something changed,
 * then caches it, and equals and hashCode both work on that rendered text.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.array.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.array.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.e.a.core.Int64;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

import java.util.Date;

public class ContentDisposition {
    private String dispositionType;
    private HeaderCollection2 parameters;
    /**
     * Set when the type changes. Parameter edits are detected through the collection's own
     * modified state instead.
     */
    private boolean dirty;
    private boolean parametersDirty;
    /**
     * Holds the last parsed or rendered header text, and toString returns it as is while nothing
     * is marked changed.
     */
    private String cachedValue;

    /**
     * The new object's constructor already gave it its own parameter collection, and the loop
     * copies each entry into it, so later parameter edits on one object do not reach the other.
     * Cache and flags are copied so the copy renders the same text.
     */
    final ContentDisposition copy() {
        ContentDisposition val = new ContentDisposition();
        val.dispositionType = dispositionType;
        val.cachedValue = cachedValue;
        val.dirty = dirty;
        val.parametersDirty = parametersDirty;
        for (String headerName : parameters.getHeaderNames()) {
            val.parameters.setHeader(headerName, parameters.getHeader(headerName));
        }
        return val;
    }

    public ContentDisposition() {
        dirty = true;
        cachedValue = XorStrings.decode(new byte[]{});
        // dirty is set before parsing, so the first toString rebuilds the text from the parsed
        // parts instead of returning the raw input.
        parseDispositionString();
    }

    public ContentDisposition(String disposition) {
        if (disposition == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }
        dirty = true;
        cachedValue = disposition;
        parseDispositionString();
    }

    public final String getDispositionType() {
        return dispositionType;
    }

    public final void setDispositionType(String value) {
        if (value == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        } else if (StringHelper.valueEquals(value, StringHelper.empty)) {
            throw new ArgumentException2("This property cannot be set to an empty string.", XorStrings.decode(new byte[]{}));
        }
        // Marking dirty makes the next toString rebuild the cached text with the new type.
        dirty = true;
        dispositionType = value;
    }

    public final HeaderCollection2 getParameters() {
        // Both constructors already fill parameters through parseDispositionString. This check
        // still guarantees callers never receive null.
        if (parameters == null) {
            parameters = new HeaderCollection2();
        }
        return parameters;
    }

    public final String getFileName() {
        String value = getParameters().getHeader(XorStrings.decode(new byte[]{}));
        if (value == null) {
            // When the plain parameter is absent, collectHeaders is asked to assemble a value from
            // the parameter collection under a second name.
            value = TransferDecoders.collectHeaders(XorStrings.decode(new byte[]{}), getParameters());
        }
        // Decoding is chosen by the first test that matches: containsEightBitChars leads to
        // decodeEncodedWords, then hasEightBitChars leads to decodeParameterValue. A value that
        // fails both tests is returned unchanged.
        if (MimeEncodedWord.containsEightBitChars(value)) {
            return MimeEncodedWord.decodeEncodedWords(value);
        } else if (MimeEncodedWord.hasEightBitChars(value)) {
            return MimeEncodedWord.decodeParameterValue(value);
        } else {
            return value;
        }
    }

    public final void setFileName(String value) {
        // Null or empty removes the parameter instead of storing an empty value.
        if (StringHelper.isNullOrEmpty(value)) {
            getParameters().removeHeader(XorStrings.decode(new byte[]{}));
        } else if (!MimeEncodedWord.isSafeAsciiHeader(value, true)) {
            Encoding2 encoding = RecordFactory.parse(MimeEncodedWord.defaultCharsetName);
            getParameters().setHeader(XorStrings.decode(new byte[]{}), MimeEncodedWord.encodeWord(value, encoding, MimeEncodedWord.isUnicodeEncoding(encoding)));
        } else {
            getParameters().setHeader(XorStrings.decode(new byte[]{}), value);
        }
    }

    public final Date getCreationDate() {
        return DateConverter.toDate(parseCreationDate());
    }

    /**
     * A missing parameter gives DateTime.minValue. Otherwise tryParse runs on the trimmed text,
     * and on failure MailHeaderParser.parseDate runs from position 0. Any runtime exception from
     * that parser also maps to minValue, so callers cannot tell an absent date from an unparsable
     * one.
     */
    com.belvovio.viewer.internal.array.DateTime parseCreationDate() {
        int i = 0;
        String dtString = getParameters().getHeader(XorStrings.decode(new byte[]{}));
        if (dtString == null) {
            return DateTime.minValue.getValue();
        }
        com.belvovio.viewer.internal.array.DateTime defaultVal = new com.belvovio.viewer.internal.array.DateTime();
        // The one-element array serves as the output slot of tryParse, and its result is then
        // copied into defaultVal.
        com.belvovio.viewer.internal.array.DateTime[] result = new com.belvovio.viewer.internal.array.DateTime[1];
        result[0] = defaultVal;
        boolean val = com.belvovio.viewer.internal.array.DateTime.tryParse(StringHelper.trimChars(dtString, new char[]{}), result);
        result[0].copyTo(defaultVal);
        if (val) {
            // A successful tryParse result is returned converted to local time.
            return defaultVal.getLocalValue();
        } else {
            try {
                i = 0;
                return MailHeaderParser.parseDate(dtString, new int[]{i});
            } catch (RuntimeException runtimeException) {
                return DateTime.minValue.getValue();
            }
        }
    }

    public final void setCreationDate(Date value) {
        // The Java date is converted to the internal DateTime and written through
        // MailHeaderParser.formatDate as a parameter.
        setCreationDateParam(com.belvovio.viewer.internal.array.DateTime.fromJavaDate(value));
    }

    void setCreationDateParam(com.belvovio.viewer.internal.array.DateTime value) {
        getParameters().setHeader(XorStrings.decode(new byte[]{}), MailHeaderParser.formatDate(value.getValue(), null));
    }

    public final Date getModificationDate() {
        return DateConverter.toDate(parseModificationDate());
    }

    /**
     * Uses the same lookup and two-step parse as parseCreationDate, for the modification-date
     * parameter.
     */
    com.belvovio.viewer.internal.array.DateTime parseModificationDate() {
        int i = 0;
        String dtString = getParameters().getHeader(XorStrings.decode(new byte[]{}));
        if (dtString == null) {
            return DateTime.minValue.getValue();
        }
        com.belvovio.viewer.internal.array.DateTime defaultVal = new com.belvovio.viewer.internal.array.DateTime();
        com.belvovio.viewer.internal.array.DateTime[] result = new com.belvovio.viewer.internal.array.DateTime[1];
        result[0] = defaultVal;
        boolean val = com.belvovio.viewer.internal.array.DateTime.tryParse(StringHelper.trimChars(dtString, new char[]{}), result);
        result[0].copyTo(defaultVal);
        if (val) {
            return defaultVal.getLocalValue();
        } else {
            try {
                i = 0;
                return MailHeaderParser.parseDate(dtString, new int[]{i});
            } catch (RuntimeException runtimeException) {
                return DateTime.minValue.getValue();
            }
        }
    }

    public final void setModificationDate(Date value) {
        setModificationDateParam(com.belvovio.viewer.internal.array.DateTime.fromJavaDate(value));
    }

    void setModificationDateParam(com.belvovio.viewer.internal.array.DateTime value) {
        getParameters().setHeader(XorStrings.decode(new byte[]{}), MailHeaderParser.formatDate(value.getValue(), null));
    }

    public final boolean getInline() {
        // True only when the type equals DispositionTypes.inline under String.equals, so a type
        // differing only in case reads as not inline.
        return DispositionTypes.inline.equals(dispositionType);
    }

    public final void setInline(boolean value) {
        dirty = true;
        // False always sets the type to attachment, whatever it was before, and marks the text for
        // a rebuild.
        dispositionType = (value) ? DispositionTypes.inline : DispositionTypes.attachment;
    }

    public final Date getReadDate() {
        return DateConverter.toDate(parseReadDate());
    }

    /**
     * Uses the same lookup and two-step parse as parseCreationDate, for the read-date parameter.
     */
    com.belvovio.viewer.internal.array.DateTime parseReadDate() {
        int i = 0;
        String dtString = getParameters().getHeader(XorStrings.decode(new byte[]{}));
        if (dtString == null) {
            return DateTime.minValue.getValue();
        }
        com.belvovio.viewer.internal.array.DateTime defaultVal = new com.belvovio.viewer.internal.array.DateTime();
        com.belvovio.viewer.internal.array.DateTime[] result = new com.belvovio.viewer.internal.array.DateTime[1];
        result[0] = defaultVal;
        boolean val = com.belvovio.viewer.internal.array.DateTime.tryParse(StringHelper.trimChars(dtString, new char[]{}), result);
        result[0].copyTo(defaultVal);
        if (val) {
            return defaultVal.getLocalValue();
        } else {
            try {
                i = 0;
                return MailHeaderParser.parseDate(dtString, new int[]{i});
            } catch (RuntimeException runtimeException) {
                return DateTime.minValue.getValue();
            }
        }
    }

    public final void setReadDate(Date value) {
        setReadDateParam(com.belvovio.viewer.internal.array.DateTime.fromJavaDate(value));
    }

    void setReadDateParam(com.belvovio.viewer.internal.array.DateTime value) {
        getParameters().setHeader(XorStrings.decode(new byte[]{}), MailHeaderParser.formatDate(value.getValue(), null));
    }

    public final long getSize() {
        String val = getParameters().getHeader(XorStrings.decode(new byte[]{}));
        // Returns -1 when the parameter is absent. Otherwise the value is parsed with the
        // invariant culture, so it reads the same in every locale.
        return (val == null) ? -1L : Int64.parse(val, CultureInfo2.getInvariantCulture());
    }

    public final void setSize(long value) {
        // Written with the invariant culture, matching how getSize reads it back.
        getParameters().setHeader(XorStrings.decode(new byte[]{}), Int64.toStringWithProvider(value, CultureInfo2.getInvariantCulture()));
    }

    @Override
    public String toString() {
        // A rebuild is needed when nothing is cached, when the type changed, or when the parameter
        // collection reports a change. Otherwise the cached text is returned as is.
        if (cachedValue == null || dirty || (parameters != null && parameters.isModified())) {
            StringBuilderWrapper output = new StringBuilderWrapper();
            output.append(dispositionType);
            // The output is the type followed by "; key=value" for each name in getHeaderNames
            // order. getParameters guarantees a collection, so the later parameters calls cannot
            // see null.
            for (String key : getParameters().getHeaderNames()) {
                output.append("; ");
                output.append(key);
                output.appendChar('=');
                String val = parameters.getHeader(key);
                // Values passing the safe-ASCII check go through quotePhrase, and other values are
                // appended unchanged.
                if (MimeEncodedWord.isSafeAsciiHeader(val, true)) {
                    MailHeaderParser.quotePhrase(val, output);
                } else {
                    output.append(val);
                }
            }
            cachedValue = output.toString();
            // Clearing every change marker after rendering lets later calls reuse cachedValue
            // until the next edit.
            dirty = false;
            parameters.setModified(false);
            parametersDirty = false;
        }
        return cachedValue;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Equality compares this rendered text with obj.toString() through
        // StringHelper.compareWithComparison, so any object whose string form matches counts as
        // equal, not only another ContentDisposition.
        return StringHelper.compareWithComparison(toString(), obj.toString(), (short) 5) == 0;
    }

    @Override
    public int hashCode() {
        // The hash comes from the same rendered text that equals compares.
        return toString().hashCode();
    }

    private void parseDispositionString() {
        int i = 0;
        parameters = new HeaderCollection2();
        // index is an in-out cursor. parseAtomText reads the type from position 0 and leaves index
        // just past it, where parameter parsing starts.
        int[] index = new int[]{0};
        dispositionType = MailHeaderParser.parseAtomText(cachedValue, index, null);
        int parametersStart = index[0];
        parameters.parseHeaderLine(cachedValue, parametersStart);
        // Freshly parsed parameters are marked unmodified, so only later edits count as changes in
        // toString.
        parameters.setModified(false);
    }
}
