/*
 * Stores paragraph settings in a ChainedMap whose parent provider decides where unset properties
 * come from: the shared defaults, another format, a given defaults map, or a list style level.
 * Setters write into this format's own map, shadowing the parent, and getters look the id up
 * through the chain and cast the result. Each parent-setting call replaces the previous parent, so
 * only the last one takes effect. Spacing lives outside the chain and is created on first use.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textformat;

import com.belvovio.viewer.internal.c.a.pd.internal.geometry.ChainedMap;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.ChainedMapProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Resolver;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.ResolverProvider;

public class ParagraphFormat {
    /**
     * One provider over the DefaultParagraphProperties singleton, shared by every format until its
     * parent is replaced.
     */
    private static ResolverProvider defaults = new ChainedMapProvider(DefaultParagraphProperties.getDefault());
    private TextStyleHolder owner;
    private ChainedMap properties = new ChainedMap();
    private StyleProperties spacing;
    /**
     * Used as the index into a ListStyle's levels when bound through ParentLink, so it must then
     * stay within 0 to 8.
     */
    private int level;

    // Resolves properties from the list style level that matches this format's level.
    public static class ParentLink implements ResolverProvider {
        private final ParagraphFormat format;
        private final ListStyle listStyle;

        public ParentLink(ParagraphFormat paragraphFormat, ListStyle listStyle) {
            this.format = paragraphFormat;
            this.listStyle = listStyle;
        }

        /**
         * Reads the format's level on every call, so changing the level later points lookups at
         * another list level; the chosen level's ChainedMap is returned as the Resolver.
         */
        public Resolver resolve() {
            return listStyle.getLevel(format.getLevel()).properties;
        }

    }

    public ParagraphFormat() {
        properties.setParent(defaults);
    }

    public void bindListStyle(ListStyle listStyle) {
        // The ParentLink keeps references to this format and the list style, not a snapshot of
        // their values.
        properties.setParent(new ParentLink(this, listStyle));
    }

    public void copyFrom(ParagraphFormat other) {
        // Passes other's map itself to the provider, not its current values.
        properties.setParent(new ChainedMapProvider(other.properties));
    }

    public void copyDefaults(DefaultParagraphProperties source) {
        properties.setParent(new ChainedMapProvider(source));
    }

    private void setProperty(int propertyId, Object value) {
        properties.put(propertyId, value);
    }

    private Object getProperty(int propertyId) {
        // Returns an Object found in this map or through its parent; the typed getters cast it, so
        // a missing value throws NullPointerException on unboxing and a value of another type
        // throws ClassCastException.
        return properties.lookup(propertyId);
    }

    public TextStyleHolder getOwner() {
        return owner;
    }

    public void setOwner(TextStyleHolder owner) {
        this.owner = owner;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getAlignment() {
        // Example: with no setAlignment call and the default parent, this resolves to the 1 stored
        // in DefaultParagraphProperties.
        return (int) getProperty(ParagraphPropertyId.Alignment);
    }

    public void setAlignment(int value) {
        setProperty(ParagraphPropertyId.Alignment, value);
    }

    public int getDefaultTabSize() {
        return (int) getProperty(ParagraphPropertyId.DefaultTabSize);
    }

    public void setDefaultTabSize(int value) {
        setProperty(ParagraphPropertyId.DefaultTabSize, value);
    }

    public boolean isEastAsianLineBreakAllowed() {
        return (boolean) getProperty(ParagraphPropertyId.IsEastAsianLineBreakAllowed);
    }

    public void setEastAsianLineBreakAllowed(boolean value) {
        setProperty(ParagraphPropertyId.IsEastAsianLineBreakAllowed, value);
    }

    public int getFontAlignment() {
        return (int) getProperty(ParagraphPropertyId.FontAlignment);
    }

    public void setFontAlignment(int value) {
        setProperty(ParagraphPropertyId.FontAlignment, value);
    }

    public boolean isHangingPunctuationAllowed() {
        return (boolean) getProperty(ParagraphPropertyId.IsHangingPunctuationAllowed);
    }

    public void setHangingPunctuationAllowed(boolean value) {
        setProperty(ParagraphPropertyId.IsHangingPunctuationAllowed, value);
    }

    public int getTextIndentation() {
        return (int) getProperty(ParagraphPropertyId.TextIndentation);
    }

    public void setTextIndentation(int value) {
        setProperty(ParagraphPropertyId.TextIndentation, value);
    }

    public boolean isLatinLineBreakAllowed() {
        return (boolean) getProperty(ParagraphPropertyId.IsLatinLineBreakAllowed);
    }

    public void setLatinLineBreakAllowed(boolean value) {
        setProperty(ParagraphPropertyId.IsLatinLineBreakAllowed, value);
    }

    public int getLeftMargin() {
        return (int) getProperty(ParagraphPropertyId.LeftMargin);
    }

    public void setLeftMargin(int value) {
        setProperty(ParagraphPropertyId.LeftMargin, value);
    }

    public int getRightMargin() {
        return (int) getProperty(ParagraphPropertyId.RightMargin);
    }

    public void setRightMargin(int value) {
        setProperty(ParagraphPropertyId.RightMargin, value);
    }

    public boolean isRightToLeftFlowDirection() {
        return (boolean) getProperty(ParagraphPropertyId.RightToLeftFlowDirection);
    }

    public void setRightToLeftFlowDirection(boolean value) {
        setProperty(ParagraphPropertyId.RightToLeftFlowDirection, value);
    }

    /**
     * Not part of the property chain, so copyFrom does not carry spacing; ListStyle copies it
     * separately.
     */
    public StyleProperties getSpacing() {
        if (spacing == null) {
            spacing = new StyleProperties();
        }
        return spacing;
    }

    public Scaler getLineSpacing() {
        // With no override and the default parent, this is the MaxWidthScale held by the defaults
        // singleton.
        return (Scaler) getProperty(ParagraphPropertyId.LineSpacing);
    }

    public void setLineSpacing(Scaler value) {
        setProperty(ParagraphPropertyId.LineSpacing, value);
    }

    public Scaler getSpaceAfter() {
        return (Scaler) getProperty(ParagraphPropertyId.SpaceAfter);
    }

    public void setSpaceAfter(Scaler value) {
        setProperty(ParagraphPropertyId.SpaceAfter, value);
    }

    public Scaler getSpaceBefore() {
        return (Scaler) getProperty(ParagraphPropertyId.SpaceBefore);
    }

    public void setSpaceBefore(Scaler value) {
        setProperty(ParagraphPropertyId.SpaceBefore, value);
    }
}
