package com.belvovio.viewer.internal.layout7;

/**
 * Holds three RenderContext6 references: primary, secondary and tertiary. There are no defaults,
 * so each slot stays null until its setter is called.
 */
final class ThreeSlotStyles
{
 private RenderContext6 primary;
 private RenderContext6 secondary;
 private RenderContext6 tertiary;

final RenderContext6 getPrimary()
{
	return primary;
}
final void setPrimary(RenderContext6 value)
{
	this.primary = value;
}
final RenderContext6 getSecondary()
{
	return secondary;
}
final void setSecondary(RenderContext6 value)
{
	this.secondary = value;
}
final RenderContext6 getTertiary()
{
	return tertiary;
}
final void setTertiary(RenderContext6 value)
{
	this.tertiary = value;
}
}
