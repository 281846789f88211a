/*
 * Holds per-item chart state: the owning SeriesList, the ChartContext5 it was built with, offsets,
 * lazily created item lists, and four format holders for fill, line, text and effects, each built
 * on first access. The line and text holders get defaults chosen by the owner's getType() only
 * when they are created. So setFormula must be called before the first getLine/getStyleHolder or
 * getTextFormat/getLinkHolder, or those defaults are never applied. dispose releases resources
 * once; finalize only marks the object disposed.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import java.util.List;

import com.belvovio.viewer.internal.shapes.common.system.StringBuilderUtils;
import com.belvovio.viewer.internal.color.RectangleF2;

// Referenced classes of package com.belvovio.viewer.internal.shapes:
//            ShapeProperties6, SeriesList, ItemCollection3, ChartElementFormat, 
//            ShapeBase, TextFormatting, EffectFormat, ShapeState2, 
//            ChartDataPoint, FillPainter, PathCollection, ArgbColor, 
//            ChartContext5, ParagraphFormat

class CellContext extends ShapeProperties6
{

    private SeriesList cellRecord;
    private ChartContext5 workbook;
    private FillPainter valueHolder;
    private PathCollection styleHolder;
    private ChartDataPoint linkHolder;
    private ParagraphFormat commentHolder;
    float widthFactor;
    private RectangleF2 numberFormat;
    private float leftOffset;
    private float topOffset;
    private float rightOffset;
    private ArrayList childItems;
    private ArrayList shapeItems;
    private ArrayList pendingItems;
    boolean dirty;
    private boolean disposed;

    CellContext(ChartContext5 workbook2)
    {
        widthFactor = 0.0F;
        numberFormat = RectangleF2.aPA();
        dirty = false;
        disposed = false;
        workbook = workbook2;
    }

    /**
     * Runs only from initStyleHolder, right after the PathCollection is built. The switches
     * overlap: types 37, 38, 39, 57, 62 and 64 match both, so the width is set to 3 twice and they
     * also get dash style 2 and cap style 1. Type 60 only has its mode set to 0. Types 75 and 79
     * draw in white with the same dash and cap. Other types keep the holder's own defaults.
     */
    void applyFirstStyles()
    {
        // With no series or owner there is no type to branch on, and because the holder is cached,
        // these defaults are not applied later either.
        if (cellRecord == null || cellRecord.getOwner() == null)
            return;
        switch (cellRecord.getOwner().getType())
        {
        case 37: // '%'
        case 38: // '&'
        case 39: // '\''
        case 57: // '9'
        case 62: // '>'
        case 64: // '@'
            styleHolder.getLine().setWidth(3D);
            break;

        case 60: // '<'
            styleHolder.setMode(0);
            break;

        default:
            break;
        }
        switch (cellRecord.getOwner().getType())
        {
        case 37: // '%'
        case 38: // '&'
        case 39: // '\''
        case 40: // '('
        case 41: // ')'
        case 42: // '*'
        case 57: // '9'
        case 58: // ':'
        case 61: // '='
        case 62: // '>'
        case 63: // '?'
        case 64: // '@'
            styleHolder.getLine().setWidth(3D);
            styleHolder.getLineStyle().setDashStyle(2);
            styleHolder.getLineStyle().setCapStyle(1);
            break;

        case 75: // 'K'
        case 79: // 'O'
            styleHolder.draw(ArgbColor.white());
            styleHolder.getLineStyle().setDashStyle(2);
            styleHolder.getLineStyle().setCapStyle(1);
            break;

        default:
            break;
        }
    }

    /**
     * Called only from initLinkHolder. The six types that get the wide dashed line above also put
     * the text holder in state 1.
     */
    void applyLinkStyles()
    {
        if (cellRecord == null || cellRecord.getOwner() == null)
            return;
        switch (cellRecord.getOwner().getType())
        {
        case 37: // '%'
        case 38: // '&'
        case 39: // '\''
        case 57: // '9'
        case 62: // '>'
        case 64: // '@'
            linkHolder.setState(1);
            break;

        default:
            break;
        }
    }

    /**
     * Runs the one-argument constructor, then stores the extra argument in the inherited opacity
     * field.
     */
    CellContext(ChartContext5 workbook3, double height)
    {
        this(workbook3);
        opacity = height;
    }

    SeriesList getFormula()
    {
        return cellRecord;
    }

    void setFormula(SeriesList formula)
    {
        cellRecord = formula;
    }

    @Override
    public ItemCollection3 getTheme()
    {
        return cellRecord;
    }

    ChartContext5 getWorkbook()
    {
        return workbook;
    }

    FillPainter getValueHolder()
    {
        initValueHolder();
        return valueHolder;
    }

    @Override
    public ChartElementFormat getFill()
    {
        initValueHolder();
        return valueHolder;
    }

    /**
     * getValueHolder and getFill both go through here, so they return the same cached FillPainter.
     */
    private void initValueHolder()
    {
        if (valueHolder == null)
            valueHolder = new FillPainter(workbook, this, 7);
    }

    PathCollection getStyleHolder()
    {
        initStyleHolder();
        return styleHolder;
    }

    @Override
    public ShapeBase getLine()
    {
        initStyleHolder();
        return styleHolder;
    }

    private void initStyleHolder()
    {
        if (styleHolder == null)
        {
            styleHolder = new PathCollection(workbook, 9);
            applyFirstStyles();
        }
    }

    ChartDataPoint getLinkHolder()
    {
        initLinkHolder();
        return linkHolder;
    }

    @Override
    public TextFormatting getTextFormat()
    {
        initLinkHolder();
        return linkHolder;
    }

    private void initLinkHolder()
    {
        if (linkHolder == null)
        {
            linkHolder = new ChartDataPoint(workbook, this);
            applyLinkStyles();
        }
    }

    ParagraphFormat getCommentHolder()
    {
        initCommentHolder();
        return commentHolder;
    }

    @Override
    public EffectFormat getEffects()
    {
        initCommentHolder();
        return commentHolder;
    }

    private void initCommentHolder()
    {
        if (commentHolder == null)
            commentHolder = new ParagraphFormat(workbook, this, 12);
    }

    /**
     * True only when the value type is 2 and the value, converted by StringBuilderUtils.asString,
     * is exactly "#N/A". Any other type, or a null value, gives false.
     */
    boolean isErrorValue()
    {
        if (getValueType() == 2 && getValue() != null && "#N/A".equals(StringBuilderUtils.asString(getValue())))
            return true;
        return false;
    }

    /**
     * An owner flagged secondary is checked against the fourth brush, any other against the third.
     * Example: value 5, brush mode 1, ratio 10 gives true; with mode 0 only negative values count.
     * The formula and its owner must be set.
     */
    boolean isOutOfRange()
    {
        ShapeState2 ser = getFormula().getOwner().isSecondary() ? workbook.getFourthBrush() : workbook.getThirdBrush();
        if (getNumericValue() < 0.0D)
            return true;
        return ser.getMode() != 0 && getNumericValue() < ser.getRatio();
    }

    /**
     * Returns -1 when this object is not in its formula's item list.
     */
    int getIndexInRow()
    {
        return getFormula().getItems().indexOf(this);
    }

    RectangleF2 getNumberFormat()
    {
        return numberFormat;
    }

    void setNumberFormat(RectangleF2 numberFormat2)
    {
        numberFormat = numberFormat2;
    }

    float getLeftOffset()
    {
        return leftOffset;
    }

    void setLeftOffset(float leftOffset2)
    {
        leftOffset = leftOffset2;
    }

    float getTopOffset()
    {
        return topOffset;
    }

    void setTopOffset(float topOffset2)
    {
        topOffset = topOffset2;
    }

    float getRightOffset()
    {
        return rightOffset;
    }

    void setRightOffset(float rightOffset2)
    {
        rightOffset = rightOffset2;
    }

    /**
     * The getOrCreate methods build a list on first call. The plain getters return null until
     * then.
     */
    List getOrCreateChildItems()
    {
        if (childItems == null)
            childItems = new ArrayList();
        return childItems;
    }

    List getChildItems()
    {
        return childItems;
    }

    List getOrCreateShapeItems()
    {
        if (shapeItems == null)
            shapeItems = new ArrayList();
        return shapeItems;
    }

    List getShapeItems()
    {
        return shapeItems;
    }

    ArrayList getOrCreatePendingItems()
    {
        if (pendingItems == null)
            pendingItems = new ArrayList();
        return pendingItems;
    }

    List getPendingItems()
    {
        return pendingItems;
    }

    /**
     * Each accessor first creates any holder not yet built. Fill is flushed, then line, then
     * effects are committed; an exception stops the remaining steps.
     */
    void flushAll()
        throws Exception
    {
        getValueHolder().flush();
        getStyleHolder().applyFill();
        getCommentHolder().commit();
    }

    /**
     * Passes false, so it only sets the disposed flag and releases no holders.
     */
    @Override
    protected void finalize()
        throws Exception
    {
        disposeResources(false);
    }

    @Override
    public void dispose()
    {
        disposeResources(true);
        super.dispose();
    }

    /**
     * The disposed flag limits the release to one run. Only the effects and fill holders are
     * disposed, and only if they were created; the line and text holders are not touched.
     */
    protected void disposeResources(boolean disposing)
    {
        if (!disposed)
        {
            if (disposing)
            {
                if (commentHolder != null)
                    commentHolder.dispose();
                if (valueHolder != null)
                    valueHolder.dispose();
            }
            disposed = true;
        }
    }

}
