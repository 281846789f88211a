/*
 * Holds one DWF page: its drawable list, name, length unit, object id, color and paper, and it
 * reports paper size and 3D bounds. Subclasses supply loadLayers and fill the page through
 * addDrawable. The bounds come from a PageBoundsCalculator built over this page. initSizeEstimator
 * must run before getMinPoint or getMaxPoint, or those throw.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.dwf;

import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.LengthUnit;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipLayer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.c.a.cd.g.bounds.PageBoundsCalculator;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.document.layout.Styled;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.List;

public abstract class DwfPage {

    /**
     * Every drawable accessor and mutator below reaches this one list through getDrawables.
     */
    private ItemList<DwfWhipDrawable> drawables = new ItemList<DwfWhipDrawable>();
    /**
     * Kept unless setName receives a non-empty string.
     */
    private String name = "Default page name";
    /**
     * Stays null until setUnitType or setUnitTypeByName runs.
     */
    private LengthUnit unitType;
    private String objectId;

    public final String getName() {
        return name;
    }

    protected final void setName(String value) {
        if (!Strings.isNullOrEmpty(value)) {
            name = value;
        }
    }

    public final LengthUnit getUnitType() {
        return unitType;
    }

    protected final void setUnitType(LengthUnit value) {
        unitType = value;
    }

    public final String getObjectId() {
        return objectId;
    }

    protected final void setObjectId(String value) {
        objectId = value;
    }

    /**
     * Throws BaseException until initSizeEstimator has run; the estimator's fourth vector
     * component is dropped when building the Cad3DPoint.
     */
    public final Cad3DPoint getMaxPoint() {
        if (getSizeEstimator() == null) {
            throw new BaseException("Null size estimator for dwf page.");
        }
        Vector4 maxPoint = getSizeEstimator().getMaxPoint();
        return new Cad3DPoint(maxPoint.getX(), maxPoint.getY(), maxPoint.getZ());
    }

    public final Cad3DPoint getMinPoint() {
        if (getSizeEstimator() == null) {
            throw new BaseException("Null size estimator for dwf page.");
        }
        Vector4 minPoint = getSizeEstimator().getMinPoint();
        return new Cad3DPoint(minPoint.getX(), minPoint.getY(), minPoint.getZ());
    }

    public final DwfWhipDrawable[] getEntities() {
        return getDrawables().toArray(new DwfWhipDrawable[0]);
    }

    /**
     * With no paper set, width and height read as 0 instead of failing.
     */
    public final double getPaperWidth() {
        return getPaper_internalized() == null ? 0d : getPaper_internalized().getWidth();
    }

    public final double getPaperHeight() {
        return getPaper_internalized() == null ? 0d : getPaper_internalized().getHeight();
    }

    /**
     * Implemented by subclasses; the base class never calls it itself.
     */
    protected abstract void loadLayers(ItemList<DwfWhipLayer> layerList, boolean keepRecordOrder);

    private String color;
    private Styled paper;
    /**
     * Positions matter: indexes 0, 1 and 2 are matched by the switch in setUnitTypeByName, so
     * reordering these names changes which LengthUnit each one selects.
     */
    private static final StringIndexMap unitNames = new StringIndexMap("mm", "in", "ft");

    final String getColor_internalized() {
        return color;
    }

    final void setColor_internalized(String value) {
        color = value;
    }

    final Styled getPaper_internalized() {
        return paper;
    }

    public final void setPaper(Styled value) {
        paper = value;
    }

    protected final List<DwfWhipDrawable> getWhipDrawableObjects() {
        return ItemList.toJava(getDrawables());
    }

    protected final ItemList<DwfWhipDrawable> getDrawables() {
        return drawables;
    }

    /**
     * Null until initSizeEstimator; getMinPoint and getMaxPoint throw while it is null.
     */
    private PageBoundsCalculator sizeEstimator;

    private PageBoundsCalculator getSizeEstimator() {
        return sizeEstimator;
    }

    private void setSizeEstimator(PageBoundsCalculator value) {
        sizeEstimator = value;
    }

    public final void addDrawable(DwfWhipDrawable value) {
        getDrawables().addItem(value);
    }

    public final void removeDrawable(int index) {
        getDrawables().removeAt(index);
    }

    public final int getDrawableCount() {
        return getDrawables().size();
    }

    protected final void setUnitTypeByName(String unitName) {
        // Example: "in" has index 1 and sets Inch; any name with no index in 0..2 throws
        // NotImplementedException2 and leaves the unit unchanged.
        switch (unitNames.indexOf(unitName)) {
            case 0:
                setUnitType(LengthUnit.Millimeter);
                break;
            case 1:
                setUnitType(LengthUnit.Inch);
                break;
            case 2:
                setUnitType(LengthUnit.Foot);
                break;
            default:
                throw new NotImplementedException2();
        }
    }

    /**
     * Builds a fresh calculator over this page on each call, replacing any earlier one.
     */
    public final void initSizeEstimator() {
        setSizeEstimator(new PageBoundsCalculator(this));
    }

}
