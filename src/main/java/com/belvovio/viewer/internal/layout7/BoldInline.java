/*
 * Container element that accepts every dispatched child and renders its text between double
 * asterisks, so child text "abc" becomes "**abc**".
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.docs.words.internal.StringUtil;

final class BoldInline extends ElementContainer2
{
    @Override
    final boolean isMatch(String tag, int rank)
    {
        // Returns false for every tag and rank, so this container is never selected by a match.
        return false;
    }

    @Override
    final boolean dispatch(Element2 el)
    {
        prepareChild();
        add(el);
        return true;
    }

    @Override
    final byte getLevel()
    {
        return 2;
    }

    @Override
    final int getPriority()
    {
        return 1;
    }

    @Override
    final String getText()
    {
        return StringUtil.format("{0}{1}{2}","**",super.getText(),"**");
    }
}
