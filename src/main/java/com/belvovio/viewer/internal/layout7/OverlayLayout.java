/*
 * Lays out a connector between two nodes picked from a candidate list and hands the resulting
 * shape to an optional renderer. Attributes fill the connector settings first, and
 * computeCandidates then picks the source and destination nodes for the first entry. afterLayout
 * runs only when both nodes were found: it measures their accumulated bounds, keeps the shortest
 * shape spec and builds the result. paint turns that result into a placed ShapeEntry, so it
 * produces nothing until afterLayout has set one.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.AttributeCollection;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

final class OverlayLayout extends BoundsLayout {
    private ConnectorProperties settings = new ConnectorProperties();
    private ElementRenderer listener;
    private CellFormat style;
    private ShapeHandler state;
    private LayoutNode6 firstCandidate;
    private LayoutNode6 secondCandidate;
    private ShapeLayout3 result;

    public OverlayLayout(DocumentContext4 document) {
        super(document);
    }

    @Override
    public final void resolveMarkers() {
        super.resolveMarkers();
        // Only the format at index 8 is stored; afterLayout uses it as the style that gives the
        // minimum connector length.
        this.style = this.getItems().getFormatAt(8);
        this.getItems().getFormatAt(31);
        this.getItems().getFormatAt(3);
        this.getItems().getFormatAt(14);
        this.getItems().getFormatAt(4);
        this.getItems().getFormatAt(15);
        this.getItems().getFormatAt(5);
        this.getItems().getFormatAt(17);
        this.getItems().getFormatAt(62);
        this.getItems().getFormatAt(13);
    }

    @Override
    public final void applyAttributes(AttributeCollection<String> attributes) {
        this.settings.readAttributes(attributes);
    }

    public final void initState() {
        this.state = ShapeHandler.create(this.settings, this.getClipRegion());
    }

    /**
     * Candidates are set only when there is at least one entry and the first has type 3 or 5;
     * otherwise both fields keep their earlier values.
     */
    public final void computeCandidates(ArrayList<LayoutNode6> list) {
        if (this.getEntries().size() != 0) {
            ListItem entry = (ListItem) this.getEntries().get(0);
            if (isSupportedType(entry.getType())) {
                this.firstCandidate = findCandidate(this.getContext().getFontMetrics().getSourceOf(entry), this.settings.getSourceNode(), list);
                this.secondCandidate = findCandidate(this.getContext().getFontMetrics().getDestOf(entry), this.settings.getDestNode(), list);
            }
        }
    }

    private static boolean isSupportedType(int type) {
        switch (type) {
            case 3:
            case 5:
                return true;
            default:
                return false;
        }
    }

    /**
     * Three passes run in priority order: label and primary border both match, then label alone,
     * then border alone. An empty label matches every node, so it returns the first node in the
     * list when no border matches, and the third pass is reached only for a non-empty label.
     */
    private static LayoutNode6 findCandidate(ListItem entry, String label, ArrayList<LayoutNode6> list) {
        if (entry == null) {
            return null;
        } else if (list.size() == 0) {
            return null;
        } else {
            for (LayoutNode6 candidate : list) {
                if (matchesLabel(candidate, label) && candidate.getPrimaryBorder() == entry) {
                    return candidate;
                }
            }

            for (LayoutNode6 candidate : list) {
                if (matchesLabel(candidate, label)) {
                    return candidate;
                }
            }

            for (LayoutNode6 candidate : list) {
                if (candidate.getPrimaryBorder() == entry) {
                    return candidate;
                }
            }

            return null;
        }
    }

    /**
     * An empty reference counts as a match for any node.
     */
    private static boolean matchesLabel(LayoutNode6 node, String ref) {
        return !StringUtils.isNotEmpty(ref) || StringUtil.areEqual(node.getLabel(), ref);
    }

    @Override
    public final void paint(ItemCollection items) {
        // When a listener is present it receives the entry, and the geometry is then shifted by
        // the parent bounds again, on top of the shift made in buildOverlay.
        if (this.hasCandidates()) {
            ShapeEntry entry = this.buildOverlay();
            if (entry != null) {
                if (this.listener != null) {
                    this.listener.writeNode(entry);
                    this.adjustBounds(entry.getHolder().getShapeGeometry());
                }

                this.paintGroup(entry, items);
            }
        }
    }

    private ShapeEntry buildOverlay() {
        // An entry is built only from a result that exists and reports no width; otherwise paint
        // draws nothing.
        if (this.result != null && !this.result.hasWidth()) {
            ShapeEntry entry = new ShapeEntry(0);
            entry.setTextCache(this.getContext().getTextCache());
            entry.setGeometry(this.result.getGeometry());
            entry.setBounds(this.result.getBounds().copy());
            this.adjustBounds(entry.getShapeGeometry());
            // A fresh handler is created from the current settings for each entry, separate from
            // the one held in state, and its enabled flag is passed to place.
            ShapeHandler shape = ShapeHandler.create(this.settings, this.getClipRegion());
            shape.apply(entry);
            this.getContext().getSectionLayout().place(entry, this.getKey(), shape.isEnabled());
            return entry;
        } else {
            return null;
        }
    }

    /**
     * Translates the geometry by the parent's bounds origin converted through ArchiveUtil.toInt;
     * for example X 10 under a parent at X 40 becomes 50.
     */
    private void adjustBounds(ShapeGeometry geometry) {
        BoundsRect bounds = this.getParent().computeBounds();
        geometry.setX(geometry.getX() + ArchiveUtil.toInt(bounds.getX()));
        geometry.setY(geometry.getY() + ArchiveUtil.toInt(bounds.getY()));
    }

    @Override
    protected final void doLayout() throws Exception {
        super.doLayout();
        this.getContext().getTracker().track(this);
    }

    @Override
    public final void afterLayout() throws Exception {
        if (this.hasCandidates()) {
            BoundsRect firstBounds = this.sumOffsets(this.firstCandidate);
            BoundsRect secondBounds = this.sumOffsets(this.secondCandidate);
            ShapeSpec bestSpec = this.findBestMatch(firstBounds, secondBounds);
            this.getItems().beginPass();
            // When the style gives zero length or the best spec is shorter than it, a point at the
            // spec's length is added and a new pass begins before the result is created.
            float length = NodeHelper.computeLength(this.style);
            if (DoubleComparer.isZero(length) || bestSpec.getLength() < length) {
                this.getContext().getInlineHelper().addPoint(bestSpec.getLength(), this.style);
                this.getItems().beginPass();
            }

            this.result = ShapeLayout3.create(bestSpec, new ConnectorParams(this.getItems()), this.settings, this.getClipRegion());
            this.drawOverlay();
        }
    }

    private void drawOverlay() throws Exception {
        if (this.listener != null) {
            // The pass is ended before the listener receives the result's transform and lays
            // itself out.
            this.getItems().endPass();
            this.listener.setProcessor(this.result.getTransform());
            this.listener.layout();
        }
    }

    /**
     * The node must lie below this layout's parent, because the walk stops only when it reaches
     * that parent.
     */
    private BoundsRect sumOffsets(LayoutNode6 node) {
        long offset = 0L;

        // Add up the positions of the node and its ancestors below this layout's parent.
        for (LayoutNode6 current = node; current != this.getParent(); current = current.getParent()) {
            // X is read as float bits from the low 32 bits of each packed value and Y through
            // GeometryMath.getY; a node at (3, 4) inside a group at (10, 20) sums to (13, 24).
            offset = GeometryMath.pack(Float.intBitsToFloat((int) offset) + Float.intBitsToFloat((int) current.getPosition()), GeometryMath.getY(offset) + GeometryMath.getY(current.getPosition()));
        }

        return new BoundsRect(offset, node.getSize());
    }

    /**
     * Builds one spec per begin and end point pair and keeps the shortest; with <= a tie goes to
     * the later spec, so lengths 5, 3, 3 select the third. Both point sets must be non-empty, or
     * list.get(0) fails.
     */
    private ShapeSpec findBestMatch(BoundsRect source, BoundsRect target) {
        ArrayList<ShapeSpec> list = new ArrayList<>();

        for (int i : this.settings.getBeginPoints()) {
            for (int i1 : this.settings.getEndPoints()) {
                ListUtil.add(list, NodeHelper.createSpec(source, target, i, i1));
            }
        }

        ShapeSpec best = list.get(0);

        ShapeSpec candidate;
        for (ShapeSpec spec : list) {
            candidate = spec;
            if (spec.getLength() <= best.getLength()) {
                best = candidate;
            }
        }

        return best;
    }

    /**
     * initState must have run first, since state stays null until then.
     */
    public final boolean hasPending() {
        return this.state.isEnabled();
    }

    private boolean hasCandidates() {
        return this.firstCandidate != null && this.secondCandidate != null;
    }

    public final void setListener(ElementRenderer renderer) {
        this.listener = renderer;
    }
}
