/*
 * Exposes a web response as a result whose bytes are read from the response stream on the first
 * getBytes call and cached afterwards, because the stream is disposed once it has been drained.
 * Disposing with managed set closes the response and drops the reference, so content not yet
 * loaded can no longer be read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.results;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.WebResponse;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

public abstract class ResponseContent<TResponse extends WebResponse> extends ResultBase {
    private final Encoding2 context;
    private byte[] bytes;
    private boolean loaded;
    private TResponse response;

    protected ResponseContent(TResponse response, Encoding2 context) {
        this.context = context;
        setResponse(response);
    }

    protected boolean isLoaded() {
        return this.loaded;
    }

    private void setLoaded(boolean value) {
        this.loaded = value;
    }

    protected TResponse getResponse() {
        return this.response;
    }

    private void setResponse(TResponse value) {
        this.response = value;
    }

    @Override
    public String getDescription() {
        // Returns one header from the response by its position in the header collection.
        return getResponse().getHeaders().get_Item(12);
    }

    @Override
    public Encoding2 getContext() {
        return this.context;
    }

    @Override
    public byte[] getBytes() {
        if (isLoaded()) {
            return this.bytes;
        }

        final Stream stream = getResponse().getResponseStream();
        try {
            // The stream is copied in chunks of up to 8192 bytes until a read returns zero or
            // less.
            byte[] buff = new byte[8192];
            int read;

            MemoryStream2 ms = new MemoryStream2();
            try {
                while ((read = stream.read(buff, 0, buff.length)) > 0) {
                    ms.write(buff, 0, read);
                }

                this.bytes = ms.toArray();
            }
            finally {
                if (ms != null)
                    ms.dispose();
            }
        }
        finally {
            if (stream != null)
                stream.dispose();
        }
        // If reading throws, the flag stays false, so a later call reads the stream again.
        setLoaded(true);
        return this.bytes;
    }

    @Override
    protected void onDispose(boolean managed) {
        super.onDispose(managed);

        if (managed) {
            getResponse().close();
            setResponse(null);
        }
        else if (isLoaded()) {
            // Without managed disposal, the response is closed only after its content was loaded.
            getResponse().close();
        }
    }
}
