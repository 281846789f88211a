/*
 * Models an XFA subform: the constructor registers each attribute with its default value, and the
 * typed getters read those values back, casting or unboxing them. The size, position and layout
 * attributes feed layout code through the overridden getters. renderBackground draws the subform's
 * rectangle and border onto one canvas and puts that canvas ahead of the other nodes on the page.
 * getInitialCount turns an occur child into the number of instances to create at first.
 * getChildNames lists the element names the subform accepts as children.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

class SubformElement extends ElementContainer implements ElementKey, ContentProvider
{
     private LayoutBox dataBinding;

     /**
      * Each attribute is registered with its default, so every getter below finds a value even
      * when the source XML leaves the attribute out. For example, a missing layout reads as
      * position and a missing colSpan reads as 1.
      */
     public SubformElement()
    {
        ElementAttributeFactory.createObjectAttribute(this, "access", TypeHelper.box(XfaEnums.ReadOnlyMode.open));
        ElementAttributeFactory.createBoolAttribute(this, "allowMacro", false);
        ElementAttributeFactory.createObjectAttribute(this, "anchorType", TypeHelper.box(XfaEnums.AnchorPosition.topLeft));
        ElementAttributeFactory.createIntAttribute(this, "accessKey", 1);
        ElementAttributeFactory.createFloatAttribute(this, "h", 0f);
        ElementAttributeFactory.createObjectAttribute(this, "layout", TypeHelper.box(XfaEnums.LayoutMode.position));
        ElementAttributeFactory.createFloatAttribute(this, "maxH", 0f);
        ElementAttributeFactory.createFloatAttribute(this, "maxW", 0f);
        ElementAttributeFactory.createFloatAttribute(this, "minH", 0f);
        ElementAttributeFactory.createFloatAttribute(this, "minW", 0f);
        ElementAttributeFactory.createIntAttribute(this, "colSpan", 1);
        ElementAttributeFactory.createObjectAttribute(this, "presence", TypeHelper.box(XfaEnums.VisibilityState.visible));
        ElementAttributeFactory.createStringAttribute(this, "relevant", StringHelper.Empty);
        ElementAttributeFactory.createObjectAttribute(this, "restoreState", TypeHelper.box(XfaEnums.ManualMode.manual));
        ElementAttributeFactory.createObjectAttribute(this, "scope", TypeHelper.box(XfaEnums.NameMode.name));
        ElementAttributeFactory.createFloatAttribute(this, "w", 0f);
        ElementAttributeFactory.createFloatAttribute(this, "x", 0f);
        ElementAttributeFactory.createFloatAttribute(this, "y", 0f);
        ElementAttributeFactory.createStringAttribute(this, "mergeMode", "consumeData");
        ElementAttributeFactory.createArrayAttribute(this, "columnWidths");
    }


    @Override
    ContentElement2 newElement()
    {
        return new SubformElement();
    }


    @Override
    String getElementName()
    {
        return "subform";
    }


    @Override
    String[] getChildNames()
    {
        // Names of the child elements a subform may hold. Most names come from static helpers on
        // the element classes, and the rest are literals, including nested subform and subformSet.
        return new String[]
            {
            
                    AssistAttributeSet.getAssistName(), BindElement.getName67(), BookendElement.getName63(), BorderElement.getName65(), 
                BreakElement.getName62(), CalculateField.typeName(), DescElement.getTagName(), Extras.getName82(), KeepElement.elementName(), 
                MarginElement.getNodeName(), Occur.elementName(), OverflowElement.getNodeName(), "pageSet", ParagraphElement.getNodeName(), 
                TraversalElement.getElementName8(), ValidationTests.getValidateName(), VariablesElement.getElementName5(), "area", 
                BreakBeforeElement.getBreakBeforeName(), BreakAfterElement.getName69(), ConnectElement.getTagName(), "draw", 
                Event2.getName84(), ExObject.getName81(), "exclGroup", "field", PrototypeNames.elementName(), XfaSetProperty.elementName(), 
                    "subform", "subformSet"
            };
    }


    @Override
    public XfaEnums.LayoutMode getLayout()
    {
        return (XfaEnums.LayoutMode) getAttribute("layout").getValue();
    }


    @Override
    public void setSource(LayoutBox value)
    {
        this.dataBinding = value;
    }


    @Override
    public MarginElement getMargin()
    {
        // A missing margin child yields a new default MarginElement, so callers never get null.
        // That object is only returned and is not added to the children, so changes made to it are
        // not kept.
        MarginElement result = TypeHelper.tryCast(getChildByName(MarginElement.getNodeName()), MarginElement.class);

        if (result == null)
        {
            result = new MarginElement();
        }

        return result;
    }


    @Override
    public XfaEnums.AnchorPosition getAnchorType()
    {
        return (XfaEnums.AnchorPosition) getAttribute("anchorType").getValue();
    }


    @Override
    public float getX()
    {
        return TypeHelper.unbox(getAttribute("x").getValue(), float.class);
    }


    @Override
    public float getY()
    {
        return TypeHelper.unbox(getAttribute("y").getValue(), float.class);
    }


    @Override
    public float getH()
    {
        return TypeHelper.unbox(getAttribute("h").getValue(), float.class);
    }


    @Override
    public float getW()
    {
        return TypeHelper.unbox(getAttribute("w").getValue(), float.class);
    }


    @Override
    public float getMinH()
    {
        return TypeHelper.unbox(getAttribute("minH").getValue(), float.class);
    }


    @Override
    public float getMaxH()
    {
        return TypeHelper.unbox(getAttribute("maxH").getValue(), float.class);
    }


    @Override
    public float getMinW()
    {
        return TypeHelper.unbox(getAttribute("minW").getValue(), float.class);
    }


    @Override
    public float getMaxW()
    {
        return TypeHelper.unbox(getAttribute("maxW").getValue(), float.class);
    }


    /**
     * Defaults to 1 from the constructor.
     */
    @Override
    public int getColSpan()
    {
        return TypeHelper.unbox(getAttribute("colSpan").getValue(), int.class);
    }


     /**
      * Holds the array registered with no values in the constructor, cast to float[].
      */
     float[] getColumnWidths()
    {
        return TypeHelper.cast(getAttribute("columnWidths").getValue(), float[].class);
    }


    @Override
    public SizeF2 getSize()
    {
        // The subform has no size of its own here, so the result is always SizeF2.Empty whatever
        // setSize was given.
        return SizeF2.Empty;
    }


    @Override
    public void setSize(SizeF2 value)
    {
    }


    @Override
    public void renderBackground(ApsNodeCollection apsNodes, PointF2 pinPoint, SizeF2 maxSize)
    {
        // A rectangle placed directly under the subform takes priority over one held inside its
        // value element.
        RectangleElement rect = TypeHelper.tryCast(getChildByName(RectangleElement.getTagName()), 
            RectangleElement.class);
        Canvas2 canvas2 = new Canvas2();
        if (rect == null)
        {
            // fall back to the rectangle held by the value element
            ValueElement2 value = TypeHelper.tryCast(
                getChildByName(ValueElement2.getTypeName()), ValueElement2.class);

            if (value != null)
            {
                rect = TypeHelper.tryCast(
                    value.getNodes().getByName(RectangleElement.getTagName()), 
                    RectangleElement.class);
            }
        }
        // The rectangle and the border each get their own copy of the point and size, so neither
        // can change what the other receives.
        SizeF2 sizeF = maxSize.copy();
        if (rect != null)
        {
            // The rectangle is drawn before the border, so the border lands on top of the fill on
            // the shared canvas.
            rect.renderElement(canvas2, pinPoint.copy(), sizeF.copy(), 0, apsNodes.getDepth(), 
                false);
        }
        BorderElement border = TypeHelper.tryCast(getChildByName(BorderElement.getName65()), 
            BorderElement.class);

        if (border != null)
        {
            border.renderElement(canvas2, pinPoint.copy(), sizeF.copy(), 0, apsNodes.getDepth(), false);
        }

        // The background canvas goes to the front of the node collection, so it sits beneath
        // content added earlier.
        apsNodes.insertApsNodeFirst(canvas2);
    }


     int getInitialCount()
    {
        // With no occur child the subform starts as one instance.
        int retVal = 1;
        Occur aOccur = TypeHelper.tryCast(findChild(Occur.elementName()), Occur.class);

        if (aOccur != null)
        {
            // an optional subform with no minimum still gets one instance
            retVal = (aOccur.getMin() == 0 && aOccur.isOptional()) ? 1 : aOccur.getMin();
        }

        return retVal;
    }


    @Override
    public boolean isLocked()
    {
        // Always true for a subform.
        return true;
    }
}
