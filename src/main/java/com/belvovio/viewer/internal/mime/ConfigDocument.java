/*
 * Builds an in-memory view of a sectioned text document from the name/value entries that
 * SectionFile reads out of a stream. The static load and loadAll methods wrap the stream, turn a
 * Charset into an Encoding2 and pass each entry collection to the package-private constructor.
 * That constructor reads known names one at a time, removing each after reading, and then hands
 * the remaining collection to DocumentInfo2, FileEntry, DocumentOptions and MetaEntry.
 * isCompatible only looks at leading lines and puts the stream position back.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.mime.runtime.collections.untyped.ItemBag;
import com.belvovio.viewer.internal.mime.runtime.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.mime.runtime.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.mime.runtime.io.LineReader;
import com.belvovio.viewer.internal.mime.runtime.io.SeekableStream;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

public final class ConfigDocument {
    private DocumentInfo2 summary;
    private SectionList sections = new SectionList();
    private RawEntryList rawEntries = new RawEntryList();
    private BitFlagsList rawSections = new BitFlagsList();
    private FlagEntryList flagEntries = new FlagEntryList();
    private String title;
    private String author;
    private SizeInfo size;
    private FileEntry colors;
    private DocumentOptions options;
    private MetaEntry view;
    /**
     * Trimmed string form of every entry still in the collection after all other readers have run;
     * only the cookie constructor fills it.
     */
    private ItemBag lines = new ItemBag();

    /**
     * Creates the option, summary, color and view parts as empty objects so those fields are
     * non-null; title, author and size stay null.
     */
    public ConfigDocument() {
        this.options = new DocumentOptions();
        this.summary = new DocumentInfo2();
        this.colors = new FileEntry();
        this.view = new MetaEntry();
    }

    /**
     * Order matters: each block removes the names it has read before the next one runs, and the
     * part constructors further down get the collection afterwards, so moving a block changes what
     * they and the final loop see. A null collection throws ArgumentNullException2.
     */
    ConfigDocument(CookieCollection cookies) {
        if (cookies == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }
        cookies.removeAllByName(XorStrings.decode(new byte[]{}));
        cookies.removeAllByName(XorStrings.decode(new byte[]{}));
        this.summary = new DocumentInfo2(cookies);
        Cookie[] items = cookies.getAllByName(XorStrings.decode(new byte[]{}));
        for (int i = 0; i < items.length; i++) {
            this.sections.addItem(new SectionEntry(items[i]));
        }
        cookies.removeAllByName(XorStrings.decode(new byte[]{}));
        Cookie[] rawItems = cookies.getAllByName(XorStrings.decode(new byte[]{}));
        for (int i = 0; i < rawItems.length; i++) {
            this.rawEntries.addItem(new RawEntry(rawItems[i]));
        }
        cookies.removeAllByName(XorStrings.decode(new byte[]{}));
        Cookie[] bitItems = cookies.getAllByName(XorStrings.decode(new byte[]{}));
        for (int i = 0; i < bitItems.length; i++) {
            this.rawSections.addItem(new BitFlags(bitItems[i]));
        }
        cookies.removeAllByName(XorStrings.decode(new byte[]{}));
        Cookie[] flagItems = cookies.getAllByName(XorStrings.decode(new byte[]{}));
        for (int i = 0; i < flagItems.length; i++) {
            this.flagEntries.addItem(new FlagEntry(flagItems[i]));
        }
        cookies.removeAllByName(XorStrings.decode(new byte[]{}));
        // An entry under this name becomes an extra FlagEntry named by its value text, with its
        // mask set straight to 0x1000 instead of being parsed; 0x1000 is the bit FlagEntry's table
        // gives its last key.
        if (cookies.containsName(XorStrings.decode(new byte[]{}))) {
            FlagEntry flagEntry;
            flagEntry = new FlagEntry();

            flagEntry.setName(cookies.getByName(XorStrings.decode(new byte[]{}))
                    .getValueText());

            flagEntry.setFlags(0x1000);

            this.flagEntries.addItem(flagEntry);
            cookies.removeName(XorStrings.decode(new byte[]{}));
        }
        if (cookies.containsName(XorStrings.decode(new byte[]{}))) {
            this.title = cookies.getByName(XorStrings.decode(new byte[]{}))
                    .getValueText();

            cookies.removeName(XorStrings.decode(new byte[]{}));
        }
        if (cookies.containsName("")) {
            this.author = cookies.getByName("")
                    .getValueText();

            cookies.removeName("");
        }
        if (cookies.containsName(XorStrings.decode(new byte[]{}))) {
            this.size = new SizeInfo(cookies.getByName(XorStrings.decode(new byte[]{})));

            cookies.removeName(XorStrings.decode(new byte[]{}));
        }
        this.colors = new FileEntry(cookies);
        this.options = new DocumentOptions(cookies);
        this.view = new MetaEntry(cookies);
        // Runs last so that it captures only entries that no earlier step removed.
        for (int i = 0; i < cookies.size(); i++) {
            this.lines.addItem(StringHelper.trim(cookies.get_Item(i).toString()));
        }
    }

    public final DocumentInfo2 getSummary() {
        return summary;
    }

    public final SectionList getSections() {
        return this.sections;
    }

    public final BitFlagsList getRawSections() {
        return this.rawSections;
    }

    public final FlagEntryList getFlagEntries() {
        return this.flagEntries;
    }

    public final FileEntry getColors() {
        return this.colors;
    }

    public static ConfigDocument load(InputStream stream, Charset encoding) {
        return open(SeekableStream.wrap(stream), Encoding2.getEncodingOf(encoding));
    }

    /**
     * Rejects a null stream with ArgumentNullException2 and an unreadable one with
     * InvalidStateException; unlike openAll, it passes the encoding on even when it is null.
     */
    static ConfigDocument open(SeekableStream stream, Encoding2 encoding) {
        if (stream == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }
        if (!stream.canRead()) {
            throw new InvalidStateException(XorStrings.decode(new byte[]{}));
        }
        return new ConfigDocument(SectionFile.readFirst(stream, encoding));
    }

    public static boolean isCompatible(InputStream stream) {
        return checkFormat(SeekableStream.wrap(stream));
    }

    /**
     * Needs a readable and seekable stream because it reads ahead and then restores the saved
     * position. Example: if line one lacks the start marker, the loop breaks after one line with
     * false. If line one has it and line four holds the second marker, lines two and three are
     * skipped and the result is true. Reaching the end first returns false.
     */
    static boolean checkFormat(SeekableStream stream) {
        if (stream == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }
        if (!stream.canRead()) {
            throw new InvalidStateException(XorStrings.decode(new byte[]{}));
        }
        if (!stream.canSeek()) {
            throw new InvalidStateException(XorStrings.decode(new byte[]{}));
        }
        boolean result = false;
        long streamPosition = stream.getPosition();
        String line;
        LineReader reader = new LineReader(stream);
        boolean flag = true;
        // The first line must hold the start marker; later lines are searched for the second marker.
        while ((line = reader.readLine()) != null) {
            if (flag) {
                if (StringHelper.indexOfCulture(StringHelper.toUpper(line), XorStrings.decode(new byte[]{})) >= 0) {
                    flag = false;
                    continue;
                }
            } else {
                if (StringHelper.indexOfCulture(StringHelper.toUpper(line), XorStrings.decode(new byte[]{})) < 0) {
                    continue;
                }
                result = true;
            }
            break;
        }
        // Restores the position even when the answer is false, so a caller can go on to load from
        // the same stream.
        stream.setPosition(streamPosition);
        return result;
    }

    /**
     * Returns one document per entry collection found in the stream, as a java.util.List.
     */
    public static List<ConfigDocument> loadAll(InputStream stream, Charset encoding) {
        return ItemList.toList(openAll(SeekableStream.wrap(stream), Encoding2.getEncodingOf(encoding)));
    }

    static ItemList<ConfigDocument> openAll(SeekableStream stream, Encoding2 encoding) {
        if (stream == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }
        if (!stream.canRead()) {
            throw new InvalidStateException(XorStrings.decode(new byte[]{}));
        }
        // A null encoding becomes UTF-8 here. The result is empty when SectionFile yields no
        // collections.
        if (encoding == null) {
            encoding = Encoding2.getUtf8Encoding();
        }
        ItemList<ConfigDocument> result = new ItemList<ConfigDocument>();
        for (CookieCollection item : SectionFile.readAll(stream, encoding)) {
            result.addItem(new ConfigDocument(item));
        }
        return result;
    }
}
