/*
 * Talks to a purchase API over HTTP. Each public call builds a request through createRequest, may
 * sign it with the configured client and secret keys, sends it and checks the status with
 * checkResponse. The three GET methods also send a nonce header. They reject the response unless
 * the server echoes that nonce and returns a signature matching a keyed hash of the body plus the
 * nonce parts. Only then do they turn the XML body into product or subscription objects with the
 * private parse methods. updateSubscriptions instead PUTs a subscription list with its signature
 * in headers. The current request lives in a field that each call replaces, so two calls running
 * at once on one instance would share it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.http;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.WebRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.FileWebRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.WebResponse;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

class PurchaseClient {
    /**
     * Supplies the endpoint, the client and secret keys and the body format read by the methods
     * below; the constructor stores it as given.
     */
    private ApiConfig config;
    /**
     * Request of the call in progress; addSignatureHeaders writes onto it, so it must already hold
     * the new request when that method runs.
     */
    private FileWebRequest request;
    public PurchaseClient(ApiConfig config) {
        this.config = config;
    }

    /**
     * Always "1"; nothing in this class reads it.
     */
    public String getVersion() {
        return "1";
    }

    public PurchaseEndpoint getEnvironment() {
        return this.config.getEndpoint();
    }

    public String getClientKey() {
        return this.config.getClientKey();
    }

    public String getSecretKey() {
        return this.config.getSecretKey();
    }

    /**
     * Signs the given text, which computeTextSignature lowercases, and puts the signature and the
     * client key into the signature and clientkey headers of the current request. If either key is
     * null or empty it adds nothing, and the request goes out unsigned.
     */
    protected void addSignatureHeaders(String url) {
        if (StringHelper.isNullOrEmpty(this.getClientKey()) || StringHelper.isNullOrEmpty(this.getSecretKey())) {
            return;
        }
        String signature = SignatureUtils.computeTextSignature(url, this.getSecretKey());
        request.getHeaders().set(SignatureUtils.SIGNATURE_HEADER, signature);
        request.getHeaders().set(SignatureUtils.CLIENT_KEY_HEADER, this.getClientKey());
    }

    /**
     * With both keys present, returns the URL with clientkey and signature query parameters
     * appended by SignatureUtils; otherwise returns it unchanged.
     */
    protected String signUrl(String url) {
        if (StringHelper.isNullOrEmpty(this.getClientKey()) || StringHelper.isNullOrEmpty(this.getSecretKey()))
            return url;

        return SignatureUtils.appendSignedParameters(url, this.getClientKey(), this.getSecretKey());
    }

    /**
     * Returns an empty string when a key is missing, so a GET response then passes the signature
     * check only if its signature header is itself empty.
     */
    protected String computeBodySignature(byte[] body) {
        if (StringHelper.isNullOrEmpty(this.getClientKey()) || StringHelper.isNullOrEmpty(this.getSecretKey())) {
            return "";
        }
        return SignatureUtils.computeBytesSignature(body, this.getSecretKey());
    }

    /**
     * Builds the request every call uses; the cast requires WebRequest.create to return a
     * FileWebRequest, otherwise it throws ClassCastException.
     */
    public FileWebRequest createRequest(String url) {
        FileWebRequest webRequest = (FileWebRequest) WebRequest.create(url);
        webRequest.setTimeout(3600 * 1000);

        String contentType;

        // Xml format gives application/xml and any other format gives JSON; the chosen type is
        // sent as both Content-Type and Accept.
        switch (config.getFormat()) {
            case Xml:
                contentType = "application/xml";
                break;
            default:
                contentType = "application/json";
                break;
        }

        webRequest.setContentType(contentType);
        webRequest.setAccept(contentType);
        webRequest.setUserAgent(UserAgent.getValue());

        return webRequest;
    }

    /**
     * Only 200 and 201 pass; any other status, such as 204 or 404, throws HttpStatusException
     * carrying the status and the response body text.
     */
    public void checkResponse(WebResponse response, String body) {
        if (response.getStatusCode() == 200 || response.getStatusCode() == 201) {
            return;
        }

        throw new HttpStatusException(response.getStatusCode(), body);
    }

    /**
     * PUTs the list's body text. Unlike the GETs, the URL is not passed through signUrl and no
     * nonce is sent; the signature goes into headers instead.
     */
    public void updateSubscriptions(String url, SubscriptionList subscriptionList) {
        request = createRequest(url);
        request.setMethod("PUT");

        String body = subscriptionList.getBody();

        // The text signed here is the body, so the server has to hash that same body text,
        // lowercased as computeTextSignature does, to match the header.
        addSignatureHeaders(body);

        // The writer is flushed and closed so the whole body is written before getResponse is
        // called.
        StreamWriter2 streamWriter = new StreamWriter2(request.getRequestStream(), Encoding2.getEncoding());
        streamWriter.write(body);
        streamWriter.flush();
        streamWriter.close();

        WebResponse response = (WebResponse) request.getResponse();

        // The response text is read only to give checkResponse a message; a passing response
        // returns nothing to the caller.
        String cnt = new LineReader(response.getStream(), Encoding2.getEncoding()).readToEnd();
        checkResponse(response, cnt);
    }

    /**
     * Fetches one product and returns null when the parsed document has no root element;
     * getProducts and getSubscriptions repeat the same request and verification steps.
     */
    public Product getProduct(String url) {
        request = createRequest(signUrl(url));
        request.setMethod("GET");

        ByteSource nonce = ByteSource.create();
        DateTime now = DateTime.now();
        String nowString = "";
        // The nonce header joins the formatted time and the nonce source's text with a comma, e.g.
        // parts T and N give "T,N"; the server must return this exact string.
        String nonceString = StringHelper.join(",", new String[] { now.format(nowString), nonce.toString() });
        request.getHeaders().add("nonce", nonceString);

        String body = StringHelper.Default;

        // The whole body is read and both readers are closed before the status check, so
        // checkResponse can report the body text.
        WebResponse response = (WebResponse) request.getResponse();
        Stream responseStream = response.getStream();
        LineReader sr = new LineReader(responseStream, Encoding2.getEncoding());
        body = sr.readToEnd();
        sr.close();
        responseStream.close();

        checkResponse(response, body);

        // The server must echo the nonce and sign the body together with the nonce parts
        String retNonce = response.getHeader("nonce");
        // A missing or altered echo fails with 401 even though the HTTP status already passed.
        if (retNonce == null || !retNonce.equals(nonceString)) {
            throw new HttpStatusException(401, "not allowed");
        }

        String receivedSignature = response.getHeader("signature");
        if (receivedSignature == null) {
            throw new HttpStatusException(401, "not allowed");
        }

        // Null bytes count as a failed check rather than being hashed.
        byte[] bodyBytes = Encoding2.getEncoding().getBytes(body);
        if(bodyBytes == null) {
            throw new HttpStatusException(401, "not allowed");
        }

        // Appends the two nonce parts to the body bytes without the comma, skipping empty ones, so
        // body B with parts T and N signs the bytes of B, then T, then N. This relies on
        // now.format and nonce.toString returning the same text as when the header was built.
        for(String str : new String[] { now.format(nowString), nonce.toString() }) {
            if (!StringHelper.isNullOrEmpty(str)) {
                byte[] strBytes = Encoding2.getEncoding().getBytes(str);
                byte[] newBytes = new byte[bodyBytes.length + strBytes.length];
                System.arraycopy(bodyBytes, 0, newBytes, 0, bodyBytes.length);
                System.arraycopy(strBytes, 0, newBytes, bodyBytes.length, strBytes.length);
                bodyBytes = newBytes;
            }
        }

        String signature = computeBodySignature(bodyBytes);

        // Compared as exact strings, so even a case difference in the returned signature fails.
        if (!signature.equals(receivedSignature)) {
            throw new HttpStatusException(401, "not allowed");
        }

        // The body is parsed as XML only after the signature matches.
        XmlDocument2 doc = new XmlDocument2();
        doc.loadXml(body);

        Product product = null;
        XmlElement2 root = doc.getRoot();
        if (root != null) {
            product = parseProduct(root);
        }

        return product;
    }

    /**
     * Same exchange as getProduct, but every child of the root is parsed with
     * parseSubscriptionInfo and added to the list; a missing root gives an empty list.
     */
    public ProductList getProducts(String url) {
        request = createRequest(signUrl(url));
        request.setMethod("GET");

        ByteSource nonce = ByteSource.create();
        DateTime now = DateTime.now();
        String nowString = "";
        String nonceString = StringHelper.join(",", new String[] { now.format(nowString), nonce.toString() });
        request.getHeaders().add("nonce", nonceString);

        String body = StringHelper.Default;

        WebResponse response = (WebResponse) request.getResponse();
        Stream responseStream = response.getStream();
        LineReader sr = new LineReader(responseStream, Encoding2.getEncoding());
        body = sr.readToEnd();
        sr.close();
        responseStream.close();

        checkResponse(response, body);

        // The server must echo the nonce and sign the body together with the nonce parts
        String retNonce = response.getHeader("nonce");
        if (retNonce == null || !retNonce.equals(nonceString)) {
            throw new HttpStatusException(401, "not allowed");
        }

        String receivedSignature = response.getHeader("signature");
        if (receivedSignature == null) {
            throw new HttpStatusException(401, "not allowed");
        }

        byte[] bodyBytes = Encoding2.getEncoding().getBytes(body);
        if(bodyBytes == null) {
            throw new HttpStatusException(401, "not allowed");
        }

        for(String str : new String[] { now.format(nowString), nonce.toString() }) {
            if (!StringHelper.isNullOrEmpty(str)) {
                byte[] strBytes = Encoding2.getEncoding().getBytes(str);
                byte[] newBytes = new byte[bodyBytes.length + strBytes.length];
                System.arraycopy(bodyBytes, 0, newBytes, 0, bodyBytes.length);
                System.arraycopy(strBytes, 0, newBytes, bodyBytes.length, strBytes.length);
                bodyBytes = newBytes;
            }
        }

        String signature = computeBodySignature(bodyBytes);

        if (!signature.equals(receivedSignature)) {
            throw new HttpStatusException(401, "not allowed");
        }

        XmlDocument2 doc = new XmlDocument2();
        doc.loadXml(body);

        ProductList products = new ProductList();
        XmlNode2 root = doc.getRoot();
        if (root != null) {
            for (int i = 0; i < root.getChildNodes().getCount(); i++) {
                products.add(parseSubscriptionInfo(root.getChildNodes().get(i)));
            }
        }

        return products;
    }

    /**
     * Same exchange as getProduct; the root's children become Subscription entries, and a missing
     * root yields an empty SubscriptionList rather than null.
     */
    public SubscriptionList getSubscriptions(String url) {
        request = createRequest(signUrl(url));
        request.setMethod("GET");

        ByteSource nonce = ByteSource.create();
        DateTime now = DateTime.now();
        String nowString = "";
        String nonceString = StringHelper.join(",", new String[] { now.format(nowString), nonce.toString() });
        request.getHeaders().add("nonce", nonceString);

        String body = StringHelper.Default;

        WebResponse response = (WebResponse) request.getResponse();
        Stream responseStream = response.getStream();
        LineReader sr = new LineReader(responseStream, Encoding2.getEncoding());
        body = sr.readToEnd();
        sr.close();
        responseStream.close();

        checkResponse(response, body);

        // The server must echo the nonce and sign the body together with the nonce parts
        String retNonce = response.getHeader("nonce");
        if (retNonce == null || !retNonce.equals(nonceString)) {
            throw new HttpStatusException(401, "not allowed");
        }

        String receivedSignature = response.getHeader("signature");
        if (receivedSignature == null) {
            throw new HttpStatusException(401, "not allowed");
        }

        byte[] bodyBytes = Encoding2.getEncoding().getBytes(body);
        if(bodyBytes == null) {
            throw new HttpStatusException(401, "not allowed");
        }

        for(String str : new String[] { now.format(nowString), nonce.toString() }) {
            if (!StringHelper.isNullOrEmpty(str)) {
                byte[] strBytes = Encoding2.getEncoding().getBytes(str);
                byte[] newBytes = new byte[bodyBytes.length + strBytes.length];
                System.arraycopy(bodyBytes, 0, newBytes, 0, bodyBytes.length);
                System.arraycopy(strBytes, 0, newBytes, bodyBytes.length, strBytes.length);
                bodyBytes = newBytes;
            }
        }

        String signature = computeBodySignature(bodyBytes);
        if (!signature.equals(receivedSignature)) {
            throw new HttpStatusException(401, "not allowed");
        }

        XmlDocument2 doc = new XmlDocument2();
        doc.loadXml(body);

        SubscriptionList ret = null;
        XmlElement2 root = doc.getRoot();
        if (root != null) {
            ret = parseSubscriptions(root);
        } else {
            ret = new SubscriptionList();
        }

        return ret;
    }

    /**
     * Builds a SubscriptionInfo from a node's children: the id is parsed as a long, FilteredStatus
     * is kept as raw text, and each child of SubscriptionPricingPlans becomes a
     * SubscriptionPricingPlan. Unknown names are skipped, and a repeated name overwrites the
     * earlier value.
     */
    private SubscriptionInfo parseSubscriptionInfo(XmlNode2 node) {
        SubscriptionInfo ret = new SubscriptionInfo();

        for (int i = 0; i < node.getChildNodes().getCount(); i++) {
            XmlNode2 n = node.getChildNodes().get(i);
            if (n.getLocalName().equals("SubscriptionPricingPlans")) {
                for (int j = 0; j < n.getChildNodes().getCount(); j++) {
                    XmlNode2 ppNode = n.getChildNodes().get(j);
                    SubscriptionPricingPlan pp = new SubscriptionPricingPlan();
                    // The plan is added before its fields are read, so a child with no matching
                    // elements still yields an entry with default values.
                    ret.getPlans().add(pp);
                    for (int k = 0; k < ppNode.getChildNodes().getCount(); k++) {
                        XmlNode2 inode = ppNode.getChildNodes().get(k);
                        if (inode.getLocalName().equals("")) {
                            pp.setId(XmlValueParser.parseLong(inode.getValue()));
                        } else {
                            if (inode.getLocalName().equals("ProductPricingPlan")) {
                                pp.setPricingPlan(parsePricingPlan(inode));
                            }
                        }
                    }
                }
            } else if (n.getLocalName().equals("")) {
                ret.setId(XmlValueParser.parseLong(n.getValue()));
            } else if (n.getLocalName().equals("FilteredStatus")) {
                ret.setFilteredStatus(n.getValue());
            }
        }

        return ret;
    }

    /**
     * Reads the id, Name and each PricingPlans child into a Product; other elements are ignored.
     */
    private Product parseProduct(XmlNode2 node) {
        Product product = new Product();

        for (int i = 0; i < node.getChildNodes().getCount(); i++) {
            XmlNode2 inode = node.getChildNodes().get(i);
            if (inode.getLocalName().equals("")) {
                product.setId(XmlValueParser.parseLong(inode.getValue()));
            } else if (inode.getLocalName().equals("Name")) {
                product.setName(inode.getValue());
            } else if (inode.getLocalName().equals("PricingPlans")) {
                for (int j = 0; j < inode.getChildNodes().getCount(); j++) {
                    PricingPlan pp = parsePricingPlan(inode.getChildNodes().get(j));
                    product.getPricingPlans().add(pp);
                }
            }
        }

        return product;
    }

    /**
     * Fills a PricingPlan with its id, Name and ProductId, plus one ProductItem per child of
     * ProductItemsList; each item is added to the list before its id and Name are read.
     */
    private PricingPlan parsePricingPlan(XmlNode2 node) {
        PricingPlan pricingPlan = new PricingPlan();

        for (int j = 0; j < node.getChildNodes().getCount(); j++) {
            XmlNode2 inode = node.getChildNodes().get(j);
            if (inode.getLocalName().equals("")) {
                pricingPlan.setId(XmlValueParser.parseLong(inode.getValue()));
            } else if (inode.getLocalName().equals("Name")) {
                pricingPlan.setName(inode.getValue());
            } else if (inode.getLocalName().equals("ProductId")) {
                pricingPlan.setProductId(XmlValueParser.parseLong(inode.getValue()));
            } else if (inode.getLocalName().equals("ProductItemsList")) {
                for (int k = 0; k < inode.getChildNodes().getCount(); k++) {
                    XmlNode2 pi_Node = inode.getChildNodes().get(k);
                    ProductItem productItem = new ProductItem();
                    pricingPlan.getProductItems().add(productItem);
                    for (int l = 0; l < pi_Node.getChildNodes().getCount(); l++) {
                        XmlNode2 pi_inode = pi_Node.getChildNodes().get(l);
                        if (pi_inode.getLocalName().equals("")) {
                            productItem.setId(XmlValueParser.parseLong(pi_inode.getValue()));
                        } else if (pi_inode.getLocalName().equals("Name")) {
                            productItem.setName(pi_inode.getValue());
                        }
                    }
                }
            }
        }

        return pricingPlan;
    }

    /**
     * Every child of the root becomes a Subscription whatever its element name; ids become longs,
     * Quantity a double, IsQuantityAccumulated a boolean, and the other fields stay text.
     */
    private SubscriptionList parseSubscriptions(XmlNode2 node) {
        SubscriptionList subscriptions = new SubscriptionList();

        for (int i = 0; i < node.getChildNodes().getCount(); i++) {
            XmlNode2 snode = node.getChildNodes().get(i);
            Subscription subscription = new Subscription();
            subscriptions.add(subscription);
            for (int j = 0; j < snode.getChildNodes().getCount(); j++) {
                XmlNode2 inode = snode.getChildNodes().get(j);
                if (inode.getLocalName().equals("SubscriptionId")) {
                    subscription.setSubscriptionId(XmlValueParser.parseLong(inode.getValue()));
                } else if (inode.getLocalName().equals("ProductItemId")) {
                    subscription.setProductItemId(XmlValueParser.parseLong(inode.getValue()));
                } else if (inode.getLocalName().equals("Quantity")) {
                    subscription.setQuantity(XmlValueParser.parseDouble(inode.getValue()));
                } else if (inode.getLocalName().equals("UpdateDescription")) {
                    subscription.setUpdateDescription(inode.getValue());
                } else if (inode.getLocalName().equals("Name")) {
                    subscription.setName(inode.getValue());
                } else if (inode.getLocalName().equals("UnitName")) {
                    subscription.setUnitName(inode.getValue());
                } else if (inode.getLocalName().equals("IsQuantityAccumulated")) {
                    subscription.setQuantityAccumulated(XmlValueParser.parseBoolean(inode.getValue()));
                }
            }
        }

        return subscriptions;
    }
}
