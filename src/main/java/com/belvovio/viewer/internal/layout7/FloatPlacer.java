/*
 * Places a floating shape record among the runs of its paragraph line container, starting from an
 * offset. applyLayout brackets the work with beginUpdate and endUpdate on the node and picks the
 * offset. layoutRun may insert a temporary filler run before the shape and shift the shape for
 * paragraph alignment. It then snapshots the shape, finds a binding through LayoutRules, and moves
 * the shape's elements to it by changing ownership between neighbouring ShapeNode2 records.
 * Afterwards it restores or releases the snapshot, rebuilds or drops the line-break links, and
 * removes the filler. The fields hold the current call's shape, paragraph properties, offset and
 * filler, shared by these steps.
 */
package com.belvovio.viewer.internal.layout7;

// Процесс расположения свободного (float) шейпа
final class FloatPlacer {

    /**
     * Snapshot of the owner taken before the binding search; it is restored only when the chosen
     * binding is enabled and released in both cases.
     */
    private StateSaver   history = new StateSaver();
    private ShapeNode2   owner;
    private ParagraphProps layoutContext;
    /**
     * Horizontal position that LayoutRules and the filler test work from: either the node's anchor
     * position or the value the caller passed.
     */
    private int          offset;
    /**
     * Filler for the current layout; it is non-null only from insertLeadingFiller until
     * removePendingBreak, which stops a second insertion.
     */
    private SymbolRun    insertedRun;

     final void applyLayout(ShapeNode2 node, int position) throws Exception {
        if (node != null) {
            node.needsUpdate();
        }
        DocumentPart2.beginUpdate(node);
        owner = node;
        // The cast requires the shape's parent to be a LineContainer whose properties are
        // ParagraphProps; any other parent throws ClassCastException.
        layoutContext = (ParagraphProps) ((LineContainer) owner.getParent()).getProperties();
        // Integer.MIN_VALUE means no position was given, so RunPositioner.prepare runs first and
        // the offset is taken from the node's anchor.
        if (position == Integer.MIN_VALUE) {
            RunPositioner.prepare(node);
            offset = node.getAnchorPosition();
        } else {
            offset = position;
        }
        layoutRun(new LayoutRules(owner, offset));
        if (owner.needsUpdate()) {
            owner.update();
        }
        // There is no try/finally, so if any step above throws, endUpdate is not reached.
        DocumentPart2.endUpdate(node);
    }

     private void layoutRun(LayoutRules rules) throws Exception {
        boolean isChainsNull;
        Argument lastChainEl;
        Argument splitPoint;

        Argument lastLayoutElement = PointRenderer.findAdjacentRun((Argument) owner.getFirstNode(), null);
        insertLeadingFiller(lastLayoutElement);
        adjustPosition(lastLayoutElement);
        // The snapshot is taken after the filler and the alignment shift, so a restore keeps both.
        history.save(owner);

        BindingKey result;
        // The first search passes true; its chunk decides whether the shape spans a line break.
        Argument lastApplyEl = (result = rules.findBinding(true)).getBinding().getChunk();
        LineBreakLinker lineStart;
        boolean bUseResult;
        // With a break at that chunk, the chain's ends come from a LineBreakLinker spanning the
        // first node to the chunk; otherwise the chain runs from the first node to the chunk
        // itself.
        if (bUseResult = owner.hasLineBreakAt(lastApplyEl)) {
            lineStart = LineBreakLinker.create((Argument) owner.getFirstNode(), lastApplyEl);
            splitPoint = lineStart.getStartNode();
            lastChainEl = lineStart.getEndNode();
        } else {
            splitPoint = (Argument) owner.getFirstNode();
            lastChainEl = lastApplyEl;
        }

        // When the chain needs relinking, the binding is searched again with false and that result
        // drives the relocation; the start and end marks are relinked after it.
        if (isChainsNull = NodeHelper.needsRelink(splitPoint, lastChainEl)) {
            result = rules.findBinding(false);
            result.getBinding().getChunk();
        }

        relocate(owner, result.getBinding());
        clearEdgeFlags((Argument) owner.getFirstNode(), bUseResult);

        if (result.isEnabled()) {
            history.restore(owner);
        }
        history.release(owner);

        // Links are rebuilt over the shape's first and last nodes as they are after the
        // relocation, or links left from before are removed when no break was found.
        if (bUseResult) {
            LineBreakLinker.create((Argument) owner.getFirstNode(), (Argument) owner.getLastNode());
        } else if (owner.hasLineBreakLinks()) {
            LineBreakLinker.unlinkAll(owner);
        }

        if (isChainsNull) {
            NodeHelper.relink(owner.getStartMark(), owner.getEndMark());
        }

        owner.setPlaced(true);
        RunPositioner.finish(owner);
        // The filler is removed only after placement and RunPositioner.finish.
        removePendingBreak();
    }

