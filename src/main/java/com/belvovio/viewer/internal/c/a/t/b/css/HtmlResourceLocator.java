/*
 * Visitor that maps each element's class name to a file next to the document and sets it as the
 * element's resource. The constructor derives two locations from the document path: its directory,
 * and a sibling folder named after the file with "_files" appended. Block, Image2 and Span resolve
 * into that folder and get a newly opened file stream. Table resolves into the base directory and
 * gets a created file only when it has no resource yet. Each element's style value is the path as
 * it should appear in output: relative to the document for folder files, and the base-directory
 * path for tables.
 */
package com.belvovio.viewer.internal.c.a.t.b.css;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.shared.render.lib.arrays.StringHelper;
import com.belvovio.viewer.internal.io7.FileHelper;
import com.belvovio.viewer.internal.core.shared.render.lib.io.FileStream;
import com.belvovio.viewer.internal.core.shared.render.lib.io.PathHelper;
import com.belvovio.viewer.internal.core.shared.render.lib.io.Stream;
import com.belvovio.viewer.internal.core.shared.render.lib.runtime.Container;
import com.belvovio.viewer.internal.c.a.t.b.html.HtmlStyleHelper;

public class HtmlResourceLocator implements DocumentVisitor, SpanVisitor, ParagraphVisitor, ImageVisitor {
    private String baseDir;
    private String filesDir;
    private String filesFolderName;
    /**
     * Guard flags so each directory is normalized at most once per locator; normalizing the files
     * folder also sets the base flag.
     */
    private boolean filesNormalized;
    private boolean baseNormalized;
    /**
     * When false, Span elements keep their raw class name as style value instead of the
     * folder-relative path.
     */
    private boolean useStyleValue;

    public HtmlResourceLocator(String docFilePath, boolean useStyleValue) {
        // Made absolute first, so baseDir and filesDir below are absolute as well.
        docFilePath = PathHelper.getFullPath(docFilePath);

        this.useStyleValue = useStyleValue;
        this.baseDir = PathHelper.getDirectoryName(docFilePath);
        // For example, a document report.html in /docs gives the folder name report_files and the
        // files directory /docs/report_files.
        filesFolderName = StringHelper.format("{0}_files", new Object[]{PathHelper.getFileNameWithoutExtension(docFilePath)});
        this.filesDir = PathHelper.combine(this.baseDir, filesFolderName);
    }

    @Override
    public final void visit(Block rh) {
        // Only the file-name part of the class name is used, so any directories it contains are
        // ignored.
        final Location location = locateInFiles(PathHelper.getFileName(rh.getClassName())).duplicate();
        rh.setResource(openStream(location.getPath()));
        rh.setStyleValue(location.getStyleValue());
    }

    @Override
    public final void visit(Image2 s) {
        final Location location = locateInFiles(PathHelper.getFileName(s.getClassName())).duplicate();
        s.setResource(openStream(location.getPath()));
        s.setStyleValue(location.getStyleValue());
    }

    @Override
    public final void visit(Span s) {
        final Location location = locateInFiles(PathHelper.getFileName(s.getClassName())).duplicate();
        s.setResource(openStream(location.getPath()));
        // The only difference from Block and Image2: useStyleValue picks between the relative path
        // and the class name as given.
        s.setStyleValue(useStyleValue ? location.getStyleValue() : s.getClassName());
    }

    @Override
    public final void visit(Table s) {
        final Location location = locateInBase(PathHelper.getFileName(s.getClassName())).duplicate();
        // An existing resource is kept and not replaced; the style value is set in both cases.
        if (s.getResource() == null) {
            s.setResource(FileHelper.create(location.getPath()));
        }
        s.setStyleValue(location.getStyleValue());
    }

    private void normalizeFilesDir() {
        if (!filesNormalized) {
            // Setting baseNormalized here means a later locateInBase call skips its own
            // normalization step.
            baseNormalized = true;
            filesNormalized = true;
            HtmlStyleHelper.normalizeUrl(PathHelper.combine(filesDir, "x"));
        }
    }

    private void normalizeBaseDir() {
        if (!baseNormalized) {
            baseNormalized = true;
            HtmlStyleHelper.normalizeUrl(PathHelper.combine(baseDir, "x"));
        }
    }

    /**
     * Returns the absolute path inside the files folder plus a style value relative to the
     * document; for example, a.png gives report_files/a.png as style value.
     */
    private Location locateInFiles(String fileName) {
        normalizeFilesDir();
        final String actualPath = PathHelper.combine(filesDir, fileName);
        final String styleValue = PathHelper.combine(filesFolderName, fileName);
        final Location result = new Location();
        result.setPath(PathHelper.getFullPath(actualPath));
        result.setStyleValue(styleValue);
        return result;
    }

    private Location locateInBase(String fileName) {
        normalizeBaseDir();
        final String actualPath = PathHelper.combine(baseDir, fileName);
        final Location result = new Location();
        result.setPath(PathHelper.getFullPath(actualPath));
        // Unlike locateInFiles, the style value is the combined base-directory path, which is
        // already absolute because baseDir came from a full path.
        result.setStyleValue(actualPath);
        return result;
    }

    // mode 2 and access 2 as passed to the stream constructor
    private Stream openStream(String path) {
        return new FileStream(path, 2, 2);
    }

    /**
     * Value holder pairing the full file path to open with the path text written as the style
     * value.
     */
    private static class Location extends Container {
        private String path;
        private String styleValue;

        public Location() {
        }

        public final String getPath() {
            return path;
        }

        public final void setPath(String value) {
            path = value;
        }

        public final String getStyleValue() {
            return styleValue;
        }

        public final void setStyleValue(String value) {
            styleValue = value;
        }

        public void copyTo(Location target) {
            target.path = path;
            target.styleValue = styleValue;
        }

        /**
         * Copies both strings into a new Location; clone and Clone both return such a copy.
         */
        public Location duplicate() {
            Location value = new Location();
            copyTo(value);
            return value;
        }

        @Override
        public Object clone() {
            return duplicate();
        }

        private boolean valuesEqual(Location other) {
            return true;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj))
                return false;
            if (ObjectUtils.referenceEquals(this, obj))
                return true;
            if (!(obj instanceof Location))
                return false;
            return valuesEqual((Location) obj);
        }

        @Override
        public Object Clone() {
            return duplicate();
        }
    }

}
