package com.belvovio.viewer.internal.c.a.t.b.css2;

import com.belvovio.viewer.internal.core.shared.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.core.shared.system.runtime.arrays.EvaluationException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Memory;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.shared.system.runtime.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.css.CssClassNaming;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.c.a.t.b.html.HtmlStyleHelper;
import com.belvovio.viewer.internal.core.shared.system.runtime.io7.ConditionalOperand;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.metafile.writers.DeferrableWriter;
import com.belvovio.viewer.internal.metafile.writers.SuppressibleWriter;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Writes CSS text (font faces and class rules) to a deferrable writer and records, in
 * getPageBreaks, stream positions where the output may be split. After release() the output is
 * gone, so no write method may be called.
 */
public class CssFontWriter implements CloseableIterator {

    /**
     * Output stream
     */
    private DeferrableWriter output;
    /**
     * Starts at 1, so the first generated class name ends in "01".
     */
    private int fontCounter = 1;
    /**
     * Insertion order is kept, so findFontName returns the earliest registered name when several
     * styles match. Its size counts toward the page-break threshold.
     */
    private final Map<String, Style> fontNames = new LinkedHashMap<String, Style>();

    private final VersionedList<FontRule> fontRules = new VersionedList<FontRule>();

    /**
     * Buffer stream
     */
    private Stream2 buffer = null;
    /**
     * Stream positions taken right after a flush, in increasing write order.
     */
    private List<Integer> pageBreaks = new LinkedList<Integer>();

    /**
     * Prefix
     */
    private CssClassNaming prefixSource;
    /**
     * Font name
     */
    private String name;

    /**
     * Number of lines in current page
     */
    private int pendingCount = 0;

    /**
     * Create new instance of <see cref="T:CssFontWriter"></see> class.
     *
     * @param output Output stream
     */
    public CssFontWriter(DeferrableWriter output, CssClassNaming naming) {
        this.output = output;
        prefixSource = naming;
        // The buffer is the writer's base stream, used both for break positions and for
        // getContent.
        buffer = this.output.getBaseStream();
    }

    /**
     * Create new instance of <see cref="T:CssFontWriter"></see> class.
     *
     * @param output   Output stream
     * @param naming   Font names generator
     * @param fontName Font name
     */
    public CssFontWriter(Stream2 output, CssClassNaming naming, String fontName) {
        // Wraps the raw stream in a new writer, so that writer is disposed together with this
        // object.
        this(new DeferrableWriter(output), naming);
        setName(fontName);
    }

    /**
     * Font name
     *
     * @return System.String
     */
    public final String getName() {
        return name;
    }

    /**
     * Font name
     *
     * @param value System.String
     */
    public final void setName(String value) {
        name = value;
    }

    /**
     * Page breaks
     *
     * @return List&lt;Integer&gt;
     */
    public final List<Integer> getPageBreaks() {
        return pageBreaks;
    }

    /**
     * Only switches the writer's deferred mode; nothing is written here.
     */
    public final void setMinified(boolean value) {
        output.setDeferred(value);
    }

    /**
     * Check if specific font face is already added to writer
     *
     * @param fontFamily Font family
     * @param src        SRC attribute value
     * @return <c>true</c> if specific font face is already added to writer; otherwise, <c>false</c>.
     */
    public final boolean containsFontFace(String fontFamily, String src) {

        return hasFontFace(fontFamily, src, FontStyle.NORMAL, FontWeight.NORMAL, FontStretch.NORMAL);
    }

    /**
     * Check if specific font face is already added to writer
     *
     * @param fontFamily Font family
     * @param src        SRC attribute value
     * @param style      Font style
     * @param weight     Font weight
     * @param stretch    Font stretch
     * @return <c>true</c> if specific font face is already added to writer; otherwise, <c>false</c>.
     */
    public final boolean hasFontFace(String fontFamily, String src, FontStyle style, FontWeight weight, FontStretch stretch) {
        // The family is lowercased before comparison, so families differing only in letter case
        // count as the same face. A null or empty family throws here.
        FontDescriptor descriptor = new FontDescriptor(StringHelper.toLowerInvariant(fontFamily), style, stretch, weight);

        boolean result = false;
        Iterator tempWriteFontRuleEnumerator = fontRules.getEnumerator();
        try {
            while (tempWriteFontRuleEnumerator.hasNext()) {
                FontRule f = (FontRule) tempWriteFontRuleEnumerator.next();
                // A null src never matches, even if a rule was stored for a null src. src is
                // normalized as the stored name is, so the same src finds its rule.
                if (f.descriptor.matchesDescriptor(descriptor.copy())
                        && (src != null && CssFontWriter.isSameFontFamily(ConditionalOperand.normalize(src), f.name))) {
                    result = true;
                    break;
                }
            }
        } finally {
            // The iterator is released even when the loop breaks early.
            if (TypeHelper.isSpecialIterator(tempWriteFontRuleEnumerator, CloseableIterator.class)) {
                ((CloseableIterator) tempWriteFontRuleEnumerator).dispose();
            }
        }
        return result;
    }

