/*
 * Value object holding six style settings that supports copying, cloning and field-by-field
 * equality. copyTo writes every field into an existing target; copy, clone, Clone and CloneTo all
 * build on it, and equals and hashCode use the same six fields, so equal states hash alike.
 */
package com.belvovio.viewer.internal.mime;

class StyleState extends com.belvovio.viewer.internal.array.CloneableBase {
    short width;
    short height;
    char symbol;
    short weight;
    boolean underline;
    String fontName;

    public StyleState() {
    }

    StyleState(short width, short height, char symbol, short weight, boolean underline, String fontName) {
        this.width = width;
        this.height = height;
        this.symbol = symbol;
        this.weight = weight;
        this.underline = underline;
        this.fontName = fontName;
    }

    /**
     * fontName is copied by reference, which is enough because String is immutable; every other
     * field is a primitive.
     */
    public void copyTo(StyleState target) {
        target.width = this.width;
        target.height = this.height;
        target.symbol = this.symbol;
        target.weight = this.weight;
        target.underline = this.underline;
        target.fontName = this.fontName;
    }

    public StyleState copy() {
        StyleState state = new StyleState();
        copyTo(state);

        return state;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsFields(StyleState s) {
        return s.width == this.width && s.height == this.height && s.symbol == this.symbol && s.weight == this.weight && s.underline == this.underline && com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper.areEqual(s.fontName, this.fontName);
    }

    @Override
    public int hashCode() {
        int hash = 1;
        // A boolean contributes 1231 or 1237, the same values Boolean.hashCode uses, and a null
        // fontName contributes 0, so a state without a font name still hashes.
        hash = 31 * hash + (this.underline ? 1231 : 1237);
        hash = 31 * hash + (int) this.symbol;
        hash = 31 * hash + (int) this.weight;
        hash = 31 * hash + (int) this.width;
        hash = 31 * hash + (int) this.height;

        hash = 31 * hash + ((this.fontName == null)
                ? 0
                : this.fontName.hashCode());

        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled a null argument fails here; with them disabled, the
        // referenceEquals check below returns false for null.
        assert null != obj;

        if (com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper.referenceEquals(null, obj)) {
            return false;
        } else if (com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper.referenceEquals(this, obj)) {
            return true;
        } else if (!(obj instanceof StyleState)) {
            return false;
        }

        StyleState v = (StyleState) obj;
        return equalsFields(v);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        // The cast throws ClassCastException when target is not a StyleState.
        copyTo((StyleState) target);
    }
}
