/*
 * Remembers, for each registered copy, which original node it ultimately came from. Copies can
 * only be recorded for nodes in the nodes list.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.render.layout.html.internal.ObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;

final class ReplacementMap implements CopyContext {
	private ArrayList<Node2> nodes;

	/**
	 * Looks up the origin stored for a copy, or null if the node was never registered as a copy.
	 */
	final Node2 getReplacement(Node2 node) {
		if (replacements != null && replacements.containsKey(node)) {
			return replacements.get(node);
		}
		return null;
	}

	private HashMap<Node2, Node2> replacements;

	@Override
	public final void register(Node2 node, Node2 replacement) {
		if (nodes == null) {
			return;
		}
		Node2 origin = null;
		if (replacements != null) {
			origin = ObjectUtil.getValue(replacements, node);
		}
		if (origin == null) {
			if (!nodes.contains(node)) {
				return;
			}
			origin = node;
		}
		if (replacements == null) {
			replacements = new HashMap<Node2, Node2>();
		}
		replacements.put(replacement, origin);
	}
}
