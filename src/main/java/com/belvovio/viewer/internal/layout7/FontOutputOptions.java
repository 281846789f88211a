/*
 * Holds settings for writing font output: an output stream, an embed-all flag and a font file
 * name, along with values fixed at construction. createWriter wraps whatever stream and embed-all
 * flag are set at that moment in an OutputSink, so setOutput and setEmbedAll must come first to
 * take effect. The font file name setter accepts only a bare file name.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.PathUtils;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

import java.io.OutputStream;

public class FontOutputOptions {

    private OutputStream output;
    private Document2 context;
    private String name;
    private boolean unicode;
    private boolean vertical;
    private String fileName;
    private int weight;
    private boolean enabled;
    private boolean compressed;
    private String fontFileName;
    private boolean embedAll;

    FontOutputOptions(Document2 context, String name, boolean unicode, boolean vertical, String fileName, int weight, boolean compressed, String fontFileName) {
        this.context = context;
        this.name = name;
        this.unicode = unicode;
        this.vertical = vertical;
        this.fileName = fileName;
        this.weight = weight;
        // No member of the class changes enabled, so it stays true.
        this.enabled = true;
        this.compressed = compressed;
        this.fontFileName = fontFileName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public String getFontFileName() {
        return fontFileName;
    }

    public void setFontFileName(String value) throws Exception {
        ArchiveUtil.checkArgument(value, "FontFileName");

        // Rejects any value that PathUtils.getFileName would shorten, for example a name with a
        // directory in front of it.
        if (!StringUtil.areEqual(PathUtils.getFileName(value), value)) {
            throw new IllegalArgumentException("FontFileName must be a file name without path.");
        }

        fontFileName = value;
    }

    public void setEmbedAll(boolean value) {
        embedAll = value;
    }

    public void setOutput(OutputStream output) {
        this.output = output;
    }

    final boolean hasOutput() {
        if (output != null) {
            return true;
        }

        return false;
    }

    final OutputSink createWriter() {
        return new OutputSink(output, embedAll);
    }

}
