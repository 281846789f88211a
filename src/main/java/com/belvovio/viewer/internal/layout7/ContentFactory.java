/*
 * Holds a shape's outline formatting as an indexed property collection whose parent supplies
 * defaults, and turns it into a drawable line. Typed accessors read through getSlot, while
 * equality, hashing and hasProperty look only at entries set on this instance. buildLine makes the
 * shape's resolved line format the parent, then builds the path from the fill and sets compound
 * stops, caps, alignment, join, stroke style, pen width and arrows. Weight and visibility changes
 * also adjust the owning shape's borders through applyWeightScale.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.Node3;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.crypto.internal.StrokePen;

class ContentFactory
    extends PropertyHolder
    implements LineFormat {

    /**
     * Starts with the shared defaults as parent; copyPropertiesFrom later swaps that parent, and
     * duplicate replaces the whole collection.
     */
    private IndexedList2 properties = new PropertyCollection2();
    // property keys
    private static final int SIZE_PROPERTY = 0;
    private static final int MITER_PROPERTY = 1;
    private static final int DASH_PROPERTY = 2;
    private static final int CAP_PROPERTY = 3;
    private static final int CENTERED_PROPERTY = 4;
    private static final int STYLE_PROPERTY = 5;
    private static final int JOIN_PROPERTY = 6;
    private static final int START_ARROW_PROPERTY = 7;
    private static final int END_ARROW_PROPERTY = 8;
    private static final int FILL_PROPERTY = 9;
    /**
     * equals and hashCode walk a list of all eleven keys, 0 to 10, so a new key has to be added to
     * both lists to take part.
     */
    private static final int ITEMS_PROPERTY = 10;
    // compound line stop arrays
    private static float[] stopsSixty = {
        0f,
        1f / 3f,
        2f / 3f,
        1f
    };
    /**
     * Chosen by dash index 0 in applyDashPattern; the other arrays map to 1 (thirds), 2, 3 and 4
     * (sixths), and each runs from 0 to 1.
     */
    private static float[] stopsBinary = {
        0f,
        1f
    };
    private static float[] stopsQuarter = {
        0f,
        0.6f,
        0.8f,
        1f
    };
    private static float[] stopsTwenty = {
        0f,
        0.2f,
        0.4f,
        1f
    };
    private static float[] stopsSixths = {
        0f,
        1f / 6f,
        1f / 3f,
        2f / 3f,
        5f / 6f,
        1f
    };
    /**
     * 0.14 points in the EMU scale that getWeight divides by 12700; computeWidth raises narrower
     * widths to this when zero width is not allowed.
     */
    private static double minimumWidth = ArchiveUtil.pointsToEmu(0.14);
    /**
     * One shared static instance is the parent of every new ContentFactory, so a change to it
     * shows through all of them.
     */
    private static HierarchicalStyle defaultProperties =
        new CloneableValue(DefaultValues.getInstance());

    ContentFactory() {
        properties.setParent(defaultProperties);
    }

    /**
     * The defaults resolved from the shape state become this instance's parent and stay so after
     * the call. An empty path returns null before any stroke setting is made; otherwise the line
     * gets compound stops from the dash index, then caps, alignment, join and miter, the stroke
     * style, the pen width in points and finally whichever arrows are present.
     */
    public final Content2 buildLine(ShapeRenderContext rc, boolean nonZero)
        throws Exception {
        ContentFactory defaults = rc.getShapeState().resolveLineFormat(rc);
        defaults.getFillFormat().setOwner(getFillFormat().getOwner());
        copyPropertiesFrom(defaults);
        Node3 geom = createGeometry(rc, defaults);
        if (geom.isEmpty()) {
            return null;
        }
        double width = computeWidth(defaults, nonZero);
        Content2 l = new Content2(geom, (float) width);
        applyDashPattern(l);
        applyEndCaps(l);
        applyAlignment(l);
        applyCompoundStyle(l);
        getStrokeStyle().applyTo(l);
        StrokePen outline = l.getPen();
        // Widths are kept in EMU, so dividing by 12700 gives points: the fallback 9525 becomes a
        // 0.75 point pen.
        outline.setWidth((float) (width / 12700d));
        if (getStartArrow() != null) {
            getStartArrow().applyStart(l);
        }
        if (getEndArrow() != null) {
            getEndArrow().applyEnd(l);
        }
        return l;
    }

    /**
     * Copies the collection, then replaces each value set on this instance for fill, stroke style,
     * either arrow or items with the result of its own copy method; values only inherited from the
     * parent are not copied here.
     */
    public final ContentFactory duplicate() {
        ContentFactory result = new ContentFactory();
        if (properties != null) {
            result.properties = properties.reverse();
        }
        if (hasProperty(FILL_PROPERTY)) {
            result.setProperty(FILL_PROPERTY, getFillFormat().duplicateFill());
        }
        if (hasProperty(STYLE_PROPERTY)) {
            result.setProperty(STYLE_PROPERTY, getStrokeStyle().copyStyle());
        }
        if (hasProperty(START_ARROW_PROPERTY)) {
            result.setProperty(START_ARROW_PROPERTY, (ValueRun) getStartArrow().cloneArrow());
        }
        if (hasProperty(END_ARROW_PROPERTY)) {
            result.setProperty(END_ARROW_PROPERTY, (SpaceCopy) getEndArrow().cloneEndArrow());
        }
        if (hasProperty(ITEMS_PROPERTY)) {
            result.setItems(getItemsCopy());
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Only entries set on each instance are compared, key by key with nullSafeEquals, and the
        // loop stops at the first difference; inherited values play no part.
        if (!ArchiveUtil.isSameType(this, obj)) {
            return false;
        }
        ContentFactory options = (ContentFactory) obj;
        boolean result = true;
        int[] indices = new int[] { SIZE_PROPERTY, MITER_PROPERTY,
            DASH_PROPERTY, CAP_PROPERTY, CENTERED_PROPERTY, STYLE_PROPERTY,
            JOIN_PROPERTY, START_ARROW_PROPERTY, END_ARROW_PROPERTY,
            FILL_PROPERTY, ITEMS_PROPERTY};
        for (int i = 0; i < indices.length; i++) {
            int id = indices[i];
            result &= ArchiveUtil.nullSafeEquals(getProperty(id),
                options.getProperty(id));
            if (!result) {
                break;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // XOR of the hash codes of own non-null values, so it agrees with equals, which compares
        // the same own entries; moving a value to another key leaves the hash unchanged.
        int result = 0;
        int[] indices = new int[] { SIZE_PROPERTY, MITER_PROPERTY,
            DASH_PROPERTY, CAP_PROPERTY, CENTERED_PROPERTY, STYLE_PROPERTY,
            JOIN_PROPERTY, START_ARROW_PROPERTY, END_ARROW_PROPERTY,
            FILL_PROPERTY, ITEMS_PROPERTY};
        for (int i = 0; i < indices.length; i++) {
            Object value = getProperty(indices[i]);
            if (value != null) {
                result ^= value.hashCode();
            }
        }
        return result;
    }

    public final void applyOptions(ColorTransform colorProfile) {
        if (getFillFormat() != null) {
            getFillFormat().applyColorTransform(colorProfile);
        }
    }

    final Object getProperty(int id) {
        return properties.getOwn(id);
    }

    final boolean hasProperty(int id) {
        return properties.containsKey(id);
    }

    final void copyPropertiesFrom(ContentFactory source) {
        // Wraps the source collection as the new parent, replacing the previous one such as the
        // shared defaults.
        properties.setParent(new CloneableValue(source.properties));
    }

    private void setProperty(int id, Object value) {
        properties.put(id, value);
    }

    private Object getSlot(int index) {
        return properties.fetch(index);
    }

    final void removeProperty(int id) {
        properties.remove(id);
    }

    /**
     * Gives this instance its own fill before setFill changes the color. The new fill's class
     * follows the kind of the fill that resolves now: 0 ShapeFill, 1 GradientFill, 4 ShapeFill4,
     * and 5 or any other kind, 3 included, ElementSequence. applyWeightScale runs while the own
     * fill entry is still absent, scaling borders from 0 to the current weight in points.
     */
    private void ensureGeometry() {
        Object image = getProperty(FILL_PROPERTY);
        if (image == null) {
            ShapeFill5 fill;
            switch (getFillFormat().getKind()) {
                case 5:
                    fill = new ElementSequence();
                    break;
                case 1:
                    fill = new GradientFill();
                    break;
                case 0:
                    fill = new ShapeFill();
                    break;
                case 4:
                    fill = new ShapeFill4();
                    break;
                default:
                    fill = new ElementSequence();
                    break;
            }
            double width = getWidthValue();
            applyWeightScale(0.0, width / 12700.0);
            fill.setOwner(getFillFormat().getOwner());
            setProperty(FILL_PROPERTY, fill);
        }
    }

    private void applyAlignment(Content2 l) {
        l.setAlignment(isCentered() ? 1 : 0);
    }

    private void applyCompoundStyle(Content2 l) {
        l.setLineJoin(JoinStyleConverter.toLineJoin(getJoinIndex()));
        if (hasProperty(MITER_PROPERTY)) {
            l.setMiterLimit((float) getMiterLimit());
        }
    }

    /**
     * Path source order: the fill resolved for this instance, else the fill of mods, else an empty
     * NoFillStyle, so buildPath is always called on some fill.
     */
    private Node3 createGeometry(ShapeRenderContext rc, ContentFactory mods)
        throws Exception {
        ShapeFill5 image = getFillFormat();
        if (image == null && mods != null) {
            image = mods.getFillFormat();
        }
        if (image == null) {
            image = new NoFillStyle();
        }
        return image.buildPath(rc);
    }

    /**
     * Example: no own width and defaults without one give 9525; an own width of 0 with zeroAllowed
     * false is raised to minimumWidth. An own width is used whenever one is set.
     */
    private double computeWidth(ContentFactory defaults, boolean zeroAllowed) {
        double defaultWeight = defaults.hasProperty(SIZE_PROPERTY) ?
            defaults.getWidthValue() : 9525;
        // an unset own width falls back to the defaults' width
        double width = (defaults != null && !hasProperty(SIZE_PROPERTY)) ?
            defaultWeight : getWidthValue();
        if (!zeroAllowed) {
            if (width < minimumWidth) {
                width = minimumWidth;
            }
        }
        return width;
    }

    private void applyEndCaps(Content2 l) {
        // Cap index 2 maps to line caps 0 with dash cap 0, 1 to line caps 1 with dash cap 0, and 0
        // to line caps 2 with dash cap 2; any other index throws. The pen gets the index through
        // rotateCapIndex, which turns 0, 1, 2 into 2, 0, 1.
        switch (getEndCapIndex()) {
            case 2:
                l.setStartCap(0);
                l.setEndCap(0);
                l.setDashCap(0);
                break;
            case 1:
                l.setStartCap(1);
                l.setEndCap(1);
                l.setDashCap(0);
                break;
            case 0:
                l.setStartCap(2);
                l.setEndCap(2);
                l.setDashCap(2);
                break;
            default:
                throw new IllegalArgumentException();
        }
        l.getPen().setCapStyle(rotateCapIndex(getEndCapIndex()));
    }

    private static int rotateCapIndex(int value) {
        switch (value) {
            case 0:
                return 2;
            case 1:
                return 0;
            case 2:
                return 1;
        }
        throw new IllegalArgumentException(
            "Specified argument was out of the range of valid values.\r\nParameter name: type");
    }

    private void applyDashPattern(Content2 l) {
        // The dash index selects only the compound stop array here; index 0 gives the two-stop
        // array {0, 1}, and indexes outside 0 to 4 throw.
        switch (getDashIndex()) {
            case 0:
                l.setCompoundArray(stopsBinary);
                break;
            case 1:
                l.setCompoundArray(stopsSixty);
                break;
            case 2:
                l.setCompoundArray(stopsQuarter);
                break;
            case 3:
                l.setCompoundArray(stopsTwenty);
                break;
            case 4:
                l.setCompoundArray(stopsSixths);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public final boolean isVisible() {
        if (getFillFormat() != null &&
            getFillFormat().getKind() == 3) {
            return false;
        }
        return true;
    }

    @Override
    public final void setVisible(boolean value) {
        // The owner is read first because both branches change which fill resolves and hand the
        // old owner on. Showing removes an own fill of kind 3 and does nothing for other kinds;
        // hiding scales the borders from the current weight to 0 unless the fill is already kind
        // 3, then stores a NoFillStyle.
        ColorSettings owner = getFillFormat() != null ?
            getFillFormat().getOwner() : null;
        if (value) {
            if (getFillFormat() != null &&
                getFillFormat().getKind() == 3) {
                properties.remove(FILL_PROPERTY);
                if (getFillFormat() != null) {
                    getFillFormat().setOwner(owner);
                }
            }
        }
        else {
            if (getFillFormat() != null &&
                getFillFormat().getKind() != 3) {
                double width = getWidthValue();
                applyWeightScale(width / 12700.0, 0.0);
            }
            ShapeFill5 image = new NoFillStyle();
            setProperty(FILL_PROPERTY, image);
            getFillFormat().setOwner(owner);
        }
    }

    @Override
    public final double getWeight() {
        double width = getWidthValue();
        return width / 12700.0;
    }

    @Override
    public final void setWeight(double value) {
        // Negative weights throw before anything changes. For a visible line the borders are
        // scaled from the old weight in points to the new one before the width is stored in EMU,
        // so setWeight(1.5) makes getWeight return 1.5.
        if (value < 0.0) {
            throw new IllegalArgumentException(
                "Specified argument was out of the range of valid values.\r\nParameter name: value");
        }
        if (isVisible()) {
            double width = getWidthValue();
            applyWeightScale(width / 12700.0, value);
        }
        setWidthValue(ArchiveUtil.pointsToEmu(value));
    }

    final void applyWeightScale(double oldWeight, double newWeight) {
        if (getFillFormat() == null) {
            return;
        }
        // Nothing happens unless a fill resolves and its owner is a ShapeNode5. A fill that is
        // only inherited and is not the default NoFillStyle leaves fixed shapes untouched;
        // otherwise the borders go from oldWeight to newWeight.
        ShapeNode5 page = ArchiveUtil.safeCast(getFillFormat().getOwner(), ShapeNode5.class);
        if (page == null) {
            return;
        }
        boolean flag;
        NoFillStyle clear =
            (NoFillStyle) (DefaultValues.getInstance()).getValue(FILL_PROPERTY);
        if (((getProperty(FILL_PROPERTY) == null) &&
                !ArchiveUtil.isSame(getFillFormat(), clear))) {
            flag = true;
        }
        else {
            flag = false;
        }
        if (flag) {
            if (page.isFixed()) {
                return;
            }
        }
        RtfTableWriter2.adjustBorders(page, oldWeight, newWeight);
    }

    @Override
    public final DrColor2 getFill() {
        return getFillFormat().getFillColor();
    }

    @Override
    public final void setFill(DrColor2 value) {
        ensureGeometry();
        getFillFormat().setFillColor(value);
    }

    @Override
    public final DrColor2 getStrokeFill() {
        return getFillFormat().getForeColor();
    }

    @Override
    public final int getDashStyle() {
        if (getStrokeStyle().getStyleKind() == 1) {
            return ((DashStrokeStyle) getStrokeStyle()).getDash();
        }
        return 0;
    }

    @Override
    public final void setDashStyle(int value) {
        if (hasProperty(STYLE_PROPERTY) &&
            getStrokeStyle().getStyleKind() == 1) {
            ((DashStrokeStyle) getStrokeStyle()).setDash(value);
        }
        // Whatever style was there before, a new DashStrokeStyle holding the value becomes this
        // instance's own style entry.
        DashStrokeStyle dash = new DashStrokeStyle();
        dash.setDash(value);
        setProperty(STYLE_PROPERTY, dash);
    }

    @Override
    public final int getJoinStyle() {
        return getJoinIndex();
    }

    @Override
    public final void setJoinStyle(int value) {
        setJoinIndex(value);
    }

    @Override
    public final int getEndCap() {
        return getEndCapIndex();
    }

    public final void setEndCap2(int value) {
        setEndCapIndex(value);
    }

    /**
     * getBeginCap and setEndCap work on the dash index that applyDashPattern uses, while getEndCap
     * and setEndCap2 work on the cap index of applyEndCaps.
     */
    @Override
    public final int getBeginCap() {
        return getDashIndex();
    }

    @Override
    public final void setEndCap(int value) {
        setDashIndex(value);
    }

    /**
     * This getter and the next two read the start arrow; the following three read the end arrow.
     */
    @Override
    public final int getCompoundType() {
        return getStartArrow().getStartHeadStyle();
    }

    @Override
    public final int getPenAlignment() {
        return getStartArrow().getStartHeadWidth();
    }

    @Override
    public final int getHeadType() {
        return getStartArrow().getStartHeadLength();
    }

    @Override
    public final int getAlignment() {
        return getEndArrow().getEndHeadStyle();
    }

    @Override
    public final int getHeadWidth() {
        return getEndArrow().getEndHeadWidth();
    }

    @Override
    public final int getHeadLength() {
        return getEndArrow().getEndHeadLength();
    }

    @Override
    public final double getOpacity() {
        return getFillFormat().getOpacity();
    }

    @Override
    public final byte[] getImageBytes() throws Exception {
        return getFillFormat().getImageData();
    }

    @Override
    public final int getTailType() {
        // Kind 0 gives 2 when its fill source is a TileFill and 3 otherwise; kind 4 gives 1; kind
        // 5 and every other kind give 0.
        switch (getFillFormat().getKind()) {
            case 0:
                ShapeFill image = (ShapeFill) getFillFormat();
                if (image.getFillSource() instanceof TileFill) {
                    return 2;
                }
                return 3;
            case 4:
                return 1;
            case 5:
                return 0;
            default:
                return 0;
        }
    }

    @Override
    public final void setPattern(ShapeFill5 value) {
        setProperty(FILL_PROPERTY, value);
    }

    @Override
    public Shading3<ContentNode> getItems() {
        return (Shading3<ContentNode>) getSlot(ITEMS_PROPERTY);
    }

    @Override
    public void setItems(Shading3<ContentNode> value) {
        setProperty(ITEMS_PROPERTY, value);
    }

    final ShapeFill5 getFillFormat() {
        return (ShapeFill5) getSlot(FILL_PROPERTY);
    }

    final void setFillFormat(ShapeFill5 value) {
        setProperty(FILL_PROPERTY, value);
    }

    /**
     * These typed getters unbox what getSlot returns, so a key that yields null throws
     * NullPointerException.
     */
    final double getWidthValue() {
        return (Double) getSlot(SIZE_PROPERTY);
    }

    final void setWidthValue(double value) {
        setProperty(SIZE_PROPERTY, value);
    }

    final double getMiterLimit() {
        return (Double) getSlot(MITER_PROPERTY);
    }

    final void setMiterLimit(double value) {
        setProperty(MITER_PROPERTY, value);
    }

    final int getDashIndex() {
        return (Integer) getSlot(DASH_PROPERTY);
    }

    final void setDashIndex(int value) {
        setProperty(DASH_PROPERTY, value);
    }

    final int getEndCapIndex() {
        return (Integer) getSlot(CAP_PROPERTY);
    }

    final void setEndCapIndex(int value) {
        setProperty(CAP_PROPERTY, value);
    }

    final boolean isCentered() {
        return (Boolean) getSlot(CENTERED_PROPERTY);
    }

    final void setCentered(boolean value) {
        setProperty(CENTERED_PROPERTY, value);
    }

    final StrokeStyle getStrokeStyle() {
        return (StrokeStyle) getSlot(STYLE_PROPERTY);
    }

    final void setStrokeStyle(StrokeStyle value) {
        setProperty(STYLE_PROPERTY, value);
    }

    final int getJoinIndex() {
        return (Integer) getSlot(JOIN_PROPERTY);
    }

    final void setJoinIndex(int value) {
        setProperty(JOIN_PROPERTY, value);
    }

    final ValueRun getStartArrow() {
        return (ValueRun) getSlot(START_ARROW_PROPERTY);
    }

    final void setStartArrow(ValueRun value) {
        setProperty(START_ARROW_PROPERTY, value);
    }

    final SpaceCopy getEndArrow() {
        return (SpaceCopy) getSlot(END_ARROW_PROPERTY);
    }

    final void setEndArrow(SpaceCopy value) {
        setProperty(END_ARROW_PROPERTY, value);
    }

    final int getPropertyCount() {
        return properties.getCount();
    }

    final boolean isWeightSet() {
        return hasProperty(SIZE_PROPERTY);
    }

    final boolean isJoinSet() {
        return hasProperty(JOIN_PROPERTY);
    }
}
