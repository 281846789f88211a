// Stand-in for an absent class of the bundled engine: a CSS resource an HTML save of a project stores.
package com.belvovio.viewer.internal.layout6;

public class ProjectCssResource extends ProjectHtmlResource {

    public ProjectCssResource(final String fileName) {
        super(fileName);
    }
}
