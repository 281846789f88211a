/*
 * Resolves a URL to a loaded stylesheet, exposed as a ChildrenSource.
 */
package com.belvovio.viewer.internal.c.a.cd.g.css;

import com.belvovio.viewer.internal.css.style.values.ChildrenSource;

public interface StylesheetLoader
{   
	ChildrenSource loadStylesheet(String url);
}
