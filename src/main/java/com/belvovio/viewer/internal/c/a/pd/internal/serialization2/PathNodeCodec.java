/*
 * Serializes Path2 nodes as "Path" elements. writeProperties always writes FillMode as an
 * attribute and adds RenderTransform as an attribute when it is set. Brush, Clip, Pen and
 * Hyperlink are written as child elements, each only when it is non-null. createNode reads the
 * same names back, each one optional, so it always returns a Path2, even from an empty element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization2;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.FillMode;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;

public class PathNodeCodec extends NodeSerializer2
{
	@Override
	protected String getElementName()
	{
		return "Path";
	}
	
	@Override
	public boolean canSerialize(ApsNode instance)
	{
		return (instance instanceof Path2);
	}
	
	@Override
	protected void writeProperties(ApsNode instance, NodeSerializer context)
	{
		Path2 path = TypeHelper.<Path2>cast(instance, Path2.class);
		context.getWriter().writeEnumAttribute("FillMode", path.getFillMode(), FillMode.class);
		// Properties that are null are skipped rather than written, which is why every read in
		// createNode has to tolerate their absence.
		if (path.getRenderTransform() != null) context.getWriter().writeMatrixAttribute("RenderTransform", path.getRenderTransform());

		if (path.getBrush() != null) context.getWriter().writeFillElement("Brush", path.getBrush());
		if (path.getClip() != null) context.getWriter().writeNodeElement("Clip", path.getClip());
		if (path.getPen() != null) context.getWriter().writeStrokeStyleElement("Pen", path.getPen());
		if (path.getHyperlink() != null) context.getWriter().writeDestinationElement("Hyperlink", path.getHyperlink());
	}
	
	@Override
	protected ApsNode createNode(AttributeReader context)
	{
		// Values are looked up by name, so the read order here need not match the write order; a
		// failed read leaves the matching property of the new path as its constructor set it.
		Path2 path = new Path2();

		Matrix2 RenderTransform_res = null;
		Matrix2[] RenderTransform_out = new Matrix2[] { RenderTransform_res };
		boolean RenderTransform_ret = context.readMatrix("RenderTransform", RenderTransform_out);
		RenderTransform_res = RenderTransform_out[0];
		if (RenderTransform_ret) path.setRenderTransform(RenderTransform_res);

		Path2 Clip_res = null;
		Path2[] Clip_out = new Path2[] { Clip_res };
		// The clip is read as a nested node element and must come back as a Path2.
		boolean Clip_ret = context.readNode("Clip", Clip_out);
		Clip_res = Clip_out[0];
		if (Clip_ret) path.setClip(Clip_res);

		Destination2 Hyperlink_res = null;
		Destination2[] Hyperlink_out = new Destination2[] { Hyperlink_res };
		boolean Hyperlink_ret = context.readDestination("Hyperlink", Hyperlink_out);
		Hyperlink_res = Hyperlink_out[0];
		if (Hyperlink_ret) path.setHyperlink(Hyperlink_res);

		Pen Pen_res = null;
		Pen[] Pen_out = new Pen[] { Pen_res };
		boolean Pen_ret = context.readStrokeStyle("Pen", Pen_out);
		Pen_res = Pen_out[0];
		if (Pen_ret) path.setPen(Pen_res);

		Brush2 Brush_res = null;
		Brush2[] Brush_out = new Brush2[] { Brush_res };
		boolean Brush_ret = context.readBrush("Brush", Brush_out);
		Brush_res = Brush_out[0];
		if (Brush_ret) path.setBrush(Brush_res);

		int FillMode_res = 0;
		int[] FillMode_out = new int[] { FillMode_res };
		// FillMode is read as an enum value against FillMode, matching the enum attribute the
		// writer emits.
		boolean FillMode_ret = context.readEnumValue("FillMode", FillMode_out , FillMode.class);
		FillMode_res = FillMode_out[0];
		if (FillMode_ret) path.setFillMode((int)(FillMode_res));

		return path;
	}
}
