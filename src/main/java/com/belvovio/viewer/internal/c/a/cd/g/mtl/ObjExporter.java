/*
 * Converts a visited element tree into Wavefront OBJ text written to the given stream, with the
 * matching material definitions written to the options' material stream. Callbacks from
 * ElementVisitor and ImageVisitor fill one ObjRoot per container. Path callbacks collect point
 * arrays between visitContent and processElement, which then triangulates fills into faces and
 * turns strokes into one box per segment. Scene callbacks export mesh nodes recursively with
 * composed transforms. Group and path callbacks push and pop matrix, bounds and material ids on
 * parallel stacks, and render runs the visit before writeOutput serialises everything collected.
 */
package com.belvovio.viewer.internal.c.a.cd.g.mtl;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.elements.ObjFace;
import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.elements.ObjRoot;
import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.elements.ObjShape;
import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.vertexdata.ObjVertex;
import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.vertexdata.ObjVertexColor;
import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.vertexdata.index.ObjVertexTextureNormalIndex;
import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;
import com.belvovio.viewer.internal.c.a.cd.core.delaunay.ConditionalOperand;
import com.belvovio.viewer.internal.delaunay.Site;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.functional.FunctionTask;
import com.belvovio.viewer.internal.geometry6.DefaultGraphics;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.core.graphics.Color;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.core.objformat.ObjNormal;
import com.belvovio.viewer.internal.c.a.cd.core.objformat.ObjTextureVertex;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Decorated;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.core.path.ElementFlags;
import com.belvovio.viewer.internal.c.a.cd.core.path.ElementVisitor;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolylineElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.core.path.Vector3;
import com.belvovio.viewer.internal.raster2.PathCollector;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.geometry5.Edge;
import com.belvovio.viewer.internal.geometry5.IndexBuffer;
import com.belvovio.viewer.internal.geometry5.Matrix4;
import com.belvovio.viewer.internal.geometry5.Part;
import com.belvovio.viewer.internal.geometry5.Scene2;
import com.belvovio.viewer.internal.c.a.cd.core.scene.SceneColor;
import com.belvovio.viewer.internal.geometry5.SceneNode;
import com.belvovio.viewer.internal.c.a.cd.core.scene.Vector3F;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.visitor.ImageElement;
import com.belvovio.viewer.internal.c.a.cd.core.visitor.ImageVisitor;
import com.belvovio.viewer.internal.cad.visitor.VisitableElement;
import com.belvovio.viewer.internal.c.a.cd.imaging.drawing.drawing2d.Matrix;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.ObjOptions;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.cd.system.io.MemoryStream;
import com.belvovio.viewer.internal.c.a.cd.system.io.Stream;
import com.belvovio.viewer.internal.c.a.cd.system.io.TextWriter;

/**
 * The pushState and popState pairs depend on each begin callback being matched by its end callback
 * for the same element, since every pop takes back exactly what the matching push stored.
 */
public class ObjExporter extends ElementVisitor implements ImageVisitor
{
	/**
	 * Holds copies of the render state's resource matrix, saved by pushState before an element's
	 * own matrix is multiplied in, and popped back by popState.
	 */
	private final Stack2 stateStack = new Stack2();
	/**
	 * Holds the option bounds that were in force before an element with an effect replaced them
	 * with its content's collected bounds.
	 */
	private final Stack2 matrixStack = new Stack2();
	/**
	 * Saved stroke material ids (the render state's group id), one per element with a pen, so
	 * popState can restore the outer value.
	 */
	private final Stack2<Integer> strokeIndexStack = new Stack2<Integer>();
	/**
	 * Saved fill material ids, one per GraphicsPath, restored in popState.
	 */
	private final Stack2<Integer> fillIndexStack = new Stack2<Integer>();
	/**
	 * Holds the outer path's list while a nested GraphicsPath collects its own, so nesting does
	 * not mix the two sets of points.
	 */
	private final Stack2<ItemList<Vector3[]>> pathStack = new Stack2<ItemList<Vector3[]>>();
	/**
	 * Keys are 1-based ids from nextMaterialId. Shapes store these keys, and writeOutput resolves
	 * them to names for usemtl lines.
	 */
	private final Dictionary2<Integer, MtlWritable> materials = new Dictionary2<Integer, MtlWritable>();
	private final MtlReaderState renderState;
	private final ItemList<ObjRoot> roots = new ItemList<ObjRoot>();
	/**
	 * Point arrays of the finished subpaths of the GraphicsPath now being visited; null outside
	 * any path, and several callbacks then add nothing.
	 */
	private ItemList<Vector3[]> paths;
	/**
	 * Points of the subpath being built, between visitStroke and finishStroke; null when no
	 * subpath is open.
	 */
	private ItemList<Vector3> currentPath;
	private ObjOptions imageOptions;
	private ObjRoot currentRoot;
	private Stream stream;
	/**
	 * Default prism width for strokes, taken from the options' tolerance and used whenever a pen
	 * has no positive width.
	 */
	private float strokeWidth;
	/**
	 * Set from a path's first extra in visitContent; while set, processElement visits it instead
	 * of flushing collected geometry, and visitImage ignores polyline points.
	 */
	private VisitableElement pendingPattern = null;
	/**
	 * Total vertices of roots already finished. OBJ indices run across the whole file, so later
	 * roots must add this to their local positions.
	 */
	private int vertexBase;
	/**
	 * Same running total as vertexBase, but for normals.
	 */
	private int normalBase;

