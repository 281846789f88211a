/*
 * Turns a planar surface entity's boundary loop into 2D geometry for hatching. convertEntity
 * builds a GraphicsPath of line subpaths and sampled arcs, and, when the surface has no region but
 * has plane-surface data, adds a grid of isolines clipped to the boundary; convertEntityArray
 * gathers the same boundary as one flat point array. Both choose among three routes by the loop's
 * edges: handler conversion when every edge has non-negligible length, direction matching against
 * segment points when edge and segment counts differ, or vertex lookups through the entity map for
 * each coedge. Both also append points to the surface's region when it exists, so the region is
 * changed as a side effect. The private helpers return results through one-element arrays used as
 * out parameters.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.brep.entities.Edge;
import com.belvovio.viewer.internal.cad.brep.entities.EllipseCurve;
import com.belvovio.viewer.internal.cad.brep.entities.Entity2;
import com.belvovio.viewer.internal.cad.brep.entities.Loop;
import com.belvovio.viewer.internal.cad.brep.entities.Point2;
import com.belvovio.viewer.internal.cad.brep.entities.StraightCurve;
import com.belvovio.viewer.internal.cad.brep.entities.Vertex;
import com.belvovio.viewer.internal.cad.entity.convert.EntityHandlerRegistry2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.core.lib.cad.drawing.primitives.iterators.IntIterator;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.render.CadSceneBuilder;
import com.belvovio.viewer.internal.cad.spline.ArcSampler;
import com.belvovio.viewer.internal.cad.spline.CadViewTransforms;
import com.belvovio.viewer.internal.cad.spline.PointTransforms;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.surfaces.PlaneSurface;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.core.lib.cad.drawing.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.QualityLevel;

import java.util.Iterator;

/**
 * Relies on epsilon(), sortBoundaryPoints and wrapTriangles from SurfaceTessellatorBase and
 * declares no fields of its own, so each call works only on its arguments and the entities they
 * reach.
 */
public class ContourBuilder extends SurfaceTessellatorBase {

