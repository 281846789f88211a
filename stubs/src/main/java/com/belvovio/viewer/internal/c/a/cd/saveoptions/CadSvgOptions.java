// Stand-in for an absent class of the bundled engine: options that save a CAD drawing as SVG.
package com.belvovio.viewer.internal.c.a.cd.saveoptions;

public class CadSvgOptions extends com.belvovio.viewer.internal.codepages.CadSaveOptions {

    @Override
    public String getOutputKind() {
        return "svg";
    }

    /** Sets the layers to draw. */
    public void setLayers(final String[] layerNames) {
        if (getRenderOptions() != null && layerNames != null) {
            getRenderOptions().setLayers(java.util.Arrays.asList(layerNames));
        }
    }
}
