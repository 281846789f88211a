/*
 * Writes CSS rules and @font-face blocks as text into a FlushControlledStream. It remembers every
 * rule by name in a Hashtable and every font as a key with its quoted url, so repeats can be
 * detected. The public constructor buffers all output in a MemoryStream2 and copies the bytes to
 * the caller's stream only in close. Rules added and raw entries counted move toward a boundary
 * every 4095 entries, where the writer flushes and records the owner stream's position in
 * blockOffsets. close flushes, copies, closes the target and then the stream; later calls only
 * release.
 */
package com.belvovio.viewer.internal.css;

import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.c.a.n.internal.streams.FlushControlledStream;
import com.belvovio.viewer.internal.c.a.n.internal.html.StyleHelper;
import com.belvovio.viewer.internal.c.a.n.internal.common.GC;
import com.belvovio.viewer.internal.c.a.n.internal.common.IDisposable;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.UriData;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.internal.streams.CssQuoter;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.xhtml.catalog.CssClassNamer;
import com.belvovio.viewer.internal.c.a.n.system.collections.DictionaryEntry;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.KeyValuePair;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.collections.Hashtable;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * Provides a way to write CSS styles.
 */
public class CssWriter implements IDisposable {
    /**
     * Destination of every writeText call; release closes it and sets it to null.
     */
    private FlushControlledStream output;
    /**
     * Starts at 1 and grows on every nextName call, whether or not the name is used afterwards.
     */
    private int nextIndex = 1;
    /**
     * Maps each rule name to its CssStyle; its size plus pendingCount is the count that
     * isBlockFull tests.
     */
    private final Hashtable rules;
    /**
     * Pairs of a normalized font key and a quoted url, filled by addFont and registerFont and
     * searched by hasFont.
     */
    private final List<KeyValuePair<CssWriter.FontFaceKey, String>> fonts;
    /**
     * Positions of the owner stream recorded at each block boundary, in the order they were
     * reached.
     */
    private List<Integer> blockOffsets;
    private CssClassNamer namer;
    /**
     * Raw entries written so far. They are added to the rule count when testing for a full block.
     */
    private int pendingCount;
    /**
     * Set only by the public constructor; close copies the buffered bytes here and then closes it.
     */
    private OutputStream target;
    /**
     * Ensures the flushing, copying and closing in close happen only once.
     */
    private boolean closed;
    private String name;
    /**
     * Base stream of output, read for its position at block boundaries; while it is null no block
     * is ever full.
     */
    private ByteStream owner;

    protected CssWriter(FlushControlledStream output, CssClassNamer namer, String name) {
        this.rules = new Hashtable();
        this.fonts = new List();
        this.blockOffsets = new List();
        this.pendingCount = 0;
        this.closed = false;
        this.output = output;
        this.namer = namer;
        this.setOwner(output.getBaseStream());
        this.setName(name);
    }

    public CssWriter(OutputStream s, CssClassNamer ns, String name) {
        // All text goes to an in-memory buffer first; target is assigned after this(...) because
        // Java requires the delegating constructor call to come first.
        this(new FlushControlledStream(new MemoryStream2()), ns, name);
        this.target = s;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final ByteStream getOwner() {
        return this.owner;
    }

    private void setOwner(ByteStream value) {
        this.owner = value;
    }

    public List<Integer> getBlockOffsets() {
        return this.blockOffsets;
    }

    public final void setCompact(boolean value) {
        // Passes the flag on as the stream's flushAlways setting.
        this.output.setFlushAlways(value);
    }

    public final boolean hasFont(String familyName, final String url, FontStyle style, FontStretch stretch, FontWeight weight) {
        boolean found = false;

        // The family name is normalized before the key is built, matching how addFont and
        // registerFont store it; an empty normalized name makes the key constructor throw
        // ArgumentNullException.
        CssWriter.FontFaceKey key = new CssWriter.FontFaceKey(StringUtils.normalizeFamily(familyName), style, weight, stretch);
        Iterator iterator = this.fonts.iterator();

        KeyValuePair pair;
        // Scans until an entry has a matching key and a quoted url equal by sameFamily. A null url
        // never matches, so the result is then false.
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            pair = (KeyValuePair) iterator.next();
        }
        while (!((CssWriter.FontFaceKey) pair.getKey()).matches(key) || url == null || !sameFamily(CssQuoter.quote(url), (String) pair.getValue()));

        found = true;
        return found;

    }

