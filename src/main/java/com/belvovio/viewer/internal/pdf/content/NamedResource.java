/*
 * A visitable leaf that holds a bounds rectangle and a name, and passes itself to the visitor's
 * visit method. The constructor strips one leading slash from the name and records its presence in
 * a flag.
 */
package com.belvovio.viewer.internal.pdf.content;

public class NamedResource extends FontVisitable {
    private final com.belvovio.viewer.internal.color.RectangleF2 bounds;
    private final boolean leadingSlash;
    private String name;

    public NamedResource(com.belvovio.viewer.internal.color.RectangleF2 bounds, String name) {
        this.bounds = bounds;

        // For example, "/F1" is stored as "F1" with the flag true, while "F1" is stored unchanged
        // with the flag false.
        if (UriUtil.startsWithSlash(name)) {
            this.leadingSlash = true;
            this.name = name.substring(1);
        } else {
            this.leadingSlash = false;
            this.name = name;
        }
    }

    public com.belvovio.viewer.internal.color.RectangleF2 getBounds() {
        return bounds;
    }

    public boolean hasLeadingSlash() {
        return leadingSlash;
    }

    public String getName() {
        return name;
    }

    /**
     * Replaces only the stored name; the leading-slash flag set by the constructor stays as it
     * was.
     */
    public void setName(String value) {
        name = value;
    }

    @Override
    public void accept(PathVisitor visitor) throws Exception {
        visitor.visit(this);
    }
}
