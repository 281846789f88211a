/*
 * Exposes read-write access to four int properties of an object: kind, level, position and
 * location.
 */
package com.belvovio.viewer.internal.layout7;

interface PositionAccessor
{
	int getKind();
	void setKind(int value);

	int getLevel();
	void setLevel(int value);

	int getPosition();
	void setPosition(int value);

	int getLocation();
	void setLocation(int value);
}
