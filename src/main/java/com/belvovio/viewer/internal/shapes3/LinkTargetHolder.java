/*
 * Keeps an optional text target taken from a record container's tertiary line and hands it to a
 * visitor. setTarget copies the line's text and record type into a new TextString and keeps the
 * earlier target when the line is absent. accept does nothing until a target is set.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.RecordContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.TextString;
import com.belvovio.viewer.internal.arrays2.Delegate;

class LinkTargetHolder
{
	private TextString target = null;
	
	public final boolean hasTarget() {
		return this.target != null;
	}
	
	public final void setTarget(RecordContainer effects) {
		if (effects.getTertiaryLine() == null) {
			return;
		}
		this.target = new TextString(effects.getTertiaryLine().getText(), effects.getTertiaryLine().getRecordType());
	}
	
	public final void accept(LinkVisitor visitor) {
		if (this.target == null) {
			return;
		}
		visitor.visitTarget(this.target);
	}
	
	abstract static class LinkVisitor extends Delegate
	{
		public abstract void visitTarget(TextString p0);
	}
}
