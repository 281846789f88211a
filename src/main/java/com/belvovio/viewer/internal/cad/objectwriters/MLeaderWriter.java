/*
 * Writes a multileader entity into a bit stream. The content step first writes version-specific
 * context data through a writer picked by the drawing header's name, then the leader's own
 * properties and the list of block attributes. linkHandles appends this entity's fixed and
 * optional hard-pointer entries after those of the base class. Subclasses adjust the record
 * through empty hooks placed at fixed points in the field order.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderBlock;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.cadviewfactory.CadObjectFactory;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class MLeaderWriter extends EntityWriterBase {
	protected final CadMLeader leader;
	/**
	 * Created once per writer by the factory for the header's version name, and shares this
	 * writer's stream and entity.
	 */
	private final LeaderContextDataWriter contentWriter;

	public MLeaderWriter(BitBuffer stream, CadMLeader entity, DrawingHeader drawingHeader) {
		super(stream, entity, 99, drawingHeader);
		leader = entity;
		contentWriter = CadObjectFactory.forVersion(drawingHeader.getName()).createMLeaderContext(stream, entity,
				drawingHeader);
	}

	@Override
	protected boolean writeContent() {
		writeHeaderExtras();
		// Context data goes before the default text and the leader properties, so its writer must
		// leave the stream positioned where this record continues.
		contentWriter.write();
		writeString(leader.getContextData().getDefaultText());
		writeModularInt(leader.getPropertyOverrideFlag());
		writeRawShort(leader.getLeaderType());
		writeBitLongInt(leader.getLeaderLineColor());
		writeModularInt(leader.getLeaderLineWeight());
		writeBitBoolean(leader.getEnableLanding());
		writeBitBoolean(leader.getEnableDogleg());
		writeDouble(leader.getDoglegLength());
		writeDouble(leader.getArrowheadSize());
		writeRawShort(leader.getContentType());
		writeRawShort(leader.getTextLeftAttachmentType());
		// The right attachment type is narrowed to short, so any value outside the short range
		// wraps around.
		writeRawShort((short) leader.getTextRightAttachmentType());
		writeRawShort(leader.getTextAngleType());
		writeRawShort(leader.getTextAlignmentType());
		writeBitLongInt(leader.getTextColor());
		writeBitBoolean(leader.getEnableFrameText());
		writeBitLongInt(leader.getBlockContentColor());
		writeRawPoint3D(leader.getBlockContentScale());
		// Rotation is stored in degrees but written in radians; for example 90 becomes about
		// 1.5708.
		writeDouble(AngleConverter.degreesToRadians(leader.getBlockContentRotation()));
		writeRawShort(leader.getBlockContentConnectionType());
		writeBitBoolean(leader.getEnableAnnotationScale());
		writeArrowheadIndex();
		// The block count is written first so that a reader knows how many text, index and width
		// triplets follow.
		writeModularInt(leader.getBlocks().size());

		final Iterator<CadMLeaderBlock> enumerator = leader.getBlocks().iterator();
		try {
			while (enumerator.hasNext()) {
				CadMLeaderBlock item = enumerator.next();
				writeString(item.getBlockAttributeTextString());
				writeRawShort(item.getBlockAttributeIndex());
				writeDouble(item.getBlockAttributeWidth());
			}
		} finally {
			// Disposed only when the iterator implements Disposable, and the finally block ensures
			// it even if a write throws.
			if (TypeHelper.isInstance(enumerator, Disposable.class)) {
				((Disposable) enumerator).dispose();
			}
		}

		writeBitBoolean(leader.getTextDirectionNegative());
		writeRawShort(leader.getTextAlignInIpe());
		writeRawShort(leader.getTextAttachmentPoint());

		writeDouble(leader.getTextHeight());
		writeTextAttachments();
		writeExtendedFlags();
		return true;
	}

	@Override
	public void linkHandles(HandleEntityCollection handles) {
		super.linkHandles(handles);

		IndexEntry v1 = new IndexEntry();
		v1.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
		v1.setCount(0);
		v1.setOffset(0l);
		handleReferences.addItem(v1);

		IndexEntry v2 = new IndexEntry();
		v2.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
		v2.setCount(0);
		v2.setOffset(0l);
		handleReferences.addItem(v2);

		// A text style id that is null or empty skips this entry and the matching one further
		// down, so the list shrinks by two.
		if (!Strings.isNullOrEmpty(leader.getContextData().getTextStyleID())) {
			long textStyleHandle = HandleConverter.parseHandle(leader.getContextData().getTextStyleID(), 16);
			IndexEntry textStyle = new IndexEntry();
			textStyle.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
			textStyle.setCount(countHandleBytes(textStyleHandle));
			textStyle.setOffset(textStyleHandle);
			handleReferences.addItem(textStyle);
		}

		if (!Strings.isNullOrEmpty(leader.getLeaderStyleId())) {
			long leaderStyleHandle = HandleConverter.parseHandle(leader.getLeaderStyleId(), 16);
			IndexEntry x00Entry = new IndexEntry();
			x00Entry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
			x00Entry.setCount(countHandleBytes(leaderStyleHandle));
			x00Entry.setOffset(leaderStyleHandle);
			handleReferences.addItem(x00Entry);
		}

		if (!Strings.isNullOrEmpty(leader.getLeaderLineTypeID())) {
			long leaderLineTypeHandle = HandleConverter.parseHandle(leader.getLeaderLineTypeID(), 16);
			IndexEntry leaderLineTypeEntry = new IndexEntry();
			leaderLineTypeEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
			leaderLineTypeEntry.setCount(countHandleBytes(leaderLineTypeHandle));
			leaderLineTypeEntry.setOffset(leaderLineTypeHandle);
			handleReferences.addItem(leaderLineTypeEntry);
		}

		IndexEntry x00LEntry = new IndexEntry();
		x00LEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
		x00LEntry.setCount(0);
		x00LEntry.setOffset(0l);
		handleReferences.addItem(x00LEntry);

		// Same handle as the earlier text style entry, so a set text style appears twice in the
		// references.
		if (!Strings.isNullOrEmpty(leader.getContextData().getTextStyleID())) {
			long textStyleHandle = HandleConverter.parseHandle(leader.getContextData().getTextStyleID(), 16);
			IndexEntry textStyleEntry = new IndexEntry();
			textStyleEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
			textStyleEntry.setCount(countHandleBytes(textStyleHandle));
			textStyleEntry.setOffset(textStyleHandle);
			handleReferences.addItem(textStyleEntry);
		}

		IndexEntry x00KEntry = new IndexEntry();
		x00KEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
		x00KEntry.setCount(0);
		x00KEntry.setOffset(0l);
		handleReferences.addItem(x00KEntry);
	}

	@Override
	public void writeString(String value) {
		writeTextEntry(value);
	}

	protected void writeHeaderExtras() {
	}

	/**
	 * Writes a count of 1 followed by one flag; for example an arrowhead index of 0 gives false
	 * and an index of 5 gives true.
	 */
	protected void writeArrowheadIndex() {
		writeModularInt(1);

		for (int i = 0; i < (1); i++) {
			writeBitBoolean(leader.getArrowheadIndex() != 0);
		}
	}

	protected void writeTextAttachments() {
	}

	protected void writeExtendedFlags() {
	}
}
