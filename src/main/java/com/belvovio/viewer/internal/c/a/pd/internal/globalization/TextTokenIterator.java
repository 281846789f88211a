/*
 * Steps through a string from a starting offset, one text element at a time, using
 * TextElementHelper.getNextElement. Only hasNext advances: it fetches and caches the next token.
 * next, getIndex and getToken just read that cache, and they throw until hasNext has returned
 * true. They also throw after hasNext returns false or after reset, so each read must follow a
 * successful hasNext.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.globalization;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@MarkerAttribute
public class TextTokenIterator implements ElementIterator
{
    /**
     * Holds the position of the last character of the current token within text, or -1 before the
     * first token.
     */
    private int index = -1;
    private int start;
    private int offset;
    private String text;
    private String token;

    TextTokenIterator(String value, int offset)
    {
        this.offset = offset;
        // Positions are kept relative to this substring, and getIndex adds the offset back.
        this.text = StringHelper.substring(value, offset);
        this.token = null;
    }

    @Override
    public Object next()
    {
        if (this.token == null)
            throw new InvalidOperationException2();
        return this.token;
    }

    public int getIndex()
    {
        if (this.token == null)
            throw new InvalidOperationException2();
        // For example, with value "abcd" and offset 2, the first token starts at 0 and this
        // returns 2.
        return (this.start + this.offset);
    }

    public String getToken()
    {
        if (this.token == null)
            throw new InvalidOperationException2();
        return this.token;
    }

    @Override
    public boolean hasNext()
    {
        this.start = this.index + 1;
        if (this.start < this.text.length())
        {
            this.token = TextElementHelper.getNextElement(this.text, this.start);
            // With index -1 and a two-character token, start is 0, index becomes 1, and the next
            // call starts at 2.
            this.index += this.token.length();
            return true;
        }
        this.token = null;
        return false;
    }

    @Override
    public void reset()
    {
        // Restarts from the beginning of the substring; the offset and text stay as they were.
        this.token = null;
        this.index = -1;
    }

    @Override
    public void remove()
    {
        throw new NotSupportedException3();
    }
}