	public ObjExporter(Stream stream, ExportOptions imageOptions, Image2 image)
	{
		if (stream == null)
		{
			throw new ArgumentNullException2("stream");
		}
		if (image == null)
		{
			throw new ArgumentNullException2("image");
		}

		this.stream = stream;
		// Only ObjOptions are accepted; any other options type leaves the cast result null and
		// fails just below.
		this.imageOptions = TypeHelper.as(imageOptions, ObjOptions.class);
		if (this.imageOptions == null)
		{
			throw new ArgumentException2("Incorrect type of image options.");
		}
		this.strokeWidth = this.imageOptions.getTolerance();

		renderState = new MtlReaderState();
	}

	public final void render(Element2 element)
	{
		element.accept(this);
		// Writing runs after the full traversal, so every root and material gathered by the
		// callbacks is present before output begins.
		writeOutput();
	}

	///#region ElementVisitor

	@Override
	public void beginContainer(PageSize2 size)
	{
		// Each container gets a fresh root. While currentRoot is null, registerVertex returns 0
		// and processElement skips flushing.
		currentRoot = new ObjRoot();
	}

	@Override
	public void endContainer(PageSize2 size)
	{
		if (currentRoot != null)
		{
			// Bases grow before the root is stored. Example: if the first root holds 8 vertices,
			// the second root's first vertex gets index 9.
			vertexBase += currentRoot.getVertices().size();
			normalBase += currentRoot.getNormals().size();
			roots.addItem(currentRoot);
			currentRoot = null;
		}
	}

	@Override
	public void beginGroup(CanvasGroup group)
	{
		pushState(group);
	}

	@Override
	public void endGroup(CanvasGroup group)
	{
		popState(group);
	}

	@Override
	public void visitContent(GraphicsPath path)
	{
		// The extra is cast to VisitableElement and replayed in processElement in place of this
		// path's own geometry.
		if (path.extras.size() > 0)
		{
			pendingPattern = (VisitableElement) path.extras.get_Item(0);
		}

		// State is pushed before the path list is created, so the fill and stroke material ids in
		// force belong to this path when processElement flushes it.
		pushState(path);

		// A path that is still open is saved here and restored in processElement once this inner
		// path is done.
		if (paths != null)
		{
			pathStack.push(paths);
		}

		paths = new ItemList<Vector3[]>();
	}

	@Override
	public void processElement(GraphicsPath path)
	{
		// A pending pattern is visited with this exporter and cleared. The collected paths of this
		// element are then not flushed here.
		if (pendingPattern != null)
		{
			pendingPattern.accept(this);
			pendingPattern = null;
		}
		else if (paths.size() > 0 && currentRoot != null)
		{
			// The fill goes first and the stroke second, each becoming its own shape; both read
			// the same paths list.
			flushPathShape();
			flushStroke(path.getPen());
		}

		// Restores the enclosing path's list, or null at top level, so later subpaths go to the
		// right owner.
		if (pathStack.size() > 0)
		{
			paths = pathStack.pop();
		}
		else
		{
			paths = null;
		}
		// Popped only after flushing, because the flush reads this path's material ids from the
		// render state.
		popState(path);
	}

	@Override
	public void visitScene(Scene2 scene)
	{
        for(SceneNode node : scene.meshes)
        {
            // Each top-level mesh node starts from the scene's own transform, and exportNode
            // multiplies child transforms onto it.
            exportNode(scene, node, scene.transform.copy());
        }
	}


