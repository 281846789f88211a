/*
 * Builds the list of pieces that map character positions to file positions. When the header gives
 * a piece range, records are read in sequence: mark 1 is a length-prefixed block that is kept as a
 * BinaryKey in read-only mode and skipped otherwise, and mark 2 is a piece list whose elements
 * come back through handle and end the loop. Without a piece range, one or two pieces are made
 * from the header's start and length fields. write always emits a single mark-2 record, and
 * findPieceIndex searches the pieces linearly.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;

final class PieceTable implements RecordHandler
{
	private int length;
	private ArrayList<Piece> pieces = new ArrayList<Piece>();
	private ArrayList<BinaryKey> compressedPieces = new ArrayList<BinaryKey>();
	private BinaryReader stream;
	private static boolean debugEnabled = false;

	PieceTable()
	{
	}

	PieceTable(RecordHeader5 header, BinaryReader reader, boolean readOnly) throws Exception
	{
		this.length = header.length;

		if (header.tableInfo.pieceRange.vertical > 0)
		{
			this.stream = reader;
			reader.getStream().seek(header.tableInfo.pieceRange.horizontal, 0);
			while (true)
			{
				// The mark byte is read unsigned, so only exact values 1 and 2 are accepted.
				int mark = reader.readByte() & 0xff;
				switch (mark)
				{
					case 1:

						{
							short length = reader.readShort();
							if (readOnly)
							{
								ListUtil.add(compressedPieces, new BinaryKey(reader, length));
								break;
							}
							// Outside read-only mode, the block is skipped by moving the position
							// past it.
							reader.getStream().setPosition(reader.getStream().getPosition() + length);
							break;
						}
					case 2:

						{
							readPlcfPcd();
							return;
						}
					default:

						{
							throw new IllegalStateException("Unknown format of the piece table.");
						}
				}
			}
		}

		// The first piece covers positions 0 up to startCp, stored at startFc.
		ListUtil.add(pieces, new Piece(0, header.startCp, header.startFc, false));

		if (!header.isSimple && header.cpLength > 0)
		{
			// Non-simple documents get a second piece after the first, with its file position
			// shifted by startCp.
			ListUtil.add(pieces, new Piece(header.startCp, header.startCp + header.cpLength, header.startFc + header.startCp, false));
		}
	}

	final void write(BinaryOutput writer) throws Exception
	{
		compressedPieces.size();

		PlcfList plcf = new PlcfList(Piece.ELEMENT_SIZE);
		for (Piece piece : pieces)
		{
			plcf.put(piece.getRange().getStart(), piece.getRange().getEnd(), piece);
		}

		// The byte length of the piece list follows the mark, which is the layout the reading
		// constructor expects for mark 2.
		writer.writeByte((byte) 2);
		writer.writeInt(plcf.getByteLength());
		plcf.write(writer);
	}

	final int findPieceIndex(int cp)
	{
		for (int index = 0; index < pieces.size(); index++)
		{
			Piece piece = getPiece(index);

			if (piece.getRange().contains(cp))
			{
				return index;
			}
		}
		// Returns -1 when no piece contains cp.
		return -1;
	}

	private void readPlcfPcd() throws Exception
	{
		int length = this.stream.readInt();
		ArrayReader.readNested(this.stream, length, Piece.ELEMENT_SIZE, this, "PlcfPcd");
	}

	/**
	 * Called back by ArrayReader.readNested for each element of the piece list; each piece gets
	 * the compressed blocks collected before it.
	 */
	@Override
	public final void handle(BinaryReader reader, int index, int position) throws Exception
	{
		Piece piece = new Piece(reader, index, position, this.compressedPieces, this.length);
		ListUtil.add(pieces, piece);
	}

	final int addPiece(Piece piece)
	{
		ListUtil.add(pieces, piece);
		return pieces.size() - 1;
	}

	final Piece getPiece(int index)
	{
		return pieces.get(index);
	}

	final int getPieceCount()
	{
		return pieces.size();
	}

}
