/*
 * Builds a run of characters, each with an attribute map, in lazily created buffers. It tracks a
 * begin and end cursor taken from paragraph borders, plus a separate pending pair built from
 * tab-alignment nodes. merge moves another builder's run onto the end of this one and resets it;
 * reset clears buffers and cursors for reuse.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class TextRunBuilder {
		private StringBuilder text;
		private ShapeTextBuilder nodes;
	
		
		
		/**
		 * The pending cursors are written only by recordPendingBegin and recordPendingEnd and are
		 * read only through getPendingRange.
		 */
		private NodeCursor2 pendingBegin = NodeCursor2.Empty;
		private NodeCursor2 pendingEnd = NodeCursor2.Empty;
		
		private NodeCursor2 beginValue = NodeCursor2.Empty;
		private NodeCursor2 endValue = NodeCursor2.Empty;
		TextRunBuilder() {
		}
		
		/**
		 * The begin cursor is taken only while the run has no content, so later entries leave it
		 * unchanged.
		 */
		final void appendEntry(ParagraphFormat4 format) {
			if (!this.hasContent()) {
				this.beginValue = format.getBorders();
			}
			
			
			if (format.getLeftIndent() == 0) {
				this.getTextBuilder().append(format.getFillChar());
				this.getNodeList().add(format.getFillChar(), TextRunBuilder.extractStyle(format.getTabAlignment()));
			}
		}
		
		private static AttributeMap extractStyle(Node2 node) {
			ImageElement element;
			if ((element = ArchiveUtil.asType(node, ImageElement.class)) != null) {
				return element.getAttributes();
			} else {
				return new AttributeMap();
			}
		}
		
		final void recordPendingBegin(ParagraphFormat4 format) {
			format.getLeftIndent();
			
			if (this.beginValue.isRootNull()) {
				this.pendingBegin = NodeCursor2.createAtStart(format.getTabAlignment());
			}
		}
		
		final void recordPendingEnd(ParagraphFormat4 format) {
			if (!this.beginValue.isRootNull()) {
				this.endValue = format.getBorders();
			}
			
			// The pending end needs an earlier pending begin and a left indent of exactly 6.
			if (!this.pendingBegin.isRootNull() && format.getLeftIndent() == 6) {
				this.pendingEnd = NodeCursor2.createAtEnd(format.getTabAlignment());
			}
		}
		
		final void appendChar(char ch, AttributeMap format) {
			this.getTextBuilder().append(ch);
			// A null map is replaced so that the node list never holds null attributes.
			if (format == null) {
				
				format =
						new AttributeMap();
			}
			
			this.getNodeList().add(ch, format);
		}
		
		final void reset() {
			// Every append path creates the text before the node list, so checking text covers
			// both; the buffers are emptied rather than dropped.
			if (this.text != null) {
				this.text.setLength(0);
				this.getNodeList().clear();
			}
			
			this.beginValue = NodeCursor2.Empty;
			this.endValue = NodeCursor2.Empty;
			
			pendingBegin = NodeCursor2.Empty;
			pendingEnd = NodeCursor2.Empty;
		}
		
		final void merge(TextRunBuilder other) {
			if (!other.hasContent()) {
				return;
			}
			
			// This run keeps its own begin unless it had none, and the end always comes from
			// other. Other is reset afterwards, so its content is held only here.
			if (!this.hasContent()) {
				this.beginValue = other.beginValue;
			}
			
			
			this.endValue = other.endValue;
			ArchiveUtil.append(this.getTextBuilder(), other.getText());
			for (int i = 0; i < other.getNodes().getLength(); i++) {
				this.getNodeList().appendEntry(other.getNodes().itemAt(i));
			}
			
			other.reset();
		}

		final ContentRange2 getRange() {
			return new ContentRange2(this.beginValue, this.endValue);}
		
		final ContentRange2 getPendingRange() {
			return new ContentRange2(this.pendingBegin, this.pendingEnd);
		}
		
		final String getText() {
			return this.text != null ? this.text.toString() : "";
		}
	
		final TextRunList getNodes() {
			return this.nodes != null ? this.nodes.toTextSpan() : TextRunList.EMPTY;
		}
	
		final int getLength15() {
			return this.text != null ? this.text.length() : 0;
		}
		
		final boolean hasContent() {
			return (this.getLength15() > 0) || !(this.beginValue.isRootNull() && this.endValue.isRootNull());
		}
		
		private StringBuilder getTextBuilder() {
			return this.text != null ? this.text : (this.text = new StringBuilder());
		}
		
		private ShapeTextBuilder getNodeList() {
			return this.nodes != null ? this.nodes : (this.nodes = new ShapeTextBuilder());
		}
	}
