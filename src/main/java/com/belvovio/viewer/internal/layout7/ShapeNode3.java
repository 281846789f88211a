/*
 * Node of kind 8 that links a bracketed reference to a list. The link comes either from a
 * ListPictureInfo immediately after the node or from a map lookup using the node's normalized
 * label, or its text when the label is empty. popMatching works with a stack of nodes that failed
 * to resolve. A later single named reference pops one of them, resolves it with its own key and
 * hands it its label. bracketedLabel renders the label back in square brackets.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.Locales;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.ref.ValueHolder;

import java.util.HashMap;

class ShapeNode3 extends ElementContainer2
{
    /**
     * Set by resolveGroup from the map lookup; findList falls back to it when the next sibling is
     * not a ListPictureInfo.
     */
    private ListGroup listGroup;
    /**
     * When it has text, it replaces getText() as the lookup key in currentKey; popMatching resets
     * it to "" when it pushes the node.
     */
    private String label;

    @Override
    final boolean matches(String token, int index)
    {
        return false;
    }

    @Override
    final boolean dispatch(Element2 child)
    {
        // Every child is accepted, and beforeAdd runs before each add.
        beforeAdd();

        add(child);
        return true;
    }

    /**
     * The two nodes are linked before the bracket check, so they stay linked even when the result
     * is false.
     */
    static boolean matchesBrackets(InlineNode node, InlineNode next)
    {
        node.link(next);
        return MarkdownUtils.isBalancedBrackets(node, next, '[', ']');
    }

    /**
     * If this node resolves and is a named single reference, the top of the stack is popped and
     * resolved with this node's key. It then takes this node's label, and the method returns true.
     * An unresolved unnamed single reference returns true without touching the stack. Any other
     * unresolved node is pushed and the method returns false.
     */
    final boolean popMatching(HashMap<String, ListGroup> listGroups, NodeStack<ShapeNode3> inlines)
    {
        if (resolveGroup(currentKey(), listGroups))
        {
            // isNamedRef holds only when the previous sibling is a ShapeNode3, the next one is
            // neither a ShapeNode3 nor a ListPictureInfo, and the text is non-empty.
            if (isNamedRef() && inlines.size() > 0)
            {
                ShapeNode3 prevToken;
                String temp;

                prevToken = inlines.pop();
                temp = label;

                // The key comes from this node, not from prevToken, so the popped node resolves
                // against this node's label or text.
                prevToken.resolveGroup(currentKey(), listGroups);
                prevToken.label = temp;
                return true;
            }
        }
        else
        {
            if (isUnnamedRef())
            {
                return true;
            }

            inlines.push(this);
            // With the label cleared, a later currentKey call on this node falls back to its own
            // text.
            label = "";
        }

        return false;
    }

    final boolean hasList()
    {
        if (findList() != null)
        {
            return true;
        }

        return false;
    }

    private boolean isNamedRef()
    {
        if (isSingleRef() && StringUtils.hasText(getText()))
        {
            return true;
        }

        return false;
    }

    private boolean isUnnamedRef()
    {
        if (isSingleRef() && !StringUtils.hasText(getText()))
        {
            return true;
        }

        return false;
    }

    /**
     * An empty EmptyContentRule child is added when there are no children. Then, if the first
     * child is an EmptyContentRule, it is matched against its content wrapped in brackets: content
     * "a" is matched as "[a]" from position 0, and the result is discarded.
     */
    final void ensureTextChild()
    {
        EmptyContentRule escape;

        if (getChildCount() == 0)
            add(new EmptyContentRule(""));

        if ((escape = ArchiveUtil.castAs(getChild(0), EmptyContentRule.class)) != null)
            escape.matches("[" + escape.getContent() + "]", 0);
    }

    final void setLabel(String key)
    {
        this.label = key;
    }

    /**
     * True when a direct ListPictureInfo sibling exists or the key is in the map. The holder
     * starts with the current listGroup, so when the direct sibling short-circuits the lookup, the
     * field keeps its previous value.
     */
    private boolean resolveGroup(String key, HashMap<String, ListGroup> listGroups)
    {
        ValueHolder<ListGroup> listhRef = new ValueHolder<>(listGroup);
        boolean list;

        list = directList() != null || ArchiveUtil.tryGetValue(listGroups, key, listhRef);
        listGroup = listhRef.get();

        return list;
    }

    /**
     * Label takes priority over text; both are normalized with the invariant locale, so map keys
     * do not depend on the default locale.
     */
    private String currentKey()
    {
        if (StringUtils.hasText(label)) {
            return StringUtil.normalize(label, Locales.getInvariant());
        }
        return StringUtil.normalize(getText(), Locales.getInvariant());
    }

    @Override
    final byte getKind()
    {
        return 8;
    }

    @Override
    final int getWeight()
    {
        return 1;
    }

    /**
     * A direct ListPictureInfo sibling wins over the group found through the map.
     */
    final ListPictureInfo findList()
    {
        if (directList() != null)
        {
            return directList();
        }

        if (listGroup != null)
        {
            return listGroup.getPictureInfo();
        }

        return null;
    }

    /**
     * A label "x" gives "[x]"; a label without text gives "".
     */
    final String bracketedLabel()
    {
        if (StringUtils.hasText(label))
        {
            return StringUtil.format("{0}{1}{2}", '[', label, ']');
        }

        return "";
    }

    /**
     * True only when the previous sibling is a ShapeNode3 and the next one is not. It is false
     * when the next sibling is a ListPictureInfo, when both neighbors are ShapeNode3, or when
     * neither is.
     */
    private boolean isSingleRef()
    {
        if (directList() != null)
        {
            return false;
        }

        ShapeNode3 stateToRemove;
        ShapeNode3 nextState;

        stateToRemove = ArchiveUtil.castAs(getPrevious(), ShapeNode3.class);
        nextState = ArchiveUtil.castAs(getNext(), ShapeNode3.class);

        if ((stateToRemove != null && nextState != null) ||
                (stateToRemove == null && nextState == null))
        {
            return false;
        }

        if (stateToRemove != null)
            return true;
        else
            return false;
    }

    /**
     * Null whenever the next sibling is missing or is not a ListPictureInfo.
     */
    private ListPictureInfo directList()
    {
        return ArchiveUtil.castAs(getNext(), ListPictureInfo.class);
    }
}
