/*
 * Gathers writers into numbered footnote groups and prints them as labelled blocks. startGroup
 * opens a new group and records its context, addItem appends to the group opened last, and render
 * writes each group as a line break, a label such as [^2]: and then its blocks separated by line
 * breaks.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

import java.util.ArrayList;

final class FootnoteCollection {
		private ArrayList<ArrayList<MarkdownWriter>> groups = new ArrayList<ArrayList<MarkdownWriter>>();
		private ArrayList<MarkdownWriter> currentGroup;
		
		private Footnote currentContext;
		
		
		final void startGroup(Footnote context) {
			this.currentGroup = new ArrayList<MarkdownWriter>(1);
			ListUtil.add(this.groups, (Object) this.currentGroup);
			this.currentContext = context;
		}
		
		/**
		 * Only the context is cleared; the last group stays the target of addItem.
		 */
		final void endGroup() {
			this.currentContext = null;
		}
		
		final void addItem(MarkdownWriter item) {
			ListUtil.add(this.currentGroup, item);
		}
		
		final void render(HtmlExportHandler my)
				throws Exception {
	
			for (int i = 0; i < this.groups.size(); i++) {
				
				String footnoteLabel = FootnoteCollection.formatLabel(i + 1);
				ArchiveUtil.append(my.getOutput(), my.getDocument3().getLineBreak());
	
				
				ArchiveUtil.append(my.getOutput(), 
						StringUtil.format("{0}: ", footnoteLabel));

				ArrayList<MarkdownWriter> group = this.groups.get(i);
				for (int k = 0; k < group.size(); k++) {
					group.get(k).writeBlock();
					if (k < group.size() - 1) {
						ArchiveUtil.append(my.getOutput(), my.getDocument3().getLineBreak());
					}
				}
			}
		}
		
		private static String formatLabel(int label) {
			return StringUtil.format("{0}{1}{2}", "[^", Integer.valueOf(label), "]");
		}
		
		final Footnote getContext() {
			return this.currentContext;
		}
		
		final boolean hasContext() {
			return this.currentContext != null;
		}
		
		/**
		 * After the nth startGroup this gives [^n], the same label render prints for that group at
		 * index n-1.
		 */
		final String getNextLabel() {
			return FootnoteCollection.formatLabel(this.groups.size());
		}
	}
