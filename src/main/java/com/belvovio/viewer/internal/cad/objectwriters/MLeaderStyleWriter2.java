/*
 * Serializes a multileader style object into a bit stream as a fixed sequence of fields, and
 * replaces each null property with 0 or false so that no field is dropped for a missing value.
 * Subclasses reshape the layout through writeHeaderExtras, hasNoVersionData, writeTextAttachments,
 * writeString and writeReferences. linkHandles fills a private list of handle entries from the
 * style's hexadecimal handle strings. write ends by emitting that list, so linkHandles has to run
 * before write for any handle to reach the output.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderStyleObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

class MLeaderStyleWriter2 extends ObjectWriterBase {
	/**
	 * Source of every field value; it is set once in the constructor and read by both write and
	 * linkHandles.
	 */
	private CadMLeaderStyleObject leaderStyle;
	/**
	 * Handle entries collected by linkHandles and emitted by writeReferences in the order the
	 * list's iterator yields them.
	 */
	private ItemList<IndexEntry> references;

	public MLeaderStyleWriter2(BitBuffer stream, CadMLeaderStyleObject leaderStyle, final DrawingHeader drawingHeader) {
		super(100, drawingHeader);
		// The stream is attached here, before any write call, because every write helper works on
		// it.
		setStream(stream);
		this.leaderStyle = leaderStyle;
		references = new ItemList<IndexEntry>();
	}

	public final CadMLeaderStyleObject getLeaderStyle() {
		return leaderStyle;
	}

	@Override
	public void write() {
		// Fields are written strictly in this order; adding, removing or reordering a call shifts
		// every later field in the record.
		writeXData(getLeaderStyle().getXdataContainer());
		writeModularInt(getLeaderStyle().getNumreactors());
		writeBitBoolean(true);
		getStreamWriter().setAssocFlag(false);
		// No-op hook here; a subclass can add fields at this exact point, between the association
		// flag and the leader line type.
		writeHeaderExtras();
		writeRawShort(Coalescer.coalesce(getLeaderStyle().getLeaderLineType(), (short)0).shortValue());
		writeRawShort(Coalescer.coalesce(getLeaderStyle().getLeaderLineWeight(), (short)0).shortValue());
		writeRawShort(Coalescer.coalesce(getLeaderStyle().getContentType(), (short)0).shortValue());
		writeModularInt(Coalescer.coalesce(getLeaderStyle().getPropertyOverrideFlag(), 0).intValue());
		// A null value becomes 0.0, the same default that the Coalescer calls on the other lines
		// apply.
		Double tempAttribute040 = getLeaderStyle().getAttribute040();
		if (null==tempAttribute040) {
			tempAttribute040 = 0.0;
		}
		writeDouble(tempAttribute040);
		writeDouble(Coalescer.coalesce(getLeaderStyle().getDoglegLength(), 0.0).doubleValue());
		writeRawShort(Coalescer.coalesce(getLeaderStyle().getTextLeftAttachmentType(), (short)0).shortValue());
		writeBitLongInt(Coalescer.coalesce(getLeaderStyle().getLeadeLineColor(), 0).intValue());
		writeModularInt(Coalescer.coalesce(getLeaderStyle().getTextColor(), 0).intValue());
		writeBitBoolean(Coalescer.coalesce(getLeaderStyle().getEnableLanding(), false).booleanValue());
		writeDouble(Coalescer.coalesce(getLeaderStyle().getArrowheadSize(), 0.0).doubleValue());
		writeBitBoolean(Coalescer.coalesce(getLeaderStyle().getEnableDogleg(), false).booleanValue());
		writeDouble(Coalescer.coalesce(getLeaderStyle().getBlockContentRotation(), 0.0).doubleValue());
		// Goes through the overridable writeString, so subclasses choose how the name is encoded.
		writeString(getLeaderStyle().getStyleName());
		writeDouble(Coalescer.coalesce(getLeaderStyle().getBlockAttributeWidth(), 0.0).doubleValue());
		// An empty string always occupies this slot, whatever the style holds.
		writeString("");
		writeRawShort(Coalescer.coalesce(getLeaderStyle().getTextAngleType(), (short)0).shortValue());
		writeRawShort(Coalescer.coalesce(getLeaderStyle().getTextAlignInIPE(), (short)0).shortValue());
		// With the base hasNoVersionData, this short is written only when the xdata has no
		// "ACAD_MLEADERVER" entry; a style that has one loses this field.
		if(hasNoVersionData())
		{
			writeRawShort(Coalescer.coalesce(getLeaderStyle().getTextAlignmentType(), (short)0).shortValue());
		}
		writeRawShort(Coalescer.coalesce(getLeaderStyle().getBlockContentConnectionType(), (short)0).shortValue());
		writeBitLongInt(Coalescer.coalesce(getLeaderStyle().getBlockContentColor(), 0).intValue());
		Double tempAttribute045 = getLeaderStyle().getAttribute045();
		if (null==tempAttribute045) {
			tempAttribute045 = 0.0;
		}
		writeDouble(tempAttribute045);
		writeBitBoolean(Coalescer.coalesce(getLeaderStyle().getEnableFrameText(), false).booleanValue());
		// Uses the same condition as the text alignment type, so the two fields are either both
		// present or both absent.
		if (hasNoVersionData()) {
			Boolean tempAttribute297 = getLeaderStyle().getAttribute297();
			if (null==tempAttribute297) {
				tempAttribute297 = false;
			}
			writeBitBoolean(tempAttribute297);
		}
		Double tempAttribute046 = getLeaderStyle().getAttribute046();
		if (null==tempAttribute046) {
			tempAttribute046 = 0.0;
		}
		writeDouble(tempAttribute046);
		writeBitLongInt(Coalescer.coalesce(getLeaderStyle().getArrowheadIndex(), 0).intValue());
		Double tempAttribute047 = getLeaderStyle().getAttribute047();
		if (null==tempAttribute047) {
			tempAttribute047 = 0.0;
		}
		Double tempAttribute049 = getLeaderStyle().getAttribute049();
		if (null==tempAttribute049) {
			tempAttribute049 = 0.0;
		}
		Double tempAttribute140 = getLeaderStyle().getAttribute140();
		if (null==tempAttribute140) {
			tempAttribute140 = 0.0;
		}
		// Three separate nullable attributes are combined into one raw point; for example, values
		// 1.0, null and 2.0 give the point (1.0, 0.0, 2.0).
		writeRawPoint3D(new Cad3DPoint(tempAttribute047, tempAttribute049, tempAttribute140));
		writeBitBoolean(Coalescer.coalesce(getLeaderStyle().getEnableAnnotationScale(), false).booleanValue());
		Double tempAttribute141 = getLeaderStyle().getAttribute141();
		if (null==tempAttribute141) {
			tempAttribute141 = 0.0;
		}
		writeDouble(tempAttribute141);
		writeBitBoolean(Coalescer.coalesce(getLeaderStyle().getTextDirectionNegative(), false).booleanValue());
		writeRawShort(Coalescer.coalesce(getLeaderStyle().getBlockAttributeIndex(), (short)0).shortValue());
		Double tempAttribute142 = getLeaderStyle().getAttribute142();
		if (null==tempAttribute142) {
			tempAttribute142 = 0.0;
		}
		writeDouble(tempAttribute142);
		Boolean tempAttribute295 = getLeaderStyle().getAttribute295();
		if (null==tempAttribute295) {
			tempAttribute295 = false;
		}
		writeBitBoolean(tempAttribute295);
		Boolean tempAttribute296 = getLeaderStyle().getAttribute296();
		if (null==tempAttribute296) {
			tempAttribute296 = false;
		}
		writeBitBoolean(tempAttribute296);
		Double tempAttribute143 = getLeaderStyle().getAttribute143();
		if (null==tempAttribute143) {
			tempAttribute143 = 0.0;
		}
		writeDouble(tempAttribute143);
		// Hook output comes after the last double and before the references, so subclass fields
		// always sit at the end of the data section.
		writeTextAttachments();
		writeReferences();
	}

	@Override
	public void linkHandles(HandleEntityCollection handles) {
		// The soft owner is added only when the handles collection knows a writer for it and no
		// soft-pointer entry with the same handle is already in the list.
		if (!Strings.isNullOrEmpty(leaderStyle.getSoftOwner())) {
			// The one-element arrays let the anonymous predicate below read values assigned here,
			// since it can only capture effectively final locals.
			final long[] softOwnerHandle = new long[] { HandleConverter.parseHandle(leaderStyle.getSoftOwner(), 16) };
			ObjectWriterBase softOwner = handles.getByHandle(softOwnerHandle[0]);
			final IndexEntry[] finalSoftOwnerHandle = new IndexEntry[1];
			finalSoftOwnerHandle[0] = references.find(new FuncDelegate<IndexEntry>() {
				@Override
				public boolean invoke(IndexEntry p) {
					return p.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && p.getOffset() == softOwnerHandle[0];
				}
			});
			if (softOwner != null && finalSoftOwnerHandle[0] == null) {
				IndexEntry entry = new IndexEntry();
				entry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
				entry.setCount(countHandleBytes(softOwnerHandle[0]));
				entry.setOffset(softOwnerHandle[0]);
				references.addItem(entry);
				// When the style has reactors, the same soft owner entry object is added a second
				// time.
				if (leaderStyle.getNumreactors() > 0) {
					references.addItem(entry);
				}
			}
		}
		// Follows the same lookup-and-deduplicate rule as the soft owner, but this entry is never
		// added twice.
		if (!Strings.isNullOrEmpty(leaderStyle.getMLeaderHandle())) {
			final long[] mLeaderHandle = new long[] { HandleConverter.parseHandle(leaderStyle.getMLeaderHandle(), 16) };
			ObjectWriterBase leaderHandle = handles.getByHandle(mLeaderHandle[0]);
			final IndexEntry[] finalMLeaderHandle = new IndexEntry[1];
			finalMLeaderHandle[0] = references.find(new FuncDelegate<IndexEntry>() {
				@Override
				public boolean invoke(IndexEntry p) {
					return p.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && p.getOffset() == mLeaderHandle[0];
				}
			});
			if (leaderHandle != null && finalMLeaderHandle[0] == null) {
				IndexEntry entry = new IndexEntry();
				entry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
				entry.setCount(countHandleBytes(mLeaderHandle[0]));
				entry.setOffset(mLeaderHandle[0]);
				references.addItem(entry);
			}
		}
		// An empty or null line type id gives handle 0, and its entry is still added.
		long leaderLineTypeHandle;
		if (!Strings.isNullOrEmpty(getLeaderStyle().getLeaderLineTypeId())) {
			leaderLineTypeHandle = HandleConverter.parseHandle(getLeaderStyle().getLeaderLineTypeId(), 16);
		} else {
			leaderLineTypeHandle = 0;
		}
		IndexEntry leaderLineTypeIndeSxEntry = new IndexEntry();
		leaderLineTypeIndeSxEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
		leaderLineTypeIndeSxEntry.setCount(countHandleBytes(leaderLineTypeHandle));
		leaderLineTypeIndeSxEntry.setOffset(leaderLineTypeHandle);
		references.addItem(leaderLineTypeIndeSxEntry);

		// Fixed hard-pointer entry with count 0 and offset 0, written whatever the style holds.
		IndexEntry x00Entry = new IndexEntry();
		x00Entry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
		x00Entry.setCount(0);
		x00Entry.setOffset(0L);
		references.addItem(x00Entry);
		long leaderStyleID;
		// As with the line type, a missing style id becomes handle 0 and an entry is still
		// written.
		if (!Strings.isNullOrEmpty(getLeaderStyle().getLeaderStyleId())) {
			leaderStyleID = HandleConverter.parseHandle(getLeaderStyle().getLeaderStyleId(), 16);
		} else {
			leaderStyleID = 0;
		}
		IndexEntry leaderStyleHandleDxEntry = new IndexEntry();
		leaderStyleHandleDxEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
		leaderStyleHandleDxEntry.setCount(countHandleBytes(leaderStyleID));
		leaderStyleHandleDxEntry.setOffset(leaderStyleID);
		references.addItem(leaderStyleHandleDxEntry);
		// A second fixed zero entry ends the list, so with no soft pointers the list holds exactly
		// four entries.
		IndexEntry x00DxEntry = new IndexEntry();
		x00DxEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
		x00DxEntry.setCount(0);
		x00DxEntry.setOffset(0L);
		references.addItem(x00DxEntry);
	}

	@Override
	public void writeString(String value) {
		// Default string encoding; both public subclasses replace it with writeTextRaw.
		writeTextEntry(value);
	}

	protected void writeHeaderExtras() {
	}

	/**
	 * True when the xdata container has no data under "ACAD_MLEADERVER"; write uses it to decide
	 * whether to emit the two extra fields.
	 */
	protected boolean hasNoVersionData() {
		return getLeaderStyle().getXdataContainer().getData("ACAD_MLEADERVER") == null;
	}

	protected void writeTextAttachments() {
	}

	@Override
	protected void writeReferences() {

		// Emits each collected entry through writeEntry; if linkHandles never ran, nothing is
		// written here.
		Iterator<IndexEntry> enumerator = references.iterator();
		try {
			while (enumerator.hasNext()) {
				IndexEntry item = enumerator.next();
				this.writeEntry(item);
			}
		} finally {
			// The iterator is disposed only when it implements Disposable, and the finally block
			// ensures that happens even if writeEntry throws.
			if (TypeHelper.isInstance(enumerator, Disposable.class)) {
				((Disposable) enumerator).dispose();
			}
		}
	}

}
