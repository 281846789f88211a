/*
 * Optional text-language properties, each guarded by a presence bit in the inherited flag word:
 * spell info 1, language 2, alternate language 4, grammar error 32, bidirectional 64 and smart
 * tags 512. Getters return an empty Nullable, -1 or null when the bit is clear, and setters store
 * the value and set or clear the bit together. copy and deepClone both use a field-by-field clone
 * in which only the spell info is copied deeply.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.shapes3.DeepCloneable;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.arrays2.Nullable;

public class TextLanguageInfo extends LanguageInfo implements DeepCloneable, Cloneable {
    public final void setSpellInfo(FlagSet value) {
        this.spellInfo = value;
        setFlag(1, value != null);
    }

    public final Nullable<Integer> getLanguage() {
        if (hasFlag(2)) {
            return new Nullable<>(this.language);
        }
        return new Nullable<>();
    }

    /**
     * An empty Nullable clears the presence bit but leaves the old value in the field, where the
     * getter hides it.
     */
    public final void setLanguage(Nullable<Integer> value) {
        if (value.hasValue()) {
            this.language = value.getValue().intValue();
        }
        setFlag(2, value.hasValue());
    }

    public final Nullable<Integer> getAltLanguage() {
        if (hasFlag(4)) {
            return new Nullable<>(this.altLanguage);
        }
        return new Nullable<>();
    }

    public final void setAltLanguage(Nullable<Integer> value) {
        if (value.hasValue()) {
            this.altLanguage = value.getValue().intValue();
        }
        setFlag(4, value.hasValue());
    }

    /**
     * Three states: -1 when absent, otherwise 1 for true and 0 for false.
     */
    public final byte getBidirectional() {
        if (hasFlag(64)) {
            return this.bidirectional ? (byte) 1 : (byte) 0;
        }
        return -1;
    }

    /**
     * Any value other than -1 sets the presence bit, but only 1 stores true, so setting 2 reads
     * back as 0.
     */
    public final void setBidirectional(byte value) {
        if (value != -1) {
            this.bidirectional = value == 1;
        }
        setFlag(64, value != -1);
    }

    public final byte getGrammarError() {
        if (hasFlag(32)) {
            return this.grammarError ? (byte) 1 : (byte) 0;
        }
        return -1;
    }

    /**
     * Returns the stored array itself, so changes by a caller alter this object.
     */
    public final long[] getSmartTags() {
        if (hasFlag(512)) {
            return this.smartTags;
        }
        return null;
    }

    @Override
    public String toString() {
        MutableString str = new MutableString();
        str.appendWithNewline("TextSIException");
        str.appendString(super.toString());
        return str.toString();
    }

    public final TextLanguageInfo copy() {
        return (TextLanguageInfo) cloneInternal();
    }

    /**
     * super.clone copies fields shallowly, so the smart-tag array stays shared between the copy
     * and the original.
     */
    protected Object cloneInternal() {
        try {
            TextLanguageInfo result = (TextLanguageInfo) super.clone();
            if (this.spellInfo != null) {
                result.spellInfo = this.spellInfo.deepCopy();
            }
            return result;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object deepClone() {
        return copy();
    }
}
