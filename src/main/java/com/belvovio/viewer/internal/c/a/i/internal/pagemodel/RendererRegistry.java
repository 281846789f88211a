/*
 * Maps each supported spec type to the renderer class that draws it, filled once when the class is
 * initialised. createRenderer finds the renderer by the spec's exact runtime type, or by its
 * direct superclass when the type implements ComponentMarker. It then builds the renderer
 * reflectively, passing the spec as the only constructor argument. A type that is not registered
 * raises NotSupportedException.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pagemodel;

import com.belvovio.viewer.internal.core.api.drawing.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.api.drawing.internal.components.ComponentMarker;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.engine.rendering.drawing.internal.renderers.BoundsRenderer;
import com.belvovio.viewer.internal.engine.rendering.drawing.internal.renderers.ImageRenderer;
import com.belvovio.viewer.internal.engine.rendering.drawing.internal.renderers.LayerRenderer;
import com.belvovio.viewer.internal.engine.rendering.drawing.internal.renderers.LineRenderer;
import com.belvovio.viewer.internal.core.api.drawing.internal.renderers.PathRenderer;
import com.belvovio.viewer.internal.engine.rendering.drawing.internal.renderers.RoundedRectRenderer;
import com.belvovio.viewer.internal.engine.rendering.drawing.internal.renderers.TextRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ObjectFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.util2.TypeDefaults;
import com.belvovio.viewer.internal.core.api.drawing.specs.elements.page.LayerSpec;
import com.belvovio.viewer.internal.core.api.drawing.specs.elements.page.PathSpec;
import com.belvovio.viewer.internal.drawing.model.ClipState;
import com.belvovio.viewer.internal.drawing.model.PathGroup;
import com.belvovio.viewer.internal.core.api.drawing.specs.elements.page.shapes.RoundedRectSpec;
import com.belvovio.viewer.internal.drawing.model.StyleState;
import com.belvovio.viewer.internal.core.api.drawing.specs.elements.page.shapes.TextSpec;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

public final class RendererRegistry {
    /**
     * The initial capacity of 7 matches the seven registrations below.
     */
    private static final Dictionary2<RuntimeType, RuntimeType> renderers = new Dictionary2<>(7);

    static {
        // The generic bounds of registerRenderer require each renderer class to be a SpecElement
        // over the same spec type it is registered for, which is checked at compile time.
        registerRenderer(LayerSpec.class, LayerRenderer.class);
        registerRenderer(PathSpec.class, PathRenderer.class);
        registerRenderer(RoundedRectSpec.class, RoundedRectRenderer.class);
        registerRenderer(PathGroup.class, LineRenderer.class);
        registerRenderer(ClipState.class, ImageRenderer.class);
        registerRenderer(TextSpec.class, TextRenderer.class);
        registerRenderer(StyleState.class, BoundsRenderer.class);
    }

    public static <TSpec> SpecRenderer createRenderer(TSpec spec) {
        // Matching is exact on the runtime type. A subclass of a registered spec that does not
        // implement ComponentMarker is not found.
        RuntimeType specType = TypeNames.typeOf(spec);
        // marked types are looked up by their base type
        if (TypeDefaults.implementsInterface(specType, TypeHelper.toRuntimeType(ComponentMarker.class)))
            specType = specType.getSuperclass();
        // A one-element array serves as the out parameter for tryGetValue.
        RuntimeType[] rendererType = new RuntimeType[1];
        if (!renderers.tryGetValue(specType, rendererType))
            throw new NotSupportedException(StringHelper.format("No renderer for provided type '{0}'.", new Object[]{TypeNames.typeOf(spec)}));
        // The renderer class must have a constructor that accepts the spec, as the SpecElement
        // constructor does.
        return (SpecRenderer) ObjectFactory.createInstance(rendererType[0], new Object[]{spec});
    }

    private static <TSpec, TIdentifier extends SpecElement<TSpec>> void registerRenderer(Class<TSpec> specClass, Class<? extends TIdentifier> rendererClass) {
        renderers.addItem(TypeHelper.toRuntimeType(specClass), TypeHelper.toRuntimeType(rendererClass));
    }

    /**
     * Prevents instances, since every member is static.
     */
    private RendererRegistry() {
    }
}
