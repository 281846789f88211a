/*
 * Turns bookmark and comment start and end events into HTML output: visitStart and visitEnd pass
 * each node's name and type to startBookmark and endBookmark, which map the name through nameMap
 * and skip "_goback" and "_Hlt" targets. In normal mode at most one anchor element is open at a
 * time, tracked by lastAnchorName, where "" means none is open. Between beginHiddenMode and
 * endHiddenMode, names are queued instead and, for full documents, recorded as CSS marker spans.
 * endHiddenMode then replays the queue as start and end pairs.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.Shading3;

import java.util.ArrayList;

final class BookmarkTracker extends AbstractNodeWriter {

	private DocumentContext3 htmlWriter;
	private Shading3<String> nameMap;
	private HtmlOptions options;
	private String lastAnchorName;

	private boolean hiddenMode;
	private ArrayList<String> pendingNames;
	/**
	 * Names that received an anchor or a start marker; endBookmark writes an end marker only for
	 * names found here.
	 */
	private ArrayList<String> emittedNames;

	BookmarkTracker(Shading3<String> nameMapping, HtmlOptions htmlOptions, DocumentContext3 writer) {
		nameMap = nameMapping;
		options = htmlOptions;
		htmlWriter = writer;
		lastAnchorName = "";
		hiddenMode = false;
		pendingNames = new ArrayList<String>();
		emittedNames = new ArrayList<String>();
	}

	@Override
	final void visitStart(GraphicsState state) {
		startBookmark(state.getName(), state.getNodeType());
	}

	@Override
	final void visitEnd(ArcTo arc) {
		endBookmark(arc.getName(), arc.getNodeType());
	}

	final void startBookmark(String name, int type) {
		if (isSkippedTarget(name)) {
			return;
		}

		String resolved = resolveTarget(name);
		// Hidden mode opens no anchor; the name waits in pendingNames until endHiddenMode.
		if (hiddenMode) {
			ListUtil.add(pendingNames, resolved);
			if (options.isFullDocument()) {
				String marker;
				switch (type) {
				case 9:
					marker = "-aw-bookmark-start";
					break;
				case 33:
					marker = "-aw-comment-start";
					break;
				default:
					marker = "";
					break;
				}
				if (StringUtils.hasValue(marker)) {
					htmlWriter.getFontContext().openElement("span", 0);
					CssStyle2 style = new CssStyle2();
					style.setCategory(marker, resolved);
					htmlWriter.getCurrentPosition().addStyle(style);
					htmlWriter.getFontContext().closeNamedElement("span");
				}
				ListUtil.add(emittedNames, resolved);
			}
			return;
		}

		// Opening a new anchor first closes the previous one, so starting "B" while "A" is open
		// closes A's element before B's opens, and a later end for "A" falls to the marker branch.
		if (!StringUtil.areEqual(lastAnchorName, "")) {
			htmlWriter.getFontContext().closeNamedElement("a");
		}
		lastAnchorName = resolved;

		ListUtil.add(emittedNames, resolved);
		htmlWriter.getFontContext().openElement("a", 0);
		// With separate files the anchor is named through an id attribute, otherwise through a
		// name attribute.
		htmlWriter.getFontContext().addStyleProperty(options.requiresSeparateFiles() ? "id" : "name", resolved);
	}

	final void endBookmark(String name, int type) {
		if (isSkippedTarget(name)) {
			return;
		}

		String resolved = resolveTarget(name);
		// Only the name of the currently open anchor closes it; any other name can at most get an
		// end marker span, and only for full documents.
		if (StringUtil.areEqual(lastAnchorName, resolved)) {
			htmlWriter.getFontContext().closeNamedElement("a");
			lastAnchorName = "";
		} else if (options.isFullDocument() && emittedNames.contains(resolved)) {
			String marker;
			switch (type) {
			case 10:
				marker = "-aw-bookmark-end";
				break;
			case 34:
				marker = "-aw-comment-end";
				break;
			default:
				marker = "";
				break;
			}
			if (StringUtils.hasValue(marker)) {
				htmlWriter.getFontContext().openElement("span", 0);
				CssStyle2 style = new CssStyle2();
				style.setCategory(marker, resolved);
				htmlWriter.getCurrentPosition().addStyle(style);
				htmlWriter.getFontContext().closeNamedElement("span");
			}
		}
	}

	final void pointBookmark(String name, int type) {
		startBookmark(name, 20);
		endBookmark(name, 20);
	}

	final void beginHiddenMode() {
		hiddenMode = true;
		// Closing here keeps an anchor opened before hidden mode from spanning the hidden content.
		closeAnchor();
	}

	final void endHiddenMode() {
		hiddenMode = false;
		// The replay runs after hiddenMode is cleared, so each queued name takes the anchor path,
		// and types 9 and 10 select the bookmark markers.
		for (String name : pendingNames) {
			startBookmark(name, 9);
			endBookmark(name, 10);
		}
		pendingNames.clear();
	}

	@Override
	final boolean isTerminal() {
		return false;
	}

	final void closeAnchor() {
		if (!StringUtil.areEqual(lastAnchorName, "")) {
			htmlWriter.getFontContext().closeNamedElement("a");
			lastAnchorName = "";
		}
	}

	static boolean isSkippedTarget(String name) {
		// "_goback" matches in any case, while the "_Hlt" prefix is case-sensitive.
		return StringUtil.areEqual(name, "_goback", MatchOptions.ORDINAL_IGNORE_CASE)
				|| StringUtil.startsWith(name, "_Hlt", MatchOptions.ORDINAL);
	}

	private String resolveTarget(String name) {
		String mapped;
		// Falls back to the given name when there is no map or the map has no entry for it.
		return nameMap != null && (mapped = nameMap.get(name)) != null ? mapped : name;
	}
}