    /**
     * Add CSS font face rule to writer
     *
     * @param fontFamily Font family
     * @param src        SRC attribute value
     * @return <c>false</c> if the font face is already added; otherwise, <c>true</c>.
     */
    public final boolean addFontFace(String fontFamily, String src) {
        return addFontFace(fontFamily, src, FontStyle.NORMAL, FontWeight.NORMAL, FontStretch.NORMAL);
    }

    /**
     * Add CSS font face rule to writer
     *
     * @param fontFamily Font family
     * @param src        SRC attribute value
     * @param style      Font style
     * @param weight     Font weight
     * @param stretch    Font stretch
     * @return <c>false</c> if the font face is already added; otherwise, <c>true</c>.
     */
    public final boolean addFontFace(String fontFamily, String src, FontStyle style, FontWeight weight,
                                     FontStretch stretch) {
        // Returns false without writing anything when an equal face, or one recorded by
        // addFontRule, already exists.
        if (hasFontFace(fontFamily, src, style, weight, stretch)) {
            return false;
        }

        FontDescriptor descriptor = new FontDescriptor(StringHelper.toLowerInvariant(fontFamily), style, stretch,
                weight);

        FontRule newFont = new FontRule();

        descriptor.copyTo(newFont.descriptor);
        // The stored value is normalized, while the CSS below receives src unchanged.
        newFont.name = ConditionalOperand.normalize(src);
        // The rule is recorded before the CSS text is written.
        fontRules.addItem(newFont);

        // The header has no closing brace, so the caller must append "}".
        TextBuilder sb = createFontFaceHeader(fontFamily, style, weight, stretch);

        sb.appendLine(StringHelper.format("\tsrc: {0};", new Object[]{src}));
        sb.appendLine("}");

        output.write(sb.toString());
        return true;
    }

    /**
     * Records a rule without writing any CSS. A later addFontFace with the same values then
     * returns false and writes nothing. The parameter order (stretch, weight) differs from
     * addFontFace.
     */
    public final void addFontRule(String name, String src, FontStyle style, FontStretch stretch, FontWeight weight) {
        FontRule newFont = new FontRule();

        newFont.descriptor = new FontDescriptor(StringHelper.toLowerInvariant(name), style, stretch, weight);
        newFont.name = ConditionalOperand.normalize(src);
        fontRules.addItem(newFont);
    }

    /**
     * Add CSS font face sources to writer
     *
     * @param fontFamily Font family
     * @param eot        EOT source
     * @param woff       WOFF source
     * @param truetype   TRUETYPE source
     * @param style      Font style
     * @param weight     Font weight
     * @param stretch    Font stretch
     * @return <c>false</c> if all sources are empty; otherwise, <c>true</c>.
     */
    public final boolean addFontSources(String fontFamily, String eot, String woff, String truetype, FontStyle style,
                                        FontWeight weight, FontStretch stretch) {
        // Font sources should not be empty
        if (StringHelper.isNullOrEmpty(eot) && StringHelper.isNullOrEmpty(woff) && StringHelper.isNullOrEmpty(truetype)) {
            // Nothing is written when all three sources are null or empty.
            return false;
        }

        TextBuilder sb = createFontFaceHeader(fontFamily, style, weight, stretch);

        TextBuilder tempVar = new TextBuilder();
        if (!(StringHelper.isNullOrEmpty(eot))) {
            tempVar.appendLine(StringHelper.format("\tsrc:url(\"{0}\");", new Object[]{eot}));
            tempVar.appendFormat("\tsrc: {0} format(\"embedded-opentype\")", eot);
            tempVar.appendString(StringHelper.isNullOrEmpty(woff) && StringHelper.isNullOrEmpty(truetype) ? ";\n" : ",\n");
        }
        if (!(StringHelper.isNullOrEmpty(woff))) {
            // Only the first source written gets the "src: " prefix. Later ones continue that
            // declaration on a new line.
            tempVar.appendString(tempVar.getLength() == 0 ? "\tsrc: " : "\t");
            tempVar.appendFormat("{0} format(\"woff\")", woff);
            // Each source ends with "," when a later one follows and with ";" when it is last, for
            // example woff W and truetype T give "\tsrc: W format(\"woff\"),\n\tT
            // format(\"truetype\");\n".
            tempVar.appendString(!StringHelper.isNullOrEmpty(truetype) ? ",\n" : ";\n");
        }
        if (!(StringHelper.isNullOrEmpty(truetype))) {
            tempVar.appendString(tempVar.getLength() == 0 ? "\tsrc: " : "\t");
            tempVar.appendFormat("{0} format(\"truetype\");\n", truetype);
        }
        // The sources are built separately so their separators can be chosen before anything joins
        // the header.
        sb.appendString(tempVar.toString());
        TextBuilder tempVar2 = sb;
        tempVar2.appendLine("}");
        output.write(tempVar2.toString());
        return true;
    }

