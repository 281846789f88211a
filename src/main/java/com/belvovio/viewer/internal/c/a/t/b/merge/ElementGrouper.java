package com.belvovio.viewer.internal.c.a.t.b.merge;

import com.belvovio.viewer.internal.core.engine.text.layout.collections.Cursor;
import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.c.a.t.b.layout3.ItemList;
import com.belvovio.viewer.internal.c.a.t.b.layout3.LineCursor;
import com.belvovio.viewer.internal.c.a.t.b.layout3.NullSweepItem;
import com.belvovio.viewer.internal.c.a.t.b.layout3.SweepCursor;
import com.belvovio.viewer.internal.c.a.t.b.layout3.SweepItem;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextItem;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextLayoutBuilder;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextLine;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextLineGroup;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.fx.measure.LayoutGeometry;
import com.belvovio.viewer.internal.core.engine.text.system.InvalidOperationException2;

import java.util.LinkedList;
import java.util.List;

/// <hierarch>
/// Aranzamiento/Agrupacion de elementos de pagina
/// </hierarch>
public class ElementGrouper {
    /// <summary>
    /// Agrupa y fusiona los elementos visuales de una l√≠nea de texto en la estructura del documento.
    /// </summary>
    /// <param name="builder">Constructor de capas</param>
    public static void combineLayout(TextLayoutBuilder builder) {
        if (builder == null) {
            return;
        }

        boolean doIteration = true;
        // Repeats until a full round changes nothing. The | operators do not short-circuit, so
        // every pass runs in every round: first with distance 1, then with distance 2.
        while (doIteration) {
            // Primero trata de regrupar elementos que estan dentro de un rango de distancia (delta) para encontrar l√≠neas medias como l√≠neas finales.
            boolean updated1stLevel = ElementGrouper.combineWithinDistance(builder, 1f);
            // Pruning between passes keeps the slots emptied by the previous pass out of the next
            // one.
            builder.pruneEmpty();
            // Despues los mismos elementos son agrupados mediantes criterios de fusion.
            boolean updatedFusion = updated1stLevel | absorbIntoGroups(builder) | absorbNeighbors(builder);
            // Finalmente, el procesos de fusion es ejecutado nuevamente para la ultima alineaci√≥n.
            boolean updated2stLevel = ElementGrouper.combineWithinDistance(builder, 2.0f);
            builder.pruneEmpty();
            doIteration = updatedFusion | updated2stLevel;
        }
    }

    /// <summary>
    /// Revisa si se puede reagrupar elementos si se encuentra dentro de un rango de distancia.
    /// </summary>
    /// <param name="builder">Constructor de capas</param>
    /// <param name="distanceDelta">Distancia</param>
    /// <returns><c>true</c> si la capa fue redefinida.</returns>
    public static boolean combineWithinDistance(TextLayoutBuilder builder, float distanceDelta) {
        if (builder == null) {
            return false;
        }

        boolean groupsModified = false;
        ItemList innerList = new ItemList();
        TextLayoutBuilder newLineGroups = new TextLayoutBuilder();
        for (LineCursor outerLink : builder) {
            // One list is reused for every outer element and cleared each time.
            innerList.clear();
            collectCluster(innerList, outerLink, builder, distanceDelta);
            if (!innerList.isEmpty()) {
                // Se obtiene las coordenadas originales de las l√≠nea concernientes
                innerList.addFirst(outerLink);
                // Sorted as splitByGaps reads it before the origins are taken, so index i still
                // names the same item in moveAlignedItems.
                innerList.sortBy(0);
                List<FloatPoint> originalOrigins = collectAlignments(innerList);
                boolean breaksDone = splitByGaps(innerList);
                if (breaksDone) {
                    moveAlignedItems(newLineGroups, originalOrigins, innerList);
                }

                groupsModified |= breaksDone;
            }
        }

        // New groups are added only after the loop, not while the builder is being iterated.
        if (!newLineGroups.isEmpty()) {
            builder.addAllFrom(newLineGroups);
        }

        return groupsModified;
    }

    /// <summary>
    /// Mueve Items alineados de la l√≠nea.
    /// </summary>
    /// <param name="newLineGroups">Siguiente compendio de l√≠neas</param>
    /// <param name="originalOrigins">Coordenadas originales de las l√≠neas.</param>
    /// <param name="innerList">Lista de Items de la l√≠nea</param>
    public static void moveAlignedItems(TextLayoutBuilder newLineGroups, List<FloatPoint> originalOrigins, ItemList innerList) {
        // A null origin list is a no-op. Items whose origin changed are moved to newLineGroups and
        // their old slot is emptied; NullSweepItem entries are skipped.
        if (originalOrigins == null) {
            return;
        }

        for (int i = 0; i < originalOrigins.size(); i++) {
            LineCursor link = innerList.get(i);
            if (link.getElement() instanceof NullSweepItem) {
                continue;
            }

            if (FloatPoint.notEqual(link.getElement().getOrigin(), originalOrigins.get(i))) {
                newLineGroups.addChild(link.getElement());
                link.setSpacer();
            }
        }
    }

