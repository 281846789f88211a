// Stand-in for an absent class of the bundled engine: a layer a DWF file names.
package com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects;

public class DwfWhipLayer {

    private final LayerName name;
    private final boolean visible;

    public DwfWhipLayer(final String name, final boolean visible) {
        this.name = new LayerName(name);
        this.visible = visible;
    }

    public LayerName getName() {
        return this.name;
    }

    public boolean isVisible() {
        return this.visible;
    }

    /** The name of a layer as the file stores it. */
    public static final class LayerName {

        private final String text;

        LayerName(final String text) {
            this.text = text;
        }

        public String getAsciiString() {
            return this.text;
        }
    }
}
