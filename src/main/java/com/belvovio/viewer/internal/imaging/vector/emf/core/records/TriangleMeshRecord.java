/*
 * Reads and paints a gradient mesh made of vertices, each with a position and 16-bit color
 * channels. Depending on mode, the vertices are joined either into rectangle pairs or into
 * triangles. readData checks every count and every vertex index, so the drawing methods can index
 * vertices without further checks. During playback, the transforms are swapped before drawing and
 * put back in a finally block. Modes 0 and 1 fill each rectangle with a linear gradient, and mode
 * 2 fills each triangle with a GradientBrush. Any other mode leaves both arrays null and draws
 * nothing.
 */
package com.belvovio.viewer.internal.imaging.vector.emf.core.records;

import com.belvovio.viewer.internal.imaging.vector.emf.core.mesh.MeshPair;
import com.belvovio.viewer.internal.imaging.vector.emf.core.mesh.MeshTriangle;
import com.belvovio.viewer.internal.imaging.vector.emf.core.mesh.MeshVertex;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;
import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.Graphics2;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.drawing.paint.GradientBrush;
import com.belvovio.viewer.internal.drawing.paint.LinearGradientBrush2;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;
import com.belvovio.viewer.internal.drawing.paint.VectorPath;
import com.belvovio.viewer.internal.metafile.Metafile2;
import java.awt.Rectangle;
import java.io.IOException;

public class TriangleMeshRecord extends RecordParser {

  private Rectangle bounds;
  private int vertexCount;
  private int segmentCount;
  /**
   * mode decides the layout: 0 and 1 read index pairs into pairs, and 2 reads index triples into
   * triangles.
   */
  private int mode;
  private MeshVertex[] vertices;

  /**
   * Only the array that matches mode is set; the other stays null.
   */
  private MeshPair[] pairs;
  private MeshTriangle[] triangles;

  @Override
  public void readData(byte[] data, int offset, int dataSize) throws StreamException, IOException {
    bounds = ByteReader.readRectInt(data, offset);
    offset += 16;

    vertexCount = ByteReader.readInt(data, offset);
    offset += 4;

    segmentCount = ByteReader.readInt(data, offset);
    offset += 4;

    mode = ByteReader.readInt(data, offset);
    offset += 4;

    // Each vertex takes 16 bytes, so with 160 bytes left at most 10 vertices are accepted.
    if (vertexCount < 0 || vertexCount > (data.length - offset) / 16) {
      throw new IOException("Can't read triangle mesh");
    }

    vertices = new MeshVertex[vertexCount];
    for (int i = 0; i < vertexCount; i++) {
      vertices[i] = ByteReader.readMixedRect(data, offset);
      offset += 16;
    }

    if (isStyleOne()) {
      // A pair is two 4-byte indices, 8 bytes in all. segmentCount is checked only inside the
      // branch that uses it as a length.
      if (segmentCount < 0 || segmentCount > (data.length - offset) / 8) {
        throw new IOException("Can't read triangle mesh");
      }
      pairs = new MeshPair[segmentCount];
      for (int i = 0; i < segmentCount; i++) {
        pairs[i] = ByteReader.readIntPair(data, offset);
        offset += 8;
        // Indices are checked as soon as they are read, so drawEdges can use them directly as
        // array subscripts.
        checkVertexIndex(pairs[i].getFirstIndex());
        checkVertexIndex(pairs[i].getSecondIndex());
      }
    } else if (isStyleTwo()) {
      // A triangle is three 4-byte indices, so it takes 12 bytes.
      if (segmentCount < 0 || segmentCount > (data.length - offset) / 12) {
        throw new IOException("Can't read triangle mesh");
      }
      triangles = new MeshTriangle[segmentCount];
      for (int i = 0; i < segmentCount; i++) {
        triangles[i] = ByteReader.readIntTriple(data, offset);
        offset += 12;
        checkVertexIndex(triangles[i].getFirstIndex());
        checkVertexIndex(triangles[i].getSecondIndex());
        checkVertexIndex(triangles[i].getThirdIndex());
      }
    }
  }

  /**
   * Valid indices run from 0 to vertexCount - 1. With 4 vertices, index 4 is rejected, and so is
   * any negative index.
   */
  private void checkVertexIndex(long index) throws IOException {
    if (index < 0 || index >= vertexCount) {
      throw new IOException("Can't read triangle mesh");
    }
  }


  public int getType() {
    return 0x76;
  }

