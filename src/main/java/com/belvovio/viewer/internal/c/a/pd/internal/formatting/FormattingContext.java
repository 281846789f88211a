/*
 * Callback target for layout traversal. It holds the user agent, plus a render device whose stream
 * is a FontStream built from that agent's layout settings. Each node kind gets an empty visit hook
 * and usually a matching leave hook, so a subclass overrides only the kinds it handles.
 * FoNode.getFormattingContext resolves to an instance of this class, and FoNode.getContextFlow
 * returns its user agent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formatting;

import com.belvovio.viewer.internal.c.a.pd.internal.render.UsageLog;
import com.belvovio.viewer.internal.c.a.pd.internal.render.UserAgent;
import com.belvovio.viewer.internal.c.a.pd.internal.area.FoFootnote;
import com.belvovio.viewer.internal.c.a.pd.internal.area.Marker;
import com.belvovio.viewer.internal.c.a.pd.internal.area.Page;
import com.belvovio.viewer.internal.c.a.pd.internal.area.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.boxes.BoxMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.boxes.ColumnBox;
import com.belvovio.viewer.internal.c.a.pd.internal.boxes.LayoutMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.boxes.RowBox;
import com.belvovio.viewer.internal.c.a.pd.internal.boxes.TableBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.TableCellBox;
import com.belvovio.viewer.internal.c.a.pd.internal.boxes.TableRowBox;
import com.belvovio.viewer.internal.c.a.pd.internal.extension.ExtensionNode;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.BlockContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoBorder;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoCharacter;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoFlow;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoInline;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoLeader;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoListBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoListItem;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoListItemLabel;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoPageNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoTable;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.ImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.ListItemElement;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.SectionElement;
import com.belvovio.viewer.internal.c.a.pd.internal.render.FontStream;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.RenderDevice;

public abstract class FormattingContext {

	/**
	 * The user agent whose layout settings feed the font stream and, through FoNode, the event
	 * sink.
	 */
	protected UserAgent context;
	/**
	 * Created in the public constructor and already carrying a FontStream.
	 */
	protected RenderDevice contextStream;

	public FormattingContext(UserAgent context) {
		// context must be non-null, because its layout settings are read two lines below to build
		// the stream.
		this.context = context;
		this.contextStream = new RenderDevice();
		this.contextStream.setStream(new FontStream(context.getLayoutSettings()));
	}

	/**
	 * Leaves both fields null, so getContext and getContextStream return null until a subclass
	 * assigns them.
	 */
	protected FormattingContext() {
	}

	public UserAgent getContext() {
		return context;
	}

	public RenderDevice getContextStream() {
		return contextStream;
	}

	/**
	 * begin and end are empty hooks that bracket a whole pass for subclasses that need setup or
	 * teardown.
	 */
	public void begin() {
	}

	public void end() {
	}

	/**
	 * Every visit and leave pair does nothing here, so overriding only one side of a pair is
	 * valid.
	 */
	public void visit(Page page) {
	}

	public void leave(Page page) {
	}

	public void visit(Region region) {
	}

	public void leave(Region region) {
	}

	public void visit(FoFlow flow) {
	}

	public void leave(FoFlow flow) {
	}

	public void visit(FoInline inline) {
	}

	public void leave(FoInline inline) {
	}

	public void visit(FoLeader leader) {
	}

	public void leave(FoLeader leader) {
	}

	public void visit(Marker marker) {
	}

	public void leave(Marker marker) {
	}

	public void visit(FoBlock block) {
	}

	public void leave(FoBlock block) {
	}

	public void visit(BlockContainer fo) {
	}

	public void leave(BlockContainer fo) {
	}

	public void visit(SectionElement fo) {
	}

	public void leave(SectionElement fo) {
	}

	public void visit(BoxMarker boxMarker) {
	}

	public void leave(BoxMarker boxMarker) {
	}

	public void visit(TableCellBox cellBox) {
	}

	public void leave(TableCellBox cellBox) {
	}

	public void visit(LayoutMarker layout) {
	}

	public void leave(LayoutMarker layout) {
	}

	public void visit(RowBox row) {
	}

	public void leave(RowBox row) {
	}

	public void visit(ColumnBox col) {
	}

	public void leave(ColumnBox col) {
	}

	public void visit(TableRowBox row) {
	}

	public void leave(TableRowBox row) {
	}

	public void visit(TableBox table) {
	}

	public void leave(TableBox table) {
	}

	public void visit(FoTable table) {
	}

	public void leave(FoTable table) {
	}

	public void visit(FoRegion region) {
	}

	public void leave(FoRegion region) {
	}

	public void visit(FoPageNumber foPageNumber) {
	}

	public void leave(FoPageNumber foPageNumber) {
	}

	public void visit(FoBorder border) {
	}

	public void leave(FoBorder border) {
	}

	public void visit(FoFootnote note) {
	}

	public void leave(FoFootnote note) {
	}

	/**
	 * Empty hooks around a page sequence. The base keeps no state between them.
	 */
	public void beginSequence() {
	}

	public void endSequence() {
	}

	public void visit(FoMarker marker) {
	}

	public void leave(FoMarker marker) {
	}

	/**
	 * FoWrapper, FoCharacter and TextNode have only a visit hook, with no matching leave.
	 */
	public void visit(FoWrapper wrapper) {
	}

	/**
	 * Empty in the base, since this class buffers nothing itself.
	 */
	public void flush() {
	}

	public void visit(FoListBlock listBlock) {
	}

	public void leave(FoListBlock listBlock) {
	}

	public void visit(FoListItem listItem) {
	}

	public void leave(FoListItem listItem) {
	}

	public void visit(FoListItemLabel label) {
	}

	public void leave(FoListItemLabel label) {
	}

	public void visit(ListItemElement element) {
	}

	public void leave(ListItemElement element) {
	}

	public void visit(ImageRenderer hr) {
	}

	public void leave(ImageRenderer hr) {
	}

	public void visit(FoCharacter fo) {
	}

	public void visit(TextNode n) {
	}

	public void visit(ExtensionNode textNode) {
	}

	public void leave(ExtensionNode textNode) {
	}

	/**
	 * The default is null, so callers must handle a context without a usage log.
	 */
	public UsageLog getUsageLog() {
		return null;
	}
}
