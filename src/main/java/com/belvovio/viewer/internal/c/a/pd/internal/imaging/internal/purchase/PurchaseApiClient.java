/*
 * Sends signed HTTP requests to the purchase API and turns its XML replies into product,
 * subscription and subscription-item objects. Each public send or get method first builds a new
 * request with createRequest and stores it in the request field. addSignatureHeaders and
 * generateNonce then write headers onto that stored request, so they must run after it is assigned
 * within the same call. The GET methods sign the URL and attach a nonce header. They read the
 * whole body as UTF-8, reject statuses other than 200 and 201, and check that the reply echoes the
 * nonce and carries a matching signature before parsing. The static parse methods walk child nodes
 * by element name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.purchase;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Guid2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.imaging.internal.pool.ImageHandle;
import com.belvovio.viewer.internal.imaging.internal.pool.ImageLoader;
import com.belvovio.viewer.internal.imaging.internal.pool.ImageLoaderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.XmlElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.DocumentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.ParseOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.io.ActiveBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Iterator;

class PurchaseApiClient
{
	/**
	 * Holds the keys, environment and format, read on each call rather than copied.
	 * PurchaseClientFactory passes in its own settings object, so changes made through the
	 * factory's setters are seen by later calls here.
	 */
	private final ClientSettings settings;
	/**
	 * The request of the call in progress. Each send or get method replaces it, so one call's
	 * request is lost once the next call starts. It is null until the first such call, and the
	 * header helpers dereference it.
	 */
	private ImageLoaderFactory request;

	/**
	 * Creates the instance of the class using the settings.
	 * 
	 * @param settings
	 *            The settings.
	 */
	public PurchaseApiClient(ClientSettings settings)
	{
		// No null check here, so a null settings only fails at the first getter call.
		this.settings = settings;
	}

	/** Gets the environment (QA, Stage, Production or Development). */
	public ApiEnvironment getEnvironment()
	{
		return this.settings.getEnvironment();
	}

	/** Gets the client key. */
	public String getClientKey()
	{
		return this.settings.getClientKey();
	}

	/** Gets the private key. */
	public String getPrivateKey()
	{
		return this.settings.getPrivateKey();
	}

	/**
	 * Adds the signature request headers.
	 * 
	 * @param content
	 *            The REST request text content.
	 */
	protected void addSignatureHeaders(String content)
	{
		// Both keys must be non-empty. Otherwise the request goes out without the signature and
		// client-key headers and no error is raised. The signature covers the content text, which
		// SignatureUtils.sign normalizes before hashing.
		if (!StringUtils.isNullOrEmpty(this.getClientKey()) && !StringUtils.isNullOrEmpty(this.getPrivateKey()))
		{
			String signature = SignatureUtils.sign(content, this.getPrivateKey());
			this.request.getHeaders().set(SignatureUtils.SIGNATURE_HEADER, signature);
			this.request.getHeaders().set(SignatureUtils.CLIENT_KEY_HEADER, this.getClientKey());
		}
	}

	/** Appends the client key and the signature to the URI when both keys are set. */
	protected String signUrl(String uri)
	{
		// With either key missing the URI comes back unchanged. For example, '/products' becomes
		// '/products?clientkey=K&signature=S', where S signs the URI that already includes the
		// clientkey part.
		if (!StringUtils.isNullOrEmpty(this.getClientKey()) && !StringUtils.isNullOrEmpty(this.getPrivateKey()))
		{
			uri = SignatureUtils.appendSignature(uri, this.getClientKey(), this.getPrivateKey());
		}
		return uri;
	}

	/** Computes the signature of the data, or an empty string when the keys are not set. */
	protected String computeSignature(byte[] data)
	{
		String signature;
		// With either key missing the result is the empty string rather than null, so callers can
		// call equals on it directly.
		if (!StringUtils.isNullOrEmpty(this.getClientKey()) && !StringUtils.isNullOrEmpty(this.getPrivateKey()))
		{
			signature = SignatureUtils.signBytes(data, getPrivateKey());
		}
		else
		{
			signature = StringUtils.EMPTY;
		}
		return signature;
	}

	/**
	 * Creates and initializes a Purchase API request.
	 * 
	 * @param url
	 *            The resource URI.
	 * @return The created request.
	 */
	public ImageLoaderFactory createRequest(String url)
	{
		// The cast requires ImageLoader.create to return an ImageLoaderFactory for this URL. Any
		// other type throws ClassCastException.
		ImageLoaderFactory request = (ImageLoaderFactory) ImageLoader.create(url);
		request.setTimeout(60 * 60 * 1000); // 1 hour.
		// Any format other than DataFormat.Xml, including null, selects JSON. ClientSettings
		// starts with Xml. The same type is used for both the content sent and the content
		// accepted.
		String contentType = settings.getFormat() == DataFormat.Xml ? "application/xml" : "application/json";
		request.setContentType(contentType);
		request.setAccept(contentType);
		request.setCookies(CookieContainerProvider.create());
		return request;
	}

	/** Throws when the response status is neither 200 nor 201. */
	public static void checkResponse(ImageHandle response, String body)
	{
		// Only 200 and 201 pass. For example, 204 or 404 throws ApiException carrying that status
		// and the body already read, so callers read the body before calling this.
		if (response.getStatusCode() != 200 && response.getStatusCode() != 201)
		{
			throw new ApiException(response.getStatusCode(), body);
		}
	}

	/**
	 * Sends the PUT request to the Purchase API server.
	 * 
	 * @param uri
	 *            The resource URI.
	 * @param items
	 *            The content to put.
	 */
	public void sendPut(String uri, SubscriptionItemList items)
	{
		// The shared request is replaced first, so addSignatureHeaders sets its headers on this
		// PUT rather than on an earlier request.
		this.request = createRequest(uri);
		this.request.setMethod("PUT");

		// The text from items.toJson is both signed and written. The signature is computed over
		// this exact string before any byte is sent.
		String content = items.toJson();
		this.addSignatureHeaders(content);
		StreamWriter2 sw = new StreamWriter2(request.getOutputStream());
		try
		{
			sw.write(content);
			sw.flush();
			sw.close();
		}
		finally
		{
			sw.close();
		}

		String body;
		// The body is read fully before the status check, so a failing status still reports the
		// server's text.
		ImageHandle response = (ImageHandle) this.request.getResponse();
		ActiveBlock sr = new ActiveBlock(response.getStream(), TextEncodingFactory.getUtf8());
		try
		{
			body = sr.readToEnd();
		}
		finally
		{
			sr.close();
		}
		// Unlike the GET methods, no nonce is sent and the reply signature is not checked; only
		// the status is.
		checkResponse(response, body);
	}

	/** Builds the nonce from the current time and a new GUID and adds it to the request headers. */
	private Object[] generateNonce()
	{
		// Returns two results through an Object array: index 0 is the joined nonce string and
		// index 1 is its parts. For example, time text T and GUID text G give the header value
		// 'T,G' and the parts array {T, G}. It writes to the stored request, so call it only after
		// createRequest in the same method.
		String nonce;
		String[] nonces;

		Guid2 requestNonce = Guid2.newGuid();
		DateTime date = DateTime.now();
		// The parts are kept apart because verifySignature appends each part to the body bytes
		// without the comma.
		nonces = new String[] { date.format("MMddyyhhmm"), requestNonce.toString() };
		nonce = StringUtils.join(",", nonces);
		// add appends the header to the request built for the current call.
		this.request.getHeaders().add("nonce", nonce);
		return new Object[] { nonce, nonces };
	}

	/** Checks that the response echoes the nonce and carries a valid signature of the body and the nonce parts. */
	private void verifySignature(ImageHandle response, String nonce, String[] nonces, String body)
	{
		// A missing nonce header, or one that differs from the value sent, falls to the else
		// branch and throws 401. A reply to a different request is therefore rejected before its
		// signature is examined.
		String responseNonce = response.getHeader("nonce");
		if (responseNonce != null && responseNonce.equals(nonce))
		{
			String signature = response.getHeader("signature");
			if (signature == null)
			{
				throw new ApiException(401, "not allowed");
			}
			// The signed content is the UTF-8 body followed by each non-empty nonce part with no
			// separator. For example, body 'B' with parts 'T' and 'G' yields the bytes of 'BTG'.
			byte[] content = TextEncodingFactory.getUtf8().getBytes(body);
			if (content == null)
			{
				throw new ApiException(401, "not allowed");
			}

			for (String s : nonces)
			{
				if (!StringUtils.isNullOrEmpty(s))
				{
					byte[] addArray = TextEncodingFactory.getUtf8().getBytes(s);
					// Grows the array by the part's length and then copies the part into the new
					// tail. Each pass allocates a new array.
					content = Arrays.copyOf(content, content.length + addArray.length);
					System.arraycopy(addArray, 0, content, content.length - addArray.length, addArray.length);
				}
			}

			// The expected value uses the private key from the settings, and only an exact string
			// match passes.
			String expectedSignature = computeSignature(content);
			if (!expectedSignature.equals(signature))
			{
				throw new ApiException(401, "not allowed");
			}
		}
		else
		{
			throw new ApiException(401, "not allowed");
		}
	}

	/**
	 * Gets product information from the Purchase API server.
	 * 
	 * @param uri
	 *            The resource URI.
	 * @return The product information.
	 */
	public Product getProduct(String uri)
	{
		// The URL is signed before the request is created because the client key and signature
		// travel as query parameters. The nonce is added afterwards as a header on the new
		// request.
		uri = signUrl(uri);
		this.request = createRequest(uri);
		this.request.setMethod("GET");

		Object[] p = generateNonce();
		String nonce = (String) p[0];
		String[] nonces = (String[]) p[1];

		String body;
		// getResponse sends the request. The body is read to its end as UTF-8, and the reader and
		// the stream are closed before any check.
		ImageHandle response = (ImageHandle) this.request.getResponse();
		Stream2 stream = response.getStream();
		ActiveBlock gr = new ActiveBlock(stream, TextEncodingFactory.getUtf8());
		body = gr.readToEnd();
		gr.close();
		stream.close();
		// Status is checked before the signature, so an error reply throws with its own status and
		// body instead of 401.
		checkResponse(response, body);
		verifySignature(response, nonce, nonces, body);

		// The body is loaded as an XML document. The parse options are explicitly set to null
		// here, which the other two GET methods do not do.
		DocumentContext document = new DocumentContext();
		document.setOptions((ParseOptions) null);
		document.load(body);
		XmlElement2 root = document.getRootElement();
		// Stays null when the document has no root element, so callers must handle a null product.
		Product entity = null;
		if (root != null)
		{
			// product information is directly under the root node
			entity = parseProduct(root);
		}
		return entity;
	}

	/**
	 * Gets subscriptions user information from the Purchase API server.
	 * 
	 * @param uri
	 *            The resource URI.
	 * @return The subscriptions user information.
	 */
	public SubscriptionList getSubscriptions(String uri)
	{
		uri = signUrl(uri);
		this.request = createRequest(uri);
		this.request.setMethod("GET");

		// Same order as getProduct: sign the URL, create the request, add the nonce, read, check
		// the status, then verify the signature.
		Object[] np = generateNonce();
		String nonce = (String) np[0];
		String[] nonces = (String[]) np[1];

		String body;
		ImageHandle response = (ImageHandle) this.request.getResponse();
		Stream2 stream = response.getStream();
		ActiveBlock gr = new ActiveBlock(stream, TextEncodingFactory.getUtf8());
		body = gr.readToEnd();
		gr.close();
		stream.close();
		checkResponse(response, body);
		verifySignature(response, nonce, nonces, body);

		DocumentContext document = new DocumentContext();
		document.load(body);
		XmlNode2 root = document.getRootElement();
		// An empty list, not null, is returned when there is no root. Each child of the root
		// becomes one Subscription, in document order.
		SubscriptionList list = new SubscriptionList();
		if (root != null)
		{
			// subscriptions information is a list of sub-nodes
			Iterator iterator = root.getChildNodes().iterator();
			try
			{
				while (iterator.hasNext())
				{
					Subscription subscription = parseSubscription((XmlNode2) iterator.next());
					list.add(subscription);
				}
			}
			finally
			{
				// The iterator is disposed only if it implements Disposable. The same pattern
				// closes every iterator in the parse methods, also when parsing throws.
				if (TypeHelper.is(iterator, Disposable.class))
				{
					((Disposable) iterator).dispose();
				}
			}
		}
		return list;
	}

	/**
	 * Gets subscription items from the Purchase API server.
	 * 
	 * @param uri
	 *            The resource URI.
	 * @return The subscription items.
	 */
	public SubscriptionItemList getSubscriptionItems(String uri)
	{
		uri = signUrl(uri);
		this.request = createRequest(uri);
		this.request.setMethod("GET");

		Object[] p = generateNonce();
		String nonce = (String) p[0];
		String[] nonces = (String[]) p[1];

		String body;
		ImageHandle response = (ImageHandle) this.request.getResponse();
		Stream2 stream = response.getStream();
		ActiveBlock gr = new ActiveBlock(stream, TextEncodingFactory.getUtf8());
		body = gr.readToEnd();
		gr.close();
		stream.close();
		checkResponse(response, body);
		verifySignature(response, nonce, nonces, body);

		// No root gives an empty list here, whereas getProduct returns null in that case.
		SubscriptionItemList c;
		DocumentContext document = new DocumentContext();
		document.load(body);
		XmlElement2 root = document.getRootElement();
		if (root != null)
		{
			c = parseSubscriptionItems(root);
		}
		else
		{
			c = new SubscriptionItemList();
		}
		return c;
	}

	/**
	 * Reads Id, FilteredStatus and SubscriptionPricingPlans children and skips other names. A
	 * repeated Id or FilteredStatus overwrites the earlier value.
	 */
	private static Subscription parseSubscription(XmlNode2 node)
	{
		Subscription subscription = new Subscription();
		Iterator iterator = node.getChildNodes().iterator();
		try
		{
			while (iterator.hasNext())
			{
				XmlNode2 subnode = (XmlNode2) iterator.next();
				if ("SubscriptionPricingPlans".equals(subnode.getName()))
				{
					Iterator planIterator = subnode.getChildNodes().iterator();
					try
					{
						while (planIterator.hasNext())
						{
							XmlNode2 planNode = (XmlNode2) planIterator.next();
							// The plan is added before its children are read, so a plan node with
							// no Id or ProductPricingPlan child still appears with those fields
							// unset.
							SubscriptionPricingPlan pricingPlan = new SubscriptionPricingPlan();
							subscription.getPricingPlans().add(pricingPlan);
							Iterator planSubIterator = planNode.getChildNodes().iterator();
							try
							{
								while (planSubIterator.hasNext())
								{
									XmlNode2 planSubNode = (XmlNode2) planSubIterator.next();
									if ("Id".equals(planSubNode.getName()))
									{
										pricingPlan.setId(ValueConverter.parseGuid(planSubNode.getTextContent()));
									}
									else if ("ProductPricingPlan".equals(planSubNode.getName()))
									{
										// A ProductPricingPlan node has the same shape as a
										// product's pricing plan, so it reuses parsePricingPlan.
										pricingPlan.setProductPricingPlan(parsePricingPlan(planSubNode));
									}
								}
							}
							finally
							{
								if (TypeHelper.is(planSubIterator, Disposable.class))
								{
									((Disposable) planSubIterator).dispose();
								}
							}
						}
					}
					finally
					{
						if (TypeHelper.is(planIterator, Disposable.class))
						{
							((Disposable) planIterator).dispose();
						}
					}
				}
				else if ("Id".equals(subnode.getName()))
				{
					subscription.setId(ValueConverter.parseGuid(subnode.getTextContent()));
				}
				else if ("FilteredStatus".equals(subnode.getName()))
				{
					subscription.setFilteredStatus(subnode.getTextContent());
				}
			}
		}
		finally
		{
			if (TypeHelper.is(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		return subscription;
	}

	/**
	 * Takes Id and Name from the text of the matching children. Each child of PricingPlans goes
	 * through parsePricingPlan, and other names are ignored.
	 */
	private static Product parseProduct(XmlNode2 node)
	{
		Product product = new Product();
		Iterator iterator = node.getChildNodes().iterator();
		try
		{
			while (iterator.hasNext())
			{
				XmlNode2 subNode = (XmlNode2) iterator.next();
				if ("Id".equals(subNode.getName()))
				{
					product.setId(ValueConverter.parseGuid(subNode.getTextContent()));
				}
				else if ("Name".equals(subNode.getName()))
				{
					product.setName(subNode.getTextContent());
				}
				else if ("PricingPlans".equals(subNode.getName()))
				{
					Iterator planIterator = subNode.getChildNodes().iterator();
					try
					{
						while (planIterator.hasNext())
						{
							PricingPlan plan = parsePricingPlan((XmlNode2) planIterator.next());
							product.getPricingPlans().add(plan);
						}
					}
					finally
					{
						if (TypeHelper.is(planIterator, Disposable.class))
						{
							((Disposable) planIterator).dispose();
						}
					}
				}
			}
		}
		finally
		{
			if (TypeHelper.is(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		return product;
	}

	/**
	 * Reads Id, Name and ProductId, and turns each child of ProductItemsList into a ProductItem
	 * built from its Id and Name.
	 */
	private static PricingPlan parsePricingPlan(XmlNode2 node)
	{
		PricingPlan plan = new PricingPlan();
		Iterator iterator = node.getChildNodes().iterator();
		try
		{
			while (iterator.hasNext())
			{
				XmlNode2 subNode = (XmlNode2) iterator.next();
				if ("Id".equals(subNode.getName()))
				{
					plan.setId(ValueConverter.parseGuid(subNode.getTextContent()));
				}
				else if ("Name".equals(subNode.getName()))
				{
					plan.setName(subNode.getTextContent());
				}
				else if ("ProductId".equals(subNode.getName()))
				{
					plan.setProductId(ValueConverter.parseGuid(subNode.getTextContent()));
				}
				else if ("ProductItemsList".equals(subNode.getName()))
				{
					Iterator productItemIterator = subNode.getChildNodes().iterator();
					try
					{
						while (productItemIterator.hasNext())
						{
							XmlNode2 productItemNode = (XmlNode2) productItemIterator.next();
							// The item is added before its fields are read, so an empty item node
							// still yields an item with unset fields.
							ProductItem item = new ProductItem();
							plan.getProductItems().add(item);
							Iterator itemIterator = productItemNode.getChildNodes().iterator();
							try
							{
								while (itemIterator.hasNext())
								{
									XmlNode2 itemNode = (XmlNode2) itemIterator.next();
									if ("Id".equals(itemNode.getName()))
									{
										item.setId(ValueConverter.parseGuid(itemNode.getTextContent()));
									}
									else if ("Name".equals(itemNode.getName()))
									{
										item.setName(itemNode.getTextContent());
									}
								}
							}
							finally
							{
								if (TypeHelper.is(itemIterator, Disposable.class))
								{
									((Disposable) itemIterator).dispose();
								}
							}
						}
					}
					finally
					{
						if (TypeHelper.is(productItemIterator, Disposable.class))
						{
							((Disposable) productItemIterator).dispose();
						}
					}
				}
			}
		}
		finally
		{
			if (TypeHelper.is(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		return plan;
	}

	/**
	 * Every child of the given node becomes one SubscriptionItem, whatever its name, with fields
	 * taken from its known child names.
	 */
	private static SubscriptionItemList parseSubscriptionItems(XmlNode2 node)
	{
		SubscriptionItemList c = new SubscriptionItemList();
		Iterator iterator = node.getChildNodes().iterator();
		try
		{
			while (iterator.hasNext())
			{
				XmlNode2 subNode = (XmlNode2) iterator.next();
				SubscriptionItem item = new SubscriptionItem();
				c.add(item);
				Iterator itemIterator = subNode.getChildNodes().iterator();
				try
				{
					while (itemIterator.hasNext())
					{
						XmlNode2 itemNode = (XmlNode2) itemIterator.next();
						if ("SubscriptionId".equals(itemNode.getName()))
						{
							item.setSubscriptionId(ValueConverter.parseGuid(itemNode.getTextContent()));
						}
						else if ("ProductItemId".equals(itemNode.getName()))
						{
							item.setProductItemId(ValueConverter.parseGuid(itemNode.getTextContent()));
						}
						else if ("Quantity".equals(itemNode.getName()))
						{
							// BigDecimal keeps the decimal text exactly, so '2.50' keeps scale 2.
							// Empty or non-numeric text throws NumberFormatException and aborts
							// the whole parse.
							item.setQuantity(new BigDecimal(itemNode.getTextContent()));
						}
						else if ("UpdateDescription".equals(itemNode.getName()))
						{
							item.setUpdateDescription(itemNode.getTextContent());
						}
						else if ("Name".equals(itemNode.getName()))
						{
							item.setName(itemNode.getTextContent());
						}
						else if ("UnitName".equals(itemNode.getName()))
						{
							item.setUnitName(itemNode.getTextContent());
						}
						else if ("IsQuantityAccumulated".equals(itemNode.getName()))
						{
							// IsQuantityAccumulated text is converted through
							// ValueConverter.parseBoolean.
							item.setQuantityAccumulated(ValueConverter.parseBoolean(itemNode.getTextContent()));
						}
					}
				}
				finally
				{
					if (TypeHelper.is(itemIterator, Disposable.class))
					{
						((Disposable) itemIterator).dispose();
					}
				}
			}
		}
		finally
		{
			if (TypeHelper.is(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		return c;
	}
}
