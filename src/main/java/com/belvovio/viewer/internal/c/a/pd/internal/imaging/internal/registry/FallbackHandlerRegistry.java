/*
 * Maps the runtime type of an ObjectContext to a RenderNode type, and builds a RenderNode of that
 * type on request. The static initializer fills handlerMap once, when the class is first
 * initialized. resolveHandler then reads it on every call: it computes the key with
 * ObjectUtils.keyOf and instantiates the mapped class through ObjectActivator.create with an empty
 * argument array. HandlerRegistry.findHandler returns null for an unmapped context, but this
 * lookup falls back to a new EmptyNode, so a caller always gets a node.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.registry;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawstate.DrawState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawstate.DrawStateHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BitmapDrawHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BitmapGeometryHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.ClipStateHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.DrawStateNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.EmptyNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.GraphicsStateNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.ImageLayerHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.PathGeometryHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.PathNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.RectangleGeometryHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.RectangleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.RenderNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.TransformNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.TransformStateHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.TypeCheckedHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.AlignedTextHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectActivator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ConstructorLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.IndexedColorData;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.Interval;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PaletteData;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PointData;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PolylineData;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.RectangleD;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.RenderState;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ShapeStyleData;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.StyleData;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.TypeCheckedData;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.List2;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.Dictionary2;

public final class FallbackHandlerRegistry {
    /**
     * Each key is the TypeDescriptor of a data class, and its value is the TypeDescriptor of the
     * RenderNode class to instantiate for it. Only the reference is final. Entries can still be
     * added through addItem after initialization, and resolveHandler finds them as well.
     */
    public static final Dictionary2<TypeDescriptor, TypeDescriptor> handlerMap;

    static {
        handlerMap = new Dictionary2<TypeDescriptor, TypeDescriptor>();

        // No key appears twice in this block, so no entry depends on how Dictionary2 treats a
        // repeated key. Thirteen of the fourteen keys are also keys of HandlerRegistry.handlerMap;
        // TypeCheckedData is the only one that is not.
        handlerMap.addItem(TypeHelper.fromClass(PointData.class), TypeHelper.fromClass(TransformNode.class));
        handlerMap.addItem(TypeHelper.fromClass(RectangleD.class), TypeHelper.fromClass(TransformStateHandler.class));
        handlerMap.addItem(TypeHelper.fromClass(Interval.class), TypeHelper.fromClass(RectangleNode.class));
        handlerMap.addItem(TypeHelper.fromClass(ShapeStyleData.class), TypeHelper.fromClass(BitmapGeometryHandler.class));
        // TypeCheckedData is not one of the classes ObjectTypeRegistry registers for a record id.
        handlerMap.addItem(TypeHelper.fromClass(TypeCheckedData.class), TypeHelper.fromClass(TypeCheckedHandler.class));
        handlerMap.addItem(TypeHelper.fromClass(ConstructorLoader.class), TypeHelper.fromClass(PathNode.class));
        handlerMap.addItem(TypeHelper.fromClass(PaletteData.class), TypeHelper.fromClass(RectangleGeometryHandler.class));

        handlerMap.addItem(TypeHelper.fromClass(PolylineData.class), TypeHelper.fromClass(PathGeometryHandler.class));
        handlerMap.addItem(TypeHelper.fromClass(DrawState.class), TypeHelper.fromClass(BitmapDrawHandler.class));
        handlerMap.addItem(TypeHelper.fromClass(RenderState.class), TypeHelper.fromClass(ImageLayerHandler.class));
        handlerMap.addItem(TypeHelper.fromClass(IndexedColorData.class), TypeHelper.fromClass(GraphicsStateNode.class));
        handlerMap.addItem(TypeHelper.fromClass(List2.class), TypeHelper.fromClass(ClipStateHandler.class));
        handlerMap.addItem(TypeHelper.fromClass(StyleData.class), TypeHelper.fromClass(AlignedTextHandler.class));

        handlerMap.addItem(TypeHelper.fromClass(DrawStateHolder.class), TypeHelper.fromClass(DrawStateNode.class));

    }

    /**
     * The constructor is private because the class exposes only static state and a static lookup.
     */
    private FallbackHandlerRegistry() {
    }

    /**
     * Returns a handler for the context's key, and a new EmptyNode when the key is absent, never
     * null. For example, a context whose key equals TypeHelper.fromClass(PolylineData.class)
     * yields a PathGeometryHandler. Nothing is cached, so each call invokes ObjectActivator.create
     * again.
     */
    public static RenderNode resolveHandler(ObjectContext context) {
        if (!handlerMap.containsKey(ObjectUtils.keyOf(context))) {
            return new EmptyNode();
        }

        // The cast succeeds only if the mapped class is a RenderNode. Any other value in
        // handlerMap fails with ClassCastException here, not when it was added.
        return (RenderNode) ObjectActivator.create(handlerMap.get_Item(ObjectUtils.keyOf(context)), new Object[0]);
    }
}
