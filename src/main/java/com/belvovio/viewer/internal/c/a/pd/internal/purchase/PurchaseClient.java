/*
 * Talks to a remote purchase API over HTTP. Each public call builds a request with createRequest,
 * stores it in the shared request field, sends it and checks the status with checkResponse. The
 * three GET calls sign the URL with the client key and send a fresh nonce header. The response
 * must echo that nonce and carry a signature equal to the keyed hash of the body followed by the
 * nonce parts; only then is its XML body parsed into Product, plan or subscription objects.
 * updateSubscriptions instead PUTs a JSON body signed in headers. Because the request lives in a
 * field, calls on one instance must not overlap.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.purchase;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlConvert;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.WebRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.FileWebRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.WebResponse;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;

class PurchaseClient
{
	/**
	 * Request of the current call; it is assigned at the start of each public method and read by
	 * addAuthHeaders, so addAuthHeaders is only valid after that assignment.
	 */
	private FileWebRequest request;
	/**
	 * Supplies the environment, both keys and the wire format used by createRequest.
	 */
	private DefaultBlock env2;

	public PurchaseClient(DefaultBlock env2)
	{
		this.env2 = env2;
	}

	public String getVersion()
	{
		return "1";
	}

	public Environment2 getEnvironment()
	{
		return this.env2.getEnvironment();
	}

	public String getPublicKey()
	{
		return this.env2.getPublicKey();
	}

	public String getPrivateKey()
	{
		return this.env2.getPrivateKey();
	}

	/**
	 * Signs the body text with the private key and sets the signature and clientkey headers on the
	 * current request; when either key is null or empty nothing is added and the request goes out
	 * unsigned. SignatureUtils.sign lowercases the text first, so the header covers the lowercased
	 * body.
	 */
	protected void addAuthHeaders(String content)
	{
		if (!StringHelper.isNullOrEmpty(getPublicKey()) && !StringHelper.isNullOrEmpty(getPrivateKey()))
		{
			String signature = SignatureUtils.sign(content, getPrivateKey());
			this.request.getHeaders().set(SignatureUtils.SIGNATURE_PARAM, signature);
			this.request.getHeaders().set(SignatureUtils.CLIENT_KEY_PARAM,  getPublicKey());
		}
	}

	/**
	 * Leaves the path unchanged when either key is missing; otherwise it appends clientkey and a
	 * signature computed over the path plus that clientkey parameter.
	 */
	protected String signUrl(String path)
	{
		if (StringHelper.isNullOrEmpty(getPublicKey()) || StringHelper.isNullOrEmpty(getPrivateKey()))
			return path;

		return SignatureUtils.appendSignedParams(path, getPublicKey(), getPrivateKey());
	}

	/**
	 * Hashes the bytes as given, with no lowercasing. Without both keys it returns an empty string
	 * instead of null, so callers can always call equals on the result.
	 */
	protected String computeSignature(byte[] content)
	{
		if (StringHelper.isNullOrEmpty(getPublicKey()) || StringHelper.isNullOrEmpty(getPrivateKey()))
			return "";

		return SignatureUtils.signBytes(content, getPrivateKey());
	}

	public FileWebRequest createRequest(String resourcePath)
	{
        // The cast requires WebRequest.create to return a FileWebRequest for this path; any other
        // request type fails with ClassCastException.
        FileWebRequest request = (FileWebRequest)WebRequest.create(resourcePath);
        request.setTimeout(3600000);

        String postFormat;
        // Xml selects application/xml and every other format value falls to application/json. The
        // same type is used for Content-Type and Accept, so the server is asked to answer in the
        // format being sent.
        switch (this.env2.getFormat())
        {
            case Xml:
                postFormat = "application/xml";
                break;
            default:
                postFormat = "application/json";
                break;
        }
        
        request.setContentType(postFormat);
        request.setAccept(postFormat);
        request.setUserAgent(UserAgent.getValue());
        return request;
    }

	public void checkResponse(WebResponse response, String content)
	{
		// Only 200 and 201 pass; any other code, such as 204 or 404, becomes a
		// PurchaseApiException holding the code and the body text.
		if (response.getStatusCode() != 200 && response.getStatusCode() != 201)
		{
			throw new PurchaseApiException(response.getStatusCode(), content);
		}
	}

	public void updateSubscriptions(String path, SubscriptionList subscriptions)
	{
		// The URL is not signed here, and the response gets no nonce or signature check, unlike
		// the GET calls.
		this.request = this.createRequest(path);
		this.request.setMethod("PUT");

		final String data = subscriptions.toJson();
		// Headers have to be set before getRequestStream opens the body, so signing comes before
		// writing.
		this.addAuthHeaders(data);

		final StreamWriter2 wr = new StreamWriter2(this.request.getRequestStream(), Encoding2.getDefault());
		wr.write(data);
		wr.flush();
		// Closing the writer finishes the body before getResponse sends the request.
		wr.close();

		WebResponse response = (WebResponse)this.request.getResponse();
		// The body is read before the status check, so a failing call reports the server's text in
		// the exception.
		String body = new LineReader(response.getResponseStream(), Encoding2.getDefault()).readToEnd();
		this.checkResponse(response, body);
	}

	/**
	 * Fetches one product. The response must pass the status, nonce and signature checks before
	 * its XML is parsed, and a document without a root element yields null.
	 */
	public Product getProduct(String resourcePath)
	{
		this.request = this.createRequest(this.signUrl(resourcePath));
		this.request.setMethod("GET");

		// nonce the server has to echo back; its parts are covered by the response signature
		ByteSource guid = ByteSource.create();
		DateTime now = DateTime.now();
		String[] nonceParts = { now.format(""), guid.toString() };
		// The header value is the two parts joined by a comma; the same parts array is reused
		// below to rebuild the signed bytes.
		String nonce = StringHelper.join(",", nonceParts);
		this.request.getHeaders().add("nonce", nonce);

		String content = StringHelper.LINE_SEPARATOR;
		final WebResponse response = (WebResponse)this.request.getResponse();
		final Stream stream = response.getResponseStream();
		final LineReader reader = new LineReader(stream, Encoding2.getDefault());

		// The LINE_SEPARATOR start value is always replaced here; this text is what both checks
		// and the parser use.
		content = reader.readToEnd();

		reader.close();
		stream.close();

		// Status is checked before the signature, so an error response surfaces with its own
		// status code rather than as 401.
		this.checkResponse(response, content);

		// signature verification
		String responseNonce = response.getHeader("nonce");
		// The echoed nonce must match the sent one exactly, character for character.
		if (responseNonce == null || !responseNonce.equals(nonce))
			throw new PurchaseApiException(401, "not allowed"); // Unauthorized

		String signature = response.getHeader("signature");
		if (signature == null)
			throw new PurchaseApiException(401, "not allowed");

		byte[] contentBytes = Encoding2.getDefault().getBytes(content);
		if (contentBytes == null)
			throw new PurchaseApiException(401, "not allowed");

		byte[] nonceBytes = null;
		// Appends each non-empty nonce part after the body with no separator, unlike the
		// comma-joined header. A 10-byte body with parts of 3 and 4 bytes gives 17 signed bytes,
		// in the order body, part one, part two.
		for (String nonceStr : nonceParts)
		{
			if (!StringHelper.isNullOrEmpty(nonceStr))
			{
				byte[] nonceByteArray = Encoding2.getDefault().getBytes(nonceStr);
				byte[] newBytes = new byte[contentBytes.length + nonceByteArray.length];
				System.arraycopy(contentBytes, 0, newBytes, 0, contentBytes.length);
				System.arraycopy(nonceByteArray, 0, newBytes, contentBytes.length, nonceByteArray.length);
				contentBytes = newBytes;
			}
		}

		String calculatedSignature = this.computeSignature(contentBytes);
		// Plain case-sensitive string comparison against the header value; any mismatch is
		// reported as 401.
		if (!calculatedSignature.equals(signature))
			throw new PurchaseApiException(401, "not allowed");

		final Product result;
		XmlDocument2 doc = new XmlDocument2();
		doc.load(content);
		
		XmlElement2 node = doc.getDocumentElement();
		if (node != null)
		{
			result = this.parseProduct(node);
		}
		else
		{
			result = null;
		}

		return result;
	}

	/**
	 * Same request, nonce and signature steps as getProduct; afterwards each child of the root
	 * element becomes one SubscriptionPricingPlans entry, in document order.
	 */
	public SubscriptionPlanList getSubscriptionPlans(String resourcePath)
	{
		this.request = this.createRequest(this.signUrl(resourcePath));
		this.request.setMethod("GET");

		// nonce the server has to echo back; its parts are covered by the response signature
		ByteSource guid = ByteSource.create();
		DateTime now = DateTime.now();
		String[] nonceParts = { now.format(""), guid.toString() };
		String nonce = StringHelper.join(",", nonceParts);
		this.request.getHeaders().add("nonce", nonce);
		
		String content = StringHelper.LINE_SEPARATOR;
		final WebResponse response = (WebResponse)this.request.getResponse();
		final Stream stream = response.getResponseStream();
		final LineReader reader = new LineReader(stream, Encoding2.getDefault());

		content = reader.readToEnd();

		reader.close();
		stream.close();

		this.checkResponse(response, content);

		// signature verification
		String responseNonce = response.getHeader("nonce");
		if (responseNonce == null || !responseNonce.equals(nonce))
			throw new PurchaseApiException(401, "not allowed"); //Unauthorized

		String signature = response.getHeader("signature");
		if (signature == null)
			throw new PurchaseApiException(401, "not allowed");

		byte[] contentBytes = Encoding2.getDefault().getBytes(content);
		if (contentBytes == null)
			throw new PurchaseApiException(401, "not allowed");

		byte[] nonceBytes = null;
		for (String nonceStr : nonceParts)
		{
			if (!StringHelper.isNullOrEmpty(nonceStr))
			{
				byte[] nonceByteArray = Encoding2.getDefault().getBytes(nonceStr);
				byte[] newBytes = new byte[contentBytes.length + nonceByteArray.length];
				System.arraycopy(contentBytes, 0, newBytes, 0, contentBytes.length);
				System.arraycopy(nonceByteArray, 0, newBytes, contentBytes.length, nonceByteArray.length);
				contentBytes = newBytes;
			}
		}

		String calculatedSignature = this.computeSignature(contentBytes);
		if (!calculatedSignature.equals(signature))
			throw new PurchaseApiException(401, "not allowed");

		final SubscriptionPlanList result;
		XmlDocument2 doc = new XmlDocument2();
		doc.load(content);

		XmlNode2 node = doc.getDocumentElement();
		// The list is created before the root check, so the result is never null; a document
		// without a root gives an empty list.
		result = new SubscriptionPlanList();
		if (node != null)
		{
			for (int i = 0; i < node.getChildNodes().size(); i++)
			{
				final SubscriptionPricingPlans plan = this.parseSubscriptionPlans(node.getChildNodes().get(i));
				result.add(plan);
			}
		}

		return result;
	}

	/**
	 * Same request, nonce and signature steps as getProduct; the root element's children become
	 * subscriptions, and a document without a root gives an empty list instead of null.
	 */
	public SubscriptionList getSubscriptions(String resourcePath)
	{
		this.request = this.createRequest(this.signUrl(resourcePath));
		this.request.setMethod("GET");

		// nonce the server has to echo back; its parts are covered by the response signature
		ByteSource guid = ByteSource.create();
		DateTime now = DateTime.now();
		String[] nonceParts = { now.format(""), guid.toString() };
		String nonce = StringHelper.join(",", nonceParts);
		this.request.getHeaders().add("nonce", nonce);

		String content = StringHelper.LINE_SEPARATOR;
		final WebResponse response = (WebResponse)this.request.getResponse();
		final Stream stream = response.getResponseStream();
		final LineReader reader = new LineReader(stream, Encoding2.getDefault());

		content = reader.readToEnd();

		reader.close();
		stream.close();
		
		this.checkResponse(response, content);

		// signature verification
		String responseNonce = response.getHeader("nonce");
		if (responseNonce == null || !responseNonce.equals(nonce))
			throw new PurchaseApiException(401, "not allowed"); //Unauthorized

		String signature = response.getHeader("signature");
		if (signature == null)
			throw new PurchaseApiException(401, "not allowed");

		byte[] contentBytes = Encoding2.getDefault().getBytes(content);
		if (contentBytes == null)
			throw new PurchaseApiException(401, "not allowed");

		byte[] nonceBytes = null;
		for (String nonceStr : nonceParts)
		{
			if (!StringHelper.isNullOrEmpty(nonceStr))
			{
				byte[] nonceByteArray = Encoding2.getDefault().getBytes(nonceStr);
				byte[] newBytes = new byte[contentBytes.length + nonceByteArray.length];
				System.arraycopy(contentBytes, 0, newBytes, 0, contentBytes.length);
				System.arraycopy(nonceByteArray, 0, newBytes, contentBytes.length, nonceByteArray.length);
				contentBytes = newBytes;
			}
		}

		String calculatedSignature = this.computeSignature(contentBytes);
		if (!calculatedSignature.equals(signature))
			throw new PurchaseApiException(401, "not allowed");

		final SubscriptionList result;
		XmlDocument2 doc = new XmlDocument2();
		doc.load(content);

		final XmlElement2 node = doc.getDocumentElement();
		result = node != null ? this.parseSubscriptions(node) : new SubscriptionList();
		return result;
	}

	/**
	 * Builds one SubscriptionPricingPlans from a node. A SubscriptionPricingPlans child
	 * contributes one plan per grandchild, and that plan's ProductPricingPlan element is parsed by
	 * parsePricingPlan. FilteredStatus is kept as raw text, and children with other names are
	 * ignored.
	 */
	private SubscriptionPricingPlans parseSubscriptionPlans(XmlNode2 plansNode)
	{
		final SubscriptionPricingPlans plans = new SubscriptionPricingPlans();
		for (int i = 0; i < plansNode.getChildNodes().size(); i++)
		{
			final XmlNode2 subscriptionsListNode = plansNode.getChildNodes().get(i);

			if (subscriptionsListNode.getName().equals("SubscriptionPricingPlans"))
			{
				for (int j = 0; j < (subscriptionsListNode.getChildNodes()).size(); j++)
				{
					final XmlNode2 subscriptionNode = subscriptionsListNode.getChildNodes().get(j);
					final SubscriptionPricingPlan plan = new SubscriptionPricingPlan();
					// Each plan is added before its fields are filled, so a grandchild with no
					// recognised elements still yields an empty plan.
					plans.getSubscriptionPricingPlans().add(plan);
					for (int k = 0; k < subscriptionNode.getChildNodes().size(); k++)
					{
						final XmlNode2 node = subscriptionNode.getChildNodes().get(k);
						if (node.getName().equals(""))
							plan.setId(Long.valueOf(XmlConvert.toInt64(node.getValue())));
						else if (node.getName().equals("ProductPricingPlan"))
							plan.setProductPricingPlan(this.parsePricingPlan(node));
					}
				}
			}
			else if (subscriptionsListNode.getName().equals(""))
			{
				plans.setId(Long.valueOf(XmlConvert.toInt64(subscriptionsListNode.getValue())));
			} else if (subscriptionsListNode.getName().equals("FilteredStatus"))
			{
				plans.setFilteredStatus(subscriptionsListNode.getValue());
			}		
		}

		return plans;
	}
	
	/**
	 * Reads Name and the children of PricingPlans; each child is parsed by parsePricingPlan and
	 * appended in document order. Unknown elements are skipped. A repeated scalar element
	 * overwrites the earlier value, while PricingPlans entries accumulate.
	 */
	private Product parseProduct(XmlNode2 node)
	{
		final Product product = new Product();

		for (int i = 0; i < node.getChildNodes().size(); i++)
		{
			final XmlNode2 childNode = node.getChildNodes().get(i);
			if (childNode.getName().equals(""))
			{
				product.setId(Long.valueOf(XmlConvert.toInt64(childNode.getValue())));
			}
			else if (childNode.getName().equals("Name"))
			{
				product.setName(childNode.getValue());
			}
			else if (childNode.getName().equals("PricingPlans"))
			{
				for (int j = 0; j < childNode.getChildNodes().size(); j++)
				{
					final ProductPricingPlan pricingPlan = this.parsePricingPlan(childNode.getChildNodes().get(j));
					product.getPricingPlans().add(pricingPlan);
				}
			}
		}

		return product;
	}

	/**
	 * Fills the name and product id and turns every child of ProductItemsList into a ProductItem
	 * with its Name; as with plans, items are added before their fields are read.
	 */
	private ProductPricingPlan parsePricingPlan(XmlNode2 node)
	{
		final ProductPricingPlan pricingPlan = new ProductPricingPlan();
		for (int i = 0; i < node.getChildNodes().size(); i++)
		{
			final XmlNode2 childNode = node.getChildNodes().get(i);
			if (childNode.getName().equals(""))
				pricingPlan.setId(Long.valueOf(XmlConvert.toInt64(childNode.getValue())));
			else if (childNode.getName().equals("Name"))
				pricingPlan.setName(childNode.getValue());
			else if (childNode.getName().equals("ProductId"))
				pricingPlan.setProductId(XmlConvert.toInt64(childNode.getValue()));
			else if (childNode.getName().equals("ProductItemsList"))
			{
				for (int j = 0; j < childNode.getChildNodes().size(); j++)
				{
					final XmlNode2 itemNode = childNode.getChildNodes().get(j);
					final ProductItem item = new ProductItem();
					pricingPlan.getProductItems().add(item);
					for (int k = 0; k < itemNode.getChildNodes().size(); k++)
					{
						final XmlNode2 node2 = itemNode.getChildNodes().get(k);
						if (node2.getName().equals(""))
							item.setId(Long.valueOf(XmlConvert.toInt64(node2.getValue())));
						else if (node2.getName().equals("Name"))
							item.setName(node2.getValue());
					}
				}
			}
		}

		return pricingPlan;
	}

	/**
	 * Every child of the list node becomes one Subscription, even when none of its elements match;
	 * fields with no matching element keep whatever the Subscription constructor sets.
	 */
	private SubscriptionList parseSubscriptions(XmlNode2 subscriptionsListNode)
	{
		final SubscriptionList subscriptions = new SubscriptionList();
		for (int i = 0; i < subscriptionsListNode.getChildNodes().size(); i++)
		{
			final XmlNode2 subscriptionNode = subscriptionsListNode.getChildNodes().get(i);
			final Subscription subscription = new Subscription();
			subscriptions.add(subscription);

			for (int j = 0; j < subscriptionNode.getChildNodes().size(); j++)
			{
				final XmlNode2 childNode = subscriptionNode.getChildNodes().get(j);
				if (childNode.getName().equals("SubscriptionId"))
					subscription.setSubscriptionId(Long.valueOf(XmlConvert.toInt64(childNode.getValue())));
				else if (childNode.getName().equals("ProductItemId"))
					subscription.setProductItemId(Long.valueOf(XmlConvert.toInt64(childNode.getValue())));
				else if (childNode.getName().equals("Quantity"))
					subscription.setQuantity(Double.valueOf(XmlConvert.toDouble(childNode.getValue())));
				else if (childNode.getName().equals("UpdateDescription"))
					subscription.setUpdateDescription(childNode.getValue());
				else if (childNode.getName().equals("Name"))
					subscription.setName(childNode.getValue());
				else if (childNode.getName().equals("UnitName"))
					subscription.setUnitName(childNode.getValue());
				else if (childNode.getName().equals("IsQuantityAccumulated"))
					subscription.setQuantityAccumulated(Boolean.valueOf(XmlConvert.toBoolean(childNode.getValue())));
			}
		}

		return subscriptions;
	}
}
