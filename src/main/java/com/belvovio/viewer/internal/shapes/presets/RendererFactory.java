/*
 * Shared factory that picks a renderer class for a shape token by its runtime type, handing each
 * renderer the same guides, formula, sizer, format and bounds. getInstance creates the instance
 * lazily under a lock.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.exceptions.NotSupportedException2;

final class RendererFactory {
    private static RendererFactory instance;
    private final static Object lock = new Object();

    /**
     * The instance is created by the first call that finds the field null; calls made after it is
     * stored return that same object.
     */
    public static RendererFactory getInstance() {
        RendererFactory factoryInstance = instance;
        if (factoryInstance == null) {
            factoryInstance = instance;
            synchronized (lock) {
                if (factoryInstance == null) {
                    factoryInstance = instance = new RendererFactory();
                }
            }
        }
        return factoryInstance;
    }

    public AbstractShapeStyle createRenderer(ShapeElement token, GeometryBase2 guides, CopyableShapeBase formula,
                                             ShapeParam4 sizer, TextBodyProperties format, Dimensions coordSpaceBounds) {
        AbstractShapeStyle renderer;
        // Types are tested in a fixed order: IndexedOwnerRef, CustomPathGeometry, FontNameToken,
        // then EmptyPathData. The first match decides the renderer, and a null token or any other
        // type falls through to NotSupportedException2.
        IndexedOwnerRef indexedToken = token instanceof IndexedOwnerRef ? (IndexedOwnerRef) token : null;
        if (null != indexedToken) {
            renderer = new NumberedLabel(indexedToken, guides, formula, sizer, format, coordSpaceBounds);
        } else {
            CustomPathGeometry customGeomToken = token instanceof CustomPathGeometry ? (CustomPathGeometry) token : null;
            if (null != customGeomToken) {
                // Custom path tokens get UnsupportedShape rather than a path renderer.
                renderer = new UnsupportedShape(customGeomToken, guides, formula, sizer, format, coordSpaceBounds);
            } else {
                FontNameToken fontToken = token instanceof FontNameToken ? (FontNameToken) token : null;
                if (null != fontToken) {
                    renderer = new TextWarpPath(fontToken, guides, formula, sizer, format, coordSpaceBounds);
                } else {
                    EmptyPathData nullToken = token instanceof EmptyPathData ? (EmptyPathData) token : null;
                    if (null != nullToken) {
                        renderer = new UnsupportedRenderer(nullToken, guides, formula, sizer, format, coordSpaceBounds);
                    } else {
                        throw new NotSupportedException2();
                    }
                }
            }
        }
        return renderer;
    }
}
