package com.belvovio.viewer.internal.c.a.pd.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2.FixedPointMath;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.InsufficientDataException;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.InputParseException;

    /// <summary>
    ///   Represents the ICC color profile segment (APP2) of a JPEG file.
    ///   The profile is written in chunks of at most 65515 bytes; each segment starts with the
    ///   "ICC_PROFILE" identifier followed by the chunk index and the chunk count bytes.
    /// </summary>
    public class IccProfileSegment
    {
		private static final int maxSegmentDataLength = 65515;
        private final MemoryStream2 buffer = new MemoryStream2();

        public MemoryStream2 getBuffer() {
			return buffer;
		}
        
        /// <summary>
        /// Generates a sequence of APP2 segments needed to store the ICC profile into JPEG stream.
        /// </summary>
        public static void writeIccSegments(Stream icc, Stream output)
        {
            // Reset to start of stream
            icc.seek(0L, 0);

            long number2 = FixedPointMath.ceilDiv((int)icc.getLength(), maxSegmentDataLength);
            for (int i = 1; i <= number2; i++)
            {
                // APP2 marker
                output.writeByte((byte)0xFF);
                output.writeByte((byte)0xE2);

                MemoryStream2 data = new MemoryStream2();
                try
                {
                    byte[] chunk = new byte[65515];
                    int numRead = icc.read(chunk, 0, chunk.length);

                    byte[] iddata = new byte[] { (byte)'I', (byte)'C', (byte)'C', (byte)'_', (byte)'P', (byte)'R', (byte)'O', (byte)'F', (byte)'I', (byte)'L', (byte)'E', (byte)'\0' };
                    data.write(iddata, 0, iddata.length);

                    data.writeByte(((byte)i)); // index chunk      : idx{1}
                    data.writeByte(((byte)number2)); // counter          : num{1}

                    data.write(chunk, 0, numRead); // chunk data

                    // segment length includes the two length bytes
                    int segment_length = (int)data.getLength() + 2;

                    output.writeByte((byte)((segment_length >> 8) & 0xFF));
                    output.writeByte((byte)(segment_length & 0xFF));
                    output.write(data.toArray(), 0, (int)data.getLength());
                }
                finally
                {
                    if (data != null)
                        data.dispose();
                }
            }
        }
        
        /// <summary>
        /// Reads ICCPROFILE header from buffer. Should be invoked on position of segment length.
        /// </summary>
        /// <param name="b">Buffer.</param>
        public void readIccProfile(InputBuffer b)
        {
            int[] tempOut0 = new int[1];
            b.readUInt16(tempOut0);
            int segmentLength = tempOut0[0];
            segmentLength -= 2;

            byte[] smb = new byte[12];
            MemoryStream2 segmentData = new MemoryStream2();

            int remaining = segmentLength;
            while (remaining > 0)
            {
                byte[] segKey = new byte[segmentLength];

                if (b.hasData())
                {
                    int nRead = b.readBytes(segKey, remaining);
                    segmentData.write(segKey, 0, nRead);
                    remaining -= nRead;
                }
                else
                    throw new InputParseException("Cannot parse file.", new InsufficientDataException("Not enough data in stream."));
            }

            segmentData.seek(0L, 0);
            segmentData.read(smb, 0, smb.length);
            String s = Encoding2.getAscii().getString(smb, 0, smb.length);

            if (s.startsWith("ICC_PROFILE"))
            {
                // Skip the chunk index and chunk count bytes, keep only the profile data.
                segmentData.readByte();
                segmentData.readByte();
                buffer.write(segmentData.getBuffer(), (int)segmentData.getPosition(), (int)(segmentData.getLength() - segmentData.getPosition()));
            }
        }
    }
