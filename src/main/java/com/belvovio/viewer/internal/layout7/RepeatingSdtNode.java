/*
 * Expands a repeating structured-document node bound to an XPath. It keeps the requested number of
 * non-empty repeat items, drops the others and clones the last kept item to fill the count. It
 * then rewrites each mapped descendant's XPath with the 1-based index of its item. A shared
 * RepeatContext carries the base XPath and the running item level, and it records owners already
 * handled so each is processed once. normalizeRepeats must run before processChildren, because the
 * renumbering assumes the final set of items.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;
import com.belvovio.viewer.internal.crypto.internal.StringUtil2;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

final class RepeatingSdtNode extends CloneableNode2
{
    private String sdtKey;
    private boolean dirty;

    @Override
    final int getType()
    {
        return 14;
    }

    final String getSdtKey()
    {
        return this.sdtKey;
    }

    final void setSdtKey(String value)
    {
        this.sdtKey = value;
    }

    final boolean isDirty()
    {
        return this.dirty;
    }

    final void setDirty(boolean value)
    {
        this.dirty = value;
    }

    /**
     * Returns true without change when there are no properties. Returns false when there is no
     * XPath to bind to. Otherwise it normalizes the items, then rewrites paths starting from level
     * 0.
     */
    static boolean processRepeatingSdt(Buffer2 sdt) throws Exception
    {
        if (sdt.getProperties().isEmpty()) return true;
        if (!StringUtils.isNotNullOrEmpty(sdt.getProperties().getXPath())) return false;
        normalizeRepeats(sdt);
        RepeatContext state = new RepeatContext(sdt.getProperties().getXPath());
        // A placeholder with no building block is turned off.
        if (sdt.isShowingPlaceholder() && sdt.getBuildingBlock() == null) sdt.setShowingPlaceholder(false);
        return processChildren(sdt, state);
    }

    private static boolean processChildren(Buffer2 sdt, RepeatContext state) throws Exception
    {
        RepeatingSdtNode owner = (RepeatingSdtNode) sdt.getSdtType();
        // An owner already in the seen list is skipped, so a shared owner is processed only on the
        // first visit.
        if (state.getSeen().contains(owner)) return true;
        DataFormat nodes = sdt.getChildNodes(28, false);
        Iterator iterator = nodes.iterator();
        while (iterator.hasNext())
        {
            Buffer2 child;
            // Only direct repeating items advance the level. Other direct children just have
            // matchesAll called on their properties.
            if ((child = (Buffer2) iterator.next()).isRepeatingItem()) processLevel(child, state); else child.getProperties().matchesAll();
        }
        state.getSeen().add(owner);
        return true;
    }

    /**
     * Level 4 items are left as they are but still take an index. Levels 2 and 3 have their
     * descendants' paths rewritten, and any other level throws.
     */
    private static void processLevel(Buffer2 sdt, RepeatContext state) throws Exception
    {
        switch (sdt.getLevel())
        {
            case 4:
                break;
            case 2:
            case 3:
                processChildrenOf(sdt, state);
                break;
            default:
                throw new IllegalStateException("Unexpected SDT level.");
        }
        // Advancing after each item makes the first item "[1]", the second "[2]" and so on,
        // because rewriteXPath uses level + 1.
        state.setLevel(state.getLevel() + 1);
    }

    // Keeps up to the requested number of non-empty repeat items, drops the rest
    // and clones the last kept item until the requested count is reached.
    private static void normalizeRepeats(Buffer2 sdt) throws Exception
    {
        // The requested count comes from the properties' node count, and zero means nothing to
        // normalize.
        int repeatCount = !sdt.getProperties().isEmpty() ? sdt.getProperties().countNodes() : 0;
        if (repeatCount == 0) return;
        CompositeNode container = sdt;
        // When the first child has node type 5, the items are looked for inside that child instead
        // of directly under the node.
        if (sdt.getFirstChild() != null && sdt.getFirstChild().getNodeType() == 5) container = (CompositeNode) sdt.getFirstChild();
        DataFormat children = container.getChildNodes(28, false);
        ArrayList list = new ArrayList<>();
        Buffer2 lastRepeat = null;
        int kept = 0;
        for (int idx = 0; idx < children.getCount(); idx++)
        {
            Buffer2 node;
            DataFormat repeats = (node = (Buffer2) children.get(idx)).getChildNodes(28, false);
            for (int j = 0; j < repeats.getCount(); j++)
            {
                Buffer2 repeat = (Buffer2) repeats.get(j);
                // Nested repeating sections are checked only when the container itself has node
                // type 28.
                if (node.isRepeatingItem() && repeat.isRepeatingSection() && container.getNodeType() == 28)
                    moveExtraRepeats(repeat, (Buffer2) container);
            }
            // The else belongs to the inner test, so only empty repeating items or items beyond
            // the requested count are removed. Children that are not repeating items are never
            // collected for removal.
            if (node.isRepeatingItem()) if (node.hasChildNodes() && kept < repeatCount)
            {
                kept++;
                lastRepeat = node;
                // The index is the node's position among the kept items, so the first kept item
                // gets "[1]".
                renumberChildPaths(sdt, node, kept - 1);
            }
            else if (!list.contains(node))
            {
                ListUtil.add(list, node);
            }
        }
        // Removal waits until the scan over the children has finished. The list holds each node at
        // most once.
        for (Buffer2 node : (ArrayList<Buffer2>) list)
        {
            Buffer2 buffer2;
            (buffer2 = node).remove();
        }
        // With no kept item there is nothing to clone from, so the count may stay below the
        // request.
        if (lastRepeat == null) return;
        // Example: 3 requested and 1 kept gives clones for indexes 1 and 2, numbered [2] and [3].
        // insertBefore puts each clone directly after the last kept item, so the clones are made
        // from the highest index down and end in index order.
        for (int idx = repeatCount - 1; idx >= kept; idx--)
        {
            Buffer2 node = (Buffer2) lastRepeat.deepClone(true);
            renumberChildPaths(sdt, node, idx);
            container.insertBefore(node, lastRepeat);
        }
    }

    // Rewrites the XPaths of mapped descendants so they point at the given repeat item.
    private static void renumberChildPaths(Buffer2 sdt, Buffer2 node, int index) throws Exception
    {
        // Walks every type-28 descendant, not just direct children. Only those whose properties
        // have a value are rewritten.
        Iterator iterator = node.getChildNodes(28, true).iterator();
        while (iterator.hasNext())
        {
            Buffer2 candidate;
            if ((candidate = (Buffer2) iterator.next()).getProperties().hasValue())
            {
                String xPath = sdt.getProperties().getXPath();
                String childPath;
                // A path under the node's XPath has that prefix and a leading "[n]" replaced by
                // "/". Example: with XPath "/root/item", "/root/item[1]/name" becomes "//name" and
                // then, for index 2, "/root/item[3]/name". Other relative paths are left
                // unchanged.
                if (!isAbsolutePath(childPath = candidate.getProperties().getXPath()) && StringUtil2.startsWith(childPath, xPath, MatchOptions.INVARIANT_CULTURE))
                {
                    String trimmed = StringUtil2.remove(childPath, 0, xPath.length());
                    childPath = indexPattern.replace(trimmed, "/", 1);
                }
                if (isAbsolutePath(childPath))
                {
                    String rewritten = StringUtil2.format("{0}[{1}]/{2}", xPath, Integer.valueOf(index + 1), StringUtil2.trimStart(childPath, '/'));
                    candidate.getProperties().setXPath(rewritten);
                }
            }
        }
    }

    private static boolean isAbsolutePath(String path)
    {
        return StringUtil2.startsWith(path, "//", MatchOptions.ORDINAL);
    }

    /**
     * Returns without moving anything when either node has empty properties, when the first node's
     * node count is 0 or already met by its items, or when the second node holds exactly one
     * repeating item.
     */
    private static void moveExtraRepeats(Buffer2 first, Buffer2 second) throws Exception
    {
        if (first.getProperties().isEmpty() || second.getProperties().isEmpty()) return;
        int count = first.getProperties().countNodes();
        int repeats = countRepeats(first);
        if (count == 0 || repeats >= count) return;
        int otherRepeats;
        if ((otherRepeats = countRepeats(second)) == 1) return;
        second.moveChild(first, first.getParentNode());
    }

    /**
     * Counts only direct repeating items, not nested ones.
     */
    private static int countRepeats(Buffer2 sdt)
    {
        int count = 0;
        Iterator iterator = sdt.getChildNodes(28, false).iterator();
        while (iterator.hasNext())
        {
            Buffer2 child;
            if ((child = (Buffer2) iterator.next()).isRepeatingItem()) count++;
        }
        return count;
    }

    private static void processChildrenOf(Buffer2 sdt, RepeatContext state) throws Exception
    {
        DataFormat children;
        Iterator iterator = (children = sdt.getChildNodes(28, true)).iterator();
        while (iterator.hasNext()) rewriteXPath(sdt, (Buffer2) iterator.next(), state);
    }

    /**
     * The regex is rebuilt on each call from the escaped base path, so characters in that path
     * match literally. Paths with no XPath are left alone.
     */
    private static void rewriteXPath(Buffer2 sdt, Buffer2 child, RepeatContext state) throws Exception
    {
        String basePath = state.getBasePath();
        Regex2 pattern = new Regex2(Regex2.escape(basePath) + "\\[(\\d+)\\].*", 66);
        if (!child.getProperties().isEmpty() && StringUtils.isNotNullOrEmpty(child.getProperties().getXPath()))
        {
            String xPath = child.getProperties().getXPath();
            String levelText = Integer.toString(state.getLevel() + 1);
            RegexMatch match;
            // An existing index directly after the base path is replaced. Example: with base
            // "/a/b" at level 1, "/a/b[1]/c" becomes "/a/b[2]/c".
            if ((match = pattern.match(xPath)).isSuccess())
            {
                child.getProperties().setXPath(replaceIndex(match, levelText));
                sdt.getProperties().matchesAll();
            }
            else if (xPath.length() >= basePath.length() && StringUtils.areEqual(xPath.substring(0, 0 + basePath.length()), basePath) && (xPath.length() == basePath.length() || xPath.charAt(basePath.length()) == '/'))
            {
                child.getProperties().setXPath(StringUtil2.insert(xPath, basePath.length(), new StringBuilder("[").append(levelText).append("]").toString()));
                sdt.getProperties().matchesAll();
            }
        }
    }

    /**
     * Cuts group 1, the digits, out of the matched text and puts the replacement at the same
     * offset.
     */
    private static String replaceIndex(RegexMatch match, String replacement)
    {
        String value;
        String text;
        String result;
        result = StringUtil2.insert(text = StringUtil2.remove(value = match.getValue(), match.getGroups().get(1).getIndex(), match.getGroups().get(1).getLength()), match.getGroups().get(1).getIndex(), replacement);
        return result;
    }

    /**
     * Per-run state for processChildren: owners already handled, the number of repeating items
     * seen so far, which starts at 0, and the fixed base XPath.
     */
    static final class RepeatContext
    {
        private NodeArrayList<RepeatingSdtNode> seen;
        private int level;
        private String basePath;

        RepeatContext(String basePath)
        {
            this.seen = new NodeArrayList<>();
            this.basePath = basePath;
        }

        final NodeArrayList<RepeatingSdtNode> getSeen()
        {
            return this.seen;
        }

        final int getLevel()
        {
            return this.level;
        }

        final void setLevel(int value)
        {
            this.level = value;
        }

        final String getBasePath()
        {
            return this.basePath;
        }
    }

    /**
     * Matches only an index at the very start of the path, such as "[12]" in "[12]/x".
     */
    private static Regex2 indexPattern = new Regex2("^\\[\\d+\\]");
}
