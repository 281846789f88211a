/*
 * Appends field text character by character, doubling the backslash in front of a colon when the
 * most recently checked replacement text has a backslash just before that position. canReplace
 * records that text for image-element replacements (node type 21), and appendChar reads it.
 */
package com.belvovio.viewer.internal.layout7;

final class ColonEscaper extends FieldNodeProcessor
{
    private String lastText;

    ColonEscaper(ContentRange2 handler)
    {
        super(handler);
    }

    @Override
    protected final StringBuilder appendChar(StringBuilder sb, char ch, int index)
    {
        // lastText is null unless canReplace last saw a type 21 replacement, so a colon past index
        // 0 needs that to have happened first. For "a\:b" the colon at index 2 follows a
        // backslash, so one more backslash is appended before it.
        if (ch == ':' && index > 0 && lastText.charAt(index - 1) == '\\')
            sb = super.appendChar(sb, '\\', index);
        return super.appendChar(sb, ch, index);
    }

    @Override
    protected final boolean canReplace(Node2 child, Node2 replacement)
    {
        lastText = replacement.getNodeType() == 21
                ? ((ImageElement) replacement).getText()
                : null;
        return super.canReplace(child, replacement);
    }

    @Override
    protected final ShapeTextBuilder processNode(ShapeTextBuilder sb, CasedChar ch, int pos)
    {
        return super.processNode(sb, ch, pos);
    }
}
