/*
 * Holds mutable per-character formatting: a character, a spacing, the strikethrough, underline and
 * italic flags, and a NullableValue of extensions. The copy constructor, isDefault, equals and
 * hashCode all work over these same six values, so a new field must be added to each of them.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Equatable;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.units.HashUtil;

class CharacterProperties implements Equatable<CharacterProperties>, CharacterStyle {

    private char Character;

    @Override
    public final char getCharacter() {
        return Character;
    }

    public final void setCharacter(char value) {
        Character = value;
    }

    private int Spacing;

    @Override
    public final int getSpacing() {
        return Spacing;
    }

    public final void setSpacing(int value) {
        Spacing = value;
    }

    private boolean Strikethrough;

    @Override
    public final boolean isStrikethrough() {
        return Strikethrough;
    }

    public final void setStrikethrough(boolean value) {
        Strikethrough = value;
    }

    private boolean Underline;

    @Override
    public final boolean isUnderline() {
        return Underline;
    }

    public final void setUnderline(boolean value) {
        Underline = value;
    }

    private boolean Italic;

    @Override
    public final boolean isItalic() {
        return Italic;
    }

    public final void setItalic(boolean value) {
        Italic = value;
    }

    /**
     * Default means a zero character and spacing, all three flags off, and an extensions value
     * that reports null.
     */
    public final boolean isDefault() {
        return getCharacter() == 0
                && getSpacing() == 0
                && !isStrikethrough()
                && !isUnderline()
                && !isItalic()
                && getExtensions().isValueNull();
    }

    /**
     * Final, so it is set exactly once, either to a fresh NullableValue or to the source's
     * instance in the copy constructor.
     */
    private final NullableValue Extensions;

    final NullableValue getExtensions() {
        return Extensions;
    }

    public CharacterProperties() {
        Extensions = new NullableValue();
    }

    /**
     * The five scalar values are read through the CharacterStyle interface. The extensions,
     * however, need a cast, so any other CharacterStyle implementation causes a
     * ClassCastException. The source's extensions object is assigned by reference, so both
     * instances then hold the same NullableValue.
     */
    public CharacterProperties(CharacterStyle properties) {
        if (properties == null) {
            throw new ArgumentNullException3("properties");
        }

        setCharacter(properties.getCharacter());
        setSpacing(properties.getSpacing());
        setStrikethrough(properties.isStrikethrough());
        setUnderline(properties.isUnderline());
        setItalic(properties.isItalic());
        Extensions = ((CharacterProperties) properties).getExtensions();
    }

    @Override
    public int hashCode() {
        // Combines the same six values that equals compares. The extensions enter as the object
        // itself.
        return HashUtil.combine(Character, Spacing, Strikethrough, Underline, Italic, Extensions);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof CharacterProperties)) {
            return false;
        }

        CharacterProperties other = (CharacterProperties) obj;

        // Extensions are compared with isSameValue rather than equals, so two distinct
        // NullableValue objects holding the same value count as equal.
        return getCharacter() == other.getCharacter()
                && getSpacing() == other.getSpacing()
                && isStrikethrough() == other.isStrikethrough()
                && isUnderline() == other.isUnderline()
                && isItalic() == other.isItalic()
                && getExtensions().isSameValue(other.getExtensions());
    }
}
