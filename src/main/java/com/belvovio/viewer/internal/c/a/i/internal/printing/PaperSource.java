/*
 * Describes one paper source as a name, a raw numeric kind from PaperSourceType and a separate
 * custom flag. The no-argument constructor starts as PaperSourceType.Custom (257) with an empty
 * name, while the other constructors take the kind as given. getKind folds any raw kind of 256 or
 * more into Custom, and equality and hashing use the raw kind, the name and the flag.
 */
package com.belvovio.viewer.internal.c.a.i.internal.printing;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public class PaperSource {
    private String name;
    private int rawKind;

    /**
     * Kept apart from the kind: a source with raw kind 257 can still have custom set to false, and
     * equals tells the two cases apart.
     */
    boolean custom;

    public PaperSource() {
        this.rawKind = PaperSourceType.Custom;
        this.name = StringHelper.EMPTY;
    }

    public PaperSource(String name, int rawKind) {
        this.name = name;
        this.rawKind = rawKind;
    }

    /**
     * Package-level constructor; the public ones leave custom false.
     */
    PaperSource(String name, int rawKind, boolean custom) {
        this.name = name;
        this.rawKind = rawKind;
        this.custom = custom;
    }

    public int getKind() {
        // The threshold 256 is below Custom's own value of 257: raw kinds 256 and 300 both read as
        // 257, while 12 or 13, which PaperSourceType does not define, come back unchanged.
        if (rawKind >= 256) {
            return PaperSourceType.Custom;
        }

        return rawKind;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRawKind() {
        return rawKind;
    }

    public void setRawKind(int rawKind) {
        this.rawKind = rawKind;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    @Override
    public String toString() {
        return StringHelper.format("[PaperSource {0} Kind={1}]", new Object[]{getName(), getKind()});
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PaperSource that = (PaperSource) o;

        if (custom != that.custom) return false;
        // Compares the raw kind, not getKind, so raw 256 and raw 300 are unequal.
        if (rawKind != that.rawKind) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = rawKind;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (custom ? 1 : 0);
        return result;
    }
}
