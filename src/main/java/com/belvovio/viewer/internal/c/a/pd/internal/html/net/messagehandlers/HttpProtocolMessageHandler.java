/*
 * Fetches http and https URLs with java.net.HttpURLConnection, reads the body as text and stores
 * it in the operation context with the status code, cookies parsed from Set-Cookie headers and the
 * copied response headers. It also holds the static header-copy helpers used by the file and FTP
 * handlers. copyHeadersToRequest forwards non-restricted headers and, for a FileWebRequest, routes
 * the four names in RESTRICTED_HEADERS to dedicated setters. The two copyHeadersToResponse
 * overloads skip restricted headers. An IOException while connecting or reading gives a 400 with
 * its message, and next() runs afterwards.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.net.messagehandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.HttpMethod;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.INetworkOperationContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.MessageHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.StringContent;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.messagefilters.ProtocolMessageFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.url.UriScheme;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.Cookie;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.CookieCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.FileWebRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.WebHeaderCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.WebRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.WebResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handler which resolves http or https request
 */
public class HttpProtocolMessageHandler extends MessageHandler {

  /**
   * Positions matter: the switch in copyHeadersToRequest relies on Accept=0, User-Agent=1,
   * Content-Type=2 and Expect=3, so reordering sends values to the wrong setters.
   */
  private static final NameIndex RESTRICTED_HEADERS = new NameIndex("Accept", "User-Agent", "Content-Type", "Expect");
  
  public HttpProtocolMessageHandler() {
    getFilters().addItem(new ProtocolMessageFilter(UriScheme.forName(MimeTypes.Schemes.HTTP),
        UriScheme.forName(MimeTypes.Schemes.HTTPS)));
  }

  /**
   * Copies headers to response
   * 
   * @param netResponse
   * @param response
   */
  public static void copyHeadersToResponse(WebResponse netResponse, ResponseMessage response) {
    // The iterator is disposed in the finally block when it implements Disposable, even if adding
    // a header throws.
    Iterator<String> iterator = netResponse.getHeaders().getKeys().iterator();
    try {
      while (iterator.hasNext()) {
        String name = iterator.next();
        // Headers that WebHeaderCollection.isRestricted(name, true) reports are not copied; each
        // kept name is added with the collection's value for it.
        if (!WebHeaderCollection.isRestricted(name, true))
          response.getHeaders().add(name, netResponse.getHeaders().get(name));
      }
    } finally {
      if (TypeHelper.isInstance(iterator, Disposable.class))
        ((Disposable) iterator).dispose();
    }
  }

  /**
   * Copies headers to request
   * 
   * @param requestHeaders
   * @param netRequest
   */
  public static void copyHeadersToRequest(WebHeaderCollection requestHeaders, WebRequest netRequest) {
    Iterator<String> iterator = requestHeaders.getKeys().iterator();
    try {
      while (iterator.hasNext()) {
        String name = iterator.next();
        if (!WebHeaderCollection.isRestricted(name)) {
          // set replaces any value the request already holds for this name rather than appending
          // to it.
          netRequest.getHeaders().set(name, requestHeaders.get_Item(name));
        } else {
          // Restricted headers cannot be set through the header collection, so when safeCast
          // yields a FileWebRequest they go to its dedicated setters; for any other request type
          // they are dropped.
          FileWebRequest request = TypeHelper.safeCast(netRequest, FileWebRequest.class);
          if (request != null) {
            // An index outside 0 to 3 matches no case, so a restricted header not listed in
            // RESTRICTED_HEADERS is dropped.
            switch (RESTRICTED_HEADERS.indexOf(name)) {
            case 0:
              request.setAccept(requestHeaders.get_Item(name));
              break;
            case 1:
              request.setUserAgent(requestHeaders.get_Item(name));
              break;
            case 2:
              request.setContentType(requestHeaders.get_Item(name));
              break;
            case 3:
              request.setExpect(requestHeaders.get_Item(name));
              break;
            }
          }
        }
      }
    } finally {
      if (TypeHelper.isInstance(iterator, Disposable.class))
        ((Disposable) iterator).dispose();
    }
  }

  /**
   * Invokes request
   * 
   * @param networkOperationContext
   */
  @Override
  public void invoke(INetworkOperationContext networkOperationContext) {
    try {
      // getRequest opens the connection and obtains the status; read then consumes the body and
      // fills in the response.
      read(networkOperationContext, getRequest(networkOperationContext));
    } catch (IOException e) {
      networkOperationContext.setResponse(new ResponseMessage(400));
      networkOperationContext.getResponse().setContent(new StringContent(e.getMessage()));
    }
    next(networkOperationContext);
  }

