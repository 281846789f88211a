/*
 * Immutable PDF string value that pairs text with a case-insensitivity flag. Both take part in
 * equality and are handed, along with the store, to the PdfString that toNode creates.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.values2;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public final class StringValue extends PdfValueBase
{
    private final boolean caseInsensitive;
    private final String text;

    public StringValue(String text)
    {
        // The single-argument form is case-sensitive.
        this(text, false);
    }

    public StringValue(String text, boolean caseInsensitive)
    {
        // text is stored as given without a check, and hashCode needs it to be non-null.
        this.text = text;
        this.caseInsensitive = caseInsensitive;
    }

    public final boolean isCaseInsensitive()
    {
        return caseInsensitive;
    }

    public final String getText()
    {
        return text;
    }

    @Override
    public StringValue asString()
    {
        return this;
    }

    @Override
    public String toString()
    {
        return text;
    }

    @Override
    public int hashCode()
    {
        // Only text feeds the hash, so two values that differ only in the flag share a hash code,
        // and equals still tells them apart.
        return this.text.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        StringValue other = TypeHelper.tryCast(obj, StringValue.class);
        if (other == null)
            return false;

        // The flags must match before the texts are compared, so "a" case-sensitive and "a"
        // case-insensitive are unequal.
        return caseInsensitive == other.isCaseInsensitive()
            && StringHelper.areEqual(this.text, other.text);
    }

    @Override
    PdfObject toNode(EngineObjectStore store)
    {
        return new PdfString(store, text, caseInsensitive);
    }
}