	private void exportNode(Scene2 scene, SceneNode node, Matrix4 parent)
	{
		 // Parent times node gives this node's placement, and the same product is passed down to
		 // the children below.
		 Matrix4 transform = Matrix4.multiply(parent, node.transform).copy();
        for(int indexValue : node.indices)
        {
            // OBJ indices are 1-based and shared by the whole file. Offsets are taken before this
            // part's data is appended, so buffer index 0 maps to the first vertex added below;
            // with 10 vertices already stored, index 0 becomes 11.
            int vOffset = vertexBase + currentRoot.getVertices().size() + 1;
            // Normal offsets follow the same rule as vertex offsets, using normalBase and the
            // normals already in this root.
            int iOffset = normalBase + currentRoot.getNormals().size() + 1;
            int tOffset = currentRoot.getTextureVertices().size() + 1;
            Part face = scene.faces.get_Item(indexValue);
                // Only primitive types 4, 8 and 12 produce a shape; faces of any other type are
                // skipped without output.
                switch (face.attributes.getPrimitiveType())
                {
                    case 4:
                    case 8:
                    case 12:
                        ObjShape shape = new ObjShape();
                        shape.setName(face.name);
                        // A material is looked up or created from the face's indexed point; -1
                        // means writeOutput emits no usemtl line for this shape.
                        shape.setMaterialId(face.hasIndex() ? getImageMaterial(scene.points.get_Item(face.index)) : -1);
                        for (int k = 0; k < face.positions.size(); k++)
                        {
                            // Positions are moved into scene space with this node's combined
                            // transform before they are stored.
                            Vector3F position = Vector3F.transform(transform.copy(), face.positions.get_Item(k).copy()).copy();
                            if (face.hasSegments())
                            {
                                SceneColor color = face.segments.get_Item(k).copy();
                                // Passing true appends the vertex even when an equal one exists,
                                // so stored vertices stay one-to-one with buffer indices and the
                                // offset arithmetic holds. A face with segments stores a coloured
                                // vertex.
                                registerVertex(new ObjVertexColor(position.x, position.y, position.z, color.getRed(), color.getGreen(), color.getBlue()), true);
                            }
                            else
                            {
                                registerVertex(new ObjVertex(position.x, position.y, position.z), true);
                            }
                            if (face.hasPoints())
                            {
                                Vector3F point = face.points.get_Item(k).copy();
                                // Normals are appended in step with positions, again forced, so
                                // normal k lines up with position k.
                                registerNormal(new ObjNormal(point.x, point.y, point.z), true);
                            }
                        }

                        // add triangles
                        for (int k = 0; k < face.attributes.getBufferCount(); k++)
                        {
                            IndexBuffer buffer = face.attributes.getBuffer(k);
                            ObjFace polygon = new ObjFace();
                            polygon.getIndices().setCapacity(buffer.indices.getCapacity());
                            // Each buffer index becomes an index triple. Example: with vOffset 11,
                            // buffer index 2 maps to vertex 13. The normal part is 0 when the face
                            // has no normals, and the texture part is always 0.
                            for (int idx : buffer.indices)
                            {
                                int vIdx = idx + vOffset;
                                int iIdx = face.hasPoints() ? idx + iOffset : 0;
                                int tIdx = 0;
                                polygon.getIndices().addItem(ObjVertexTextureNormalIndex.create(vIdx, tIdx, iIdx));
                            }
                            shape.getFaces().addItem(polygon);
                        }

                        currentRoot.addShape(shape);
                        break;
                }
        	}

        for(SceneNode child : node.children)
        {
            // Children are visited after this node's faces, using the transform just computed as
            // their parent.
            exportNode(scene, child, transform.copy());
        }
	}

	@Override
	public void visitStroke(Subpath s)
	{
		currentPath = new ItemList<Vector3>();
	}

	@Override
	public void finishStroke(Subpath s)
	{
		// A finishStroke without a preceding visitStroke does nothing.
		if (currentPath == null)
		{
			return;
		}
		// Empty subpaths, and subpaths seen outside any GraphicsPath, are dropped.
		if (currentPath.size() > 0 && paths != null)
		{
			// Closing repeats the first point so the stroke also covers the closing edge. Example:
			// closed square A,B,C,D becomes A,B,C,D,A, giving four segments in flushStroke.
			if (s.isClosed() && !currentPath.get_Item(0).equals(currentPath.get_Item(currentPath.size() - 1)))
			{
				currentPath.addItem(currentPath.get_Item(0));
			}
			paths.addItem(currentPath.toArray(new Vector3[0]));
		}
		currentPath = null;
	}

