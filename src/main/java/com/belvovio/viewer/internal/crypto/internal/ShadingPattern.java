/*
 * Writes a PDF pattern of PatternType 2 whose inline shading is ShadingType 2, coloured by a
 * referenced function and placed by two stored long values.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class ShadingPattern extends PdfResource
{

	private DomainRangeFunction function;

	private long startCoord = 0;

	private long endCoord = 0;

	private ColorSpace2 colorSpace;

	private Matrix3 matrix;

	public ShadingPattern(PageContext context, DomainRangeFunction function, long start, long end,
			ColorSpace2 colorSpace, Matrix3 matrix)
	{
		super(context);

		this.function = function;
		startCoord = start;
		endCoord = end;
		this.colorSpace = colorSpace;
		this.matrix = matrix;

	}

	@Override
	protected final void writeDictionary(PdfWriter writer) throws Exception
	{
		writer.write("<<");
		writer.writeNameEntry("/Type", "/Pattern");
		writer.writeIntEntry("/PatternType", 2);

		// The /Matrix entry is omitted when no matrix was given.
		if (matrix != null)
		{
			writer.writeMatrixEntry("/Matrix", matrix);
		}

		writer.write("/Shading");
		writer.write("<<");
		writer.writeIntEntry("/ShadingType", 2);
		// Both /Extend flags are true, so the shading continues past each end of its axis.
		writer.writeArrayEntry("/Extend", new boolean[] { true, true });
		writer.writeNameEntry("/ColorSpace", colorSpace.getPdfName());

		// Each stored long supplies two /Coords numbers: its low 32 bits reinterpreted as float
		// bits, then the value from GeometryMath.toFloat.
		writer.writeArrayEntry("/Coords", new float[] { Float.intBitsToFloat((int) startCoord),
				GeometryMath.toFloat(startCoord), Float.intBitsToFloat((int) endCoord), GeometryMath.toFloat(endCoord) });

		writer.writeNameEntry("/Function", function.getReference());
		writer.write(">>");
		writer.write(">>");
	}

	@Override
	protected final void collectResources(ResourceCollector resources) throws Exception
	{
		// Resource collection is delegated entirely to the function.
		function.collect(resources);
	}

	public final Matrix3 getMatrix()
	{
		return matrix;
	}
}