	/**
	 * Expects ent to be a PlaneSurface; each edge of ls is cast to StraightCurve and each curve to
	 * EllipseCurve, so other types raise ClassCastException. Returns a new path with one child per
	 * drawn segment or arc, and a loop with no edges and no curves yields an empty path.
	 */
	@Override
	public GraphicsPath convertEntity(
			Entity2 ent,
			Dictionary2<Integer, Entity2> entitiesMap,
			Matrix4x4 matrix,
			Matrix4x4 bmpMtrx,
			Loop ls,
			CadLayoutRenderer painter,
			StyleWeightPair hatchStyle,
			QualityLevel quality) {
		PlaneSurface surface = (PlaneSurface) (ent);
		GraphicsPath elements = new GraphicsPath();
		Object grid = null;

		// Edges are handled before curves, so straight children come before arc children in the
		// returned path.
		if (ls.getEdges().size() > 0) {
			// With a region, edges are handled as straight curves whose points also feed the
			// region; without one, the coedge route runs and an isoline grid may be added.
			if (surface.getRegion() != null) {
				boolean interMapped = true;
				// One edge shorter than epsilon in absolute length turns off handler conversion
				// for the whole loop; for example, lengths 2, 3, 0 and 5 send the loop to the
				// fallback branches.
				for (int i1 = 0; i1 < ls.getEdges().size(); i1++) {
					if (MathOps.abs(((StraightCurve) ls.getEdges().get_Item(i1)).getLength()) < epsilon()) {
						interMapped = false;
						break;
					}
				}
				if (interMapped) {
					for (int i2 = 0; i2 < ls.getEdges().size(); i2++) {
						// Each edge goes through its registered handler with a null entity map and
						// hatch style, and its own samples are appended to the region in edge
						// order.
						elements.addChild(EntityHandlerRegistry2.findHandler((Entity2) ls.getEdges().get_Item(i2)).convertEntity((Entity2) ls.getEdges().get_Item(i2), null, matrix, bmpMtrx, ls, painter, null, quality));
						surface.getRegion().points.addRange(((StraightCurve) ls.getEdges().get_Item(i2)).getSamples());
					}
				} else if (ls.getEdges().size() != ls.getSegments().size()) {
					for (int i3 = 0; i3 < ls.getEdges().size(); i3++) {
						StraightCurve curve = (StraightCurve) ls.getEdges().get_Item(i3);
						// Every link from curve to edge to both vertex points must be non-null;
						// otherwise the direction-matching fallback below runs for this edge.
						if (curve.getEdge() != null && curve.getEdge().getStartVertex() != null && curve.getEdge().getEndVertex() != null && curve.getEdge().getStartVertex().getPoint() != null && curve.getEdge().getEndVertex().getPoint() != null) {
							Vector4 startPoint = new Vector4(curve.getEdge().getStartVertex().getPoint().getX(), curve.getEdge().getStartVertex().getPoint().getY(), curve.getEdge().getStartVertex().getPoint().getZ());
							Vector4 endPoint = new Vector4(curve.getEdge().getEndVertex().getPoint().getX(), curve.getEdge().getEndVertex().getPoint().getY(), curve.getEdge().getEndVertex().getPoint().getZ());
							Subpath path = new Subpath();
							elements.addChild(path);
							// The drawn endpoints go through both matrices with offsets, while the
							// region copies come from transformPoint with quality alone, without
							// matrix or bmpMtrx.
							path.addLine(PointTransforms.transformPointWithOffsets(startPoint, matrix, bmpMtrx, quality), PointTransforms.transformPointWithOffsets(endPoint, matrix, bmpMtrx, quality));
							if (surface.getRegion() != null) {
								surface.getRegion().points.addItem(PointTransforms.transformPoint(startPoint, quality));
								surface.getRegion().points.addItem(PointTransforms.transformPoint(endPoint, quality));
							}
						} else {
							// The curve's end point, normalized, is the reference direction that
							// other start points are compared against.
							Vector4 unitVector = curve.getEndPoint().normalize();
							boolean existsItem = false;
							// The start point is narrowed to float so it can be looked up among
							// the loop's Point2 segment entries; if it is not found, nothing is
							// drawn for this edge.
							Point2 point2 = new Point2();
							point2.setX((float) curve.getStartPoint().getX());
							point2.setY((float) curve.getStartPoint().getY());
							point2.setZ((float) curve.getStartPoint().getZ());
							if (ls.getSegments().containsItem(point2)) {
								// Every other edge whose start point lies in the reference
								// direction from this start gets its own line, so one edge can
								// emit several lines; existsItem records whether any did.
								for (int i4 = 0; i4 < ls.getEdges().size(); i4++) {
									if (i3 != i4) {
										StraightCurve curve2 = (StraightCurve) ls.getEdges().get_Item(i4);
										Vector4 unitVector2 = new Vector4(curve2.getStartPoint().getX() - curve.getStartPoint().getX(), curve2.getStartPoint().getY() - curve.getStartPoint().getY(), curve2.getStartPoint().getZ() - curve.getStartPoint().getZ(), 1.0d).normalize();
										if (unitVector2.isApproximatelyEqual(unitVector)) {
											Vector4 startVale = curve.getStartPoint().copy();
											Vector4 endVale = curve2.getStartPoint().copy();
											Subpath path2 = new Subpath();
											elements.addChild(path2);
											path2.addLine(PointTransforms.transformPointWithOffsets(startVale, matrix, bmpMtrx, quality), PointTransforms.transformPointWithOffsets(endVale, matrix, bmpMtrx, quality));
											existsItem = true;
											if (surface.getRegion() != null) {
												surface.getRegion().points.addItem(PointTransforms.transformPoint(startVale, quality));
												surface.getRegion().points.addItem(PointTransforms.transformPoint(endVale, quality));
											}
										}
									}
								}
								// Only when no edge start matched does it scan the segment points,
								// taking the first one in the reference direction and stopping
								// there; if none matches, this edge draws nothing.
								if (!existsItem) {
									int index = 0;
									while (true) {
										if (index < ls.getSegments().size()) {
											Vector4 offset3 = new Vector4((double) (((Point2) ls.getSegments().get_Item(index))).getX() - curve.getStartPoint().getX(), (double) (((Point2) ls.getSegments().get_Item(index))).getY() - curve.getStartPoint().getY(), (double) (((Point2) ls.getSegments().get_Item(index))).getZ() - curve.getStartPoint().getZ(), 1.0d);
											Point2 point3 = new Point2();
											point3.setX((float) curve.getStartPoint().getX());
											point3.setY((float) curve.getStartPoint().getY());
											point3.setZ((float) curve.getStartPoint().getZ());
											// point3 has the same coordinates as point2, which was
											// already found, so the test comes down to the
											// direction check.
											if (ls.getSegments().containsItem(point3) && offset3.normalize().isApproximatelyEqual(unitVector)) {
												Vector4 startValue = curve.getStartPoint().copy();
												Vector4 endValue = new Vector4((double) (((Point2) ls.getSegments().get_Item(index))).getX(), (double) (((Point2) ls.getSegments().get_Item(index))).getY(), (double) (((Point2) ls.getSegments().get_Item(index))).getZ(), 1.0d);
												Subpath path3 = new Subpath();
												elements.addChild(path3);
												path3.addLine(PointTransforms.transformPointWithOffsets(startValue, matrix, bmpMtrx, quality), PointTransforms.transformPointWithOffsets(endValue, matrix, bmpMtrx, quality));
												if (surface.getRegion() != null) {
													surface.getRegion().points.addItem(PointTransforms.transformPoint(startValue, quality));
													surface.getRegion().points.addItem(PointTransforms.transformPoint(endValue, quality));
													break;
												} else {
													break;
												}
											} else {
												index++;
											}
										} else {
											break;
										}
									}
								}
							}
						}
					}
				} else {
					// Equal edge and segment counts send the loop through its coedges. The lists
					// and the path are wrapped in one-element arrays for addIsolineSegments, which
					// adds children to the same path object, so v2[0] returns the path that was
					// passed in.
					ItemList<Vector4> lineVec = new ItemList<>();
					ItemList<Vector3> pntVec = new ItemList<>();
					ItemList<Vector4>[] v0 = new ItemList[]{lineVec};
					ItemList<Vector3>[] v1 = new ItemList[]{pntVec};
					GraphicsPath[] v2 = new GraphicsPath[]{elements};
					addIsolineSegments(ls.getCoedges(), matrix, bmpMtrx, entitiesMap, painter, quality, v0, v1, v2);
					ItemList<Vector4> lineVec2 = v0[0];
					ItemList<Vector3> pntVec2 = v1[0];
					elements = v2[0];
				}
			} else {
				// Without a region, the coedge lines are drawn and their transformed endpoints,
				// without duplicates, are collected so they can be ordered.
				ItemList<Vector4> lineVec3 = new ItemList<>();
				ItemList<Vector3> pntVec3 = new ItemList<>();
				ItemList<Vector4>[] v03 = new ItemList[]{lineVec3};
				ItemList<Vector3>[] v12 = new ItemList[]{pntVec3};
				GraphicsPath[] v22 = new GraphicsPath[]{elements};
				addIsolineSegments(ls.getCoedges(), matrix, bmpMtrx, entitiesMap, painter, quality, v03, v12, v22);
				ItemList<Vector4> lineVec4 = v03[0];
				ItemList<Vector3> pntVec4 = v12[0];
				elements = v22[0];
				// v3 receives the index order from sortBoundaryPoints, which buildIsolineGrid uses
				// to reorder the loop's segment points so they match the sorted boundary.
				int[][] v3 = {null};
				Vector3[] pntVec5 = sortBoundaryPoints(lineVec4, pntVec4, surface.getPlaneSurface() != null, v3);
				int[] ids = v3[0];
				// The grid is added only when plane-surface data exists, the same condition passed
				// to the sort.
				if (surface.getPlaneSurface() != null) {
					elements.addChildren(buildIsolineGrid(surface, matrix, bmpMtrx, ls, painter, pntVec5, ids, quality).toArray(new Element2[0]));
				}
			}
		}
		// An explicit iterator is used so the finally block can dispose it when it is Disposable,
		// even if a cast fails partway through.
		if (ls.getCurves().size() > 0) {
			Iterator iterator = ls.getCurves().iterator();
			try {
				while (iterator.hasNext()) {
					EllipseCurve curve2 = (EllipseCurve) iterator.next();
					// Closed ellipses add only their refinement points to the region and add no
					// child to the path.
					if (curve2.isClosed()) {
						if (surface.getRegion() != null) {
							surface.getRegion().points.addRange(curve2.getRefinements());
						}
					} else {
						// Open arcs take the surface label as their type, are sampled between
						// their start and end angles with 360 passed as the count, and each sample
						// then goes through both matrices.
						curve2.setType(surface.getLabel());
						Vector4[] list = ArcSampler.sampleEvenly(curve2.getRadius(), curve2.getRatio(), curve2.getPoint(), curve2.getMajorVector(), curve2.getNormalUnitVector(), curve2.getStartAngleRad(), curve2.getEndAngleRad(), 360);
						Vector3[] ell = new Vector3[list.length];
						for (int i5 = 0; i5 < list.length; i5++) {
							ell[i5] = PointTransforms.transformPointWithOffsets(list[i5], matrix, bmpMtrx, quality);
						}
						if (surface.getRegion() != null) {
							surface.getRegion().points.addRange(ArrayUtils2.toList(ell));
						}
						// The inherited wrapTriangles wraps the transformed samples into one path
						// child.
						elements.addChild(wrapTriangles(ell));
					}
				}
			} finally {
				if (TypeHelper.isDisposable(iterator, Disposable.class)) {
					((Disposable) iterator).dispose();
				}
			}
		}
		return elements;
	}

