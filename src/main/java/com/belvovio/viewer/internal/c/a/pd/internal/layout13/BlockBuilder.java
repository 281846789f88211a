/*
 * Groups the drawable items made from a text run's effects into consecutive layout blocks.
 * buildBlocks walks the run's items and handles each Effect2 in turn. For each one, the host's
 * shared item builder splits the effect into drawables, and each drawable goes either onto the
 * last block or into a new one. The last block carries over from one effect to the next, so
 * same-kind items that span several effects stay in one block. Each buildBlocks call starts a new
 * list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout13;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.textformat.Effect2;
import com.belvovio.viewer.internal.c.a.pd.internal.textformat.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.textformat.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

public class BlockBuilder implements BlockBuilderFactory {
    private final LayoutHost host;
    private GenericList<TextSegment> blocks;

    public BlockBuilder(LayoutHost host) {
        this.host = host;
    }

    public GenericList<TextSegment> buildBlocks(RenderContext2 source) {
        // A new list on every call, so blocks from an earlier call never mix with this one.
        blocks = new GenericList<TextSegment>();
        for (Object node : source.getItems()) {
            // Nodes that TypeHelper.as does not map to Effect2 are skipped.
            Effect2 element = TypeHelper.as((StyleNode) node, Effect2.class);
            if (element != null) {
                appendEffect(element);
            }
        }
        return (blocks);
    }

    private void appendEffect(Effect2 effect) {
        LayoutBlock continuation = null;
        if (blocks.size() > 0) {
            continuation = (LayoutBlock) blocks.get_Item(blocks.size() - 1);
        }

        // The host hands out one shared builder, and build clears its item list, so these items
        // must be used up here before another effect is built.
        ItemBuilder items = host.getBuilder();
        items.build(effect);
        for (Drawable item : items.getItems()) {
            boolean newline = needsNewBlock(item, continuation);
            if (newline) {
                continuation = createBlock(item);
            }
            continuation.add(item);
        }
    }

    private static boolean needsNewBlock(Drawable item, LayoutBlock continuation) {
        if (continuation == null) {
            return (true);
        }
        // A kind 0 block takes only kind 0 items and a kind 1 block only kind 1 items. For any
        // other block kind this returns false and the item joins the current block. Example: with
        // a current block of kind 0, items of kinds 0, 0, 1 put the first two in it and start a
        // new block for the third.
        if (continuation.getKind() == 0 && item.getKind() != 0) {
            return (true);
        }
        if (continuation.getKind() == 1 && item.getKind() != 1) {
            return (true);
        }
        return (false);
    }

    private LayoutBlock createBlock(Drawable item) {
        LayoutBlock newBlock;
        switch (item.getKind()) {
            case 0:
                newBlock = new FixedBlock(host);
                break;
            case 1:
                newBlock = new LayoutSettings(host);
                break;
            case 2:
                newBlock = new LayoutSettings(host);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
        // The block is appended before it is returned, so it becomes the last block and the
        // continuation for later items and effects.
        blocks.addItem(newBlock);
        return (newBlock);
    }
}
