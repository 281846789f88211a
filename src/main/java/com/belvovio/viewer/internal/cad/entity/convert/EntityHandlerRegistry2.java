/*
 * Maps ACIS entity types to the CadConverter that turns them into paths or bounding boxes. The
 * static initializer fills the table once, so it is complete before findHandler can run. Lookups
 * then match the descriptor DelegateUtils.getTypeInfo returns for the entity, and a type with no
 * entry yields null.
 */
package com.belvovio.viewer.internal.cad.entity.convert;

import com.belvovio.viewer.internal.cad.brep.entities.EllipseCurve;
import com.belvovio.viewer.internal.cad.brep.entities.Entity2;
import com.belvovio.viewer.internal.cad.brep.entities.Face;
import com.belvovio.viewer.internal.cad.brep.entities.StraightCurve;
import com.belvovio.viewer.internal.cad.hatch.CadEllipseConverter;
import com.belvovio.viewer.internal.cad.hatch.CatmullRomCurveBuilder;
import com.belvovio.viewer.internal.cad.hatch.ContourBuilder;
import com.belvovio.viewer.internal.c.a.cd.core.acisconvert.FaceTessellator;
import com.belvovio.viewer.internal.cad.hatch.LineCurveBuilder;
import com.belvovio.viewer.internal.c.a.cd.core.acisconvert.SphereSurfaceConverter;
import com.belvovio.viewer.internal.cad.hatch.SphereTessellator;
import com.belvovio.viewer.internal.cad.hatch.SurfaceContourBuilder;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.surfaces.ConeSurface;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.surfaces.PlaneSurface;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.surfaces.SphereSurface;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.surfaces.SplineSurface;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.surfaces.TorusSurface;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

/**
 * Registry that maps ACIS entity types to their converter handlers.
 */
public final class EntityHandlerRegistry2 {
    /**
     * Keyed by type descriptor; holds eight entries once registration has run.
     */
    private static Dictionary2<TypeDescriptor, CadConverter> handlers = new Dictionary2<TypeDescriptor, CadConverter>();

    static {
        registerHandlers();
    }

    public static CadConverter findHandler(Entity2 entity) {
        // The array starts as null, so the result stays null unless tryGetValue fills it.
        CadConverter[] result = {null};
        handlers.tryGetValue(DelegateUtils.getTypeInfo(entity), result);
        return result[0];
    }

    private static void registerHandlers() {
        // Registration holds the dictionary's lock; findHandler reads without it and relies on
        // class initialization having finished first.
        synchronized (handlers) {
            // Face maps to FaceTessellator, which AcisEntityRenderer reaches for every face of
            // every shell.
            addHandler(TypeHelper.typeOf(Face.class), new FaceTessellator());
            addHandler(TypeHelper.typeOf(ConeSurface.class), new SurfaceContourBuilder());
            addHandler(TypeHelper.typeOf(PlaneSurface.class), new ContourBuilder());
            addHandler(TypeHelper.typeOf(SphereSurface.class), new SphereSurfaceConverter());
            addHandler(TypeHelper.typeOf(SplineSurface.class), new CatmullRomCurveBuilder());
            addHandler(TypeHelper.typeOf(TorusSurface.class), new SphereTessellator());
            addHandler(TypeHelper.typeOf(EllipseCurve.class), new CadEllipseConverter());
            addHandler(TypeHelper.typeOf(StraightCurve.class), new LineCurveBuilder());
        }
    }

    private static void addHandler(TypeDescriptor type, CadConverter converter) {
        // A type already present keeps its first converter; a second registration for that type is
        // ignored.
        if (!handlers.containsKey(type)) {
            handlers.addItem(type, converter);
        }
    }
}
