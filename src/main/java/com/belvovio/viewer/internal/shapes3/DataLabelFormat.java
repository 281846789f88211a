/*
 * Holds the data-label settings of a chart series or of one data point, and pushes each change
 * down to the labels of the points below it. Each getter reads a NumberingFormat2 value when
 * hasValue() is true, and otherwise returns a fixed default. Each setter calls resolveIfChanged
 * with that same default and the new value, writes the value if one now exists, and then repeats
 * the write on every cell of seriesCollection when the parent is a CellCollection. Position
 * changes are checked against the parent row first. Cell-range changes also edit a label run in
 * the cell's text frame.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException2;

import java.util.Iterator;

/// <summary>
/// Represents formatting instructions for the data label for a series in a chart.
/// </summary>
public class DataLabelFormat extends FormatNode implements DataFormat {
    /**
     * Row obtained from the parent in the constructor, and passed to Cell2.getArgumentError to
     * decide which label positions are allowed.
     */
    private TableRow parentFormat;
    /**
     * The parent viewed as a CellCollection. When this is non-null, every setter repeats its write
     * on each cell it yields. setShowCellRange takes a separate branch when it is null.
     */
    private CellCollection seriesCollection;
    /**
     * Created by onInitialize. It is handed to NumberingFormat2 in createValue and returned by
     * getTextFormat after ensureInitialized.
     */
    private ShapeFormat2 textFormat;
    /**
     * Created by onInitialize alongside textFormat. It is shared with the NumberingFormat2 built
     * by createValue.
     */
    private SeriesSharedFormat borderFormat;

    /**
     * The parent must be a CellCollection, whose getRow supplies parentFormat, or a Cell2, whose
     * getRowRef supplies it. Any other parent throws NotSupportedException2 before
     * seriesCollection is set.
     */
    DataLabelFormat(ChartWorkbook parent)
    {
        super(parent);

        if (TypeUtil.isInstance(parent, CellCollection.class))
        {
            this.parentFormat = ((CellCollection) parent).getRow();
        }
        else if (TypeUtil.isInstance(parent, Cell2.class))
        {
            this.parentFormat = ((Cell2) parent).getRowRef();
        }
        else
        {
            throw new NotSupportedException2("Unknown parent type for DataLabelFormat.");
        }

        seriesCollection = TypeUtil.cast(parent, CellCollection.class);
    }

    /**
     * Builds both sub-formats with this object as owner, so they exist before createValue passes
     * them into the NumberingFormat2.
     */
    @Override
    void onInitialize() {
        textFormat = new ShapeFormat2(this);
        borderFormat = new SeriesSharedFormat(this);
    }

    /**
     * The value object combines copy(), which getSeriesInternal treats as a CellNode2, with the
     * same textFormat and borderFormat instances this class hands out.
     */
    @Override
    Object createValue() {
        return new NumberingFormat2(copy(), textFormat, borderFormat);
    }

    /**
     * The cast assumes getValue holds what createValue built. Every caller checks hasValue()
     * before calling this.
     */
    final NumberingFormat2 getInternalFormat() {
        return (NumberingFormat2) getValue();
    }

    /// <summary>
    /// Gets a value indicating whether text is generated automatically for the data label or specified by the user.
    /// </summary>
    @Override
    public final boolean isAutoText()
    {
        // With no value yet this reports true. Otherwise it returns the internal visible flag, the
        // same flag that setShowValue writes.
        if (hasValue())
        {
            return getInternalFormat().isVisible();
        }

        return true;
    }

    /// <summary>
    /// Gets and sets the visibility of the data label.
    /// </summary>
    @Override
    public final void setShowValue(boolean value)
    {
        // Uses true as the default, which matches the no-value result of isAutoText.
        resolveIfChanged(true, value);

        if (hasValue())
        {
            getInternalFormat().setVisible(value);
        }

        // Only a CellCollection parent has cells to update. For a single Cell2 the write above is
        // the whole effect.
        if (seriesCollection != null)
            {
                Iterator iterator = seriesCollection.getCells();
                try
                {
                    while (iterator.hasNext())
                    {
                        Shape3 s = (Shape3) iterator.next();
                        s.getFormat().setVisible(value);
                    }
                }
                finally
                {
                    // The iterator is disposed only when it implements Disposable. The finally
                    // block runs even if a cell cast fails.
                    if (TypeUtil.isOfType(iterator, Disposable.class))
                    {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
    }

    /// <summary>
    /// Gets and sets the number format.
    /// </summary>
    @Override
    public final String getNumberFormat() {
        // Returns the empty string when no value exists, which is also the default passed to
        // resolveIfChanged in the setter.
        if (hasValue()) {
            return getInternalFormat().getText();
        }

        return "";
    }

    @Override
    public final void setNumberFormat(String value) {
        // Stores the number format in the internal text field. Each cell's format receives the
        // same string.
        resolveIfChanged("", value);

        if (hasValue()) {
            getInternalFormat().setText(value);
        }

        if (seriesCollection != null) {
            Iterator iterator = seriesCollection.getCells();
            try {
                while (iterator.hasNext()) {
                    Shape3 s = (Shape3) iterator.next();
                    s.getFormat().setText(value);
                }
            } finally {
                if (TypeUtil.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /// <summary>
    /// Gets the text format of the data label.
    /// </summary>
    @Override
    public final ElementStyle2 getTextFormat()
    {
        ensureInitialized();
        return textFormat;
    }

    /// <summary>
    /// Gets or sets the position of a data label on a chart.
    /// </summary>
    @Override
    public final int getPosition() {
        // -1 stands for no stored position and is the default passed to resolveIfChanged by both
        // position setters.
        if (hasValue()) {
            return getInternalFormat().getPosition();
        }

        return -1;
    }

    @Override
    public final void setPosition(int value) {
        // An empty error string means the position is allowed for the parent row. Otherwise the
        // string lists the allowed values and is appended to the exception message, and nothing is
        // stored or propagated.
        String error = Cell2.getArgumentError(parentFormat, value);
        if ("".equals(error)) {
            resolveIfChanged(-1, value);

            if (hasValue()) {
                getInternalFormat().setPosition(value);
            }

            if (seriesCollection != null) {
                Iterator iterator = seriesCollection.getCells();
                try {
                    while (iterator.hasNext()) {
                        Shape3 s = (Shape3) iterator.next();
                        s.getFormat().setPosition(value);
                    }
                } finally {
                    if (TypeUtil.isOfType(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        } else {
            throw new ImageFormatException(StringUtil.concat("Wrong label position for this type of series. Possible values: ", error));
        }
    }

    /**
     * Same storing and propagation as setPosition, but a position rejected by getArgumentError is
     * skipped silently instead of throwing.
     */
    final void applyPosition(int value) {
        if ("".equals(Cell2.getArgumentError(parentFormat, value))) {
            resolveIfChanged(-1, value);

            if (hasValue()) {
                getInternalFormat().setPosition(value);
            }

            if (seriesCollection != null) {
                Iterator iterator = seriesCollection.getCells();
                try {
                    while (iterator.hasNext()) {
                        Shape3 s = (Shape3) iterator.next();
                        s.getFormat().setPosition(value);
                    }
                } finally {
                    if (TypeUtil.isOfType(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }
    }

    /// <summary>
    /// Gets and sets a value indicating whether the data label shows the series name.
    /// </summary>
    @Override
    public final boolean isShowSeriesName()
    {
        // The series-name switch is kept in the internal strike flag, so reading and writing must
        // both go through isStrike and setStrike.
        if (hasValue())
        {
            return getInternalFormat().isStrike();
        }

        return false;
    }

    /**
     * Default false. The flag is copied to each cell's format through setStrike.
     */
    @Override
    public final void setShowSeriesName(boolean value)
    {
        resolveIfChanged(false, value);

        if (hasValue())
        {
            getInternalFormat().setStrike(value);
        }

        if (seriesCollection != null)
            {
                Iterator iterator = seriesCollection.getCells();
                try
                {
                    while (iterator.hasNext())
                    {
                        Shape3 s = (Shape3) iterator.next();
                        s.getFormat().setStrike(value);
                    }
                }
                finally
                {
                    if (TypeUtil.isOfType(iterator, Disposable.class))
                    {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
    }

    /// <summary>
    /// Gets and sets a value indicating whether the data label shows the name of the category.
    /// </summary>
    @Override
    public final boolean isShowCategoryName()
    {
        // The category-name switch lives in the internal italic flag.
        if (hasValue())
        {
            return getInternalFormat().isItalic();
        }

        return false;
    }

    /**
     * Sets italic on this value and on each cell, and for some series types also on the aggregated
     * points.
     */
    @Override
    public final void setShowCategoryName(boolean value)
    {
        resolveIfChanged(false, value);

        if (hasValue())
        {
            getInternalFormat().setItalic(value);
        }

        if (seriesCollection != null)
            {
                Iterator iterator = seriesCollection.getCells();
                try
                {
                    while (iterator.hasNext())
                    {
                        Shape3 s = (Shape3) iterator.next();
                        s.getFormat().setItalic(value);
                    }
                }
                finally
                {
                    if (TypeUtil.isOfType(iterator, Disposable.class))
                    {
                        ((Disposable) iterator).dispose();
                    }
                }

                // When the row's type passes isLastRange, the row is treated as a ChartSeries4.
                // Its aggregated points, if any, also receive the flag on each of their format
                // objects.
                if (ElementTypeUtils.isLastRange(seriesCollection.getRow().getType()))
                    {
                        // getAggregatedPointsOrNull can return null, in which case only the
                        // ordinary cells above are updated.
                        if (((ChartSeries4) seriesCollection.getRow()).getAggregatedPointsOrNull() != null)
                        {
                            Iterator iterator1 = ((ChartSeries4) seriesCollection.getRow()).getAggregatedPointsOrNull().getCells();
                            try
                            {
                                while (iterator1.hasNext())
                                {
                                    // Each aggregated item is a BoxWhiskerStatistics, and the flag
                                    // is written through the getFormat of each of its format
                                    // objects.
                                    BoxWhiskerStatistics s = (BoxWhiskerStatistics) iterator1.next();
                                    ((s.getEffectFormat()).getFormat()).setItalic(value);
                                    ((s.getTextFormat()).getFormat()).setItalic(value);
                                    ((s.getLineFormat()).getFormat()).setItalic(value);
                                    ((s.getShadowFormat()).getFormat()).setItalic(value);
                                    ((s.getLineFormat()).getFormat()).setItalic(value);
                                    ((s.getFillFormat()).getFormat()).setItalic(value);
                                    ((s.getGlowFormat()).getFormat()).setItalic(value);
                                    ((s.getOutlineFormat()).getFormat()).setItalic(value);
                                }
                            }
                            finally
                            {
                                if (TypeUtil.isOfType(iterator1, Disposable.class))
                                {
                                    ((Disposable) iterator1).dispose();
                                }
                            }
                        }
                    }
            }
    }

    /// <summary>
    /// Gets and sets a value indicating whether the data label shows the legend key.
    /// </summary>
    @Override
    public final boolean isShowLegendKey()
    {
        // The legend-key switch is stored in the internal bold flag.
        if (hasValue())
        {
            return getInternalFormat().isBold();
        }

        return false;
    }

    /**
     * Follows the same path as setShowCategoryName, including the aggregated points of isLastRange
     * series, but writes the bold flag.
     */
    @Override
    public final void setShowLegendKey(boolean value)
    {
        resolveIfChanged(false, value);

        if (hasValue())
        {
            getInternalFormat().setBold(value);
        }

        if (seriesCollection != null)
            {
                Iterator iterator = seriesCollection.getCells();
                try
                {
                    while (iterator.hasNext())
                    {
                        Shape3 s = (Shape3) iterator.next();
                        s.getFormat().setBold(value);
                    }
                }
                finally
                {
                    if (TypeUtil.isOfType(iterator, Disposable.class))
                    {
                        ((Disposable) iterator).dispose();
                    }
                }

                // Aggregated points are reached only for row types accepted by isLastRange, and
                // only when they exist.
                if (ElementTypeUtils.isLastRange(seriesCollection.getRow().getType()))
                    {
                        if (((ChartSeries4) seriesCollection.getRow()).getAggregatedPointsOrNull() != null)
                        {
                            Iterator iterator1 = ((ChartSeries4) seriesCollection.getRow()).getAggregatedPointsOrNull().getCells();
                            try
                            {
                                while (iterator1.hasNext())
                                {
                                    BoxWhiskerStatistics s = (BoxWhiskerStatistics) iterator1.next();
                                    ((s.getEffectFormat()).getFormat()).setBold(value);
                                    ((s.getTextFormat()).getFormat()).setBold(value);
                                    ((s.getLineFormat()).getFormat()).setBold(value);
                                    ((s.getShadowFormat()).getFormat()).setBold(value);
                                    ((s.getLineFormat()).getFormat()).setBold(value);
                                    ((s.getFillFormat()).getFormat()).setBold(value);
                                    ((s.getGlowFormat()).getFormat()).setBold(value);
                                    ((s.getOutlineFormat()).getFormat()).setBold(value);
                                }
                            }
                            finally
                            {
                                if (TypeUtil.isOfType(iterator1, Disposable.class))
                                {
                                    ((Disposable) iterator1).dispose();
                                }
                            }
                        }
                    }
            }
    }

    /// <summary>
    /// Gets and sets a value indicating whether the data label shows the percentage of the item.
    /// </summary>
    @Override
    public final boolean isShowPercentage()
    {
        // The percentage switch is stored in the internal superscript flag.
        if (hasValue())
        {
            return getInternalFormat().isSuperscript();
        }

        return false;
    }

    /**
     * Also reaches aggregated points for isLastRange series, as the category-name and legend-key
     * setters do.
     */
    @Override
    public final void setShowPercentage(boolean value)
    {
        resolveIfChanged(false, value);

        if (hasValue())
        {
            getInternalFormat().setSuperscript(value);
        }

        if (seriesCollection != null)
            {
                Iterator iterator = seriesCollection.getCells();
                try
                {
                    while (iterator.hasNext())
                    {
                        Shape3 s = (Shape3) iterator.next();
                        s.getFormat().setSuperscript(value);
                    }
                }
                finally
                {
                    if (TypeUtil.isOfType(iterator, Disposable.class))
                    {
                        ((Disposable) iterator).dispose();
                    }
                }

                // As in the other setters, the ChartSeries4 cast depends on isLastRange having
                // accepted the row type.
                if (ElementTypeUtils.isLastRange(seriesCollection.getRow().getType()))
                    {
                        if (((ChartSeries4) seriesCollection.getRow()).getAggregatedPointsOrNull() != null)
                        {
                            Iterator iterator1 = ((ChartSeries4) seriesCollection.getRow()).getAggregatedPointsOrNull().getCells();
                            try
                            {
                                while (iterator1.hasNext())
                                {
                                    BoxWhiskerStatistics s = (BoxWhiskerStatistics) iterator1.next();
                                    ((s.getEffectFormat()).getFormat()).setSuperscript(value);
                                    ((s.getTextFormat()).getFormat()).setSuperscript(value);
                                    ((s.getLineFormat()).getFormat()).setSuperscript(value);
                                    ((s.getShadowFormat()).getFormat()).setSuperscript(value);
                                    ((s.getLineFormat()).getFormat()).setSuperscript(value);
                                    ((s.getFillFormat()).getFormat()).setSuperscript(value);
                                    ((s.getGlowFormat()).getFormat()).setSuperscript(value);
                                    ((s.getOutlineFormat()).getFormat()).setSuperscript(value);
                                }
                            }
                            finally
                            {
                                if (TypeUtil.isOfType(iterator1, Disposable.class))
                                {
                                    ((Disposable) iterator1).dispose();
                                }
                            }
                        }
                    }
            }
    }

    /// <summary>
    /// Gets and sets a value indicating whether the data label shows the bubble size.
    /// </summary>
    @Override
    public final boolean isShowBubbleSize()
    {
        // The bubble-size switch is stored in the internal subscript flag. Only ordinary cells are
        // updated, not aggregated points.
        if (hasValue())
        {
            return getInternalFormat().isSubscript();
        }

        return false;
    }

    @Override
    public final void setShowBubbleSize(boolean value)
    {
        resolveIfChanged(false, value);

        if (hasValue())
        {
            getInternalFormat().setSubscript(value);
        }

        if (seriesCollection != null)
            {
                Iterator iterator = seriesCollection.getCells();
                try
                {
                    while (iterator.hasNext())
                    {
                        Shape3 s = (Shape3) iterator.next();
                        s.getFormat().setSubscript(value);
                    }
                }
                finally
                {
                    if (TypeUtil.isOfType(iterator, Disposable.class))
                    {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
    }

    /// <summary>
    /// Gets and sets a value indicating whether the data label shows the values from cells.
    /// </summary>
    @Override
    public final boolean isShowValueFromCells()
    {
        // The value-from-cells switch is stored in the internal caps flag.
        if (hasValue())
        {
            return getInternalFormat().isCaps();
        }

        return false;
    }

    @Override
    public final void setShowValueFromCells(boolean value)
    {
        resolveIfChanged(false, value);

        if (hasValue())
        {
            getInternalFormat().setCaps(value);
        }

        if (seriesCollection != null)
            {
                Iterator iterator = seriesCollection.getCells();
                try
                {
                    while (iterator.hasNext())
                    {
                        Shape3 s = (Shape3) iterator.next();
                        s.getFormat().setCaps(value);
                    }
                }
                finally
                {
                    if (TypeUtil.isOfType(iterator, Disposable.class))
                    {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
    }

    /// <summary>
    /// Gets and sets a value indicating whether the data label shows the series names from cells.
    /// </summary>
    @Override
    public final boolean isShowSeriesNameFromCells()
    {
        // The series-name-from-cells switch is stored in the internal shadow flag.
        if (hasValue())
        {
            return getInternalFormat().isShadow();
        }

        return false;
    }

    @Override
    public final void setShowSeriesNameFromCells(boolean value)
    {
        resolveIfChanged(false, value);

        if (hasValue())
        {
            getInternalFormat().setShadow(value);
        }

        if (seriesCollection != null)
            {
                Iterator iterator = seriesCollection.getCells();
                try
                {
                    while (iterator.hasNext())
                    {
                        Shape3 s = (Shape3) iterator.next();
                        s.getFormat().setShadow(value);
                    }
                }
                finally
                {
                    if (TypeUtil.isOfType(iterator, Disposable.class))
                    {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
    }

    /// <summary>
    /// Gets and sets a value indicating whether the data label shows the range of cells from which the series name is taken.
    /// </summary>
    @Override
    public final boolean isShowCellRange()
    {
        // The cell-range switch is stored in the internal hidden flag.
        if (hasValue())
        {
            return getInternalFormat().isHidden();
        }

        return false;
    }

    /**
     * Besides the flag, this also adds or removes the visible cell-range text, either in each cell
     * or in the series itself.
     */
    @Override
    public final void setShowCellRange(boolean value)
    {
        resolveIfChanged(false, value);

        if (hasValue())
        {
            getInternalFormat().setHidden(value);
        }

        if (seriesCollection != null)
            {
                Iterator iterator = seriesCollection.getCells();
                try
                {
                    while (iterator.hasNext())
                    {
                        Shape3 s = (Shape3) iterator.next();
                        s.getFormat().setHidden(value);

                        // Runs per cell after the flag, so the label text and the flag change
                        // together.
                        updateCellRangeLabel(value, s);
                    }
                }
                finally
                {
                    if (TypeUtil.isOfType(iterator, Disposable.class))
                    {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        else
            {
                // With no collection, the series from copy() is cast to Cell2 and its own text
                // frame is updated instead.
                updateCellRangeLabel(value, TypeUtil.cast(getSeriesInternal(), Cell2.class));
            }
    }

    /**
     * Does nothing when no CELLRANGE run exists. When switching off it removes the run from the
     * first row's shapes. When switching on it rewrites the run's text to "[CELLRANGE]".
     */
    private void updateCellRangeLabel(boolean value, Shape3 s) {
        ShapeText label = findCellRangeLabel(s.getFormat2());

        if (label != null) {
            if (!value) {
                s.getFormat2().getRows().get(0).getShapes().remove(label);
            } else {
                label.setText("[CELLRANGE]");
            }
        }
    }

    /**
     * Searches only the first row of the text frame, and returns the first run whose font name is
     * "CELLRANGE", or null.
     */
    private ShapeText findCellRangeLabel(StyleBorder textFrame) {
        // A frame with no rows has nothing to search, and get(0) below would otherwise be out of
        // range.
        if (textFrame.getRows().getCount() == 0) {
            return null;
        }

        Iterator iterator = textFrame.getRows().get(0).getShapes().getCells();
        try {
            while (iterator.hasNext()) {
                ShapeText p = (ShapeText) iterator.next();
                // Runs without a text font are skipped rather than dereferenced.
                if ((p.getTextFont() != null) && ("CELLRANGE".equals(p.getTextFont().getFontInfo().getName()))) {
                    return p;
                }
            }
        } finally {
            if (TypeUtil.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return null;
    }

    /// <summary>
    /// Gets and sets a value indicating whether to show the leader lines associated with the data label.
    /// </summary>
    @Override
    public final boolean isShowLeaderLines()
    {
        // The leader-lines switch is stored in the internal underline flag.
        if (hasValue())
        {
            return getInternalFormat().isUnderline();
        }

        return false;
    }

    @Override
    public final void setShowLeaderLines(boolean value)
    {
        resolveIfChanged(false, value);

        if (hasValue())
        {
            getInternalFormat().setUnderline(value);
        }

        if (seriesCollection != null)
            {
                Iterator iterator = seriesCollection.getCells();
                try
                {
                    while (iterator.hasNext())
                    {
                        Shape3 s = (Shape3) iterator.next();
                        s.getFormat().setUnderline(value);
                    }
                }
                finally
                {
                    if (TypeUtil.isOfType(iterator, Disposable.class))
                    {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
    }

    /// <summary>
    /// Gets and sets the custom data label separator.
    /// </summary>
    @Override
    public final String getSeparator() {
        // Returns an empty separator when no value exists, matching the setter's default.
        if (hasValue()) {
            return getInternalFormat().getSeparator();
        }
        return "";
    }

    @Override
    public final void setSeparator(String value) {
        // The separator string is written to this value and to each cell's format.
        resolveIfChanged("", value);

        if (hasValue()) {
            getInternalFormat().setSeparator(value);
        }

        if (seriesCollection != null) {
            Iterator iterator = seriesCollection.getCells();
            try {
                while (iterator.hasNext()) {
                    Shape3 s = (Shape3) iterator.next();
                    s.getFormat().setSeparator(value);
                }
            } finally {
                if (TypeUtil.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Copies settings only if this object or the source already has a value. In that case
     * ensureValue runs first so that copyFrom has a target. The source must also be a FormatNode,
     * because of the cast.
     */
    final void linkTo(DataFormat seriesLabelFormat)
    {
        if (hasValue() || ((FormatNode) seriesLabelFormat).hasValue())
        {
            ensureValue();
            getInternalFormat().copyFrom(seriesLabelFormat);
        }
    }

    /// <summary>
    /// Gets the border format. 
    /// </summary>
    @Override
    public final PathSource getBorderFormat() {
        // ensureInitialized guarantees that onInitialize has created borderFormat before it is
        // returned.
        ensureInitialized();
        return borderFormat;
    }

    /**
     * Returns the field directly, without calling ensureInitialized.
     */
    final PathSource getBorderFormatInternal() {
        return borderFormat;
    }

    /// <summary>
    /// Gets the parent series.
    /// </summary>
    @Override
    public final ShapeNode4 getParentSeries() {
        // Treats copy() as a CellNode2 and returns its cell style as the series.
        return ((CellNode2) copy()).getCellStyle();
    }

    /**
     * The linked state is kept in the internal dirty flag and reads false when no value exists.
     */
    final boolean isLinked() {
        if (hasValue()) {
            return getInternalFormat().isDirty();
        }
        return false;
    }

    /**
     * Defaults to false. Unlike the public setters, this does not propagate to cells.
     */
    final void setLinked(boolean value) {
        resolveIfChanged(false, value);

        if (hasValue()) {
            getInternalFormat().setDirty(value);
        }
    }

    /**
     * Shares the CellNode2 view of copy() with getParentSeries. setShowCellRange uses it when the
     * parent is not a collection.
     */
    final CellNode2 getSeriesInternal() {
        return (CellNode2) copy();
    }
}
