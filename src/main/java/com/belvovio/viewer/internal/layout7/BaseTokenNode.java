/*
 * Emphasis delimiter node that decides which delimiter runs may pair and which element a matched
 * pair becomes. It adds one rule on top of the base pairing check. Level 1 maps to AsteriskText
 * and any other level to BoldInline.
 */
package com.belvovio.viewer.internal.layout7;

// <summary>
// Base node for paired emphasis delimiters in the Markdown document.
// </summary>
abstract class BaseTokenNode extends BaseNodeRule
{
    protected BaseTokenNode(MarkdownText r, int startOffset)
    {
        super(r, startOffset);
    }

    @Override
    final boolean isSiblingCompatible(InlineNode node)
    {
        if (super.isSiblingCompatible(node))
        {
            if (getCategory() == 3 || node.getCategory() == 3)
            {
                // When either node has category 3, pairing is refused if the two levels sum to a
                // multiple of 3. For example, levels 1 and 2 sum to 3 and are rejected, while 1
                // and 1 sum to 2 and pass.
                if ((getLevel() + node.getLevel()) % 3 == 0)
                    return false;
            }

            return true;
        }

        return false;
    }

    @Override
    final Element2 createElement()
    {
        if (getLevel() == 1) return new AsteriskText();
        else return new BoldInline();
    }

    @Override
    protected final int getDepth()
    {
        return 2;
    }
}