	@Override
	public void visitImage(PolyLineSegment2 poly)
	{
		if (pendingPattern == null && currentPath != null && poly.getPoints().size() > 0)
		{
			Vector3[] points = new Vector3[poly.getPoints().size()];
			for (int i = 0; i < poly.getPoints().size(); i++)
			{
				points[i] = ConditionalOperand.toVector(poly.getPoints().get_Item(i));
				// Z is negated here as in visitPolyline and visit, so every source of points uses
				// the same sign convention.
				points[i].setZ(-points[i].getZ());
			}

			currentPath.addRange(ArrayUtils2.toList(points));
		}
	}

	@Override
	public void visitPolyline(PolylineElement poly)
	{
		// Unlike visitImage, each polyline immediately ends a point array. The array also includes
		// points the open subpath already held, and a new run starts afterwards.
		if (paths != null && currentPath != null && poly.getPoints().size() > 0)
		{
			Vector3[] points = new Vector3[poly.getPoints().size()];
			for (int i = 0; i < poly.getPoints().size(); i++)
			{
				points[i] = ConditionalOperand.toVector(poly.getPoints().get_Item(i));
				points[i].setZ(-points[i].getZ());
			}
			currentPath.addRange(ArrayUtils2.toList(points));
			paths.addItem(currentPath.toArray(new Vector3[0]));
			currentPath = new ItemList<Vector3>();
		}
	}

	/// <summary>
	/// Adds the points as a single polygon face
	/// </summary>
	/// <param name="shape">The shape.</param>
	/// <param name="points">The points.</param>
	private void addPolygonFace(ObjShape[] shape, ItemList<Vector3> points)
	{
		// The one-element array lets callers receive the shape back after the call. A null shape,
		// a null list or fewer than 3 points adds no face.
		if (shape[0] == null)
		{
			return;
		}
		if (points == null)
		{
			return;
		}
		if (points.size() < 3)
		{
			return;
		}
		final int normalIndex = 0;
		final int textureIndex = 0;
		ObjFace face = new ObjFace();
		for (Vector3 point : points)
		{
			// Vertices go through getVertexIndex, which reuses an equal stored vertex, so corners
			// shared by adjacent triangles get one index.
			int vIndex = getVertexIndex(new ObjVertex((float)point.getX(), (float)point.getY(), (float)point.getZ()));

			face.getIndices().addItem(ObjVertexTextureNormalIndex.create(vIndex, textureIndex, normalIndex));
		}
		shape[0].getFaces().addItem(face);
	}

