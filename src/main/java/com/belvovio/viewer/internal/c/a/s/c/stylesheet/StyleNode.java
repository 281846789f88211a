/*
 * Abstract Delegate subclass that owns its own child StyleNode list, empty when created.
 */
package com.belvovio.viewer.internal.c.a.s.c.stylesheet;

import com.belvovio.viewer.internal.arrays2.Delegate;

import java.util.ArrayList;
import java.util.List;

public abstract class StyleNode extends Delegate {


	private final List<StyleNode> children= new ArrayList<StyleNode>();


}
