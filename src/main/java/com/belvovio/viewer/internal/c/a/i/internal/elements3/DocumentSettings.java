/*
 * Acts as a container node holding five PageItem collections whose element types are other node
 * classes of this package: StreamHeader, ContainerEntry, SheetEntry, FeatureSet and BezierPath.
 * The constructor registers one descriptor per collection. Each passes the raw PageItem class plus
 * a second type token naming the element type, since the generic argument is erased at runtime.
 * Getter and setter closures go through the public accessors, so a value set by the tree is what
 * callers read back.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements3;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.serialization.tree.PageItem;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;

public class DocumentSettings extends ItemBase
{
    /**
     * All five collection fields start null. Nothing in this class creates the PageItem instances,
     * so each getter returns null until its setter or the tree supplies one.
     */
    private PageItem<StreamHeader> fontSet;
    private PageItem<ContainerEntry> kinsokuSet;
    private PageItem<SheetEntry> styleSheetSet;
    private PageItem<FeatureSet> paragraphSheetSet;
    private PageItem<BezierPath> textFrameSet;

    public final PageItem<StreamHeader> getFontSet()
    {
        return this.fontSet;
    }

    public final void setFontSet(PageItem<StreamHeader> value)
    {
        this.fontSet = value;
    }

    public final PageItem<ContainerEntry> getKinsokuSet()
    {
        return this.kinsokuSet;
    }

    public final void setKinsokuSet(PageItem<ContainerEntry> value)
    {
        this.kinsokuSet = value;
    }

    public final PageItem<SheetEntry> getStyleSheetSet()
    {
        return this.styleSheetSet;
    }

    public final void setStyleSheetSet(PageItem<SheetEntry> value)
    {
        this.styleSheetSet = value;
    }

    public final PageItem<FeatureSet> getParagraphSheetSet()
    {
        return this.paragraphSheetSet;
    }

    public final void setParagraphSheetSet(PageItem<FeatureSet> value)
    {
        this.paragraphSheetSet = value;
    }

    public final PageItem<BezierPath> getTextFrameSet()
    {
        return this.textFrameSet;
    }

    public final void setTextFrameSet(PageItem<BezierPath> value)
    {
        this.textFrameSet = value;
    }

    public DocumentSettings()
    {
        // Descriptors are added in the order FontSet, KinsokuSet, StyleSheetSet,
        // ParagraphSheetSet, TextFrameSet, which fixes their order in the inherited items list.
        items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return getFontSet();
            }
        },new ForEachAction<Object>() {
            @Override
            public void invoke(Object value) {
                // Because of erasure, this cast verifies only that the value is a PageItem. The
                // StreamHeader element type is not checked at runtime here.
                setFontSet((PageItem<StreamHeader>) value);
            }
        }, TypeHelper.typeOf(PageItem.class), TypeHelper.typeOf(StreamHeader.class), "FontSet", "1"));
        items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return getKinsokuSet();
            }
        },new ForEachAction<Object>() {
            @Override
            public void invoke(Object value) {
                setKinsokuSet((PageItem<ContainerEntry>) value);
            }
        }, TypeHelper.typeOf(PageItem.class), TypeHelper.typeOf(ContainerEntry.class), "KinsokuSet", "4"));
        items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return getStyleSheetSet();
            }
        },new ForEachAction<Object>() {
            @Override
            public void invoke(Object value) {
                setStyleSheetSet((PageItem<SheetEntry>) value);
            }
        }, TypeHelper.typeOf(PageItem.class), TypeHelper.typeOf(SheetEntry.class), "StyleSheetSet", "5"));
        // The element type token passed below must agree with the generic argument in this setter
        // cast, because the cast itself cannot check it.
        items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return getParagraphSheetSet();
            }
        },new ForEachAction<Object>() {
            @Override
            public void invoke(Object value) {
                setParagraphSheetSet((PageItem<FeatureSet>) value);
            }
        }, TypeHelper.typeOf(PageItem.class), TypeHelper.typeOf(FeatureSet.class), "ParagraphSheetSet", "6"));
        // TextFrameSet holds BezierPath nodes, and each of those nests a PointSet and a
        // TextFrameFormat. Setting this field therefore attaches that whole subtree.
        items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return getTextFrameSet();
            }
        },new ForEachAction<Object>() {
            @Override
            public void invoke(Object value) {
                setTextFrameSet((PageItem<BezierPath>) value);
            }
        }, TypeHelper.typeOf(PageItem.class), TypeHelper.typeOf(BezierPath.class), "TextFrameSet", "8"));
    }
}
