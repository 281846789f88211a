/*
 * Breaks a text run into single-character runs laid out one step apart along the run's rotation.
 * layoutText lets advance move the caller's own FloatPoint, so that point ends past the last
 * character.
 */
package com.belvovio.viewer.internal.drawing.shapes;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.text.style.TextRun;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class TextLayout extends PathTextLayout
{

	public TextLayout(ShapeDrawer shape)
	{
		super(shape);
	}

	@Override
	public void setScale(float value)
	{
		// For example, value 12 with transform scale -2, ratio 1.5 and scaleFactor 2 gives 12 / (2
		// × 1.5 × 2) = 2. A zero in any factor yields an infinite or NaN float.
		scale = value / (MathOps.abs(transform.getScale()) * ((ShapeDrawer) shape).getRatio() * ((ShapeDrawer) shape).scaleFactor);
	}

	static IndexedTermList<TextRun> layoutText(TextRun run, FloatPoint position)
	{
		IndexedTermList<TextRun> items = new ItemList<TextRun>(run.getText().length());
		// The step is 0.735 of the font size, so 7.35 for size 10, taken along the rotation plus
		// 90 degrees.
		float size = run.getFont().getSize() * 0.735f;
		float angle = run.getRotation() + 90;
		char[] text = Strings.toCharArray(run.getText());
		for (int i = 0; i < text.length; i++)
		{
			TextRun item = (TextRun) run.copy();
			item.setText(CharHelper.charToString(text[i]));
			item.setPositionX(position.getX());
			item.setPositionY(position.getY());
			item.setRenderMode(0);
			items.addItem(item);
			FloatPoint tempRef_position = position;
			// advance reads the render mode of the original run, not the 0 set on each copy.
			advance(run, new FloatPoint[] { tempRef_position }, size, angle);
			tempRef_position.copyTo(position);
		}
		return items;
	}

	static void advance(TextRun run, FloatPoint[] position, float distance, float angle)
	{
		// && binds tighter than ||, so only mode 1 with alignment 0 or mode 3 with alignment 2
		// steps backwards. Otherwise an angle of 90 simply adds the distance to y.
		if (run.getRenderMode() == 1 && run.getAlignment() == 0 || run.getRenderMode() == 3 && run.getAlignment() == 2)
		{
			position[0].setX(position[0].getX() - (float) (distance * MathOps.cos(angle * Math.PI / 180.0)));
			position[0].setY(position[0].getY() - (float) (distance * MathOps.sin(angle * Math.PI / 180.0)));
		}
		else
		{
			position[0].setX(position[0].getX() + (float) (distance * MathOps.cos(angle * Math.PI / 180.0)));
			position[0].setY(position[0].getY() + (float) (distance * MathOps.sin(angle * Math.PI / 180.0)));
		}
	}

}
