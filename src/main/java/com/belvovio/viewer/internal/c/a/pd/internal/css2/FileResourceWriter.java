/*
 * Writes the resources for one HTML output file to disk, under paths computed by a ResourcePaths
 * built from the output file name. Each write first creates the target directory through
 * CssHelper.ensureDirectory, then opens a FileStream2 and disposes it in a finally block. Alias
 * and source lookups do nothing: hasSource answers false and getBaseUri returns null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css2;

import com.belvovio.viewer.internal.c.a.pd.internal.htmlmarkup.CssHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.validation.Guard;

public class FileResourceWriter implements StreamingResourceWriter {

    private final String outputFileName;
    private final ResourcePaths paths;

    public FileResourceWriter(String fileName) {
        // A null file name is rejected here, and the ResourcePaths constructor then rejects empty
        // or blank names.
        Guard.notNull((Object) fileName, "outputFileName");
        outputFileName = fileName;
        paths = new ResourcePaths(outputFileName);
    }

    public ResourcePaths getPaths() {
        // Returns a deep copy, so callers cannot change the paths this writer uses.
        return (ResourcePaths) this.paths.deepClone();
    }

    public String saveBytes(byte[] data, int start, String localPath) {
        // The file goes under directory/resourceFolder; for example, with "out/report.html" and
        // localPath "a.png" it is written to out/report_files/a.png.
        String outputPath = this.paths.combineWithDirectory(localPath);
        CssHelper.ensureDirectory(outputPath);

        FileStream2 fs = new FileStream2(outputPath, 2, 2);
        try {
            // The whole array is written, starting at index 0.
            fs.write(data, 0, data.length);
        } finally {
            if (fs != null) {
                fs.dispose();
            }
        }

        // Returns the location relative to the HTML file with forward slashes,
        // "report_files/a.png" in the example above.
        return this.paths.getPrefixedUri(localPath);
    }

    public String saveBytesAsUri(byte[] data, int start, String localPath) {
        return PathUtils2.normalizePath(this.saveBytes(data, start, localPath));
    }

    public boolean hasSource(String location, String[] uri) {
        return false;
    }

    public void registerAlias(String location, String uri) {
    }

    public String saveStream(Stream contents, String localPath) {
        copyStreamTo(contents, this.paths.combineWithDirectory(localPath));
        // Unlike saveBytes, this returns localPath unchanged, without the resource folder in
        // front.
        return localPath;
    }

    public void writeStream(Stream data, String localPath) {
        copyStreamTo(data, this.paths.combineWithDirectory(localPath));
    }

    public String getStyleName(int fontIndex, int docId) {
        return StringHelper.format(ResourcePaths.STYLE_FILE_PATTERN, fontIndex, docId);
    }

    public String saveStreamAsUri(Stream contents, String localPath) {
        // This variant writes directly under the output directory, without the resource folder
        // that saveStream uses.
        copyStreamTo(contents,
                PathUtils2.combine(this.paths.getDirectory(), localPath));
        return localPath;
    }

    public String getBaseUri() {
        return null;
    }

    private static void copyStreamTo(Stream source, String outputPath) {
        CssHelper.ensureDirectory(outputPath);
        FileStream2 fs = new FileStream2(outputPath, 2, 2);
        try {
            byte[] buf = new byte[1024];
            int count;
            // Copies in 1024-byte chunks until read returns zero or less; the source stream is not
            // closed here and stays with the caller.
            while ((count = source.read(buf, 0, buf.length)) > 0) {
                fs.write(buf, 0, count);
            }
        } finally {
            if (fs != null) {
                fs.dispose();
            }
        }
    }

    public Stream createStream(String uri) {
        // As in saveStreamAsUri, the path leaves out the resource folder; the caller receives the
        // open stream to write into.
        String outPath = PathUtils2.combine(this.paths.getDirectory(), uri);
        CssHelper.ensureDirectory(outPath);
        return new FileStream2(outPath, 2, 3);
    }

    public void releaseStream(Stream stream) {
    }
}
