/*
 * Answers data: URLs by decoding the base64 payload into an in-memory stream and setting it as a
 * 200 response, with the media type taken from the URL or a default. A URL the pattern does not
 * match, or whose payload fails to decode, gets a 400 response carrying a text message instead.
 * The compiled pattern is built lazily once and shared by all instances. In every path the
 * context's response is set first and next() is called afterwards.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.net.messagehandlers;

import com.belvovio.viewer.internal.c.a.h.bind.DatatypeConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.INetworkOperationContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.MessageHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.StreamContent;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.StringContent;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.messagefilters.ProtocolMessageFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.url.UriScheme;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;

/**
 * Handler which resolves data:base64 content
 */
public class DataUrlMessageHandler extends MessageHandler {
  private static final String DATA_PREFIX = "data:";
  /**
   * Shared across instances and created on first use by getDataUrlPattern.
   */
  private static Regex2 dataUrlPattern;
  /**
   * Guards the one-time creation of dataUrlPattern.
   */
  private static Object LOCK = new Object();

  public DataUrlMessageHandler() {
    getFilters().addItem(new ProtocolMessageFilter(UriScheme.forName(MimeTypes.Schemes.DATA)));
  }

  /**
   * Gets data URL pattern
   * 
   * @return gets pattern as {@link Regex2}
   */
  private static Regex2 getDataUrlPattern() {
    // The outer check skips locking once the pattern exists, and the inner check stops a second
    // thread that was waiting on the lock from building it again.
    if (dataUrlPattern == null) {
      synchronized (LOCK) {
        if (dataUrlPattern == null) {
          // Group 1 is the text between "data:" and the first ";", group 2 the next segment, and
          // group 3 everything after "base64," up to a ";". For "data:image/png;base64,AAAA",
          // group 2 backtracks to empty, giving group 1 "image/png" and group 3 "AAAA".
          dataUrlPattern = new Regex2("data:([^;]*);\\s*([^;]*);*\\s*base64\\s*,\\s*([^;]*)", 66);
        }
      }
    }
    return dataUrlPattern;
  }

  private void respondInvalidBase64(INetworkOperationContext networkOperationContext) {
    // The message quotes the full request href so the caller can see which URL failed.
    String message = StringHelper.format("The '{0}' is not the Base64 string.",
        new Object[]{networkOperationContext.getRequest().getRequestUri().getHref()});
    networkOperationContext.setResponse(new ResponseMessage(400));
    networkOperationContext.getResponse().setContent(new StringContent(message));
  }

  /**
   * Invokes request
   * 
   * @param networkOperationContext
   */
  @Override
  public void invoke(INetworkOperationContext networkOperationContext) {
    Match2 match = getDataUrlPattern().match(networkOperationContext.getRequest().getRequestUri().getHref());
    if (!match.isSuccess()) {
      respondInvalidBase64(networkOperationContext);
      return;
    }
    // An empty media type here falls back to MimeTypes.Media.DEFAULT_TYPE when the header is set
    // below.
    String mimeType = match.getGroups2().get(1).getValue();
    MemoryStream2 ms = new MemoryStream2();
    if (match.getGroups2().get(2).isSuccess()) {
      try {
        // Any text after a later ";" is outside group 3 and is not decoded; a decoding failure
        // thrown as a RuntimeException ends in the 400 branch below.
        byte[] content = DatatypeConverter.parseBase64Binary(match.getGroups2().get(3).getValue());
        ms.write(content, 0, content.length);
        ms.flush();
        // Rewinds to the start so whoever reads the StreamContent gets the bytes just written
        // rather than an empty read from the end.
        ms.seek(0L, 0);
        networkOperationContext.setResponse(new ResponseMessage(200));
        networkOperationContext.getResponse().setRequest(networkOperationContext.getRequest());
        networkOperationContext.getResponse().setContent(new StreamContent(ms));
        networkOperationContext.getResponse().getHeaders().getContentType()
            .setMediaType(StringHelper.isNullOrEmpty(mimeType) ? MimeTypes.Media.DEFAULT_TYPE : MimeType.to_MimeType(mimeType));
      } catch (RuntimeException e) {
        respondInvalidBase64(networkOperationContext);
      }
    } else {
      respondInvalidBase64(networkOperationContext);
    }
    // Runs after both the success and the error paths, so later handlers always see a response in
    // the context.
    next(networkOperationContext);
  }
}
