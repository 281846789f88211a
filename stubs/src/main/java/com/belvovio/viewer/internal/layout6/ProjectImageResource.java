// Stand-in for an absent class of the bundled engine: an image resource an HTML save of a project stores.
package com.belvovio.viewer.internal.layout6;

public class ProjectImageResource extends ProjectHtmlResource {

    public ProjectImageResource(final String fileName) {
        super(fileName);
    }
}
