/*
 * Describes a TeX format by a resource root and a format name, and opens files from that root. The
 * static factories all open the same TexConfig.resourcePath resource and differ only in the root
 * name given to StreamResourceProvider and in the format name. open, openReader and findFile then
 * resolve file names through ResourceRoot.getFile, ignoring case by default.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.FontPaths;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TexFormat {

    private ResourceRoot input;
    private String formatName;
    private String formatFileName;

    static TexFormat plainTeX() {
        Stream stream = FontPaths.openFontResource(TexConfig.resourcePath);

        return new TexFormat(new StreamResourceProvider(stream.toInputStream(), "plaintex"), "plain");
    }

    /**
     * Uses the objecttex resource root with the plain format name.
     */
    static TexFormat plainObjectTeX() {
        Stream stream = FontPaths.openFontResource(TexConfig.resourcePath);

        return new TexFormat(new StreamResourceProvider(stream.toInputStream(), "objecttex"), "plain");
    }

    public static TexFormat objectTeX() {
        Stream stream = FontPaths.openFontResource(TexConfig.resourcePath);

        return new TexFormat(new StreamResourceProvider(stream.toInputStream(), "objecttex"), "objecttex");
    }

    public static TexFormat objectLaTeX() {
        Stream stream = FontPaths.openFontResource(TexConfig.resourcePath);

        return new TexFormat(new StreamResourceProvider(stream.toInputStream(), "objectlatex"), "objectlatex");
    }

    public TexFormat(ResourceRoot input, String formatName) {
        this.input = input;
        this.formatName = formatName;
        this.formatFileName = PathUtils2.getFileName(this.formatName);
    }

    String getFormatName() {
        return this.formatName;
    }

    String getFormatFileName() {
        return this.formatFileName;
    }

    InputStream open() {
        return this.open(null);
    }

    InputStream open(String fileName) {
        // A null name falls back to the format name, so open() on the plain format looks up
        // "plain.fmt".
        if (fileName == null) {
            fileName = this.getFormatName();
        }
        // Names without an extension get the format file extension
        if (StringHelper.areEqual(PathUtils2.getExtension(fileName), StringHelper.EMPTY)) {
            fileName = StringHelper.concat(fileName, ".fmt");
        }
        // A name that already has an extension is kept as given, so "hyphen.tex" is looked up
        // unchanged.
        return this.findFile(fileName).getStream();
    }

    SourceReader openReader(String fileName) {
        return this.openReader(fileName, null);
    }

    /**
     * Returns a SourceReader when the file is found and null when it is missing and no log is
     * given. Otherwise it logs the missing file and returns an EmptyFileReader, so reading can go
     * on.
     */
    SourceReader openReader(String name, NodeVisitor log) {
        CountingInputStream stream = this.findFile(name);

        if (stream.getStream() != null) {
            return new SourceReader(stream);
        }
        if (log == null) {
            return null;
        }

        log.appendLine(StringHelper.format("File not found: {0}. Ignored due to IgnoreMissingPackages option setting.", new Object[]
                {
                        name
                }));
        return new EmptyFileReader();
    }

    CountingInputStream findFile(String filename) {
        return this.findFile(filename, true);
    }

    CountingInputStream findFile(String filename, boolean ignoreCase) {
        return this.input.getFile(filename, ignoreCase);
    }

    public void close() throws IOException {
        input.close();

    }

    /**
     * Used for a missing file. readLine alternates its result: "\relax" on the first call, null on
     * the second, "\relax" on the third, and so on.
     */
    class EmptyFileReader extends SourceReader {
        private boolean toggle = true;

        EmptyFileReader() {
            // Its base stream holds no bytes, so readLine alone supplies content.
            super(new CountingInputStream(new ByteArrayInputStream(new byte[] { }), ""));
        }

        @Override
        public String readLine() {
            toggle = !toggle;

            return !toggle ? "\\relax" : null;
        }
    }
}
