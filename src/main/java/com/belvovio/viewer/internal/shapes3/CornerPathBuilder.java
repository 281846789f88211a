/*
 * Builds a closed rectangular outline from (0,0) to (width,height), traced along the top, right,
 * bottom and left edges, and adds a pointer when the starting point lies outside the rectangle.
 * quadrantOf sorts the point into one of eight sectors around the centre, each naming half of one
 * edge. createCornerPath then splices a triangle into that edge: its base is a quarter of the edge
 * long and sits one sixth of the edge in from the corner, and its tip is the point itself.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.arrays2.MathUtils;

class CornerPathBuilder
{
	static GeometryPath createCornerPath(float width, float height, final FloatPoint startingPosition)
	{
		
		// Bounds are inclusive, so a point on the border counts as inside and yields the plain
		// rectangle with no pointer.
		final boolean insideOverFlowArea = (startingPosition.getX() >= 0.0f && startingPosition.getX() <= width) &&
								(startingPosition.getY() >= 0.0f && startingPosition.getY() <= height);
		
		final int quadrant = quadrantOf(startingPosition.copy(), width, height);
		
		final GeometryPath path = new GeometryPath();
		path.moveToCoords(0.0f, 0.0f);		
		switch (quadrant)
		{
			// Sector 0 is the lower half of the right edge. Example: width 120, height 60, point
			// (150,50) gives a pointer base from y=35 (60-10-15) to y=50 (60-10), with the tip at
			// (150,50).
			case 0:
				path.lineTo(width, 0.0f);
				if (!insideOverFlowArea)
				{
					path.lineTo(width, height - height / 6.0f - height / 4.0f);
					path.lineTo(startingPosition.getX(), startingPosition.getY());
					path.lineTo(width, height - height / 6.0f);
				}
				path.lineTo(width, height);
				path.lineTo(0.0f, height);
				path.lineTo(0.0f, 0.0f);				
				break;
			// Sectors 1 and 2 are the right and left halves of the bottom edge, 3 and 4 the lower
			// and upper halves of the left edge, 5 and 6 the left and right halves of the top
			// edge, and 7 the upper half of the right edge. Each base is visited in the outline's
			// direction of travel.
			case 1:
				path.lineTo(width, 0.0f);
				path.lineTo(width, height);
				if (!insideOverFlowArea)
				{
					path.lineTo(width - width / 6.0f, height);
					path.lineTo(startingPosition.getX(), startingPosition.getY());
					path.lineTo(width - width / 6.0f - width / 4.0f, height);					
				}				
				path.lineTo(0.0f, height);
				path.lineTo(0.0f, 0.0f);
				break;
			case 2:
                path.lineTo(width, 0.0f);
                path.lineTo(width, height);
                if (!insideOverFlowArea)
				{
					path.lineTo(width / 6.0f + width / 4.0f, height);
					path.lineTo(startingPosition.getX(), startingPosition.getY());
					path.lineTo(width / 6.0f, height);					
				}
								
				path.lineTo(0.0f, height);
				path.lineTo(0.0f, 0.0f);
				break;
			case 3:
				path.lineTo(width, 0.0f);
				path.lineTo(width, height);
				path.lineTo(0.0f, height);
				if (!insideOverFlowArea)
				{
					path.lineTo(0.0f, height - height / 6.0f);
					path.lineTo(startingPosition.getX(), startingPosition.getY());
					path.lineTo(0.0f, height - height / 6.0f - height / 4.0f);					
				}
				
				path.lineTo(0.0f, 0.0f);
				break;
			case 4:
				path.lineTo(width, 0.0f);
				path.lineTo(width, height);
				path.lineTo(0.0f, height);
				if (!insideOverFlowArea)
				{
					path.lineTo(0.0f, height / 6.0f + height / 4.0f);
					path.lineTo(startingPosition.getX(), startingPosition.getY());
					path.lineTo(0.0f, height / 6.0f);					
				}
				path.lineTo(0.0f, 0.0f);
				break;
			case 5:
				if (!insideOverFlowArea)
				{
					path.lineTo(width / 6.0f, 0.0f);
					path.lineTo(startingPosition.getX(), startingPosition.getY());
					path.lineTo(width / 6.0f + width / 4.0f, 0.0f);					
				}
				path.lineTo(width, 0.0f);
				path.lineTo(width, height);
				path.lineTo(0.0f, height);
				path.lineTo(0.0f, 0.0f);
				break;
			case 6:
				if (!insideOverFlowArea)
				{
					path.lineTo(width - width / 6.0f - width / 4.0f, 0.0f);
					path.lineTo(startingPosition.getX(), startingPosition.getY());
					path.lineTo(width - width / 6.0f, 0.0f);					
				}
				path.lineTo(width, 0.0f);
				path.lineTo(width, height);
				path.lineTo(0.0f, height);
				path.lineTo(0.0f, 0.0f);
				break;
			case 7:
				path.lineTo(width, 0.0f);
				if (!insideOverFlowArea)
				{
					path.lineTo(width, height / 6.0f);
					path.lineTo(startingPosition.getX(), startingPosition.getY());
					path.lineTo(width, height / 6.0f + height / 4.0f);					
				}
				path.lineTo(width, height);
				path.lineTo(0.0f, height);
				path.lineTo(0.0f, 0.0f);
				break;
		}
		return path;
	}
	
	/**
	 * Compares the angle of the point's offset from the centre with the angle of the
	 * centre-to-corner diagonal. At or below the diagonal, the point gets a side-edge sector;
	 * above it, a top or bottom one. A y equal to the centre counts as the upper half, and an x
	 * equal to it as the right half. Example: for 120x60 and point (150,50), the offset (90,20)
	 * gives about 12.5 degrees against the diagonal's 26.6, so the result is sector 0.
	 */
	private static int quadrantOf(final FloatPoint startingPosition, float width, float height) {
		final FloatPoint midPoint = new FloatPoint(width / 2.0f, height / 2.0f);
		float xMidPoint = midPoint.getX();
		float yMidPoint = midPoint.getY();
		//compute angle between midpoint and corner (width, height)
        double angleMidPointCorner = angleOf(width, height);
        
        //position is on the right side
        if (startingPosition.getX() >= xMidPoint)
        {
			//check for position top or bottom
			//if y of position is bigger than midpoint it is bottom
			if (startingPosition.getY() > yMidPoint)
			{
				//check to determine if it is nearer the corner (0) or nearer the side (1)
				if (angleOf(startingPosition.getX() - xMidPoint, startingPosition.getY() - yMidPoint) <= angleMidPointCorner)
					return 0;
				else
					return 1;
			}
			else
			{
				//check to determine if it is nearer the corner (7) or nearer the side (6)
				if (angleOf(startingPosition.getX() - xMidPoint, yMidPoint - startingPosition.getY()) <= angleMidPointCorner)
					return 7;
				else
					return 6;
			}
        }
        else
        {
        	//position is on the left side, check top or bottom
			//if y of position is bigger than midpoint it is bottom
        	if (startingPosition.getY() > yMidPoint)
        	{
				//bottom left 
				if (angleOf(xMidPoint - startingPosition.getX(), startingPosition.getY() - yMidPoint) <= angleMidPointCorner)
					return 3;
				else
					return 2;
        	}
        	else
        	{
				//top left side
				if (angleOf(xMidPoint - startingPosition.getX(), yMidPoint - startingPosition.getY()) <= angleMidPointCorner)
					return  4;
				else
					return 5;

        	}
        }
	}
	
	/**
	 * Returns 90 minus atan(x/y) in degrees, which for positive x and y is the angle of (x,y)
	 * above the horizontal; for (120,60) that is 90 - 63.4 = 26.6.
	 */
	private static double angleOf(float x, float y)
	{
        int x_MaxY = 90;
        
        //subtracted angle from 90 degrees
        return (x_MaxY -  MathUtils.atan(x/y) * (180 / Math.PI)); 
	}
}