	/// <summary>
	/// Render stroke segment as rectangular prism
	/// </summary>
	/// <param name="shape">The shape.</param>
	/// <param name="points">The points.</param>
	/// <param name="pen">The pen.</param>
	private void addStrokedSegment(ObjShape[] shape, ItemList<Vector3> points, Pen pen)
	{
		// Needs the two end points of the segment in items 0 and 1; anything beyond those is
		// ignored.
		if (shape[0] == null)
		{
			return;
		}
		if (points == null)
		{
			return;
		}
		if (points.size() < 2)
		{
			return;
		}

		float width = (float)(points.get_Item(1).getX() - points.get_Item(0).getX());
		float height = (float)(points.get_Item(1).getY() - points.get_Item(0).getY());
		float depth = (float)(points.get_Item(1).getZ() - points.get_Item(0).getZ());

		// check degenerated segment
		if (MathOps.abs(width) < Float.MIN_VALUE && MathOps.abs(height) < Float.MIN_VALUE && MathOps.abs(depth) < Float.MIN_VALUE)
		{
			return;
		}

		// calculate cuboid size based on specified pen width
		float penWidth = strokeWidth;
		// A pen with a positive width overrides the tolerance-based default width.
		if (pen != null && pen.getWidth() > 0)
		{
			penWidth = pen.getWidth();
		}
		// adjust size depending on segment angle
		float w = (float)(penWidth * MathOps.sqrt(2.0));
		float dist = (float)MathOps.sqrt((width * width + height * height + depth * depth));
		// l is w scaled by the share of the segment's length lying in the XY plane. It equals w
		// for a flat segment and 0 for one running purely along Z.
		float l = (float)(w * MathOps.sqrt(((width * width + height * height) / (dist * dist))));
		float dWidth = w, dHeight = w, dLen = w, dLenZ = w;
		// Example: segment (0,0,0) to (2,0,0) with penWidth 1 gives w≈1.414, l≈1.414,
		// dWidth=dHeight=dLen=0 and dLenZ≈1.414. The start corners are then (0,-0.707,0),
		// (0,0,0.707), (0,0,-0.707) and (0,0.707,0). A segment along Z alone keeps every offset at
		// w.
		if (MathOps.abs(width) > Float.MIN_VALUE || MathOps.abs(height) > Float.MIN_VALUE)
		{
			dWidth = (float)(width * MathOps.sqrt(MathOps.abs(w * w - l * l) / (width * width + height * height)));
			dHeight = (float)(height * MathOps.sqrt(MathOps.abs(w * w - l * l) / (width * width + height * height)));
			dLen = (float)(height * MathOps.sqrt((w * w) / (width * width + height * height)));
			dLenZ = (float)(width * MathOps.sqrt((w * w) / (width * width + height * height)));
		}

		// Corners 0, 1, 4 and 5 surround the first point, and 2, 3, 6 and 7 repeat the same
		// offsets around the second point, so 0↔2, 1↔3, 4↔6 and 5↔7 are matching pairs.
		ObjVertex[] bp = new ObjVertex[8];

		bp[0] = new ObjVertex((float)points.get_Item(0).getX() + dLen / 2, (float)points.get_Item(0).getY() - dLenZ / 2, (float)points.get_Item(0).getZ());
		bp[1] = new ObjVertex((float)points.get_Item(0).getX() + dWidth / 2, (float)points.get_Item(0).getY() + dHeight / 2, (float)points.get_Item(0).getZ() + l / 2);
		bp[2] = new ObjVertex((float)points.get_Item(1).getX() + dLen / 2, (float)points.get_Item(1).getY() - dLenZ / 2, (float)points.get_Item(1).getZ());
		bp[3] = new ObjVertex((float)points.get_Item(1).getX() + dWidth / 2, (float)points.get_Item(1).getY() + dHeight / 2, (float)points.get_Item(1).getZ() + l / 2);
		bp[4] = new ObjVertex((float)points.get_Item(0).getX() - dWidth / 2, (float)points.get_Item(0).getY() - dHeight / 2, (float)points.get_Item(0).getZ() - l / 2);
		bp[5] = new ObjVertex((float)points.get_Item(0).getX() - dLen / 2, (float)points.get_Item(0).getY() + dLenZ / 2, (float)points.get_Item(0).getZ());
		bp[6] = new ObjVertex((float)points.get_Item(1).getX() - dWidth / 2, (float)points.get_Item(1).getY() - dHeight / 2, (float)points.get_Item(1).getZ() - l / 2);
		bp[7] = new ObjVertex((float)points.get_Item(1).getX() - dLen / 2, (float)points.get_Item(1).getY() + dLenZ / 2, (float)points.get_Item(1).getZ());

		// create vertices
		ObjVertexTextureNormalIndex[] vertices = new ObjVertexTextureNormalIndex[8];
		// The corners are deduplicated through getVertexIndex and carry no texture or normal
		// index.
		for (int i = 0; i < 8; i++)
		{
			int vIndex = getVertexIndex(bp[i]);
			vertices[i] = ObjVertexTextureNormalIndex.create(vIndex, 0, 0);
		}

		// create triangles, two per side of the prism
		int[][][] triangles = {
				{
						{3, 1, 0},
						{2, 3, 0}
				},
				{
						{4, 5, 7},
						{4, 7, 6}
				},
				{
						{2, 0, 4},
						{6, 2, 4}
				},
				{
						{5, 1, 3},
						{5, 3, 7}
				},
				{
						{4, 0, 1},
						{4, 1, 5}
				},
				{
						{3, 2, 6},
						{7, 3, 6}
				}
		};

		// The first four pairs of triangles link the two ends as the long sides. The pairs using
		// 4,0,1,5 and 3,2,6,7 cap the start and the end.
		for (int i = 0; i < triangles.length; i++)
		{
			int[][] tri = triangles[i];
			for (int j = 0; j < tri.length; j++)
			{
				ObjFace polygon = new ObjFace();
				polygon.getIndices().addItem(vertices[tri[j][0]]);
				polygon.getIndices().addItem(vertices[tri[j][1]]);
				polygon.getIndices().addItem(vertices[tri[j][2]]);
				shape[0].getFaces().addItem(polygon);
			}
		}

	}