    /**
     * Write line content
     *
     * @param line  Line content string
     * @param count Number of lines in readable version
     */
    public void appendLine(String line, int count) {
        pendingCount += count;

        // If we need to break css we should do it before append font rule
        if (isFlushDue()) {
            // The break is taken before the line is written, so the recorded position falls
            // between lines. The pending count is kept, so the total keeps counting toward the
            // next break.
            breakPage();
        }

        output.write(line);
    }

    /**
     * Add named rule style
     *
     * @param descriptor Descriptor
     * @return name of a rule as a string
     */
    public String addNamedRule(Style descriptor) {
        // The counter advances on every call, so the number is never reused.
        String r_class__Key = nextFontName();
        fontNames.put(r_class__Key, descriptor);

        // The name is stored first, so the new entry already counts toward the threshold checked
        // here.
        breakPage();

        output.write(descriptor.toCss(StringHelper.concatStrings(new String[]{".", r_class__Key})));

        return r_class__Key;
    }

    /**
     * True when the sum of registered names and pending lines is a positive exact multiple of
     * 0x0fff (4095). For example, 4000 names plus 95 lines gives 4095, which is due. A step that
     * jumps past a multiple does not trigger.
     */
    private boolean isFlushDue() {
        return buffer != null && fontNames.size() + pendingCount > 0 && ((fontNames.size() + pendingCount) %
                0x0fff == 0);
    }

    /**
     * Break page
     */
    public void breakPage() {
        if (!isFlushDue()) {
            return;
        }

        // Flushing first makes the stream position include everything written so far, including
        // deferred output.
        flushOutput();
        getPageBreaks().add((int) buffer.getPosition());
    }

    /**
     * Register css style of a font and return name of a font
     *
     * @param descriptor Descriptor
     * @param name       Font name
     * @return Font name
     */
    public String registerFontName(Style descriptor, String name) {
        // If font name is already exists
        if (fontNames.containsKey(name)) {
            // Only the name is checked. A different descriptor under an existing name is neither
            // stored nor written.
            return name;
        }

        // Save font name and descriptor
        fontNames.put(name, descriptor);

        // Break page if needed
        breakPage();

        // Write font information
        output.write(descriptor.toCss("." + name));

        // return a font with the font name
        return name;
    }

    /**
     * for nested list, register css style of a font and return names of fonts
     *
     * @param name       Font name
     * @param descriptor Descriptor
     * @return Font name
     */
    public String writeFontRule(String name, Style descriptor) {
        // Save font name and descriptor
        fontNames.put(name, descriptor);

        // Break page if needed
        breakPage();

        // Write font information
        output.write(descriptor.toCss(name));

        // return a font with the font name
        return name;
    }

    /**
     * Check if specific descriptor is already added to writer
     *
     * @param descriptor Descriptor
     * @return <c>true</c> if specific descriptor is already added to writer; otherwise, <c>false</c>.
     */
    public boolean containsDescriptor(Style descriptor) {
        // Uses the descriptor's equals, unlike findFontName, which uses equalsStyle.
        return fontNames.containsValue(descriptor);
    }

    /**
     * Check if specific font name is already added to writer
     *
     * @param name Font name
     * @return <c>true</c> if specific font name is already added to writer; otherwise, <c>false</c>.
     */
    public boolean containsFontName(String name) {
        return fontNames.containsKey(name);
    }

    /**
     * Find registered font name of a specific style
     *
     * @param descriptor Descriptor
     * @return Font name or null
     */
    public String findFontName(Style descriptor) {
        String value = null;
        // Linear scan in registration order. Returns null when nothing matches or nothing is
        // registered.
        for (Map.Entry<String, Style> item : fontNames.entrySet()) {
            if (item.getValue().equalsStyle(descriptor)) {
                value = item.getKey();
                break;
            }
        }

        return value;
    }