    /// <summary>
    /// Colecta todas las coordenadas de este ancla de l√≠nea.
    /// </summary>
    /// <param name="innerList">Ancla de la lista.</param>
    public static List<FloatPoint> collectAlignments(ItemList innerList) {
        if (innerList == null) {
            return null;
        }

        List<FloatPoint> origins = new LinkedList<FloatPoint>();
        for (int i = 0; i < innerList.size(); i++) {
            // Each point is copied so that later moves do not change the stored origin.
            origins.add(innerList.get(i).getElement().getOrigin().copy());
        }

        return origins;
    }

    /// <summary>
    /// Absorve las capas en el grupo seg√∫n el lineamiento Top-Down.
    /// </summary>
    /// <param name="builder">Capa</param>
    public static boolean absorbIntoGroups(TextLayoutBuilder builder) {
        if (builder == null) {
            return false;
        }

        boolean changed = false;
        TextLayoutBuilder pendingGroups = new TextLayoutBuilder();
        for (LineCursor link : builder) {
            if (!(link.getElement() instanceof TextLineGroup)) {
                continue;
            }

            TextLineGroup group = (TextLineGroup) link.getElement();

            boolean isModified = false;
            // Every element directly above that is aligned with the group is absorbed, and its
            // slot is emptied.
            Iterable<LineCursor> elemsAbove = builder.findAbove(link, 0.0f, 0.0f);
            FloatPoint oldPosition = group.getOrigin().copy();
            for (LineCursor linkAbove : elemsAbove) {
                SweepItem other = linkAbove.getElement();
                if (LayoutGeometry.isAligned(other, group)) {
                    group.addChild(other);
                    linkAbove.setSpacer();
                    isModified = true;
                }
            }

            // A group whose origin moved is re-added at the end of the builder and its old slot
            // emptied. The return value reports absorption, not movement.
            if (FloatPoint.notEqual(oldPosition, group.getOrigin())) {
                pendingGroups.addChild(group);
                link.setSpacer();
            }

            changed |= isModified;
        }

        if (!pendingGroups.isEmpty()) {
            builder.addAllFrom(pendingGroups);
        }

        return changed;
    }

    /// <summary>
    /// Absorbs suitable neighbourhoods to the group.
    /// </summary>
    /// <param name="builder">Builder.</param>
    /// <returns><c>true</c> if there was a modification; otherwise, <c>false</c>.</returns>
    public static boolean absorbNeighbors(TextLayoutBuilder builder) {
        if (builder == null) {
            return false;
        }

        TextLayoutBuilder pendingGroups = new TextLayoutBuilder();
        boolean groupsModified = false;
        for (LineCursor link : builder) {
            if (!(link.getElement() instanceof TextLineGroup)) {
                continue;
            }

            TextLineGroup group = (TextLineGroup) link.getElement();

            FloatPoint oldPosition = group.getOrigin().copy();
            boolean isModified = false;
            Iterable<LineCursor> elemsAbove = builder.findAbove(link, 0.0f, 0.0f);
            for (LineCursor linkAbove : elemsAbove) {
                FloatPoint oldPosition1 = linkAbove.getElement().getOrigin().copy();
                // Only elements above that overlap the group significantly are offered to
                // absorbInto.
                if (LayoutGeometry.overlapsSignificantly(linkAbove.getElement(), group)) {
                    isModified |= absorbInto(group, linkAbove);
                }

                // Update pending groups components, if position of links was modified.
                if (FloatPoint.notEqual(linkAbove.getElement().getOrigin(), oldPosition1)) {
                    pendingGroups.addChild(linkAbove.getElement());
                    linkAbove.setSpacer();
                }
            }

            // Update groups
            if (FloatPoint.notEqual(link.getElement().getOrigin(), oldPosition)) {
                pendingGroups.addChild(link.getElement());
                link.setSpacer();
            }

            groupsModified |= isModified;
        }

        if (!pendingGroups.isEmpty()) {
            builder.addAllFrom(pendingGroups);
        }

        return groupsModified;
    }