	private void writeOutput()
	{
		// When no material stream was supplied, a memory stream is created and stored back into
		// the options, so the caller can read the material text from them afterwards.
		Stream s = imageOptions.getDefaultMaterial();
		if (s == null)
		{
			s = new MemoryStream();
		}
		imageOptions.setDefaultMaterial(s);
		TextWriter baseWriter = new TextWriter(imageOptions.getDefaultMaterial());
		// Materials are written in the dictionary's iteration order, each followed by a blank
		// line.
		for (MtlWritable m : materials.getValues())
		{
			m.writeTo(baseWriter);
			baseWriter.writeLine();
		}
		baseWriter.flush();

		TextWriter writer = new TextWriter(stream);

		// write links to materials
		if (materials.size() > 0)
		{
			// The mtllib line is written only when at least one material exists, and names the
			// file given in the options.
			writer.writeLine("mtllib {0}", imageOptions.getMtlFileName());
		}
		writer.writeLine();

		// write all vertices
		for (ObjRoot r : roots)
		{
			// Each root writes its vertices, normals and texture vertices before its shapes.
			// Because vertexBase and normalBase accumulated in root order, writing the roots in
			// that same order keeps face indices matched to vertex positions.
			for (ObjVertex v : r.getVertices())
			{
				v.writeTo(writer);
			}

			// write all normals
			for (ObjNormal n : r.getNormals())
			{
				n.writeTo(writer);
			}

			// write all texture vertices
			for (ObjTextureVertex t : r.getTextureVertices())
			{
				t.writeTo(writer);
			}
			writer.writeLine();

			// write all shapes
			for (ObjShape shape : r.getShapes())
			{
				// shape name
				writer.writeLine("o {0}", shape.getName());

				// link to material
				if (shape.getMaterialId() != -1 && materials.containsKey(shape.getMaterialId()))
				{
					writer.writeLine("usemtl {0}", materials.get_Item(shape.getMaterialId()).getName());
				}

				// write faces
				for (ObjFace poly : shape.getFaces())
				{
					poly.writeTo(writer);
				}
				// separate shapes
				writer.writeLine();
			}
		}
		writer.flush();
	}

	/// <summary>
	/// Gets the index of the vertex.
	/// </summary>
	/// <param name="v">The vertex.</param>
	/// <returns></returns>
	protected final int getVertexIndex(final ObjVertex v)
	{
		// false means an equal stored vertex is reused rather than appended.
		return registerVertex(v, false);
	}

	/**
	 * Returns a 1-based index across the whole file. Example: with vertexBase 8, a match at
	 * position 2 gives 11, while appending a fifth vertex gives 13. Without a current root it
	 * returns 0 and stores nothing.
	 */
	private int registerVertex(ObjVertex vertex, boolean most)
	{
		if (currentRoot == null)
		{
			return 0;
		}

		// search for existing vertex
		int index = currentRoot.getVertices().indexOf(vertex);
		if (index != -1 && !most)
		{
			return vertexBase + index + 1;
		}

		currentRoot.getVertices().addItem(vertex);
		return vertexBase + currentRoot.getVertices().size();
	}

	/**
	 * The index returned counts only within the current root, without normalBase, while exportNode
	 * works out its own normal offsets and does not use this result.
	 */
	private int registerNormal(ObjNormal normal, boolean most)
	{
		if (currentRoot == null)
		{
			return 0;
		}

		// search for existing normal
		int index = currentRoot.getNormals().indexOf(normal);
		if (index != -1 && !most)
		{
			return index + 1;
		}

		currentRoot.getNormals().addItem(normal);
		return currentRoot.getNormals().size();
	}

	private boolean hasPath(Decorated content)
	{
		// True for any GraphicsPath, so every path pushes and pops a fill material id, even one
		// that has no brush.
		if (TypeHelper.as(content, GraphicsPath.class) == null)
		{
			return false;
		}
		return true;
	}

	private boolean hasStroke(Decorated content)
	{
		GraphicsPath p = TypeHelper.as(content, GraphicsPath.class);
		if (p == null)
		{
			return false;
		}
		if (p.getPen() == null)
		{
			return false;
		}
		return true;
	}

	/**
	 * A material writer is reused when its name matches the edge's name; otherwise a new writer is
	 * added under the next id.
	 */
	private int getImageMaterial(Edge argument)
	{
		for (KeyValuePair2<Integer, MtlWritable> item : materials)
		{
			MtlWritable m = item.getValue();
			if (TypeHelper.is(m, MtlMaterialWriter.class))
			{
				if (Strings.equals(((MtlMaterialWriter)m).getName(), argument.name))
				{
					return item.getKey();
				}
			}
		}

		return addMaterial(new MtlMaterialWriter(argument));
	}