	/**
	 * Branches the same way as convertEntity but builds one flat point list instead of subpaths
	 * and returns it as the only entry of a new list. In the handler and direction-matching
	 * branches points go only to the region, so pointsList gains points only from coedge
	 * boundaries and open arcs; with no coedge route and no open arcs the single returned array is
	 * empty.
	 */
	@Override
	public ItemList<Vector3[]> convertEntityArray(
			Entity2 ent,
			Dictionary2<Integer, Entity2> m,
			Matrix4x4 matrix,
			Matrix4x4 bmpMtrx,
			Loop ls,
			CadSceneBuilder resultList,
			StyleWeightPair hatchStyle,
			QualityLevel quality) {
		PlaneSurface surface = (PlaneSurface) (ent);
		ItemList<Vector3> pointsList = new ItemList<>();
		if (ls.getEdges().size() > 0) {
			if (surface.getRegion() != null) {
				boolean interMapped = true;
				for (int i1 = 0; i1 < ls.getEdges().size(); i1++) {
					if (MathOps.abs(((StraightCurve) ls.getEdges().get_Item(i1)).getLength()) < epsilon()) {
						interMapped = false;
						break;
					}
				}
				if (interMapped) {
					for (int i2 = 0; i2 < ls.getEdges().size(); i2++) {
						// Unlike convertEntity, edges are not converted through handlers here;
						// only their samples reach the region.
						surface.getRegion().points.addRange(((StraightCurve) ls.getEdges().get_Item(i2)).getSamples());
					}
				} else if (ls.getEdges().size() != ls.getSegments().size()) {
					for (int i3 = 0; i3 < ls.getEdges().size(); i3++) {
						StraightCurve curve = (StraightCurve) ls.getEdges().get_Item(i3);
						// There is no vertex-based route here; every edge goes straight to
						// direction matching.
						Vector4 unitVector = curve.getEndPoint().normalize();
						boolean existsItem = false;
						Point2 point2 = new Point2();
						point2.setX((float) curve.getStartPoint().getX());
						point2.setY((float) curve.getStartPoint().getY());
						point2.setZ((float) curve.getStartPoint().getZ());
						if (ls.getSegments().containsItem(point2)) {
							for (int i4 = 0; i4 < ls.getEdges().size(); i4++) {
								if (i3 != i4) {
									StraightCurve curve2 = (StraightCurve) ls.getEdges().get_Item(i4);
									Vector4 unitVector2 = new Vector4(curve2.getStartPoint().getX() - curve.getStartPoint().getX(), curve2.getStartPoint().getY() - curve.getStartPoint().getY(), curve2.getStartPoint().getZ() - curve.getStartPoint().getZ(), 1.0d).normalize();
									if (unitVector2.isApproximatelyEqual(unitVector)) {
										Vector4 startValue = curve.getStartPoint().copy();
										Vector4 endValue = curve2.getStartPoint().copy();
										existsItem = true;
										if (surface.getRegion() != null) {
											surface.getRegion().points.addItem(PointTransforms.transformPoint(startValue, quality));
											surface.getRegion().points.addItem(PointTransforms.transformPoint(endValue, quality));
										}
									}
								}
							}
							if (!existsItem) {
								int index = 0;
								while (true) {
									if (index < ls.getSegments().size()) {
										Vector4 offset3 = new Vector4(((Point2) ls.getSegments().get_Item(index)).getX() - curve.getStartPoint().getX(), ((Point2) ls.getSegments().get_Item(index)).getY() - curve.getStartPoint().getY(), ((Point2) ls.getSegments().get_Item(index)).getZ() - curve.getStartPoint().getZ(), 1.0d);
										Point2 point3 = new Point2();
										point3.setX((float) curve.getStartPoint().getX());
										point3.setY((float) curve.getStartPoint().getY());
										point3.setZ((float) curve.getStartPoint().getZ());
										if (ls.getSegments().containsItem(point3) && offset3.normalize().isApproximatelyEqual(unitVector)) {
											Vector4 startValue2 = curve.getStartPoint().copy();
											Vector4 endValue2 = new Vector4(((Point2) ls.getSegments().get_Item(index)).getX(), ((Point2) ls.getSegments().get_Item(index)).getY(), ((Point2) ls.getSegments().get_Item(index)).getZ(), 1.0d);
											if (surface.getRegion() != null) {
												surface.getRegion().points.addItem(PointTransforms.transformPoint(startValue2, quality));
												surface.getRegion().points.addItem(PointTransforms.transformPoint(endValue2, quality));
												break;
											} else {
												break;
											}
										} else {
											index++;
										}
									} else {
										break;
									}
								}
							}
						}
					}
				} else {
					ItemList<Vector3> lineVec = new ItemList<>();
					ItemList<Vector3>[] v0 = new ItemList[]{lineVec};
					// Coedge endpoints are chained into one ordered polyline by addBoundaryLines,
					// transformed by bmpMtrx only, and appended to the result.
					addBoundaryLines(ls.getCoedges(), bmpMtrx, m, quality, v0);
					ItemList<Vector3> lineVec2 = v0[0];
					pointsList.addRange(lineVec2);
				}
			} else {
				ItemList<Vector3> lineVec3 = new ItemList<>();
				ItemList<Vector3>[] v02 = new ItemList[]{lineVec3};
				addBoundaryLines(ls.getCoedges(), bmpMtrx, m, quality, v02);
				ItemList<Vector3> lineVec4 = v02[0];
				pointsList.addRange(lineVec4);
			}
		}
		// As in convertEntity, closed ellipses add only to the region, while open arcs also add
		// their points to pointsList.
		if (ls.getCurves().size() > 0) {
			Iterator iterator = ls.getCurves().iterator();
			try {
				while (iterator.hasNext()) {
					EllipseCurve curve2 = (EllipseCurve) iterator.next();
					if (curve2.isClosed()) {
						if (surface.getRegion() != null) {
							surface.getRegion().points.addRange(curve2.getRefinements());
						}
					} else {
						curve2.setType(surface.getLabel());
						Vector4[] list = ArcSampler.sampleEvenly(curve2.getRadius(), curve2.getRatio(), curve2.getPoint(), curve2.getMajorVector(), curve2.getNormalUnitVector(), curve2.getStartAngleRad(), curve2.getEndAngleRad(), 360);
						Vector3[] ell = new Vector3[list.length];
						// The block transform is recomputed from resultList for each open arc and
						// used instead of matrix, so arc points follow that transform rather than
						// the matrix argument.
						Matrix4x4 container = CadViewTransforms.computeBlockTransform(resultList, true, true, false);
						for (int i5 = 0; i5 < list.length; i5++) {
							ell[i5] = PointTransforms.createTransformedPoint(list[i5], container, bmpMtrx, quality);
						}
						if (ell.length > 0) {
							pointsList.addRange(ArrayUtils2.toList(ell));
						}
					}
				}
			} finally {
				if (TypeHelper.isDisposable(iterator, Disposable.class)) {
					((Disposable) iterator).dispose();
				}
			}
		}
		// All collected points form one array, so the caller always receives exactly one polyline.
		ItemList<Vector3[]> lines = new ItemList<>();
		Vector3[] borders = pointsList.toArray(new Vector3[0]);
		lines.addItem(borders);
		return lines;
	}

