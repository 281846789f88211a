/*
 * Decides which of five chart axes, A to E, exist for the owning chart, and creates each axis on
 * first request. updateAxes maps the chart's type category, or with several series the merged
 * categories of those series, onto five flags. The getters return null while a flag is off and
 * otherwise create and cache a SeriesSettings at a fixed position. Axes B and D are created as a
 * pair and linked, and the single-category path also links A with C.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.office.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.office.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.office.shapes3.model.elements.FormatElement;

import java.util.Iterator;

/**
 * Provides access to chart axis properties.
 */
public class AxisSet extends ChildObject<Chart> implements AxisSource {

    /**
     * Refreshes the axis set.
     */
    final void refresh() {
        // The owner's type is refreshed first because updateAxes reads the chart type category
        // when there are fewer than two series.
        this.getOwner().refreshType();
        updateAxes();
    }

    /**
     * Updates axes depending on the chart type.
     */
    final void updateAxes() {
        TableRowList series = getOwner().getSeriesSource().getItems();
        if (series.size() != 1 && series.size() != 0) {
            if (series.size() > 1) {
                ItemList<Integer> primaryGroups = new ItemList<Integer>();
                ItemList<Integer> secondaryGroups = new ItemList<Integer>();
                Iterator<ChartSeries4> iterator = series.iterator();
                try {
                    while (iterator.hasNext()) {
                        ChartSeries4 s = iterator.next();

                        int t = ElementTypeUtils.getCategory(s.getType());

                        // Series outside the layout feed the primary groups and series inside it
                        // feed the secondary groups. Each category is kept once, in first-seen
                        // order, and that order drives the pairwise merge in reduceAxes.
                        if (s.isIncludeInLayout() == false) {
                            if (primaryGroups.containsItem(t) == false) {
                                primaryGroups.addItem(t);
                            }
                        }

                        if (s.isIncludeInLayout() == true) {
                            if (secondaryGroups.containsItem(t) == false) {
                                secondaryGroups.addItem(t);
                            }
                        }
                    }
                } finally {
                    // The iterator is disposed even when reading a series throws, but only if it
                    // implements Disposable.
                    if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                // With no primary groups the flags are not reset, so they keep their earlier
                // values and the secondary pass can only add to them.
                if (primaryGroups.size() != 0) {
                    Nullable<Integer> primaryAxis = composeAxis(primaryGroups);
                    primaryAxis = (Nullable<Integer>) primaryAxis.copy();

                    // An empty Nullable means the categories could not be merged into one, and
                    // this is reported as an unsupported composition.
                    if (Nullable.equal(primaryAxis, null)) {
                        throw new ArgumentException2("Unsupported primary axis composition");
                    }

                    // 0 turns every axis off, 1 keeps only C, 2 to 5 and 7 turn on A and C with E
                    // only when a format is set, 6 turns on A, C and E, and 8 turns on A and D;
                    // anything else throws.
                    switch (primaryAxis.getValue().intValue()) {
                        case 0:
                            setFlags(false, false, false, false, false);
                            break;
                        case 1:
                            setFlags(false, false, true, false, false);
                            break;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 7:
                            setFlags(true, false, true, false, this.getFormat() != null);
                            break;
                        case 6:
                            setFlags(true, false, true, false, true);
                            break;
                        case 8:
                            setFlags(true, false, false, true, false);
                            break;
                        default:
                            throw new InvalidStateException();
                    }
                }
                if (secondaryGroups.size() != 0) {
                    Nullable<Integer> secondaryAxis = composeAxis(secondaryGroups);
                    secondaryAxis = (Nullable<Integer>) secondaryAxis.copy();

                    if (Nullable.equal(secondaryAxis, null)) {
                        throw new ArgumentException2("Unsupported secondary axis composition");
                    }

                    // Secondary categories only add to the primary flags: 0 adds nothing, 2 to 5
                    // add B and D, 8 adds A and D, and 6 or any other value throws.
                    switch (secondaryAxis.getValue().intValue()) {
                        case 0:
                            break;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            addFlags(false, true, false, true, false);
                            break;
                        case 6:
                            throw new InvalidStateException();
                        case 8:
                            addFlags(true, false, false, true, false);
                            break;
                        default:
                            throw new InvalidStateException();
                    }
                }

            }
        } else {
            // Uses the same mapping as the primary groups, and for categories 2 to 7 also links A
            // with C, which creates both axes through their getters.
            switch (ElementTypeUtils.getCategory(this.getOwner().getType())) {
                case 0:
                    setFlags(false, false, false, false, false);
                    break;
                case 1:
                    setFlags(false, false, true, false, false);
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 7:
                    setFlags(true, false, true, false, this.getFormat() != null);
                    AxisSet.linkAxes(this.getAxisA(), this.getAxisC());
                    break;
                case 6:
                    setFlags(true, false, true, false, true);
                    AxisSet.linkAxes(this.getAxisA(), this.getAxisC());
                    break;
                case 8:
                    setFlags(true, false, false, true, false);
                    break;
                default:
                    throw new InvalidStateException();
            }
        }
    }

    /**
     * Reduces the list in place from its end until one value remains; each successful merge
     * removes one entry, so the loop stops. Example: [2, 5, 0] becomes [2, 5], then [2], giving 2;
     * an unmergeable pair yields an empty Nullable.
     */
    private Nullable<Integer> composeAxis(ItemList<Integer> groups) {
        if (groups.size() == 0) {
            throw new InvalidStateException();
        }

        while (groups.size() > 1) {
            if (!reduceAxes(groups)) {
                return new Nullable<Integer>();
            }
        }

        return new Nullable<Integer>(groups.get_Item(0));
    }

    // Merges the last two groups when they are compatible; returns false otherwise.
    private boolean reduceAxes(ItemList<Integer> groups) {
        if (groups.size() == 0 || groups.size() == 1) {
            throw new ArgumentException2();
        }

        int lastIndex = groups.size() - 1;

        int lastType = groups.get_Item(lastIndex - 1);
        int type = groups.get_Item(lastIndex);

        // A trailing duplicate or trailing 0 is dropped and the earlier category kept, so [3, 3]
        // and [3, 0] both become [3].
        if (lastType == type || type == 0) {
            groups.removeAt(lastIndex);
            return true;
        }

        // Categories 2 and 5 merge into 2 in either order, and 4 and 5 into 4; a pair such as 3
        // and 4 is not merged.
        if (lastType == 2 && type == 5
                || type == 2 && lastType == 5) {
            groups.set_Item(lastIndex - 1, 2);
            groups.removeAt(lastIndex);
            return true;
        }

        if (lastType == 4 && type == 5
                || type == 4 && lastType == 5) {
            groups.set_Item(lastIndex - 1, 4);
            groups.removeAt(lastIndex);
            return true;
        }

        // A 0 followed by another category is replaced by that category, so [0, 6] becomes [6].
        if (lastType == 0) {
            groups.set_Item(lastIndex - 1, type);
            groups.removeAt(lastIndex);
            return true;
        }

        return false;
    }

    /**
     * Sets bool flags for axes.
     */
    private void setFlags(boolean a, boolean b, boolean c, boolean d, boolean e) {
        // Overwrites all five flags, in A to E order, so each call fully replaces the previous
        // selection.
        this.hasAxisA = a;

        this.hasAxisB = b;

        this.hasAxisC = c;

        this.hasAxisD = d;

        this.hasAxisE = e;
    }

    /**
     * Adds bool flags for axes.
     */
    private void addFlags(boolean a, boolean b, boolean c, boolean d, boolean e) {
        // A false argument leaves its flag unchanged, so secondary groups can only extend the
        // primary selection.
        if (a) {
            this.hasAxisA = true;
        }
        if (b) {
            this.hasAxisB = true;
        }
        if (c) {
            this.hasAxisC = true;
        }
        if (d) {
            this.hasAxisD = true;
        }
        if (e) {
            this.hasAxisE = true;
        }
    }

    /**
     * Whether axis A is in use.
     */
    private boolean hasAxisA;

    /**
     * Whether axis B is in use.
     */
    private boolean hasAxisB;

    /**
     * Whether axis C is in use.
     */
    private boolean hasAxisC;

    /**
     * Whether axis D is in use.
     */
    private boolean hasAxisD;

    /**
     * Whether axis E is in use.
     */
    private boolean hasAxisE;

    /**
     * Gets axis A.
     */
    @Override
    public final ChartAxis getAxisA() {
        // Axis A is created at position 0 on first request while its flag is set. If the flag is
        // later cleared the getter returns null, but the cached instance is reused once the flag
        // is set again.
        if (hasAxisA) {
            if (axisA == null) {
                axisA = new SeriesSettings(this);
                axisA.setPosition(0);
            }
            return axisA;
        }
        return null;
    }

    private SeriesSettings axisA;

    /**
     * Gets axis B.
     */
    @Override
    public final ChartAxis getAxisB() {
        if (hasAxisB) {
            if (axisB == null) {
                // B and D are created together, so a request for either builds both even when only
                // one flag is set.
                createAxes();
            }
            return axisB;
        }
        return null;
    }

    private SeriesSettings axisB;

    /**
     * Gets axis C.
     */
    @Override
    public final ChartAxis getAxisC() {
        if (hasAxisC) {
            if (axisC == null) {
                axisC = new SeriesSettings(this);
                axisC.setPosition(1);
            }
            return axisC;
        }
        return null;
    }

    private SeriesSettings axisC;

    /**
     * Gets axis D.
     */
    @Override
    public final ChartAxis getAxisD() {
        if (hasAxisD) {
            if (axisD == null) {
                createAxes();
            }
            return axisD;
        }
        return null;
    }

    private SeriesSettings axisD;

    // Creates the paired axes B and D.
    private void createAxes() {
        // B gets position 3 and D position 2, and D is then linked to B's cached color.
        axisB = new SeriesSettings(this);
        axisB.setPosition(3);

        axisD = new SeriesSettings(this);
        axisD.setPosition(2);
        linkAxes(axisD, axisB);
    }

    /**
     * Gets axis E.
     */
    @Override
    public final ChartAxis getAxisE() {
        if (hasAxisE) {
            if (axisE == null) {
                // Unlike the other axes, E is created without a position.
                axisE = new SeriesSettings(this);
            }
            return axisE;
        }
        return null;
    }

    private SeriesSettings axisE;

    /**
     * Initializes a new instance of the AxisSet class.
     */
    AxisSet(Chart owner) {
        super(owner);
    }

    final Chart getOwner() {
        return this.parentValue;
    }

    final FormatElement getFormat() {
        return this.format;
    }

    final void setFormat(FormatElement value) {
        format = value;
    }

    /**
     * Only used by updateAxes, where its presence turns axis E on for categories 2 to 5 and 7.
     */
    private FormatElement format;

    /**
     * Links the cached values of the given axes.
     */
    private static void linkAxes(ChartAxis a, ChartAxis b) {
        // Does nothing when either axis is absent; otherwise both must be SeriesSettings, as the
        // getters create them.
        if ((a) != null && (b) != null) {
            SeriesSettings axisA = (SeriesSettings) a;
            SeriesSettings axisB = (SeriesSettings) b;

            SrgbColor cacheA = axisA.getCache();
            SrgbColor cacheB = axisB.getCache();

            // The first assignment copies b's color into a and the second copies it back, so both
            // end with b's value: a = x, b = y gives a = y, b = y.
            cacheA.setColorValue(cacheB.getColorValue());
            cacheB.setColorValue(cacheA.getColorValue());
        }
    }
}
