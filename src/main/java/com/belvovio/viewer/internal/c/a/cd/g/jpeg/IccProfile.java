/*
 * Reads and writes ICC color profiles carried in JPEG APP2 segments. readIccProfile reads one
 * segment, checks its ICC_PROFILE signature and appends the profile bytes to profileBuffer, so
 * calling it for each APP2 segment in file order joins a profile split across chunks.
 * writeIccChunks does the reverse and cuts a profile stream into numbered APP2 segments.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.vendor.imaging.core.exceptions.DataLengthException;
import com.belvovio.viewer.internal.vendor.imaging.core.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg2.IntMath;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * The ICC profile holds an ICC profile as a byte stream.
 */
public class IccProfile 
{
    private final ByteStream profileBuffer = new ByteStream();

    /**
     * Gets the raw profile buffer.
     */
    public ByteStream getProfileBuffer() {
        return profileBuffer;
    }



    public static void writeIccChunks(OutputSink iccProfile, OutputSink output)
    {
        // Reading always starts from the beginning of the profile, wherever the stream was left.
        iccProfile.seek(0, 0);

        // to be sure that we correctly build chunks count we need to know the profile length
        long totalChunks = IntMath.ceilDiv((int)iccProfile.getLength(), 65515);
        // chunks start at 1
        for (int chunk = 1; chunk <= totalChunks; chunk++)
        {
            // Marker APP2 for ICC profile
            output.writeByte((byte)0xFF);
            output.writeByte((byte)0xE2);

           
            ByteStream chunkStream = new ByteStream();

			int chunkSize = 0;
			
			try
			{
				// Each chunk carries at most 65515 profile bytes; a 100000-byte profile gives
				// chunks of 65515 and 34485 bytes, numbered 1 and 2 of 2.
				byte[] chunkData = new byte[65515];
                chunkSize = iccProfile.read(chunkData, 0,chunkData.length);
                byte[] data  = new byte[]{'I', 'C', 'C', '_', 'P', 'R', 'O', 'F', 'I', 'L', 'E', (byte)'\0'};
				chunkStream.write(data, 0, data.length);
                // The chunk number and total are each written as one byte.
                chunkStream.writeByte((byte)chunk);
                chunkStream.writeByte((byte)totalChunks);
                chunkStream.write(chunkData, 0, chunkSize);
                // The length counts 12 signature bytes, 2 counter bytes, the data and its own 2
                // bytes, so it is 65531 for a full chunk; it is written high byte first.
                int length1 = (int)chunkStream.getLength() + 2;
				
				
                output.writeByte((byte)((length1 >> 8) & 0xFF));
                output.writeByte((byte)(length1 & 0xff));

                output.write(chunkStream.toArray(), 0, (int)chunkStream.getLength());
			}
			finally
			{
				chunkStream.dispose();
			}
        }
    }

    /**
     * Reads ICC profile from Jpeg input stream.
     * @param reader Jpeg input stream
     */
    public void readIccProfile(JpegInputStream reader)
    {
        int i = 0;
        int[] length_t = new int[]{i};
        reader.readWord(length_t);
        i = length_t[0];
        // The length word includes its own two bytes, which leaves i payload bytes.
        i -= 2;
        byte[] ba;
        ByteStream st = new ByteStream();
        // A read can return fewer bytes than asked, so reading repeats until the whole payload is
        // collected; an exhausted stream throws.
        while (i > 0)
        {
            ba = new byte[i];
            if (!reader.hasMoreBytes())
            {
                throw new DataLengthException("Cannot parse file.", new ImageFormatException("Not enough data in stream."));
            }
            int iRead = reader.readBytes(ba, 0, ba.length);
            st.write(ba, 0, iRead);
            i -= iRead;
        }
        st.seek(0, 0);
        ba = new byte[12];
        st.read(ba, 0, ba.length);
        // Decodes only the first 11 bytes, leaving out the trailing zero, before comparing with
        // the signature.
        String s = Charsets.getIccEncoding().getString(ba, 0, ba.length - 1);
        if (Strings.areEqual(s, "ICC_PROFILE"))
        {
            // Skips the chunk number and chunk count bytes.
            st.readByte();
            st.readByte();
            // Only the bytes after the header are appended; a segment with another signature adds
            // nothing.
            this.profileBuffer.write(st.getBuffer(), (int)st.getPosition(), (int)(st.getLength() - st.getPosition()));
        }
    }
}
