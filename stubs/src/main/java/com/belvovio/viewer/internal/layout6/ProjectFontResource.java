// Stand-in for an absent class of the bundled engine: a font resource an HTML save of a project stores.
package com.belvovio.viewer.internal.layout6;

public class ProjectFontResource extends ProjectHtmlResource {

    public ProjectFontResource(final String fileName) {
        super(fileName);
    }
}
