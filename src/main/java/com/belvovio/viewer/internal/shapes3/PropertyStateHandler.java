/*
 * Holds one shared style bundle that applies a marker's state and the shape owner's fill context.
 * It then applies the group's timeline-track style when the first track is not empty, and clears
 * the first track. hasPendingState reports whether a shape's group has pending first-track or
 * timeline-track work.
 */
package com.belvovio.viewer.internal.shapes3;

class PropertyStateHandler extends StyleBundle<ShapeNode6, PropertyStateHandler> implements ExpressionParser
{
	/**
	 * Built once, with a null shape, and prepared through StyleBundle.initialize.
	 */
	private static final PropertyStateHandler instance = createInstance();

	PropertyStateHandler(ShapeNode6 shapeInfo)
	{
		super(shapeInfo);
	}

	private static PropertyStateHandler createInstance()
	{
		PropertyStateHandler instance = new PropertyStateHandler((ShapeNode6) null);
		StyleBundle.initialize(instance);
		return instance;
	}

	static PropertyStateHandler getInstance(ShapeNode6 shapeInfo)
	{
		// Always returns the shared instance. The argument is not used.
		return instance;
	}
	
	@Override
	void applyState(Marker marker, ShapeNode6 shapeInfo)
	{
		copyFrom(marker);
		getFillData().applyFormat((FillFormat3)shapeInfo.getOwner().getProperties().getContext());
		
		ShapeGroup4 group = shapeInfo.getOwner().getGroup();
		if (group != null)
		{
			if (!isTrackEmpty(group.getFirstTrack()))
			{
				applyStyle((ShapeInfo) getShapeInfo(), getFillData(), group.getTimeline().getTimelineTrack());
			}
			// The first track is cleared whether or not its style was applied.
			clearTrack(group.getFirstTrack());
		}
	}

	static boolean hasPendingState(ShapeNode6 shapeInfo)
	{
		ShapeGroup4 group = shapeInfo.getOwner().getGroup();
		if (group != null)
		{
			// The timeline track is checked only when the first-track check fails. isTrackPending
			// is then also called on the first track.
			boolean valueByRef = hasFirstTrackPending(shapeInfo, group.getFirstTrack());
			if (!valueByRef)
			{
				valueByRef = isTrackPending(shapeInfo, group.getTimeline().getTimelineTrack());
			}
			boolean valueByFill = isTrackPending(shapeInfo, group.getFirstTrack());
			return valueByRef || valueByFill;
		}
		return false;
	}
}
