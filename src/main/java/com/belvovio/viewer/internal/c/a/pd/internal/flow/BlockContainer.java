/*
 * Models a block-container element. readProperties copies its computed style values into fields,
 * the getters and LineSettings methods hand them to layout, and attach and detach register and
 * unregister it with the registry. The writing-mode, direction and cascade queries all go through
 * the ComputedStyle built in readProperties, and startElement reads blockStyle, so readProperties
 * must run before either is used. startElement records whether an accepted marker child was seen,
 * and detach uses that flag to decide whether to declare the expected content model.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow;

import com.belvovio.viewer.internal.pdf.internal.geometry.Border;
import com.belvovio.viewer.internal.pdf.internal.geometry.Rect2;
import com.belvovio.viewer.internal.c.a.pd.internal.transform.TransformCollection;
import com.belvovio.viewer.internal.pdf.internal.transform.TransformRule;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ColorValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.LengthValue;
import com.belvovio.viewer.internal.pdf.internal.properties.ElementStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.Outline;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.Cascade;
import com.belvovio.viewer.internal.pdf.internal.writing.ComputedStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.LineSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.UnicodeBidi;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.WritingMode;
import com.belvovio.viewer.internal.pdf.internal.document.XslFoRoot;
import com.belvovio.viewer.internal.pdf.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.sax.ElementHandler;

//
// /fo:block-container
//
public class BlockContainer extends ConverterPolicy implements LineSettings {
    /**
     * Built from the style in readProperties; startElement checks its type to decide whether a
     * marker child is allowed.
     */
    protected ElementStyle blockStyle;
    private Outline lineStyle;
    private int writingMode;
    private LengthValue backgroundColor;
    private LengthValue borderColor;
    private LengthValue paddingValue;
    private int clipValue;
    private int overflow;
    private int referenceOrientation;
    private int spanValue;
    private ComputedStyle computedStyle;
    private int leftPosition;
    private ColorValue colorValue;
    private boolean clipped;
    private boolean overflowHidden;
    private Border spacing;
    private int spanIndex;
    private int index;
    private TransformCollection transforms;
    private TransformRule transformRule;
    private int depth;
    /**
     * Set by startElement only when a declared marker passes the style type check; detach reads
     * it.
     */
    private boolean hasMarker = false;

    public BlockContainer(CssValue parent) {
        super(parent);
    }

    public BlockContainer() {
        super(null);
    }

    public int getIndex() {
        return index;
    }

    /**
     * Replaces the index read from computed value 69; a later readProperties call overwrites it
     * again.
     */
    public void setIndex(int value) {
        index = value;
    }

    public TransformCollection getTransforms() {
        return transforms;
    }

    public TransformRule getTransformRule() {
        return transformRule;
    }

    @Override
    public void readProperties(StyleNode style) {
        super.readProperties(style);
        blockStyle = new ElementStyle(style);
        lineStyle = Outline.create(style);
        colorValue = ColorValue.parse(style);
        writingMode = style.getComputedValue(62).asInt();
        backgroundColor = style.getComputedValue(99).asLength();
        borderColor = style.getComputedValue(100).asLength();
        paddingValue = style.getComputedValue(101).asLength();
        clipValue = style.getComputedValue(135).asInt();
        overflow = style.getComputedValue(136).asInt();
        referenceOrientation = style.getComputedValue(180).asInt();
        // The Cascade comes from code 208 and the UnicodeBidi from code 198; every LineSettings
        // getter below reads from this object.
        computedStyle = new ComputedStyle(Cascade.fromCode(style.getComputedValue(208).asInt())
                , UnicodeBidi.fromCode(style.getComputedValue(198).asInt()));
        spanValue = style.getComputedValue(214).asInt();
        leftPosition = style.getComputedValue(200).asInt();
        // This flag, like overflowHidden below, is true only when its code equals 149, and any
        // other code gives false.
        clipped = (style.getComputedValue(232).asInt() == 149);
        index = style.getComputedValue(69).asInt();
        depth = style.getComputedValue(49).asInt();
        overflowHidden = (style.getComputedValue(235).asInt() == 149);
        spacing = style.getComputedValue(76).asBorderValue();
        spanIndex = style.getComputedValue(236).asInt();
        transforms = TransformCollection.parse(style);
        transformRule = TransformRule.parse(style);
    }

    @Override
    public CssValue getParentContext() {
        // When the parent is the XslFoRoot this container is its own context; otherwise the answer
        // is whatever the parent's getParentContext returns.
        if (TypeHelper.isInstance(parent, XslFoRoot.class)) {
            return this;
        }
        return parent.getParentContext();
    }

    @Override
    public void attach() {
        super.attach();
        // Registration follows the superclass attach; detach removes this object from the same
        // registry.
        getRegistry().register(this);
    }

    public int getSpanIndex() {
        return spanIndex;
    }

    @Override
    public void startElement(ElementHandler emitter, String namespaceURI, String localName) {
        // Only XSL-FO children named marker are examined here, and all other children are ignored.
        // Style types 1, 51 and 215 report an error instead of taking the marker, an undeclared
        // name goes to handleUnknown, and only the remaining case sets hasMarker.
        if (StringHelper.equals("http://www.w3.org/1999/XSL/Format", namespaceURI)) {
            if (StringHelper.equals("marker", localName)) {
                if (blockStyle.type == 1 || blockStyle.type == 51 || blockStyle.type == 215) {
                    getErrorHandler().report(this, errorKey);
                } else if (!isDeclared("http://www.w3.org/1999/XSL/Format", localName)) {
                    handleUnknown(emitter, "http://www.w3.org/1999/XSL/Format", localName);
                } else {
                    hasMarker = true;
                }
            }
        }
    }

    @Override
    public void detach() {
        // If no accepted marker arrived, the content model string is declared before the registry
        // entry is removed.
        if (!hasMarker) {
            declareContent("marker* (%block;)+");
        }
        getRegistry().unregister(this);
    }

    @Override
    public boolean isBlockLevel() {
        return true;
    }

    public ElementStyle getBlockStyle() {
        return blockStyle;
    }

    public Outline getLineStyle() {
        return lineStyle;
    }

    public Border getSpacing() {
        return spacing;
    }

    public int getWritingMode() {
        return writingMode;
    }

    /**
     * Returns the field read from computed value 100, while getBorderColor returns the one from
     * 101 and getPadding the one from 99.
     */
    public LengthValue getBackgroundColor() {
        return borderColor;
    }

    public LengthValue getBorderColor() {
        return paddingValue;
    }

    public LengthValue getPadding() {
        return backgroundColor;
    }

    public int getClipValue() {
        return clipValue;
    }

    public int getOverflow() {
        return overflow;
    }

    public int getReferenceOrientation() {
        return referenceOrientation;
    }

    public int getSpanValue() {
        return spanValue;
    }

    /**
     * Delegates to the ComputedStyle built in readProperties, as do the other LineSettings getters
     * down to getCascade.
     */
    @Override
    public WritingMode getWritingModeValue() {
        return computedStyle.getWritingMode();
    }

    @Override
    public WritingMode getTextDirection() {
        return computedStyle.getTextDirection();
    }

    @Override
    public UnicodeBidi getUnicodeBidi() {
        return computedStyle.getUnicodeBidi();
    }

    @Override
    public WritingMode getTextOrientation() {
        return computedStyle.getTextOrientation();
    }

    @Override
    public WritingMode getBlockDirection() {
        return computedStyle.getBlockDirection();
    }

    @Override
    public WritingMode getInlineDirection() {
        return computedStyle.getInlineDirection();
    }

    @Override
    public Cascade getCascade() {
        return computedStyle.getCascade();
    }

    @Override
    public String getElementName() {
        return "block-container";
    }

    @Override
    public int getElementType() {
        return 4;
    }

    public int getLeftPosition() {
        return leftPosition;
    }

    public int getDepthValue() {
        return depth;
    }

    /**
     * Replaces the depth read from computed value 49 in readProperties.
     */
    public void setDepth(int d) {
        depth = d;
    }

    public boolean isClipped() {
        return clipped;
    }

    public boolean isOverflowHidden() {
        return overflowHidden;
    }

    public Rect2 getBorderStyle() {
        // Returns null both when no ColorValue was parsed and when the parsed one is empty; only a
        // non-empty value yields its bounds.
        if (colorValue == null) {
            return null;
        }
        if (colorValue.isEmpty()) {
            return null;
        } else {
            return colorValue.getBounds();
        }
    }
}
