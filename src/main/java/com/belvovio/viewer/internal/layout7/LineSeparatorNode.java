/*
 * Recognizes a line made of one repeated '=' or '-' character, such as "===" or "---", and records
 * level 1 for '=' and 2 for '-'. It can also take over another paragraph builder's lines and
 * prefix. copyFrom caches this node's own prefix before overwriting it with the source's prefix,
 * and getPrefix then returns the cached value, so getLength keeps measuring the original prefix.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * Setext header line ('===' or '---').
 */
final class LineSeparatorNode extends TypedElement
{
    /**
     * Prefix read just before copyState overwrites it; it stays null until copyFrom runs, and
     * until then getPrefix reads the live prefix.
     */
    private String cachedPrefix;

    @Override
    final boolean matches(String s, int position)
    {
        if (!this.matchesPrefix(s, position))
        {
            return false;
        }
        else if (this.getIndent() > 3)
        {
            return false;
        }
        else if (this.getText().length() == 0)
        {
            return false;
        }
        else
        {
            // Every character must equal the first, so "===" and "---" pass while "=-=" is
            // rejected at index 1.
            char charAt = this.getText().charAt(0);
            for (int k = 1; k < this.getText().length(); ++k)
            {
                if (this.getText().charAt(k) != charAt)
                {
                    return false;
                }
            }

            if (StringUtils.isNumeric(this.getTail()) && StringUtils.isNumeric(this.getHead()))
            {
                this.setSpan(2);
                // "===" gives level 1 and "---" gives level 2; the span is 2 in either case.
                this.setLevel(charAt == '=' ? 1 : 2);
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    final void copyFrom(TextParagraphBuilder source)
    {
        ListUtil.add(this.getLines(), source.getLines());
        this.copyState(source);
    }

    static boolean isValidHeader(TextParagraphBuilder a)
    {
        // Rejected when a nested descendant of kind 17 exists, or when the nearest ancestor of
        // kind 25 or 26 is a range whose range kind is not 3.
        if (a.hasNested() && a.findChild((byte) 17, true) != null)
        {
            return false;
        }

        AbstractRangeNode range;
        if ((range = (AbstractRangeNode) a.findAncestor((byte) 25, (byte) 26)) != null && range.getRangeKind() != 3)
        {
            return false;
        }
        return true;
    }

    @Override
    protected final boolean isSeparatorChar(char c)
    {
        if (c != '=' && c != '-')
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    private void copyState(Element2 el)
    {
        // Must be read before setPrefix, otherwise the cache would hold the source's prefix
        // instead of this node's.
        this.cachedPrefix = this.readPrefix();
        this.setPrefix(el.readPrefix());
    }

    @Override
    final byte getKind()
    {
        return 16;
    }

    @Override
    final int getLength()
    {
        return this.getPrefix().length() + this.getText().length();
    }

    @Override
    final int computeWidth()
    {
        int indent = this.getIndent();
        String s;
        int found;
        // Adds the indent width of the first line's text before its separator; substring(0, found)
        // excludes the separator itself, and nothing is added when there are no lines or no
        // separator is found.
        if (this.getLines().size() > 0 && (found = StringUtils.findSeparator(s = (String) this.getLines().get(0))) != -1)
        {
            indent += MarkdownUtils.getIndentWidth(s.substring(0, found + 0));
        }
        return indent;
    }

    private String getPrefix()
    {
        if (this.cachedPrefix == null)
        {
            return this.readPrefix();
        }
        else
        {
            return this.cachedPrefix;
        }
    }
}
