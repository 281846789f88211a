/*
 * Represents a style combination of fill, stroke, clip, shadow, font, pattern, effect and a
 * visible flag. Setters are private and check writability, so values are set only inside create,
 * before the state is interned through the maps' styleStates table. Equal states created with the
 * same maps then share one instance. A shared read-only EMPTY stands for the case with no
 * references set.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class StyleState3 extends RenderContext8 
{
	private ContentFactory fill;
	private ShapeFill5 stroke;
	private BorderFormat clip;
	private ShadowFormat shadow;
	private FontFormat font;
	private CellProperties pattern;
	private Shape3dModel effect;
	private boolean visible;
	static StyleState3 EMPTY;
	
	/**
	 * EMPTY has null maps, is made read-only at class load, and keeps visible false.
	 */
	static
	{
		(EMPTY = new StyleState3(null)).makeReadOnly();
	}
	
	private StyleState3(ReferenceMaps maps)
	{
		super(maps);
	}
	
	@Override
	public final boolean equals(Object obj)
	{
		// Identity short-circuits; isSameType guards the cast. All seven references are compared
		// with ArchiveUtil.objectsEqual and visible with ==.
		if (obj == this)
			return true;
		
		if (!isSameType(obj))
			return false;
		
		StyleState3 other = (StyleState3) obj;
		StyleState3 self1 = this;
		ContentFactory fill1 = fill;
		StyleState3 otherRef = other;
		if (ArchiveUtil.objectsEqual(fill1, other.fill))
		{
			StyleState3 self3 = this;
			ShapeFill5 stroke1 = stroke;
			StyleState3 otherRef4 = other;
			if (ArchiveUtil.objectsEqual(stroke1, other.stroke))
			{
				StyleState3 self5 = this;
				BorderFormat clip1 = clip;
				StyleState3 otherRef6 = other;
				if (ArchiveUtil.objectsEqual(clip1, other.clip))
				{
					StyleState3 self7 = this;
					ShadowFormat shadow1 = shadow;
					StyleState3 otherRef8 = other;
					if (ArchiveUtil.objectsEqual(shadow1, other.shadow))
					{
						StyleState3 self9 = this;
						FontFormat font1 = font;
						StyleState3 otherRef10 = other;
						if (ArchiveUtil.objectsEqual(font1, other.font))
						{
							StyleState3 self11 = this;
							CellProperties pattern1 = pattern;
							StyleState3 otherRef12 = other;
							if (ArchiveUtil.objectsEqual(pattern1, other.pattern))
							{
								StyleState3 self13 = this;
								Shape3dModel effect1 = effect;
								StyleState3 otherRef14 = other;
								if (ArchiveUtil.objectsEqual(effect1, other.effect))
								{
									StyleState3 self15 = this;
									boolean visible1 = visible;
									StyleState3 otherRef16 = other;
									if (visible1 == other.visible)
										return true;
								}
							}
						}
					}
				}
			}
		}
		return false;
	}
	
	@Override
	protected final void releaseChildren()
	{
		// Passes all eight values to the base class's include helpers, in the order equals
		// compares them.
		StyleState3 self = this;
		include(fill);
		StyleState3 self1 = this;
		include(stroke);
		StyleState3 self2 = this;
		include(clip);
		StyleState3 self3 = this;
		include(shadow);
		StyleState3 self4 = this;
		include(font);
		StyleState3 self5 = this;
		include(pattern);
		StyleState3 self6 = this;
		include(effect);
		StyleState3 self7 = this;
		includeFlag(visible);
	}
	
	final ContentFactory getFill()
	{
		return fill;
	}
	
	private void setFill(ContentFactory value)
	{
		// checkWritable runs before each write, so a state cannot be changed this way once it is
		// read-only.
		checkWritable();
		fill = value;
	}
	
	final ShapeFill5 getStroke()
	{
		return stroke;
	}
	
	private void setStroke(ShapeFill5 value)
	{
		checkWritable();
		stroke = value;
	}
	
	final BorderFormat getClip()
	{
		return clip;
	}
	
	private void setClip(BorderFormat value)
	{
		checkWritable();
		clip = value;
	}
	
	final ShadowFormat getShadow()
	{
		return shadow;
	}
	
	private void setShadow(ShadowFormat value)
	{
		checkWritable();
		shadow = value;
	}
	
	final FontFormat getFont()
	{
		return font;
	}
	
	private void setFont(FontFormat value)
	{
		checkWritable();
		font = value;
	}
	
	final CellProperties getPattern()
	{
		return pattern;
	}
	
	private void setPattern(CellProperties value)
	{
		checkWritable();
		pattern = value;
	}
	
	final Shape3dModel getEffect()
	{
		return effect;
	}
	
	private void setEffect(Shape3dModel value)
	{
		checkWritable();
		effect = value;
	}
	
	final boolean isVisible()
	{
		return visible;
	}
	
	private void setVisible(boolean value)
	{
		checkWritable();
		visible = value;
	}
	
	final boolean hasContent()
	{
		// Only fill, stroke, clip, shadow and font count here; a state holding just a pattern or
		// effect reports false even though create does not map it to EMPTY.
		StyleState3 self = this;
		if (fill == null) {
			StyleState3 self1 = this;
			if (stroke == null) {
				StyleState3 self2 = this;
				if (clip == null) {
					StyleState3 self3 = this;
					if (shadow == null) {
						StyleState3 self4 = this;
						if (font == null)
							return false;
					}
				}
			}
		}
		return true;
	}
	
	static StyleState3 create(ReferenceMaps maps, ContentFactory fill, ShapeFill5 stroke, BorderFormat clip, ShadowFormat shadow, FontFormat font, CellProperties pattern, Shape3dModel effect, boolean visible)
	{
		// visible is not checked, so passing all null references with visible true still returns
		// EMPTY, whose visible is false.
		if (fill == null && stroke == null && clip == null && shadow == null && font == null && pattern == null && effect == null)
			return EMPTY;
		
		StyleState3 state;
		(state = new StyleState3(maps)).setFill(fill);
		state.setStroke(stroke);
		state.setClip(clip);
		state.setShadow(shadow);
		state.setFont(font);
		state.setPattern(pattern);
		state.setEffect(effect);
		state.setVisible(visible);
		return intern(state);
	}
	
	// Returns the shared instance equal to the given state, registering it when none exists yet.
	private static StyleState3 intern(StyleState3 state)
	{
		// States with null maps or already read-only are returned unchanged.
		if (state.getMaps() != null && !state.isReadOnly())
		{
			StyleState3 interned;
			// The first state stored for a value is both key and value, so later equal states
			// receive that first instance and the new one is dropped.
			if ((interned = ArchiveUtil.mapGet(state.getMaps().styleStates, state)) == null)
			{
				interned = state;
				ArchiveUtil.mapPut(state.getMaps().styleStates, state, interned);
			}
			return interned;
		}
		return state;
	}
}