  @Override
  protected void parseRecord(EmfGraphicsRecorder graphics, Metafile2 metafile, int playCount) throws StreamException {
    Graphics2 g = graphics.getDocument();

    // Both matrices are captured before anything changes, so the finally block can put them back.
    Matrix2 matrix = g.getTransform3();
    Matrix2 currentMatrix = g.getCurrentTransform();

    try {
      // The matrix from getTransform3 is appended to the current transform, and transform3 is set
      // to identity while drawing runs.
      g.appendTransform(matrix);
      g.setTransform3(Matrix2.IDENTITY);

      if (isStyleOne()) {
        drawEdges(graphics);
      } else if (isStyleTwo()) {
        drawTriangles(graphics);
      }
    } finally {
      // Restoring in finally means transform3 is reset and the saved current matrix appended
      // again, even if drawing throws.
      g.setTransform3(matrix);
      g.appendTransform(currentMatrix);
    }
  }

  private void drawTriangles(VectorGraphicsPainter graphics) {
    for (MeshTriangle t : triangles) {
      // readData has already range-checked these indices against vertexCount.
      MeshVertex p1 = vertices[t.getFirstIndex()];
      MeshVertex p2 = vertices[t.getSecondIndex()];
      MeshVertex p3 = vertices[t.getThirdIndex()];
      PointF2[] triangle = {new PointF2(p1.getX(), p1.getY()),
          new PointF2(p2.getX(), p2.getY()), new PointF2(p3.getX(), p3.getY())};
      ArgbColor[] color = {toColor(p1), toColor(p2), toColor(p3)};
      VectorPath path = new VectorPath();
      path.appendPolygon(triangle);
      // A degenerate triangle whose path bounds are empty is skipped before any brush is built.
      if (!path.getBounds().isEmpty()) {
        // The brush is centered on the first vertex and starts with that vertex's color. It also
        // gets all three vertex colors as presets, in vertex order.
        GradientBrush brush = new GradientBrush(path);
        brush.setStartColor(color[0]);
        brush.setCenter(triangle[0]);
        brush.setPresetColors(color);
        graphics.getDocument().fillWithPaint(brush, path);
      }
    }
  }

  private void drawEdges(VectorGraphicsPainter graphics) {
    for (MeshPair pair : pairs) {
      MeshVertex p1 = vertices[pair.getFirstIndex()];
      MeshVertex p2 = vertices[pair.getSecondIndex()];
      // The rectangle runs from the first vertex to the second. Width and height are plain
      // differences, so they come out negative when the second vertex lies left of or above the
      // first.
      Rectangle2 rectangle = new Rectangle2(p1.getX(), p1.getY(), p2.getX() - p1.getX(), p2.getY() - p1.getY());
      LinearGradientBrush2 brush = null;
      // Mode 0 runs the gradient left to right along the rectangle's vertical middle; mode 1 runs
      // it top to bottom along the horizontal middle. Vertices at (0,0) and (100,40) in mode 0
      // give a gradient from (0,20) to (100,20).
      if (mode == 0/*horizontal*/) {
        float centerY = (p1.getY() + p2.getY()) / 2.0F;
        PointF2 startPoint = new PointF2(p1.getX(), centerY);
        PointF2 endPoint = new PointF2(p2.getX(), centerY);
        ArgbColor startColor = toColor(p1);
        ArgbColor endColor = toColor(p2);
        brush = new LinearGradientBrush2(startPoint, endPoint, startColor, endColor);

      } else /*vertical*/ {
        float centerX = (p1.getX() + p2.getX()) / 2.0F;
        PointF2 startPoint = new PointF2(centerX, p1.getY());
        PointF2 endPoint = new PointF2(centerX, p2.getY());
        ArgbColor startColor = toColor(p1);
        ArgbColor endColor = toColor(p2);
        brush = new LinearGradientBrush2(startPoint, endPoint, startColor, endColor);
      }
      graphics.getDocument().fillWithPaint(brush, rectangle);
    }
  }

  /**
   * Shifting each 16-bit channel right by 8 keeps its high byte, so 0xFF00 becomes 255 and 0x8000
   * becomes 128. Only three channels go to fromRgb.
   */
  private ArgbColor toColor(MeshVertex vertex) {
    return ArgbColor.fromRgb(
        (vertex.getRed() >> 8) & 0xFF,
        (vertex.getGreen() >> 8) & 0xFF,
        (vertex.getBlue() >> 8) & 0xFF
    );
  }

  private boolean isStyleOne() {
    return mode == 0/*horizontal*/ || mode == 1 /*vertical*/;
  }

  private boolean isStyleTwo() {
    return mode == 2; /*triangle*/
  }
}
