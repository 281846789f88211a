/*
 * A plain data holder whose suffix starts as a non-null empty string, while name and title start
 * null.
 */
package com.belvovio.viewer.internal.core.shared.framework.support.serialization;

class PathData2 {
	public boolean first;
	public boolean closed;
	public boolean hidden;
	public String name;
	public String title;
	public String suffix = "";
}
