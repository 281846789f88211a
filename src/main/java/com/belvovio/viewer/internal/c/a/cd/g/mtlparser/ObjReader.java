package com.belvovio.viewer.internal.c.a.cd.g.mtlparser;

import java.io.File;
import java.io.IOException;

import com.belvovio.viewer.internal.codepages.FileStreamContainer;
import com.belvovio.viewer.internal.codepages.StreamContainer;
import com.belvovio.viewer.internal.io2.FileOperations;
import com.belvovio.viewer.internal.io2.PathUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.core.vectors.NormalVector;
import com.belvovio.viewer.internal.c.a.cd.core.vectors.TextureCoordinate;
import com.belvovio.viewer.internal.c.a.cd.g.vertexindex.TextureIndexHolder;
import com.belvovio.viewer.internal.c.a.cd.g.vertexindex.VertexIndexHolder;
import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.elements.ObjFace;
import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.elements.ObjRoot;
import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.elements.ObjShape;
import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.vertexdata.ObjVertex;
import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.vertexdata.ObjVertexColor;
import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.vertexdata.index.ObjVertexIndex;
import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.vertexdata.index.ObjVertexTextureIndex;
import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.vertexdata.index.ObjVertexTextureNormalIndex;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.io.file.FileStream2;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.io.file.TextLineReader;

/// <summary>
/// Reads the Obj format (.obj) from a stream.
/// </summary>
public class ObjReader extends TokenParser
{
	/**
	 Reads an obj object from a stream.
	
	 @param stream The stream to read from.
	 @param skipFaces Whether to stop reading after the first vertex or unrecognized line.
	 @return Read obj object.
	*/
	public final ObjRoot read(StreamContainer stream, boolean skipFaces)
	{
		// Rewind first, because the caller may hand over a stream that has already been read from.
		stream.seekBegin();
		String filePath = Strings.EMPTY;
		if (TypeHelper.isInstanceOf(stream, FileStreamContainer.class)) {
			filePath = ((FileStreamContainer) stream).getFilePath();
		}

		// Any input judged binary gives an empty ObjRoot rather than an error.
		if (isBinary(stream.getStream()))
		{
			return new ObjRoot();
		}

		// isBinary consumed up to 100 bytes, so the stream must be rewound before text parsing.
		stream.seekBegin();
		return parseObj(new TextLineReader(stream.getStream()),  filePath, skipFaces);
	}

	/**
	 Detect if stream contains binary file.
	
	 @param stream The stream to read.
	 @return <c>true</c> if stream is binary; otherwise <c>false</c>.
	*/
	private static boolean isBinary(OutputSink stream)
	{
		// Only the first 100 bytes, or fewer for a shorter stream, are checked, and an empty
		// stream counts as text. Any value outside 0 to 127 marks the stream binary, so text with
		// non-ASCII characters in that range also counts as binary.
		for (int i = 0; i < MathOps.min(100L, stream.getLength()); i++)
		{
			int b = stream.readByte();
			if (b < 0 || b > 127)
			{
				return true;
			}
		}

		return false;
	}


