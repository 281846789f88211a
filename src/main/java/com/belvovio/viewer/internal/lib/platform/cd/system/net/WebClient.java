/*
 * Downloads the bytes of one resource synchronously. download marks the client in use, then
 * execute builds a request through newRequest, applying the comparison, credentials and headers.
 * readResponse then copies the response stream into an array sized to the content length, or into
 * a growing ByteStream when the length is unknown, and raises progress events when they are
 * enabled. Cancellation and other runtime failures surface as WebException2.
 */
package com.belvovio.viewer.internal.lib.platform.cd.system.net;

import com.belvovio.viewer.internal.delegates.DelegateList;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.lib.platform.cd.delegates.threading.GraphicsState;
import com.belvovio.viewer.internal.c.a.cd.g.events.EventBase;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.e.net.WebException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.lib.platform.cd.system.reflection2.Disposable;
import com.belvovio.viewer.internal.lib.platform.cd.system.reflection2.NodeWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Sink;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.Charsets;

public class WebClient implements Disposable {
    private static byte[] hexChars = new byte[16];

    static {
        // Fills the table with ASCII codes 48 to 57 ('0' to '9') and then 97 to 102 ('a' to 'f').
        // That makes exactly 16 entries, so index n holds the lowercase hex digit for n.
        int ch = 48;
        int i = 0;
        while (ch <= 57)
            hexChars[i++] = (byte) ch++;
        ch = 97;
        while (ch <= 102)
            hexChars[i++] = (byte) ch++;
    }

    private ParseException2 requestHeaders;
    private ChartTypes headers, lastHeaders;
    private boolean inUse;
    private boolean reportProgress;

    private Charsets charset = Charsets.getDefault();

    private boolean useContext = false;


    /**
     * Returns a value indicating whether an I/O operation is in progress.
     */
    public boolean isInUse() {
        return inUse;
    }

    private void checkNotInUse() {
        if (isInUse())
            throw new NotSupportedException2("WebClient does not support concurrent I/O operations.");
    }

    /**
     * The check and the set happen under the same monitor, so two threads entering at the same
     * moment cannot both see the client idle.
     */
    private void markInUse() {
        synchronized (this) {
            checkNotInUse();
            inUse = true;
        }
    }

    /**
     * Downloads data from the resource at the specified address.
     *
     * @param address The {@link NodeWriter} from which to download data.
     * @return A byte array containing the requested data.
     * @throws ArgumentNullException2 <code>address</code> was <b>null</b>.
     * @throws WebException2          An error occurred while downloading data.
     */
    public byte[] download(NodeWriter address) {
        if (address == null)
            throw new ArgumentNullException2("address");

        try {
            markInUse();
            // Progress events stay off for download, so readResponse never calls raiseProgress on
            // this path.
            reportProgress = false;
            return execute(address, null);
        }
        finally {
            inUse = false;
        }
    }

    private byte[] execute(NodeWriter address, Object userToken) {
        ArgbPacker request = null;
        try {
            request = buildRequest(address);
            return readResponse(request, userToken);
        }
        catch (GraphicsState ex) {
            if ((request != null))
                request.abort();

            throw new WebException2("User canceled the request", 6);
        }
        catch (WebException2 ex) {
            throw ex;
        }
        catch (RuntimeException ex) {
            throw new WebException2("An error occurred performing a WebClient request.", ex);
        }
    }

    private ArgbPacker buildRequest(NodeWriter address) {
        ArgbPacker request = newRequest(address);

        // The comparison is set only when useContext is on; otherwise the request keeps whatever
        // newRequest gave it.
        if (useContext)
            request.setComparison(getComparison());

        // Explicit credentials in requestHeaders take precedence. The address user info is parsed
        // only when they are absent, and a malformed value sets no credentials.
        if (requestHeaders != null) {
            request.setCredentials(requestHeaders);
        }
        else if (!Strings.isNullOrEmpty(address.getUserInfo())) {
            RenderState t = parseHeader(address.getUserInfo());
            if (t != null)
                request.setCredentials(t);
        }

        // Header handling applies only to a non-empty collection and an ArcTo request; any other
        // request type gets neither the generic headers nor the named ones.
        if (headers != null && headers.size() != 0 && TypeHelper.isInstance(request, ArcTo.class)) {
            ArcTo httpRequest = (ArcTo) request;

            String expect = headers.get("Expect");
            String contentType = headers.get("Content-Type");
            String accept = headers.get("Accept");
            String connection = headers.get("Connection");
            String userAgent = headers.get("User-Agent");
            String referer = headers.get("Referer");

            // The six named headers are removed from the client's own headers object, so
            // setHeaders receives only the rest and later requests no longer carry them. Each
            // named header is then applied through its own setter, and empty values are skipped.
            headers.remove("Expect");
            headers.remove("Content-Type");
            headers.remove("Accept");
            headers.remove("Connection");
            headers.remove("Referer");
            headers.remove("User-Agent");

            request.setHeaders(headers);

            if (expect != null && expect.length() > 0) {
                httpRequest.setExpect(expect);
            }
            if (accept != null && accept.length() > 0)
                httpRequest.setAccept(accept);
            if (contentType != null && contentType.length() > 0)
                httpRequest.setContentType(contentType);
            if (connection != null && connection.length() > 0)
                httpRequest.setConnection(connection);
            if (userAgent != null && userAgent.length() > 0)
                httpRequest.setUserAgent(userAgent);
            if (referer != null && referer.length() > 0)
                httpRequest.setReferer(referer);
        }

        // Clears the headers of the previous response; prepareResponse sets lastHeaders again once
        // a response arrives.
        this.lastHeaders = null;
        return request;
    }

