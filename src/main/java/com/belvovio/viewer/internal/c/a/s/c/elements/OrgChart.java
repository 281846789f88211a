/*
 * Holds up to nine optional layout settings, each parsed from a child whose name selects its slot
 * in ELEMENT_NAMES and stored in its own typed field. A field stays null when its child is absent.
 * writeTo skips null fields and writes the rest under the "dgm" prefix in the fixed order of
 * ELEMENT_NAMES, not the order they were read in. addDir and addHierBranch let callers create the
 * dir and hierBranch entries, once each.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class OrgChart extends XmlElementBase {
    public OrgChart(final XmlReader reader) {
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // The case number is the name's position in ELEMENT_NAMES, e.g. "dir" is 4 and
                // "resizeHandles" is 8; a repeated child replaces the field set by the earlier
                // one, and an unknown name returns false.
                switch (ELEMENT_NAMES.indexOf(reader.getName())) {
                    case 0: {
                        OrgChart.this.orgChart = new BooleanValueElement(reader);
                        break;
                    }
                    case 1: {
                        OrgChart.this.chMax = new OptionalValueElement(reader);
                        break;
                    }
                    case 2: {
                        OrgChart.this.chPref = new IntValElement(reader);
                        break;
                    }
                    case 3: {
                        OrgChart.this.bulletEnabled = new BooleanValElement(reader);
                        break;
                    }
                    case 4: {
                        OrgChart.this.dir = new ValueOptionElement(reader);
                        break;
                    }
                    case 5: {
                        OrgChart.this.hierBranch = new ValueStdElement(reader);
                        break;
                    }
                    case 6: {
                        OrgChart.this.animOne = new ValueElement(reader);
                        break;
                    }
                    case 7: {
                        OrgChart.this.animLvl = new OptionalValue(reader);
                        break;
                    }
                    case 8: {
                        OrgChart.this.resizeHandles = new RelValueElement(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Leaves every setting null, so writeTo on a fresh instance produces an empty element until
     * fields are added.
     */
    public OrgChart() {
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter xw, String name) {
        // Children follow ELEMENT_NAMES order: orgChart, chMax, chPref, bulletEnabled, dir,
        // hierBranch, animOne, animLvl, resizeHandles.
        xw.addRelationship(ns, name, null);
        if (this.orgChart != null) {
            this.orgChart.writeTo("dgm", xw, "orgChart");
        }
        if (this.chMax != null) {
            this.chMax.writeTo("dgm", xw, "chMax");
        }
        if (this.chPref != null) {
            this.chPref.writeTo("dgm", xw, "chPref");
        }
        if (this.bulletEnabled != null) {
            this.bulletEnabled.writeTo("dgm", xw, "bulletEnabled");
        }
        if (this.dir != null) {
            this.dir.writeTo("dgm", xw, "dir");
        }
        if (this.hierBranch != null) {
            this.hierBranch.writeTo("dgm", xw, "hierBranch");
        }
        if (this.animOne != null) {
            this.animOne.writeTo("dgm", xw, "animOne");
        }
        if (this.animLvl != null) {
            this.animLvl.writeTo("dgm", xw, "animLvl");
        }
        if (this.resizeHandles != null) {
            this.resizeHandles.writeTo("dgm", xw, "resizeHandles");
        }
        xw.endElement();
    }

    /**
     * Creates an empty dir entry and returns it for the caller to fill in; a second call, or a
     * call after a dir child was parsed, throws InvalidStateException instead of replacing the
     * existing entry.
     */
    public final ValueOptionElement addDir() {
        if (this.dir != null) {
            throw new InvalidStateException("Only one <dir> element can be added.");
        }
        return this.dir = new ValueOptionElement();
    }

    /**
     * Same one-time rule as addDir, applied to hierBranch: it throws InvalidStateException when
     * hierBranch is already set, whether by parsing or by an earlier call.
     */
    public final ValueStdElement addHierBranch() {
        if (this.hierBranch != null) {
            throw new InvalidStateException("Only one <hierBranch> element can be added.");
        }
        return this.hierBranch = new ValueStdElement();
    }

    /**
     * The getters return the stored field as is, which is null when the child was neither parsed
     * nor added.
     */
    public final BooleanValueElement getOrgChart() {
        return this.orgChart;
    }

    public final OptionalValueElement getChMax() {
        return this.chMax;
    }

    public final IntValElement getChPref() {
        return this.chPref;
    }

    public final BooleanValElement getBulletEnabled() {
        return this.bulletEnabled;
    }

    public final ValueOptionElement getDir() {
        return this.dir;
    }

    public final ValueStdElement getHierBranch() {
        return this.hierBranch;
    }

    public final ValueElement getAnimOne() {
        return this.animOne;
    }

    public final OptionalValue getAnimLvl() {
        return this.animLvl;
    }

    public final RelValueElement getResizeHandles() {
        return this.resizeHandles;
    }

    /**
     * Positions in this list are the case numbers used by the child handler, so reordering it
     * would send children to the wrong fields.
     */
    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap("orgChart", "chMax", "chPref",
            "bulletEnabled", "dir", "hierBranch", "animOne", "animLvl", "resizeHandles");
    private BooleanValueElement orgChart;
    private OptionalValueElement chMax;
    private IntValElement chPref;
    private BooleanValElement bulletEnabled;
    private ValueOptionElement dir;
    private ValueStdElement hierBranch;
    private ValueElement animOne;
    private OptionalValue animLvl;
    private RelValueElement resizeHandles;
}
