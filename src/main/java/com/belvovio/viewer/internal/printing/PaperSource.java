/*
 * Holds a named paper source with a raw kind code and a custom flag, all changeable through
 * setters. getKind folds large raw codes into one value, while equals, hashCode and getRawKind use
 * the unfolded code.
 */
package com.belvovio.viewer.internal.printing;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@MarkerAttribute
public class PaperSource {
    private int rawKind;
    private String name;
    boolean custom;

    public PaperSource() {
        rawKind = 257;
        name = StringHelper.EMPTY;
    }

    public PaperSource(String sourceName, int paperSourceKind) {
        name = sourceName;
        rawKind = paperSourceKind;
    }

    PaperSource(String sourceName, int paperSourceKind, boolean custom) {
        name = sourceName;
        rawKind = paperSourceKind;
        this.custom = custom;
    }

    public int getKind() {
        // Every code of 256 or more reports 257: raw 300 gives 257, raw 256 gives 257, raw 15
        // gives 15.
        if (rawKind >= 256) {
            return 257;
        } else {
            return rawKind;
        }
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
        // Compares rawKind, not getKind, so sources with raw 300 and 400 both print Kind=257 but
        // are not equal; a null name equals only another null name.
        if (custom != that.custom) return false;
        if (rawKind != that.rawKind) return false;
        return name != null ? name.equals(that.name) : that.name == null;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields that equals compares, so equal objects hash alike; a null
        // name adds 0.
        int result = rawKind;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (custom ? 1 : 0);
        return result;
    }
}