    public final boolean addFont(String familyName, String url, FontStyle style, FontStretch stretch, FontWeight weight) {
        // Returns false without writing when the same key and url are already recorded.
        if (this.hasFont(familyName, url, style, stretch, weight)) {
            return false;
        } else {
            CssWriter.FontFaceKey key = new CssWriter.FontFaceKey(StringUtils.normalizeFamily(familyName), style, weight, stretch);
            // The list keeps the quoted url, which is what hasFont compares against, while the src
            // line below writes url as given.
            this.fonts.addItem(new KeyValuePair(key, CssQuoter.quote(url)));
            MessageBuilder writer = createFontFaceHeader(familyName, style, stretch, weight);
            writer.appendLine(StringUtils.format("\tsrc: {0};", url));
            writer.appendLine("}");
            this.output.writeText(writer.toString());
            return true;
        }
    }

    public final void registerFont(String familyName, String url, FontStyle style, FontWeight weight, FontStretch stretch) {
        // Records the font without writing any CSS, so later hasFont and addFont calls treat it as
        // present; weight comes before stretch here, unlike in addFont.
        this.fonts.addItem(new KeyValuePair(new CssWriter.FontFaceKey(StringUtils.normalizeFamily(familyName), style, weight, stretch), CssQuoter.quote(url)));
    }

    public final boolean writeFontFace(String familyName, String eot, String woff, String ttf, FontStyle style, FontStretch stretch, FontWeight weight) {
        // When all three sources are null or empty, nothing is written and false is returned.
        if (StringUtils.isNullOrEmpty(eot) && StringUtils.isNullOrEmpty(woff) && StringUtils.isNullOrEmpty(ttf)) {
            return false;
        } else {
            MessageBuilder writer = createFontFaceHeader(familyName, style, stretch, weight);
            MessageBuilder src = new MessageBuilder();
            if (!StringUtils.isNullOrEmpty(eot)) {
                // An eot source adds a plain src:url line, then a second src declaration that may
                // continue with woff and ttf.
                src.appendLine(StringUtils.format("\tsrc:url(\"{0}\");", eot));
                src.appendFormat("\tsrc: {0} format(\"embedded-opentype\")", eot);
                // A comma and newline continue the list when another source follows; otherwise the
                // declaration ends with a semicolon.
                src.append(!StringUtils.isNullOrEmpty(woff) || !StringUtils.isNullOrEmpty(ttf) ? ",\n" : ";\n");
            }

            if (!StringUtils.isNullOrEmpty(woff)) {
                // An empty builder means this is the first source, so it opens the src
                // declaration; otherwise the line continues the list. For example, woff W and ttf
                // T alone give src: W format("woff"), followed by T format("truetype");.
                src.append(src.length() == 0 ? "\tsrc: " : "\t");
                src.appendFormat("{0} format(\"woff\")", woff);
                src.append(!StringUtils.isNullOrEmpty(ttf) ? ",\n" : ";\n");
            }

            if (!StringUtils.isNullOrEmpty(ttf)) {
                src.append(src.length() == 0 ? "\tsrc: " : "\t");
                src.appendFormat("{0} format(\"truetype\");\n", ttf);
            }

            writer.appendBuilder(src);
            writer.appendLine("}");
            // Unlike addFont, this adds nothing to the font list, so hasFont will not find this
            // face.
            this.output.writeText(writer.toString());
            return true;
        }
    }

    public void writeRaw(String value, int count) {
        // The count is added before the test, so a call that reaches a multiple of 4095 flushes
        // before its own text.
        this.pendingCount += count;
        // At a block boundary the pending count is kept, so the total keeps counting toward the
        // next block.
        if (this.isBlockFull()) {
            this.flushIfFull();
        }

        // Written after any flush, so this text starts the new block.
        this.output.writeText(value);
    }