    /// <summary>
    /// Tries to add elements to group.
    /// </summary>
    /// <param name="group">Group.</param>
    /// <param name="cursor">PageElement that can be absorbed.</param>
    /// <returns><c>true</c> if element was added in group; otherwise, <c>false</c></returns>
    public static boolean absorbInto(TextLineGroup group, LineCursor cursor) {
        if (cursor == null) {
            return false;
        }

        boolean changed = false;
        // Groups are merged through mergeGroups, and lines and items are added one at a time. Any
        // other element type throws. A null cursor returns false.
        if (cursor.getElement() instanceof TextLineGroup) {
            changed = mergeGroups(group, (TextLineGroup) cursor.getElement());
        } else if (cursor.getElement() instanceof TextLine || cursor.getElement() instanceof TextItem) {
            if (tryAddElement(group, cursor.getElement())) {
                cursor.setSpacer(); // Remove "Element" from active elements tree.
                changed = true;
            }
        } else {
            throw new InvalidOperationException2("Please report exception. Unknown PageElement found in FitLoosePageElementsTogether method.");
        }
        return changed;
    }

    /// <summary>
    /// Moves the elements of the smaller group that fit into the bigger group.
    /// </summary>
    /// <param name="first">First group.</param>
    /// <param name="second">Second group.</param>
    /// <returns><c>true</c> if any element was moved; otherwise, <c>false</c>.</returns>
    public static boolean mergeGroups(TextLineGroup first, TextLineGroup second) {
        if (first == null) {
            return false;
        }

        boolean isModified = false;
        // Areas are computed in double. On equal areas the first group stays the destination:
        // 10x20 and 20x10 both give 200, so first keeps the elements.
        double firstArea = first.getBounds().getHeight() * first.getBounds().getWidth();
        TextLineGroup source, destination;
        if ((second.getBounds().getHeight() * second.getBounds().getWidth()) > firstArea) {
            // Choose the bigger group as destination.
            destination = second;
            source = first;
        } else {
            destination = first;
            source = second;
        }

        for (LineCursor link : source) {
            if (tryAddElement(destination, link.getElement())) {
                link.setSpacer();
                isModified = true;
            }
        }

        if (isModified) {
            // Pruning happens only when something moved, which drops the slots emptied above.
            source.pruneEmpty();
        }

        return isModified;
    }

    /// <summary>
    /// Tries to add element in group.
    /// </summary>
    /// <param name="group">Group, that can accept page element.</param>
    /// <param name="candidate">Page element.</param>
    /// <returns><c>true</c> if element was added; otherwise, <c>false</c>.</returns>
    public static boolean tryAddElement(TextLineGroup group, SweepItem candidate) {
        if (group == null) {
            return false;
        }

        boolean changed = false;
        for (LineCursor link : group) {
            SweepItem current = link.getElement();
            // The candidate joins when its origin Y approximately equals any member's and it is
            // left-aligned with the group. The break adds it at most once. An empty group returns
            // false.
            if (LayoutGeometry.approxEquals(candidate.getOrigin().getY(), current.getOrigin().getY()) && LayoutGeometry.isLeftAligned(group, candidate)) {
                group.addChild(candidate);
                changed = true;
                break;
            }
        }

        return changed;
    }

    /// <summary>
    /// Colecta los grupos de elementos vecinos.
    /// </summary>
    /// <param name="clusterLinks">Enlace a conexi√≥n del grupo</param>
    /// <param name="link">Link analizado.</param>
    /// <param name="builder">Lista de la capa.</param>
    /// <param name="distanceDelta">Rango de distancia</param>
    public static void collectCluster(ItemList clusterLinks, LineCursor link, TextLayoutBuilder builder, float distanceDelta) {
        if (link == null) {
            return;
        }

        // Only a TextLine with at least one part can start a cluster.
        TextLine current = link.getElement() instanceof TextLine ? (TextLine) link.getElement() : null;
        if (current == null) {
            return;
        }

        if (current.getPartCount() == 0) {
            return;
        }

        Iterable<LineCursor> elemLinks = builder.findBelow(link, distanceDelta, 1.0f);
        for (LineCursor elemLink : elemLinks) {
            TextLine entry = elemLink.getElement() instanceof TextLine ? (TextLine) elemLink.getElement() : null;
            if (entry != null && ElementMerger.canMerge(current, entry, builder)) {
                boolean newElement = true;
                // Loop in the cluster list to verify the current element is not already in some cluster.
                for (LineCursor inner : clusterLinks) {
                    if (inner.getElement() == elemLink.getElement()) {
                        newElement = false;
                        break;
                    }
                }

                if (newElement) {
                    clusterLinks.addItem(elemLink);
                    // Depth-first recursion collects lines chained below. Each element is added at
                    // most once, so the depth is bounded by the cluster size.
                    collectCluster(clusterLinks, elemLink, builder, distanceDelta); // Check also links of this link.
                }
            }
        }
    }