	private int getFillMaterialIndex(Decorated content)
	{
		GraphicsPath p = TypeHelper.as(content, GraphicsPath.class);
		if (p == null)
		{
			return -1;
		}
		// Non-paths get -1. A path's brush may also produce -1, in which case flushPathShape skips
		// the fill.
		return renderFrame(p.getBrush());
	}

	private int getStrokeMaterialIndex(Decorated content)
	{
		GraphicsPath p = TypeHelper.as(content, GraphicsPath.class);
		if (p == null)
		{
			return -1;
		}
		if (p.getPen() == null)
		{
			return -1;
		}
		return renderFrame(p.getPen().getBrush());
	}

	/// <summary>
	/// Searches for existing material or add new one
	/// </summary>
	/// <param name="brush">The brush.</param>
	/// <returns></returns>
	private int renderFrame(Brush2 brush)
	{
		// A null brush yields -1. So does a brush of type 0 that is a SolidBrush2 whose own brush
		// is also of type 0, which creates no material at all.
		if (brush == null)
		{
			return -1;
		}
		if (brush.getType() == 0)
		{
			SolidBrush2 sb = TypeHelper.as(brush, SolidBrush2.class);
			if (sb != null && sb.getBrush().getType() == 0)
			{
				return -1;
			}
		}

		for (KeyValuePair2<Integer, MtlWritable> item : materials)
		{
			if (TypeHelper.is(item.getValue(), MtlMaterial.class))
			{
				// An existing colour material is reused when ElementComparer finds its colour
				// equal to the brush, so paths with equal brushes share one material.
				if (ElementComparer.areEqual(((MtlMaterial)item.getValue()).getColor(), brush))
				{
					return item.getKey();
				}
			}
		}

		// The name uses nextMaterialId before addMaterial runs, and nothing is added in between,
		// so the name and the key agree. Example: with 2 materials stored, the result is
		// material_3 under key 3.
		return addMaterial(new MtlMaterial(Strings.format("material_{0}", new Object[] { nextMaterialId() }), brush));
	}

	private int addMaterial(MtlWritable material)
	{
		int s = nextMaterialId();
		materials.addItem(s, material);
		return s;
	}

	private int nextMaterialId()
	{
		// Nothing in this class removes materials, so ids run 1, 2, 3 and so on with no gaps.
		return materials.size() + 1;
	}

	private void pushState(Decorated el)
	{
		if (ElementFlags.hasMatrix(el))
		{
			// A deep copy is saved, so the restore in popState brings back the exact prior matrix
			// even though the multiply below replaces the current one.
			stateStack.push(renderState.getResources().deepClone());
			renderState.setResources(Matrix.multiply(renderState.getResources(), ConditionalOperand.toMatrix(el.getMatrix())));
		}
		if (ElementFlags.hasEffect(el))
		{
			matrixStack.push(renderState.getOptions().getBounds());
			// The element's content is visited by a separate PathCollector only to measure bounds;
			// this exporter's own state is untouched.
			PathCollector collector = new PathCollector();
			el.getContent().accept(collector);
			renderState.getOptions().setBounds(collector.getBounds());
		}
		if (hasPath(el))
		{
			fillIndexStack.push(renderState.getMaterialId());
			renderState.setMaterialId(getFillMaterialIndex(el));
		}
		if (hasStroke(el))
		{
			strokeIndexStack.push(renderState.getGroupId());
			renderState.setGroupId(getStrokeMaterialIndex(el));
		}
	}

	/**
	 * Each restore repeats the condition its push used, which keeps all four stacks balanced as
	 * long as the element's flags and pen do not change between the push and the pop.
	 */
	private void popState(Decorated el)
	{
		if (ElementFlags.hasEffect(el))
		{
			renderState.getOptions().setBounds((DefaultGraphics)matrixStack.pop());
		}
		if (ElementFlags.hasMatrix(el))
		{
			renderState.setResources((Matrix)stateStack.pop());
		}
		if (hasPath(el))
		{
			renderState.setMaterialId(fillIndexStack.pop());
		}
		if (hasStroke(el))
		{
			renderState.setGroupId(strokeIndexStack.pop());
		}
	}