    public String addRule(CssStyle style) {
        // Always takes a fresh generated name; an equal style that is already stored is not
        // reused.
        String name = this.nextName();
        this.rules.addItem(name, style);
        // The rule is counted before the check, so with no raw entries the 4095th rule records its
        // offset just before its own text.
        this.flushIfFull();
        // The name becomes a class selector by prefixing a dot.
        this.output.writeText(style.toCss(StringUtils.concat(".", name)));
        return name;
    }

    // A block ends after every 4095 written rules and raw entries.
    private boolean isBlockFull() {
        // Example: 4000 rules and 95 pending give 4095, which is full; 8190 is full again, and 0
        // never is.
        return this.getOwner() != null && this.rules.size() + this.pendingCount > 0 && (this.rules.size() + this.pendingCount) % 4095 == 0;
    }

    public void flushIfFull() {
        if (this.isBlockFull()) {
            // Flushing comes before reading the owner's position, so the offset is taken after
            // pending text is flushed.
            this.flush();
            // The long position is narrowed to int.
            this.getBlockOffsets().addItem((int) this.getOwner().getPosition());
        }

    }

    public String ensureRule(CssStyle style, String name) {
        // An existing name keeps its stored style and nothing is written; the name is returned
        // either way.
        if (!this.rules.contains(name)) {
            this.rules.addItem(name, style);
            this.flushIfFull();
            this.output.writeText(style.toCss(StringUtils.concat(".", name)));
        }

        return name;
    }

    public String addRuleNamed(String name, CssStyle style) {
        // Unlike addRule and ensureRule, this uses name verbatim as the selector, without a
        // leading dot.
        this.rules.addItem(name, style);
        this.flushIfFull();
        this.output.writeText(style.toCss(name));
        return name;
    }

    public boolean containsRule(CssStyle style) {
        // Matches by CssStyle.equals, which compares property maps rather than identity.
        return this.rules.containsValue(style);
    }

    public boolean containsName(String name) {
        return this.rules.containsKey(name);
    }

    public String findName(CssStyle style) {
        String name = null;
        Iterator iterator = this.rules.iterator();

        // Returns the first name, in the table's iteration order, whose style equals the argument,
        // or null when none does.
        while (iterator.hasNext()) {
            DictionaryEntry entry = (DictionaryEntry) iterator.next();
            if (entry.getValue().equals(style)) {
                name = (String) entry.getKey();
                break;
            }
        }

        return name;
    }

    public String nextName() {
        // Spaces in the prefix become dots, so a prefix a b yields class names such as a.b01.
        String prefix = StringUtils.replaceChar(this.namer.getPrefix(), ' ', '.');
        // The index is formatted with 00 in the default culture: 7 becomes 07, and 123 stays 123.
        String name = StringUtils.concat(prefix, IntUtils.toStringWithFormatAndProvider(this.nextIndex, "00", StyleHelper.getDefaultCulture().getNumberFormatInfo()));
        ++this.nextIndex;
        return name;
    }

    public String getBaseName() {
        // The same dotted prefix as nextName, without the index.
        return StringUtils.replaceChar(this.namer.getPrefix(), ' ', '.');
    }

    public void flush() {
        this.output.flushPending();
    }