	/**
	 Parses the OBJ.
	
	 @param reader The line reader.
	 @param fileName Path of the source file; material libraries are looked up in its directory.
	 @param skipFaces Whether to stop reading after the first vertex or unrecognized line.
	 @return An OBJ object.
	*/
	private ObjRoot parseObj(TextLineReader reader, String fileName, boolean skipFaces)
	{
		ObjRoot objRoot = new ObjRoot();
		ObjShape shape = new ObjShape();
		String shapeName = null;

		Dictionary2<String, Integer> usedMtl = new Dictionary2<String, Integer>();
		int mtlId = -1;

		String line;
		while ((line = reader.readLine()) != null)
		{
			String remainingString = Strings.trim(line);
			if (Strings.isNullOrEmpty(remainingString) || Strings.startsWith(remainingString, "#"))
			{
				continue;
			}

			// The one-element array lets readToken hand back the rest of the line after the token.
			String[] remaining = { remainingString };
			String token = readToken(remaining);
			remainingString = remaining[0];

			// vertex: v x y z [r g b]
			if ("v".equals(token))
			{
				float[] x = { 0 }, y = { 0 }, z = { 0 };
				boolean hasCoords = parseFloat(remaining, x);
				// parseFloat is called before the && so every component is consumed even after an
				// earlier one fails.
				hasCoords = parseFloat(remaining, y) && hasCoords;
				hasCoords = parseFloat(remaining, z) && hasCoords;

				float[] r = { 0 }, g = { 0 }, b = { 0 };
				// Color is kept only if all three components parse. A vertex with one or two color
				// values is stored without color.
				boolean hasColor = parseFloat(remaining, r);
				hasColor = parseFloat(remaining, g) && hasColor;
				hasColor = parseFloat(remaining, b) && hasColor;

				// A "v" line missing any coordinate adds no vertex.
				if (hasCoords)
				{
					if (hasColor)
					{
						objRoot.getVertices().addItem(new ObjVertexColor(x[0], y[0], z[0], r[0], g[0], b[0]));
					}
					else
					{
						objRoot.getVertices().addItem(new ObjVertex(x[0], y[0], z[0]));
					}

					// In skipFaces mode, reading stops at the first stored vertex.
					if (skipFaces)
					{
						return objRoot;
					}
				}
			}
			// vertex normal: vn i j k
			else if ("vn".equals(token))
			{
				float[] i = { 0 }, j = { 0 }, k = { 0 };
				// Missing normal or texture components stay 0 and the entry is still added.
				parseFloat(remaining, i);
				parseFloat(remaining, j);
				parseFloat(remaining, k);
				objRoot.getNormals().addItem(new NormalVector(i[0], j[0], k[0]));
			}
			// vertex texture: vt x y
			else if ("vt".equals(token))
			{
				float[] x = { 0 }, y = { 0 };
				parseFloat(remaining, x);
				parseFloat(remaining, y);
				objRoot.getTextureCoordinates().addItem(new TextureCoordinate(x[0], y[0]));
			}
			// line: l vertexIndex/textureIndex
			else if ("l".equals(token))
			{
				TextureIndexHolder line3d = new TextureIndexHolder();

				for (String elementStr : Strings.split(remainingString, ' '))
				{
					line3d.getTextureIndices().addItem(ObjVertexTextureIndex.parseTexture(elementStr, objRoot));
				}
				shape.getLines().addItem(line3d);
			}
			// point: p vertexIndex
			else if ("p".equals(token))
			{
				VertexIndexHolder point3d = new VertexIndexHolder();
				for (String elementStr : Strings.split(remainingString, ' '))
				{
					point3d.getVertexIndices().addItem(ObjVertexIndex.parse(elementStr, objRoot));
				}
				shape.getPoints().addItem(point3d);
			}
			// face: f vertexIndex/textureIndex/normalIndex
			else if ("f".equals(token))
			{
				ObjFace face3d = new ObjFace();
				for (String elementStr : Strings.split(remainingString, ' '))
				{
					face3d.getIndices().addItem(ObjVertexTextureNormalIndex.parseTextureNormal(elementStr, objRoot));
				}
				shape.getFaces().addItem(face3d);
			}
			// the material specified with usemtl is used for subsequent elements
			else if ("usemtl".equals(token))
			{
				int newMtlId = -1;
				// A material name not loaded from any mtllib maps to id -1.
				if (usedMtl.containsKey(remainingString))
				{
					newMtlId = usedMtl.get_Item(remainingString);
				}

				// A new shape starts only when the material id changes, so repeating the current
				// material keeps adding to the same shape.
				if (newMtlId != mtlId)
				{
					ObjRoot[] objRoott = { objRoot };
					ObjShape[] shapet = { shape };
					flushShape(objRoott, shapet, mtlId, shapeName);
					objRoot = objRoott[0];
					shape = shapet[0];
					mtlId = newMtlId;
				}
			}
			// material libraries: mtllib file names, resolved against the directory of the source file
			else if ("mtllib".equals(token))
			{
				MaterialReader materialReader = new MaterialReader();
				for (String materialFileName : Strings.split(remainingString, new char[] { ' ' }, (short) 1))
				{
					// Without a file path the directory is empty, and isInsideDirectory then
					// checks against the working directory.
					String directory = fileName.length() > 0 ? PathUtils2.getDirectoryName(fileName) : Strings.EMPTY;
					String matf = PathUtils2.combine(directory, materialFileName);
					// Material files must resolve under the source file's directory. A name such
					// as "../x.mtl" is skipped, as is a missing file.
					if (isInsideDirectory(directory, matf) && FileOperations.fileExists(matf))
					{
						materialReader.readMaterials(new TextLineReader(new FileStream2(matf, 3)), usedMtl, objRoot.getMaterials());
					}
				}
			}
			// groups a collection of one or more elements into one group
			else if ("g".equals(token) || "g".equals(remainingString))
			{
				ObjRoot[] objRoott = { objRoot };
				ObjShape[] shapet = { shape };
				flushShape(objRoott, shapet, mtlId, shapeName);
				objRoot = objRoott[0];
				shape = shapet[0];
				// This name goes to the shape that starts now. The flush above stored the previous
				// shape under the previous name.
				shapeName = remainingString;
			}
			else if ("o".equals(token))
			{
				ObjRoot[] objRoott = { objRoot };
				ObjShape[] shapet = { shape };
				flushShape(objRoott, shapet, mtlId, shapeName);
				objRoot = objRoott[0];
				shape = shapet[0];
				shapeName = remainingString;
			}
			else
			{
				// In skipFaces mode, any unrecognized keyword also ends reading.
				if (skipFaces)
				{
					return objRoot;
				}
			}
		}

		// Stores the last pending shape, which no later keyword would flush.
		ObjRoot[] objRoott = { objRoot };
		ObjShape[] shapet = { shape };
		flushShape(objRoott, shapet, mtlId, shapeName);
		objRoot = objRoott[0];
		shape = shapet[0];
		return objRoot;
	}

	private static boolean isInsideDirectory(String directory, String path)
	{
		try
		{
			// Canonical paths resolve ".." and links, so the check uses real locations. An empty
			// directory means the working directory.
			File base = new File(directory == null || directory.length() == 0 ? "." : directory).getCanonicalFile();
			File target = new File(path).getCanonicalFile();
			// The walk starts at the target's parent, so the target must lie below base, at any
			// depth.
			for (File parent = target.getParentFile(); parent != null; parent = parent.getParentFile())
			{
				if (parent.equals(base))
				{
					return true;
				}
			}
			return false;
		}
		catch (IOException e)
		{
			// A path that cannot be resolved counts as outside.
			return false;
		}
	}

	/**
	 * The arrays act as in/out parameters. The shape is always added, even when it is empty, and
	 * the caller receives a fresh shape.
	 */
	private void flushShape(ObjRoot[] objRoott, ObjShape[] shapet,int mtlId, String shapeName)
	{
		ObjRoot objRoot = objRoott[0];
		ObjShape shape = shapet[0];
		shape.setName(shapeName);
		shape.setMaterialId(mtlId);
		objRoot.addShape(shape);
		shape = new ObjShape();

		objRoott[0] = objRoot;
		shapet[0] = shape;
	}
}
