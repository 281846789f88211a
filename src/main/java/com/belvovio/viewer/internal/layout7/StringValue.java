/*
 * CSS string value that keeps its original text for output and a normalized key for comparison.
 * Equality compares keys ignoring case, and hashCode folds case the same way, so values that
 * compare equal hash alike. appendTo writes the escaped text.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.model.words.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

class StringValue extends CssValue
{
    private String text;
    private String key;
    
    StringValue(String text)
    {
        super(0, text);
        StringUtils.hasText(text);
        this.text = text;
        this.key = StringUtil.normalize(text);
    }
    
    @Override
    final void appendTo(StringBuilder builder)
    {
        ArchiveUtil.append(builder, ArchiveUtil.escape(this.text));
    }
    
    @Override
    protected final boolean equalsValue(CssValue o)
    {
        return StringUtil.equalsIgnoreCase(this.key, ((StringValue)o).key);
    }
    
    @Override
    public int hashCode()
    {
        int keyHash = 0;
        for (int i = 0; i < this.key.length(); i++)
        {
            // Each char goes through upper and then lower case, so for example 'A' and 'a' add the
            // same term; the sum is then mixed with the base hash.
            keyHash = 31 * keyHash + Character.toLowerCase(Character.toUpperCase(this.key.charAt(i)));
        }
        return keyHash * 397 ^ this.baseHashCode();
    }
    
    final String getText()
    {
        return this.text;
    }
    
    @Override
    final Object getValue()
    {
        return this.text;
    }
}
