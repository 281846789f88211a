/*
 * Serves file: URLs by opening them through WebRequest, copying the whole file into memory and
 * returning it as a 200 response whose media type is guessed from the path's extension. The
 * request method and headers are forwarded with copyHeadersToRequest, and the file response's
 * headers are copied back with copyHeadersToResponse, both from HttpProtocolMessageHandler. Any
 * RuntimeException along the way, including a failed cast of the request or response, becomes a
 * 400 response whose text is the exception message. next() is called afterwards in every case.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.net.messagehandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.INetworkOperationContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.MessageHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.StreamContent;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.StringContent;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.messagefilters.ProtocolMessageFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.url.UriScheme;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.CredentialCache;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.FileWebResponse;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.HttpWebRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.WebRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Handler which resolves file protocol request
 */
public class FileProtocolMessageHandler extends MessageHandler {
  
  public FileProtocolMessageHandler() {
    getFilters().addItem(new ProtocolMessageFilter(UriScheme.forName(MimeTypes.Schemes.FILE)));
  }

  /**
   * Invokes request
   * 
   * @param networkOperationContext
   */
  @Override
  public void invoke(INetworkOperationContext networkOperationContext) {
    try {
      Url file = new Url(networkOperationContext.getRequest().getRequestUri().getHref());
      file.setSearch(StringHelper.EMPTY);
      HttpWebRequest request = (HttpWebRequest) WebRequest.create(file.getHref());
      if (networkOperationContext.getRequest().getMethod() != null)
        request.setMethod(networkOperationContext.getRequest().getMethod().toString());
      // File requests always use the default credentials, not any credentials carried by the
      // incoming request.
      request.setCredentials(CredentialCache.getDefaultCredentials());
      HttpProtocolMessageHandler.copyHeadersToRequest(networkOperationContext.getRequest().getHeaders(), request);

      FileWebResponse response = (FileWebResponse) request.getResponse();
      // The nested finally blocks dispose the stream and then the response, in reverse order of
      // opening, even when copying fails.
      try {
        Stream stream = response.getResponseStream();
        try {
          MemoryStream2 ms = new MemoryStream2();
          // The whole file is buffered in memory, so the response does not depend on the file
          // stream after it is disposed below.
          Utils.copyStream(stream, ms);
          ms.flush();
          // Rewinds so the response content is read from its first byte.
          ms.seek(0L, 0);

          networkOperationContext.setResponse(new ResponseMessage(200));
          networkOperationContext.getResponse().setRequest(networkOperationContext.getRequest());
          networkOperationContext.getResponse().setContent(new StreamContent(ms));
          HttpProtocolMessageHandler.copyHeadersToResponse(response, networkOperationContext.getResponse());
          // Set after the header copy, from the extension of the original request href.
          networkOperationContext.getResponse().getHeaders().getContentType()
              .setMediaType(MimeType
                  .fromFileExtension(PathUtils2.getExtension(networkOperationContext.getRequest().getRequestUri().getHref())));
        } finally {
          if (stream != null)
            stream.dispose();
        }
      } finally {
        if (response != null)
          response.dispose();
      }
    } catch (RuntimeException e) {
      // The message of whatever RuntimeException was thrown becomes the response body.
      networkOperationContext.setResponse(new ResponseMessage(400));
      networkOperationContext.getResponse().setContent(new StringContent(e.getMessage()));
    }

    next(networkOperationContext);
  }
}
