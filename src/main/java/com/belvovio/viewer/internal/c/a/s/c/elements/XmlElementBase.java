/*
 * Base for XML elements that build themselves from an XmlReader and write themselves back through
 * a TransitionalUriWriter. A subclass constructor calls parseAttributes first, which ends by
 * moving the reader back onto the element. It then calls parseChildren or parseEmpty, which need
 * the reader on that element to tell whether it is empty and what its end tag is called. The
 * handlers are small callbacks that return true for the names they consumed. Static helpers parse
 * doubles with special literals, durations, times, floats and unsigned 32-bit values, and write
 * text whose leading or trailing spaces must survive.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.ParseException2;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.NumberFormatInfo2;
import com.belvovio.viewer.internal.c.a.s.c.regex.Regex2;
import com.belvovio.viewer.internal.c.a.s.c.regex.RegexMatch;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;
import com.belvovio.viewer.internal.arrays2.UInt32;
import com.belvovio.viewer.internal.xml3.Bounds;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public abstract class XmlElementBase {
    // Indices 0-4 are namespace URIs, 5-9 are special double literals.
    private static final StringIndexMap NAMESPACE_URIS = new StringIndexMap(
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships",
            "urn:schemas-microsoft-com:vml",
            "urn:schemas-microsoft-com:office:office",
            "http://schemas.microsoft.com/office/powerpoint/2010/main",
            "http://schemas.openxmlformats.org/officeDocument/2006/math",
            "Infinity",
            "INF",
            "-Infinity",
            "-INF",
            "-");

    public XmlElementBase() {
    }

    public abstract void writeTo(String uri, TransitionalUriWriter w, String localName);

    protected static void parseAttributes(XmlReader reader, AttributeHandler attributeHandler) {
        while (reader.moveToNextAttribute()) {
            if ("xmlns".equals(reader.getPrefix())) {
                // namespace declarations are skipped
                continue;
            }

            // Each remaining attribute is offered under its qualified name first. If that is not
            // handled, it is offered again under the form built by resolveNamespace; for example,
            // an attribute in the relationships namespace with local name id is retried as "r:id".
            // A second refusal drops the attribute silently.
            if (!attributeHandler.handleAttribute(reader.getName(), reader.getValue())) {
                String fullName = resolveNamespace(reader);
                attributeHandler.handleAttribute(fullName, reader.getValue());
            }
        }

        // This makes the element the current node again, so parseChildren can check isEmptyElement
        // and read the element's local name.
        reader.moveToElement();
    }

    /**
     * Walks the direct content of the current element up to its matching end tag and gives each
     * child element to the handler; nodes that are not elements are passed over.
     */
    protected static void parseChildren(XmlReader reader, ChildHandler childHandler) {
        // An empty element has no end tag to stop at, so reading on would consume the nodes that
        // follow it.
        if (reader.isEmptyElement()) {
            return;
        }
        
        boolean skipElement = false;
        // Captured before the loop starts reading, because read() moves the reader off the parent
        // element.
        final String endLocalName = reader.getLocalName();
        // node type 15 is an end element, 1 is an element
        while ((skipElement && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getLocalName(), endLocalName))) {
            // After reader.skip(), the reader already sits on the node after the skipped child, so
            // the loop condition examines that node instead of calling read(), which would step
            // past it. Clearing the flag here makes the next pass read normally.
            skipElement = false;

            if (reader.getNodeType() != 1) {
                continue;
            }

            // When the handler returns true, the loop simply reads on, so any part of the child it
            // did not consume is walked as further content. When it returns false, the whole child
            // subtree is skipped.
            skipElement = !childHandler.handleChild(reader);
            if (!skipElement) {
                continue;
            }

            reader.skip();
        }
    }

    /**
     * Consumes and discards all content up to the element's end tag, for elements that accept no
     * children.
     */
    protected static void parseEmpty(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {

            @Override
            public boolean handleChild(XmlReader childReader) {
                return false;
            }
        });
    }

    public static abstract class ChildHandler extends Delegate {
        public abstract boolean handleChild(XmlReader reader);
    }

    public static abstract class AttributeHandler extends Delegate {
        /**
         * Returns true when the name was recognised; a false return is what makes parseAttributes
         * retry with the namespace-prefixed name.
         */
        public abstract boolean handleAttribute(String localName, String attributeValue);
    }

    /**
     * Builds a fixed prefixed name from the namespace URI, so handlers can match strings such as
     * "r:id" whatever prefix the document used. An attribute with no namespace, or with a
     * namespace not in the table, keeps its qualified name.
     */
    protected static String resolveNamespace(XmlReader reader) {
        if ("".equals(reader.getNamespaceUri())) {
            return reader.getName();
        }

        switch (NAMESPACE_URIS.indexOf(reader.getNamespaceUri())) {
        case 0:
            return StringUtil.concat("r:", reader.getLocalName());
        case 1:
            return StringUtil.concat("v:", reader.getLocalName());
        case 2:
            return StringUtil.concat("o:", reader.getLocalName());
        case 3:
            return StringUtil.concat("p14:", reader.getLocalName());
        case 4:
            return StringUtil.concat("m:", reader.getLocalName());
        }
        return reader.getName();
    }

    
    /**
     * Parses a double and also accepts the literals Infinity, INF, -Infinity, -INF and a lone '-'.
     * It throws ParseException2 when neither a number nor a literal fits.
     */
    protected static double parseDouble(String str)
    {
        // d is a one-element out parameter, shared by tryParseSpecial and DoubleHelper.tryParse.
        double d[];
        boolean parsedInf = false;
        double infVal;
        d = (new double[] {
            0.0D
        });
        parsedInf = tryParseSpecial(str, d);
        infVal = d[0];
        if(parsedInf)
        {
            return infVal;
        } else
        {
            double val;
            d[0] = infVal;
            boolean failed = !DoubleHelper.tryParse(str, 167, NumberFormatInfo2.createMutableInstance(), d);
            val = d[0];
            if(failed)
            {
                // Only the special literals are retried on the trimmed text, so a padded literal
                // such as " INF " is still recognised when the numeric parse rejects it.
                String trimmed = StringUtil.trim(str);
                d[0] = val;
                boolean parsedInfTrimmed = tryParseSpecial(trimmed, d);
                infVal = d[0];
                if(parsedInfTrimmed)
                {
                    return infVal;
                }
                throw new ParseException2(StringUtil.concat("Couldn't parse string '", str, "' as a Double"));
            }
            // This keeps the sign of zero: input such as "-0" returns -0.0 even when the parser
            // produced +0.0.
            if(val != 0.0D || str.charAt(0) != '-') {
                return val;
            } else {
                return -0.0D;
            }
        }
    }
    
    /**
     * Recognises only exact matches of the literals at indices 5-9 of NAMESPACE_URIS; when nothing
     * matches, it also resets d[0] to 0.0.
     */
    private static boolean tryParseSpecial(String str, double d[])
    {
        switch (NAMESPACE_URIS.indexOf(str)) {
            case 5:
            case 6:
                d[0] = Double.POSITIVE_INFINITY;
                return true;

            case 7:
            case 8:
                d[0] = Double.NEGATIVE_INFINITY;
                return true;

            // A lone minus sign is read as negative zero.
            case 9:
                d[0] = -0.0D;
                return true;

            default:
                d[0] = 0.0D;
                return false;
        }
    }
    
    /**
     * Writes txt as one simple element unless it starts or ends with a space. In that case it
     * writes the start tag, the text and the end tag separately, so xml:space="preserve" can be
     * added when flag is true. For example, "a b" takes the short path, while " a" and "a " take
     * the long one.
     */
    protected final void writeText(String uri, Bounds w, String localName, String txt, boolean flag)
    {
        // Null and empty text also take the short path.
        if(txt == null || txt.length() <= 0 || txt.charAt(txt.length() - 1) != ' ' && txt.charAt(0) != ' ')
        {
            w.writeElementString(uri, localName, null, txt);
            return;
        }
        w.writeStartElement(uri, localName, null);
        if(flag)
        {
            // The attribute marks the spaces as significant to XML consumers, which may otherwise
            // strip them.
            w.writeAttributeString("xml:space", "", "preserve");
        }
        w.writeString(txt);
        w.writeEndElement();
    }
    
    /**
     * Builds a TimeSpan2 from the digits just before H, M and S in val; for example, "PT1H30M5S"
     * gives 1 hour, 30 minutes and 5 seconds. A unit stays 0 when its letter is absent, and only
     * the first match for each letter is used.
     */
    protected static TimeSpan2 parseDuration(String val) {
        String min = "0";
        String hours = "0";
        String seconds = "0";
    
        // The lookaheads match only whole digit runs followed by upper-case unit letters;
        // lower-case forms such as "1.5s" fall through to the parseTimeMs fallback below.
        Regex2 r2 = new Regex2("[0-9]+(?=S)");
        RegexMatch m2 = r2.match(val);
        if (m2.isSuccess()) seconds = m2.getValue();

        Regex2 r1 = new Regex2("[0-9]+(?=M)");
        RegexMatch m1 = r1.match(val);
        if (m1.isSuccess()) min = m1.getValue();

        Regex2 r0 = new Regex2("[0-9]+(?=H)");
        RegexMatch m0 = r0.match(val);
        if (m0.isSuccess()) hours = m0.getValue();

        double hH = DoubleHelper.parse(hours);
        double hM = DoubleHelper.parse(min);
        double hS = DoubleHelper.parse(seconds);

        TimeSpan2 span = TimeSpan2.fromHours(hH);
        span = TimeSpan2.add(span, TimeSpan2.fromMinutes(hM));
        span = TimeSpan2.add(span, TimeSpan2.fromSeconds(hS));

        span = span.duration();
        // No H, M or S part gave a nonzero total, so the whole string is tried as a plain time.
        // For "1.5s", parseTimeMs returns 1.5, which becomes 1.5 seconds; a result that is not
        // positive leaves the zero span.
        if (0.0 == span.getTotalSeconds()) {
            float milis = parseTimeMs(val, (float)0.0);
            if (milis > 0.0f) {
                TimeSpan2.fromSeconds(milis).cloneTo(span);
            }
        }
        return span;
    }

    /**
     * Writes only the hours, minutes and seconds components; for example, 1 h 30 min 5 s becomes
     * "PT1H30M5S", the form parseDuration reads.
     */
    protected static String formatDuration(TimeSpan2 duration) { 
        return StringUtil.format("PT{0}H{1}M{2}S", duration.getHours(), duration.getMinutes(), duration.getSeconds());
    }

    /**
     * Tri-state result: 1 for true, 0 for false, and -1 when ValueConverter rejects the text with
     * ParseException2.
     */
    protected static byte parseBooleanByte(String str) {
        byte value = 0;
        try {
            value = ValueConverter.toBoolean(str) ? (byte)1 : 0;
        }
        catch (ParseException2 ex) {
            value = -1;
        }
        return value;
    }

    /**
     * Parses str as an unsigned 32-bit number and shifts values shorter than six characters left
     * by 8 bits for each missing pair. A four-character value is shifted by 8 bits, a
     * two-character one by 16, and five or more characters are not shifted.
     */
    protected static long computeNameHash(String str) {
        // Integer division: lengths 3 and 4 both give 1 and length 5 gives 0, while strings longer
        // than six give 0 or less and skip the shift.
        int diff = (6 - str.length()) / 2;
        long hash = UInt32.parse(str, 515);
        // short values are shifted left to fill six hex digits
        if (diff > 0) {
            // Masking to 32 bits before and after the shift keeps the result in the unsigned
            // 32-bit range; & 31 bounds the shift distance, which is at most 24 here.
            hash &= 4294967295L;
            long mask = (long)(8 * diff);

            hash <<= ((int)mask & 31);
            hash &= 4294967295L;
        }

        return hash;
    }

    /**
     * A value with an "s" suffix is returned as given ("2s" gives 2.0), and a value without one is
     * multiplied by 1000 ("2" gives 2000.0). Null or empty input gives defaultValue, and an
     * unparsable unsuffixed value gives defaultValue times 1000.
     */
    protected static float parseTimeMs(String str, float defaultValue) {
        if (StringUtil.isNullOrEmpty(str)) return defaultValue;

        return (StringUtil.endsWith(str, "s"))
                ? parseFloat(StringUtil.substring(str, 0, str.length() - 1), defaultValue): 
                parseFloat(str, defaultValue) * 1000.0f;
    }

    /**
     * Parses with the invariant culture, so the decimal separator does not depend on the default
     * locale; on failure, defaultValue is returned.
     */
    protected static float parseFloat(String str, float defaultValue) {
        float result = 0.0f;
        float[] resultWrapper = new float[] { result };

        if (!FloatUtil.tryParse(str, 111, CultureInfo2.getInvariantCulture(), resultWrapper)) {
            return defaultValue;
        }

        return resultWrapper[0];
    }

    /**
     * Keeps the low 32 bits of the parsed value, so "-1" gives 4294967295 and "4294967296" gives
     * 0.
     */
    protected static long parseUnsignedLong(String str) {
        return parseLongValue(str) & 4294967295L;
    }

    /**
     * The cast from double to long truncates any fraction toward zero.
     */
    private static long parseLongValue(String str) {
        return (long)DoubleHelper.parse(str, 239, NumberFormatInfo2.createMutableInstance());
    }

}