	/**
	 * For each coedge, finds two endpoint Point2 entities through the map: each id that maps to a
	 * Vertex leads to that vertex's last id, which must map to a Point2. The first point found
	 * becomes v0 and each later one overwrites v1, so with three resolvable ids v1 is the third.
	 * Coedges that yield fewer than two points are skipped. For each pair it adds a transformed
	 * line to elements[0], the raw points to lineVec[0] and the transformed points to pntVec[0].
	 */
	private void addIsolineSegments(ItemList<Edge> coedges, Matrix4x4 matrix, Matrix4x4 bmpMtrx, Dictionary2<Integer, Entity2> m, CadLayoutRenderer painter, QualityLevel quality, ItemList<Vector4>[] lineVec, ItemList<Vector3>[] pntVec, GraphicsPath[] elements) {
		Iterator iterator = coedges.iterator();
		try {
			while (iterator.hasNext()) {
				Edge coedge = (Edge) iterator.next();
				Point2 v0 = null;
				Point2 v1 = null;
				IntIterator listIterator = coedge.getIds().getIterator();
				try {
					while (listIterator.hasNext()) {
						Integer id = listIterator.next();
						int id1 = TypeHelper.convertTo(id, Integer.TYPE);
						if (m.containsKey(id1) && TypeHelper.isInstance(m.get_Item(id1), Vertex.class)) {
							Vertex vertex = (Vertex) m.get_Item(id1);
							// The vertex's last id is taken as the reference to its point entity.
							int count = vertex.getIds().size() - 1;
							if (m.containsKey(vertex.getIds().getAt(count)) && TypeHelper.isInstance(m.get_Item(vertex.getIds().getAt(count)), Point2.class)) {
								if (v0 == null) {
									v0 = (Point2) m.get_Item(vertex.getIds().getAt(count));
								} else {
									v1 = (Point2) m.get_Item(vertex.getIds().getAt(count));
								}
							}
						}
					}
				} finally {
					if (TypeHelper.isInstance(listIterator, Disposable.class)) {
						((Disposable) listIterator).dispose();
					}
				}
				if (v0 != null && v1 != null) {
					Vector4 vect0 = new Vector4(v0.getX(), v0.getY(), v0.getZ());
					Vector4 vect1 = new Vector4(v1.getX(), v1.getY(), v1.getZ());
					// The containment checks skip duplicates, so shared corners are stored once;
					// for example, coedges A-B then B-C leave [A, B, C] in lineVec.
					if (!lineVec[0].containsItem(vect0)) {
						lineVec[0].addItem(vect0.copy());
					}
					if (!lineVec[0].containsItem(vect1)) {
						lineVec[0].addItem(vect1.copy());
					}
					Vector3 loc = PointTransforms.transformPointWithOffsets(vect0, matrix, bmpMtrx, quality);
					Vector3 loc2 = PointTransforms.transformPointWithOffsets(vect1, matrix, bmpMtrx, quality);
					Subpath path = new Subpath();
					elements[0].addChild(path);
					path.addLine(loc, loc2);
					if (!pntVec[0].containsItem(loc)) {
						pntVec[0].addItem(loc);
					}
					if (!pntVec[0].containsItem(loc2)) {
						pntVec[0].addItem(loc2);
					}
				}
			}
		} finally {
			if (TypeHelper.isDisposable(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}

	/**
	 * Finds each coedge's two endpoints the same way as addIsolineSegments, transforms them with
	 * bmpMtrx and no model matrix, and stitches them into lineVec[0] as one chain instead of
	 * drawing them.
	 */
	private void addBoundaryLines(ItemList<Edge> coedges, Matrix4x4 bmpMtrx, Dictionary2<Integer, Entity2> m, QualityLevel quality, ItemList<Vector3>[] lineVec) {
		Iterator iterator = coedges.iterator();
		try {
			while (iterator.hasNext()) {
				Edge coedge = (Edge) iterator.next();
				Point2 v0 = null;
				Point2 v1 = null;
				IntIterator listIterator = coedge.getIds().getIterator();
				try {
					while (listIterator.hasNext()) {
						Integer id = listIterator.next();
						int id1 = TypeHelper.convertTo(id, Integer.TYPE);
						if (m.containsKey(id1) && TypeHelper.isInstance(m.get_Item(id1), Vertex.class)) {
							Vertex vertex = (Vertex) m.get_Item(id1);
							int count = vertex.getIds().size() - 1;
							if (m.containsKey(vertex.getIds().getAt(count)) && TypeHelper.isInstance(m.get_Item(vertex.getIds().getAt(count)), Point2.class)) {
								if (v0 == null) {
									v0 = (Point2) m.get_Item(vertex.getIds().getAt(count));
								} else {
									v1 = (Point2) m.get_Item(vertex.getIds().getAt(count));
								}
							}
						}
					}
				} finally {
					if (TypeHelper.isInstance(listIterator, Disposable.class)) {
						((Disposable) listIterator).dispose();
					}
				}
				if (v0 != null && v1 != null) {
					Vector4 vect0 = new Vector4(v0.getX(), v0.getY(), v0.getZ());
					Vector4 vect1 = new Vector4(v1.getX(), v1.getY(), v1.getZ());
					Vector3 loc = PointTransforms.createTransformedPoint(vect0, null, bmpMtrx, quality);
					Vector3 loc2 = PointTransforms.createTransformedPoint(vect1, null, bmpMtrx, quality);
					// If neither endpoint is present, both are appended. If exactly one is
					// present, the missing one is appended when the present one is last, otherwise
					// inserted at the present one's index. Example: [A, B] plus B-C gives [A, B,
					// C]; then D-A, with A at index 0, gives [D, A, B, C]. If both are present,
					// nothing changes.
					if (!lineVec[0].containsItem(loc) && !lineVec[0].containsItem(loc2)) {
						lineVec[0].addItem(loc);
						lineVec[0].addItem(loc2);
					} else if (!lineVec[0].containsItem(loc) || !lineVec[0].containsItem(loc2)) {
						if (lineVec[0].containsItem(loc)) {
							int index = lineVec[0].indexOf(loc);
							if (index == lineVec[0].size() - 1) {
								lineVec[0].addItem(loc2);
							} else {
								lineVec[0].insertItem(index, loc2);
							}
						} else {
							int index2 = lineVec[0].indexOf(loc2);
							if (index2 == lineVec[0].size() - 1) {
								lineVec[0].addItem(loc);
							} else {
								lineVec[0].insertItem(index2, loc);
							}
						}
					}
				}
			}
		} finally {
			if (TypeHelper.isDisposable(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}

	/**
	 * Reorders the loop's segment points by ids into lineVec and turns the sorted boundary points
	 * into corners for 3, 4 or 6 points; other counts are used as they are. It then emits
	 * countIsolinesU and countIsolinesV straight lines between opposite sides of those corners.
	 * Each line is clipped to globalEdge, which keeps the sorted points before any corner changes.
	 * ids must hold at least as many entries as the loop has segments.
	 */
	private ItemList<Element2> buildIsolineGrid(PlaneSurface surface, Matrix4x4 matrix, Matrix4x4 bmpMtrx, Loop ls, CadLayoutRenderer painter, Vector3[] pntVec, int[] ids, QualityLevel quality) {
		Subpath path1;
		ItemList<Element2> elements = new ItemList<>();
		ItemList<Vector3> globalEdge = new ItemList<>(ArrayUtils2.toList(pntVec));
		ItemList<Vector4> lineVec = new ItemList<>();
		for (int i1 = 0; i1 < ls.getSegments().size(); i1++) {
			lineVec.addItem(new Vector4((double) (((Point2) ls.getSegments().get_Item(ids[i1]))).getX(), (double) (((Point2) ls.getSegments().get_Item(ids[i1]))).getY(), (double) (((Point2) ls.getSegments().get_Item(ids[i1]))).getZ(), 1.0d));
		}
		switch (pntVec.length) {
			case 3:
				pntVec = rotateCorners(surface, pntVec, lineVec, Strings.isEqual(surface.getLabel(), "reverse"));
				break;
			case 4:
				pntVec = buildQuadCorners(lineVec, pntVec, matrix, bmpMtrx, painter, quality);
				break;
			case 6:
				pntVec = buildTriangleVertices(lineVec, pntVec);
				break;
		}
		short countIsolinesU = surface.getPlaneSurface().getCountIsolinesU();
		short countIsolinesV = surface.getPlaneSurface().getCountIsolinesV();
		// For a triangle labelled reverse, delta moves the V lines' first side back by one index,
		// from p1-p2 to p0-p1.
		int delta = pntVec.length == 3 && Strings.isEqual(surface.getLabel(), "reverse") ? 1 : 0;
		for (int i2 = 0; i2 < countIsolinesU; i2++) {
			path1 = new Subpath();
			elements.addItem(path1);
			// t is a ratio, not a fraction: interpolateVertex places the point at t/(1+t) along
			// the side, which simplifies to (i2+1)/(countIsolinesU+1). Three isolines fall at 1/4,
			// 1/2 and 3/4; countIsolinesU - i2 is at least 1 inside the loop.
			float t = (((float) i2) + 1.0f) / (((float) countIsolinesU) - ((float) i2));
			// For four corners the U lines join side p3-p2 to side p0-p1; for three they join
			// p2-p1 to p0-p1, which gives lines parallel to p0-p2 that step toward p1.
			Vector3 vect1 = interpolateVertex(pntVec, 2 + pntVec.length - 3, 1 + pntVec.length - 3, t);
			Vector3 vect2 = interpolateVertex(pntVec, 0, 1, t);
			Vector3[] pntVec2 = {vect1};
			Vector3[] pntVec3 = {vect2};
			// The endpoints are passed as one-element arrays so clipLineSegment can replace them
			// with boundary crossings.
			clipLineSegment(pntVec2, pntVec3, globalEdge);
			path1.addLine(pntVec2[0], pntVec3[0]);
		}
		for (int i22 = 0; i22 < countIsolinesV; i22++) {
			Subpath path2 = new Subpath();
			elements.addItem(path2);
			float t2 = (((float) i22) + 1.0f) / (((float) countIsolinesV) - ((float) i22));
			Vector3 vect12 = interpolateVertex(pntVec, 1 - delta, 2 - delta, t2);
			// V lines join side p1-p2 (or p0-p1 when delta is 1) to the side from p0 to the last
			// corner.
			Vector3 vect22 = interpolateVertex(pntVec, 0, 2 + pntVec.length - 3, t2);
			Vector3[] pntVec22 = {vect12};
			Vector3[] pntVec32 = {vect22};
			clipLineSegment(pntVec22, pntVec32, globalEdge);
			path2.addLine(pntVec22[0], pntVec32[0]);
		}
		return elements;
	}

	/**
	 * Intersects the segment from pntVec1[0] to pntVec2[0] with each side of the closed polygon
	 * globalEdge, using only X and Y; the last side wraps back to the first point. Endpoints are
	 * replaced only when exactly two crossings are found, so a line crossing a concave boundary
	 * four times keeps its ends, and a line through a boundary vertex counts a crossing on both
	 * sides that meet there.
	 */
	private void clipLineSegment(Vector3[] pntVec1, Vector3[] pntVec2, ItemList<Vector3> globalEdge) {
		Vector3 v0;
		Vector3 v1;
		ItemList<Vector3> list = new ItemList<>();
		for (int i = 0; i < globalEdge.size(); i++) {
			v0 = globalEdge.get_Item(i);
			if (i == globalEdge.size() - 1) {
				v1 = globalEdge.get_Item(0);
			} else {
				v1 = globalEdge.get_Item(i + 1);
			}
			// denominator is the 2D cross product of the segment and side directions; below 1e-4
			// in magnitude they are treated as parallel and the side is skipped.
			double denominator = ((pntVec2[0].getX() - pntVec1[0].getX()) * (v1.getY() - v0.getY())) - ((pntVec2[0].getY() - pntVec1[0].getY()) * (v1.getX() - v0.getX()));
			if (!(MathOps.abs(denominator) < 1.0E-4f)) {
				// t places the crossing along the segment and s along the side, both rounded to
				// four decimals. Example: segment (0,0)-(4,0) against side (1,-1)-(1,1) gives
				// denominator 8, t = 2/8 = 0.25 and s = 4/8 = 0.5, so the crossing is (1,0).
				float t = (float) MathOps.round((((pntVec1[0].getY() - v0.getY()) * (v1.getX() - v0.getX())) - ((pntVec1[0].getX() - v0.getX()) * (v1.getY() - v0.getY()))) / denominator, 4);
				float s = (float) MathOps.round((((pntVec1[0].getY() - v0.getY()) * (pntVec2[0].getX() - pntVec1[0].getX())) - ((pntVec1[0].getX() - v0.getX()) * (pntVec2[0].getY() - pntVec1[0].getY()))) / denominator, 4);
				if (!(t < 0 || t > 1 || s < 0 || s > 1)) {
					// Z is interpolated along the segment, not along the side.
					list.addItem(new Vector3(pntVec1[0].getX() + (t * (pntVec2[0].getX() - pntVec1[0].getX())), pntVec1[0].getY() + (t * (pntVec2[0].getY() - pntVec1[0].getY())), pntVec1[0].getZ() + (t * (pntVec2[0].getZ() - pntVec1[0].getZ()))));
				}
			}
		}
		// With zero, one or more than two crossings the original endpoints are left unchanged.
		if (list.size() == 2) {
			pntVec1[0] = list.get_Item(0);
			pntVec2[0] = list.get_Item(1);
		}
	}

	/**
	 * Squares off a four-point boundary: for each lineVec vertex whose angle exceeds 90 degrees,
	 * the matching corner in a copy of pntVec is replaced by the point that completes a
	 * parallelogram with the other three, transformed through both matrices. All other corners
	 * keep their pntVec values.
	 */
	private Vector3[] buildQuadCorners(ItemList<Vector4> lineVec, Vector3[] pntVec, Matrix4x4 matrix, Matrix4x4 bmpMtrx, CadLayoutRenderer painter, QualityLevel quality) {
		int i = 0;
		Vector3[] pntVec2 = new Vector3[4];
		ArrayUtils2.copy(pntVec, pntVec2, 4);
		ItemList<Integer> angleList = computeAngles(lineVec);
		for (int i2 = 0; i2 < angleList.size(); i2++) {
			// angleList[i2] is the angle at vertex i2+1, which is why corner j is the one
			// rewritten. Example: (0,0),(4,0),(5,3),(0,3) has about 108 degrees at (4,0), so i2 =
			// 0, i = 3, j = 1, k = 2, and the new corner is (0,0)+(5,3)-(0,3) = (5,0), which gives
			// a rectangle.
			if (((Integer) angleList.get_Item(i2)).intValue() > 90) {
				if (i2 == 0) {
					i = 3;
				} else {
					i = i2 - 1;
				}
				int j = i2 == 3 ? 0 : i2 + 1;
				int k = j == 3 ? 0 : j + 1;
				double x = (lineVec.get_Item(i2).getX() + lineVec.get_Item(k).getX()) - lineVec.get_Item(i).getX();
				double y = (lineVec.get_Item(i2).getY() + lineVec.get_Item(k).getY()) - lineVec.get_Item(i).getY();
				double z = (lineVec.get_Item(i2).getZ() + lineVec.get_Item(k).getZ()) - lineVec.get_Item(i).getZ();
				pntVec2[j] = PointTransforms.transformPointWithOffsets(new Vector4(x, y, z, 1.0d), matrix, bmpMtrx, quality);
			}
		}
		return pntVec2;
	}

	/**
	 * Returns the point that divides pntVec[i]→pntVec[j] in the ratio t:1, which is the fraction
	 * t/(1+t) from pntVec[i]; t = 1 gives the midpoint and t = 3 gives three quarters of the way.
	 */
	private Vector3 interpolateVertex(Vector3[] pntVec, int i, int j, float t) {
		return new Vector3((pntVec[i].getX() + (t * pntVec[j].getX())) / (1.0f + t), (pntVec[i].getY() + (t * pntVec[j].getY())) / (1.0f + t), (pntVec[i].getZ() + (t * pntVec[j].getZ())) / (1.0f + t));
	}

	/**
	 * If any lineVec point lies within epsilon of the surface origin on all three axes, rotates
	 * the caller's pntVec and lineVec in place by one position, to the left when reverse is set
	 * and to the right otherwise. Then returns a new array [p1, p2, p0]. With corners A, B, C: no
	 * match gives [B, C, A], a match without reverse gives [A, B, C], and a match with reverse
	 * gives [C, A, B].
	 */
	private Vector3[] rotateCorners(PlaneSurface surface, Vector3[] pntVec, ItemList<Vector4> lineVec, boolean reverse) {
		Vector3[] pntVec2 = new Vector3[pntVec.length];
		boolean containsOrigin = false;
		Iterator iterator = lineVec.iterator();
		try {
			while (iterator.hasNext()) {
				Vector4 line = (Vector4) iterator.next();
				if (MathOps.abs(line.getX() - surface.getOrigin().getX()) < epsilon() && MathOps.abs(line.getY() - surface.getOrigin().getY()) < epsilon() && MathOps.abs(line.getZ() - surface.getOrigin().getZ()) < epsilon()) {
					containsOrigin = true;
				}
			}
		} finally {
			if (TypeHelper.isDisposable(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		if (containsOrigin) {
			if (reverse) {
				Vector3 loc = pntVec[0];
				Vector4 lin = lineVec.get_Item(0);
				for (int i = 0; i < pntVec.length - 1; i++) {
					pntVec[i] = pntVec[i + 1];
					lineVec.set_Item(i, lineVec.get_Item(i + 1));
				}
				pntVec[pntVec.length - 1] = loc;
				lineVec.set_Item(pntVec.length - 1, lin);
			} else {
				Vector3 loc2 = pntVec[pntVec.length - 1];
				Vector4 lin2 = lineVec.get_Item(pntVec.length - 1);
				for (int j = pntVec.length - 1; j > 0; j--) {
					pntVec[j] = pntVec[j - 1];
					lineVec.set_Item(j, lineVec.get_Item(j - 1));
				}
				pntVec[0] = loc2;
				lineVec.set_Item(0, lin2);
			}
		}
		// Only three entries are copied, which matches the three-point case that calls this
		// method.
		ArrayUtils2.copy(pntVec, 1, pntVec2, 0, 2);
		ArrayUtils2.copy(pntVec, 0, pntVec2, 2, 1);
		return pntVec2;
	}

	/**
	 * Reduces a six-point boundary to four corners. At a 90-degree angle the next boundary point
	 * becomes a corner; any other angle is treated as a cut corner, so the lines through points
	 * i,i+1 and i+2,i+3 are intersected to recover it and the walk skips one more index. Each
	 * corner fills the next of the four slots in pntVec2.
	 */
	private Vector3[] buildTriangleVertices(ItemList<Vector4> lineVec, Vector3[] pntVec) {
		ItemList<Integer> degs = computeAngles(lineVec);
		Vector3[] pntVec2 = new Vector3[4];
		int k = 0;
		boolean addFlag = false;
		for (int i = 0; i < degs.size(); i++) {
			int i2 = i < degs.size() - 1 ? i + 1 : 0;
			int i3 = i2 == degs.size() - 1 ? 0 : i2 + 1;
			int i4 = i3 == degs.size() - 1 ? 0 : i3 + 1;
			if (((Integer) degs.get_Item(i)).intValue() == 90) {
				// addFlag is set by any right angle at an index below size minus two; it triggers
				// the final rotation below.
				if (!addFlag && i < degs.size() - 2) {
					addFlag = true;
				}
				pntVec2[k] = pntVec[i2];
				k++;
			} else {
				double x0 = pntVec[i].getX();
				double y0 = pntVec[i].getY();
				double x1 = pntVec[i2].getX();
				double y1 = pntVec[i2].getY();
				double x2 = pntVec[i3].getX();
				double y2 = pntVec[i3].getY();
				double x3 = pntVec[i4].getX();
				double y3 = pntVec[i4].getY();
				// The lines are written as ax+by+c=0 and mx+ny+p=0 and solved by Cramer's rule
				// with determinant d. Example: (0,0)-(4,0) and (5,1)-(5,3) give a=0, b=4, c=0,
				// m=-2, n=0, p=10, d=8, so the corner is (40/8, 0) = (5,0).
				double a = y0 - y1;
				double b = x1 - x0;
				double c = (x0 * y1) - (x1 * y0);
				double m = y2 - y3;
				double n = x3 - x2;
				double p = (x2 * y3) - (x3 * y2);
				double d = (a * n) - (m * b);
				pntVec2[k] = new Vector3((float) (((b * p) - (n * c)) / d), (float) (((m * c) - (a * p)) / d));
				k++;
				// The extra increment skips the point used up by the cut; with angles 90, 135,
				// 135, 90, 135, 135 the walk visits i = 0, 1, 3 and 4 and fills four corners.
				i++;
			}
		}
		// Moves the fourth corner to the front: [c0, c1, c2, c3] becomes [c3, c0, c1, c2].
		if (addFlag) {
			Vector3 loc3 = pntVec2[3];
			ArrayUtils2.copy(pntVec2, 0, pntVec2, 1, 3);
			pntVec2[0] = loc3;
		}
		return pntVec2;
	}

	/**
	 * Returns one whole-degree angle per point of lineVec, treating the points as a closed
	 * polygon: the first two points are appended to a copy so every point has both neighbours, and
	 * the caller's list is not changed. degs[i] is the angle at lineVec[(i+1) % n] between its two
	 * sides, so a square gives [90, 90, 90, 90]. At least two points are required.
	 */
	private static ItemList<Integer> computeAngles(ItemList<Vector4> lineVec) {
		ItemList<Vector4> lineVec2 = new ItemList<>();
		lineVec2.addRange(lineVec);
		ItemList<Integer> degs = new ItemList<>();
		lineVec2.addItem(lineVec2.get_Item(0));
		lineVec2.addItem(lineVec2.get_Item(1));
		for (int i = 0; i < lineVec2.size() - 2; i++) {
			Vector4 v1 = lineVec2.get_Item(i);
			Vector4 v2 = lineVec2.get_Item(i + 1);
			Vector4 v3 = lineVec2.get_Item(i + 2);
			double x1 = v2.getX() - v1.getX();
			double y1 = v2.getY() - v1.getY();
			double z1 = v2.getZ() - v1.getZ();
			double x2 = v2.getX() - v3.getX();
			double y2 = v2.getY() - v3.getY();
			double z2 = v2.getZ() - v3.getZ();
			// q is the cosine from the dot product divided by the product of the side lengths;
			// acos gives radians, and multiplying by 180/π gives degrees before the integer
			// conversion.
			double q = ((x1 * x2) + (y1 * y2) + (z1 * z2)) / (MathOps.sqrt((x1 * x1) + (y1 * y1) + (z1 * z1)) * MathOps.sqrt((x2 * x2) + (y2 * y2) + (z2 * z2)));
			degs.addItem(HandleConverter.toInteger(Double.valueOf((MathOps.acos(q) * 180.0d) / 3.141592653589793d)));
		}
		return degs;
	}
}