    /// <summary>
    /// Separa la lista de items en una nueva l√≠nea.
    /// </summary>
    /// <param name="innerList">Lista de items.</param>
    /// <returns><c>true</c> si la lista de capa es modificada; de lo contrario, <c>false</c>.</returns>
    public static boolean splitByGaps(ItemList innerList) {
        if (innerList == null) {
            return false;
        }

        boolean changed = false;

        // Compute gaps in starting position of two consecutive elements
        List<Float> gaps = computeGaps(innerList);

        // Group adjacent points from gaps and check if are processed.
        Cursor<LineCursor> iter = innerList.iteratorFromEnd();
        for (int i = 0; i < gaps.size(); i++) {
            ItemList adjacents = new ItemList();
            DiagnosticLog.require(iter.hasNext());
            adjacents.addItem(iter.next());

            float gapValue = gaps.get(i);
            LineCursor currentLink = iter.next();

            // scanCount starts at 1 and rises on every iteration, so it is at least 2 on exit. i
            // advances inside the loop, so the outer loop skips the gaps already consumed.
            int scanCount = 1;
            boolean isSimilar;
            do {
                isSimilar = isGapSimilar(i, gapValue, gaps);
                scanCount++;
                iter.hasNext();
                adjacents.addItem(iter.next());
                i++;
            } while (isSimilar);

            // On a break, the members of adjacents are collected into one group that replaces the
            // element of the cursor read second; the member slots are emptied.
            if (shouldBreak(scanCount, i, gapValue, gaps)) {
                TextLineGroup group = new TextLineGroup();

                for (Cursor<LineCursor> it2 = adjacents.iteratorFromEnd(); it2.hasNext(); ) {
                    group.addChild(it2.next().getElement());

                    // Setting an null SweepItem to be removed and cleared from collection latter
                    it2.next().setSpacer();
                }

                currentLink.setElement(group);
                changed = true;
            }
        }

        return changed;
    }

    /// <summary>
    /// Compute gaps in starting position of two consecutive elements
    /// </summary>
    /// <param name="innerList">Items concernientes</param>
    /// <returns>Calcula las alineaciones entre dos elementos.</returns>
    public static List<Float> computeGaps(ItemList innerList) {
        if (innerList == null) {
            return null;
        }

        List<Float> gaps = new LinkedList<Float>();
        LineCursor previousLink = null;
        LineCursor link = null;
        SweepCursor<LineCursor> outerIter = innerList.restart();
        while (outerIter.hasMore()) {
            if (previousLink == null) {
                outerIter.moveNext();
                previousLink = outerIter.getPlane();
                outerIter.hasMore();
            } else {
                previousLink = link;
            }

            // previousLink stays fixed inside this inner loop, so every gap taken here is measured
            // from the same reference item.
            while (outerIter.moveNext()) {
                link = outerIter.getPlane();
                gaps.add(link.getElement().getOrigin().getY() - previousLink.getElement().getOrigin().getY());
            }
        }

        return gaps;
    }

    /// <summary>
    /// Checks whether the next gap differs from the given gap value by less than 34 percent of it.
    /// </summary>
    /// <param name="i">iteration.</param>
    /// <param name="gapValue">Gap value.</param>
    /// <param name="gaps">Gaps.</param>
    /// <returns><c>true</c> if the next gap is similar; otherwise <c>false</c>.</returns>
    public static boolean isGapSimilar(int i, float gapValue, List<Float> gaps) {
        if (gaps == null) {
            return false;
        }

        boolean similar = false;
        if (i + 1 < gaps.size()) {
            // The difference is relative to gapValue. With gapValue 10, a next gap of 13 gives 0.3
            // and counts as similar; 14 gives 0.4 and does not. The last gap has no successor, so
            // it is never similar.
            float diff = MathHelper.abs(gapValue - gaps.get(i + 1));
            float rms = diff / gapValue;
            if (rms < 0.34f) {
                similar = true;
            }
        }

        return similar;
    }

    /// <summary>
    /// Determina si rompe una l√≠nea seg√∫n la definicion de fusi√≥n.
    /// </summary>
    /// <param name="count">Cantidad.</param>
    /// <param name="i">Iteraci√≥n.</param>
    /// <param name="firstValue">Primer caso.</param>
    /// <param name="gaps">Gaps.</param>
    public static boolean shouldBreak(int count, int i, float firstValue, List<Float> gaps) {
        if (gaps == null) {
            return false;
        }

        boolean shouldBreak = false;
        // Breaks when three or more items were scanned, when the following gap is larger than the
        // first, or when no gap follows. For example, count 2, first gap 12 and next gap 15
        // breaks; a next gap of 10 does not.
        if (count >= 3) {
            shouldBreak = true;
        } else if (i + 1 < gaps.size()) {
            if (gaps.get(i + 1) > firstValue) {
                shouldBreak = true;
            }
        } else {
            shouldBreak = true;
        }

        return shouldBreak;
    }
}
