/*
 * A text frame's settings live on top of LazyValueNode: margins, alignment, anchor, wrap,
 * rotation, columns, line spacing and a set of byte and float fields. Until a value exists,
 * getters return unset markers (-1, NaN, 0 or false), and setters write only when hasValue() is
 * true after resolveIfChanged. The stored value is a ColumnFormat built in createValue from the
 * sub-objects made in onInitialize. Setters that call notifyChanged bump version, which feeds
 * getHashValue, and fire the optional ChangeListener. A cached TextFrame of effective data is
 * created on demand, and clearEffectiveData drops it together with the text style's cached
 * effective style.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.BinaryFunction;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class TextFrameFormat2 extends LazyValueNode implements PathMetrics, IFormatEffectiveSource
{
    /**
     * onInitialize registers this single listener instance, through addIfAbsent, on this format's
     * text style and on the document's background collection.
     */
    final ParagraphFormat3.ParagraphFormatBase parentPropertiesListener = new ParagraphFormat3.ParagraphFormatBase()
    {
        @Override
        public String getDelegateId()
        {
            return "Aspose.Slides.TextFrameFormat.OnParentPropertiesChanded(Aspose.Slides.ParagraphFormat)";
        }
    };
    /**
     * Adapter passed to TextFrame.getOrCreate in getEffectiveDataImpl: the untyped apply casts
     * both arguments and forwards them to create, which calls TextFrame.create for this owner.
     */
    static final BinaryFunction<TextFrameFormat2, TextFrame, TextFrame> effectiveDataFactory = new BinaryFunction()
    {
        @Override
        public String getDelegateId()
        {
            return "Aspose.Slides.TextFrameFormatEffectiveData.CreateEmpty(Aspose.Slides.TextFrameFormat,Aspose.Slides.TextFrameFormatEffectiveData)";
        }

        public TextFrame create(TextFrameFormat2 owner, TextFrame data)
        {
            return TextFrame.create(owner, data);
        }

        @Override
        public Object apply(Object owner1, Object data)
        {
            return create((TextFrameFormat2) owner1, (TextFrame) data);
        }
    };
    ChangeListener changeListener;
    /**
     * Counter bumped by notifyChanged and folded into getHashValue.
     */
    long version = 0;
    private int flags = 0;
    private TextStyle5 textStyle;
    private ShapeGeometry bulletFormat;
    private FillListHolder tabStops;
    private TextOutline outline;
    private ThreeDFormat paragraphFormat;
    /**
     * Cached effective data, filled through getEffectiveDataImpl and cleared by
     * clearEffectiveData.
     */
    private TextFrame effectiveData;
    /**
     * Reference margins that isEffectivelyEqual rounds to one digit to tell whether this frame
     * still has the default margins.
     */
    private static final TextFrame emptyData = TextFrame.DEFAULT;

    TextFrameFormat2(Copyable workbook)
    {
        super(workbook);
    }

    public TextFrameFormat2()
    {
        super(null);
    }

    @Override
    void onInitialize()
    {
        // Each sub-object is given this format as its owner; createValue passes all of them into
        // the ColumnFormat, so they are null there if this step has not run.
        paragraphFormat = new ThreeDFormat(this);
        textStyle = new TextStyle5(this);
        bulletFormat = new ShapeGeometry(this);
        tabStops = new FillListHolder(this);
        outline = new TextOutline(this);
        // Listeners are attached only when a style ancestor and its document are both found;
        // addIfAbsent keeps a repeat of this step from registering the same listener twice.
        if (getStyle() != null && getStyle().getDocument() != null)
        {
            textStyle.listeners.addIfAbsent(parentPropertiesListener);
            ((TextStyle5) ((Presentation2) getStyle().getDocument()).getBackgroundCollection()).listeners.addIfAbsent(parentPropertiesListener);
        }
    }

    @Override
    Object createValue()
    {
        return new ColumnFormat(copy(), textStyle, paragraphFormat, bulletFormat, tabStops, outline);
    }

    /**
     * Casts the lazily held value; callers in this class check hasValue() or call resolve() first.
     */
    final ColumnFormat getImpl()
    {
        return (ColumnFormat) getValue();
    }

    @Override
    public final ITextStyleSource getTextStyle()
    {
        return getTextStyleImpl();
    }

    @Override
    public final EffectFormat2 getParagraphFormat()
    {
        // ensureInitialized makes sure the sub-objects from onInitialize exist before one is
        // returned; the other *Impl accessors below do the same.
        ensureInitialized();
        return paragraphFormat;
    }

    final Vector4d getEffectiveData()
    {
        if (hasValue())
        {
            return getImpl().getMargins();
        }
        // Without a value the shared ColumnFormat.emptyMargins is returned; the margin setters
        // call copy() on the result before changing one component.
        return ColumnFormat.emptyMargins;
    }

    final void setEffectiveData(Vector4d value)
    {
        // The empty margins serve as the unset marker for resolveIfChanged; the new margins are
        // stored, and notifyChanged fires, only when a value exists after that call.
        resolveIfChanged(ColumnFormat.emptyMargins.copy(), value.copy());
        if (hasValue())
        {
            getImpl().setMargins(value.copy());
            notifyChanged();
        }
    }

    /**
     * Reads margins from any source into the x=left, y=right, z=top, w=bottom layout used
     * throughout this class. It takes the stored vector directly for the two known types and
     * builds one from the four margin getters otherwise.
     */
    static Vector4d effectiveDataOf(IFormatEffectiveSource data)
    {
        if (TypeUtil.isInstance(data, TextFrameFormat2.class))
        {
            return TypeUtil.cast(data, TextFrameFormat2.class).getEffectiveData();
        }
        if (TypeUtil.isInstance(data, ColumnFormat.class))
        {
            return TypeUtil.cast(data, ColumnFormat.class).getMargins();
        }
        Vector4d m = new Vector4d();
        m.x = data.getMarginLeft();
        m.y = data.getMarginRight();
        m.z = data.getMarginTop();
        m.w = data.getMarginBottom();
        return m;
    }

    /**
     * Uses the same layout as effectiveDataOf, built from a data source's margin getters.
     */
    static Vector4d dataOf(IFormatDataSource data)
    {
        Vector4d m = new Vector4d();
        m.x = data.getLeftMargin();
        m.y = data.getRightMargin();
        m.z = data.getTopMargin();
        m.w = data.getBottomMargin();
        return m;
    }

    @Override
    public final double getMarginLeft()
    {
        // The margin getters and setters map left, right, top and bottom to x, y, z and w; each
        // setter changes one component of the current margins and sends all four through
        // setEffectiveData.
        return getEffectiveData().x;
    }

    @Override
    public final void setMarginLeft(double value)
    {
        Vector4d m = getEffectiveData().copy();
        m.x = value;
        setEffectiveData(m.copy());
    }

    @Override
    public final double getMarginTop()
    {
        return getEffectiveData().z;
    }

    @Override
    public final void setMarginTop(double value)
    {
        Vector4d m = getEffectiveData().copy();
        m.z = value;
        setEffectiveData(m.copy());
    }

    @Override
    public final double getMarginRight()
    {
        return getEffectiveData().y;
    }

    @Override
    public final void setMarginRight(double value)
    {
        Vector4d m = getEffectiveData().copy();
        m.y = value;
        setEffectiveData(m.copy());
    }

    @Override
    public final double getMarginBottom()
    {
        return getEffectiveData().w;
    }

    @Override
    public final void setMarginBottom(double value)
    {
        Vector4d m = getEffectiveData().copy();
        m.w = value;
        setEffectiveData(m.copy());
    }

    @Override
    public final byte getAlignment()
    {
        // The byte properties below return -1 when no value exists, and each setter passes -1 as
        // the unset marker to resolveIfChanged.
        if (hasValue())
        {
            return getImpl().getAlignment();
        }
        return -1;
    }

    @Override
    public final void setAlignment(byte value)
    {
        // This setter does not call notifyChanged, so version and getHashValue are left as they
        // are.
        resolveIfChanged((byte) -1, value);
        if (hasValue())
        {
            getImpl().setAlignment(value);
        }
    }

    @Override
    public final byte getAnchor()
    {
        if (hasValue())
        {
            return getImpl().getAnchor();
        }
        return -1;
    }

    @Override
    public final void setAnchor(byte value)
    {
        resolveIfChanged((byte) -1, value);
        if (hasValue())
        {
            getImpl().setAnchor(value);
            notifyChanged();
        }
    }

    @Override
    public final byte getWrapMode()
    {
        if (hasValue())
        {
            return getImpl().getWrapMode();
        }
        return -1;
    }

    @Override
    public final void setWrapMode(byte value)
    {
        resolveIfChanged((byte) -1, value);
        if (hasValue())
        {
            getImpl().setWrapMode(value);
            notifyChanged();
        }
    }

    @Override
    public final byte getRotation()
    {
        if (hasValue())
        {
            return getImpl().getRotation();
        }
        return -1;
    }

    @Override
    public final void setRotation(byte value)
    {
        resolveIfChanged((byte) -1, value);
        if (hasValue())
        {
            getImpl().setRotation(value);
            notifyChanged();
        }
    }

    @Override
    public final byte getVerticalAlignment()
    {
        if (hasValue())
        {
            return getImpl().getVerticalAlignment();
        }
        return -1;
    }

    @Override
    public final void setVerticalAlignment(byte value)
    {
        resolveIfChanged((byte) -1, value);
        if (hasValue())
        {
            getImpl().setVerticalAlignment(value);
            notifyChanged();
        }
    }

    @Override
    public final int getColumnCount()
    {
        if (hasValue())
        {
            return getImpl().getColumnCount();
        }
        return 0;
    }

    public final void setColumnCount(int value)
    {
        // Negative counts are clamped, so setColumnCount(-3) stores 0, which is also the unset
        // marker.
        if (value < 0)
        {
            value = 0;
        }
        resolveIfChanged(0, value);
        if (hasValue())
        {
            getImpl().setColumnCount(value);
            notifyChanged();
        }
    }

    @Override
    public final double getColumnSpacing()
    {
        if (hasValue())
        {
            return getImpl().getColumnSpacing();
        }
        return Double.NaN;
    }

    public final void setColumnSpacing(double value)
    {
        // Negative spacing becomes 0; NaN fails the < 0 test and passes through unchanged,
        // matching the NaN unset marker.
        if (value < 0)
        {
            value = 0;
        }
        resolveIfChanged(Double.NaN, value);
        if (hasValue())
        {
            getImpl().setColumnSpacing(value);
            notifyChanged();
        }
    }

    @Override
    public final float getLineSpacing()
    {
        if (hasValue())
        {
            return getImpl().getLineSpacing();
        }
        return Float.NaN;
    }

    @Override
    public final void setLineSpacing(float value)
    {
        resolveIfChanged(Float.NaN, value);
        if (hasValue())
        {
            getImpl().setLineSpacing(value);
        }
    }

    public final boolean isWrapText()
    {
        if (hasValue())
        {
            return getImpl().isColumnsEnabled();
        }
        return false;
    }

    @Override
    public final IFormatDataSource getTabStops()
    {
        // Returns the cached effective TextFrame, creating it through getEffectiveDataImpl on
        // first use.
        return getEffectiveDataImpl();
    }

    final FillListHolder getBulletFormatImpl()
    {
        ensureInitialized();
        return tabStops;
    }

    final TextOutline getOutlineImpl()
    {
        ensureInitialized();
        return outline;
    }

    final TextStyle5 getTextStyleImpl()
    {
        ensureInitialized();
        return textStyle;
    }

    final ShapeGeometry getTabStopsImpl()
    {
        ensureInitialized();
        return bulletFormat;
    }

    /**
     * The package-private accessors from here to setCapitalization read and write the ColumnFormat
     * members they call, with the same unset markers (-1, NaN or false); none of them calls
     * notifyChanged.
     */
    final void setBulletType(byte value)
    {
        resolveIfChanged((byte) -1, value);
        if (hasValue())
        {
            getImpl().setTopBorderStyleInternal(value);
        }
    }

    final byte getBulletType()
    {
        if (hasValue())
        {
            return getImpl().getBottomBorderStyle();
        }
        return -1;
    }

    final void setBulletChar(byte value)
    {
        resolveIfChanged((byte) -1, value);
        if (hasValue())
        {
            getImpl().setBottomBorderStyle(value);
        }
    }

    final byte getBulletChar()
    {
        if (hasValue())
        {
            return getImpl().getLeftBorderWidth();
        }
        return -1;
    }

    final void setBulletNumbering(byte value)
    {
        resolveIfChanged((byte) -1, value);
        if (hasValue())
        {
            getImpl().setLeftBorderWidth(value);
        }
    }

    final float getBulletSize()
    {
        if (hasValue())
        {
            return getImpl().getLeftPadding();
        }
        return Float.NaN;
    }

    final void setBulletSize(float value)
    {
        resolveIfChanged(Float.NaN, value);
        if (hasValue())
        {
            getImpl().setLeftPadding(value);
        }
    }

    final float getBulletOffset()
    {
        if (hasValue())
        {
            return getImpl().getRightPadding();
        }
        return Float.NaN;
    }

    final void setBulletOffset(float value)
    {
        resolveIfChanged(Float.NaN, value);
        if (hasValue())
        {
            getImpl().setRightPadding(value);
        }
    }

    final byte getBulletStyle()
    {
        if (hasValue())
        {
            return getImpl().getTopBorderWidth();
        }
        return -1;
    }

    final void setBulletStyle(byte value)
    {
        resolveIfChanged((byte) -1, value);
        if (hasValue())
        {
            getImpl().setTopBorderWidth(value);
        }
    }

    final byte getIndentLevel()
    {
        if (hasValue())
        {
            return getImpl().getBottomBorderWidth();
        }
        return -1;
    }

    final void setIndentLevel(byte value)
    {
        resolveIfChanged((byte) -1, value);
        if (hasValue())
        {
            getImpl().setBottomBorderWidth(value);
        }
    }

    final byte getAlignmentMode()
    {
        if (hasValue())
        {
            return getImpl().getShadingPattern();
        }
        return -1;
    }

    final void setAlignmentMode(byte value)
    {
        resolveIfChanged((byte) -1, value);
        if (hasValue())
        {
            getImpl().setShadingPattern(value);
        }
    }

    final byte getTextDirection()
    {
        if (hasValue())
        {
            return getImpl().getKeepTogether();
        }
        return -1;
    }

    final void setTextDirection(byte value)
    {
        resolveIfChanged((byte) -1, value);
        if (hasValue())
        {
            getImpl().setKeepTogether(value);
        }
    }

    final boolean isKerning()
    {
        if (hasValue())
        {
            return getImpl().isWrapText();
        }
        return false;
    }

    final void setKerning(boolean value)
    {
        resolveIfChanged(false, value);
        if (hasValue())
        {
            getImpl().setWrapText(value);
        }
    }

    final byte getCapitalization()
    {
        if (hasValue())
        {
            return getImpl().getCapitalization();
        }
        return -1;
    }

    final void setCapitalization(byte value)
    {
        resolveIfChanged((byte) -1, value);
        if (hasValue())
        {
            getImpl().setCapitalization(value);
        }
    }

    final boolean isHanging()
    {
        if (hasValue())
        {
            return getImpl().hasColumnsFlag();
        }
        return false;
    }

    final void copyFrom(IFormatEffectiveSource value)
    {
        // When neither side holds a value there is nothing to copy; value must be a LazyValueNode
        // or the cast throws ClassCastException.
        if (!hasValue() && !((LazyValueNode) value).hasValue())
        {
            return;
        }
        resolve();
        getImpl().copyFrom(value);
    }

    final boolean isDefaultState()
    {
        // A format that never got a value counts as default, and no value is resolved for the
        // check.
        if (!hasValue())
        {
            return true;
        }
        resolve();
        return getImpl().isDefault();
    }

    final void resetDefaults()
    {
        // Resolves before marking the value modified, unlike the plain getters, which never
        // resolve.
        resolve();
        getImpl().markModified();
    }

    final int getFlags()
    {
        ensureInitialized();
        return flags;
    }

    // When unset, the value is taken from the matching shape on the layout.
    final byte getInheritedAlignment()
    {
        // Inheritance is attempted only while getRotation() reports the unset marker -1.
        if (getRotation() == -1)
        {
            // The chain runs from the style ancestor as ObjectItem to its layout, and from the
            // owner as TextBody to its owner as Shape5, whose line format selects boxes on the
            // layout; any null link skips the lookup.
            ObjectItem item = TypeUtil.cast(getStyle(), ObjectItem.class);
            LayoutNode layout = item != null ? (LayoutNode) item.getLayout() : null;
            Copyable frame = (TextBody) TypeUtil.cast(copy(), TextBody.class);
            Shape5 shape = frame != null ? TypeUtil.cast(frame.copy(), Shape5.class) : null;
            if (layout != null && shape != null && shape.getLineFormat() != null)
            {
                Shape5[] boxes = layout.getBoxes(shape.getLineFormat());
                if (boxes.length > 0)
                {
                    AutoShape autoShape = TypeUtil.cast(boxes[0], AutoShape.class);
                    if (autoShape != null && autoShape.getTextBody() != null)
                    {
                        // Recurses into the first box's text frame format, so the lookup continues
                        // from that shape in the same way until a set value is found or a link is
                        // missing.
                        return ((TextFrameFormat2) autoShape.getTextBody().getTextFrameFormat()).getInheritedAlignment();
                    }
                }
            }
        }
        // Reached when the value is set or no matching box was found; in the latter case the
        // result is -1.
        return getRotation();
    }

    // False when the margins are the defaults; otherwise true unless they match
    // the first source that defines any margin.
    final boolean isEffectivelyEqual(IFormatEffectiveSource[] sources)
    {
        Vector4d m = getEffectiveData().copy();
        if (CommonUtil.doubleEquals(m.x, MathUtils.roundToDigits(emptyData.getLeftMargin(), 1)) && CommonUtil.doubleEquals(m.z, MathUtils.roundToDigits(emptyData.getTopMargin(), 1)) && CommonUtil.doubleEquals(m.y, MathUtils.roundToDigits(emptyData.getRightMargin(), 1)) && CommonUtil.doubleEquals(m.w, MathUtils.roundToDigits(emptyData.getBottomMargin(), 1)))
        {
            return false;
        }
        // Example: with own margins (1,2,3,4) and sources [all NaN, (1,2,3,4)], the first source
        // is skipped and the second matches, so the result is false; with an empty array the
        // result is true.
        for (IFormatEffectiveSource source : sources)
        {
            Vector4d m2 = effectiveDataOf(source).copy();
            if (DoubleHelper.isNaN(m2.x) && DoubleHelper.isNaN(m2.z) && DoubleHelper.isNaN(m2.y) && DoubleHelper.isNaN(m2.w))
            {
                continue;
            }
            return !(CommonUtil.doubleEquals(m.x, m2.x) && CommonUtil.doubleEquals(m.z, m2.z) && CommonUtil.doubleEquals(m.y, m2.y) && CommonUtil.doubleEquals(m.w, m2.w));
        }
        return true;
    }

    final TextFrame getEffectiveDataImpl()
    {
        TextFrame[] holder = new TextFrame[]
        {
            effectiveData
        };
        // The one-element array is an in/out slot: getOrCreate reads the cached value and may
        // replace it, and the result is written back to the field.
        TextFrame data = TextFrame.getOrCreate(TextFrame.class, holder, this, effectiveDataFactory);
        effectiveData = holder[0];
        if (effectiveData != null)
        {
            effectiveData.bindType(TextFrame.class);
        }
        return data;
    }

    final void clearEffectiveData()
    {
        // Also drops the text style's cached effective style, so the next call to either getter
        // starts from an empty slot.
        effectiveData = null;
        if (textStyle != null)
        {
            textStyle.clearEffectiveStyle();
        }
    }

    // Sum of own version, owning shape's change count and flags, kept to 32 bits.
    final long getHashValue()
    {
        // Each term is masked to unsigned 32 bits, and so is each sum, so the result wraps:
        // version 0xFFFFFFFF plus change count 1 and flags 0 gives 0. The change count is added
        // only when the style ancestor is a Shape5.
        return ((version & 0xffffffffL) + ((getStyle() != null && TypeUtil.isInstance(getStyle(), Shape5.class) ? ((Shape5) getStyle()).changeCount : 0L) & 0xffffffffL) & 0xffffffffL) + (getFlags() & 0xffffffffL) & 0xffffffffL;
    }

    final void notifyChanged()
    {
        // version is bumped before the listener runs, so a listener reading getHashValue sees the
        // new value.
        ++version;
        if (changeListener != null)
        {
            changeListener.onChanged();
        }
    }

    /**
     * Callback invoked by notifyChanged whenever the changeListener field is set.
     */
    abstract static class ChangeListener extends Delegate
    {
        public abstract void onChanged();
    }
}