    // Вставляет заполнитель перед первым элементом шейпа для сдвига
    private void insertLeadingFiller(Argument lastLayoutElement) throws Exception {
        // Уже вставляли в этом layout-е
        if (insertedRun != null) {
            return;
        }
        // Не в контейнере
        if (!(owner.getParent().getParent() instanceof FrameNode2)) {
            return;
        }
        if (owner.getParent().getParent().isFullLine()) {
            return;
        }
        // A filler is added only for a paragraph with exactly one stop whose kind in the second
        // array is 3.
        if (layoutContext.getStops().getFirstArray().length != 1) {
            return;
        }
        if (layoutContext.getStops().getSecondArray()[0] != 3) {
            return;
        }
        if (owner.getEdgeRun(true, false).getTypeId() == 12803) {
            return;
        }
        // Смещение достаточно
        int deltaY;
        // The gap is the shape's edge minus the offset; the edge is the owner's width minus the
        // end indent for right-to-left, otherwise the left. Example: left 100, offset 40, stop 50
        // gives 60 >= 50, so no filler; with stop 80 a filler is inserted.
        if ((deltaY = owner.isRightToLeft() ? owner.getOwner().getWidth() - owner.getEndIndent()
                : owner.getLeft()) - offset >= layoutContext.getStops().getFirstArray()[0]) {
            return;
        }
        if ((Argument) owner.getFirstNode() instanceof LineLayoutNode) {
            return;
        }
        insertedRun = new SymbolRun();
        insertedRun.setFiller(true);
        // The filler copies the formatting and style index of the adjacent run so it measures like
        // the surrounding text.
        insertedRun.setFormatting(RunFormatting.copyOf(lastLayoutElement.getFormatting()));
        insertedRun.setStyleIndex(lastLayoutElement.getStyleIndex());
        insertedRun.setPage(owner.getPage());

        ((LineContainer) owner.getParent()).insert(null, (Argument) owner.getFirstNode(), insertedRun, false);
        // The filler is placed before the first node and also attached to the shape, which is why
        // removal must both detach it and remove it from the container.
        owner.attachRun(insertedRun);
    }

    // Убирает заполнитель, вставленный перед расположением шейпа
    private void removePendingBreak() throws Exception {
        if (insertedRun == null) {
            return;
        }
        // The updating flag brackets the detach and the removal.
        owner.setUpdating(true);
        owner.detachRun(insertedRun, false);
        ((LineContainer) owner.getParent()).removeRun(insertedRun);

        insertedRun = null;
        owner.setUpdating(false);
    }

    /**
     * Сдвигает шейп согласно выравниванию абзаца
     */
    private void adjustPosition(Argument lastLayoutElement) throws Exception {
        if (!layoutContext.hasAlignment() || !owner.isAlignable()) {
            return;
        }
        if (layoutContext.getAlignment().getKind() == 0) {
            return;
        }
        // Delta starts as minus the width of the run chain and, with an indexed stop, adds that
        // stop minus left minus indent. Example: chain 30, stop 200, left 100, indent 10 gives 60,
        // halved to 30 for kind 1.
        int delta = -sumWidthOfChain(lastLayoutElement);
        if (layoutContext.getStops().hasIndex()) {
            delta += layoutContext.getStops().getFirstArray()[layoutContext.getStops().getIndex()]
                    - owner.getLeft() - layoutContext.getAlignment().getIndent();
        }
        // При виде выравнивания 1 сдвигаем на половину
        if (layoutContext.getAlignment().getKind() == 1) {
            delta /= 2;
        }

        // The width shrinks by delta in both directions, and the left moves only for left-to-right
        // shapes.
        owner.setWidth(owner.getWidth() - delta);
        if (!owner.isRightToLeft()) {
            owner.setLeft(owner.getLeft() + delta);
        }
    }

    // Суммирует ширину подряд идущих элементов типа 9217/5121, начиная с begin
    private static int sumWidthOfChain(final Argument begin) throws Exception {
        int amount = 0;
        // Sums widths while runs are type 9217 and subtype 5121; if begin itself does not match,
        // the result is 0.
        for (Argument part = begin; part.getTypeId() == 9217 && part.getSubtypeId() == 5121;
                part = (Argument) part.getNextRun()) {
            amount += part.getWidth();
        }
        return amount;
    }

