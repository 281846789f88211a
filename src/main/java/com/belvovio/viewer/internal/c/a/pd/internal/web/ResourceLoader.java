package com.belvovio.viewer.internal.c.a.pd.internal.web;

import com.belvovio.viewer.internal.c.a.pd.internal.results.BytesResource;
import com.belvovio.viewer.internal.c.a.pd.internal.results.ResultBase;
import com.belvovio.viewer.internal.c.a.pd.internal.results.StreamResource;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.HttpWebResponse;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.RequestCachePolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.WebRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.WebResponse;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 Provides methods for resources loading.
 */
public abstract class ResourceLoader
{
	private static final Regex2 dataUriPattern = new Regex2("data:([^;]*);\\s*([^;]*);*\\s*base64\\s*,\\s*([^;]*)", 66);
	private static final String dataPrefix = "data:";
	private static final NameIndex supportedSchemes = new NameIndex("file", "http", "https", "res", ".css");

	/** Creates resource loader. */
	protected ResourceLoader()
	{
	}

	/**
	 Creates full uri for given parameters.

	 @param baseUri
	 Base uri.
	 @param relativeUri
	 Relative uri.

	 @return Full uri.
	 */
	public Uri resolveUri(Uri baseUri, String relativeUri)
	{
		if (baseUri != null && (baseUri.isAbsoluteUri() || baseUri.getOriginalString().length() != 0))
		{
			if (StringHelper.isNullOrEmpty(relativeUri))
			{
				return baseUri;
			}
			if (!baseUri.isAbsoluteUri())
			{
				return resolveUri(new Uri(PathUtils2.toFileUri(baseUri.getOriginalString())), relativeUri);
			}
			return new Uri(baseUri, relativeUri);
		}

		Uri toRet = new Uri(relativeUri, 0);
		if (!toRet.isAbsoluteUri() && toRet.getOriginalString().length() > 0)
		{
			toRet = new Uri(PathUtils2.toFileUri(relativeUri));
		}
		return toRet;
	}

	/**
	 Performs loading of resource.

	 @param baseUri
	 Base uri.
	 @param relativeUri
	 Relative uri.
	 @param requestHeaders
	 Headers used in request if data being loaded using http protocol.

	 @return Result object.
	 */
	public ResultBase getResource(Uri baseUri, String relativeUri, WebHeaders requestHeaders)
	{
		if (relativeUri != null && StringHelper.startsWith(relativeUri, dataPrefix))
		{
			try
			{
				return fetchDataUri(relativeUri, requestHeaders);
			}
			catch (RuntimeException e)
			{
				return errorResource(e);
			}
		}
		return fetchResource(resolveUri(baseUri, relativeUri), requestHeaders);
	}

	protected ResultBase fetchResource(Uri target, WebHeaders headers)
	{
		String[] mimeType = {null};
		try
		{
			byte[] bytes = null;
			switch (supportedSchemes.indexOf(target.getScheme()))
			{
				case 0: // file://
					bytes = readBytes(target, mimeType);
					break;
				case 1: // http://
				case 2: // https://
					return fetchFromRequest(target, headers);

				case 3: // res://
					bytes = loadBytes(target, mimeType);
					break;
			}

			if (mimeType[0] == null)
			{
				switch (supportedSchemes.indexOf(PathUtils2.getExtension(target.getAbsoluteUri())))
				{
					case 4: // .css
						mimeType[0] = "text/css";
						break;
				}
			}

			return createBytesResourceFull(bytes, null, mimeType[0]);
		}
		catch (RuntimeException e)
		{
			return errorResource(e);
		}
	}

	/**
	 Reads content of file specified by <paramref name="uri" />. Optionally provides mime type using <paramref
		name="mimeType" />.

	 @param uri
	 The uri.
	 @param mimeType
	 Mime type.

	 @return File content as bytes.
	 */
	protected abstract byte[] readBytes(Uri uri, String[] mimeType);

	/**
	 Creates web request for given uri and headers.

	 @param uri
	 The http uri.
	 @param headers
	 Request headers.

	 @return Web request.
	 */
	protected WebRequest createWebRequest(Uri uri, WebHeaders headers)
	{
		WebRequest request = WebRequest.create(uri);
		request.setCachePolicy(RequestCachePolicy.getDefault());

		if (headers != null)
		{
			WebRequestFactory.getInstance()
				.createHandler(request).writeHeaders(request, headers);
		}
		return request;
	}

	/**
	 Fetches content of file specified by <paramref name="uri" /> using headers specified by <paramref name="headers" />.

	 @param uri
	 The uri.
	 @param headers
	 Headers.

	 @return ResultBase object.
	 */
	protected ResultBase fetchFromRequest(Uri uri, WebHeaders headers)
	{
		WebRequest request = createWebRequest(uri, headers);
		WebResponse response = request.getResponse();
		return createResponseResource(response);
	}

