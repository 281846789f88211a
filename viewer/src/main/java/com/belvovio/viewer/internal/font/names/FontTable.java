/*
 * Empty abstract base type shared by parsed font tables such as MaxpTable.
 */
package com.belvovio.viewer.internal.font.names;

public abstract class FontTable {
}