    // Перемещает элементы шейпа к точке привязки
    private static void relocate(ShapeNode2 node, ChunkIndex binding) throws Exception {
        Argument chunk = binding.getChunk();
        int index = binding.getIndex();
        // At the end of the chunk the whole chunk is the target; otherwise the chunk is split at
        // index + 1 and the run reached from its previous node becomes the target.
        if (binding.isAtEnd()) {
            // Если элемент последний в родителе и принадлежит шейпу, то
            // ничего перемещать не надо
            if (chunk.isLast() && (chunk.getOwner() == node)) {
                return;
            }
        } else {
            chunk.splitAt(index + 1);
            chunk = PointRenderer.skipToRun((Argument) chunk.getPrevious());
        }

        // If the target still belongs to this record, the record is cut after it; otherwise the
        // record grows forward up to it.
        if (node == chunk.getOwner()) {
            relinkRange(node, chunk);
        } else {
            relinkSpan(node, chunk);
        }
    }

    // Переносит элементы после arrvlNode в следующую запись шейпа
    private static void relinkRange(ShapeNode2 node, Argument arrvlNode) throws Exception {
        // The next record receives the tail; if there is none, a new one is created and inserted
        // after node.
        ShapeNode2 newHierNode = (ShapeNode2) node.getNext();
        if (newHierNode == null) {
            newHierNode = new ShapeNode2();
            node.getParent().insert(node, null, newHierNode, true);
        }
        // An empty next record takes over node's holder and is added to it, and node's elements up
        // to arrvlNode are set to node; otherwise the elements after arrvlNode up to node's last
        // node are moved to the next record.
        if (newHierNode.isEmpty()) {
            newHierNode.setHolder(node.getHolder());
            // Связываем в список
            newHierNode.getHolder().add(newHierNode);
            node.setHolder((NodeHolder) null);
            DocumentPart2 part = node.getFirstNode();
            while (true) {
                part.setOwner(node);
                if (part == arrvlNode) {
                    break;
                }
                part = part.getNext();
            }
        } else {
            // Меняем владельца у элементов после arrvlNode на новую запись
            DocumentPart2 part = arrvlNode.getNext();
            while (true) {
                part.setOwner(newHierNode);
                if (part == node.getLastNode()) {
                    break;
                }
                part = part.getNext();
            }
        }
        // The next record starts right after arrvlNode and takes node's old last node only if it
        // had none.
        newHierNode.setFirstNode(arrvlNode.getNext());
        if (newHierNode.getLastNode() == null) {
            newHierNode.setLastNode(node.getLastNode());
        }

        node.setLastNode(arrvlNode);
        node.setStartLink(null);
        node.setEndLink(null);

        newHierNode.setBreakKind(3);
    }

    private static void relinkSpan(ShapeNode2 node, Argument arrvlNode) throws Exception {
        // Присоединяем к node элементы вплоть до arrvlNode
        Argument current = (Argument) node.getLastNode();
        ShapeNode2 lastOwner = node;
        do {
            Argument next;
            if ((next = (Argument) current.getNext()) == null) {
                break;
            }
            current = next;
            lastOwner = (ShapeNode2) next.getOwner();
            current.setOwner(node);
        } while (current != arrvlNode);
        node.setLastNode(current);
        if (lastOwner != node) {
            // Удаляем промежуточные записи шейпа
            ShapeNode2 nextNode;
            // Records between node and lastOwner are removed; lastOwner is removed if all its
            // elements were taken, otherwise it restarts after current with break kind 3.
            for (ShapeNode2 refr = (ShapeNode2) node.getNext(); refr != lastOwner; refr = nextNode) {
                nextNode = (ShapeNode2) refr.getNext();
                refr.remove();
            }
            // Последняя сдвигаемая запись шейпа
            boolean bLastShifted = (current == (Argument) lastOwner.getLastNode());

            if (bLastShifted) {
                lastOwner.remove();
                return;
            }
            lastOwner.setFirstNode((Argument) current.getNext());
            lastOwner.setBreakKind(3);
        }
    }

    /**
     * Сбрасывает флаги краёв у элементов, начиная с run, и очищает разметку страницы.
     */
    private static void clearEdgeFlags(Argument run, boolean hasPair) throws Exception {
        run.getParent();
        run.getOwner();
        // The markup manager and the page are read before the loop because run ends as null.
        MarkupManager bookmarks = run.getDocument().getMarkupManager();
        RefPage page = run.getPage();
        while (run != null) {
            if (!run.clearEdgeFlag(hasPair)) {
                run = (Argument) run.getNextRun();
            }
        }

        bookmarks.clearRangeOf(page);
    }
}
