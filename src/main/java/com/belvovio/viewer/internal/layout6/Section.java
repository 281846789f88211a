/*
 * Describes one section: display settings, a key, an alias and a path, a list of Items as children
 * and a list of Labels as tags. The static methods apply and refresh first find the section in a
 * Context by the TreeNode's default value. apply then copies names from the node into the section
 * and reports the enabled flag back to the node, while refresh marks each child and re-parses its
 * text. buildPath joins child texts along parent links, using the tags as separators by depth, and
 * ByKeyComparator supplies the key order that SectionList.sort uses.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.core.model.layout6.base.arrays.StringOps;
import com.belvovio.viewer.internal.collections7.Stack2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.core.model.layout6.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.model.layout6.exceptions.FormulaException;
import com.belvovio.viewer.internal.core.model.layout6.exceptions.InvalidOperationException2;
import java.util.Comparator;
import java.util.Iterator;

public class Section {
    private String caption;
    private boolean hidden;
    private boolean locked;
    private int order;
    private String key;
    private String alias;
    private String path;
    private boolean expanded;
    private LabelList tags;
    private boolean enabled;
    private String description;
    private boolean readOnly;
    private FlagPair flags = new FlagPair(false, false);
    /**
     * Starts as an empty ItemList; setChildren can replace it, and EntryInfo checks item
     * membership against it.
     */
    private ItemList children = new ItemList();

    /**
     * A new section is enabled and has an empty tag list and a path built from a fresh FontInfo.
     */
    public Section() {
        setTags(new LabelList());
        setEnabled(true);
        setPath(GuidUtils.toText(FontInfo.createNew().duplicate()));
    }

    static void apply(Context context, TreeNode node) {
        Section section = find(context, node);
        // A missing section is not an error; the node is left unchanged.
        if (section == null) {
            return;
        }
        // Reached only after find matched, which needs a non-null default value, so this throws
        // only for an empty default value on a matched section.
        if (StringOps.isNullOrEmpty(node.getDefaultValue())) {
            throw new InvalidOperationException2(StringDecoder.decode(new byte[]{}));
        }
        if (!StringOps.isNullOrEmpty(node.getName())) {
            section.setCaption(node.getName());
        }
        // Key and alias are taken from the node only while they are still empty, so values already
        // set are kept; a non-empty node name, by contrast, always replaces the caption.
        if (StringOps.isNullOrEmpty(section.getKey())) {
            section.setKey(node.getQualifiedName());
        }
        if (StringOps.isNullOrEmpty(section.getAlias())) {
            section.setAlias(node.getDescription());
        }
        node.setSelected(section.isEnabled());
    }

    static void refresh(Context context, TreeNode node) {
        Section section = find(context, node);
        if (section == null) {
            return;
        }
        Iterator iterator = section.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                Item item = (Item) iterator.next();
                // The state is set before parsing, so it applies even when parsing fails.
                item.setState(3);
                try {
                    item.tokenize(HashProvider.parseColorOrDefault(item.getText()).copy());
                } catch (ArgumentNullException3 e) {
                    item.setText(StringOps.EMPTY);
                } catch (FormulaException ignored) {
                }

            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
                ((CloseableIterator) iterator).dispose();
        }
    }

    public final void setCaption(String value) {
        this.caption = value;
    }

    public final void setHidden(boolean value) {
        this.hidden = value;
    }

    public final void setLocked(boolean value) {
        this.locked = value;
    }

    public final void setOrder(int value) {
        this.order = value;
    }

    public final String getKey() {
        return this.key;
    }

    public final void setKey(String value) {
        this.key = value;
    }

    public final String getAlias() {
        return this.alias;
    }

    public final void setAlias(String value) {
        this.alias = value;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setPath(String value) {
        this.path = value;
    }

    public final void setExpanded(boolean value) {
        this.expanded = value;
    }

    public final LabelList getTags() {
        return this.tags;
    }

    final void setTags(LabelList value) {
        this.tags = value;
    }

    final void applyFlags(FlagPair value) {
        value.copyTo(this.flags);
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    private static Section find(Context context, TreeNode elem) {
        if (elem.getDefaultValue() == null) {
            return null;
        }

        // Checks for null before calling size, so an absent section list yields null without a
        // call on it.
        if (context.getSections() == null || context.getSections().size() == 0) {
            return null;
        }

        // Returns the first section accepted by a KeyFilter built from a FontInfo of the node's
        // default value.
        return CommonUtils.firstMatch(Section.class, context.getSections(), new KeyFilter(new FontInfo(elem.getDefaultValue())));
    }

    // Walks up the parent chain, then joins the texts from the root down, separated by the label texts.
    final String buildPath(int index) {
        Item current = getChildren().findByIndex(index);
        if (current == null) {
            return null;
        }
        // An unknown index yields null. A root item, with a parent index of zero or less, yields
        // its own text with no separator.
        if (current.getParentIndex() <= 0) {
            return current.getText();
        }
        Stack2<String> stack = new Stack2<String>();
        stack.push(current.getText());
        // Stops at a root, or at a parent index that no child has, keeping the partial chain. The
        // parent links must not form a cycle, because nothing else ends this loop.
        while (current.getParentIndex() > 0) {
            Item parent = getChildren().findByIndex(current.getParentIndex());
            if (parent == null) {
                break;
            }
            stack.push(parent.getText());
            current = parent;
        }

        TextBuilder output = new TextBuilder();
        int depth = 0;
        // Pops from the root down. The separator before the element at depth d is the tag at d -
        // 1, or Label.DEFAULT once d exceeds the tag count. For example, items 1 "A" (root), 2 "B"
        // (parent 1) and 3 "C" (parent 2) with a single tag "/" give buildPath(3) = "A/B", then
        // DEFAULT, then "C".
        while (stack.size() > 0) {
            // No separator is added while the output is still empty, so none goes before the root
            // text.
            if (output.getLength() > 0) {
                output.appendString(depth <= getTags().size()
                        ? getTags().labelAtInternal(depth - 1).getText()
                        : Label.DEFAULT);
            }
            output.appendString((String) stack.pop());
            depth++;
        }
        return output.toString();
    }

    public final void setDescription(String value) {
        this.description = value;
    }

    public final void setReadOnly(boolean value) {
        this.readOnly = value;
    }

    public final void updateFlags(boolean flag) {
        FlagPair flagPair = FlagPair.fromBoolean(flag);
        flagPair.copyTo(this.flags);
    }

    public final ItemList getChildren() {
        return this.children;
    }

    final void setChildren(ItemList value) {
        this.children = value;
    }

    static class ByKeyComparator implements Comparator {
        public final int compareByKey(Section x, Section y) {
            // Nulls sort before any section and two nulls are equal; otherwise the keys are
            // compared by StringOps.compareStringsComparison with mode 4.
            if (x == null && y == null) {
                return 0;
            } else if (x == null) {
                return -1;
            } else if (y == null) {
                return 1;
            } else {
                return StringOps.compareStringsComparison(x.getKey(), y.getKey(), (short)4);
            }
        }

        @Override
        public int compare(Object paramT1, Object paramT2) {
            return compareByKey((Section) paramT1, (Section) paramT2);
        }
    }
}