	/**
	 Loads bytes from system resources depending on <paramref name="uri" />. Optionally provides mime type using <paramref
		name="mimeType" />.

	 @param uri
	 The uri.
	 @param mimeType
	 Mime type out.

	 @return File content as bytes.
	 */
	protected byte[] loadBytes(Uri uri, String[] mimeType)
	{
		return null;
	}

	/**
	 Loads the content embedded in a data uri.

	 @param uri
	 The data uri.
	 @param headers
	 Headers.

	 @return ResultBase object.
	 */
	protected ResultBase fetchDataUri(String uri, WebHeaders headers)
	{
		Match2 m = dataUriPattern.match(uri);
		if (!m.isSuccess())
		{
			throw new FormatException2(StringHelper.format("The '{0}' is not Base64 string.", uri));
		}

		m.getGroups2().getGroup(1).getValue();
		if (uri.indexOf(";base64,") >= 0)
		{
			byte[] bytes = ValueConverter.fromBase64(m.getGroups2().getGroup(3).getValue());
			return createBytesResource(bytes);
		}

		return createBytesResourceFull(null, null, null);
	}

	/**
	 Returns ResultBase object describing the specified <paramref name="exception" />.

	 @param exception
	 Exception.

	 @return ResultBase object with <paramref name="exception" /> set .
	 */
	protected ResultBase errorResource(Exception exception)
	{
		return new ResultBase(exception);
	}

	/**
	 Creates resource based on provided <paramref name="bytes" /> using the default encoding.

	 @param bytes
	 The bytes array .

	 @return BytesResource with <paramref name="bytes" />.
	 */
	protected ResultBase createBytesResource(byte[] bytes)
	{
		return createBytesResourceFull(bytes, null, null);
	}

	/**
	 Creates resource based on provided <paramref name="bytes" /> using the specified mime type <paramref name="mimeType" /> .

	 @param bytes
	 The bytes array .
	 @param mimeType
	 Mime type of the bytes.

	 @return BytesResource with <paramref name="bytes" /> and specified mime type.
	 */
	protected ResultBase createBytesResourceWithType(byte[] bytes, String mimeType)
	{
		return createBytesResourceFull(bytes, null, mimeType);
	}

	/**
	 Creates resource based on provided <paramref name="bytes" /> using <paramref name="encoding" /> .

	 @param bytes
	 The bytes array .
	 @param encoding
	 Encoding used in BytesResource apply. For example <see cref="P:System.Text.Encoding.UTF8" />.

	 @return BytesResource with <paramref name="bytes" />.
	 */
	protected ResultBase createBytesResourceWithPolicy(byte[] bytes, Encoding2 encoding)
	{
		return createBytesResourceFull(bytes, encoding, null);
	}

	/**
	 Creates resource based on provided <paramref name="bytes" /> using <paramref name="encoding" /> and mime type <paramref
		name="mimeType" />.

	 @param bytes
	 The bytes array .
	 @param encoding
	 Encoding used for text processing. For example <see cref="P:System.Text.Encoding.UTF8" />.
	 @param mimeType
	 Mime type of the bytes.

	 @return BytesResource with <paramref name="bytes" /> and mime type <paramref name="mimeType" />.
	 */
	protected ResultBase createBytesResourceFull(byte[] bytes, Encoding2 encoding, String mimeType)
	{
		Encoding2 enc = encoding;
		if (enc == null)
		{
			enc = Encoding2.getDefault();
		}

		return new BytesResource(bytes, enc, mimeType);
	}

	/**
	 Creates StreamResource based on provided <paramref name="response" />.

	 @param response
	 The web response.

	 @return StreamResource with provides <paramref name="response" />.
	 */
	protected ResultBase createResponseResource(WebResponse response)
	{
		return createResponseResourceWithPolicy(response, null);
	}

	/**
	 Creates StreamResource based on provided <paramref name="response" /> using <paramref name="encoding" />.

	 @param response
	 The web response.
	 @param encoding
	 Encoding used in BytesResource apply. For example <see cref="P:System.Text.Encoding.UTF8" />.

	 @return StreamResource with provides <paramref name="response" />.
	 */
	protected ResultBase createResponseResourceWithPolicy(WebResponse response, Encoding2 encoding)
	{
		Encoding2 enc = encoding;
		if (enc == null)
		{
			enc = Encoding2.getDefault();
		}

		HttpWebResponse http = TypeHelper.tryCast(response, HttpWebResponse.class);
		if (http != null)
		{
			return new StreamResource(http, enc);
		}

		throw new ArgumentException3("Unknown WebResponse Type: " + ObjectHelper.getTypeName(response));
	}
}
