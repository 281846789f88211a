package com.belvovio.viewer.internal.c.a.pd.internal.css4;

import com.belvovio.viewer.internal.c.a.pd.internal.htmlmarkup.CssHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.TextWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.css2.CssClassSettings;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Class for writing CSS styles.
 */
public class CssWriter implements Disposable {
    // Number of written rules after which a block position is recorded.
    private static final int BLOCK_SIZE = 4096 - 1;
    private final Map<String, CssDeclaration> rules = new LinkedHashMap<String, CssDeclaration>();
    private final List<AbstractMap.SimpleEntry<String, String>> declarations = new LinkedList<AbstractMap.SimpleEntry<String, String>>();
    private Stream stream = null;

    private TextWriter writer;
    /**
     * Stream offsets recorded at block boundaries; getPositions exposes the live list, not a copy.
     */
    private List<Integer> positions = new LinkedList<Integer>();

    public List<Integer> getPositions() {
        return positions;
    }

    /**
     * Only this constructor sets stream, so only writers built from a Stream ever record
     * positions.
     */
    public CssWriter(Stream streamSeed, CssClassSettings prefixHolder) {
        this(new StreamWriter2(streamSeed), prefixHolder);
        stream = streamSeed;
        this.prefixSource = prefixHolder;
    }

    public CssWriter(TextWriter writerSeed, CssClassSettings prefixHolder) {
        writer = writerSeed;
        prefixSource = prefixHolder;
    }

    public CssWriter(final String path, CssClassSettings prefixHolder) {
        CssHelper.ensureDirectory(path);
        // Creates the target directory first so opening the file does not fail on a missing
        // folder.
        writer = new StreamWriter2(new FileStream2(path, 2, 2, 1));
        prefixSource = prefixHolder;
    }

    // Counter of styles
    private int nameCounter = 1;

    // Settings holding the prefix for class names.
    private CssClassSettings prefixSource;

    // Size of text written directly so far.
    private int pendingCount = 0;

    /// <summary>
    /// True, if CSS style containing font with such (or the same) name and url
    /// already in file.
    /// </summary>
    /// <param name="name">Font name.</param>
    /// <param name="url">Font url.</param>
    /// <returns>
    ///   <c>true</c> if contains font-face; otherwise, <c>false</c>.
    /// </returns>
    public boolean containsFontFace(String name, String url) {
        String neededName = StringHelper.normalize(name);
        for (AbstractMap.SimpleEntry<String, String> pair : declarations) {
            // Names are normalized before comparison and compared case-insensitively, like the
            // stored keys.
            if (StringHelper.equalsIgnoreCase(pair.getKey(), neededName, (short) 5)) {
                String localUrl = PathUtils2.normalizePath(url);
                String neededUrl = PathUtils2.normalizePath(pair.getValue());
                // A pair can match only when the normalized url is non-null.
                if (localUrl != null
                        && StringHelper.equalsIgnoreCase(localUrl, neededUrl, (short) 5)) {
                    return true;
                }
            }
        }
        return false;
    }

    /// <summary>
    /// Writes CSS style for embedded font.
    /// </summary>
    /// <param name="name">Font name.</param>
    /// <param name="url">Font URL.</param>
    public boolean addFontFace(String name, String url) {

        // A name and url pair already recorded or written produces no output and returns false.
        if (containsFontFace(name, url)) {
            return false;
        }

        // The pair is recorded before writing, so later calls with the same pair are skipped.
        declarations.add(new AbstractMap.SimpleEntry<String, String>(StringHelper.normalize(name), PathUtils2.normalizePath(url)));
        TextBuilder text = new TextBuilder();
        text.appendLine("@font-face {");
        text.appendLine(StringHelper.format("\tfont-family:\"{0}\";", name));
        text.appendLine(StringHelper.format("\tsrc:url(\"{0}\");", url));
        text.appendLine("}");

        writer.writeString(text.toString());
        return true;
    }

    /// <summary>
    /// Records an embedded font without writing its CSS style.
    /// </summary>
    /// <param name="name">Font name.</param>
    /// <param name="url">Font URL.</param>
    public void recordFontFace(final String name, final String url) {
        // Registers the pair without output, so a later addFontFace for it writes nothing.
        // Duplicates are not checked here.
        declarations.add(new AbstractMap.SimpleEntry<String, String>(StringHelper.normalize(name), PathUtils2.normalizePath(url)));
    }

    /**
     * Fonts written here are not added to declarations, so containsFontFace does not see them.
     */
    public boolean writeFontFace(String name, String ttfURL, String otfURL, String eotURL) {
        // With all three URLs empty, nothing is written and false is returned.
        if (StringHelper.isNullOrEmpty(ttfURL) && StringHelper.isNullOrEmpty(otfURL)
                && StringHelper.isNullOrEmpty(eotURL)) {
            return false;
        }

        TextBuilder text = new TextBuilder();
        text.appendLine("@font-face {");
        text.appendLine(StringHelper.format("\tfont-family:\"{0}\";", name));

        TextBuilder urls = new TextBuilder();

        if (!StringHelper.isNullOrEmpty(ttfURL)) {
            urls.appendLine(StringHelper.format("\tsrc:url(\"{0}\");", ttfURL));
            urls.appendFormat("\tsrc:url(\"{0}?#iefix\") format(\"embedded-opentype\")", ttfURL);
            // Each source entry ends with "," when another URL follows and with ";" otherwise.
            // With only the second and third URLs given, the output is "\tsrc:url(...)
            // format(...),\n\turl(...) format(...);\n".
            urls.append((StringHelper.isNullOrEmpty(otfURL) && StringHelper.isNullOrEmpty(eotURL)) ? ";\n" : ",\n");
        }

        if (!StringHelper.isNullOrEmpty(otfURL)) {
            // "src:" is written only by the first entry present; later entries continue the same
            // list.
            urls.append((urls.getLength() == 0) ? "\tsrc:" : "\t");
            urls.appendFormat("url(\"{0}\") format(\"woff\")", otfURL);
            urls.append((!StringHelper.isNullOrEmpty(eotURL)) ? ",\n" : ";\n");
        }

        if (!StringHelper.isNullOrEmpty(eotURL)) {
            urls.append((urls.getLength() == 0) ? "\tsrc:" : "\t");
            urls.appendFormat("url(\"{0}\") format(\"truetype\");\n", eotURL);
        }

        text.append(urls.toString());
        text.appendLine("}");

        writer.writeString(text.toString());
        return true;
    }

