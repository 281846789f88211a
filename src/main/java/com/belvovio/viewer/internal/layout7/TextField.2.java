/*
 * Builds its owner node through AutoTextBuilder and reads its text from the result info's first
 * name.
 */
package com.belvovio.viewer.internal.layout7;

public class TextField extends AttributeNode implements TextSource {
	@Override
	final ChildHandler createOwnerNode() throws Exception {
		return AutoTextBuilder.build(this);
	}

	@Override
	public String readText() {
		return this.getResultInfo().getName(0);
	}
}
