/*
 * Marker type that adds no members to NamesNode.
 */
package com.belvovio.viewer.internal.components.engine.core.html.style;

import com.belvovio.viewer.internal.css.style.values.NamesNode;

public interface StyleValueSource extends NamesNode
{

}
