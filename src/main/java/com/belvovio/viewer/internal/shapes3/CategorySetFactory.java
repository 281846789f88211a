/*
 * Binds chart axis model objects (the A–E axes of an AxisSetBase) to the axis elements of a plot
 * area, in both directions. Reading, applyPlotAreaElements sorts the existing axis elements into
 * category, value and format elements by type and binds each to its axis slot through
 * ElementBinder, and getAxisIds picks out secondary axis ids. Writing, applyAxes derives each
 * axis's role from the series types, appends a catAx/dateAx/valAx/serAx element per role, then
 * sets crossing data on the matching elements. The extension methods map scaling and gap-width
 * entries onto axes C, D and A. All state lives in the arguments; the class keeps none.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidElementTypeException;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.elements.AxisElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.AxisScale;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartAxis3;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartFormat;
import com.belvovio.viewer.internal.c.a.s.c.elements.CrossesElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.DoubleValueElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementFactory;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.GapWidthElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.PlotArea;
import com.belvovio.viewer.internal.c.a.s.c.elements.PlotAreaEx;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

/**
 * Holds only static methods and no fields, so nothing carries over between calls except what is
 * written into the arguments.
 */
class CategorySetFactory {

    /**
     * Chooses a binding scheme from how many of the five axis slots are set (2, 3 or 4); any other
     * count binds nothing. In each scheme, elements are classified by their bullet-list type, and
     * ElementBinder.bind then ties each one to axis A, C, B, D or E. Axis E is only ever given a
     * ChartFormat element.
     */
    public static void applyPlotAreaElements(AxisSetBase axisSet, PlotArea plotArea, SourceContext context) {
        // Counts the non-null axis slots, from 0 to 5; this count alone selects the branch below.
        int axisCount = 0
                + (axisSet.getAxisA() != null ? 1 : 0)
                + (axisSet.getAxisC() != null ? 1 : 0)
                + (axisSet.getAxisB() != null ? 1 : 0)
                + (axisSet.getAxisD() != null ? 1 : 0)
                + (axisSet.getAxisE() != null ? 1 : 0);

        // The axis count is taken first, but nothing is read from plotArea until after this check;
        // a null plotArea is rejected here instead of failing on its first use.
        if (plotArea == null) {
            throw new InvalidStateException("plotAreaElementData must not be null.");
        }

        if (axisCount == 2) {
            ElementFactory catElement = null;
            ElementFactory valElement = null;
            // Only element 0 is tested. If it is not a category element, element 0 is taken as the
            // value element and element 1 as the category element, whatever type element 1
            // actually has.
            if (isCategoryElement((ElementFactory) plotArea.getAxisElements().get_Item(0).getElement())) {
                catElement = (ElementFactory) plotArea.getAxisElements().get_Item(0).getElement();
                valElement = (ElementFactory) plotArea.getAxisElements().get_Item(1).getElement();
            } else {
                valElement = (ElementFactory) plotArea.getAxisElements().get_Item(0).getElement();
                catElement = (ElementFactory) plotArea.getAxisElements().get_Item(1).getElement();
            }

            ElementFactory element0 = null;
            // An optional third ChartFormat element is stored on the AxisSet and the axes are
            // refreshed before axis E, if present, is bound to it. The cast to AxisSet requires
            // the runtime set to be that subclass.
            if (plotArea.getAxisElements().size() > 2 && TypeUtil.isInstance(plotArea.getAxisElements().get_Item(2).getElement(), ChartFormat.class)) {
                ((AxisSet) axisSet).setFormat((ChartFormat) plotArea.getAxisElements().get_Item(2).getElement());
                ((AxisSet) axisSet).updateAxes();
                element0 = (ElementFactory) plotArea.getAxisElements().get_Item(2).getElement();

                if (axisSet.getAxisE() != null) {
                    ElementBinder.bind(axisSet.getAxisE(), element0, context);
                }
            }

            if (catElement != null && valElement != null) {
                ElementBinder.bind(axisSet.getAxisA(), catElement, context);
                ElementBinder.bind(axisSet.getAxisC(), valElement, context);
            }
        } else if (axisCount == 3) {
            ElementFactory catElement = null;
            ElementFactory valElement1 = null;
            ElementFactory element0 = null;

            // Each of the three scans stops at the first match among elements 0..2. For example,
            // with [val, format, cat] the result is cat=e2, val=e0 and format=e1. If any of the
            // three is missing, nothing is bound.
            for (int i = 0; i < 3; i++) {
                if (isCategoryElement((ElementFactory) plotArea.getAxisElements().get_Item(i).getElement())) {
                    catElement = (ElementFactory) plotArea.getAxisElements().get_Item(i).getElement();
                    break;
                }
            }
            for (int i = 0; i < 3; i++) {
                if (isValueElement((ElementFactory) plotArea.getAxisElements().get_Item(i).getElement())) {
                    valElement1 = (ElementFactory) plotArea.getAxisElements().get_Item(i).getElement();
                    break;
                }
            }
            for (int i = 0; i < 3; i++) {
                if (TypeUtil.isInstance(plotArea.getAxisElements().get_Item(i).getElement(), ChartFormat.class)) {
                    element0 = (ElementFactory) plotArea.getAxisElements().get_Item(i).getElement();
                    break;
                }
            }

            if (catElement != null && valElement1 != null && element0 != null) {
                ElementBinder.bind(axisSet.getAxisA(), catElement, context);
                ElementBinder.bind(axisSet.getAxisC(), valElement1, context);
                // Without an E axis, the format element is still kept by storing it on the
                // AxisSet, but updateAxes is not called on this path.
                if (axisSet.getAxisE() != null) {
                    ElementBinder.bind(axisSet.getAxisE(), element0, context);
                } else {
                    ((AxisSet) axisSet).setFormat((ChartFormat) element0);
                }
            }
        } else if (axisCount == 4) {
            ElementFactory catElement1 = null;
            ElementFactory valElement1 = null;
            ElementFactory catElement2 = null;
            ElementFactory valElement2 = null;
            // Primary category element from indices 0..1. When both e0 and e1 are category
            // elements, e1 becomes the primary and e0 the secondary category.
            for (int i = 0; i < 2; i++) {
                if (isCategoryElement((ElementFactory) plotArea.getAxisElements().get_Item(i).getElement())) {
                    if (i == 0 && isCategoryElement((ElementFactory) plotArea.getAxisElements().get_Item(i + 1).getElement())) {
                        catElement1 = (ElementFactory) plotArea.getAxisElements().get_Item(i + 1).getElement();
                        catElement2 = (ElementFactory) plotArea.getAxisElements().get_Item(i).getElement();
                    } else {
                        catElement1 = (ElementFactory) plotArea.getAxisElements().get_Item(i).getElement();
                    }

                    break;
                }
            }
            // Primary value element. This scan covers indices 0..3, not 0..1, and applies the same
            // swap when e0 and e1 are both value elements.
            for (int i = 0; i < 4; i++) {
                if (isValueElement((ElementFactory) plotArea.getAxisElements().get_Item(i).getElement())) {
                    if (i == 0 && isValueElement((ElementFactory) plotArea.getAxisElements().get_Item(i + 1).getElement())) {
                        valElement1 = (ElementFactory) plotArea.getAxisElements().get_Item(i + 1).getElement();
                        valElement2 = (ElementFactory) plotArea.getAxisElements().get_Item(i).getElement();
                    } else {
                        valElement1 = (ElementFactory) plotArea.getAxisElements().get_Item(i).getElement();
                    }
                    break;
                }
            }
            int axisId3 = 0;
            // With four or more elements, indices 2..3 supply the secondary pair and may override
            // the primaries. Trace [val, val, cat, cat]: the first scans give val1=e1 and val2=e0,
            // then this scan finds e2 and e3 both category, so cat1=e3 and cat2=e2.
            if (plotArea.getAxisElements().size() != 3) {
                for (int i = 2; i < 4; i++) {
                    if (isCategoryElement((ElementFactory) plotArea.getAxisElements().get_Item(i).getElement())) {
                        if (i == 2 && isCategoryElement(
                                (ElementFactory) plotArea.getAxisElements().get_Item(i + 1).getElement())) {
                            catElement1 = (ElementFactory) plotArea.getAxisElements().get_Item(i + 1).getElement();
                            catElement2 = (ElementFactory) plotArea.getAxisElements().get_Item(i).getElement();
                        } else {
                            catElement2 = (ElementFactory) plotArea.getAxisElements().get_Item(i).getElement();
                        }

                        break;
                    }
                }
                for (int i = 2; i < 4; i++) {
                    if (isValueElement((ElementFactory) plotArea.getAxisElements().get_Item(i).getElement())) {
                        if (i == 2 && isValueElement(
                                (ElementFactory) plotArea.getAxisElements().get_Item(i + 1).getElement())) {
                            valElement1 = (ElementFactory) plotArea.getAxisElements().get_Item(i + 1).getElement();
                            valElement2 = (ElementFactory) plotArea.getAxisElements().get_Item(i).getElement();
                        } else {
                            valElement2 = (ElementFactory) plotArea.getAxisElements().get_Item(i).getElement();
                        }

                        break;
                    }
                }
            } else {
                // With exactly three elements, the third one serves as either the secondary
                // category or the secondary value, and the other secondary slot reuses the primary
                // element. axisId3 tracks the largest paragraph id seen, so that the new ids
                // assigned below do not clash with any of them.
                axisId3 = MathUtils.maxInt(catElement1.getParagraphProperties().getId(), valElement1.getParagraphProperties().getId());
                ElementFactory element0 = (ElementFactory) plotArea.getAxisElements().get_Item(2).getElement();
                if (isCategoryElement(element0)) {
                    catElement2 = element0;
                    valElement2 = valElement1;
                    axisId3 = MathUtils.maxInt(axisId3, catElement2.getParagraphProperties().getId());
                } else if (isValueElement(element0)) {
                    valElement2 = element0;
                    catElement2 = catElement1;
                    axisId3 = MathUtils.maxInt(axisId3, valElement2.getParagraphProperties().getId());
                }
            }

            // All four slots must be filled. B and D are then bound even when they repeat the
            // primary elements, as in the three-element case.
            if (catElement1 != null && valElement1 != null && catElement2 != null && valElement2 != null) {
                ElementBinder.bind(axisSet.getAxisA(), catElement1, context);
                ElementBinder.bind(axisSet.getAxisC(), valElement1, context);
                ElementBinder.bind(axisSet.getAxisB(), catElement2, context);
                ElementBinder.bind(axisSet.getAxisD(), valElement2, context);
                if (plotArea.getAxisElements().size() == 3) {
                    // Source references are compared by identity, not by equals. When A and B
                    // share one, axis B is hidden; otherwise axis D is.
                    if (((SeriesSettings) axisSet.getAxisA()).getCache().getSourceRef() == ((SeriesSettings) axisSet.getAxisB()).getCache().getSourceRef()) {
                        axisSet.getAxisB().setVisible(false);
                    } else {
                        axisSet.getAxisD().setVisible(false);
                    }
                    // Both links get fresh ids above the largest existing one. For example, ids 1,
                    // 2 and 5 give axisId3 = 5, so the B/D link receives 6 and the A/C link
                    // receives 7.
                    linkSeries((SeriesSettings) axisSet.getAxisB(), (SeriesSettings) axisSet.getAxisD(), plotArea, ++axisId3);
                    linkSeries((SeriesSettings) axisSet.getAxisA(), (SeriesSettings) axisSet.getAxisC(), plotArea, ++axisId3);
                }
            }
        }
    }

