/*
 * Performs FTP requests through a DataWebRequest built from the request URI, forwarding the method
 * (GET when none), credentials (default ones when the request has none), pre-authentication flag,
 * timeout and headers. For POST or PUT with content, the body's own headers are copied as well,
 * and its bytes are written to the request stream before the response is fetched. The response
 * body is buffered in memory and returned with the server's status code and copied headers. Only
 * the response stage is wrapped in a try, where a RuntimeException turns into a 400 with the
 * exception text; next() follows.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.net.messagehandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.html.net.HttpMethod;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.INetworkOperationContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.MessageHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.StreamContent;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.StringContent;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.messagefilters.ProtocolMessageFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.url.UriScheme;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.CredentialCache;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.DataWebRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.FtpWebResponse;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.ICredentials;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.WebRequest;

/**
 * Handler which resolves FTP request
 */
public class FtpProtocolMessageHandler extends MessageHandler {
  
  public FtpProtocolMessageHandler() {
    getFilters().addItem(new ProtocolMessageFilter(UriScheme.forName(MimeTypes.Schemes.FTP)));
  }

  /**
   * Invokes request
   * 
   * @param networkOperationContext
   */
  @Override
  public void invoke(INetworkOperationContext networkOperationContext) {

    // Setup from here to the body upload sits outside the try below, so an exception here
    // propagates to the caller and next() is not reached.
    DataWebRequest request = (DataWebRequest) WebRequest.create(networkOperationContext.getRequest().getRequestUri().getHref());

    request.setMethod(networkOperationContext.getRequest().getMethod() != null ? networkOperationContext.getRequest().getMethod().getName() : HttpMethod.getGet().getName());
    ICredentials credentials = networkOperationContext.getRequest().getCredentials();
    if (credentials == null)
      credentials = CredentialCache.getDefaultCredentials();
    request.setCredentials(credentials);
    request.setPreAuthenticate(networkOperationContext.getRequest().getPreAuthenticate());
    // The timeout's total milliseconds, a double, is converted by TypeHelper.convert before being
    // set on the request.
    request.setTimeout(TypeHelper.convert(Double.valueOf(networkOperationContext.getRequest().getTimeout().getTotalMilliseconds()), 14));
    HttpProtocolMessageHandler.copyHeadersToRequest(networkOperationContext.getRequest().getHeaders(), request);

    // equals is called on the constant, so a request with no method simply fails this test instead
    // of throwing.
    if ((HttpMethod.getPost().equals(networkOperationContext.getRequest().getMethod())
        || HttpMethod.getPut().equals(networkOperationContext.getRequest().getMethod()))
        && networkOperationContext.getRequest().getContent() != null) {
      HttpProtocolMessageHandler.copyHeadersToRequest(networkOperationContext.getRequest().getContent().getHeaders(), request);
      Stream stream = request.getRequestStream();
      byte[] byteArray = networkOperationContext.getRequest().getContent().readAsByteArray();
      stream.write(byteArray, 0, byteArray.length);
      // Closing the stream before getResponse() ensures the whole body has been handed to the
      // request first.
      stream.close();
    }

    try {
      FtpWebResponse response = (FtpWebResponse) request.getResponse();
      try {
        Stream stream = response.getResponseStream();
        try {
          MemoryStream2 ms = new MemoryStream2();
          Utils.copyStream(stream, ms);
          ms.flush();
          ms.seek(0L, 0);

          // Unlike the file and data handlers, the status code comes from the server response
          // instead of a fixed 200.
          networkOperationContext.setResponse(new ResponseMessage(response.getStatusCode()));
          networkOperationContext.getResponse().setRequest(networkOperationContext.getRequest());
          networkOperationContext.getResponse().setContent(new StreamContent(ms));
          // Copied after the content is set; headers that WebHeaderCollection.isRestricted(name,
          // true) reports are left out.
          HttpProtocolMessageHandler.copyHeadersToResponse(response, networkOperationContext.getResponse());
        } finally {
          if (stream != null)
            stream.dispose();
        }
      } finally {
        if (response != null)
          response.dispose();
      }
    } catch (RuntimeException e) {
      networkOperationContext.setResponse(new ResponseMessage(400));
      networkOperationContext.getResponse().setContent(new StringContent(e.getMessage()));
    }

    next(networkOperationContext);
  }
}
