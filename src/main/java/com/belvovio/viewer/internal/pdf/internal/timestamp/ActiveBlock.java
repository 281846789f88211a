/*
 * Gets a time stamp for a message digest from a time stamp service. requestTimeStamp maps the
 * configured hash algorithm code to a digest OID and encodes a request that asks for the service
 * certificate. It posts the request as application/timestamp-query to the service URL from the
 * options, buffers the whole reply in memory, and parses it into a TimeStampResponse checked
 * against the same request. The options object is the only state and is read anew on each call.
 */
package com.belvovio.viewer.internal.pdf.internal.timestamp;

import com.belvovio.viewer.internal.pdf.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.pdf.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Net.FileWebRequest;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Net.WebRequest;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Net.WebResponse;
import com.belvovio.viewer.internal.c.a.pd.internal.tsp.TimeStampResponse;
import com.belvovio.viewer.internal.c.a.pd.internal.timestamp2.TimeStampRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.timestamp2.TimeStampRequestGenerator;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.pdf.TimeStampOptions;
import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;

import java.math.BigInteger;

public class ActiveBlock {
    /**
     * The options.
     */
    private final TimeStampOptions options;

    /**
     * Initializes a new instance of the ActiveBlock class.
     *
     * @param options The options.
     */
    public ActiveBlock(TimeStampOptions options) {
        this.options = options;
    }

    /**
     * Requests the time stamp.
     *
     * @param messageDigest The data.
     * @return The time stamp response.
     */

    public TimeStampResponse requestTimeStamp(byte[] messageDigest) {
        // A null digest is rejected with DecoyBlock before any request is built or any connection
        // is opened.
        if (messageDigest == null) {
            throw new DecoyBlock("The messageDigest parameter in null.");
        }

        TimeStampRequestGenerator generator = new TimeStampRequestGenerator();
        generator.setCertReq(true);

        int hashAlgorithm = this.options.getHashAlgorithm();

        String digestOid;
        // Only codes 0, 1 and 2 are accepted. Any other value, such as 3, fails with
        // NotSupportedException3 before anything is sent.
        switch (hashAlgorithm) {
            case 0:
                // SHA-1
                digestOid = "1.3.14.3.2.26";
                break;
            case 1:
                // SHA-256
                digestOid = "2.16.840.1.101.3.4.2.1";
                break;
            case 2:
                // SHA-512
                digestOid = "2.16.840.1.101.3.4.2.3";
                break;
            default:
                throw new NotSupportedException3("Not supported digest hash algorithm.");
        }

        // The request object is kept because the reply is later validated against it. The digest
        // bytes are passed as given and are not hashed here.
        TimeStampRequest request = generator.generate(digestOid, messageDigest, BigInteger.valueOf(100));

        byte[] encodedRequest = request.getEncoded();

        try {
            FileWebRequest webRequest = (FileWebRequest)WebRequest.create(this.options.getServiceUrl());
            webRequest.setMethod("POST");
            webRequest.setContentType("application/timestamp-query");

            // Credentials are sent only when they are neither null nor empty. The header value is
            // "Basic " plus the Base64 of the whole credential string's UTF-8 bytes, and the
            // string is not split into parts here.
            if (this.options.getCredentials() != null && !StringHelper.equals(this.options.getCredentials(), StringHelper.EMPTY)) {
                webRequest.getHeaders().add("Authorization", StringHelper.concat(new String[]{"Basic ",
                        ValueConverter.toBase64String(Encoding2.getUtf8().getBytes(this.options.getCredentials()))}));
            }

            webRequest.setContentLength(ArrayUtil.wrap(encodedRequest).getLongLength());
            Stream requestStream = webRequest.getRequestStream();

            TimeStampResponse result;
            try {
                requestStream.write(encodedRequest, 0, ArrayUtil.wrap(encodedRequest).getLength());
                // The request stream is closed after the single write and before getResponse is
                // called. The outer finally block disposes it again.
                requestStream.close();

                WebResponse response = (WebResponse) webRequest.getResponse();
                try {
                    Stream responseStream = response.getResponseStream();
                    try {
                        MemoryStream2 memoryStream = new MemoryStream2();
                        try {
                            int read;
                            byte[] buffer = new byte[16 * 1024];
                            // Copies the reply in chunks of at most 16384 bytes until a read
                            // returns zero or less. For example, a 40000-byte body could arrive as
                            // 16384, 16384 and 7232 bytes, followed by an empty read.
                            while ((read = responseStream.read(buffer, 0, buffer.length)) > 0) {
                                memoryStream.write(buffer, 0, read);
                            }

                            TimeStampResponse timeStampResponse = new TimeStampResponse(memoryStream);
                            // The parsed reply is validated against the original request before it
                            // is handed back.
                            timeStampResponse.validate(request);
                            result = timeStampResponse;
                        } finally {
                            // The nested finally blocks dispose the buffer, the response stream,
                            // the response and the request stream in reverse order of creation,
                            // and they also run when parsing or validation throws.
                            memoryStream.dispose();
                        }

                    } finally {
                        responseStream.dispose();
                    }
                } finally {
                    if (response != null) {
                        response.dispose();
                    }
                }
            } finally {
                if (requestStream != null) {
                    requestStream.dispose();
                }
            }

            return result;
        } catch (SecurityException exc) {
            throw new CorruptedFileException("Unable to run method in the partial trust environment");
        }
    }
}
