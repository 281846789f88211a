package com.belvovio.viewer.internal.layout7;

final class WriterHolder
{
private ShapeFill5 writer;
private Layout2 owner;

 final ShapeFill5 getWriter()
{
	// The first read creates a FillAwareShape when none is set, and setting null causes a new one
	// to be created on the next read.
	if (writer == null)
		this.writer = new FillAwareShape();
	return writer;
}
final void setWriter(ShapeFill5 value)
{
	this.writer = value;
}
final Layout2 getOwner()
{
	return owner;
}
final void setOwner(Layout2 value)
{
	this.owner = value;
}
}
