package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.AttributeMap;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

/**
 * Connector lines properties.
 */
final class ConnectorProperties
{
	private String sourceNode = "";
	private String destNode = "";
	/**
	 * Defaults apply when an attribute is absent. With these defaults hasBeginStyleNone is false
	 * and hasEndStyleNone is true.
	 */
	private int beginStyle = 2;
	private int endStyle = 0;
	private int dimension = 1;
	private int routing = 3;
	private ArrayList<Integer> beginPoints = new ArrayList<Integer>();
	private ArrayList<Integer> endPoints = new ArrayList<Integer>();

	/**
	 * Read attributes identifying connector position and properties.
	 */
	public final void readAttributes(AttributeMap<String> attributes)
	{
		// Each attribute is read only when present. The point lists are appended to and never
		// cleared, so a second call adds to the existing points.
		if (attributes.containsKey("srcNode"))
		{
			sourceNode = attributes.get("srcNode");
		}
		if (attributes.containsKey("dstNode"))
		{
			destNode = attributes.get("dstNode");
		}
		if (attributes.containsKey("begSty"))
		{
			beginStyle = AlignUtil.parseEndStyle(attributes.get("begSty"));
		}
		if (attributes.containsKey("endSty"))
		{
			endStyle = AlignUtil.parseEndStyle(attributes.get("endSty"));
		}
		if (attributes.containsKey("dim"))
		{
			dimension = AlignUtil.parseDimension(attributes.get("dim"));
		}
		if (attributes.containsKey("connRout"))
		{
			routing = AlignUtil.parseRouting(attributes.get("connRout"));
		}
		
		readPoints(attributes, "begPts", beginPoints);
		readPoints(attributes, "endPts", endPoints);
		ShapeAlignment2.fromAttributes(attributes);
	}
	
	/**
	 * Read points identifying connector position; falls back to a default set of points.
	 */
	private static void readPoints(AttributeMap<String> attributes, String attrName, ArrayList<Integer> pointsList)
	{
		// A missing or empty attribute adds the default points 5, 8, 6, 1.
		if (attributes.containsKey(attrName) && StringUtils.isNotNullOrEmpty(attributes.get(attrName)))
		{
			for (String value : StringUtil.split(attributes.get(attrName), ' '))
			{
				ListUtil.add(pointsList, AlignUtil.parsePoint(value));
			}
		}
		else
		{
			ListUtil.add(pointsList, 5);
			ListUtil.add(pointsList, 8);
			ListUtil.add(pointsList, 6);
			ListUtil.add(pointsList, 1);
		}
	}

	/**
	 * Get source node name.
	 */
	public final String getSourceNode()
	{
		return sourceNode;
	}

	/**
	 * Get destination node name.
	 */
	public final String getDestNode()
	{
		return destNode;
	}

	/**
	 * Get list of begin point parameters.
	 */
	public final ArrayList<Integer> getBeginPoints()
	{
		// Returns the live list; changes made by the caller alter this object.
		return beginPoints;
	}

	/**
	 * Get list of end point parameters.
	 */
	public final ArrayList<Integer> getEndPoints()
	{
		return endPoints;
	}

	/**
	 * Get routing type.
	 */
	public final int getRouting()
	{
		return routing;
	}

	/**
	 * Returns true if begin style value is zero.
	 */
	public final boolean hasBeginStyleNone()
	{
		return isStyleNone(beginStyle);
	}

	/**
	 * Returns true if end style value is zero.
	 */
	public final boolean hasEndStyleNone()
	{
		return isStyleNone(endStyle);
	}

	/**
	 * Returns true if dimension value is zero.
	 */
	public final boolean isDimensionZero()
	{
		// Dimension defaults to 1, so this is false unless "dim" parses to 0.
		return dimension == 0;
	}
	
	private static boolean isStyleNone(int style)
	{
		return style == 0;
	}
}