	private void flushPathShape()
	{
		if (renderState.getMaterialId() != -1)
		{
			ObjShape shape = new ObjShape();
			// Names count the shapes already in the root, so they are unique within that root.
			shape.setName(Strings.format("Shape_{0}", new Object[] { currentRoot.getShapes().size() }));
			shape.setMaterialId(renderState.getMaterialId());

			ItemList<Vector3> vertices;

			// A single three-point path is taken as it is. Every other case is triangulated, and
			// the mapping below keeps only X and Y of each site.
			if (paths.size() == 1 && paths.get_Item(0).length == 3)
			{
				// triangle
				vertices = new ItemList<Vector3>(ArrayUtils2.toList(paths.get_Item(0)));
			}
			else
			{
				// get vertices from triangulation
				vertices = ConditionalOperand.triangulate(paths, new FunctionTask<Site, Vector3>()
				{
					@Override
					public Vector3 process(Site s)
					{
						return new Vector3(s.getX(), s.getY());
					}
				});
			}

			// Vertices are read in threes (i = 2, 5, 8, and so on), and any 1 or 2 vertices left
			// over are ignored.
			for (int i = 2; i < vertices.size(); i += 3)
			{
				ItemList<Vector3> polygon = new ItemList<Vector3>();
				for (int k = 2; k >= 0; k--)
				{
					polygon.addItem(vertices.get_Item(i - k));
				}
				ObjShape[] temp = new ObjShape[] { shape };
				addPolygonFace(temp, polygon);
				shape = temp[0];
				// Each triangle is added a second time in reverse order, so it exists in both
				// windings.
				polygon.reverse();
				temp = new ObjShape[] { shape };
				addPolygonFace(temp, polygon);
				shape = temp[0];
			}

			// The shape is added even if triangulation produced no faces, and it then appears as
			// an empty object in the output.
			currentRoot.getShapes().addItem(shape);
		}
	}

	private void flushStroke(Pen pen)
	{
		// Runs only when the path's pen gave a material. Each pair of consecutive points becomes
		// one box, so a 3-point path yields 2 boxes of 12 triangles each, and a 1-point path
		// yields none.
		if (renderState.getGroupId() != -1)
		{
			ObjShape shape = new ObjShape();
			shape.setName(Strings.format("Shape_{0}", new Object[] { currentRoot.getShapes().size() }));
			shape.setMaterialId(renderState.getGroupId());
			for (Vector3[] path : paths)
			{
				for (int i = 1; i < path.length; i++)
				{
					ItemList<Vector3> segment = new ItemList<Vector3>();
					segment.addItem(path[i - 1]);
					segment.addItem(path[i]);
					ObjShape[] temp = new ObjShape[] { shape };
					addStrokedSegment(temp, segment, pen);
					shape = temp[0];
				}
			}
			currentRoot.getShapes().addItem(shape);
		}
	}

	///#endregion

	///#region Image

	@Override
	public final void visit(ImageElement image)
	{
		// The current point list is replaced here and the new polygon is added to paths, which
		// must already exist because the geometry is added even when there is no root.
		currentPath = new ItemList<Vector3>();
		if (image.getItems().size() > 0)
		{
			ItemList<Vector3> poly = new ItemList<Vector3>();
			for (int i = 0; i < image.getItems().size(); i++)
			{
				poly.addItem(ConditionalOperand.toVector(image.getItems().get_Item(i)));
				// Z is negated here as in the polyline callbacks.
				poly.get_Item(i).setZ(-poly.get_Item(i).getZ());
			}
			// Non-triangles repeat the first point, so 4 items give 5 points. A three-item image
			// stays at 3 points, which lets flushPathShape take its single-triangle shortcut when
			// this is the only path.
			if (image.getItems().size() != 3)
			{
				// close non-triangle
				poly.addItem(poly.get_Item(0));
			}

			currentPath.addRange(poly);
		}
		paths.addItem(currentPath.toArray(new Vector3[0]));

		if (currentRoot == null)
		{
			return;
		}

		flushPathShape();

		// The attribute channels are masked to 0..255 before building the colour, and the stroke
		// width comes from the options' tolerance.
		Color rgb = Color.fromRgb(image.getAttributes().getR() & 0xFF, image.getAttributes().getG() & 0xFF, image.getAttributes().getB() & 0xFF);
		Pen pen = new Pen(rgb);
		pen.setWidth(strokeWidth);
		// A stroke is emitted only when Color2.compare of the attributes against
		// Color2.getDefault() returns true.
		if (Color2.compare(image.getAttributes(), Color2.getDefault()))
		{
			flushStroke(pen);
		}
	}
///#endregion
}
