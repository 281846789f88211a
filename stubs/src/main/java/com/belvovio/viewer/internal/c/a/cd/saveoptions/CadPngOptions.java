// Stand-in for an absent class of the bundled engine: options that save a CAD drawing as PNG.
package com.belvovio.viewer.internal.c.a.cd.saveoptions;

public class CadPngOptions extends com.belvovio.viewer.internal.codepages.CadSaveOptions {

    @Override
    public String getOutputKind() {
        return "png";
    }
}
