package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.core.api.document.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.core.api.document.system.collections.Generic.IGenericEnumerable;
import com.belvovio.viewer.internal.core.api.document.system.collections.Generic.List;

/// <summary>
/// Represents text state.
/// </summary>
public class TextState extends TypedRecord<ObjectId> {
    /// <summary>
    /// Transform.
    /// </summary>
    private DateTime transform = new DateTime();
    /// <summary>
    /// Character-spacing.
    /// </summary>
    private float charSpacing;
    /// <summary>
    /// Word-spacing.
    /// </summary>
    private float wordSpacing;
    /// <summary>
    /// Font-size.
    /// </summary>
    private float fontSize;
    /// <summary>
    /// Leading.
    /// </summary>
    private float leading;
    /// <summary>
    /// The glyphs.
    /// </summary>
    private IGenericEnumerable<TextContainer> glyphs;

    /// <summary>
    /// Initializes a new instance of the <see cref="TextState"/> class.
    /// </summary>
    /// <param name="id">The element identifier.</param>
    public TextState(ObjectId id) {
        // Text record with type code 33. Spacing defaults to 0, while font size and leading
        // default to 1.
        super(33, id);

        // These defaults remain when the stored record has no font-size or leading property.
        setFontSize(1f);
        setLeading(1f);
        // Glyphs start as an empty list, so getGlyphs is non-null unless setGlyphs is passed null.
        setGlyphs(new List<TextContainer>());
    }

    /// <summary>
    /// Sets the transform.
    /// </summary>
    public final void setTransform(DateTime value) {
        // Stores a copy, so later changes to the argument do not affect this state.
        transform = value.copy();
    }

    /// <summary>
    /// Gets or sets the character-spacing.
    /// </summary>
    /// <value>
    /// The character spacing.
    /// </value>
    public final float getCharSpacing() {
        return charSpacing;
    }

    public final void setCharSpacing(float value) {
        charSpacing = value;
    }

    /// <summary>
    /// Gets or sets the word-spacing.
    /// </summary>
    /// <value>
    /// The word spacing.
    /// </value>
    public final float getWordSpacing() {
        return wordSpacing;
    }

    public final void setWordSpacing(float value) {
        wordSpacing = value;
    }

    /// <summary>
    /// Gets or sets the font-size.
    /// </summary>
    /// <value>
    /// The size of the font.
    /// </value>
    public final float getFontSize() {
        return fontSize;
    }

    public final void setFontSize(float value) {
        fontSize = value;
    }

    /// <summary>
    /// Gets or sets the leading.
    /// </summary>
    /// <value>
    /// The leading.
    /// </value>
    public final float getLeading() {
        return leading;
    }

    public final void setLeading(float value) {
        leading = value;
    }

    /// <summary>
    /// Gets the glyphs.
    /// </summary>
    /// <value>
    /// The glyphs.
    /// </value>
    public final IGenericEnumerable<TextContainer> getGlyphs() {
        // Returns the stored collection itself, not a copy.
        return glyphs;
    }

    /**
     * Package-private so that the reader can replace the whole collection.
     */
    final void setGlyphs(IGenericEnumerable<TextContainer> value) {
        glyphs = value;
    }
}
