/*
 * An inline element whose source text is a run of delimiter characters. matchesAt checks the
 * delimiter at a position, stores the input and moves position past the delimiter text. getNodes
 * later cuts the source into InlineNode objects, each chosen by the character where it starts. The
 * render methods return empty strings and canNest returns false.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class MarkdownText extends Element2
{
    private int position;
    private String text;
    private ArrayList<InlineNode> children;
    @Override
    public final String toString()
    {
        return getSource();
    }
    @Override
    final boolean matchesAt(String input, int position)
    {
        if (!matchesDelimiterAt(input, position))
        {
            return false;
        }

        // The input is kept even when the method goes on to return false.
        text = input;

        if (getSource().length() == 0)
        {
            return false;
        }

        // Position now points just after the delimiter: a match at 3 with a two-character
        // delimiter text leaves 5.
        this.position = position + getDelimiterText().length();

        // When isEscaped reports true for that position, the match holds only if the character
        // there is a backtick.
        if (isFollowedByWordChar())
        {
            if (input.charAt(this.position) != '`')
            {
                return false;
            }
        }

        return true;
    }
    @Override
    final boolean canNest(Element2 inner)
    {
        return false;
    }
    @Override
    protected final boolean isSpecialChar(char c)
    {
        // These twelve characters are exactly the ones createNode can turn into nodes, and
        // isPlainChar is their complement.
        return c == '*' || c == '_' || c == '~' || c == '`' || c == '<' || c == '>' || c == '[' || c == ']' || c == '(' || c == ')' ||
               c == '!' || c == '^';
    }
    @Override
    protected final boolean isPlainChar(char c)
    {
        return !isSpecialChar(c);
    }
    @Override
    protected final String renderOpen(String content, int startPosition, int length)
    {
        return "";
    }
    @Override
    protected final String renderClose(String content, int startPosition, int length)
    {
        return "";
    }
    @Override
    protected final String renderText(String content, int inheritedProperties)
    {
        return "";
    }
    private InlineNode createNode(int pos)
    {
        char current;

        // Any other character throws IllegalArgumentException, so each node in the source must
        // start on one of the twelve delimiter characters.
        switch (current = getSource().charAt(pos))
        {
            case '~':
                return new TildeNode(this, pos);
            case '*':
                return new DefaultTypeNode(this, pos);
            case '_':
                return new ValidatedProperty(this, pos);
            case '`':
                return new PriorityLimit(this, pos);
            case '<':
                return new ShapeBlock(this, pos);
            case '>':
                return new NodeSearcher(this, pos);
            case '[':
                return new TextSegmentNode(this, pos);
            case ']':
                return new SpacingRuleToken(this, pos);
            case '(':
                return new SiblingMatcher(this, pos);
            case ')':
                return new PictureFrameNode(this, pos);
            case '!':
                return new BuilderNode(this, pos);
            case '^':
                return new ElementSelector(this, pos);
            default:
                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\n" +
                                                  "Parameter name: " +
                                                  StringUtil.format("Unexpected delimiter character '{0}'.", current));
        }
    }
    @Override
    final byte getDelimiterOrder()
    {
        return 27;
    }
    @Override
    final int getMinimumLength()
    {
        return 0;
    }
    final ArrayList<InlineNode> getNodes()
    {
        // Built on the first call and reused afterwards. Each node's length moves the index
        // forward, so a node must report a length of at least 1 or the loop never ends.
        if (children == null)
        {
            children = new ArrayList<InlineNode>();

            for (int i = 0; i < getSource().length();)
            {
                InlineNode node = createNode(i);
                i += node.getLength();
                ListUtil.add(children, node);
            }
        }

        return children;
    }
    @Override
    final String getText()
    {
        return text;
    }
    final int getPosition()
    {
        return position;
    }
    final boolean isFollowedByWordChar()
    {
        return MarkdownUtils.isEscaped(text, position);
    }
}
