/*
 * Writes each resource to a file whose path is built from the path pattern, the page number and
 * the resource file name. The matching URL is built from a separate URL pattern with the same two
 * values. The URL pattern is normalised once in the constructor, so URLs get forward slashes
 * whatever separators the pattern used. Closing only closes the file stream.
 */
package com.belvovio.viewer.domain.resources;

import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.interfaces.ResourceStreamFactory;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Path;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.System.Text.RegularExpressions.Regex;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.results.Resource;
import com.belvovio.viewer.utils.PathUtils;
import com.belvovio.viewer.utils.StreamUtils;

import java.io.File;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileSystemResourceStreamFactory implements ResourceStreamFactory {
    private final String pathPattern;
    private final String urlPattern;

    public FileSystemResourceStreamFactory(String pathPattern, String urlPattern) {
        this.pathPattern = pathPattern;
        // Runs of forward or back slashes collapse into one forward slash, e.g. "a\b//c" becomes
        // "a/b/c". This applies to the pattern only, not to file names formatted in later. A
        // leading scheme such as "http://" is kept as it is.
        Matcher schemeMatcher = Pattern.compile("^[A-Za-z][A-Za-z0-9+.-]*://").matcher(urlPattern);
        String scheme = schemeMatcher.lookingAt() ? schemeMatcher.group() : "";
        this.urlPattern = scheme + Regex.replace(urlPattern.substring(scheme.length()), "[/\\\\]+", "/");
    }

    @Override
    public final OutputStream createResourceStream(int pageNumber, Resource resource) {
        String path = StringExtensions.format(this.pathPattern, pageNumber, resource.getFileName());
        String directoryName = Path.getDirectoryName(path);
        if (!StringExtensions.isNullOrEmpty(directoryName)) {
            PathUtils.ensureDirectoryExists(directoryName);
        }

        // This check works on the absolute parent directory. When the path has no directory part,
        // the step above is skipped and this one resolves the parent against the working
        // directory. If that directory is missing and mkdirs fails, the error is logged and
        // BelvoVioViewerException is thrown.
        File dir = new File(path).getAbsoluteFile().getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            ViewerLogger.error("0e067ca174a6 - Can't create dir '" + dir.getAbsolutePath() + "'");
            throw new BelvoVioViewerException("Can't create dir '" + dir.getAbsolutePath() + "'");
        }

        return com.belvovio.viewer.internal.c.a.ms.System.IO.File.create(path).toOutputStream();
    }

    @Override
    public final String createResourceUrl(int pageNumber, Resource resource) {
        // The URL takes the same two arguments as the file path, so each resource's URL and file
        // name stay aligned.
        return StringExtensions.format(this.urlPattern, pageNumber, resource.getFileName());
    }

    @Override
    public void closeResourceStream(int pageNumber, Resource resource, OutputStream resourceStream) {
        StreamUtils.closeStream(resourceStream);
    }
}
