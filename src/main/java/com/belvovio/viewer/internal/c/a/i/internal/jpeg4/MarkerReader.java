/*
 * Reads a JPEG byte stream through a 4096-byte buffer refilled from a SubStream, and finds markers
 * in it. Byte and word reads refill through hasData and return false at end of data. Marker
 * searches skip fill 0xFF bytes and stuffed 0xFF 0x00 pairs. pendingMarker keeps a marker already
 * found, which readMarkerCode returns before reading on. readRestartMarker checks restart markers
 * against a counter that cycles through RST0 to RST7.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg4;

import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.imaging.core.codecs.internal.markers.MarkerCode;
import com.belvovio.viewer.internal.sync.EnumBase;

public class MarkerReader
{
	private static final int BUFFER_SIZE = 4096;
	private final SubStream source;
	private byte[] currentBuffer;
	private byte pendingByte;
	private byte pendingPrefix;
	/**
	 * Zero means no marker is pending.
	 */
	private int pendingMarker;
	private int rstCounter;
	private int skippedBytes;
	private byte[] buffer;
	/**
	 * Bytes of currentBuffer still unread, starting at currentBufferPosition.
	 */
	private int bytesRemaining;
	private int currentBufferPosition;
	private boolean atEnd;

	public MarkerReader(SubStream source)
	{
		this.source = source;
		this.pendingByte = 0;
		this.pendingPrefix = 0;
		this.buffer = new byte[BUFFER_SIZE];
	}

	public boolean isAtEnd()
	{
		return atEnd;
	}

	public void setAtEnd(boolean value)
	{
		atEnd = value;
	}

	public int getPendingMarker()
	{
		return pendingMarker;
	}

	public void setPendingMarker(int value)
	{
		pendingMarker = value;
	}

	public void resetRestartIndex()
	{
		rstCounter = 0;
	}

	public void addSkippedBytes(int value)
	{
		skippedBytes += value;
	}

	public void skipBytes(int count)
	{
		if (count > 0)
		{
			// Drains and refills until the rest fits. With 10 bytes left and a 4096-byte refill,
			// skipping 4100 lands 4090 bytes into the new block. If the stream ends first, the
			// skip stops there.
			while (count > bytesRemaining)
			{
				count -= bytesRemaining;
				if (!fillBuffer())
				{
					return;
				}
			}
		}
		currentBufferPosition += count;
		bytesRemaining -= count;
	}

	public boolean hasData()
	{
		if (bytesRemaining != 0)
		{
			return true;
		}
		return fillBuffer();
	}

	public boolean fillBuffer()
	{
		int pbFillCount = source.readSegment(buffer, 0, BUFFER_SIZE);

		if (pbFillCount <= 0)
		{
			bytesRemaining = 0;
			return false;
		}

		setBuffer(buffer, pbFillCount);
		return true;
	}

	private void setBuffer(byte[] buffer, int size)
	{
		currentBuffer = buffer;
		bytesRemaining = size;
		currentBufferPosition = 0;
	}

	public boolean readWord(int[] v)
	{
		if (!hasData())
		{
			v[0] = 0;
			return false;
		}
		bytesRemaining--;
		// Big-endian: 0x12 0x34 gives 0x1234. If the second byte is missing, v keeps only the
		// shifted high byte and false is returned.
		v[0] = (currentBuffer[currentBufferPosition] & 0xFF) << 8;
		currentBufferPosition++;
		if (!hasData())
		{
			return false;
		}
		bytesRemaining--;
		v[0] += currentBuffer[currentBufferPosition] & 0xFF;
		currentBufferPosition++;
		return true;
	}

	public boolean readByte(int[] b)
	{
		if (!hasData())
		{
			b[0] = 0;
			return false;
		}

		bytesRemaining--;
		b[0] = currentBuffer[currentBufferPosition] & 0xFF;
		currentBufferPosition++;

		return true;
	}

	public int readBytes(byte[] buffer, int count)
	{
		// Copies only from the current buffer without refilling, so the result may be less than
		// count.
		if (count > bytesRemaining)
		{
			count = bytesRemaining;
		}
		System.arraycopy(currentBuffer, currentBufferPosition, buffer, 0, count);
		currentBufferPosition += count;
		bytesRemaining -= count;
		return count;
	}

	public byte readMarkerCode()
	{
		// A marker held in pendingMarker is returned first and cleared.
		if (pendingMarker != 0)
		{
			byte markerCode1 = (byte) pendingMarker;
			pendingMarker = 0;
			return markerCode1;
		}
		if (!hasData())
		{
			// EOI
			return (byte) 0xD9;
		}
		// FF 00 FF FF D8 skips the stuffed pair and the fill byte and ends on D8.
		int c = 0;
		do
		{
			// Find 0xff byte; skip any non-0xffs.
			do
			{
				int[] v = new int[] { c };
				if (!readByte(v))
				{
					c = v[0];
					return 1;
				}
				c = v[0];
			} while (c != 0xff);
			// Get marker code byte, swallowing any duplicate 0xff fill bytes.
			do
			{
				int[] v = new int[] { c };
				if (!readByte(v))
				{
					c = v[0];
					return 1;
				}
				c = v[0];
			} while (c == 0xff);
			// A 0x00 after 0xff is a stuffed byte, not a marker; keep searching.
		} while (c == 0);
		// Codes not defined in MarkerCode, and data ending mid-search, both return 1.
		if (EnumBase.isDefined(MarkerCode.class, ((byte) c)))
		{
			byte markerCode = (byte) c;

			return markerCode;
		}
		else
		{
			return 1;
		}
	}

	public void reset()
	{
		// pendingMarker, rstCounter and atEnd keep their values.
		this.source.rewind();
		bytesRemaining = 0;
		currentBufferPosition = 0;
		setBuffer(null, 0);
	}

	public boolean readRestartMarker()
	{
		// Read the next marker if we haven't already done so because of
		// reading the image.
		if (pendingMarker == 0 && !findMarker())
		{
			return false;
		}
		// 0xD0 is RST0
		if (pendingMarker == 0xD0 + rstCounter)
		{
			pendingMarker = 0;
		}
		else
		{
			if (!syncRestart(rstCounter))
			{
				return false;
			}
		}
		// The counter advances even when syncRestart dropped a marker or left another one pending;
		// 7 wraps to 0.
		rstCounter = (rstCounter + 1) & 7;
		return true;
	}

	private boolean findMarker()
	{
		int c = 0;
		int markerCode;
		for (; ; )
		{
			int[] b = new int[] { c };
			if (!readByte(b))
			{
				c = b[0];
				return false;
			}
			c = b[0];
			while (c != 0xff)
			{
				// Each non-0xFF byte passed over is counted, a stuffed pair adds 2, and the count
				// is zeroed once a marker is found.
				skippedBytes++;
				b = new int[] { c };
				if (!readByte(b))
				{
					c = b[0];
					return false;
				}
				c = b[0];
			}
			// Skip any 0xff fill bytes.
			do
			{
				int[] b1 = new int[] { c };
				if (!readByte(b1))
				{
					c = b1[0];
					return false;
				}
				c = b1[0];
			} while (c == 0xff);
			if (c == 0)
			{
				skippedBytes += 2;
				continue;
			}
			break;
		}
		if (skippedBytes != 0)
		{
			skippedBytes = 0;
		}
		markerCode = c;
		pendingMarker = markerCode;
		return true;
	}

	private boolean syncRestart(int rstCounter)
	{
		// Find next marker and see if it is in the sequence
		int i = pendingMarker;
		boolean done = false;
		do
		{
			int nextAction;
			// With rstCounter 3, D4 or D5 stay pending, and D1, D2 or codes below 0xC0 trigger
			// another search. Other markers stay pending, and D0, D3, D6 or D7 are dropped.
			if (i < 0xC0)
			{
				nextAction = 2; // Not a marker; need to find one
			}
			else if (i < 0xD0 || i > 0xD0 + 7)
			{
				nextAction = 3; // definitely no RST here
			}
			else if (i == 0xD0 + ((rstCounter + 1) & 7) || i == 0xD0 + ((rstCounter + 2) & 7))
			{
				nextAction = 3; // Got RSTn+1 or RSTn+2; keep it pending
			}
			else if (i == 0xD0 + ((rstCounter - 1) & 7) || i == 0xD0 + ((rstCounter - 2) & 7))
			{
				nextAction = 2; // Got RSTn-1 or RSTn-2; need a new marker
			}
			else
			{
				nextAction = 1; // Any other RST; remove from stream
			}
			switch (nextAction)
			{
				case 1: // Remove original
				{
					pendingMarker = 0;
					done = true;
					break;
				}
				case 2: // Find new
				{
					if (!findMarker())
					{
						return false;
					}
					i = pendingMarker;
					break;
				}
				case 3: // Leave the marker pending
				{
					done = true;
					break;
				}
			}
		} while (!done);
		return true;
	}
}