    /**
     * Binds sA to sB's cached source reference within plotArea and gives sA the supplied id as its
     * cache index. The two assignments that follow leave both caches holding sB's original source
     * reference.
     */
    private static void linkSeries(SeriesSettings sA, SeriesSettings sB, PlotArea plotArea, int axisId) {
        ElementBinder.bind(sA, sB.getCache().getSourceRef(), plotArea);
        sA.getCache().setIndex(axisId);
        sA.getCache().setSourceRef(sB.getCache().getSourceRef());
        sB.getCache().setSourceRef(sA.getCache().getSourceRef());
    }

    /**
     * Bullet-list types 0 and 3 count as category; the value test uses 1 and 2, so one element
     * never satisfies both tests.
     */
    private static boolean isCategoryElement(ElementFactory element) {
        return element.getBulletList().getType() == 0 || element.getBulletList().getType() == 3;
    }

    private static boolean isValueElement(ElementFactory element) {
        return element.getBulletList().getType() == 1 || element.getBulletList().getType() == 2;
    }

    /**
     * Returns the ids of the secondary axis elements in the cached plot area. The result is an
     * empty list for fewer than three elements, for more than four, or for three elements when the
     * third is not a ChartAxis3.
     */
    static ItemList<Integer> getAxisIds(SourceContext context) {
        ItemList<Integer> axisIdsList = new ItemList<Integer>();
        PlotArea plotAreaElementData = context.getCache();

        // With three elements, only index 2 is considered, and only when it is a ChartAxis3.
        if (plotAreaElementData.getAxisElements().size() == 3) {
            if (TypeUtil.isInstance(plotAreaElementData.getAxisElements().get_Item(2).getElement(), ChartAxis3.class)) {
                axisIdsList.addItem(((ElementFactory) plotAreaElementData.getAxisElements().get_Item(2).getElement()).getParagraphProperties().getId());
            } else if (!TypeUtil.isInstance(plotAreaElementData.getAxisElements().get_Item(2).getElement(), ChartFormat.class)) {
            }
        } else if (plotAreaElementData.getAxisElements().size() == 4) {
            int catAxisCount = 0;
            int valAxisCount = 0;

            ElementFactory catAx = null;
            ElementFactory valAx = null;

            // The first "catAx" and the first "valAx" holder are skipped. Each later holder with
            // the same name overwrites the kept element, so with three catAx holders the last one
            // wins.
            Iterator<ElementHolder> enumerator = plotAreaElementData.getAxisElements().getEnumerator();
            try {
                while (enumerator.hasNext()) {
                    ElementHolder holder = enumerator.next();
                    if ("catAx".equals(holder.getName())) {
                        if (catAxisCount == 0) {
                            catAxisCount++;
                        } else {
                            catAx = (ElementFactory) holder.getElement();
                        }
                    } else if ("valAx".equals(holder.getName())) {
                        if (valAxisCount == 0) {
                            valAxisCount++;
                        } else {
                            valAx = (ElementFactory) holder.getElement();
                        }
                    }
                }
            } finally {
                // The iterator is disposed in finally, so an exception thrown while reading
                // holders still releases it.
                if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }

            // The order is value id, then category id. When either second occurrence is missing,
            // the ids of elements 2 and 3 are taken in index order instead, whatever their names.
            if (catAx != null && valAx != null) {
                axisIdsList.addItem(valAx.getParagraphProperties().getId());
                axisIdsList.addItem(catAx.getParagraphProperties().getId());
            } else {
                axisIdsList.addItem(((ElementFactory) plotAreaElementData.getAxisElements().get_Item(2).getElement()).getParagraphProperties().getId());
                axisIdsList.addItem(((ElementFactory) plotAreaElementData.getAxisElements().get_Item(3).getElement()).getParagraphProperties().getId());
            }
        } else if (plotAreaElementData.getAxisElements().size() > 4) {
            // no action
        }

        return axisIdsList;

    }

