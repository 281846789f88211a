/*
 * Adds a per-document resource folder to a path when the state's base URL equals the one given at
 * construction, and otherwise returns the path unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.links;

import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.resources2.UrlState;

public class ResourceLinkRewriter extends Blend {
    private final Url baseUrl;

    public ResourceLinkRewriter(Url baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public String rewritePath(String path, UrlState state) {
        // Example: if the document href ends in "report.html", the file name without extension
        // "report" gives the folder "report_files" plus the directory separator, which is combined
        // with the path.
        if (baseUrl.equals(state.getBaseUrl())) {
            String fileName = PathUtils2.getFileNameWithoutExtension(state.getDocumentUrl().getHref());
            return PathUtils2.combine(path, StringHelper.concat(new Object[]{fileName, "_files", Character.valueOf(PathUtils2.DIRECTORY_SEPARATOR_CHAR)}));
        }
        return path;
    }
}