    private static RenderState parseHeader(String header) {
        String[] t = Strings.split(header, ':');
        if (t.length != 2)
            return null; // error

        if (Strings.indexOf(t[0], '\\') != -1) {
            String[] t2 = Strings.split(t[0], '\\');
            if (t2.length != 2)
                return null; // error

            return new RenderState(t2[1], t[1], t2[0]);
        }

        return new RenderState(t[0], t[1]);
    }

    private byte[] readResponse(ArgbPacker request, Object userToken) {
        ChannelPlanes response = prepareResponse(request);
        OutputSink responseStream = response.getResponseStream();

        // Try to load content into a buffer if we have a valid ContentLength.
        int totalLength = (int) response.getContentLength();
        ArcTo httpRequest = TypeHelper.tryCast(request, ArcTo.class);
        // A length of -1 means unknown. With gzip and decompression bit 1, or deflate and bit 2,
        // the stream yields decompressed bytes, so the advertised length is dropped to -1.
        if (totalLength > -1 && httpRequest != null && httpRequest.getDecompression() != 0) {
            String encoding = ((PairOperandsB) response).getContentEncoding();
            if (( "gzip".equals(encoding) && (httpRequest.getDecompression() & 1) != 0 )
                    || ( "deflate".equals(encoding) && (httpRequest.getDecompression() & 2) != 0 )) {
                // With automatic decompression the final length is not known in advance.
                totalLength = -1;
            }
        }

        // With an unknown length, each read takes up to 8192 bytes into offset 0 and the chunk is
        // appended to responseBuffer. With a known length of 10000, data has 10000 bytes. A first
        // read of 4096 then moves responseOffset to 4096 and leaves contentLength at 5904 for the
        // next request.
        boolean directly = (totalLength == -1);
        int contentLength = directly ? 8192 : totalLength;
        ByteStream responseBuffer = directly ? new ByteStream() : null;
        int responseOffset = 0;
        int bytesRead = 0;
        long transferred = 0L;
        byte[] data = new byte[contentLength];

        while ((bytesRead = responseStream.read(data, responseOffset, contentLength)) != 0) {
            if (directly) {
                responseBuffer.write(data, 0, bytesRead);
            }
            else {
                responseOffset += bytesRead;
                contentLength -= bytesRead;
            }

            // The running total counts bytes received so far, and totalLength is reported as it
            // is, which is -1 when the length is unknown.
            if (reportProgress) {
                transferred += bytesRead;
                this.raiseProgress(new ProgressArgs(transferred, totalLength, userToken));
            }
        }

        return directly ? responseBuffer.toArray() : data;
    }

    /**
     * Each handler field has no initializer and is set as a side effect of constructing the
     * listener list on the next line, during field initialization.
     */
    AntiDiagonalPaintContext antiDiagonal;
    public final DelegateList<AntiDiagonalPaintContext> antiDiagonalListeners = new WebClient$1(this);
    EventBase eventBase;
    public final DelegateList<EventBase> eventBaseListeners = new WebClient$4(this);
    CellType cellType;
    public final DelegateList<CellType> cellTypeListeners = new WebClient$5(this);
    ANSI_ENCODING ansiEncoding;
    public final DelegateList<ANSI_ENCODING> ansiEncodingListeners = new WebClient$6(this);
    EvaluationException evaluationException;
    public final DelegateList<EvaluationException> evaluationExceptionListeners = new WebClient$7(this);
    AutoShape autoShape;
    public final DelegateList<AutoShape> autoShapeListeners = new WebClient$8(this);
    ConnectionState connectionState;
    public final DelegateList<ConnectionState> connectionStateListeners = new WebClient$9(this);
    ButtonAppearance buttonAppearance;
    public final DelegateList<ButtonAppearance> buttonAppearanceListeners = new WebClient$10(this);
    BitWriter bitWriter;
    public final DelegateList<BitWriter> bitWriterListeners = new WebClient$11(this);
    ConnectionFilter connectionFilter;
    public final DelegateList<ConnectionFilter> connectionFilterListeners = new WebClient$2(this);
    CaretAnnotation caretAnnotation;
    public final DelegateList<CaretAnnotation> caretAnnotationListeners = new WebClient$3(this);

    /**
     * Raises the progress event.
     */
    protected void raiseProgress(ProgressArgs e) {
        // Invokes the cellType handler installed by WebClient$5, with this client as sender; it
        // does nothing while that handler is null.
        if (cellType != null)
            cellType.invoke(this, e);
    }

    /**
     * Creates a {@link ArgbPacker} for the specified <code>address</code>.
     */
    protected ArgbPacker newRequest(NodeWriter address) {
        return ArgbPacker.create(address);
    }

    /**
     * Returns the {@link ChannelPlanes} for the specified <code>request</code>.
     */
    protected ChannelPlanes prepareResponse(ArgbPacker request) {
        // Fetches the response and stores its headers in lastHeaders, which buildRequest cleared
        // before the request was sent.
        ChannelPlanes response = request.getResponse();
        lastHeaders = response.getHeaders();
        return response;
    }

    /**
     * Returns the {@link Comparison} used for requests, or the default one when contexts are not used.
     */
    public Comparison getComparison() {
        // With useContext off this returns the shared default and ignores the comparison field;
        // with it on, the field is returned even when it is null.
        if (!useContext)
            return ArgbPacker.getDefaultComparison();

        return this.comparison;
    }

    private Comparison comparison;

    public void setSending(boolean value) {
    }

    public void setReceiving(boolean value) {
    }

    @Override
    public void dispose() {
        // setReceiving has an empty body, so the only other step dispose takes is Sink.consume.
        setReceiving(true);
        Sink.consume(this);
    }

}
