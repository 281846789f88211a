/*
 * Holds at most one chart data-source child, which is one of five kinds: multiLvlStrRef, numRef,
 * strRef, numLit or strLit. The child is stored in an ElementHolder that pairs the element name
 * with its parsed object. Every accessor dispatches on the holder's name through ELEMENT_NAMES, so
 * the positions in that map and the case labels in each switch must stay in step. The child is
 * filled either by the reader constructor or, once, by createDataSource, and writeTo serializes
 * whichever child is present under the "c" prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public final class AxisDataSourceElement extends AbstractDrawingElement {
    /**
     * Null until parsing or createDataSource sets it. The holder's stored name, not the target's
     * runtime type, decides which cast each accessor applies.
     */
    private ElementHolder dataSource;

    /**
     * Positions 0 to 4 are the case labels used by every switch in this class, so reordering the
     * names changes what each case casts to.
     */
    private static final com.belvovio.viewer.internal.chart.area.render.StringIndexMap ELEMENT_NAMES
            = new com.belvovio.viewer.internal.chart.area.render.StringIndexMap("multiLvlStrRef", "numRef", "strRef", "numLit", "strLit");

    /**
     * Collapses the five kinds into three codes: the three reference kinds give 0, numLit
     * (position 3) gives 2 and strLit (position 4) gives 1. Any other name throws
     * InvalidStateException. It expects a data source to have been parsed or created first.
     */
    @Override
    public int getIndex() {
        switch (ELEMENT_NAMES.indexOf(getDataSource().getName())) {
            case 0:
            case 1:
            case 2:
                return 0;

            case 3:
                return 2;

            case 4:
                return 1;

            default:
                throw new com.belvovio.viewer.internal.shaded.library.presentation.exceptions.InvalidStateException(StringUtil.concatAll("Unknown element \"", getDataSource().getName(), "\""));
        }
    }

    /**
     * Returns "" when no data source is set. Otherwise multiLvlStrRef gives the series text and
     * numRef or strRef gives its formula, while the two literal kinds and unknown names throw.
     */
    @Override
    public String getName() {
        String result = "";

        if (getDataSource() == null) {
            return result;
        }

        switch (ELEMENT_NAMES.indexOf(getDataSource().getName())) {
            case 0:
                result = ((CategoryTextSeries) getDataSource().getTarget()).getText();
                break;

            case 1:
                result = ((ChartSeriesReference) getDataSource().getTarget()).getFormula();
                break;

            case 2:
                result = ((SeriesNameReference) getDataSource().getTarget()).getFormula();
                break;

            // Both literal kinds are rejected outright rather than mapped to an empty name.
            case 3:
                throw new com.belvovio.viewer.internal.shaded.library.presentation.exceptions.InvalidStateException();

            case 4:
                throw new com.belvovio.viewer.internal.shaded.library.presentation.exceptions.InvalidStateException();

            default:
                throw new com.belvovio.viewer.internal.shaded.library.presentation.exceptions.InvalidStateException(StringUtil.concatAll("Unknown element \"", getDataSource().getName(), "\""));
        }

        return result;
    }

    /**
     * Returns a number-format code, not a formula. numRef gives its cache's format code and numLit
     * gives its own format code, while multiLvlStrRef, strRef and strLit give "".
     */
    public String getFormula() {
        switch (ELEMENT_NAMES.indexOf(getDataSource().getName())) {
            case 0:
            case 2:
            case 4:
                return "";

            case 1:
                ChartSeriesReference reference = (ChartSeriesReference) getDataSource().getTarget();
                // A numRef without a cached number block yields "" rather than dereferencing the
                // missing cache.
                return reference.getNumCache() != null ? reference.getNumCache().getFormatCode() : "";

            case 3:
                return ((NumData) getDataSource().getTarget()).getFormatCode();

            default:
                throw new com.belvovio.viewer.internal.shaded.library.presentation.exceptions.InvalidStateException(StringUtil.concatAll("Unknown element \"", getDataSource().getName(), "\""));
        }
    }

    /**
     * Returns the extension list of whichever kind is held. Each kind exposes it under a
     * differently named getter, so a new kind needs its own case here.
     */
    @Override
    public DrawingContainer getSource() {
        switch (ELEMENT_NAMES.indexOf(getDataSource().getName())) {
            case 0:
                return ((CategoryTextSeries) getDataSource().getTarget()).getExtensionList();

            case 1:
                return ((ChartSeriesReference) getDataSource().getTarget()).getExtLst();

            case 2:
                return ((SeriesNameReference) getDataSource().getTarget()).getExtensionList();

            case 3:
                return ((NumData) getDataSource().getTarget()).getExtList();

            case 4:
                return ((NodeWriter) getDataSource().getTarget()).getExtensionList();

            default:
                throw new com.belvovio.viewer.internal.shaded.library.presentation.exceptions.InvalidStateException(StringUtil.concatAll("Unknown element \"", getDataSource().getName(), "\""));
        }
    }

    /**
     * Each recognized child replaces dataSource, so if several appear, the last one wins.
     * Returning false reports any other child to parseChildren as unhandled.
     */
    AxisDataSourceElement(final com.belvovio.viewer.internal.xml3.XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final com.belvovio.viewer.internal.xml3.XmlReader child) {
                switch (ELEMENT_NAMES.indexOf(reader.getName())) {
                    case 0:
                        dataSource = new ElementHolder("multiLvlStrRef", new CategoryTextSeries(reader));
                        break;
                    case 1:
                        dataSource = new ElementHolder("numRef", new ChartSeriesReference(reader));
                        break;
                    case 2:
                        dataSource = new ElementHolder("strRef", new SeriesNameReference(reader));
                        break;
                    case 3:
                        dataSource = new ElementHolder("numLit", new NumData(reader));
                        break;
                    case 4:
                        dataSource = new ElementHolder("strLit", new NodeWriter(reader));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Leaves dataSource null, so createDataSource has to run before getIndex, getFormula or
     * getSource are used.
     */
    AxisDataSourceElement() {

    }

    /**
     * addRelationship with the caller's prefix and name starts the output and writeEndElement ends
     * it, bracketing the child. The child is always written with prefix "c" under its stored name,
     * and with no data source an element with no child is written.
     */
    @Override
    public void writeTo(String p, com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter w, String name) {
        w.addRelationship(p, name, null);

        if (dataSource != null) {
            switch (ELEMENT_NAMES.indexOf(dataSource.getName())) {
                case 0:
                    ((CategoryTextSeries) dataSource.getTarget()).writeTo("c", w, dataSource.getName());
                    break;
                case 1:
                    ((ChartSeriesReference) dataSource.getTarget()).writeTo("c", w, dataSource.getName());
                    break;
                case 2:
                    ((SeriesNameReference) dataSource.getTarget()).writeTo("c", w, dataSource.getName());
                    break;
                case 3:
                    ((NumData) dataSource.getTarget()).writeTo("c", w, dataSource.getName());
                    break;
                case 4:
                    ((NodeWriter) dataSource.getTarget()).writeTo("c", w, dataSource.getName());
                    break;
                // An unlisted holder name writes nothing here, whereas the accessors throw for it.
                default:
                    break;
            }
        }

        w.writeEndElement();
    }

    /**
     * One-shot factory that throws if a data source already exists. Otherwise it builds an empty
     * object of the named kind and returns its holder for the caller to fill; for example,
     * "numLit" stores a new NumData under "numLit". An unknown name throws and leaves dataSource
     * null.
     */
    public final ElementHolder createDataSource(String name) {
        if (dataSource != null) {
            throw new com.belvovio.viewer.internal.shaded.library.presentation.exceptions.InvalidStateException("AxisDataSource already is initialized.");
        }

        switch (ELEMENT_NAMES.indexOf(name)) {
            case 0:
                dataSource = new ElementHolder("multiLvlStrRef", new CategoryTextSeries());
                break;
            case 1:
                dataSource = new ElementHolder("numRef", new ChartSeriesReference());
                break;
            case 2:
                dataSource = new ElementHolder("strRef", new SeriesNameReference());
                break;
            case 3:
                dataSource = new ElementHolder("numLit", new NumData());
                break;
            case 4:
                dataSource = new ElementHolder("strLit", new NodeWriter());
                break;
            default:
                throw new com.belvovio.viewer.internal.shaded.library.presentation.exceptions.InvalidStateException(StringUtil.concatAll("Wrong element: ", name));
        }

        return dataSource;
    }

    public final ElementHolder getDataSource() {
        return dataSource;
    }
}