    public void writeText(String text, int size) {
        // size is supplied by the caller and is not derived from text.
        pendingCount += size;
        if (needsPageBreak()) {
            // After a break the pending size is kept, so later breaks depend on the rule count
            // plus all text written directly.
            markPosition();
        }

        writer.writeString(text);
    }

    /// <summary>
    /// Writes CSS style to file and returns its name.
    /// </summary>
    /// <param name="style">CSS style.</param>
    /// <returns>Class name.</returns>
    public String addStyle(final CssDeclaration style) {
        String name = nextName();

        // The rule is registered before markPosition so the new rule counts toward the block
        // boundary; the recorded position is where this rule starts.
        rules.put(name, style);
        // Place where we make page break inside of file.
        markPosition();
        writer.writeString(style.toRuleString(StringHelper.concat(".", name)));
        return name;
    }

    private boolean needsPageBreak() {
        // Mixes the number of rules with the pending text size in one running total.
        return stream != null && rules.size() + pendingCount > 0
                && (rules.size() + pendingCount) % BLOCK_SIZE == 0;
    }

    public void markPosition() {
        if (!needsPageBreak())
            return;

        // Flushing first makes the stream position include text still buffered in the writer.
        flush();
        getPositions().add((int) stream.getPosition());
    }

    /// <summary>
    /// Writes CSS style to file with the specified name.
    /// </summary>
    /// <param name="style">CSS style.</param>
    /// <param name="name">Class name.</param>
    /// <returns>Class name.</returns>
    public String addStyleNamed(final CssDeclaration style, final String name) {
        // An existing name returns at once without replacing its style or writing anything.
        if (rules.containsKey(name))
            return name;

        rules.put(name, style);
        // Place where we make page break inside of file.
        markPosition();
        writer.writeString(style.toRuleString("." + name));
        return name;
    }

    /// <summary>
    /// Writes CSS style to file with the specified name.
    /// </summary>
    /// <param name="name">Class name.</param>
    /// <param name="style">CSS style.</param>
    /// <returns>Class name.</returns>
    public String putStyle(String name, final CssDeclaration style) {
        // Replaces any rule with the same name and writes it again. The name is used as the
        // selector as is, without a "." prefix.
        rules.put(name, style);
        // Place where we make page break inside of file.
        markPosition();
        writer.writeString(style.toRuleString(name));
        return name;
    }

    /// <summary>
    /// Determines whether the specified style is already used.
    /// </summary>
    /// <param name="style">The style.</param>
    /// <returns>If contains the style.</returns>
    public boolean containsStyle(final CssDeclaration style) {
        // Matches by declaration value through CssDeclaration.equals, not by reference.
        return rules.containsValue(style);
    }

    /// <summary>
    /// Determines whether contains the specified class name.
    /// </summary>
    /// <param name="className">Class name.</param>
    /// <returns>If contains the name.</returns>
    public boolean containsName(String className) {
        return rules.containsKey(className);
    }

    /// <summary>
    /// Gets the name of the specified style.
    /// </summary>
    /// <param name="style">The style.</param>
    /// <returns>Name of style</returns>
    public String findName(final CssDeclaration style) {
        String name = null;
        // Returns the earliest registered name with an equal declaration, or null if none matches.
        for (Map.Entry<String, CssDeclaration> kv : rules.entrySet()) {
            if (kv.getValue().equalsDeclaration(style)) {
                name = kv.getKey();
                break;
            }
        }

        return name;
    }

    /// <summary>
    /// Gets the next name without placing to used style rules.
    /// </summary>
    /// <returns>Next class name</returns>
    public String nextName() {
        // Spaces in the prefix become dots, so a prefix with several words yields a compound class
        // selector.
        String prefix = StringHelper.replace(prefixSource.getCssClassName(), ' ', '.');
        String name = prefix
                + IntParser.toString(nameCounter, "00", CssHelper.getDefaultCulture().getNewLine());
        // The counter advances on every call, even when the name is never used for a rule.
        ++nameCounter;
        return name;
    }

    public String getPrefix() {
        return StringHelper.replace(prefixSource.getCssClassName(), ' ', '.');
    }

    public void flush() {
        writer.flush();
    }

    public void finish() {
        writer.close();
    }

    protected void releaseWriter(boolean disposing) {
        // Only explicit disposal releases the writer; otherwise nothing happens.
        if (!disposing)
            return;

        if (writer == null)
            return;

        writer.dispose();
        // Nulling the writer makes a second dispose a no-op.
        writer = null;
    }

    public void dispose() {
        releaseWriter(true);
        DisposeHelper.suppressFinalize(this);
    }
}
