/*
 * Sends signed requests to the purchase API and turns its XML replies into product, subscription
 * and subscription-item objects. sendPut and the three GET methods each build a fresh request from
 * the shared ClientConfig and store it in the request field. They then sign either the URL or the
 * body, and the GET methods also add a nonce header. Each reply is read to a string and its status
 * is checked; for GETs the echoed nonce and signature are then compared before the static parse
 * methods walk the XML. Because the helpers read and change the stored request, calls on one
 * instance must not overlap.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.purchase;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.net.DocumentReader;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.net.ParserContext;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.net.ParserFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.resources2.DateTime;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.ChildNode;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.xml.PointText;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.xml.SparklineGroupCollection;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.XmlDocument2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.xml.XmlResolver;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.core.graphics.imaging.system.io.StreamReader2;
import com.belvovio.viewer.internal.io.stream2.StreamWriter2;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Iterator;

class PurchaseApiClient {
    private static final String NOT_ALLOWED_MESSAGE = "not allowed";
    private final ClientConfig config;
    /**
     * The request currently being built. Each request method replaces it, and addSignatureHeaders
     * and createNonce write headers into whatever it holds, so they only work after createRequest
     * has set it.
     */
    private ParserFactory request;

    /**
     * Signs the exact body string that will be sent and adds the signature and the client key as
     * headers. With either key null or empty nothing is added and the request goes out unsigned.
     */
    protected void addSignatureHeaders(String jsonData) {
        if (StringHelper.isNullOrEmpty(getClientKey()) || StringHelper.isNullOrEmpty(getSigningKey())) {
            return;
        }
        String signature = RequestSigner.computeSignature(jsonData, getSigningKey());
        request.getHeaders().add(RequestSigner.SIGNATURE_HEADER, signature);
        request.getHeaders().add(RequestSigner.CLIENT_KEY_HEADER, getClientKey());
    }

    /**
     * Appends clientkey and signature query parameters through RequestSigner, or returns the URL
     * unchanged when either key is null or empty.
     */
    protected String signUrl(String url) {
        if (StringHelper.isNullOrEmpty(getClientKey()) || StringHelper.isNullOrEmpty(getSigningKey())) {
            return url;
        }
        return RequestSigner.appendCredentials(url, getClientKey(), getSigningKey());
    }

    /**
     * Signs raw bytes with the signing key, without the string normalization used for bodies, and
     * returns the empty string when either key is null or empty.
     */
    protected String signBytes(byte[] data) {
        if (StringHelper.isNullOrEmpty(getClientKey()) || StringHelper.isNullOrEmpty(getSigningKey())) {
            return StringHelper.EMPTY;
        }
        return RequestSigner.computeSignature(data, getSigningKey());
    }

    /**
     * The config is kept by reference, so later changes made through its setters apply to the next
     * request this client builds.
     */
    public PurchaseApiClient(ClientConfig config) {
        this.config = config;
    }

    public ApiEnvironment getEnvironment() {
        return this.config.getEnvironment();
    }

    public String getClientKey() {
        return this.config.getClientKey();
    }

    public String getSigningKey() {
        return this.config.getSigningKey();
    }

    /**
     * Builds a request for the URL with content type and accept both set to the media type chosen
     * from the config format.
     */
    public ParserFactory createRequest(String url) {
        ParserFactory result = (ParserFactory) ParserContext.create(url);
        // 60 * 60 * 1000 = 3,600,000, which is one hour if the timeout is counted in milliseconds.
        result.setTimeout(60 * 60 * 1000);
        String format =
                config.getFormat() == ResponseFormat.Xml ? "application/xml" : "application/json";
        result.setContentType(format);
        result.setAccept(format);
        result.setState(GraphicsState.getCurrent());
        return result;
    }

    /**
     * Only 200 and 201 pass. Any other code, such as 204 or 404, throws ApiException carrying that
     * code and the response body read earlier.
     */
    public static void checkResponse(DocumentReader res, String content) {
        if (!(res.getStatusCode() == 200 || res.getStatusCode() == 201)) {
            throw new ApiException(res.getStatusCode(), content);
        }
    }

    /**
     * Sends the serialized input as the body of a PUT. The signature headers are computed from
     * that same string before it is written, so the body and its signature must not diverge.
     */
    public void sendPut(String url, LabelSize input) {
        this.request = createRequest(url);
        this.request.setMethod("PUT");
        String data = input.serialize();

        addSignatureHeaders(data);

        // The writer is closed again in the finally block, so the request stream is released even
        // if writing fails.
        StreamWriter2 sw = new StreamWriter2(request.getRequestStream());
        try {
            sw.write(data);
            sw.flush();
            sw.close();
        } finally {
            sw.close();
        }

        // The body is read in full before the status check so that a failed reply's text goes into
        // the ApiException.
        DocumentReader res = (DocumentReader) this.request.getResponse();

        StreamReader2 reader = new StreamReader2(res.getResponseStream(), Encoding2.getDefault());
        String content;
        try {
            content = reader.readToEnd();
        } finally {
            reader.close();
        }

        checkResponse(res, content);
    }

    /**
     * Builds a nonce from the formatted time (month, day, two-digit year, hour, minute) and the
     * string form of a new BufferSource, joined by a comma, and sets it as the request's nonce
     * header. Index 0 of the result is the joined string and index 1 is the String[] of the two
     * parts, which verifySignature folds into the signed bytes.
     */
    private Object[] createNonce() {
        BufferSource guid = BufferSource.create();
        String date = DateTime.now().format("MMddyyhhmm");

        String[] variables = new String[]{date, guid.toString()};
        String nonce = StringHelper.join(",", variables);

        request.getHeaders().set("nonce", nonce);

        return new Object[]{
                nonce,
                variables
        };
    }

    /**
     * Rejects the reply with 401 unless it echoes the same nonce and carries a signature header.
     * It then recomputes a signature from the body bytes and the nonce parts and requires it to
     * equal the reply's signature.
     */
    private void verifySignature(DocumentReader response, String nonce, String[] variables, String data) {
        String replyNonce = response.getHeader("nonce");
        if (replyNonce == null) {
            throw new ApiException(401, NOT_ALLOWED_MESSAGE);
        } else if (!replyNonce.equals(nonce)) {
            throw new ApiException(401, NOT_ALLOWED_MESSAGE);
        }

        String replySignature = response.getHeader("signature");
        if (replySignature == null) {
            throw new ApiException(401, NOT_ALLOWED_MESSAGE);
        }

        byte[] dataArray = Encoding2.getDefault().getBytes(data);
        if (dataArray == null) {
            throw new ApiException(401, NOT_ALLOWED_MESSAGE);
        }

        for (String p : variables) {
            if (!StringHelper.isNullOrEmpty(p)) {
                byte[] dp = Encoding2.getDefault().getBytes(p);
                dataArray = Arrays.copyOf(dataArray, dataArray.length + dp.length);
                System.arraycopy(dp, 0, dataArray, 0, dp.length);
            }
        }

        // if the signatures do not match, the request and the response do not match either
        String signature = signBytes(dataArray);
        if (!signature.equals(replySignature)) {
            throw new ApiException(401, NOT_ALLOWED_MESSAGE);
        }
    }

    /**
     * Fetches one product with a signed GET and returns null when the XML has no document element;
     * otherwise it returns the product built by parseProduct.
     */
    public Bounds getProduct(String url) {
        this.request = createRequest(signUrl(url));
        this.request.setMethod("GET");

        // The nonce must be set after createRequest has replaced the request and before the
        // response is fetched, since it travels as a request header.
        Object[] nonceData = createNonce();
        String nonce = (String) nonceData[0];
        String[] variables = (String[]) nonceData[1];

        DocumentReader res = (DocumentReader) this.request.getResponse();

        Stream2 stream = res.getResponseStream();
        StreamReader2 reader = new StreamReader2(stream, Encoding2.getDefault());
        String content = reader.readToEnd();
        reader.close();
        stream.close();

        // The status check comes first, so an HTTP error surfaces with its own code and body
        // instead of the 401 that signature checks give.
        checkResponse(res, content);
        verifySignature(res, nonce, variables, content);

        XmlDocument2 xml = new XmlDocument2();
        xml.setXmlResolver((XmlResolver) null);
        xml.loadXml(content);

        Bounds result = null;
        SparklineGroupCollection root = xml.getDocumentElement();
        if (root != null) {
            result = parseProduct(root);
        }

        return result;
    }

    /**
     * Uses the same signed GET and checks as getProduct. Each child of the root element becomes
     * one subscription, and an empty list is returned when there is no root.
     */
    public BlendSpec getSubscriptions(String url) {
        this.request = createRequest(signUrl(url));
        this.request.setMethod("GET");

        Object[] nonceData = createNonce();
        String nonce = (String) nonceData[0];
        String[] variables = (String[]) nonceData[1];

        DocumentReader res = (DocumentReader) this.request.getResponse();

        Stream2 stream = res.getResponseStream();
        StreamReader2 reader = new StreamReader2(stream, Encoding2.getDefault());
        String content = reader.readToEnd();
        reader.close();
        stream.close();

        checkResponse(res, content);
        verifySignature(res, nonce, variables, content);

        XmlDocument2 xml = new XmlDocument2();
        xml.setXmlResolver((XmlResolver) null);
        xml.loadXml(content);

        BlendSpec list = new BlendSpec();
        ChildNode root = xml.getDocumentElement();
        if (root != null) {
            Iterator iterator = root.getChildNodes().iterator();
            try {
                while (iterator.hasNext()) {
                    list.add(parseSubscription((ChildNode) iterator.next()));
                }
            } finally {
                // Iterators are disposed only when they implement Disposable; the same finally
                // pattern recurs in every parse method.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return list;
    }

    /**
     * Uses the same signed GET and checks as getProduct, but an absent root yields an empty
     * LabelSize rather than null.
     */
    public LabelSize getSubscriptionItems(String url) {
        this.request = createRequest(signUrl(url));
        this.request.setMethod("GET");

        Object[] nonceData = createNonce();
        String nonce = (String) nonceData[0];
        String[] variables = (String[]) nonceData[1];

        DocumentReader res = (DocumentReader) this.request.getResponse();

        Stream2 stream = res.getResponseStream();
        StreamReader2 reader = new StreamReader2(stream, Encoding2.getDefault());
        String content = reader.readToEnd();
        reader.close();
        stream.close();

        checkResponse(res, content);
        verifySignature(res, nonce, variables, content);

        XmlDocument2 xml = new XmlDocument2();
        xml.setXmlResolver((XmlResolver) null);
        xml.loadXml(content);

        LabelSize result;
        SparklineGroupCollection root = xml.getDocumentElement();
        if (root != null) {
            result = parseSubscriptionItems(root);
        } else {
            result = new LabelSize();
        }

        return result;
    }

    /**
     * Builds a subscription from its child elements: Id and FilteredStatus set fields, and each
     * child of SubscriptionPricingPlans becomes a pricing plan. Unknown element names are skipped,
     * and fields whose element is absent keep the values of a new BaseRecord.
     */
    private static BaseRecord parseSubscription(ChildNode node) {
        BaseRecord subscription = new BaseRecord();

        Iterator iterator = node.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                ChildNode cp = (ChildNode) iterator.next();

                if ("SubscriptionPricingPlans".equals(cp.getName())) {
                    Iterator planIterator = cp.getChildNodes().iterator();
                    try {
                        while (planIterator.hasNext()) {
                            ChildNode cn = (ChildNode) planIterator.next();

                            // The plan is added before its children are read, so a plan element
                            // with no Id or ProductPricingPlan still yields an entry with default
                            // values.
                            SubscriptionPricingPlan pricingPlan = new SubscriptionPricingPlan();
                            subscription.getPricingPlans().add(pricingPlan);

                            Iterator innerIterator = cn.getChildNodes().iterator();
                            try {
                                while (innerIterator.hasNext()) {
                                    ChildNode inner = (ChildNode) innerIterator.next();

                                    if ("Id".equals(inner.getName())) {
                                        pricingPlan.setId(PointText.toInt(inner.getInnerText()));
                                    } else if ("ProductPricingPlan".equals(inner.getName())) {
                                        // Reuses the product parser, so a subscription's embedded
                                        // plan is read with the same element names as a product's
                                        // pricing plans.
                                        pricingPlan.setProductPricingPlan(parseProductPricingPlan(inner));
                                    }
                                }
                            } finally {
                                if (TypeHelper.isInstanceOf(innerIterator, Disposable.class)) {
                                    ((Disposable) innerIterator).dispose();
                                }
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(planIterator, Disposable.class)) {
                            ((Disposable) planIterator).dispose();
                        }
                    }
                } else if ("Id".equals(cp.getName())) {
                    subscription.setId(PointText.toInt(cp.getInnerText()));
                } else if ("FilteredStatus".equals(cp.getName())) {
                    subscription.setFilteredStatus(cp.getInnerText());
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return subscription;
    }

    /**
     * Reads Id, Name and each child of PricingPlans into a product; other child elements are
     * ignored.
     */
    private static Bounds parseProduct(ChildNode node) {
        Bounds product = new Bounds();

        Iterator iterator = node.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                final ChildNode cn = (ChildNode) iterator.next();

                if ("Id".equals(cn.getName())) {
                    product.setId(PointText.toInt(cn.getInnerText()));
                } else if ("Name".equals(cn.getName())) {
                    product.setName(cn.getInnerText());
                } else if ("PricingPlans".equals(cn.getName())) {
                    Iterator planIterator = cn.getChildNodes().iterator();
                    try {
                        while (planIterator.hasNext()) {
                            PairOperandsB pricingPlan = parseProductPricingPlan((ChildNode) planIterator.next());
                            product.getPricingPlans().add(pricingPlan);
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(planIterator, Disposable.class)) {
                            ((Disposable) planIterator).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return product;
    }

    /**
     * Reads a pricing plan's Id, Name and ProductId, and turns each child of ProductItemsList into
     * an item holding only Id and Name. parseProduct and parseSubscription both use it.
     */
    private static PairOperandsB parseProductPricingPlan(ChildNode node) {
        PairOperandsB pricingPlan = new PairOperandsB();

        Iterator iterator = node.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                ChildNode cn = (ChildNode) iterator.next();

                if ("Id".equals(cn.getName())) {
                    pricingPlan.setId(PointText.toInt(cn.getInnerText()));
                } else if ("Name".equals(cn.getName())) {
                    pricingPlan.setName(cn.getInnerText());
                } else if ("ProductId".equals(cn.getName())) {
                    pricingPlan.setProductId(PointText.toInt(cn.getInnerText()));
                } else if ("ProductItemsList".equals(cn.getName())) {
                    Iterator itemIterator = cn.getChildNodes().iterator();
                    try {
                        while (itemIterator.hasNext()) {
                            ChildNode variable = (ChildNode) itemIterator.next();
                            // As with plans, the item joins the list before its fields are parsed.
                            bitsPerPixel item = new bitsPerPixel();
                            pricingPlan.getProductItems().add(item);

                            Iterator innerIterator = variable.getChildNodes().iterator();
                            try {
                                while (innerIterator.hasNext()) {
                                    ChildNode inner = (ChildNode) innerIterator.next();

                                    if ("Id".equals(inner.getName())) {
                                        item.setId(PointText.toInt(inner.getInnerText()));
                                    } else if ("Name".equals(inner.getName())) {
                                        item.setName(inner.getInnerText());
                                    }
                                }
                            } finally {
                                if (TypeHelper.isInstanceOf(innerIterator, Disposable.class)) {
                                    ((Disposable) innerIterator).dispose();
                                }
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(itemIterator, Disposable.class)) {
                            ((Disposable) itemIterator).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return pricingPlan;
    }

    /**
     * Turns each child of the root into one subscription item, matching fields by element name.
     * For example, a child with SubscriptionId 7, Quantity 2.5 and IsQuantityAccumulated true
     * gives an item with those three values and the rest left at their defaults.
     */
    private static LabelSize parseSubscriptionItems(ChildNode node) {
        LabelSize items = new LabelSize();
        Iterator iterator = node.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                ChildNode cp = (ChildNode) iterator.next();

                BigNumber subscriptionItem = new BigNumber();
                items.add(subscriptionItem);
                Iterator innerIterator = cp.getChildNodes().iterator();
                try {
                    while (innerIterator.hasNext()) {
                        ChildNode cn = (ChildNode) innerIterator.next();

                        if ("SubscriptionId".equals(cn.getName())) {
                            subscriptionItem.setSubscriptionId(PointText.toInt(cn.getInnerText()));
                        } else if ("ProductItemId".equals(cn.getName())) {
                            subscriptionItem.setProductItemId(PointText.toInt(cn.getInnerText()));
                        } else if ("Quantity".equals(cn.getName())) {
                            // new BigDecimal throws NumberFormatException on text that is not a
                            // decimal number, including an empty Quantity element, and the
                            // exception ends the whole parse.
                            subscriptionItem.setQuantity(new BigDecimal(cn.getInnerText()));
                        } else if ("UpdateDescription".equals(cn.getName())) {
                            subscriptionItem.setUpdateDescription(cn.getInnerText());
                        } else if ("Name".equals(cn.getName())) {
                            subscriptionItem.setName(cn.getInnerText());
                        } else if ("UnitName".equals(cn.getName())) {
                            subscriptionItem.setUnitName(cn.getInnerText());
                        } else if ("IsQuantityAccumulated".equals(cn.getName())) {
                            subscriptionItem.setQuantityAccumulated(PointText.toBoolean(cn.getInnerText()));
                        }
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(innerIterator, Disposable.class)) {
                        ((Disposable) innerIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return items;
    }
}