  private static void read(INetworkOperationContext networkOperationContext, HttpURLConnection con) throws IOException {
    // The reader uses the platform default charset, and for 4xx or 5xx statuses
    // HttpURLConnection.getInputStream throws an IOException, which invoke turns into a 400
    // response.
    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
    int inputChar;
    StringBuffer content = new StringBuffer();
    while ((inputChar = in.read()) != -1) {
      content.append((char) inputChar);
    }

    // The stored status is the connection's own code, such as 200 or 204, not a fixed value.
    networkOperationContext.setResponse(new ResponseMessage(con.getResponseCode()));
    networkOperationContext.getResponse().setRequest(networkOperationContext.getRequest());
    networkOperationContext.getResponse().setContent(new StringContent(content.toString()));
    networkOperationContext.getResponse().setCookies(getCookies(con));
    copyHeadersToResponse(con, networkOperationContext.getResponse());
  }

  private static HttpURLConnection getRequest(INetworkOperationContext networkOperationContext) throws IOException {
    URL obj = new URL(networkOperationContext.getRequest().getRequestUri().getHref());
    HttpURLConnection con = (HttpURLConnection) obj.openConnection();
    con.setRequestMethod(networkOperationContext.getRequest().getMethod() != null ? networkOperationContext.getRequest().getMethod().getName() : HttpMethod.getGet().getName());
    // Only the read timeout is set, truncated to whole milliseconds, so 1500.7 becomes 1500.
    con.setReadTimeout(new Double(networkOperationContext.getRequest().getTimeout().getTotalMilliseconds()).intValue());
    con.setInstanceFollowRedirects(true);
    con.setAllowUserInteraction(false);
    // This call sends the request. With redirects followed automatically, a 301 or 302 still
    // arrives when the redirect crosses protocols, for example from http to https.
    int status = con.getResponseCode();
    if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM) {
      String location = con.getHeaderField("Location");
      // The new connection carries none of the method, timeout or other settings made above, and a
      // relative Location makes new URL throw an IOException.
      con = (HttpURLConnection) new URL(location).openConnection();
    }
    return con;
  }

  /**
   * Copies headers to response
   * 
   * @param netResponse
   * @param response
   */
  public static void copyHeadersToResponse(HttpURLConnection netResponse, ResponseMessage response) {
    // getHeaderFields includes the status line under a null key, which the null check below skips;
    // each value of a multi-valued header is added separately.
    Map<String, List<String>> headers = netResponse.getHeaderFields();
    Set<String> names = headers.keySet();
    for (String name : names) {
      List<String> value = headers.get(name);
      if (name != null && !WebHeaderCollection.isRestricted(name, true))
        for (String v : value) {
          response.getHeaders().add(name, v);
        }
    }
  }

  /**
   * For "id=abc; Path=/; Secure", the split gives ["id=abc", "Path=/", "Secure"], producing name
   * "id", value "abc", path "/" and secure true. A first part with no "=" becomes the value, with
   * an empty name.
   */
  private static CookieCollection getCookies(HttpURLConnection conn) {
    Map<String, List<String>> headers = conn.getHeaderFields();
    Set<String> names = headers.keySet();
    Iterator<String> iterator = names.iterator();
    CookieCollection cookies = new CookieCollection();
    while (iterator.hasNext()) {
      String name = iterator.next();
      if ("Set-Cookie".equalsIgnoreCase(name)) {
        List<String> values = headers.get(name);
        for (String value : values) {
          String[] split = value.split(";\\s*");
          int eq = split[0].indexOf('=');
          String cookieName = eq >= 0 ? split[0].substring(0, eq).trim() : "";
          String cookieValue = eq >= 0 ? split[0].substring(eq + 1) : split[0];
          String expires = null;
          String path = null;
          String domain = null;
          boolean secure = false;

          // Parse each field
          for (int j = 1; j < split.length; j++) {
            if ("secure".equalsIgnoreCase(split[j])) {
              secure = true;
            } else if (split[j].indexOf('=') > 0) {
              // Only the text between the first and second "=" is kept as the attribute value;
              // attribute names other than expires, domain and path are ignored.
              String[] tempSplit = split[j].split("=");
              if ("expires".equalsIgnoreCase(tempSplit[0])) {
                expires = tempSplit[1];
              } else if ("domain".equalsIgnoreCase(tempSplit[0])) {
                domain = tempSplit[1];
              } else if ("path".equalsIgnoreCase(tempSplit[0])) {
                path = tempSplit[1];
              }
            }
          }
          Cookie cookie = new Cookie();
          cookie.setName(cookieName);
          try {
            // If parsing fails, the exception is swallowed and the cookie keeps its default
            // expiry.
            cookie.setExpires(DateTime.parse(expires));
          } catch (Exception e) {
          } // do nothing
          cookie.setPath(path);
          cookie.setDomain(domain);
          cookie.setSecure(secure);

          cookie.setValue(cookieValue);
          cookies.add(cookie);
        }
      }
    }
    return cookies;
  }
}
