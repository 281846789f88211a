/*
 * Fills a LayoutNode2 from a property subtree: readItem sets the parent, label, id and optional
 * listener, then loadMarkers and loadSeriesGroups read two child lists. Markers become Region
 * objects whose kind comes from markerTypeMap and whose ranges come from readRange. Series groups
 * become TextShape segments whose periods come from loadSeriesPoints. Each parsed time is rebuilt
 * on the date 1/1/1, so only its hours, minutes and seconds are kept.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.layout6.base.arrays.StringUtils;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;

/**
 * Reads a {@link LayoutNode2} with its markers and series groups.
 */
final class ChartDataLoader extends AbstractValueReader<LayoutNode2> {

    /**
     * Only an entry's position matters to createMarker: index 0 gives Region(1) and so on up to
     * index 6, which gives Region(7), so reordering entries changes the kind each marker type
     * gets.
     */
    private static final KeywordTable markerTypeMap = new KeywordTable(
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}),
            IW.a(new byte[]{}));

    /**
     *
     * @param context context
     * @param path base path
     */
    public ChartDataLoader(Context context, PathExpression path) {
        super(context, path);
    }

    /**
     * @param node property subtree root node
     * @param item loaded target value
     * @return Returns loaded model
     */
    @Override
    public LayoutNode2 readItem(PropertyContext node, LayoutNode2 item) {
        LayoutNode2 layoutNode = item;
        // The parent is a new LayoutNode2 built from the parsed integer, not an existing node, and
        // it is skipped when the text is null or empty.
        if (!StringUtils.isNullOrEmpty(ValueHelpers.getTextValue(node, IW.a(new byte[]{})))) {
            layoutNode.setParent(new LayoutNode2(ValueHelpers.parseInt(ValueHelpers.getTextValue(node, IW.a(new byte[]{})))));
        }
        layoutNode.setLabel(ValueHelpers.getTextValue(node, IW.a(new byte[]{})));
        layoutNode.setId(readInt(node, IW.a(new byte[]{})));
        if (IW.a(new byte[]{}).equals(ValueHelpers.getTextValue(node, IW.a(new byte[]{})))) {
            layoutNode.setListener(new Cell4(getContext()));
        }
        loadMarkers(node, layoutNode);
        loadSeriesGroups(node, layoutNode);
        return layoutNode;
    }

    private void loadSeriesPoints(TextShape item, PropertyContext node) {
        DateValue t = new DateValue();
        // Both ends default to a fresh DateValue when their text is missing, so a period can have
        // an unset start, end or both.
        DateValue begin = new DateValue(), end;
        if (!StringUtils.isNullOrEmpty(ValueHelpers.getTextValue(node, IW.a(new byte[]{})))) {
            // The parsed value is copied into the shared t and only its time of day is kept; for
            // example, a value at 08:30:00 becomes 1/1/1 08:30:00.
            ValueParser2.parseDateValue(this, IW.a(new byte[]{}), ValueHelpers.getTextValue(node, IW.a(new byte[]{})), getResolver(), getContext()).copyTo(t);
            begin = new DateValue(1, 1, 1, t.getHours(), t.getMinutes(), t.getSeconds());
        }
        end = new DateValue();
        if (!StringUtils.isNullOrEmpty(ValueHelpers.getTextValue(node, IW.a(new byte[]{})))) {
            ValueParser2.parseDateValue(this, IW.a(new byte[]{}), ValueHelpers.getTextValue(node, IW.a(new byte[]{})), getResolver(), getContext()).copyTo(t);
            end = new DateValue(1, 1, 1, t.getHours(), t.getMinutes(), t.getSeconds());
        }
        TimeRange period = new TimeRange(begin.asDateValue(), end.asDateValue());
        // Each point appends one period to the shape's text format list; loadSeriesGroups later
        // shows a shape only when that list is non-empty.
        item.getTextFormat().add(period);
    }

    private Region createMarker(PropertyContext node) {
        Region region;
        String typeString = ValueHelpers.getTextValue(node, IW.a(new byte[]{}));
        if (StringUtils.isNullOrEmpty(typeString)) {
            return null;
        }
        // The indexOf position selects the Region kind; a type that is not in the table yields
        // null, and loadMarkers skips it.
        switch (markerTypeMap.indexOf(typeString)) {
            case 0:
                region = new Region(1);
                break;
            case 1:
                region = new Region(2);
                break;
            case 2:
                region = new Region(3);
                break;
            case 3:
                region = new Region(4);
                break;
            case 4:
                region = new Region(5);
                break;
            case 5:
                region = new Region(6);
                break;
            case 6:
                region = new Region(7);
                break;
            default:
                return null;
        }
        // Start and end are set to midnight on 1/1/1 before ranges load, so a marker without
        // ranges keeps equal start and end.
        region.setStart(new DateValue(1, 1, 1, 0, 0, 0));
        region.setEnd(new DateValue(1, 1, 1, 0, 0, 0));
        loadMarkerRanges(node, region);
        return region;
    }

    private TimeRange readRange(PropertyContext node) {
        DateValue begin = new DateValue();
        DateValue t;
        String valueString = ValueHelpers.getTextValue(node, IW.a(new byte[]{}));
        if (!StringUtils.isNullOrEmpty(valueString)) {
            t = ValueParser2.parseDateValue(this, IW.a(new byte[]{}), valueString, getResolver(), getContext()).asDateValue();
            begin = new DateValue(1, 1, 1, t.getHours(), t.getMinutes(), t.getSeconds());
        }
        DateValue end = new DateValue();
        valueString = ValueHelpers.getTextValue(node, IW.a(new byte[]{}));
        if (!StringUtils.isNullOrEmpty(valueString)) {
            t = ValueParser2.parseDateValue(this, IW.a(new byte[]{}), valueString, getResolver(), getContext()).asDateValue();
            // A value at minute 59 is shifted forward by 1.0.
            if (t.getMinutes() == 59) {
                // The shifted result is written back into t, so the hours, minutes and seconds
                // taken next come from the shifted value; the begin is never shifted.
                t.offsetBy(1.0).copyTo(t);
            }
            end = new DateValue(1, 1, 1, t.getHours(), t.getMinutes(), t.getSeconds());
        }
        TimeRange period = new TimeRange(begin.asDateValue(), end.asDateValue());
        return period;
    }

    public final void loadSeriesGroups(PropertyContext node, LayoutNode2 item) {
        VersionedList<TextShape> shapes = new VersionedList<TextShape>();
        PropertyContext shapeListNode = ValueHelpers.getNode(node, IW.a(new byte[]{}));
        // A missing list node returns before the clear below, so the item's existing segments stay
        // as they were.
        if (shapeListNode == null) {
            return;
        }
        int ordinal = 1;
        for (PropertyContext shapeNode : ValueHelpers.createNode(shapeListNode, IW.a(new byte[]{}))) {
            TextShape shape = new TextShape();
            shape.setStartPoint(ValueParser2.parseDateValue(shape, IW.a(new byte[]{}), ValueHelpers.getTextValue(shapeNode, IW.a(new byte[]{})), getResolver(), getContext()).asDateValue());
            // The end is not read from the data: it is the start point's own start offset by
            // 1439.0.
            shape.setEndPoint(shape.getStartPoint().getStart().offsetBy(1439.0).asDateValue());
            shapes.addItem(loadSeriesItems(shapeNode, shape));
            // Visibility is decided after the periods load, so a shape with no periods is hidden.
            shape.setVisible(shape.getTextFormat().size() > 0);
            // Names follow document order from ordinal 1 and count every shape, visible or not.
            shape.setName(IntFormatter.format(ordinal));
            ordinal++;
        }
        // Segments are replaced only after every shape is parsed, so an exception in the loop
        // leaves the old segments untouched.
        item.getSegments().clear();
        item.getSegments().addAll(shapes);
    }

    public final void loadMarkers(PropertyContext node, LayoutNode2 item) {
        PropertyContext markersNode = ValueHelpers.getNode(node, IW.a(new byte[]{}));
        if (markersNode == null) {
            return;
        }
        if (StringUtils.isNullOrEmpty(ValueHelpers.getTextValue(markersNode, IW.a(new byte[]{})))) {
            return;
        }
        for (PropertyContext markerNode : ValueHelpers.createNode(markersNode, IW.a(new byte[]{}))) {
            Region marker = createMarker(markerNode);
            if (marker != null) {
                // Markers are appended, not replaced, so an item that already holds markers keeps
                // them; null markers from unknown types are dropped.
                item.getItems().append(marker);
            }
        }
    }

    private void loadMarkerRanges(PropertyContext node, Region marker) {
        if (StringUtils.isNullOrEmpty(ValueHelpers.getTextValue(node, IW.a(new byte[]{})))) {
            return;
        }
        MatchingIterator periodsNode = ValueHelpers.createNode(node, IW.a(new byte[]{}));
        // When no child nodes match, no range is added and setEnabled is never called for this
        // marker.
        if (!periodsNode.isFound()) {
            return;
        }
        for (PropertyContext periodNode : periodsNode) {
            TimeRange t = readRange(periodNode);
            marker.getRanges().add(t);
            marker.setEnabled(true);
        }
    }

    private TextShape loadSeriesItems(PropertyContext node, TextShape item) {
        if (StringUtils.isNullOrEmpty(ValueHelpers.getTextValue(node, IW.a(new byte[]{})))) {
            // Missing text or no matching children both return the shape without periods, which
            // later makes it hidden.
            return item;
        }
        MatchingIterator periodsNode = ValueHelpers.createNode(node, IW.a(new byte[]{}));
        if (!periodsNode.isFound()) {
            return item;
        }
        for (PropertyContext periodNode : periodsNode) {
            loadSeriesPoints(item, periodNode);
        }
        return item;
    }
}
