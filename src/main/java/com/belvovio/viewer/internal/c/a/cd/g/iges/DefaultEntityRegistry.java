/*
 * Fills the static creator cache shared by every EntityRegistry with one creator per entity type
 * and form pair, each building the listed class through its no-argument constructor. The
 * EntityRegistry constructor runs registerAll, so creating this registry is what makes
 * createEntity able to resolve entities. Because registerType skips keys already present, the
 * first class registered for a pair keeps it, and building a second registry adds nothing new. The
 * fallback creator is assigned here but is not looked up by the shown createEntity.
 */
package com.belvovio.viewer.internal.c.a.cd.g.iges;

import com.belvovio.viewer.internal.c.a.cd.g.composites.CompositeCurve;
import com.belvovio.viewer.internal.c.a.cd.g.composites.CompositeOfFive;
import com.belvovio.viewer.internal.c.a.cd.g.composites.CompositeOfThree;
import com.belvovio.viewer.internal.c.a.cd.g.composites.CompositeOfTwo;
import com.belvovio.viewer.internal.c.a.cd.g.composites.CompositeOfTwoVariant;
import com.belvovio.viewer.internal.c.a.cd.g.composites.ConnectedCurve;
import com.belvovio.viewer.internal.c.a.cd.g.composites.CurveChain;
import com.belvovio.viewer.internal.c.a.cd.g.composites.CurveSequence;
import com.belvovio.viewer.internal.c.a.cd.g.composites.PointPolyline;
import com.belvovio.viewer.internal.c.a.cd.g.composites.PolylineCurve;
import com.belvovio.viewer.internal.c.a.cd.g.composites.SlotCurve;
import com.belvovio.viewer.internal.c.a.cd.g.geometry3.BSplineSurface;
import com.belvovio.viewer.internal.c.a.cd.g.geometry3.ClosedPolyline;
import com.belvovio.viewer.internal.c.a.cd.g.geometry3.CompositeCurve2;
import com.belvovio.viewer.internal.c.a.cd.g.geometry3.CompositeSurface;
import com.belvovio.viewer.internal.c.a.cd.g.geometry3.ConicSurface;
import com.belvovio.viewer.internal.c.a.cd.g.geometry3.CurvedPatch;
import com.belvovio.viewer.internal.c.a.cd.g.geometry3.Line2;
import com.belvovio.viewer.internal.c.a.cd.g.geometry3.PairedPolyline;
import com.belvovio.viewer.internal.c.a.cd.g.geometry3.PlanarPolyline;
import com.belvovio.viewer.internal.c.a.cd.g.geometry3.PointMarker;
import com.belvovio.viewer.internal.c.a.cd.g.geometry3.Polyline3D;
import com.belvovio.viewer.internal.c.a.cd.g.geometry3.RationalBSplineSurface;
import com.belvovio.viewer.internal.c.a.cd.g.geometry3.RationalSurface;
import com.belvovio.viewer.internal.c.a.cd.g.geometry3.RevolutionSurface;
import com.belvovio.viewer.internal.c.a.cd.g.geometry3.SplineCurve;
import com.belvovio.viewer.internal.c.a.cd.g.geometry3.SurfaceOfRevolution;
import com.belvovio.viewer.internal.c.a.cd.g.geometry3.TransformationMatrix;
import com.belvovio.viewer.internal.bundled.engine.cad.core.baseentities.AltEntity;
import com.belvovio.viewer.internal.bundled.engine.cad.core.baseentities.DefaultEntity;

/**
 * Default entity registry that handles all IGES entities currently supported
 * by the framework
 */
class DefaultEntityRegistry extends EntityRegistry {
	/**
	 * Creates the type registry for IGES files
	 */
	@Override
	protected void registerAll() {
		// Register all known entity types
		fallbackCreator = newCreator(AltEntity.class);

		// Type 0 form 0 is a key like any other, so it must be registered explicitly to get a
		// DefaultEntity.
		registerType(0, 0, DefaultEntity.class);
		registerType(110, 0, Line2.class);
		// Forms 0 and 1 of type 124 share one class, and each form needs its own entry because
		// every type and form pair is a separate key.
		registerType(124, 0, TransformationMatrix.class);
		registerType(124, 1, TransformationMatrix.class);
		registerType(100, 0, ConicSurface.class);
		registerType(210, 0, CurveSequence.class);
		// Type 212 is registered for forms 0 through 8 and then 100, 101, 102 and 105 only, so
		// forms such as 9, 103 or 104 have no creator in the cache.
		registerType(212, 0, CompositeCurve.class);
		registerType(212, 1, CompositeCurve.class);
		registerType(212, 2, CompositeCurve.class);
		registerType(212, 3, CompositeCurve.class);
		registerType(212, 4, CompositeCurve.class);
		registerType(212, 5, CompositeCurve.class);
		registerType(212, 6, CompositeCurve.class);
		registerType(212, 7, CompositeCurve.class);
		registerType(212, 8, CompositeCurve.class);
		registerType(212, 100, CompositeCurve.class);
		registerType(212, 101, CompositeCurve.class);
		registerType(212, 102, CompositeCurve.class);
		registerType(212, 105, CompositeCurve.class);
		registerType(214, 2, SlotCurve.class);
		// Type 106 maps to different classes by form (40, 20, 21, 11, 12, 13, 63), so the form
		// number, not the type alone, picks the class.
		registerType(106, 40, PolylineCurve.class);
		registerType(216, 0, CompositeOfFive.class);
		registerType(218, 0, CompositeOfTwo.class);
		registerType(222, 0, CompositeOfTwoVariant.class);
		registerType(116, 0, PointMarker.class);
		registerType(202, 0, ConnectedCurve.class);
		// Type 104 has only forms 1, 2 and 3; form 0 has no entry.
		registerType(104, 1, RevolutionSurface.class);
		registerType(104, 2, CurvedPatch.class);
		registerType(104, 3, RationalSurface.class);
		registerType(102, 0, SplineCurve.class);
		// Forms 20 and 21 of type 106 both build a PointPolyline.
		registerType(106, 20, PointPolyline.class);
		registerType(106, 21, PointPolyline.class);
		registerType(106, 11, PlanarPolyline.class);
		registerType(106, 12, Polyline3D.class);
		registerType(106, 13, PairedPolyline.class);
		registerType(106, 63, ClosedPolyline.class);
		registerType(206, 0, CurveChain.class);
		registerType(220, 0, CompositeOfThree.class);
		registerType(112, 0, CompositeCurve2.class);
		// Type 126 covers forms 0 through 5, all with the same class.
		registerType(126, 0, BSplineSurface.class);
		registerType(126, 1, BSplineSurface.class);
		registerType(126, 2, BSplineSurface.class);
		registerType(126, 3, BSplineSurface.class);
		registerType(126, 4, BSplineSurface.class);
		registerType(126, 5, BSplineSurface.class);
		registerType(142, 0, SurfaceOfRevolution.class);
		registerType(144, 0, CompositeSurface.class);
		// Type 128 is registered for form 0 only, so any other form of it has no creator in the
		// cache.
		registerType(128, 0, RationalBSplineSurface.class);
	}
}
