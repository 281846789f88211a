/*
 * Holds one fixed-layout binary header record and copies it field by field between a BinaryReader
 * and a BinaryWriter. writeText fills the fields in a set order: a header block that carries the
 * version, then a prefix word and an info block, a prefix word and an index block, and a prefix
 * word followed by 93 offset/length pairs. After these come up to three more blocks of pairs and a
 * 152-byte trailer, each chosen by a version threshold. writeBinary emits the same fields in the
 * same order under the same version tests, so a record read and then written goes back out with
 * the same field sequence. shiftOffsetsAfter moves a fixed subset of the stored offsets that lie
 * past a given position, and isFlagSet/setFlagSet read and change one bit of the flags word.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class DocumentHeader extends AbstractMlWriter
{
	/**
	 * First of the eight header words; each is held in an int, and readHeader takes all but
	 * headerWord7 through BitConverter2 rather than straight from the reader.
	 */
	public int headerWord0;
	/**
	 * Second word of the header and the only field the read and write paths branch on. The values
	 * 217, 257, 268 and 274 are the thresholds that add each extended pair block and the trailer,
	 * so this field decides how many bytes writeText consumes and writeBinary produces.
	 */
	public int version;
	private int headerWord2;
	public int headerWord3;
	public int headerWord4;
	/**
	 * Private 16-bit flags word. Outside code reaches it only through isFlagSet and setFlagSet,
	 * which work on the 512 (0x200) bit and leave every other bit as it was read.
	 */
	private int flags;
	public int headerWord6;
	public int headerWord7;
	/**
	 * Two single bytes read right after headerWord7 and written back unchanged; no shown method
	 * looks at their values.
	 */
	private byte headerByte0;
	private byte headerByte1;
	/**
	 * Raw tail of the header: readBytes(12) fixes it at 12 bytes on read, and writeHeader sends
	 * the array back out as is. Replacing it with an array of another size would move every field
	 * written after it.
	 */
	private byte[] headerBytes;

	/**
	 * Read by writeText itself between the header and info blocks, not by readInfo, so readInfo
	 * and writeInfo cover only the bytes that follow this word.
	 */
	public int infoPrefixWord;

	/**
	 * 26 raw bytes kept as read and followed in the stream by infoWord; they stay null until
	 * writeText has run.
	 */
	private byte[] infoBytes;
	private int infoWord;

	/**
	 * Same pattern as infoPrefixWord: a word that writeText reads between the info block and the
	 * index block, and writeBinary writes back at the same spot.
	 */
	public int indexPrefixWord;

	/**
	 * Opens the index block: a 32-bit value read through BitConverter2 and held in a long, ahead
	 * of eight raw bytes.
	 */
	public long indexValue;
	private byte[] indexBytes;
	/**
	 * The eight index words are read and written with the reader's and writer's own 16-bit calls
	 * instead of BitConverter2. If the helper changes on one side, the other side must change with
	 * it, or the words no longer match on a round trip.
	 */
	public int indexWord0;
	public int indexWord1;
	public int indexWord2;
	public int indexWord3;
	public int indexWord4;
	public int indexWord5;
	public int indexWord6;
	public int indexWord7;
	/**
	 * Last 44 raw bytes of the index block, copied through unchanged.
	 */
	private byte[] indexTailBytes;

	/**
	 * Word that writeText reads just before the 93 base pairs and writeBinary writes just before
	 * writeOffsets.
	 */
	public int offsetsPrefixWord;

	// Offset/length pairs; shiftOffsetsAfter adjusts the offsets that point into the document.
	private long offset0;
	private long length0;
	/**
	 * Pair fields are numbered in stream order, and readOffsets fills pairs 0 through 92 for every
	 * version. Callers can change public pairs before writeBinary. Private pairs change only
	 * through writeText, and some of them, such as offset20 and offset69, also through
	 * shiftOffsetsAfter.
	 */
	public long offset1;
	public long length1;
	public long offset2;
	public long length2;
	public long offset3;
	public long length3;
	public long offset4;
	public long length4;
	public long offset5;
	public long length5;
	public long offset6;
	public long length6;
	private long offset7;
	private long length7;
	public long offset8;
	public long length8;
	public long offset9;
	public long length9;
	public long offset10;
	public long length10;
	public long offset11;
	public long length11;
	public long offset12;
	public long length12;
	public long offset13;
	public long length13;
	private long offset14;
	private long length14;
	public long offset15;
	public long length15;
	public long offset16;
	public long length16;
	public long offset17;
	public long length17;
	public long offset18;
	public long length18;
	public long offset19;
	public long length19;
	private long offset20;
	private long length20;
	public long offset21;
	public long length21;
	public long offset22;
	public long length22;
	public long offset23;
	public long length23;
	public long offset24;
	public long length24;
	private long offset25;
	private long length25;
	private long offset26;
	private long length26;
	public long offset27;
	public long length27;
	public long offset28;
	public long length28;
	public long offset29;
	public long length29;
	public long offset30;
	public long length30;
	public long offset31;
	public long length31;
	public long offset32;
	public long length32;
	public long offset33;
	public long length33;
	private long offset34;
	private long length34;
	private long offset35;
	private long length35;
	public long offset36;
	public long length36;
	public long offset37;
	public long length37;
	private long offset38;
	private long length38;
	private long offset39;
	private long length39;
	public long offset40;
	public long length40;
	public long offset41;
	public long length41;
	public long offset42;
	public long length42;
	public long offset43;
	public long length43;
	public long offset44;
	public long length44;
	private long offset45;
	private long length45;
	public long offset46;
	public long length46;
	public long offset47;
	public long length47;
	public long offset48;
	public long length48;
	private long offset49;
	private long length49;
	public long offset50;
	public long length50;
	public long offset51;
	public long length51;
	public long offset52;
	public long length52;
	public long offset53;
	public long length53;
	public long offset54;
	public long length54;
	public long offset55;
	public long length55;
	public long offset56;
	public long length56;
	public long offset57;
	public long length57;
	public long offset58;
	public long length58;
	public long offset59;
	public long length59;
	public long offset60;
	public long length60;
	public long offset61;
	public long length61;
	public long offset62;
	public long length62;
	public long offset63;
	public long length63;
	public long offset64;
	public long length64;
	public long offset65;
	public long length65;
	public long offset66;
	public long length66;
	public long offset67;
	public long length67;
	public long offset68;
	public long length68;
	private long offset69;
	private long length69;
	public long offset70;
	public long length70;
	public long offset71;
	public long length71;
	public long offset72;
	public long length72;
	public long offset73;
	public long length73;
	public long offset74;
	public long length74;
	public long offset75;
	public long length75;
	public long offset76;
	public long length76;
	public long offset77;
	public long length77;
	public long offset78;
	public long length78;
	public long offset79;
	public long length79;
	public long offset80;
	public long length80;
	public long offset81;
	public long length81;
	public long offset82;
	public long length82;
	public long offset83;
	public long length83;
	public long offset84;
	public long length84;
	public long offset85;
	public long length85;
	public long offset86;
	public long length86;
	public long offset87;
	public long length87;
	public long offset88;
	public long length88;
	public long offset89;
	public long length89;
	public long offset90;
	public long length90;
	public long offset91;
	public long length91;
	public long offset92;
	public long length92;
	public long offset93;
	public long length93;
	/**
	 * Pairs 93 through 107 form the block that readExtendedA fills only when version is at least
	 * 217. For lower versions they keep Java's default of zero and writeBinary leaves them out.
	 */
	public long offset94;
	public long length94;
	public long offset95;
	public long length95;
	public long offset96;
	public long length96;
	public long offset97;
	public long length97;
	public long offset98;
	public long length98;
	public long offset99;
	public long length99;
	public long offset100;
	public long length100;
	public long offset101;
	public long length101;
	public long offset102;
	public long length102;
	public long offset103;
	public long length103;
	public long offset104;
	public long length104;
	public long offset105;
	public long length105;
	public long offset106;
	public long length106;
	public long offset107;
	public long length107;
	/**
	 * Pairs 108 through 135 form the block that readExtendedB handles, present only when version
	 * is at least 257.
	 */
	private long offset108;
	private long length108;
	public long offset109;
	public long length109;
	public long offset110;
	public long length110;
	public long offset111;
	public long length111;
	public long offset112;
	public long length112;
	public long offset113;
	public long length113;
	public long offset114;
	public long length114;
	public long offset115;
	public long length115;
	public long offset116;
	public long length116;
	public long offset117;
	public long length117;
	public long offset118;
	public long length118;
	public long offset119;
	public long length119;
	public long offset120;
	public long length120;
	public long offset121;
	public long length121;
	public long offset122;
	public long length122;
	public long offset123;
	public long length123;
	public long offset124;
	public long length124;
	public long offset125;
	public long length125;
	public long offset126;
	public long length126;
	public long offset127;
	public long length127;
	public long offset128;
	public long length128;
	public long offset129;
	public long length129;
	public long offset130;
	public long length130;
	private long offset131;
	private long length131;
	public long offset132;
	public long length132;
	public long offset133;
	public long length133;
	public long offset134;
	public long length134;
	public long offset135;
	public long length135;
	/**
	 * Pairs 136 through 163 form the last pair block, read by readExtendedC only when version is
	 * at least 268.
	 */
	public long offset136;
	public long length136;
	public long offset137;
	public long length137;
	public long offset138;
	public long length138;
	public long offset139;
	public long length139;
	public long offset140;
	public long length140;
	public long offset141;
	public long length141;
	public long offset142;
	public long length142;
	public long offset143;
	public long length143;
	public long offset144;
	public long length144;
	private long offset145;
	private long length145;
	public long offset146;
	public long length146;
	public long offset147;
	public long length147;
	public long offset148;
	public long length148;
	public long offset149;
	public long length149;
	public long offset150;
	public long length150;
	public long offset151;
	public long length151;
	public long offset152;
	public long length152;
	public long offset153;
	public long length153;
	public long offset154;
	public long length154;
	public long offset155;
	public long length155;
	public long offset156;
	public long length156;
	public long offset157;
	public long length157;
	public long offset158;
	public long length158;
	public long offset159;
	public long length159;
	public long offset160;
	public long length160;
	public long offset161;
	public long length161;
	public long offset162;
	public long length162;
	public long offset163;
	public long length163;
	/**
	 * 152 raw bytes read only when version is at least 274. For older versions the field stays
	 * null and writeTrailer is never called.
	 */
	private byte[] trailerBytes;

	public int extraValue0;
	public int extraValue1;
	public int extraValue2;
	public int extraValue3;
	public int extraValue4;
	public int extraValue5;

	// Tests bit 0x200 of the header flags.
	public boolean isFlagSet()
	{
		// Masks out bit 0x200. Flags 0x0A05 gives 0x0A05 & 0x200 = 0x200, so the result is true;
		// flags 0x0805 gives 0, so the result is false.
		return (flags & 512) == 512;
	}

	/**
	 * Changes only bit 0x200 of flags and keeps every other bit. Calling it again with the same
	 * value has no further effect, and the new bit goes out with the rest of flags in writeHeader.
	 */
	public void setFlagSet(boolean value)
	{
		if (value)
		{
			// OR-ing in 512 turns 0x0805 into 0x0A05 and leaves a value that already has the bit
			// unchanged.
			flags |= 512;
		}
		else
		{
			// 0xFDFF is 0xFFFF with 0x200 removed, so 0x0A05 & 0xFDFF = 0x0805. As an int mask it
			// also clears bits 16 and up, which are already clear in any value that fits 16 bits.
			flags &= 0xFDFF;
		}
	}

	/**
	 * Fills the header fields in stream order. Each call takes the next bytes from the reader, so
	 * the order here must match writeHeader exactly. It also sets version, which writeText tests
	 * afterwards.
	 */
	private void readHeader(BinaryReader reader)
	{
		headerWord0 = BitConverter2.readUInt16(reader);
		version = BitConverter2.readUInt16(reader);
		headerWord2 = BitConverter2.readUInt16(reader);
		headerWord3 = BitConverter2.readUInt16(reader);
		headerWord4 = BitConverter2.readUInt16(reader);
		flags = BitConverter2.readUInt16(reader);
		headerWord6 = BitConverter2.readUInt16(reader);
		// headerWord7 is the one header word read straight from the reader, and writeHeader
		// matches it with writer.writeUInt16 instead of BitConverter2.
		headerWord7 = reader.readUInt16();
		headerByte0 = reader.readByte();
		headerByte1 = reader.readByte();
		// Consumes exactly 12 bytes, which ends the header block before writeText reads
		// infoPrefixWord.
		headerBytes = reader.readBytes(12);
	}

	/**
	 * Mirror of readHeader: same fields, same order, same choice of BitConverter2 or direct writer
	 * call per field. Adding or moving a field here without doing the same in readHeader shifts
	 * everything after it.
	 */
	private void writeHeader(BinaryWriter writer)
	{
		BitConverter2.writeUInt16(writer, headerWord0);
		BitConverter2.writeUInt16(writer, version);
		BitConverter2.writeUInt16(writer, headerWord2);
		BitConverter2.writeUInt16(writer, headerWord3);
		BitConverter2.writeUInt16(writer, headerWord4);
		BitConverter2.writeUInt16(writer, flags);
		BitConverter2.writeUInt16(writer, headerWord6);
		writer.writeUInt16(headerWord7);
		writer.writeByte(headerByte0);
		writer.writeByte(headerByte1);
		// Writes whatever array headerBytes holds. It is null until readHeader has run, so this
		// method depends on a prior writeText.
		writer.writeBytes(headerBytes);
	}

	/**
	 * Takes the 26 raw info bytes and then one 16-bit word through BitConverter2. writeInfo emits
	 * them in the same order.
	 */
	private void readInfo(BinaryReader reader)
	{
		infoBytes = reader.readBytes(26);
		infoWord = BitConverter2.readUInt16(reader);
	}

	/**
	 * Needs infoBytes to have been set by readInfo, since the field starts out null.
	 */
	private void writeInfo(BinaryWriter writer)
	{
		writer.writeBytes(infoBytes);
		BitConverter2.writeUInt16(writer, infoWord);
	}

	/**
	 * Reads the index block in order: one 32-bit value, 8 raw bytes, eight 16-bit words taken from
	 * the reader itself, and then 44 raw bytes.
	 */
	private void readIndex(BinaryReader reader)
	{
		indexValue = BitConverter2.readUInt32(reader);
		// Eight raw bytes kept opaque and written back by writeIndex right after indexValue.
		indexBytes = reader.readBytes(8);

		indexWord0 = reader.readUInt16();
		indexWord1 = reader.readUInt16();
		indexWord2 = reader.readUInt16();
		indexWord3 = reader.readUInt16();
		indexWord4 = reader.readUInt16();
		indexWord5 = reader.readUInt16();
		indexWord6 = reader.readUInt16();
		indexWord7 = reader.readUInt16();
		// Closes the index block. The next thing writeText reads is offsetsPrefixWord, so this
		// count must stay in step with writeIndex.
		indexTailBytes = reader.readBytes(44);
	}

	/**
	 * Mirror of readIndex; indexValue goes through BitConverter2 while the eight words go through
	 * the writer directly, matching how each was read.
	 */
	private void writeIndex(BinaryWriter writer)
	{
		BitConverter2.writeUInt32(writer, indexValue);
		writer.writeBytes(indexBytes);

		writer.writeUInt16(indexWord0);
		writer.writeUInt16(indexWord1);
		writer.writeUInt16(indexWord2);
		writer.writeUInt16(indexWord3);
		writer.writeUInt16(indexWord4);
		writer.writeUInt16(indexWord5);
		writer.writeUInt16(indexWord6);
		writer.writeUInt16(indexWord7);
		writer.writeBytes(indexTailBytes);
	}

	/**
	 * Reads the 93 base pairs, numbered 0 through 92, as 186 consecutive 32-bit values. These are
	 * present for every version, so the version checks start only after this call.
	 */
	private void readOffsets(BinaryReader reader)
	{
		// Each pair is read offset first, then length. writeOffsets keeps the same order, so
		// swapping two reads on one side only would exchange values on a round trip.
		offset0 = BitConverter2.readUInt32(reader);
		length0 = BitConverter2.readUInt32(reader);
		offset1 = BitConverter2.readUInt32(reader);
		length1 = BitConverter2.readUInt32(reader);
		offset2 = BitConverter2.readUInt32(reader);
		length2 = BitConverter2.readUInt32(reader);
		offset3 = BitConverter2.readUInt32(reader);
		length3 = BitConverter2.readUInt32(reader);
		offset4 = BitConverter2.readUInt32(reader);
		length4 = BitConverter2.readUInt32(reader);
		offset5 = BitConverter2.readUInt32(reader);
		length5 = BitConverter2.readUInt32(reader);
		offset6 = BitConverter2.readUInt32(reader);
		length6 = BitConverter2.readUInt32(reader);
		// Pair 7 is private and not touched by shiftOffsetsAfter, so after reading it changes only
		// when writeText runs again.
		offset7 = BitConverter2.readUInt32(reader);
		length7 = BitConverter2.readUInt32(reader);
		offset8 = BitConverter2.readUInt32(reader);
		length8 = BitConverter2.readUInt32(reader);
		offset9 = BitConverter2.readUInt32(reader);
		length9 = BitConverter2.readUInt32(reader);
		offset10 = BitConverter2.readUInt32(reader);
		length10 = BitConverter2.readUInt32(reader);
		offset11 = BitConverter2.readUInt32(reader);
		length11 = BitConverter2.readUInt32(reader);
		offset12 = BitConverter2.readUInt32(reader);
		length12 = BitConverter2.readUInt32(reader);
		offset13 = BitConverter2.readUInt32(reader);
		length13 = BitConverter2.readUInt32(reader);
		offset14 = BitConverter2.readUInt32(reader);
		length14 = BitConverter2.readUInt32(reader);
		offset15 = BitConverter2.readUInt32(reader);
		length15 = BitConverter2.readUInt32(reader);
		offset16 = BitConverter2.readUInt32(reader);
		length16 = BitConverter2.readUInt32(reader);
		offset17 = BitConverter2.readUInt32(reader);
		length17 = BitConverter2.readUInt32(reader);
		offset18 = BitConverter2.readUInt32(reader);
		length18 = BitConverter2.readUInt32(reader);
		offset19 = BitConverter2.readUInt32(reader);
		length19 = BitConverter2.readUInt32(reader);
		offset20 = BitConverter2.readUInt32(reader);
		length20 = BitConverter2.readUInt32(reader);
		offset21 = BitConverter2.readUInt32(reader);
		length21 = BitConverter2.readUInt32(reader);
		offset22 = BitConverter2.readUInt32(reader);
		length22 = BitConverter2.readUInt32(reader);
		offset23 = BitConverter2.readUInt32(reader);
		length23 = BitConverter2.readUInt32(reader);
		offset24 = BitConverter2.readUInt32(reader);
		length24 = BitConverter2.readUInt32(reader);
		offset25 = BitConverter2.readUInt32(reader);
		length25 = BitConverter2.readUInt32(reader);
		offset26 = BitConverter2.readUInt32(reader);
		length26 = BitConverter2.readUInt32(reader);
		offset27 = BitConverter2.readUInt32(reader);
		length27 = BitConverter2.readUInt32(reader);
		offset28 = BitConverter2.readUInt32(reader);
		length28 = BitConverter2.readUInt32(reader);
		offset29 = BitConverter2.readUInt32(reader);
		length29 = BitConverter2.readUInt32(reader);
		offset30 = BitConverter2.readUInt32(reader);
		length30 = BitConverter2.readUInt32(reader);
		offset31 = BitConverter2.readUInt32(reader);
		length31 = BitConverter2.readUInt32(reader);
		offset32 = BitConverter2.readUInt32(reader);
		length32 = BitConverter2.readUInt32(reader);
		offset33 = BitConverter2.readUInt32(reader);
		length33 = BitConverter2.readUInt32(reader);
		offset34 = BitConverter2.readUInt32(reader);
		length34 = BitConverter2.readUInt32(reader);
		offset35 = BitConverter2.readUInt32(reader);
		length35 = BitConverter2.readUInt32(reader);
		offset36 = BitConverter2.readUInt32(reader);
		length36 = BitConverter2.readUInt32(reader);
		offset37 = BitConverter2.readUInt32(reader);
		length37 = BitConverter2.readUInt32(reader);
		offset38 = BitConverter2.readUInt32(reader);
		length38 = BitConverter2.readUInt32(reader);
		offset39 = BitConverter2.readUInt32(reader);
		length39 = BitConverter2.readUInt32(reader);
		offset40 = BitConverter2.readUInt32(reader);
		length40 = BitConverter2.readUInt32(reader);
		offset41 = BitConverter2.readUInt32(reader);
		length41 = BitConverter2.readUInt32(reader);
		offset42 = BitConverter2.readUInt32(reader);
		length42 = BitConverter2.readUInt32(reader);
		offset43 = BitConverter2.readUInt32(reader);
		length43 = BitConverter2.readUInt32(reader);
		offset44 = BitConverter2.readUInt32(reader);
		length44 = BitConverter2.readUInt32(reader);
		offset45 = BitConverter2.readUInt32(reader);
		length45 = BitConverter2.readUInt32(reader);
		offset46 = BitConverter2.readUInt32(reader);
		length46 = BitConverter2.readUInt32(reader);
		offset47 = BitConverter2.readUInt32(reader);
		length47 = BitConverter2.readUInt32(reader);
		offset48 = BitConverter2.readUInt32(reader);
		length48 = BitConverter2.readUInt32(reader);
		offset49 = BitConverter2.readUInt32(reader);
		length49 = BitConverter2.readUInt32(reader);
		offset50 = BitConverter2.readUInt32(reader);
		length50 = BitConverter2.readUInt32(reader);
		offset51 = BitConverter2.readUInt32(reader);
		length51 = BitConverter2.readUInt32(reader);
		offset52 = BitConverter2.readUInt32(reader);
		length52 = BitConverter2.readUInt32(reader);
		offset53 = BitConverter2.readUInt32(reader);
		length53 = BitConverter2.readUInt32(reader);
		offset54 = BitConverter2.readUInt32(reader);
		length54 = BitConverter2.readUInt32(reader);
		offset55 = BitConverter2.readUInt32(reader);
		length55 = BitConverter2.readUInt32(reader);
		offset56 = BitConverter2.readUInt32(reader);
		length56 = BitConverter2.readUInt32(reader);
		offset57 = BitConverter2.readUInt32(reader);
		length57 = BitConverter2.readUInt32(reader);
		offset58 = BitConverter2.readUInt32(reader);
		length58 = BitConverter2.readUInt32(reader);
		offset59 = BitConverter2.readUInt32(reader);
		length59 = BitConverter2.readUInt32(reader);
		offset60 = BitConverter2.readUInt32(reader);
		length60 = BitConverter2.readUInt32(reader);
		offset61 = BitConverter2.readUInt32(reader);
		length61 = BitConverter2.readUInt32(reader);
		offset62 = BitConverter2.readUInt32(reader);
		length62 = BitConverter2.readUInt32(reader);
		offset63 = BitConverter2.readUInt32(reader);
		length63 = BitConverter2.readUInt32(reader);
		offset64 = BitConverter2.readUInt32(reader);
		length64 = BitConverter2.readUInt32(reader);
		offset65 = BitConverter2.readUInt32(reader);
		length65 = BitConverter2.readUInt32(reader);
		offset66 = BitConverter2.readUInt32(reader);
		length66 = BitConverter2.readUInt32(reader);
		offset67 = BitConverter2.readUInt32(reader);
		length67 = BitConverter2.readUInt32(reader);
		offset68 = BitConverter2.readUInt32(reader);
		length68 = BitConverter2.readUInt32(reader);
		offset69 = BitConverter2.readUInt32(reader);
		length69 = BitConverter2.readUInt32(reader);
		offset70 = BitConverter2.readUInt32(reader);
		length70 = BitConverter2.readUInt32(reader);
		offset71 = BitConverter2.readUInt32(reader);
		length71 = BitConverter2.readUInt32(reader);
		offset72 = BitConverter2.readUInt32(reader);
		length72 = BitConverter2.readUInt32(reader);
		offset73 = BitConverter2.readUInt32(reader);
		length73 = BitConverter2.readUInt32(reader);
		offset74 = BitConverter2.readUInt32(reader);
		length74 = BitConverter2.readUInt32(reader);
		offset75 = BitConverter2.readUInt32(reader);
		length75 = BitConverter2.readUInt32(reader);
		offset76 = BitConverter2.readUInt32(reader);
		length76 = BitConverter2.readUInt32(reader);
		offset77 = BitConverter2.readUInt32(reader);
		length77 = BitConverter2.readUInt32(reader);
		offset78 = BitConverter2.readUInt32(reader);
		length78 = BitConverter2.readUInt32(reader);
		offset79 = BitConverter2.readUInt32(reader);
		length79 = BitConverter2.readUInt32(reader);
		offset80 = BitConverter2.readUInt32(reader);
		length80 = BitConverter2.readUInt32(reader);
		offset81 = BitConverter2.readUInt32(reader);
		length81 = BitConverter2.readUInt32(reader);
		offset82 = BitConverter2.readUInt32(reader);
		length82 = BitConverter2.readUInt32(reader);
		offset83 = BitConverter2.readUInt32(reader);
		length83 = BitConverter2.readUInt32(reader);
		offset84 = BitConverter2.readUInt32(reader);
		length84 = BitConverter2.readUInt32(reader);
		offset85 = BitConverter2.readUInt32(reader);
		length85 = BitConverter2.readUInt32(reader);
		offset86 = BitConverter2.readUInt32(reader);
		length86 = BitConverter2.readUInt32(reader);
		offset87 = BitConverter2.readUInt32(reader);
		length87 = BitConverter2.readUInt32(reader);
		offset88 = BitConverter2.readUInt32(reader);
		length88 = BitConverter2.readUInt32(reader);
		offset89 = BitConverter2.readUInt32(reader);
		length89 = BitConverter2.readUInt32(reader);
		offset90 = BitConverter2.readUInt32(reader);
		length90 = BitConverter2.readUInt32(reader);
		offset91 = BitConverter2.readUInt32(reader);
		length91 = BitConverter2.readUInt32(reader);
		offset92 = BitConverter2.readUInt32(reader);
		length92 = BitConverter2.readUInt32(reader);
	}

	/**
	 * Writes pairs 0 through 92 in the order readOffsets read them. Any offsets moved by
	 * shiftOffsetsAfter leave through here.
	 */
	private void writeOffsets(BinaryWriter writer)
	{
		BitConverter2.writeUInt32(writer, offset0);
		BitConverter2.writeUInt32(writer, length0);
		BitConverter2.writeUInt32(writer, offset1);
		BitConverter2.writeUInt32(writer, length1);
		BitConverter2.writeUInt32(writer, offset2);
		BitConverter2.writeUInt32(writer, length2);
		BitConverter2.writeUInt32(writer, offset3);
		BitConverter2.writeUInt32(writer, length3);
		BitConverter2.writeUInt32(writer, offset4);
		BitConverter2.writeUInt32(writer, length4);
		BitConverter2.writeUInt32(writer, offset5);
		BitConverter2.writeUInt32(writer, length5);
		BitConverter2.writeUInt32(writer, offset6);
		BitConverter2.writeUInt32(writer, length6);
		BitConverter2.writeUInt32(writer, offset7);
		BitConverter2.writeUInt32(writer, length7);
		BitConverter2.writeUInt32(writer, offset8);
		BitConverter2.writeUInt32(writer, length8);
		BitConverter2.writeUInt32(writer, offset9);
		BitConverter2.writeUInt32(writer, length9);
		BitConverter2.writeUInt32(writer, offset10);
		BitConverter2.writeUInt32(writer, length10);
		BitConverter2.writeUInt32(writer, offset11);
		BitConverter2.writeUInt32(writer, length11);
		BitConverter2.writeUInt32(writer, offset12);
		BitConverter2.writeUInt32(writer, length12);
		BitConverter2.writeUInt32(writer, offset13);
		BitConverter2.writeUInt32(writer, length13);
		BitConverter2.writeUInt32(writer, offset14);
		BitConverter2.writeUInt32(writer, length14);
		BitConverter2.writeUInt32(writer, offset15);
		BitConverter2.writeUInt32(writer, length15);
		BitConverter2.writeUInt32(writer, offset16);
		BitConverter2.writeUInt32(writer, length16);
		BitConverter2.writeUInt32(writer, offset17);
		BitConverter2.writeUInt32(writer, length17);
		BitConverter2.writeUInt32(writer, offset18);
		BitConverter2.writeUInt32(writer, length18);
		BitConverter2.writeUInt32(writer, offset19);
		BitConverter2.writeUInt32(writer, length19);
		BitConverter2.writeUInt32(writer, offset20);
		BitConverter2.writeUInt32(writer, length20);
		BitConverter2.writeUInt32(writer, offset21);
		BitConverter2.writeUInt32(writer, length21);
		BitConverter2.writeUInt32(writer, offset22);
		BitConverter2.writeUInt32(writer, length22);
		BitConverter2.writeUInt32(writer, offset23);
		BitConverter2.writeUInt32(writer, length23);
		BitConverter2.writeUInt32(writer, offset24);
		BitConverter2.writeUInt32(writer, length24);
		BitConverter2.writeUInt32(writer, offset25);
		BitConverter2.writeUInt32(writer, length25);
		BitConverter2.writeUInt32(writer, offset26);
		BitConverter2.writeUInt32(writer, length26);
		BitConverter2.writeUInt32(writer, offset27);
		BitConverter2.writeUInt32(writer, length27);
		BitConverter2.writeUInt32(writer, offset28);
		BitConverter2.writeUInt32(writer, length28);
		BitConverter2.writeUInt32(writer, offset29);
		BitConverter2.writeUInt32(writer, length29);
		BitConverter2.writeUInt32(writer, offset30);
		BitConverter2.writeUInt32(writer, length30);
		BitConverter2.writeUInt32(writer, offset31);
		BitConverter2.writeUInt32(writer, length31);
		BitConverter2.writeUInt32(writer, offset32);
		BitConverter2.writeUInt32(writer, length32);
		BitConverter2.writeUInt32(writer, offset33);
		BitConverter2.writeUInt32(writer, length33);
		BitConverter2.writeUInt32(writer, offset34);
		BitConverter2.writeUInt32(writer, length34);
		BitConverter2.writeUInt32(writer, offset35);
		BitConverter2.writeUInt32(writer, length35);
		BitConverter2.writeUInt32(writer, offset36);
		BitConverter2.writeUInt32(writer, length36);
		BitConverter2.writeUInt32(writer, offset37);
		BitConverter2.writeUInt32(writer, length37);
		BitConverter2.writeUInt32(writer, offset38);
		BitConverter2.writeUInt32(writer, length38);
		BitConverter2.writeUInt32(writer, offset39);
		BitConverter2.writeUInt32(writer, length39);
		BitConverter2.writeUInt32(writer, offset40);
		BitConverter2.writeUInt32(writer, length40);
		BitConverter2.writeUInt32(writer, offset41);
		BitConverter2.writeUInt32(writer, length41);
		BitConverter2.writeUInt32(writer, offset42);
		BitConverter2.writeUInt32(writer, length42);
		BitConverter2.writeUInt32(writer, offset43);
		BitConverter2.writeUInt32(writer, length43);
		BitConverter2.writeUInt32(writer, offset44);
		BitConverter2.writeUInt32(writer, length44);
		BitConverter2.writeUInt32(writer, offset45);
		BitConverter2.writeUInt32(writer, length45);
		BitConverter2.writeUInt32(writer, offset46);
		BitConverter2.writeUInt32(writer, length46);
		BitConverter2.writeUInt32(writer, offset47);
		BitConverter2.writeUInt32(writer, length47);
		BitConverter2.writeUInt32(writer, offset48);
		BitConverter2.writeUInt32(writer, length48);
		BitConverter2.writeUInt32(writer, offset49);
		BitConverter2.writeUInt32(writer, length49);
		BitConverter2.writeUInt32(writer, offset50);
		BitConverter2.writeUInt32(writer, length50);
		BitConverter2.writeUInt32(writer, offset51);
		BitConverter2.writeUInt32(writer, length51);
		BitConverter2.writeUInt32(writer, offset52);
		BitConverter2.writeUInt32(writer, length52);
		BitConverter2.writeUInt32(writer, offset53);
		BitConverter2.writeUInt32(writer, length53);
		BitConverter2.writeUInt32(writer, offset54);
		BitConverter2.writeUInt32(writer, length54);
		BitConverter2.writeUInt32(writer, offset55);
		BitConverter2.writeUInt32(writer, length55);
		BitConverter2.writeUInt32(writer, offset56);
		BitConverter2.writeUInt32(writer, length56);
		BitConverter2.writeUInt32(writer, offset57);
		BitConverter2.writeUInt32(writer, length57);
		BitConverter2.writeUInt32(writer, offset58);
		BitConverter2.writeUInt32(writer, length58);
		BitConverter2.writeUInt32(writer, offset59);
		BitConverter2.writeUInt32(writer, length59);
		BitConverter2.writeUInt32(writer, offset60);
		BitConverter2.writeUInt32(writer, length60);
		BitConverter2.writeUInt32(writer, offset61);
		BitConverter2.writeUInt32(writer, length61);
		BitConverter2.writeUInt32(writer, offset62);
		BitConverter2.writeUInt32(writer, length62);
		BitConverter2.writeUInt32(writer, offset63);
		BitConverter2.writeUInt32(writer, length63);
		BitConverter2.writeUInt32(writer, offset64);
		BitConverter2.writeUInt32(writer, length64);
		BitConverter2.writeUInt32(writer, offset65);
		BitConverter2.writeUInt32(writer, length65);
		BitConverter2.writeUInt32(writer, offset66);
		BitConverter2.writeUInt32(writer, length66);
		BitConverter2.writeUInt32(writer, offset67);
		BitConverter2.writeUInt32(writer, length67);
		BitConverter2.writeUInt32(writer, offset68);
		BitConverter2.writeUInt32(writer, length68);
		BitConverter2.writeUInt32(writer, offset69);
		BitConverter2.writeUInt32(writer, length69);
		BitConverter2.writeUInt32(writer, offset70);
		BitConverter2.writeUInt32(writer, length70);
		BitConverter2.writeUInt32(writer, offset71);
		BitConverter2.writeUInt32(writer, length71);
		BitConverter2.writeUInt32(writer, offset72);
		BitConverter2.writeUInt32(writer, length72);
		BitConverter2.writeUInt32(writer, offset73);
		BitConverter2.writeUInt32(writer, length73);
		BitConverter2.writeUInt32(writer, offset74);
		BitConverter2.writeUInt32(writer, length74);
		BitConverter2.writeUInt32(writer, offset75);
		BitConverter2.writeUInt32(writer, length75);
		BitConverter2.writeUInt32(writer, offset76);
		BitConverter2.writeUInt32(writer, length76);
		BitConverter2.writeUInt32(writer, offset77);
		BitConverter2.writeUInt32(writer, length77);
		BitConverter2.writeUInt32(writer, offset78);
		BitConverter2.writeUInt32(writer, length78);
		BitConverter2.writeUInt32(writer, offset79);
		BitConverter2.writeUInt32(writer, length79);
		BitConverter2.writeUInt32(writer, offset80);
		BitConverter2.writeUInt32(writer, length80);
		BitConverter2.writeUInt32(writer, offset81);
		BitConverter2.writeUInt32(writer, length81);
		BitConverter2.writeUInt32(writer, offset82);
		BitConverter2.writeUInt32(writer, length82);
		BitConverter2.writeUInt32(writer, offset83);
		BitConverter2.writeUInt32(writer, length83);
		BitConverter2.writeUInt32(writer, offset84);
		BitConverter2.writeUInt32(writer, length84);
		BitConverter2.writeUInt32(writer, offset85);
		BitConverter2.writeUInt32(writer, length85);
		BitConverter2.writeUInt32(writer, offset86);
		BitConverter2.writeUInt32(writer, length86);
		BitConverter2.writeUInt32(writer, offset87);
		BitConverter2.writeUInt32(writer, length87);
		BitConverter2.writeUInt32(writer, offset88);
		BitConverter2.writeUInt32(writer, length88);
		BitConverter2.writeUInt32(writer, offset89);
		BitConverter2.writeUInt32(writer, length89);
		BitConverter2.writeUInt32(writer, offset90);
		BitConverter2.writeUInt32(writer, length90);
		BitConverter2.writeUInt32(writer, offset91);
		BitConverter2.writeUInt32(writer, length91);
		BitConverter2.writeUInt32(writer, offset92);
		BitConverter2.writeUInt32(writer, length92);
	}

	/**
	 * Reads pairs 93 through 107, 15 pairs or 30 values. writeText calls it right after
	 * readOffsets, and only when version is at least 217.
	 */
	private void readExtendedA(BinaryReader reader)
	{
		offset93 = BitConverter2.readUInt32(reader);
		length93 = BitConverter2.readUInt32(reader);
		offset94 = BitConverter2.readUInt32(reader);
		length94 = BitConverter2.readUInt32(reader);
		offset95 = BitConverter2.readUInt32(reader);
		length95 = BitConverter2.readUInt32(reader);
		offset96 = BitConverter2.readUInt32(reader);
		length96 = BitConverter2.readUInt32(reader);
		offset97 = BitConverter2.readUInt32(reader);
		length97 = BitConverter2.readUInt32(reader);
		offset98 = BitConverter2.readUInt32(reader);
		length98 = BitConverter2.readUInt32(reader);
		offset99 = BitConverter2.readUInt32(reader);
		length99 = BitConverter2.readUInt32(reader);
		offset100 = BitConverter2.readUInt32(reader);
		length100 = BitConverter2.readUInt32(reader);
		offset101 = BitConverter2.readUInt32(reader);
		length101 = BitConverter2.readUInt32(reader);
		offset102 = BitConverter2.readUInt32(reader);
		length102 = BitConverter2.readUInt32(reader);
		offset103 = BitConverter2.readUInt32(reader);
		length103 = BitConverter2.readUInt32(reader);
		offset104 = BitConverter2.readUInt32(reader);
		length104 = BitConverter2.readUInt32(reader);
		offset105 = BitConverter2.readUInt32(reader);
		length105 = BitConverter2.readUInt32(reader);
		offset106 = BitConverter2.readUInt32(reader);
		length106 = BitConverter2.readUInt32(reader);
		offset107 = BitConverter2.readUInt32(reader);
		length107 = BitConverter2.readUInt32(reader);
	}

	/**
	 * Counterpart of readExtendedA, called by writeBinary under the same version 217 test.
	 */
	private void writeExtendedA(BinaryWriter writer)
	{
		BitConverter2.writeUInt32(writer, offset93);
		BitConverter2.writeUInt32(writer, length93);
		BitConverter2.writeUInt32(writer, offset94);
		BitConverter2.writeUInt32(writer, length94);
		BitConverter2.writeUInt32(writer, offset95);
		BitConverter2.writeUInt32(writer, length95);
		BitConverter2.writeUInt32(writer, offset96);
		BitConverter2.writeUInt32(writer, length96);
		BitConverter2.writeUInt32(writer, offset97);
		BitConverter2.writeUInt32(writer, length97);
		BitConverter2.writeUInt32(writer, offset98);
		BitConverter2.writeUInt32(writer, length98);
		BitConverter2.writeUInt32(writer, offset99);
		BitConverter2.writeUInt32(writer, length99);
		BitConverter2.writeUInt32(writer, offset100);
		BitConverter2.writeUInt32(writer, length100);
		BitConverter2.writeUInt32(writer, offset101);
		BitConverter2.writeUInt32(writer, length101);
		BitConverter2.writeUInt32(writer, offset102);
		BitConverter2.writeUInt32(writer, length102);
		BitConverter2.writeUInt32(writer, offset103);
		BitConverter2.writeUInt32(writer, length103);
		BitConverter2.writeUInt32(writer, offset104);
		BitConverter2.writeUInt32(writer, length104);
		BitConverter2.writeUInt32(writer, offset105);
		BitConverter2.writeUInt32(writer, length105);
		BitConverter2.writeUInt32(writer, offset106);
		BitConverter2.writeUInt32(writer, length106);
		BitConverter2.writeUInt32(writer, offset107);
		BitConverter2.writeUInt32(writer, length107);
	}

	/**
	 * Reads pairs 108 through 135, 28 pairs, and follows readExtendedA in the stream when version
	 * is at least 257.
	 */
	private void readExtendedB(BinaryReader reader)
	{
		offset108 = BitConverter2.readUInt32(reader);
		length108 = BitConverter2.readUInt32(reader);
		offset109 = BitConverter2.readUInt32(reader);
		length109 = BitConverter2.readUInt32(reader);
		offset110 = BitConverter2.readUInt32(reader);
		length110 = BitConverter2.readUInt32(reader);
		offset111 = BitConverter2.readUInt32(reader);
		length111 = BitConverter2.readUInt32(reader);
		offset112 = BitConverter2.readUInt32(reader);
		length112 = BitConverter2.readUInt32(reader);
		offset113 = BitConverter2.readUInt32(reader);
		length113 = BitConverter2.readUInt32(reader);
		offset114 = BitConverter2.readUInt32(reader);
		length114 = BitConverter2.readUInt32(reader);
		offset115 = BitConverter2.readUInt32(reader);
		length115 = BitConverter2.readUInt32(reader);
		offset116 = BitConverter2.readUInt32(reader);
		length116 = BitConverter2.readUInt32(reader);
		offset117 = BitConverter2.readUInt32(reader);
		length117 = BitConverter2.readUInt32(reader);
		offset118 = BitConverter2.readUInt32(reader);
		length118 = BitConverter2.readUInt32(reader);
		offset119 = BitConverter2.readUInt32(reader);
		length119 = BitConverter2.readUInt32(reader);
		offset120 = BitConverter2.readUInt32(reader);
		length120 = BitConverter2.readUInt32(reader);
		offset121 = BitConverter2.readUInt32(reader);
		length121 = BitConverter2.readUInt32(reader);
		offset122 = BitConverter2.readUInt32(reader);
		length122 = BitConverter2.readUInt32(reader);
		offset123 = BitConverter2.readUInt32(reader);
		length123 = BitConverter2.readUInt32(reader);
		offset124 = BitConverter2.readUInt32(reader);
		length124 = BitConverter2.readUInt32(reader);
		offset125 = BitConverter2.readUInt32(reader);
		length125 = BitConverter2.readUInt32(reader);
		offset126 = BitConverter2.readUInt32(reader);
		length126 = BitConverter2.readUInt32(reader);
		offset127 = BitConverter2.readUInt32(reader);
		length127 = BitConverter2.readUInt32(reader);
		offset128 = BitConverter2.readUInt32(reader);
		length128 = BitConverter2.readUInt32(reader);
		offset129 = BitConverter2.readUInt32(reader);
		length129 = BitConverter2.readUInt32(reader);
		offset130 = BitConverter2.readUInt32(reader);
		length130 = BitConverter2.readUInt32(reader);
		// Pair 131 is private, like pair 108, so its value comes only from this read.
		offset131 = BitConverter2.readUInt32(reader);
		length131 = BitConverter2.readUInt32(reader);
		offset132 = BitConverter2.readUInt32(reader);
		length132 = BitConverter2.readUInt32(reader);
		offset133 = BitConverter2.readUInt32(reader);
		length133 = BitConverter2.readUInt32(reader);
		offset134 = BitConverter2.readUInt32(reader);
		length134 = BitConverter2.readUInt32(reader);
		offset135 = BitConverter2.readUInt32(reader);
		length135 = BitConverter2.readUInt32(reader);
	}

	/**
	 * Counterpart of readExtendedB with the same 28 pairs in the same order.
	 */
	private void writeExtendedB(BinaryWriter writer)
	{
		BitConverter2.writeUInt32(writer, offset108);
		BitConverter2.writeUInt32(writer, length108);
		BitConverter2.writeUInt32(writer, offset109);
		BitConverter2.writeUInt32(writer, length109);
		BitConverter2.writeUInt32(writer, offset110);
		BitConverter2.writeUInt32(writer, length110);
		BitConverter2.writeUInt32(writer, offset111);
		BitConverter2.writeUInt32(writer, length111);
		BitConverter2.writeUInt32(writer, offset112);
		BitConverter2.writeUInt32(writer, length112);
		BitConverter2.writeUInt32(writer, offset113);
		BitConverter2.writeUInt32(writer, length113);
		BitConverter2.writeUInt32(writer, offset114);
		BitConverter2.writeUInt32(writer, length114);
		BitConverter2.writeUInt32(writer, offset115);
		BitConverter2.writeUInt32(writer, length115);
		BitConverter2.writeUInt32(writer, offset116);
		BitConverter2.writeUInt32(writer, length116);
		BitConverter2.writeUInt32(writer, offset117);
		BitConverter2.writeUInt32(writer, length117);
		BitConverter2.writeUInt32(writer, offset118);
		BitConverter2.writeUInt32(writer, length118);
		BitConverter2.writeUInt32(writer, offset119);
		BitConverter2.writeUInt32(writer, length119);
		BitConverter2.writeUInt32(writer, offset120);
		BitConverter2.writeUInt32(writer, length120);
		BitConverter2.writeUInt32(writer, offset121);
		BitConverter2.writeUInt32(writer, length121);
		BitConverter2.writeUInt32(writer, offset122);
		BitConverter2.writeUInt32(writer, length122);
		BitConverter2.writeUInt32(writer, offset123);
		BitConverter2.writeUInt32(writer, length123);
		BitConverter2.writeUInt32(writer, offset124);
		BitConverter2.writeUInt32(writer, length124);
		BitConverter2.writeUInt32(writer, offset125);
		BitConverter2.writeUInt32(writer, length125);
		BitConverter2.writeUInt32(writer, offset126);
		BitConverter2.writeUInt32(writer, length126);
		BitConverter2.writeUInt32(writer, offset127);
		BitConverter2.writeUInt32(writer, length127);
		BitConverter2.writeUInt32(writer, offset128);
		BitConverter2.writeUInt32(writer, length128);
		BitConverter2.writeUInt32(writer, offset129);
		BitConverter2.writeUInt32(writer, length129);
		BitConverter2.writeUInt32(writer, offset130);
		BitConverter2.writeUInt32(writer, length130);
		BitConverter2.writeUInt32(writer, offset131);
		BitConverter2.writeUInt32(writer, length131);
		BitConverter2.writeUInt32(writer, offset132);
		BitConverter2.writeUInt32(writer, length132);
		BitConverter2.writeUInt32(writer, offset133);
		BitConverter2.writeUInt32(writer, length133);
		BitConverter2.writeUInt32(writer, offset134);
		BitConverter2.writeUInt32(writer, length134);
		BitConverter2.writeUInt32(writer, offset135);
		BitConverter2.writeUInt32(writer, length135);
	}

	/**
	 * Reads pairs 136 through 163, 28 pairs, and follows readExtendedB when version is at least
	 * 268.
	 */
	private void readExtendedC(BinaryReader reader)
	{
		offset136 = BitConverter2.readUInt32(reader);
		length136 = BitConverter2.readUInt32(reader);
		offset137 = BitConverter2.readUInt32(reader);
		length137 = BitConverter2.readUInt32(reader);
		offset138 = BitConverter2.readUInt32(reader);
		length138 = BitConverter2.readUInt32(reader);
		offset139 = BitConverter2.readUInt32(reader);
		length139 = BitConverter2.readUInt32(reader);
		offset140 = BitConverter2.readUInt32(reader);
		length140 = BitConverter2.readUInt32(reader);
		offset141 = BitConverter2.readUInt32(reader);
		length141 = BitConverter2.readUInt32(reader);
		offset142 = BitConverter2.readUInt32(reader);
		length142 = BitConverter2.readUInt32(reader);
		offset143 = BitConverter2.readUInt32(reader);
		length143 = BitConverter2.readUInt32(reader);
		offset144 = BitConverter2.readUInt32(reader);
		length144 = BitConverter2.readUInt32(reader);
		offset145 = BitConverter2.readUInt32(reader);
		length145 = BitConverter2.readUInt32(reader);
		offset146 = BitConverter2.readUInt32(reader);
		length146 = BitConverter2.readUInt32(reader);
		offset147 = BitConverter2.readUInt32(reader);
		length147 = BitConverter2.readUInt32(reader);
		offset148 = BitConverter2.readUInt32(reader);
		length148 = BitConverter2.readUInt32(reader);
		offset149 = BitConverter2.readUInt32(reader);
		length149 = BitConverter2.readUInt32(reader);
		offset150 = BitConverter2.readUInt32(reader);
		length150 = BitConverter2.readUInt32(reader);
		offset151 = BitConverter2.readUInt32(reader);
		length151 = BitConverter2.readUInt32(reader);
		offset152 = BitConverter2.readUInt32(reader);
		length152 = BitConverter2.readUInt32(reader);
		offset153 = BitConverter2.readUInt32(reader);
		length153 = BitConverter2.readUInt32(reader);
		offset154 = BitConverter2.readUInt32(reader);
		length154 = BitConverter2.readUInt32(reader);
		offset155 = BitConverter2.readUInt32(reader);
		length155 = BitConverter2.readUInt32(reader);
		offset156 = BitConverter2.readUInt32(reader);
		length156 = BitConverter2.readUInt32(reader);
		offset157 = BitConverter2.readUInt32(reader);
		length157 = BitConverter2.readUInt32(reader);
		offset158 = BitConverter2.readUInt32(reader);
		length158 = BitConverter2.readUInt32(reader);
		offset159 = BitConverter2.readUInt32(reader);
		length159 = BitConverter2.readUInt32(reader);
		offset160 = BitConverter2.readUInt32(reader);
		length160 = BitConverter2.readUInt32(reader);
		offset161 = BitConverter2.readUInt32(reader);
		length161 = BitConverter2.readUInt32(reader);
		offset162 = BitConverter2.readUInt32(reader);
		length162 = BitConverter2.readUInt32(reader);
		offset163 = BitConverter2.readUInt32(reader);
		length163 = BitConverter2.readUInt32(reader);
	}

	/**
	 * Counterpart of readExtendedC. Pairs 136 through 163 leave the writer in the order they were
	 * read.
	 */
	private void writeExtendedC(BinaryWriter writer)
	{
		BitConverter2.writeUInt32(writer, offset136);
		BitConverter2.writeUInt32(writer, length136);
		BitConverter2.writeUInt32(writer, offset137);
		BitConverter2.writeUInt32(writer, length137);
		BitConverter2.writeUInt32(writer, offset138);
		BitConverter2.writeUInt32(writer, length138);
		BitConverter2.writeUInt32(writer, offset139);
		BitConverter2.writeUInt32(writer, length139);
		BitConverter2.writeUInt32(writer, offset140);
		BitConverter2.writeUInt32(writer, length140);
		BitConverter2.writeUInt32(writer, offset141);
		BitConverter2.writeUInt32(writer, length141);
		BitConverter2.writeUInt32(writer, offset142);
		BitConverter2.writeUInt32(writer, length142);
		BitConverter2.writeUInt32(writer, offset143);
		BitConverter2.writeUInt32(writer, length143);
		BitConverter2.writeUInt32(writer, offset144);
		BitConverter2.writeUInt32(writer, length144);
		BitConverter2.writeUInt32(writer, offset145);
		BitConverter2.writeUInt32(writer, length145);
		BitConverter2.writeUInt32(writer, offset146);
		BitConverter2.writeUInt32(writer, length146);
		BitConverter2.writeUInt32(writer, offset147);
		BitConverter2.writeUInt32(writer, length147);
		BitConverter2.writeUInt32(writer, offset148);
		BitConverter2.writeUInt32(writer, length148);
		BitConverter2.writeUInt32(writer, offset149);
		BitConverter2.writeUInt32(writer, length149);
		BitConverter2.writeUInt32(writer, offset150);
		BitConverter2.writeUInt32(writer, length150);
		BitConverter2.writeUInt32(writer, offset151);
		BitConverter2.writeUInt32(writer, length151);
		BitConverter2.writeUInt32(writer, offset152);
		BitConverter2.writeUInt32(writer, length152);
		BitConverter2.writeUInt32(writer, offset153);
		BitConverter2.writeUInt32(writer, length153);
		BitConverter2.writeUInt32(writer, offset154);
		BitConverter2.writeUInt32(writer, length154);
		BitConverter2.writeUInt32(writer, offset155);
		BitConverter2.writeUInt32(writer, length155);
		BitConverter2.writeUInt32(writer, offset156);
		BitConverter2.writeUInt32(writer, length156);
		BitConverter2.writeUInt32(writer, offset157);
		BitConverter2.writeUInt32(writer, length157);
		BitConverter2.writeUInt32(writer, offset158);
		BitConverter2.writeUInt32(writer, length158);
		BitConverter2.writeUInt32(writer, offset159);
		BitConverter2.writeUInt32(writer, length159);
		BitConverter2.writeUInt32(writer, offset160);
		BitConverter2.writeUInt32(writer, length160);
		BitConverter2.writeUInt32(writer, offset161);
		BitConverter2.writeUInt32(writer, length161);
		BitConverter2.writeUInt32(writer, offset162);
		BitConverter2.writeUInt32(writer, length162);
		BitConverter2.writeUInt32(writer, offset163);
		BitConverter2.writeUInt32(writer, length163);
	}

	/**
	 * Last block of the record: 152 raw bytes taken as is, present only when version is at least
	 * 274.
	 */
	private void readTrailer(BinaryReader reader)
	{
		trailerBytes = reader.readBytes(152);
	}

	/**
	 * Writes the trailer array back out. trailerBytes is set only by readTrailer, so this call
	 * depends on that read having taken place.
	 */
	private void writeTrailer(BinaryWriter writer)
	{
		writer.writeBytes(trailerBytes);
	}

	/**
	 * Fills every field from reader in stream order. Each step takes up exactly where the previous
	 * one stopped, so the sequence of calls below is the record's layout.
	 */
	@Override
	protected void writeText(BinaryReader reader)
	{
		// Must come first: it sets version, and the four tests below read that field to decide how
		// much more of the stream belongs to this record.
		readHeader(reader);

		// Prefix words sit between blocks and are read here, not inside the block methods.
		infoPrefixWord = BitConverter2.readUInt16(reader);

		readInfo(reader);

		indexPrefixWord = BitConverter2.readUInt16(reader);

		readIndex(reader);

		offsetsPrefixWord = BitConverter2.readUInt16(reader);

		// The base pairs are read for every version; version only decides what follows them.
		readOffsets(reader);
		// The later sections exist only from the given version on.
		if (this.version >= 217)
			readExtendedA(reader);

		// Thresholds are checked one by one, not as a chain. Version 260 passes 217 and 257 but
		// not 268 or 274, so it reads blocks A and B and stops before C and the trailer.
		if (this.version >= 257)
			readExtendedB(reader);

		// Version 268 reads A, B and C but no trailer; 274 and above read everything.
		if (this.version >= 268)
			readExtendedC(reader);

		// Any version from 274 up reads the full record, ending with the 152 trailer bytes.
		if (this.version >= 274)
			readTrailer(reader);
	}

	/**
	 * Writes the fields back in the order writeText read them. The raw arrays (headerBytes,
	 * infoBytes, indexBytes, indexTailBytes and, when needed, trailerBytes) are null until
	 * writeText has filled them, so this is meant to follow a read.
	 */
	@Override
	protected void writeBinary(BinaryWriter writer)
	{
		writeHeader(writer);

		// The three prefix words are written between blocks here, matching where writeText read
		// them.
		BitConverter2.writeUInt16(writer, infoPrefixWord);

		writeInfo(writer);

		BitConverter2.writeUInt16(writer, indexPrefixWord);

		writeIndex(writer);

		BitConverter2.writeUInt16(writer, offsetsPrefixWord);

		// The base pairs go out for every version, including any offsets shiftOffsetsAfter has
		// moved since reading.
		writeOffsets(writer);
		// These tests repeat the ones in writeText. If version changes between reading and
		// writing, the blocks written no longer match the blocks read. Raising 216 to 260, for
		// example, writes blocks A and B from pair fields that are still zero.
		if (this.version >= 217)
			writeExtendedA(writer);

		if (version >= 257)
			writeExtendedB(writer);

		if (version >= 268)
			writeExtendedC(writer);

		// Written only for version 274 and above. If the record was read with a lower version,
		// readTrailer never ran and trailerBytes is still null.
		if (version >= 274)
			writeTrailer(writer);
	}

	// Moves every tracked offset that lies beyond pos by delta.
	public void shiftOffsetsAfter(long pos, long delta)
	{
		// Each tracked offset is tested against pos on its own and moved only if it lies strictly
		// after it. With pos = 1000 and delta = 50, an offset13 of 1200 becomes 1250, while an
		// offset13 of 0 stays 0.
		if (offset13 > pos)
			offset13 += delta;

		// The comparison is strict, so an offset equal to pos stays put: with pos = 1000, an
		// offset50 of exactly 1000 is not moved.
		if (offset50 > pos)
			offset50 += delta;

		if (offset19 > pos)
			offset19 += delta;

		if (offset48 > pos)
			offset48 += delta;

		if (offset18 > pos)
			offset18 += delta;

		if (offset17 > pos)
			offset17 += delta;

		if (offset59 > pos)
			offset59 += delta;

		// offset20 is private but still shifted here. This method is the only way code outside the
		// class can change it after reading.
		if (offset20 > pos)
			offset20 += delta;

		if (offset16 > pos)
			offset16 += delta;

		if (offset57 > pos)
			offset57 += delta;

		// Each test uses the offset's own value before its shift and depends on no other field, so
		// the order of these blocks has no effect on the result.
		if (offset85 > pos)
			offset85 += delta;

		if (offset42 > pos)
			offset42 += delta;

		if (offset43 > pos)
			offset43 += delta;

		if (offset22 > pos)
			offset22 += delta;

		if (offset23 > pos)
			offset23 += delta;

		if (offset55 > pos)
			offset55 += delta;

		if (offset41 > pos)
			offset41 += delta;

		if (offset40 > pos)
			offset40 += delta;

		if (offset37 > pos)
			offset37 += delta;

		if (offset21 > pos)
			offset21 += delta;

		// offset69 is also private and shifted only here. A negative delta lowers it by the same
		// amount when it lies past pos.
		if (offset69 > pos)
			offset69 += delta;

		if (offset62 > pos)
			offset62 += delta;

		if (offset54 > pos)
			offset54 += delta;

		if (offset74 > pos)
			offset74 += delta;

		if (offset84 > pos)
			offset84 += delta;

		if (offset53 > pos)
			offset53 += delta;

		if (offset52 > pos)
			offset52 += delta;

		if (offset72 > pos)
			offset72 += delta;

		if (offset91 > pos)
			offset91 += delta;

		if (offset24 > pos)
			offset24 += delta;

		if (offset70 > pos)
			offset70 += delta;

		if (offset60 > pos)
			offset60 += delta;

		if (offset27 > pos)
			offset27 += delta;

		if (offset29 > pos)
			offset29 += delta;

		if (offset28 > pos)
			offset28 += delta;

		// offset26 is private and moved only through this method; its paired length26, like every
		// length, is left untouched.
		if (offset26 > pos)
			offset26 += delta;

		if (offset30 > pos)
			offset30 += delta;

		if (offset33 > pos)
			offset33 += delta;

		if (offset44 > pos)
			offset44 += delta;

		if (offset51 > pos)
			offset51 += delta;

		if (offset15 > pos)
			offset15 += delta;

		if (offset31 > pos)
			offset31 += delta;

		if (offset32 > pos)
			offset32 += delta;

		// Last of the 44 offsets this method moves, all drawn from pairs 15 through 91. Offsets
		// such as offset0 through offset14, offset92 and those in the extended blocks are not
		// adjusted, and the moved values go back out through writeOffsets as 32-bit fields.
		if (offset25 > pos)
			offset25 += delta;
	}
}
