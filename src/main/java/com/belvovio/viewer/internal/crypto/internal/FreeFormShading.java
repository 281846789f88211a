package com.belvovio.viewer.internal.crypto.internal;

// Free-form Gouraud-shaded triangle mesh shading (shading type 4).
final class FreeFormShading extends ShadingPattern implements NamedObject {
  /** The name. */
  private String name;

  /** The triangle mesh. */
  private TriangleMesh mesh;

  /** The bounds of the whole mesh. */
  private BoundsRect bounds;

  /**
   * Initializes a new instance of the FreeFormShading class.
   *
   * @param resources the resources.
   * @param name      The name.
   * @param mesh      The mesh.
   */
  public FreeFormShading(ResourceContext resources, String name, TriangleMesh mesh)
      throws Exception {
    super(resources);
    this.mesh = mesh;
    this.name = name;
    this.bounds = computeBounds(mesh);
  }

  /**
   * Calculates the bounds of mesh by accumulating bounds of triangles.
   *
   * @param mesh The mesh.
   * @return Result bounds.
   */
  private static BoundsRect computeBounds(TriangleMesh mesh) {
    // An empty mesh yields BoundsRect.EMPTY instead of reading the first triangle.
    if (mesh.getTriangles()
            .size() == 0) {
      return BoundsRect.EMPTY;
    }

    // Seeding with the first triangle's bounds avoids the need for an identity rectangle. Folding
    // that triangle in again in the loop leaves the union unchanged.
    BoundsRect resultBounds = mesh.getTriangles()
                                  .get(0)
                                  .getBounds();
    for (MeshTriangle triangle : mesh.getTriangles()) {
      resultBounds = BoundsRect.union(resultBounds, triangle.getBounds());
    }

    return resultBounds;
  }

  /**
   * Writes the shading properties.
   *
   * @param writer The writer.
   */
  @Override
  final void writeEntries(PdfWriter writer)
      throws Exception {
    writer.writeIntEntry("/ShadingType", 4);
    writer.writeEntry("/ColorSpace", "/DeviceRGB");
    writer.writeIntEntry("/BitsPerCoordinate", 16);
    writer.writeIntEntry("/BitsPerComponent", 8);
    writer.writeIntEntry("/BitsPerFlag", 8);
    // The first four Decode numbers map the 16-bit coordinates 0..65535 back onto the mesh bounds,
    // matching scaleToShort.
    writer.writeEntry("/Decode", StringUtil.format("[{0} {1} {2} {3} 0 1 0 1 0 1]",
                                                   bounds.getXMin(), bounds.getXMax(), bounds.getYMin(),
                                                   bounds.getYMax()));
  }

  /**
   * Writes the stream of the pattern.
   */
  @Override
  protected final void writeStream() throws Exception {
    BinaryWriter writer = new BinaryWriter(getStream());
    // Each vertex record is 8 bytes: one flag byte, two 16-bit coordinates and three color bytes.
    for (MeshTriangle triangle : mesh.getTriangles()) {
      writeVertex(writer, triangle.getVertex1());
      writeVertex(writer, triangle.getVertex2());
      writeVertex(writer, triangle.getVertex3());
    }
  }

  /**
   * Writes a mesh vertex. It always writes an isolated vertex, that's why flag is 0.
   *
   * @param writer The writer.
   * @param vertex The vertex.
   */
  private void writeVertex(BinaryWriter writer, MeshVertex vertex) throws Exception {
    // x comes from the low 32 bits of the packed coordinate bits reinterpreted as a float. y comes
    // from GeometryMath.highFloat of the same bits.
    short x = scaleToShort(Float.intBitsToFloat((int) vertex.getCoordinateBits()), bounds.getXMin(), bounds.getXMax());
    short y = scaleToShort(GeometryMath.highFloat(vertex
                                                      .getCoordinateBits()), bounds.getYMin(),
                           bounds.getYMax());

    writer.writeByte((byte) 0);
    // Masking with 0xFFFF restores the unsigned value: a scaled 65535 is held in a short as -1 and
    // is written as 65535.
    writer.writeUInt16(x & 0xFFFF);
    writer.writeUInt16(y & 0xFFFF);
    writer.writeByte((byte) vertex.getColor()
                                   .getRed());
    writer.writeByte((byte) vertex.getColor()
                                   .getGreen());
    writer.writeByte((byte) vertex.getColor()
                                   .getBlue());
  }

  /**
   * Scales a value to a short using the limits.
   *
   * @param value The value.
   * @param min   The minimum.
   * @param max   The maximum.
   * @return The scaled short.
   */
  private static short scaleToShort(float value, float min, float max) {
    // Maps min to 0 and max to 65535. For example, with bounds 0..10 a value of 5 becomes 32767.5
    // before rounding.
    float result = (value - min) / (max - min) * 65535.0f;
    return (short) DoubleComparer.roundToInt(result);
  }

  /**
   * Gets the name.
   *
   * @return The shading name.
   */
  @Override
  public final String getName() {
    return name;
  }
}