    /**
     * Works in two passes over the axes in the order given by orderAxes. The first pass appends
     * one axis element per axis that has a role and binds the axis to it. The second pass writes
     * crossing data into the plot area's elements, matched by id.
     */
    public static void applyAxes(SeriesContainer container, PlotArea plotAreaElementData, SlideExportContext context) {
        RowState seriesContainerState = container.getState();
        AxisSetBase axisSet = container.getAxes();

        final String AX_E_XVAL = "xVal";
        final String AX_E_CAT = "cat";

        String axXRole = null;
        String axYRole = null;
        String axXRole2 = null;
        String axYRole2 = null;
        String serRole = null;
        Element3 seriesElement1 = null;
        Element3 seriesElement2 = null;

        // Each footer series contributes an [x, y, series] role triple. Non-secondary series fill
        // the primary roles and secondary series fill the second pair, while the series role is
        // shared by both. Only the first series of each group is kept for the format lookups
        // later.
        if (seriesContainerState.getFooter().size() > 0) {
            Iterator<Element3> enumerator1 = seriesContainerState.getFooter().getEnumerator();
            try {
                while (enumerator1.hasNext()) {
                    Element3 item = enumerator1.next();
                    String[] roles = getRoleNames(item.getType());
                    if (!item.isSecondary()) {
                        if (axXRole == null) {
                            axXRole = roles[0];
                        } else if (AX_E_XVAL.equals(axXRole) && AX_E_CAT.equals(roles[0])) {
                            axXRole = roles[0];
                        } else if (!isCompatibleRole(axXRole, roles[0])) {
                            // Two series whose roles cannot share an axis abort the export with
                            // InvalidStateException; roles already accumulated are discarded.
                            throw new InvalidStateException();
                        }
                        if (axYRole == null) {
                            axYRole = roles[1];
                        } else if (!isCompatibleRole(axYRole, roles[1])) {
                            throw new InvalidStateException();
                        }
                        if (seriesElement1 == null) {
                            seriesElement1 = item;
                        }
                    } else {
                        if (axXRole2 == null) {
                            axXRole2 = roles[0];
                        } else if (AX_E_XVAL.equals(axXRole2) && AX_E_CAT.equals(roles[0])) {
                            axXRole2 = roles[0];
                        } else if (!isCompatibleRole(axXRole2, roles[0])) {
                            throw new InvalidStateException();
                        }
                        if (axYRole2 == null) {
                            axYRole2 = roles[1];
                        } else if (!isCompatibleRole(axYRole2, roles[1])) {
                            throw new InvalidStateException();
                        }
                        if (seriesElement2 == null) {
                            seriesElement2 = item;
                        }
                    }
                    if (serRole == null) {
                        serRole = roles[2];
                    } else if (!isCompatibleRole(serRole, roles[2])) {
                        throw new InvalidStateException();
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(enumerator1, Disposable.class)) {
                    ((Disposable) enumerator1).dispose();
                }
            }
        } else {
            // With no footer series, the container's own type supplies the primary and series
            // roles. The secondary roles stay null, so axes B and D get no element.
            String[] roles = getRoleNames(container.getType());
            axXRole = roles[0];
            axYRole = roles[1];
            serRole = roles[2];
        }

        // The role map may hold null roles, for example for B and D when there are no secondary
        // series; applyAxisRole skips those axes. Axis E is given only a role, so its series-item
        // lookup yields null.
        Dictionary2<HistogramOptions, String> axisSeries = new Dictionary2<HistogramOptions, String>();
        if (axisSet.getAxisA() != null) {
            axisSeries.addItem(axisSet.getAxisA(), axXRole);
        }
        if (axisSet.getAxisC() != null) {
            axisSeries.addItem(axisSet.getAxisC(), axYRole);
        }
        if (axisSet.getAxisB() != null) {
            axisSeries.addItem(axisSet.getAxisB(), axXRole2);
        }
        if (axisSet.getAxisD() != null) {
            axisSeries.addItem(axisSet.getAxisD(), axYRole2);
        }
        if (axisSet.getAxisE() != null) {
            axisSeries.addItem(axisSet.getAxisE(), serRole);
        }

        Dictionary2<HistogramOptions, Element3> axisItems = new Dictionary2<HistogramOptions, Element3>();
        if (axisSet.getAxisA() != null) {
            axisItems.addItem(axisSet.getAxisA(), seriesElement1);
        }
        if (axisSet.getAxisC() != null) {
            axisItems.addItem(axisSet.getAxisC(), seriesElement1);
        }
        if (axisSet.getAxisB() != null) {
            axisItems.addItem(axisSet.getAxisB(), seriesElement2);
        }
        if (axisSet.getAxisD() != null) {
            axisItems.addItem(axisSet.getAxisD(), seriesElement2);
        }

        // The order matters: it fixes the order in which elements are appended, and the second
        // pass indexes axis elements in step with it.
        HistogramOptions[] axesArr = orderAxes(seriesContainerState.getBorder(), axisSet);

        for (HistogramOptions ch : axesArr) {
            if (ch != null) {
                applyAxisRole((SeriesSettings) ch, axisSeries, axisItems, container, plotAreaElementData, context);
            }
        }

        // chInd counts the non-null axes handled so far and indexes the plot area's axis elements
        // by that count. The pass stops as soon as the count reaches the number of elements.
        int chInd = 0;
        for (HistogramOptions ch : axesArr) {
            if (ch != null) {
                if (plotAreaElementData.getAxisElements().size() == chInd) {
                    return;
                }

                ElementFactory axis = (ElementFactory) plotAreaElementData.getAxisElements().get_Item(chInd).getElement();
                chInd++;

                for (int axInd = 0; axInd < plotAreaElementData.getAxisElements().size(); axInd++) {
                    ElementFactory axEl = (ElementFactory) plotAreaElementData.getAxisElements().get_Item(axInd).getElement();
                    // Only elements whose paragraph-properties id equals the run-properties id of
                    // the current axis element are updated.
                    if (axEl.getParagraphProperties().getId() != axis.getRunProperties().getId()) {
                        continue;
                    }

                    // Mode 2 (marked crossAt in the code) writes the axis's line weight as a
                    // numeric crossesAt value, taken from the data source or else looked up by
                    // name.
                    if (ch.getSeriesIndex() == 2 /* crossAt */) {
                        DoubleValueElement2 crossesAt = null;
                        if (axEl.getDataSource() == null) {
                            ElementHolder crossesAtHolder = axEl.getDataSourceByName("crossesAt");
                            crossesAt = (DoubleValueElement2) crossesAtHolder.getElement();
                        } else {
                            crossesAt = (DoubleValueElement2) axEl.getDataSource().getElement();
                        }
                        crossesAt.setValue(ch.getLineWeight());
                    } else if (!axEl.getLineSpacing().isDefined()) {
                        CrossesElement crossesA1 = null;
                        if (axEl.getDataSource() == null) {
                            ElementHolder crossesHolder = axEl.getDataSourceByName("crosses");
                            crossesA1 = (CrossesElement) crossesHolder.getElement();
                        } else {
                            crossesA1 = (CrossesElement) axEl.getDataSource().getElement();
                        }
                        crossesA1.setCrossesMode(ch.getSeriesIndex());
                    }
                }
            }
        }
    }

    /**
     * A null second role always fits. Otherwise the roles fit when they are equal, when both come
     * from {xVal, yVal, val}, or for cat followed by xVal. For example, ("val", "yVal") is true
     * and ("cat", "val") is false.
     */
    private static boolean isCompatibleRole(String role1, String role2) {
        if (role2 == null) {
            return true;
        }
        if (StringUtil.equals(role1, role2)) {
            return true;
        }
        if (("xVal".equals(role1) || "yVal".equals(role1) || "val".equals(role1))
                && ("xVal".equals(role2) || "yVal".equals(role2) || "val".equals(role2))) {
            return true;
        }
        if ("cat".equals(role1) && "xVal".equals(role2)) {
            return true;
        }
        return false;
    }

    /**
     * Appends one axis element named after the role, fills in the axis text from the first data
     * cell where it applies, and binds the axis to the new element. An axis with no role is left
     * unbound, and an unknown role throws.
     */
    private static void applyAxisRole(SeriesSettings ch, Dictionary2<HistogramOptions, String> axisSeries, Dictionary2<HistogramOptions, Element3> axisItems, SeriesContainer container, PlotArea plotAreaElementData, SlideExportContext context) {
        String[] refOutValue_0 = {null};
        axisSeries.tryGetValue(ch, refOutValue_0);
        String role = refOutValue_0[0];
        Element3[] refOutValue_1 = {null};
        axisItems.tryGetValue(ch, refOutValue_1);
        Element3 item = refOutValue_1[0];
        // isPicture is true only when the container state's owner has kind 2; it gates every text
        // update below. The cast requires the state to be a SheetRange.
        boolean isPicture = ((SheetRange) container.getState()).getOwner().getKind() == 2;

        final String AX_E_XVAL = "xVal";
        final String AX_E_YVAL = "yVal";
        final String AX_E_CAT = "cat";
        final String AX_E_VAL = "val";
        final String AX_E_SER = "ser";

        ElementFactory axis = null;

        if (role != null) {
            if (AX_E_CAT.equals(role)) {
                // Axis state 1 produces a "dateAx" element; any other state produces "catAx".
                if (ch.getState() == 1) {
                    axis = (ElementFactory) plotAreaElementData.addAxisElement("dateAx").getElement();
                } else {
                    axis = (ElementFactory) plotAreaElementData.addAxisElement("catAx").getElement();
                }

                if (ch.isLocked()) {

                    CategoryCache categoryCache;
                    // The padding cache is used only for a secondary series in a hidden state;
                    // otherwise the fill cache is used. Text is set only when that cache is
                    // non-empty and cell-backed.
                    if (item != null && item.isSecondary() && container.getState().isHidden()) {
                        categoryCache = container.getState().getPadding();
                    } else {
                        categoryCache = container.getState().getFill();
                    }

                    CellValue cellValue = null;
                    if (categoryCache.size() > 0) {
                        if (categoryCache.isCellBacked() && isPicture) {
                            cellValue = categoryCache.getEntry(0).getCellValue();
                        }
                    }

                    if (cellValue != null) {
                        ch.setText(((Cell) cellValue).getDisplayFormat(false));
                    }
                }
            } else if (AX_E_VAL.equals(role)) {
                axis = (ElementFactory) plotAreaElementData.addAxisElement("valAx").getElement();
                // The three value roles differ only in which coordinate of the first value item
                // they read (category, X or Y), and only when that coordinate's kind is 0. A
                // missing cell, or one holding a String, yields the text "General".
                if (isPicture && ch.isLocked() && item != null && item.getValues().getCategoryKind() == 0
                        && item.getValues().size() > 0) {
                    Cell catCell = TypeUtil.cast(item.getValues().getItem(0).getCategoryItem().getCellValue(), Cell.class);
                    ch.setText(catCell != null && !TypeUtil.isInstance(catCell.getValue(), String.class)
                            ? catCell.getDisplayFormat(false)
                            : "General");
                }
            } else if (AX_E_XVAL.equals(role)) {
                axis = (ElementFactory) plotAreaElementData.addAxisElement("valAx").getElement();
                if (isPicture && ch.isLocked() && item != null && item.getValues().getXKind() == 0
                        && item.getValues().size() > 0) {
                    Cell catCell = TypeUtil.cast(item.getValues().getItem(0).getXItem().getCellValue(), Cell.class);
                    ch.setText(catCell != null && !TypeUtil.isInstance(catCell.getValue(), String.class)
                            ? catCell.getDisplayFormat(false)
                            : "General");
                }
            } else if (AX_E_YVAL.equals(role)) {
                axis = (ElementFactory) plotAreaElementData.addAxisElement("valAx").getElement();
                if (isPicture && ch.isLocked() && item != null && item.getValues().getYKind() == 0
                        && item.getValues().size() > 0) {
                    Cell catCell = TypeUtil.cast(item.getValues().getItem(0).getYItem().getCellValue(), Cell.class);
                    ch.setText(catCell != null && !TypeUtil.isInstance(catCell.getValue(), String.class)
                            ? catCell.getDisplayFormat(false)
                            : "General");
                }
            } else if (AX_E_SER.equals(role)) {
                axis = (ElementFactory) plotAreaElementData.addAxisElement("serAx").getElement();
            } else {
                // Reached only for a non-null role outside the five known names, which means the
                // role triples are inconsistent.
                throw new InvalidStateException();
            }

            // Binding happens only after an element was created; when the role is null, the axis
            // keeps whatever binding it had.
            ElementBinder.bind(ch, axis, context);
        }
    }

    /**
     * Maps a series type code to its [x-axis, y-axis, series-axis] role names. The arrays named
     * VAL and CAT differ only in the series role (null versus "ser"). Each call builds new arrays,
     * so callers may keep the result.
     */
    private static String[] getRoleNames(int type) {
        final String[] VAL = new String[]{"cat", "val", null};
        final String[] XY = new String[]{"xVal", "yVal", null};
        final String[] CAT = new String[]{"cat", "val", "ser"};

        // For example, type 5 gives {cat, val, ser}, type 53 gives {xVal, yVal, null}, and types
        // 26–31 and 66–67 give all nulls, which applyAxes treats as "no role yet".
        switch (type) {
            case 0:
            case 1:
            case 2:
                return VAL;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                return CAT;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                return VAL;
            case 25:
                return CAT;
            case 26:
            case 29:
                return new String[]{null, null, null};
            case 27:
            case 30:
                return new String[]{null, null, null};
            case 28:
            case 31:
                return new String[]{null, null, null};
            // Types 32–46 swap the axes: the first axis carries "val" and the second carries
            // "cat".
            case 32:
            case 34:
            case 35:
                return new String[]{"val", "cat", null};
            case 33:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
                return new String[]{"val", "cat", "ser"};
            case 47:
            case 48:
            case 49:
                return VAL;
            case 50:
            case 51:
            case 52:
                return CAT;
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
                return XY;
            case 58:
            case 59:
            case 60:
            case 61:
                return VAL;
            case 62:
            case 63:
                return CAT;
            case 64:
            case 65:
                return CAT;
            case 66:
            case 67:
                return new String[]{null, null, null};
            case 68:
            case 69:
                return XY;
            case 70:
            case 71:
            case 72:
                return VAL;
            default:
                // Any type outside 0..72 is rejected, which in turn aborts applyAxes.
                throw new InvalidStateException();
        }
    }

    /**
     * The scan stops at the first border entry whose type is 7–9 or 39–47, so a single such entry
     * is enough to switch to the swapped order.
     */
    private static HistogramOptions[] orderAxes(BinaryWriter sceneData, AxisSetBase axisSet) {
        boolean isInvertAxes = false;

        Iterator<PhotoEntry> enumerator = sceneData.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                PhotoEntry obj = enumerator.next();
                switch (obj.getType()) {
                    case 7:
                    case 8:
                    case 9:
                        isInvertAxes = true;
                        break;
                    case 39:
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                        isInvertAxes = true;
                        break;
                    default:
                        break;
                }
                if (isInvertAxes) {
                    break;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        // The default order is A, C, D, B, E. The swapped order exchanges the first two and the
        // middle two, and E stays last in both. Null slots are kept so that callers can skip them.
        if (!isInvertAxes) {
            return new HistogramOptions[]{
                axisSet.getAxisA(),
                axisSet.getAxisC(),
                axisSet.getAxisD(),
                axisSet.getAxisB(),
                axisSet.getAxisE()
            };
        }

        return new HistogramOptions[]{
            axisSet.getAxisC(),
            axisSet.getAxisA(),
            axisSet.getAxisB(),
            axisSet.getAxisD(),
            axisSet.getAxisE()
        };
    }

    /**
     * Applies extension axis properties by element kind. AxisScale entries go to C and then D, and
     * GapWidthElement2 entries go to A, except in category-1 types other than 73, where the first
     * gap-width entry goes to C and the method returns. Entry counts other than 2 or 3 are ignored
     * outside that case.
     */
    public static void applyAxisElementProperties(AxisSetBase axisSet, PlotAreaEx plotAreaElementDataEx, SourceContext context) {
        AxisSet axes = TypeUtil.cast(axisSet, AxisSet.class);
        // axisSet must be an AxisSet, because its owner's series type selects the branch.
        int seriesType = axes.getOwner().getType();

        // In this branch, entries that are not gap-width elements are ignored instead of rejected,
        // and at most one entry is applied.
        if (seriesType != 73 && ElementTypeUtils.getCategory(seriesType) == 1) {
            for (int i = 0; i < plotAreaElementDataEx.getAxes().length; i++) {
                if (TypeUtil.isInstance(plotAreaElementDataEx.getAxes()[i].getHolder().getElement(), GapWidthElement2.class)) {
                    AxisConverter.applyAxisProperties(axisSet.getAxisC(), plotAreaElementDataEx.getAxes()[i], context);
                    return;
                }
            }
        } else if (plotAreaElementDataEx.getAxes().length == 2) {
            for (int i = 0; i < plotAreaElementDataEx.getAxes().length; i++) {
                if (TypeUtil.isInstance(plotAreaElementDataEx.getAxes()[i].getHolder().getElement(), AxisScale.class)) {
                    AxisConverter.applyAxisProperties(axisSet.getAxisC(), plotAreaElementDataEx.getAxes()[i], context);
                } else if (TypeUtil.isInstance(plotAreaElementDataEx.getAxes()[i].getHolder().getElement(), GapWidthElement2.class)) {
                    AxisConverter.applyAxisProperties(axisSet.getAxisA(), plotAreaElementDataEx.getAxes()[i], context);
                } else {
                    throw new InvalidElementTypeException("Invalid element type");
                }
            }
        } else if (plotAreaElementDataEx.getAxes().length == 3) {
            // The first AxisScale goes to axis C and every later one to axis D. For example,
            // [scale, gap, scale] gives C, A, D.
            boolean isValScaling = false;
            for (int i = 0; i < plotAreaElementDataEx.getAxes().length; i++) {
                if (TypeUtil.isInstance(plotAreaElementDataEx.getAxes()[i].getHolder().getElement(), AxisScale.class)) {
                    if (isValScaling) {
                        AxisConverter.applyAxisProperties(axisSet.getAxisD(), plotAreaElementDataEx.getAxes()[i], context);
                    } else {
                        AxisConverter.applyAxisProperties(axisSet.getAxisC(), plotAreaElementDataEx.getAxes()[i], context);
                        isValScaling = true;
                    }
                } else if (TypeUtil.isInstance(plotAreaElementDataEx.getAxes()[i].getHolder().getElement(), GapWidthElement2.class)) {
                    AxisConverter.applyAxisProperties(axisSet.getAxisA(), plotAreaElementDataEx.getAxes()[i], context);
                } else {
                    throw new InvalidElementTypeException("Invalid element type");
                }
            }
        }
    }

    /**
     * Reads the first footer series, so the footer is expected to hold at least one. Types without
     * a case here add no scaling elements.
     */
    public static void applyAxisScaling(SeriesContainer container, PlotAreaEx plotAreaElementDataEx, SlideExportContext context) {
        long seriesIndex = 0;

        switch (container.getState().getFooter().getItem(0).getType()) {
            // The category scaling element comes first (axis A, index 0), then value scaling for C
            // (index 1), then an optional second value scaling for D (index 2). The index follows
            // the order in which the elements are added.
            case 76:
            case 77:
                AxisElement a1s = plotAreaElementDataEx.addAxis();
                a1s.setName("catScaling");
                AxisConverter.applyAxisData(container.getAxes().getAxisA(), a1s, context, seriesIndex++);

                AxisElement a2s = plotAreaElementDataEx.addAxis();
                a2s.setName("valScaling");
                AxisConverter.applyAxisData(container.getAxes().getAxisC(), a2s, context, seriesIndex++);

                if (container.getAxes().getAxisD() != null) {
                    AxisElement a4s = plotAreaElementDataEx.addAxis();
                    a4s.setName("valScaling");
                    AxisConverter.applyAxisData(container.getAxes().getAxisD(), a4s, context, seriesIndex++);
                }
                break;
            // The order is reversed: value scaling for C gets index 0 and category scaling for A
            // gets index 1.
            case 78:
            case 79:
                AxisElement b2s = plotAreaElementDataEx.addAxis();
                b2s.setName("valScaling");
                AxisConverter.applyAxisData(container.getAxes().getAxisC(), b2s, context, seriesIndex++);

                AxisElement b1s = plotAreaElementDataEx.addAxis();
                b1s.setName("catScaling");
                AxisConverter.applyAxisData(container.getAxes().getAxisA(), b1s, context, seriesIndex++);
                break;
            case 80:
                // A single element named "catScaling" is fed from axis C with a fixed index of 1
                // instead of the running counter.
                AxisElement ps = plotAreaElementDataEx.addAxis();
                ps.setName("catScaling");
                AxisConverter.applyAxisData(container.getAxes().getAxisC(), ps, context, 1L);
                break;
        }
    }
}
