/*
 * Parses one TableModel's settings out of a dictionary of byte blocks keyed by integer id. parse
 * stores the owner and the attribute map, resets the block ids through initDefaults, and then
 * dispatchBlocks looks up each id and passes a copy of the found block to a reader. The seventh
 * block feeds four abstract readers, followed by page setup (fourth), the first, fifth, second
 * (with a fallback) and third blocks, in that order. Subclasses supply the abstract readers and
 * can reuse the protected helpers readStyle, readCell and readRange, which decode fixed byte
 * offsets and resolve attribute bytes against the map.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;

abstract class RecordParser4 extends ParserState {

	private final Dictionary3<Integer, ByteSlice> definitions;
	
	protected RecordParser4(Dictionary3<Integer, ByteSlice> definitions) {
		this.definitions = definitions;
	}
	
	/**
	 * Keeps 0, 1 and 2 unchanged and maps any other value to 1; for example, 5 and -1 both become
	 * 1.
	 */
	protected final int normalizeLevel(int value) {
		return value <= 2 && value >= 0 ? value : 1;
	}
	
	protected final Dictionary3<Integer, ByteSlice> getDefinitions() {
		return definitions;
	}
	
	protected abstract void readBlockB(ByteSlice bytes); 
	protected abstract void readBlockD(ByteSlice bytes); 
	protected abstract void readBlockC(ByteSlice bytes, int attr); 
	protected abstract void readBlockO(ByteSlice bytes); 
	
	/**
	 * Returns null when the byte at index has no attribute entry. The following byte is a length,
	 * and a new TextRun2 derived from the stored run is built only when that length differs from
	 * the stored run's length; an equal length returns the stored instance itself.
	 */
	private TextRun2 lookupAttribute(ByteSlice block2, int index) {
		TextRun2[] result = { null };
		// Masking with 0xff turns a signed byte such as (byte)0xC8 into key 200 rather than -56.
		boolean b = getAttributeMap().tryGetValue(block2.byteAt(index) & 0xff, result);
		TextRun2 attr = result[0];
		
		if (!b) {
			return null;
		}
		
		int len = BinaryDates.unsigned(block2.byteAt(index + 1));
		if (len == attr.getLength()) {
			return attr;
		}
		return new TextRun2(attr, len);
	}
	
	/**
	 * Owner and attribute map must be set before dispatchBlocks, because readPageSetup and the
	 * lookup helpers reach them through getOwner and getAttributeMap.
	 */
	public final void parse(TableModel parent, Dictionary2<Integer, TextRun2> attributeMap) {
		setOwner(parent);
		setAttributeMap(attributeMap);
		initDefaults();
		dispatchBlocks();
	}
	
	protected abstract void readBlockP(ByteSlice block); 
	
	/**
	 * Builds a CellStyle from a seven-byte window starting at index. Bytes 0 and 6 are mapped
	 * through TypeCodeTables, bytes 3, 4 and 5 are taken as unsigned values, and bytes 1 and 2 are
	 * not read. The alignment argument is stored as the column index rather than read from the
	 * block.
	 */
	protected CellStyle readStyle(ByteSlice block, final int index, final int alignment) {
		final CellStyle result = new CellStyle();
		result.setColumnIndex(alignment);
		result.setContent(TypeCodeTables.fromCode(block.byteAt(index) & 0xff).toStyle());
		result.setRowIndex(block.byteAt(index + 0x3) & 0xff);
		result.setPercent(block.byteAt(index + 0x4) & 0xff);
		result.setWidth(block.byteAt(index + 0x5) & 0xff);
		result.setOutline(TypeCodeTables.fromCode(block.byteAt(index + 0x6) & 0xff).toStyle());
		return result;
	}
	
	/**
	 * Decodes a page-setup record at fixed even offsets, where most fields are a single unsigned
	 * byte and nonzero means true. It then installs the new RenderContext3 on the owner with
	 * setParent, so the owner must already be set.
	 */
	protected void readPageSetup(ByteSlice block) {
		final RenderContext3 pageSetup = new RenderContext3();
		final LayoutOptions viewport = new LayoutOptions();
		pageSetup.setViewport(viewport);
		
		pageSetup.setFitToWidth((block.byteAt(2) & 0xff) != 0);
		pageSetup.setFitToHeight((block.byteAt(4) & 0xff) != 0);
		viewport.setHeight(block.byteAt(6) & 0xff);
		viewport.setWidth(block.byteAt(8) & 0xff);
		viewport.setVisible((block.byteAt(10) & 0xff) != 0);
		viewport.setZOrder(block.byteAt(12) & 0xff);
		// Each of the seven flags at offsets 14 through 26 adds its 1-based position to the
		// viewport items when set; for example, nonzero bytes at 14 and 20 add 1 and 4.
		if ((block.byteAt(14) & 0xff) != 0) { viewport.getItems().addItem(1); }
		if ((block.byteAt(16) & 0xff) != 0) { viewport.getItems().addItem(2); }
		if ((block.byteAt(18) & 0xff) != 0) { viewport.getItems().addItem(3); }
		if ((block.byteAt(20) & 0xff) != 0) { viewport.getItems().addItem(4); }
		if ((block.byteAt(22) & 0xff) != 0) { viewport.getItems().addItem(5); }
		if ((block.byteAt(24) & 0xff) != 0) { viewport.getItems().addItem(6); }
		if ((block.byteAt(26) & 0xff) != 0) { viewport.getItems().addItem(7); }
		
		viewport.setY(block.byteAt(28) & 0xff);
		viewport.setZOrder(block.byteAt(30) & 0xff);
		viewport.setEnabled((block.byteAt(32) & 0xff) != 0);
		viewport.setX(block.byteAt(34) & 0xff);
		viewport.setRowIndex(block.byteAt(36) & 0xff);
		viewport.setColumnIndex(block.byteAt(30) & 0xff);
		viewport.setLocked((block.byteAt(40) & 0xff) != 0);
		
		pageSetup.setEnabled((block.byteAt(44) & 0xff) != 0);		
		pageSetup.setState(BinaryDates.readValue(block.copy(), 46).toValue());
		pageSetup.setSmoothing((block.byteAt(48) & 0xff) != 0);
		// markDirty receives true when byte 52 is zero, the inverse of the flags around it.
		pageSetup.markDirty((block.byteAt(52) & 0xff) == 0);
		
		pageSetup.setLocked((block.byteAt(56) & 0xff) != 0);
		// Masking with 0xffff keeps the 16-bit value in 0..65535.
		pageSetup.setRotation(BinaryDates.readUInt16(block.copy(), 58) & 0xffff);
		// Offsets 60 and 61 hold the attribute key and its length, and an unknown key leaves the
		// source null.
		pageSetup.setSource(lookupAttribute(block.copy(), 60));
		
		getOwner().setParent(pageSetup);
	}
	
	/**
	 * Reads an int at index and another at index + 4, turning -1 in the second into 0, and then
	 * resolves the attribute key at index + 8. Without a matching attribute, only the position and
	 * spacing are set. Otherwise the run, re-lengthened from the byte at index + 9 when needed, is
	 * attached, and the type code is taken from the byte at index + 10.
	 */
	protected Marker readCell(ByteSlice bytes, final int index) {
		int left = BinaryDates.readInt(bytes.copy(), index);
		int attr2 = BinaryDates.readInt(bytes.copy(), index + 4);
		if (attr2 == -1) {
			attr2 = 0;
		}
		int attr = bytes.byteAt(index + 0x8) & 0xff;
		TextRun2[] result = { null };
		boolean b = getAttributeMap().tryGetValue(attr, result);
		TextRun2 run = result[0];
		
		if (!b) {
			Marker n0 = new Marker(left);
			n0.setSpacing(attr2);
			return n0;
		}
		else {
			int newLen = BinaryDates.unsigned(bytes.byteAt(index + 0x9));
			if (newLen != run.getLength()) {
				run = new TextRun2(run, newLen);
			}
			
			Marker n0 = new Marker(left, run);
			n0.setSpacing(attr2);
			// Only the low four bits are used, so a byte of 0x2A yields code 0x0A.
			n0.setType(TypeCodeTables.fromCode(bytes.byteAt(index + 0xa) & 0xff & 0x0f).toStyle());
			return n0;
		}
	}
	
	protected abstract void readBlockR(ByteSlice block); 
	
	/**
	 * Returns null for an unknown attribute key at index. Otherwise the key, the length and the
	 * background type code occupy three consecutive bytes, and mode is stored as the alignment.
	 */
	protected PageInfo readRange(ByteSlice bytes, final int index, final int mode) {
		TextRun2[] result = { null };
		boolean b = getAttributeMap().tryGetValue(bytes.byteAt(index) & 0xff, result);
		TextRun2 run = result[0];
		if (!b) {
			return null;
		}
		
		int newLen = BinaryDates.unsigned(bytes.byteAt(index + 0x1));
		if (newLen != run.getLength()) {
			run = new TextRun2(run, newLen);
		}
		
		PageInfo history = new PageInfo(run);
		history.setAlignment(mode);
		history.setBackground(TypeCodeTables.fromCode(bytes.byteAt(index + 0x2) & 0xff).toStyle());
		return history;
	}
	
	protected abstract void readBlockS(ByteSlice block);

	protected abstract void readBlockT(ByteSlice block); 

	private void dispatchBlocks() {
		// An empty slice is passed as the fallback, and the four readers below run only when the
		// slice obtained is non-empty.
		ByteSlice unusedBlock = BufferLookup.find(getDefinitions(), getSeventhBlockId(), ByteSlice.EMPTY.copy()).copy();
		if (unusedBlock.isNotEmpty()) {
			readBlockP(unusedBlock.copy());
			readBlockS(unusedBlock.copy());
			readBlockT(unusedBlock.copy());
			readBlockU(unusedBlock.copy());
		}
				
		// Each lookup array is seeded with the previous slice, but that value is used only when
		// tryGetValue returns true.
		ByteSlice[] pageSetupBytes = { unusedBlock };
		if (getDefinitions().tryGetValue(getFourthBlockId(), pageSetupBytes)) {
			readPageSetup(pageSetupBytes[0].copy());
		}
		
		ByteSlice[] stylesBytes = { pageSetupBytes[0] };
		if (getDefinitions().tryGetValue(getFirstBlockId(), stylesBytes)) {
			readBlockB(stylesBytes[0].copy());
		}
		
		ByteSlice[] rangesBytes = { stylesBytes[0] };
		if (getDefinitions().tryGetValue(getFifthBlockId(), rangesBytes)) {
			readBlockR(rangesBytes[0].copy());
		}
		
		ByteSlice[] columnsBytes = { rangesBytes[0] };
		// When the second block is missing, only a model whose index is 1 falls back to reading
		// the seventh block with readBlockC and the fixed argument 1162; the && short-circuits, so
		// other models skip that lookup and read nothing here.
		if (!getDefinitions().tryGetValue(getSecondBlockId(), columnsBytes)) {
			boolean b = getOwner().getIndex() == 1 && getDefinitions().tryGetValue(getSeventhBlockId(), columnsBytes);
			ByteSlice bbb = columnsBytes[0];
			if (b) {
				readBlockC(bbb.copy(), 1162);
			}
		}
		else {
			readBlockD(columnsBytes[0].copy());
		}
		
		ByteSlice[] orientationBlock = { columnsBytes[0] };
		// The third block is read last, after the column data.
		if (getDefinitions().tryGetValue(getThirdBlockId(), orientationBlock)) {
			readBlockO(orientationBlock[0].copy());
		}
	}
	
	protected abstract void readBlockU(ByteSlice block);
}
