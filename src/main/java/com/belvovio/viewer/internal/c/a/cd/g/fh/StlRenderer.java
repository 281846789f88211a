/*
 * Turns the facets of an STL image into either a 3D mesh model or flat wireframe paths, depending
 * on the draw mode. The bounds callback a(int, l[], l[]) calls initDrawMode first, which sets
 * drawMode and stores the source model in gDb. Ea reads drawMode afterwards, so bounds must be
 * computed before drawing. Solid and SolidWithEdges build a mesh from the facets, other
 * non-wireframe modes use the image's own model, and Wireframe projects each facet through the
 * view matrix both for the bounds and for the paths Ea returns. Facet colors are scaled from
 * 0..255 to 0..1.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fh;

import com.belvovio.viewer.internal.c.a.cd.saveoptions.C;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.RasterizationOptions;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.stl.StlImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.stl.stlobjects.ColorDataUnit;
import com.belvovio.viewer.internal.c.a.cd.fileformats.stl.stlobjects.NormalDataUnit;
import com.belvovio.viewer.internal.c.a.cd.fileformats.stl.stlobjects.TriangularFacet;
import com.belvovio.viewer.internal.c.a.cd.fileformats.stl.stlobjects.VertexDataUnit;
import com.belvovio.viewer.internal.c.a.cd.g.path.I;
import com.belvovio.viewer.internal.c.a.cd.g.path.l;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.V;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ad;
import com.belvovio.viewer.internal.geometry5.e;
import com.belvovio.viewer.internal.geometry5.j;
import com.belvovio.viewer.internal.geometry5.k;
import com.belvovio.viewer.internal.geometry5.o;
import com.belvovio.viewer.internal.geometry5.r;
import com.belvovio.viewer.internal.geometry5.s;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.i;

public class StlRenderer extends com.belvovio.viewer.internal.c.a.cd.g.et.c {
	/**
	 * Assigned only in initDrawMode; while it is still null, Ea takes the inherited branch because
	 * null never equals Wireframe.
	 */
	private C drawMode;

	private StlImage getImage() {
		return (StlImage) gUG;
	}

	public StlRenderer(StlImage image, int pageNumber) {
		super(null, image, pageNumber);
	}

	// Picks the draw mode from the options and builds the source model for it
	private void initDrawMode() {
		// The draw mode is read from the options only when they are of type RasterizationOptions;
		// missing or other options fall back to Solid.
		if (cjb() != null && cjb().getRenderOptions() != null
				&& com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(cjb().getRenderOptions(), RasterizationOptions.class)) {
			drawMode = cjc().bpx();
		} else {
			drawMode = C.Solid;
		}
		// SolidWithEdges adds one outline mesh per facet, Solid builds the plain mesh, and every
		// other mode, Wireframe included, keeps the model returned by the image's g().
		switch (drawMode) {
			case SolidWithEdges:
				gDb = buildMesh(true);
				break;
			case Solid:
				gDb = buildSolidMesh();
				break;
			default:
				gDb = getImage().g();
				break;
		}
	}

	public final o buildSolidMesh() {
		return buildMesh(false);
	}

	/**
	 * Builds a scene with one root node and a mesh named "Mesh" holding three vertices, three
	 * normals and three colors per facet, plus one outline mesh per facet when withEdges is true.
	 * The scene is created on the first facet, so an image with no facets yields null rather than
	 * an empty scene.
	 */
	final o buildMesh(boolean withEdges) {
		o scene = null;
		j mesh = null;
		k rootNode = new k("RootNode");
		for (int facetIndex = 0; facetIndex < getImage().h().size(); facetIndex++) {
			TriangularFacet facet = (TriangularFacet) getImage().h().get_Item(facetIndex);
			if (scene == null) {
				scene = new o();
				mesh = new j("Mesh", -1);
				int meshIndex = scene.a(mesh);
				rootNode.e.addItem(meshIndex);
				scene.ktd.addItem(rootNode);
				// Sized for exactly three entries per facet, since every facet appends three
				// vertices, three normals and three colors.
				mesh.c.setCapacity(getImage().h().size() * 3);
				mesh.e.setCapacity(getImage().h().size() * 3);
				mesh.f.setCapacity(getImage().h().size() * 3);
				mesh.ksZ.TE(getImage().h().size());
			}

			mesh.c.addItem(toVertex(facet.getVertex1()).ebr());
			mesh.c.addItem(toVertex(facet.getVertex2()).ebr());
			mesh.c.addItem(toVertex(facet.getVertex3()).ebr());
			// A facet carries one normal, so it is repeated for each of its three vertices to keep
			// the normal list aligned index for index with the vertex list.
			mesh.e.addItem(toNormal(facet.getNormal()).ebr());
			mesh.e.addItem(toNormal(facet.getNormal()).ebr());
			mesh.e.addItem(toNormal(facet.getNormal()).ebr());
			mesh.f.addItem(toColor(facet.getColorData()).ebx());
			mesh.f.addItem(toColor(facet.getColorData()).ebx());
			mesh.f.addItem(toColor(facet.getColorData()).ebx());
			e face = new e(3);
			// Face indices point at the three vertices just appended, so facet 2 uses 6, 7 and 8.
			// This holds only because every earlier facet appended exactly three vertices.
			face.ksW.addItem(facetIndex * 3);
			face.ksW.addItem(facetIndex * 3 + 1);
			face.ksW.addItem(facetIndex * 3 + 2);
			mesh.ksZ.a(face);
			if (withEdges) {
				// Separate outline mesh for the edges of this facet
				j edgeMesh = new j(F.a(new String[]{V.b(facetIndex), "_"}), -1);
				// The outline mesh gets its own copies of the facet's three positions and colors,
				// so its local indices run 0..2 instead of the shared mesh indices.
				for (int vertexIndex = 0; vertexIndex < face.ksW.size(); vertexIndex++) {
					edgeMesh.c.addItem(mesh.c.get_Item(face.ksW.get_Item(vertexIndex).intValue()).ebr());
					edgeMesh.f.addItem(mesh.f.get_Item(face.ksW.get_Item(vertexIndex).intValue()).ebx());
				}

				// Pairs consecutive local vertices and wraps the last one back to 0, giving edges
				// 0-1, 1-2 and 2-0 for a triangle.
				for (int edgeIndex = 0; edgeIndex < face.ksW.size(); edgeIndex++) {
					e edge = new e();
					edge.ksW.addItem(edgeIndex);
					if (edgeIndex + 1 < face.ksW.size()) {
						edge.ksW.addItem(edgeIndex + 1);
					} else {
						edge.ksW.addItem(0);
					}

					edgeMesh.ksZ.a(edge);
				}

				// Each outline mesh is registered in the scene and referenced from the same root
				// node as the main mesh.
				int edgeMeshIndex = scene.a(edgeMesh);
				rootNode.e.addItem(edgeMeshIndex);
			}
		}

		return scene;
	}

	@Override
	protected I Ea(int pageNumber) {
		// Only Wireframe draws here; every other mode falls through to the inherited
		// implementation.
		if (drawMode == C.Wireframe) {
			I group = new I();
			// A missing view matrix is replaced by a newly constructed one, the same fallback the
			// bounds pass uses, so drawn paths and bounds agree.
			com.belvovio.viewer.internal.c.a.cd.e.a.a.b matrix = cjc().bpl().a();
			if (matrix == null) {
				matrix = new com.belvovio.viewer.internal.c.a.cd.e.a.a.b();
			}

			com.belvovio.viewer.internal.c.a.cd.e.a.a.b viewMatrix = matrix;
			// Black by default; with UseDrawColor the configured draw color is used instead, each
			// channel masked with 255 so it lands in 0..255.
			com.belvovio.viewer.internal.c.a.cd.g.cU.b color = com.belvovio.viewer.internal.c.a.cd.g.cU.b.Y(0, 0, 0);
			if (cjc().bpo() == CadDrawTypeMode.UseDrawColor) {
				color = com.belvovio.viewer.internal.c.a.cd.g.cU.b.Y(cjc().bqK().getR() & 255, cjc().bqK().getG() & 255,
						cjc().bqK().getB() & 255);
			}

			for (int facetIndex = 0; facetIndex < getImage().h().size(); facetIndex++) {
				// cje() is optional and, when present, is called once per facet before that facet
				// is drawn.
				if (cje() != null) {
					cje().bFz();
				}

				TriangularFacet facet = (TriangularFacet) getImage().h().get_Item(facetIndex);
				com.belvovio.viewer.internal.c.a.cd.g.lX.j path = new com.belvovio.viewer.internal.c.a.cd.g.lX.j();
				path.a(new com.belvovio.viewer.internal.c.a.cd.g.cU.k(color, 0.0F));
				i<l> points = new i<>();
				// Each vertex is taken with w = 1.0, transformed by the view matrix, and its X, Y
				// and Z are kept as a path point.
				com.belvovio.viewer.internal.c.a.cd.e.a.a.a vertex = new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(facet.getVertex1().a(), facet.getVertex1().b(), facet.getVertex1().c(), 1.0D);
				vertex.b(viewMatrix);
				points.addItem(new l(vertex.getX(), vertex.getY(), vertex.getZ()));
				vertex = new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(facet.getVertex2().a(), facet.getVertex2().b(), facet.getVertex2().c(), 1.0D);
				vertex.b(viewMatrix);
				points.addItem(new l(vertex.getX(), vertex.getY(), vertex.getZ()));
				vertex = new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(facet.getVertex3().a(), facet.getVertex3().b(), facet.getVertex3().c(), 1.0D);
				vertex.b(viewMatrix);
				points.addItem(new l(vertex.getX(), vertex.getY(), vertex.getZ()));
				// One path per facet is built from its three projected points and added to the
				// returned group.
				path.r(com.belvovio.viewer.internal.c.a.cd.g.lX.k.b((l[]) points.toArray(new l[0]), true));
				group.r(path);
			}

			return group;
		} else {
			return super.Ea(pageNumber);
		}
	}

	private static r toVertex(VertexDataUnit unit) {
		return new r(unit.a(), unit.b(), unit.c());
	}

	private static r toNormal(NormalDataUnit unit) {
		return new r(unit.a(), unit.b(), unit.c());
	}

	// Facets without own color data get a default grey
	private static s toColor(ColorDataUnit unit) {
		// When color data is present, its components b, c and d are cast to int and scaled.
		// Otherwise every channel uses 100, which gives 100 / 255 ≈ 0.392 each, always with alpha
		// 1.0.
		return new s(toUnitRange(unit.a() ? (int) unit.b() : 100), toUnitRange(unit.a() ? (int) unit.c() : 100),
				toUnitRange(unit.a() ? (int) unit.d() : 100), 1.0F);
	}

	/**
	 * Maps 0..255 onto 0..1 by dividing by 255, so 255 gives 1.0 and 51 gives 0.2.
	 */
	private static float toUnitRange(int value) {
		return (float) value / 255.0F;
	}

	@Override
	protected boolean a(int pageNumber, l[] minBounds, l[] maxBounds) {
		// Must run first, because it fixes drawMode and gDb both for this bounds pass and for the
		// later Ea call.
		initDrawMode();
		if (drawMode == C.Wireframe) {
			// Start at the float range limits so that the first transformed vertex replaces them.
			double minX = 3.4028234663852886E38D;
			double minY = 3.4028234663852886E38D;
			double minZ = 3.4028234663852886E38D;
			double maxX = -3.4028234663852886E38D;
			double maxY = -3.4028234663852886E38D;
			double maxZ = -3.4028234663852886E38D;

			// All three vertices of each facet are sampled, transformed by the same view matrix as
			// in Ea.
			for (int facetIndex = 0; facetIndex < getImage().h().size(); facetIndex++) {
				TriangularFacet facet = (TriangularFacet) getImage().h().get_Item(facetIndex);
				for (VertexDataUnit unit : new VertexDataUnit[]{facet.getVertex1(), facet.getVertex2(), facet.getVertex3()}) {
					com.belvovio.viewer.internal.c.a.cd.e.a.a.a vertex = new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(unit.a(), unit.b(), unit.c(), 1.0D);
					com.belvovio.viewer.internal.c.a.cd.e.a.a.b matrix = cjc().bpl().a();
					if (matrix == null) {
						matrix = new com.belvovio.viewer.internal.c.a.cd.e.a.a.b();
					}

					vertex.b(matrix);
					minX = ad.d(minX, vertex.getX());
					minY = ad.d(minY, vertex.getY());
					minZ = ad.d(minZ, vertex.getZ());
					maxX = ad.c(maxX, vertex.getX());
					maxY = ad.c(maxY, vertex.getY());
					maxZ = ad.c(maxZ, vertex.getZ());
				}
			}

			// Only the X and Y values are passed back to the caller.
			minBounds[0] = new l(minX, minY);
			maxBounds[0] = new l(maxX, maxY);
			return true;
		} else {
			return super.a(pageNumber, minBounds, maxBounds);
		}
	}
}