    /**
     * The next name of a font
     *
     * @return Font name
     */
    public String nextFontName() {
        // Leading spaces and dots are removed so the prefix can start a class name. The "." is
        // added back when the selector is written.
        String value_prefix = StringHelper.trimStartChars(prefixSource.getClassNamePrefix(), ' ', '.');
        // The "00" pattern pads to at least two digits: prefix "f" with counter 1 gives "f01", and
        // counter 123 gives "f123".
        String v = value_prefix + IntFormatter.format(fontCounter, "00", HtmlStyleHelper.getCultureInfo().getNumberFormat());
        ++fontCounter;
        return v;
    }

    /**
     * Current class name prefix
     *
     * @return Prefix
     */
    public String currentPrefix() {
        String value_prefix = StringHelper.trimStartChars(prefixSource.getClassNamePrefix(), ' ', '.');
        return value_prefix;
    }

    /**
     * Flush output data
     */
    public final void flushOutput() {
        output.flush();
    }

    /**
     * Release previously allocated resources
     */
    public final void release() {
        // Releases the writer, then hands this object to Memory.consume.
        releaseOutput(true);
        Memory.consume(this);
    }

    /**
     * Release previously allocated resources
     *
     * @param disposing true to release both managed and unmanaged resources; false to release only unmanaged
     *                  resources.
     */
    protected void releaseOutput(boolean disposing) {
        if (!disposing) {
            return;
        }

        if (output == null) {
            return;
        }

        output.dispose();
        // Clearing the field makes a second release do nothing.
        output = null;
    }

    /**
     * Release previously allocated resources
     */
    @Override
    public final void dispose() {
        this.release();
    }

    /**
     * Returns the written content
     *
     * @return Content string
     */
    public final String getContent() {
        // Flushing first makes deferred writes reach the buffer before it is read.
        flushOutput();

        // Reading starts from the beginning of the buffer, so all content is returned.
        buffer.seek(0L, 0);
        SuppressibleWriter w = new SuppressibleWriter(buffer);
        try {
            w.setSuppressed(true);
            return w.readToEnd();
        } finally {
            if (w != null) w.dispose();
        }

    }

    /**
     * Check if specified font family are equal
     *
     * @param oldValue Old value
     * @param newValue New value
     * @return <c>true</c> if values are equal; otherwise, <c>false</c>.
     */
    public static boolean isSameFontFamily(String oldValue, String newValue) {
        // The same reference, including two nulls, is equal.
        if (ObjectUtils.referenceEquals(oldValue, newValue)) {
            return true;
        }
        if (null == newValue || null == oldValue) {
            return false;
        }

        EvaluationException[] parsedOldUrl = {null};
        EvaluationException[] parsedNewUrl = {null};
        // URL comparison is used only when both values parse as URLs. Otherwise the plain string
        // comparison below applies.
        boolean isUrl = EvaluationException.tryCreate(oldValue, 0, parsedOldUrl)
                && EvaluationException.tryCreate(newValue, 0, parsedNewUrl);

        // Both values are URLs: compare them as URLs
        if (isUrl) {
            return EvaluationException.compare(parsedOldUrl[0], parsedNewUrl[0], 60, 3, 3) == 0;
        }
        return StringHelper.areEqual(oldValue, newValue);
    }

    /**
     * Returns string builder which contains the header lines of font face attribute
     *
     * @param fontFamily Font family
     * @param style      Font style
     * @param weight     Font weight
     * @return Text builder
     */
    private static TextBuilder createFontFaceHeader(String fontFamily, FontStyle style, FontWeight weight,
                                                    FontStretch ___stretch) {
        TextBuilder sb = new TextBuilder();

        // Family and weight lines are always written. The weight is lowercased.
        sb.appendLine("@font-face {");
        sb.appendLine(StringHelper.format("\tfont-family:\"{0}\";", new Object[]{fontFamily}));
        sb.appendLine(StringHelper.format("\tfont-weight: {0};", new Object[]{StringHelper.toLower(weight.toString())}));
        if (style != FontStyle.NORMAL) {
            sb.appendLine(StringHelper.format("\tfont-style: {0};", new Object[]{StringHelper.toLower(style.toString())}));
        }

        return sb;
    }

    /**
     * Describes CSS @font-face rule
     */
    private static class FontRule extends Container2 {

        /**
         * Never null, so copyTo can write into it directly.
         */
        public FontDescriptor descriptor = new FontDescriptor();

        public String name;

