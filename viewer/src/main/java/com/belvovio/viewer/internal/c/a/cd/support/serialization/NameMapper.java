package com.belvovio.viewer.internal.c.a.cd.support.serialization;

/**
 * Maps one name to another; implementations define the mapping.
 */
public interface NameMapper
{
	/**
	 * Maps a name.
	 *
	 * @param value the value of the name to be mapped
	 *
	 * @return the mapped name.
	 */
	String mapName(String value);
}
