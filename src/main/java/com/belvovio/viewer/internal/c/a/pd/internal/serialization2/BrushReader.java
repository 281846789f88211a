/*
 * Rebuilds a Brush2 from a serialized brush element. readBrush takes the name of the first child
 * of the current scope and hands off to one of five per-type readers, each of which pulls named
 * values from the shared AttributeReader. Every reader uses the same out-parameter contract: it
 * writes the brush or null into result[0] and returns whether a brush was built. Required values
 * decide success, and optional ones are applied to the new brush only when they are present. The
 * child scope stays open for the whole per-type read and is disposed afterwards.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization2;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.HatchStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.WrapMode2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.apsio.ApsScope;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.ColorStop;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.HatchBrush2;
import com.belvovio.viewer.internal.foundation.drawing.LinearGradientBrush2;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.RenderedContent;
import com.belvovio.viewer.internal.foundation.drawing.ShapePath;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;

class BrushReader 
{
	/**
	 * Positions in this list are the case labels of the switch in readBrush, so reordering the
	 * names changes which reader handles which element; for example "HatchBrush" sits at index 2
	 * and goes to readHatchBrush.
	 */
	private static final NameIndex brushTypes = new NameIndex("SolidBrush", "TextureBrush", "HatchBrush", "LinearGradientBrush", "PathGradientBrush");
	
	/**
	 * Supplies every named value, and for texture brushes also the resource bytes; all per-type
	 * readers share it.
	 */
	private AttributeReader source;
	
	public BrushReader(AttributeReader source)
	{
		this.source = source;
	}
	
	/**
	 * Callers should read result[0] only after a true return; for an unrecognized element name it
	 * is set to null and false is returned.
	 */
	public boolean readBrush(Brush2[] result)
	{
		ApsScope scope = null;
		try
		{
			// the brush type is given by the name of the first child element
			scope = new ApsScope(ApsScope.getCurrent().getSource().getChild(0));
			// Any index outside 0..4, such as the one for a name not in brushTypes, falls out of
			// the switch to the failure path below.
			switch (brushTypes.indexOf(scope.getSource().getName()))
			{
				case 0:
					return this.readSolidBrush(result);
				case 1:
					return this.readTextureBrush(result);
				case 2:
					return this.readHatchBrush(result);
				case 3:
					return this.readLinearGradientBrush(result);
				case 4:
					return this.readPathGradientBrush(result);
			}

			result[0] = null;
			return false;
		}
		finally
		{
			// Runs after every return from the switch and on exceptions, so the child scope is
			// closed only after the chosen reader has finished all its reads.
			if (null != scope) scope.dispose();
		}
	}
	
	/**
	 * Color is the only value and it is required; without it no brush is made.
	 */
	private boolean readSolidBrush(Brush2[] result)
	{
		DrColor Color_res = null;
		DrColor[] Color_out = new DrColor[] { Color_res };
		boolean Color_ret = source.readColor("Color", Color_out);
		Color_res = Color_out[0];

		if (Color_ret)
		{
			result[0] = new SolidBrush2(Color_res);
			return true;
		}

		result[0] = null;
		return false;
	}

	/**
	 * ResourceId is required and selects the image bytes from the reader's resources; Transform,
	 * WrapMode, Opacity, ImageArea and ColorMap are each optional and are set on the
	 * RenderedContent only when their read succeeds.
	 */
	private boolean readTextureBrush(Brush2[] result)
	{
		int ResourceId_res = 0;
		int[] ResourceId_out = new int[] { ResourceId_res };
		boolean ResourceId_ret = source.readInt("ResourceId", ResourceId_out);
		ResourceId_res = ResourceId_out[0];

		if (ResourceId_ret)
		{
			byte[] memory = source.getResources().getResource(ResourceId_res);
			RenderedContent content = new RenderedContent(memory);
			Matrix2 Transform_res = null;
			Matrix2[] Transform_out = new Matrix2[] { Transform_res };
			boolean Transform_ret = source.readMatrix("Transform", Transform_out);
			Transform_res = Transform_out[0];

			if (Transform_ret) content.setTransform(Transform_res);
			int WrapMode_res = 0;
			int[] WrapMode_out = new int[] { WrapMode_res };
			boolean WrapMode_ret = source.readEnumValue("WrapMode", WrapMode_out , WrapMode2.class);
			WrapMode_res = WrapMode_out[0];

			if (WrapMode_ret) content.setWrapMode((int)(WrapMode_res));
			float Opacity_res = 0f;
			float[] Opacity_out = new float[] { Opacity_res };
			boolean Opacity_ret = source.readFloat("Opacity", Opacity_out);
			Opacity_res = Opacity_out[0];

			if (Opacity_ret) content.setOpacity(Opacity_res);
			Rectangle2 ImageArea_res = new Rectangle2();
			Rectangle2[] ImageArea_out = new Rectangle2[] { ImageArea_res };
			boolean ImageArea_ret = source.readRectangle("ImageArea", ImageArea_out);
			// The slot's value is copied into the preallocated rectangle whether the read replaced
			// the slot or left the original object there.
			ImageArea_out[0].copyTo(ImageArea_res);

			if (ImageArea_ret) content.setImageArea(ImageArea_res.toRectangleF());
			DrColor[] ColorMap_res = null;
			DrColor[][] ColorMap_out = new DrColor[][] { ColorMap_res };
			boolean ColorMap_ret = source.readColorList("ColorMap", ColorMap_out);
			ColorMap_res = ColorMap_out[0];

			if (ColorMap_ret) content.setColorMap(ColorMap_res);

			// Success depends only on the resource id having been read, not on how many optional
			// values were found.
			result[0] = content;
			return true;
		}

		result[0] = null;
		return false;
	}

	/**
	 * All three values are required; each read is chained with && so that once one fails the later
	 * ones are skipped and the method returns false.
	 */
	private boolean readHatchBrush(Brush2[] result)
	{

		DrColor BackgroundColor_res = null;
		DrColor[] BackgroundColor_out = new DrColor[] { BackgroundColor_res };
		boolean BackgroundColor_ret = source.readColor("BackgroundColor", BackgroundColor_out);
		BackgroundColor_res = BackgroundColor_out[0];

		DrColor ForegroundColor_res = null;
		DrColor[] ForegroundColor_out = new DrColor[] { ForegroundColor_res };
		boolean ForegroundColor_ret = BackgroundColor_ret && source.readColor("ForegroundColor", ForegroundColor_out);
		ForegroundColor_res = ForegroundColor_out[0];

		// A failed read leaves 4 in the slot, but in that case HatchStyle_ret is false and no
		// brush is built.
		int HatchStyle_res = 4;
		int[] HatchStyle_out = new int[] { HatchStyle_res };
		boolean HatchStyle_ret = ForegroundColor_ret && source.readEnumValue("HatchStyle", HatchStyle_out , HatchStyle.class);
		HatchStyle_res = HatchStyle_out[0];

		if (BackgroundColor_ret && ForegroundColor_ret && HatchStyle_ret)
		{
			// The constructor takes style, foreground, background, which is the reverse of the
			// order the colors are read in.
			result[0] = new HatchBrush2(HatchStyle_res, ForegroundColor_res, BackgroundColor_res);
			return true;
		}

		result[0] = null;
		return false;
	}

	/**
	 * Rectangle, Angle and IsScaled are required and read in a chain, as in the hatch reader; the
	 * remaining nine values are optional and are applied to the constructed brush in the order
	 * shown.
	 */
	private boolean readLinearGradientBrush(Brush2[] result)
	{

		Rectangle2 Rectangle_res = new Rectangle2();
		Rectangle2[] Rectangle_out = new Rectangle2[] { Rectangle_res };
		boolean Rectangle_ret = source.readRectangle("Rectangle", Rectangle_out);
		double Angle_res = 0;
		double[] Angle_out = new double[] { Angle_res };
		boolean Angle_ret = Rectangle_ret && source.readDouble("Angle", Angle_out);
		Angle_res = Angle_out[0];

		boolean IsScaled_res = false;
		boolean[] IsScaled_out = new boolean[] { IsScaled_res };
		boolean IsScaled_ret = Angle_ret && source.readBoolean("IsScaled", IsScaled_out);
		IsScaled_res = IsScaled_out[0];

		// This copy runs after all three required reads, including when they fail; only the
		// success branch below uses the rectangle.
		Rectangle_out[0].copyTo(Rectangle_res);
		if (Rectangle_ret && Angle_ret && IsScaled_ret)
		{
			LinearGradientBrush2 brush = new LinearGradientBrush2(Rectangle_res.toRectangleF(), Angle_res, IsScaled_res);

			DrColor StartColor_res = null;
			DrColor[] StartColor_out = new DrColor[] { StartColor_res };
			boolean StartColor_ret = source.readColor("StartColor", StartColor_out);
			StartColor_res = StartColor_out[0];

			if (StartColor_ret) brush.setStartColor(StartColor_res);
			DrColor EndColor_res = null;
			DrColor[] EndColor_out = new DrColor[] { EndColor_res };
			boolean EndColor_ret = source.readColor("EndColor", EndColor_out);
			EndColor_res = EndColor_out[0];

			if (EndColor_ret) brush.setEndColor(EndColor_res);
			Matrix2 Transform_res = null;
			Matrix2[] Transform_out = new Matrix2[] { Transform_res };
			boolean Transform_ret = source.readMatrix("Transform", Transform_out);
			Transform_res = Transform_out[0];

			if (Transform_ret) brush.setTransform(Transform_res);
			int WrapMode_res = 0;
			int[] WrapMode_out = new int[] { WrapMode_res };
			boolean WrapMode_ret = source.readEnumValue("WrapMode", WrapMode_out , WrapMode2.class);
			WrapMode_res = WrapMode_out[0];

			if (WrapMode_ret) brush.setWrapMode((int)(WrapMode_res));
			float[] BlendFactors_res = null;
			float[][] BlendFactors_out = new float[][] { BlendFactors_res };
			boolean BlendFactors_ret = source.readFloatArray("BlendFactors", BlendFactors_out);
			BlendFactors_res = BlendFactors_out[0];

			if (BlendFactors_ret) brush.setBlendFactors(BlendFactors_res);
			float[] BlendPositions_res = null;
			float[][] BlendPositions_out = new float[][] { BlendPositions_res };
			boolean BlendPositions_ret = source.readFloatArray("BlendPositions", BlendPositions_out);
			BlendPositions_res = BlendPositions_out[0];

			if (BlendPositions_ret) brush.setBlendPositions(BlendPositions_res);
			ColorStop[] InterpolationColors_res = null;
			ColorStop[][] InterpolationColors_out = new ColorStop[][] { InterpolationColors_res };
			boolean InterpolationColors_ret = source.readColorStops("InterpolationColors", InterpolationColors_out);
			InterpolationColors_res = InterpolationColors_out[0];

			if (InterpolationColors_ret) brush.setInterpolationColors(InterpolationColors_res);

			// StartPoint and EndPoint each get their own preallocated point, which receives the
			// read value before it is passed to the brush.
			PointF2 StartPoint_res = new PointF2();
			PointF2 EndPoint_res = new PointF2();
			PointF2[] StartPoint_out = new PointF2[] { StartPoint_res };
			boolean StartPoint_ret = source.readPoint("StartPoint", StartPoint_out);
			StartPoint_out[0].copyTo(StartPoint_res);

			if (StartPoint_ret) brush.setStartPoint(StartPoint_res);

			PointF2[] EndPoint_out = new PointF2[] { EndPoint_res };
			boolean EndPoint_ret = source.readPoint("EndPoint", EndPoint_out);
			EndPoint_out[0].copyTo(EndPoint_res);
			if (EndPoint_ret) brush.setEndPoint(EndPoint_res);

			result[0] = brush;
			return true;
		}

		result[0] = null;
		return false;
	}

	/**
	 * Path and CenterPoint are required and chained; a missing Path skips the CenterPoint read and
	 * the method returns false.
	 */
	private boolean readPathGradientBrush(Brush2[] result)
	{

		Path2 Path_res = null;
		PointF2 CenterPoint_res = new PointF2();
		Path2[] Path_out = new Path2[] { Path_res };
		boolean Path_ret = source.readNode("Path", Path_out);
		Path_res = Path_out[0];

		PointF2[] CenterPoint_out = new PointF2[] { CenterPoint_res };
		boolean CenterPoint_ret = Path_ret && source.readPoint("CenterPoint", CenterPoint_out);
		CenterPoint_out[0].copyTo(CenterPoint_res);
		if (Path_ret && CenterPoint_ret)
		{
			// The gradient outline is the first child of the read Path node, cast to Path2, so
			// that child must be a Path2 or the cast throws.
			ShapePath brush = new ShapePath((Path2)(Path_res.getChild(0)), CenterPoint_res.copy());

			// The optional values follow; for each one that is absent its setter is simply not
			// called on the ShapePath.
			float[] BlendFactors_res = null;
			float[][] BlendFactors_out = new float[][] { BlendFactors_res };
			boolean BlendFactors_ret = source.readFloatArray("BlendFactors", BlendFactors_out);
			BlendFactors_res = BlendFactors_out[0];

			if (BlendFactors_ret) brush.setBlendFactors(BlendFactors_res);
			float[] BlendPositions_res = null;
			float[][] BlendPositions_out = new float[][] { BlendPositions_res };
			boolean BlendPositions_ret = source.readFloatArray("BlendPositions", BlendPositions_out);
			BlendPositions_res = BlendPositions_out[0];

			if (BlendPositions_ret) brush.setBlendPositions(BlendPositions_res);
			Matrix2 Transform_res = null;
			Matrix2[] Transform_out = new Matrix2[] { Transform_res };
			boolean Transform_ret = source.readMatrix("Transform", Transform_out);
			Transform_res = Transform_out[0];

			if (Transform_ret) brush.setTransform(Transform_res);
			int WrapMode_res = 0;
			int[] WrapMode_out = new int[] { WrapMode_res };
			boolean WrapMode_ret = source.readEnumValue("WrapMode", WrapMode_out , WrapMode2.class);
			WrapMode_res = WrapMode_out[0];

			if (WrapMode_ret) brush.setWrapMode((int)(WrapMode_res));
			ColorStop[] InterpolationColors_res = null;
			ColorStop[][] InterpolationColors_out = new ColorStop[][] { InterpolationColors_res };
			boolean InterpolationColors_ret = source.readColorStops("InterpolationColors", InterpolationColors_out);
			InterpolationColors_res = InterpolationColors_out[0];

			if (InterpolationColors_ret) brush.setInterpolationColors(InterpolationColors_res);

			PointF2 FocusScales_res = new PointF2();
			PointF2[] FocusScales_out = new PointF2[] { FocusScales_res };
			boolean FocusScales_ret = source.readPoint("FocusScales", FocusScales_out);
			FocusScales_out[0].copyTo(FocusScales_res);
			// The brush receives FocusScales_res.copy(), the same way the centre point is passed
			// to the constructor.
			if (FocusScales_ret) brush.setFocusScales(FocusScales_res.copy());

			result[0] = brush;
			return true;
		}

		result[0] = null;
		return false;
	}
}