        /**
         * Copies all properties from current object into specified one
         *
         * @param destination The destination
         */
        public void copyTo(FontRule destination) {
            descriptor.copyTo(destination.descriptor);
            destination.name = name;
        }

        /**
         * Copy current object
         *
         * @return FontRule.
         */
        public FontRule copy() {
            CssFontWriter.FontRule result = new CssFontWriter.FontRule();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Equal only when both the descriptor and the stored name match.
         */
        private boolean matches(FontRule other) {
            if (!ObjectUtils.equalsValue(other.descriptor, descriptor)) return false;
            if (!ObjectUtils.equalsValue(other.name, name)) return false;
            return true;
        }

        @Override
        public boolean equals(Object obj) {

            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }

            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }

            if (!(obj instanceof FontRule)) {
                return false;
            }

            return matches((FontRule) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }

    /**
     * Describes a font properties
     */
    private static class FontDescriptor extends Container2 {

        /**
         * Leaves every field null; used only as a target for copyTo.
         */
        public FontDescriptor() {
        }

        public FontDescriptor(String fontFamily, FontStyle style, FontStretch stretch, FontWeight weight) {
            this();
            // An empty family is rejected like a null one.
            if (StringHelper.isNullOrEmpty(fontFamily)) {
                throw new ArgumentNullException3("fontFamily");
            }

            setFamily(fontFamily);
            setStyle(style);
            setStretch(stretch);
            setWeight(weight);
        }

        /**
         * LR Family
         */
        private String family;

        /**
         * LR Family
         *
         * @return String
         */
        public final String getFamily() {
            return family;
        }

        /**
         * LR Family
         *
         * @param value String
         */
        public final void setFamily(String value) {
            family = value;
        }

        /**
         * LR Stretch
         */
        private FontStretch stretch;

        /**
         * LR Stretch
         *
         * @return FontStretch.
         */
        public final FontStretch getStretch() {
            return stretch;
        }

        /**
         * LR Stretch
         *
         * @param value FontStretch.
         */
        public final void setStretch(FontStretch value) {
            stretch = value;
        }

        /**
         * LR Style
         */
        private FontStyle style;

        /**
         * LR Style
         *
         * @return FontStyle.
         */
        public final FontStyle getStyle() {
            return style;
        }

        /**
         * LR Style
         *
         * @param value FontStyle.
         */
        public final void setStyle(FontStyle value) {
            style = value;
        }

        /**
         * LR Weight
         */
        private FontWeight weight;

        /**
         * LR Weight
         *
         * @return FontWeight.
         */
        public final FontWeight getWeight() {
            return weight;
        }

        /**
         * LR Weight
         *
         * @param value FontWeight.
         */
        public final void setWeight(FontWeight value) {
            weight = value;
        }

        /**
         * Check if specified descriptor match current
         *
         * @param other The descriptor
         * @return boolean
         */
        public final boolean matchesDescriptor(FontDescriptor other) {
            // All four properties must match. Style, stretch and weight are compared by reference.
            if (!StringHelper.areEqual(getFamily(), other.getFamily())) return false;
            if (getStretch() != other.getStretch()) return false;
            if (getStyle() != other.getStyle()) return false;
            if (getWeight() != other.getWeight()) return false;
            return true;
        }

        /**
         * Returns a value indicating whether this instance is equal to a specified object
         *
         * @param obj An object to compare to this instance.
         * @return true if <i>obj</i> is an instance of <see cref="FontDescriptor"/> and equals the value of this instance;
         * otherwise, false.
         */
        @Override
        public boolean equals(Object obj) {

            if (TypeHelper.isInstanceOf(obj, FontDescriptor.class)) {
                return matchesDescriptor(TypeHelper.castTo(obj, FontDescriptor.class).copy());
            }

            return false;
        }

        /**
         * Gets the hash code for the current font descriptor.
         *
         * @return A hash code for this font descriptor.
         */
        @Override
        public int hashCode() {
            // Uses the same four fields as matchesDescriptor, so descriptors equal under equals
            // get the same hash.
            return Objects.hash(getFamily(), getStyle(), getStretch(), getWeight());
        }

        /**
         * Copies all properties from current object into specified one
         *
         * @param destination The destination
         */
        public void copyTo(FontDescriptor destination) {
            // Copies field by field, so the destination keeps its own identity.
            destination.family = family;
            destination.stretch = stretch;
            destination.style = style;
            destination.weight = weight;
        }

        /**
         * Copy current object
         *
         * @return FontDescriptor.
         */
        public FontDescriptor copy() {
            FontDescriptor result = new FontDescriptor();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }
}
