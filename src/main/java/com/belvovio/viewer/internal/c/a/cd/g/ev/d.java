/*
 * Turns a lightweight polyline entity into drawing elements, and also supplies its bound points,
 * box points and transformed vertices. The build method copies the vertices and repeats the first
 * vertex for closed polylines. It then takes one of two branches. When a line type pattern exists
 * and quality is not Low, it builds dashed paths. Otherwise it builds a plain path that merges
 * straight runs into one polyline and adds arcs and width segments separately. Private helpers
 * turn bulges into arc point lists, read bulges with a size check and join straight segments. The
 * build, bounds and box methods first remove a stray leading origin vertex from the entity itself.
 */
package com.belvovio.viewer.internal.c.a.cd.g.ev;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.viewer.internal.c.a.cd.g.path.m;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ad;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.aq;

import java.util.Iterator;

	/**
	 * LwPolyline converter
	 */
	public class d extends com.belvovio.viewer.internal.c.a.cd.g.ex.f implements com.belvovio.viewer.internal.c.a.cd.g.ex.p {

		/**
		 * Gets concrete entity type name.
		 *
		 * @return The type name.
		 */
		@Override
		public CadEntityTypeName bVi() {
			return CadEntityTypeName.LWPOLYLINE;
		}

		/**
		 * Builds entity geometry.
		 *
		 * @param entity The entity.
		 * @param info Conversion info.
		 * @param layer The layer.
		 * @return The drawing element.
		 */
		@Override
		public com.belvovio.viewer.internal.c.a.cd.g.lX.e a(CadEntityBase entity, com.belvovio.viewer.internal.c.a.cd.g.et.k info, O layer) {
			com.belvovio.viewer.internal.c.a.cd.g.path.I element = new com.belvovio.viewer.internal.c.a.cd.g.path.I();
			CadLwPolyline lwPolyline = (CadLwPolyline)entity;
			// Changes the entity: a leading origin vertex is removed when the vertex list does not
			// match the point count. It runs before the copy below so vertex, width and bulge
			// indexes line up.
			a(lwPolyline);
			float thickness = (float)lwPolyline.getThickness();
			float elevation = (float)lwPolyline.getElevation();
			com.belvovio.viewer.internal.c.a.cd.e.a.a.b localToGlobal = com.belvovio.viewer.internal.c.a.cd.g.eC.l.f(lwPolyline.getExtrusionDirection());
			com.belvovio.viewer.internal.c.a.cd.e.a.a.b globalToLocal = info.bUK();
			// Copies the vertices into a fresh list, so appending the closing vertex below leaves
			// the entity's own list unchanged.
			com.belvovio.viewer.internal.c.a.cd.i.b.a.i<Cad2DPoint> localVertices = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
			for (int i = 0; i < lwPolyline.e().size(); i++) {
				localVertices.addItem(new Cad2DPoint(((Cad2DPoint)lwPolyline.e().get_Item(i)).getX(), ((Cad2DPoint)lwPolyline.e().get_Item(i)).getY()));
			}
			// Flag bit 1 marks a closed polyline. The first vertex is appended again so the
			// segment loops also draw the closing edge; for example, 4 vertices give 5 entries and
			// 4 segments.
			if ((lwPolyline.getFlag() & 1) == 1) {
				localVertices.addItem(localVertices.get_Item(0));
			}
			// Sums the straight distances between consecutive entries, so bulged segments count as
			// their chords. The total feeds both the tiny-length cut-off and the closed-pattern
			// fit.
			float localLength = 0.0F;
			for (int i = 0; i < localVertices.size() - 1; i++) {
				float segLen = (float)localVertices.get_Item(i).distance(localVertices.get_Item(i + 1));
				localLength += segLen;
			}
			// k_3 scales the length. When the scaled length is above zero but below 0.0001, null
			// is returned and nothing is drawn; for example, length 0.5 with k_3 0.0001 gives
			// 0.00005. A length of exactly zero is still drawn.
			if (info.k_3 > 0.0 && a(null, localLength * info.k_3)) {
				return null;
			}
			// The dash pattern and the line type record are looked up separately from the same
			// line type and layer names. pLen stays 0 when no record is found, which makes every
			// segment of non-zero length count as dashed below.
			float[] basicPattern = com.belvovio.viewer.internal.c.a.cd.g.et.i.a(lwPolyline.getLineTypeName(), lwPolyline.getLayerName(), lwPolyline.getLineScale(), info.bUJ(), info.l_3);
			CadLineTypeTableObject lType = com.belvovio.viewer.internal.c.a.cd.g.et.i.a(lwPolyline.getLineTypeName(), lwPolyline.getLayerName(), info.bUJ());
			double pLen = 0.0;
			if (lType != null) {
				pLen = lType.getPatternLength();
			}
			// Quality falls back to Medium when info.cjc() is null. Low quality or a missing
			// pattern sends the entity to the plain branch.
			com.belvovio.viewer.internal.c.a.cd.f.z quality = info.cjc() == null ? com.belvovio.viewer.internal.c.a.cd.f.z.Medium : info.cjc().bps().bqo();
			if (basicPattern != null && quality != com.belvovio.viewer.internal.c.a.cd.f.z.Low) {
				// Sums the raw pattern entries before any scaling; the sum is used only for the
				// closed-outline fit.
				float patternLen = 0.0F;
				for (float s : basicPattern) {
					patternLen += s;
				}
				// The pattern is rescaled by the reciprocal of info.bUx(), and rescaled again by
				// the constant width when that width exceeds 1.
				float[] adapted = com.belvovio.viewer.internal.c.a.cd.g.et.i.a(basicPattern, 1.0F / info.bUx());
				if (lwPolyline.getConstantWidth() > 1.0) {
					adapted = com.belvovio.viewer.internal.c.a.cd.g.et.i.a(adapted, (float)lwPolyline.getConstantWidth());
				}
				if ((lwPolyline.getFlag() & 1) == 1) {
					// dashLen is the pattern sum times bUx, and m is how many dashLen fit in the
					// outline. When m is at least 1, the pattern is scaled by dashLen times c.e(m
					// + 0.5) over localLength. For example, localLength 10 and dashLen 3 give m
					// 3.33 and a factor of 0.3 times c.e(3.83).
					double dashLen = patternLen * info.bUx();
					double m = localLength / dashLen;
					if (m >= 1.0) {
						adapted = com.belvovio.viewer.internal.c.a.cd.g.et.i.a(adapted, (float)(dashLen / (localLength / com.belvovio.viewer.internal.c.a.cd.g.dh.c.e(m + 0.5))));
					}
				}
				// Collects the vertices of the single continuous patterned path built when flag
				// bit 0x80 is set.
				com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> linear = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
				for (int i = 0; i < localVertices.size() - 1; i++) {
					// A segment takes the width path when both width lists hold entries and its
					// start or end width is above zero. Widths are indexed by the segment's start
					// vertex, so the closing segment reads the last vertex's widths.
					if (lwPolyline.s().size() > 0 && lwPolyline.f().size() > 0 && ((Double)lwPolyline.s().get_Item(i) > 0.0 || (Double)lwPolyline.f().get_Item(i) > 0.0)) {
						// The mesh carries the layer value from bQj, the start width, both end
						// vertices and both transforms. The end width goes separately to the
						// inherited builder, and neither bulge nor dash pattern is applied on this
						// path.
						com.belvovio.viewer.internal.c.a.cd.g.eB.b mesh = new com.belvovio.viewer.internal.c.a.cd.g.eB.b();
						mesh.e(layer.bQj());
						mesh.bN((float)((Double)lwPolyline.s().get_Item(i)).doubleValue());
						mesh.b(localVertices.get_Item(i));
						mesh.c(localVertices.get_Item(i + 1));
						mesh.k(globalToLocal);
						mesh.l(localToGlobal);
						element.a(a(mesh, (float)((Double)lwPolyline.f().get_Item(i)).doubleValue(), elevation, info.cjd()));
					}
					else {
						// Without bit 0x80 each segment gets its own operation, so the pattern
						// starts afresh at every vertex.
						if ((lwPolyline.getFlag() & 0x80) != 0x80) {
							// A segment longer than the line type's pattern length is drawn
							// dashed. Dashed segments read bulge i, and others read the bulge at
							// the last point index. Both reads need more than pointCount - 1
							// bulges, otherwise they get 0.
							boolean isDash = localVertices.get_Item(i).distance(localVertices.get_Item(i + 1)) > pLen;
							double b = a(lwPolyline, lwPolyline.getPointCount() - 1, isDash ? i : lwPolyline.getPointCount() - 1);
							// Arcs are tried only above 0.0001, but the arc helper treats bulges
							// up to 0.001 as straight. So a bulge of 0.0005 comes back as a line,
							// or as a quad when the polyline has thickness.
							if (ad.a(b) > 0.0001F) {
								com.belvovio.viewer.internal.c.a.cd.g.lX.k[] arc = a(b, localVertices.get_Item(i), localVertices.get_Item(i + 1), elevation, thickness, globalToLocal, localToGlobal, quality, info.cjd());
								if (arc != null) {
									// An arc operation starts from the layer's operation and then
									// receives the adapted pattern, whether or not the segment
									// counted as dashed.
									com.belvovio.viewer.internal.c.a.cd.g.lX.j op = com.belvovio.viewer.internal.c.a.cd.g.et.i.a(layer, info);
									op.a(com.belvovio.viewer.internal.c.a.cd.g.et.i.a(layer, 2));
									op.dlU().a(adapted);
									op.a(arc);
									element.r(op);
								}
							}
							else {
								// A straight segment becomes a two-point figure at the elevation;
								// thickness is not extruded on this path.
								com.belvovio.viewer.internal.c.a.cd.g.lX.k g = new com.belvovio.viewer.internal.c.a.cd.g.lX.k();
								g.o(a(localVertices.get_Item(i), elevation, globalToLocal, localToGlobal, info.cjd()), a(localVertices.get_Item(i + 1), elevation, globalToLocal, localToGlobal, info.cjd()));
								// isDash picks between a fresh operation carrying the adapted
								// pattern and the layer's default operation.
								com.belvovio.viewer.internal.c.a.cd.g.lX.j opp;
								if (isDash) {
									opp = new com.belvovio.viewer.internal.c.a.cd.g.lX.j();
									opp.a(com.belvovio.viewer.internal.c.a.cd.g.et.i.a(layer, 2));
									opp.dlU().a(adapted);
								}
								else {
									opp = com.belvovio.viewer.internal.c.a.cd.g.et.i.a(layer, info);
								}
								opp.r(g);
								element.r(opp);
							}
						}
						// With bit 0x80 only the start vertex of each non-width segment is
						// collected and bulges are ignored. The outline therefore becomes one
						// straight-edged patterned polyline.
						if ((lwPolyline.getFlag() & 0x80) == 0x80) {
							linear.addItem(a(localVertices.get_Item(i), elevation, globalToLocal, localToGlobal, info.cjd()));
						}
					}
				}
				if ((lwPolyline.getFlag() & 0x80) == 0x80) {
					// The loop stops before the last vertex, so this adds the last copied vertex,
					// which is the closing one when the polyline is closed. Vertices of width
					// segments never enter this path.
					linear.addItem(a(localVertices.get_Item(localVertices.size() - 1), elevation, globalToLocal, localToGlobal, info.cjd()));
				}
				// Builds one operation with the adapted pattern and a single polyline through all
				// collected vertices, so the dashes run on across vertices instead of restarting.
				if ((lwPolyline.getFlag() & 0x80) == 0x80) {
					com.belvovio.viewer.internal.c.a.cd.g.lX.j op = new com.belvovio.viewer.internal.c.a.cd.g.lX.j();
					op.a(com.belvovio.viewer.internal.c.a.cd.g.et.i.a(layer, 2));
					op.dlU().a(adapted);
					com.belvovio.viewer.internal.c.a.cd.g.lX.k g = new com.belvovio.viewer.internal.c.a.cd.g.lX.k();
					op.r(g);
					element.r(op);
					g.m((com.belvovio.viewer.internal.c.a.cd.g.lX.l[])linear.toArray(new com.belvovio.viewer.internal.c.a.cd.g.lX.l[0]));
				}
			}
			else {
				// In the plain branch one layer operation holds everything. Straight runs are
				// merged into path, while width segments and arcs go directly into op.
				com.belvovio.viewer.internal.c.a.cd.g.lX.j op = com.belvovio.viewer.internal.c.a.cd.g.et.i.a(layer, info);
				element.r(op);

				// wPol records that the previous segment was a width segment or an arc, so the
				// next straight segment starts a new path instead of joining across it.
				boolean wPol = false;
				com.belvovio.viewer.internal.c.a.cd.g.lX.k path = new com.belvovio.viewer.internal.c.a.cd.g.lX.k();
				for (int i = 0; i < localVertices.size() - 1; i++) {
					// Reads the bulge only when the bulge list holds more than i entries, so a
					// short list gives 0 for the remaining segments.
					double b = a(lwPolyline, i, i);
					// Once both width lists hold entries, every segment takes this path, including
					// segments of zero width.
					if (lwPolyline.s().size() > 0 && lwPolyline.f().size() > 0) {
						wPol = true;
						double scaleX = 1.0;
						// When info.bUG() is set, widths are scaled by ad.s of the absolute
						// product of its X and Y scale; otherwise the factor stays 1.
						if (info.bUG() != null) {
							scaleX = ad.s(ad.a(info.bUG().getScaleX() * info.bUG().getScaleY()));
						}
						float startWidth = (float)((Double)lwPolyline.s().get_Item(i) * scaleX);
						float endWidth = (float)((Double)lwPolyline.f().get_Item(i) * scaleX);
						com.belvovio.viewer.internal.c.a.cd.g.eB.b mesh = new com.belvovio.viewer.internal.c.a.cd.g.eB.b();
						mesh.e(layer.bQj());
						mesh.bN(startWidth);
						mesh.b(localVertices.get_Item(i));
						mesh.c(localVertices.get_Item(i + 1));
						mesh.k(globalToLocal);
						mesh.l(localToGlobal);
						// Start and end widths within 0.0001 of each other go to the private
						// builder, which handles bulge and thickness. Tapering segments go to the
						// inherited builder with the end width, and their bulge is not used.
						if (ad.a(startWidth - endWidth) < 0.0001F) {
							op.r(a(mesh, elevation, thickness, b, quality, info.cjd()));
						}
						else {
							op.a(a(mesh, endWidth, elevation, info.cjd()));
						}
					}
					else if (ad.a(b) > 0.001) {
						// An arc above 0.001 is added to op as its own figures. A null point list
						// adds nothing, but the segment still marks wPol.
						com.belvovio.viewer.internal.c.a.cd.g.lX.k[] arc = a(b, localVertices.get_Item(i), localVertices.get_Item(i + 1), elevation, thickness, globalToLocal, localToGlobal, quality, info.cjd());
						if (arc != null) {
							op.a(arc);
						}
						wPol = true;
					}
					else {
						// For example, straight, straight, arc, straight gives the path v0-v1-v2,
						// then the arc, then a new path v3-v4 after the first path is flushed.
						if (wPol) {
							if (path.d() > 0) {
								op.r(path);
							}
							path = new com.belvovio.viewer.internal.c.a.cd.g.lX.k();
						}
						// The helper extends the current polyline when the path already holds one,
						// so consecutive straight segments share their vertices.
						a(path, localVertices.get_Item(i), localVertices.get_Item(i + 1), elevation, globalToLocal, localToGlobal, info.cjd());
						wPol = false;
					}
				}
				// Flushes the last straight run; an empty path is not added.
				if (path.d() > 0) {
					op.r(path);
				}
			}
			return element;
		}

		/**
		 * Tells whether the given length is positive but negligibly small. The point list is not used.
		 *
		 * @param polyline The polyline.
		 * @param dist The length to check.
		 * @return True if the length is greater than zero and less than 0.0001; otherwise false.
		 */
		@Override
		public boolean a(com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> polyline, double dist) {
			// Zero or negative lengths return false, so only tiny positive lengths cause the
			// caller to skip drawing.
			if (dist > 0.0 && dist < 0.0001) {
				return true;
			}
			return false;
		}

		/**
		 * Adds the segment to the geometry.
		 *
		 * @param path The geometry.
		 * @param b The first vertex.
		 * @param e The second vertex.
		 * @param elevation The elevation.
		 * @param start The start transformation.
		 * @param end The end transformation.
		 * @param quality The drawing quality.
		 */
		private void a(com.belvovio.viewer.internal.c.a.cd.g.lX.k path, Cad2DPoint b, Cad2DPoint e, float elevation, com.belvovio.viewer.internal.c.a.cd.e.a.a.b start, com.belvovio.viewer.internal.c.a.cd.e.a.a.b end, com.belvovio.viewer.internal.c.a.cd.f.z quality) {
			// Both ends are transformed. When the path already holds a figure, only the end point
			// is used, on the basis that the start equals the last point already there.
			com.belvovio.viewer.internal.c.a.cd.g.lX.l b3 = a(new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(b.getX(), b.getY()), elevation, start, end, quality);
			com.belvovio.viewer.internal.c.a.cd.g.lX.l e3 = a(new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(e.getX(), e.getY()), elevation, start, end, quality);
			// An empty path gets a new two-point figure.
			if (path.d() == 0) {
				path.o(b3, e3);
			}
			else {
				// Otherwise the first figure's points are read out and the end point is appended.
				// The path is then cleared and rebuilt from the longer list; for example, v0-v1
				// plus segment v1-v2 becomes v0-v1-v2.
				com.belvovio.viewer.internal.c.a.cd.i.b.a.i elems = ((m)path.Nk(0)).a();
				elems.addItem(e3);
				path.e();
				path.m((com.belvovio.viewer.internal.c.a.cd.g.lX.l[])elems.toArray(new com.belvovio.viewer.internal.c.a.cd.g.lX.l[0]));
			}
		}

		/**
		 * Builds width segment geometry.
		 *
		 * @param emesh The edge mesh.
		 * @param elevation The elevation.
		 * @param thickness The thickness.
		 * @param bulge The bulge.
		 * @param quality The rendering quality.
		 * @param pageQuality The quality used for the points.
		 * @return The drawing element.
		 */
		private com.belvovio.viewer.internal.c.a.cd.g.lX.j a(com.belvovio.viewer.internal.c.a.cd.g.eB.b emesh, float elevation, float thickness, double bulge, com.belvovio.viewer.internal.c.a.cd.f.z quality, com.belvovio.viewer.internal.c.a.cd.f.z pageQuality) {
			// The operation is created from two values read back from the mesh through i.a. The
			// mesh's two points and two transforms then drive the geometry below.
			com.belvovio.viewer.internal.c.a.cd.g.lX.j path = new com.belvovio.viewer.internal.c.a.cd.g.lX.j(com.belvovio.viewer.internal.c.a.cd.g.et.i.a(emesh.bWO(), emesh.bWP()));
			// A bulged segment becomes an open arc polyline at the elevation. A null point list
			// leaves the operation without figures.
			if (ad.a(bulge) > 0.001) {
				com.belvovio.viewer.internal.c.a.cd.e.a.a.a[] points = com.belvovio.viewer.internal.c.a.cd.g.eC.g.a(new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(emesh.bWQ().getX(), emesh.bWQ().getY()), new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(emesh.bWR().getX(), emesh.bWR().getY()), bulge, quality);
				if (points != null) {
					com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> r = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
					for (com.belvovio.viewer.internal.c.a.cd.e.a.a.a p : points) {
						r.addItem(a(p, elevation, emesh.bWS(), emesh.bWT(), pageQuality));
					}
					path.r(com.belvovio.viewer.internal.c.a.cd.g.lX.k.b((com.belvovio.viewer.internal.c.a.cd.g.lX.l[])r.toArray(new com.belvovio.viewer.internal.c.a.cd.g.lX.l[0]), false));
					// With thickness, a copy of the arc at elevation + thickness is added and
					// joined to the bottom by side edges taken every skip points.
					if (thickness > 0.0001F) {
						com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> r2 = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
						for (com.belvovio.viewer.internal.c.a.cd.e.a.a.a p : points) {
							r2.addItem(a(p, elevation + thickness, emesh.bWS(), emesh.bWT(), pageQuality));
						}
						path.r(com.belvovio.viewer.internal.c.a.cd.g.lX.k.b((com.belvovio.viewer.internal.c.a.cd.g.lX.l[])r2.toArray(new com.belvovio.viewer.internal.c.a.cd.g.lX.l[0]), false));
						// side edges, at most about 40 of them
						int skip = ad.b(1, points.length / 40);
						for (int idx = 0; idx < points.length; idx += skip) {
							path.r(com.belvovio.viewer.internal.c.a.cd.g.lX.k.n((com.belvovio.viewer.internal.c.a.cd.g.lX.l)r.get_Item(idx), (com.belvovio.viewer.internal.c.a.cd.g.lX.l)r2.get_Item(idx)));
						}
					}
				}
			}
			else {
				// A straight segment of constant width is a single line at the elevation;
				// thickness is not extruded here.
				path.r(com.belvovio.viewer.internal.c.a.cd.g.lX.k.n(a(emesh.bWQ(), elevation, emesh.bWS(), emesh.bWT(), pageQuality), a(emesh.bWR(), elevation, emesh.bWS(), emesh.bWT(), pageQuality)));
			}
			return path;
		}

		/**
		 * Get Bounds for polyline entity
		 * @param entity Polyline entity
		 * @param info Conversion info
		 * @return Bounds for polyline entity
		 */
		@Override
		public com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> a(CadEntityBase entity, com.belvovio.viewer.internal.c.a.cd.g.et.k info) {
			CadLwPolyline polyline = (CadLwPolyline)entity;
			// Removes the stray origin vertex first, so the bounds use the same vertices as the
			// drawing.
			a(polyline);
			float thickness = (float)polyline.getThickness();
			float elevation = (float)polyline.getElevation();
			com.belvovio.viewer.internal.c.a.cd.e.a.a.b localToGlobal = com.belvovio.viewer.internal.c.a.cd.g.eC.l.f(polyline.getExtrusionDirection());
			com.belvovio.viewer.internal.c.a.cd.e.a.a.b globalToLocal = info.bUK();
			com.belvovio.viewer.internal.c.a.cd.i.b.a.i polylinePnt = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
			// Only raw vertices are used. No closing vertex or arc points are added, so a bulged
			// segment contributes just its end vertices.
			polylinePnt.addRange(polyline.e());
			com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> r = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
			Iterator iterator = polylinePnt.iterator();
			try {
				while (iterator.hasNext()) {
					Cad2DPoint c = (Cad2DPoint)iterator.next();
					r.addItem(a(c, elevation, globalToLocal, localToGlobal, info.cjd()));
					// A thick polyline adds each vertex again at elevation + thickness, so the
					// bounds cover the extruded height.
					if (thickness > 0.0001F) {
						r.addItem(a(c, elevation + thickness, globalToLocal, localToGlobal, info.cjd()));
					}
				}
			}
			finally {
				// The iterator is disposed in the finally block when it is an R, even if a
				// transform throws.
				if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator, com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
					((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R)iterator).dispose();
				}
			}
			return r;
		}

		/**
		 * Get Bounding Boxes for lwPolyline entity
		 * @param entity lwPolyline entity
		 * @param info Conversion info
		 * @return Bounding Boxes for lwPolyline entity
		 */
		@Override
		public com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l[]> a(CadEntityBase entity, com.belvovio.viewer.internal.c.a.cd.g.et.h info) {
			CadLwPolyline polyline = (CadLwPolyline)entity;
			a(polyline);
			float thickness = (float)polyline.getThickness();
			float elevation = (float)polyline.getElevation();
			com.belvovio.viewer.internal.c.a.cd.i.b.a.i polylinePnt = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
			polylinePnt.addRange(polyline.e());
			com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> r = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
			// Unlike the bounds method, this uses a single transform built from info. Points are
			// transformed as 3D points with the elevation in z, and no second transform is given.
			com.belvovio.viewer.internal.c.a.cd.e.a.a.b globalToLocal = com.belvovio.viewer.internal.c.a.cd.g.eC.l.a(info, true, true, false);
			Iterator iterator = polylinePnt.iterator();
			try {
				while (iterator.hasNext()) {
					Cad2DPoint c = (Cad2DPoint)iterator.next();
					r.addItem(com.belvovio.viewer.internal.c.a.cd.g.eC.m.b(new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(c.getX(), c.getY(), elevation), globalToLocal, null, info.cjd()));
					if (thickness > 0.0001F) {
						r.addItem(com.belvovio.viewer.internal.c.a.cd.g.eC.m.b(new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(c.getX(), c.getY(), elevation + thickness), globalToLocal, null, info.cjd()));
					}
				}
			}
			finally {
				if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator, com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
					((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R)iterator).dispose();
				}
			}
			com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l[]> result = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
			// All points go into one array, so the result always holds exactly one entry.
			result.addItem((com.belvovio.viewer.internal.c.a.cd.g.lX.l[])r.toArray(new com.belvovio.viewer.internal.c.a.cd.g.lX.l[0]));
			return result;
		}

		/**
		 * Converts entity to vector elements
		 * @param commonEntity The entity.
		 * @param info Conversion info.
		 * @param normal The transformation applied to the vertices.
		 * @param fAddPenWidthCompensation Not used.
		 * @return Vector elements
		 */
		@Override
		public final com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> a(CadEntityBase commonEntity, com.belvovio.viewer.internal.c.a.cd.g.et.k info, com.belvovio.viewer.internal.c.a.cd.e.a.a.b normal, boolean fAddPenWidthCompensation) {
			CadLwPolyline ent = (CadLwPolyline)commonEntity;
			// Unlike the other entry points, this does not remove the stray origin vertex, and it
			// ignores elevation, thickness, bulges and closure. Each raw vertex is built with z 0
			// and a fourth value 1.0, then transformed by normal.
			int items = ent.e().size();
			com.belvovio.viewer.internal.c.a.cd.g.lX.l[] spnts = new com.belvovio.viewer.internal.c.a.cd.g.lX.l[items];
			for (int i = 0; i < items; i++) {
				spnts[i] = a(new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(((Cad2DPoint)ent.e().get_Item(i)).getX(), ((Cad2DPoint)ent.e().get_Item(i)).getY(), 0.0, 1.0), normal, info.cjd());
			}
			return new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>(aq.f(spnts));
		}

		/**
		 * Gets bulge value
		 *
		 * @param lwPolyline The polyline.
		 * @param p The index that the bulge count must exceed.
		 * @param t1 The vertex index.
		 * @return The value.
		 */
		private static double a(CadLwPolyline lwPolyline, int p, int t1) {
			// For example, with three bulges, a(e, 2, 1) returns bulge 1, while a(e, 3, 1) returns
			// 0 because the size does not exceed 3.
			return lwPolyline.g().size() > p ? ((Double)lwPolyline.g().get_Item(t1)).doubleValue() : 0.0;
		}

		/**
		 * Builds arc geometry.
		 *
		 * @param bulge The bulge.
		 * @param location1 The first point.
		 * @param location2 The second point.
		 * @param elevation The elevation.
		 * @param thickness The thickness.
		 * @param insertion The first transformation.
		 * @param axis The second transformation.
		 * @param q The quality.
		 * @param pageQuality The quality used for the points.
		 * @return The drawing element.
		 */
		private com.belvovio.viewer.internal.c.a.cd.g.lX.k[] a(double bulge, Cad2DPoint location1, Cad2DPoint location2, float elevation, float thickness, com.belvovio.viewer.internal.c.a.cd.e.a.a.b insertion, com.belvovio.viewer.internal.c.a.cd.e.a.a.b axis, com.belvovio.viewer.internal.c.a.cd.f.z q, com.belvovio.viewer.internal.c.a.cd.f.z pageQuality) {
			// A straight segment gives one figure. An arc gives a bottom polyline, plus a top copy
			// and side edges when the polyline has thickness. Null is returned when the arc point
			// generator yields null.
			com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.k> g = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
			// Uses the same 0.001 threshold as the plain branch; the pattern branch may pass
			// smaller bulges, which end up straight.
			if (ad.a(bulge) > 0.001) {
				com.belvovio.viewer.internal.c.a.cd.e.a.a.a[] pnts = com.belvovio.viewer.internal.c.a.cd.g.eC.g.a(new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(location1.getX(), location1.getY()), new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(location2.getX(), location2.getY()), bulge, q);
				if (pnts == null) {
					return null;
				}
				com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> p = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
				for (com.belvovio.viewer.internal.c.a.cd.e.a.a.a pnt : pnts) {
					p.addItem(a(pnt, elevation, insertion, axis, pageQuality));
				}
				g.addItem(com.belvovio.viewer.internal.c.a.cd.g.lX.k.b((com.belvovio.viewer.internal.c.a.cd.g.lX.l[])p.toArray(new com.belvovio.viewer.internal.c.a.cd.g.lX.l[0]), false));
				if (thickness > 0.0001F) {
					com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> top = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
					for (com.belvovio.viewer.internal.c.a.cd.e.a.a.a pnt : pnts) {
						top.addItem(a(pnt, elevation + thickness, insertion, axis, pageQuality));
					}
					g.addItem(com.belvovio.viewer.internal.c.a.cd.g.lX.k.b((com.belvovio.viewer.internal.c.a.cd.g.lX.l[])top.toArray(new com.belvovio.viewer.internal.c.a.cd.g.lX.l[0]), false));
					// side edges, at most about 40 of them
					int skip = ad.b(1, pnts.length / 40);
					for (int i1 = 0; i1 < pnts.length; i1 += skip) {
						g.addItem(com.belvovio.viewer.internal.c.a.cd.g.lX.k.n((com.belvovio.viewer.internal.c.a.cd.g.lX.l)p.get_Item(i1), (com.belvovio.viewer.internal.c.a.cd.g.lX.l)top.get_Item(i1)));
					}
				}
			}
			else {
				// A straight segment becomes a two-point line. With thickness it becomes a loop of
				// bottom start, bottom end, top end and top start, which is closed only when it
				// has four points.
				com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> p = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
				p.addItem(a(new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(location1.getX(), location1.getY()), elevation, insertion, axis, pageQuality));
				p.addItem(a(new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(location2.getX(), location2.getY()), elevation, insertion, axis, pageQuality));
				if (thickness > 0.0001F) {
					p.addItem(a(location2, elevation + thickness, insertion, axis, pageQuality));
					p.addItem(a(location1, elevation + thickness, insertion, axis, pageQuality));
				}
				g.addItem(com.belvovio.viewer.internal.c.a.cd.g.lX.k.b((com.belvovio.viewer.internal.c.a.cd.g.lX.l[])p.toArray(new com.belvovio.viewer.internal.c.a.cd.g.lX.l[0]), p.size() == 4));
			}
			return (com.belvovio.viewer.internal.c.a.cd.g.lX.k[])g.toArray(new com.belvovio.viewer.internal.c.a.cd.g.lX.k[0]);
		}

		/**
		 * Drops a leading vertex at (0, 0) when the vertex list does not match the point count.
		 */
		private static void a(CadLwPolyline e) {
			// Removes one leading vertex within 0.0001 of the origin, and only when the counts
			// differ. For example, pointCount 3 with four vertices starting at (0,0) leaves three.
			// The list changes in place, so a later call removes again only while the counts still
			// differ.
			if (e.e().size() > 0 && e.getPointCount() != e.e().size()
					&& ad.a(((Cad2DPoint)e.e().get_Item(0)).getX()) < 0.0001F
					&& ad.a(((Cad2DPoint)e.e().get_Item(0)).getY()) < 0.0001F) {
				e.e().removeAt(0);
			}
		}
	}