    public void close() {
        // Only the first call flushes, copies and closes; later calls go straight to release.
        if (!this.closed) {
            this.output.flushPending();
            if (this.target != null) {
                // The buffered bytes are copied only when the base stream is a MemoryStream2.
                MemoryStream2 ms = TypeCast.cast(this.output.getBaseStream(), MemoryStream2.class);
                if (ms != null) {

                    try {
                        this.target.write(ms.toByteArray());
                    } catch (IOException e) {
                        // IOException is rethrown unchecked because close declares no checked
                        // exceptions.
                        throw new RuntimeException(e);
                    }
                }
            }

            if (this.target != null) {
                try {
                    this.target.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }

            // The target is closed before the buffer stream.
            this.output.closeStream();
            this.closed = true;
        }

        // Runs on every call; after the first it finds output null and returns.
        this.release(true);
        GC.suppressFinalize(this);
    }

    protected void release(boolean disposing) {
        if (disposing) {
            // A null output means release has already run.
            if (this.output == null) {
                return;
            }

            this.output.closeStream();
            this.output = null;
        }

    }

    @Override
    public void dispose() {
        this.close();
    }

    public static boolean sameFamily(String u1, String u2) {
        // The same reference, including both being null, counts as equal.
        if (ObjectUtils.referenceEquals(u1, u2)) {
            return true;
        } else if (!ObjectUtils.referenceEquals(null, u2) && !ObjectUtils.referenceEquals(null, u1)) {
            UriData uu1 = null;
            UriData uu2 = null;
            // One-element arrays act as out parameters for tryParse.
            UriData[] uu1Array = new UriData[]{uu1};
            UriData[] uu2Array = new UriData[]{uu2};
            // The second parse is skipped if the first fails; when either fails, the strings are
            // compared with equalsValue instead.
            boolean valid = UriData.tryParse(u1, 0, uu1Array) && UriData.tryParse(u2, 0, uu2Array);
            uu1 = uu1Array[0];
            uu2 = uu2Array[0];
            return valid ? UriData.compare(uu1, uu2, 60, 3, 3) == 0 : StringUtils.equalsValue(u1, u2);
        } else {
            return false;
        }
    }

    private static MessageBuilder createFontFaceHeader(String familyName, FontStyle style, FontStretch stretch, FontWeight weight) {
        MessageBuilder w = new MessageBuilder();
        w.appendLine("@font-face {");
        w.appendLine(StringUtils.format("\tfont-family:\"{0}\";", familyName));
        w.appendLine(StringUtils.format("\tfont-style: {0};", style.toString().toLowerCase()));
        w.appendLine(StringUtils.format("\tfont-weight: {0};", weight.toString().toLowerCase()));
        return w;
    }

    /**
     * Identifies a font face by normalized family plus style, weight and stretch, with matches as
     * its equality.
     */
    private static class FontFaceKey {
        private String familyName;
        private FontWeight weight;
        private FontStyle style;
        private FontStretch stretch;

        public FontFaceKey(String fontFamily, FontStyle style, FontWeight weight, FontStretch stretch) {
            // A null or empty family is rejected with ArgumentNullException.
            if (StringUtils.isNullOrEmpty(fontFamily)) {
                throw new ArgumentNullException("fontFamily");
            } else {
                this.setFamilyName(fontFamily);
                this.setStyle(style);
                this.setWeight(weight);
                this.setStretch(stretch);
            }
        }

        public final String getFamilyName() {
            return this.familyName;
        }

        public final void setFamilyName(String value) {
            this.familyName = value;
        }

        public final FontWeight getWeight() {
            return this.weight;
        }

        public final void setWeight(FontWeight value) {
            this.weight = value;
        }

        public final FontStyle getStyle() {
            return this.style;
        }

        public final void setStyle(FontStyle value) {
            this.style = value;
        }

        public final FontStretch getStretch() {
            return this.stretch;
        }

        public final void setStretch(FontStretch value) {
            this.stretch = value;
        }

        public final boolean matches(CssWriter.FontFaceKey key) {
            // Family names are compared with equalsValue, and the other three fields with equals.
            return StringUtils.equalsValue(this.getFamilyName(), key.getFamilyName()) && this.getWeight().equals(key.getWeight()) && this.getStyle().equals(key.getStyle()) && this.getStretch().equals(key.getStretch());
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (obj.getClass() != this.getClass()) {
                return false;
            } else {
                CssWriter.FontFaceKey key = (CssWriter.FontFaceKey) obj;
                return this.matches(key);
            }
        }

        @Override
        public int hashCode() {
            // Mixes the four field hashes with distinct multipliers, so keys that differ only in
            // style, weight or stretch usually hash apart.
            return this.getFamilyName().hashCode() + 101 * this.getStyle().hashCode() + 1009 * this.getWeight().hashCode() + 10007 * this.getStretch().hashCode();
        }


    }
}
