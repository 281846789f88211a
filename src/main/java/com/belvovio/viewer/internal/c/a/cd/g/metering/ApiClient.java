/*
 * Sends signed HTTP requests to the purchase service and turns the XML replies into subscription
 * and product objects. Each public call builds a new WebRequest with createRequest and stores it
 * in the shared request field, which addSignatureHeader and buildNonce then change, so calls on
 * one instance must not overlap. The GET calls sign the URL, attach a nonce header, read the whole
 * body, check the status and then check the response signature against the nonce before loading
 * the body into a ConfigDocument. The parse helpers walk child nodes by element name and build
 * nested objects. putData sends a serialized item list with a signature header instead.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metering;

import com.belvovio.viewer.internal.shared.platform.runtime.extensions.io.InputStream;
import com.belvovio.viewer.internal.shared.platform.runtime.extensions.io.StreamReader;
import com.belvovio.viewer.internal.shared.platform.runtime.extensions.io.StreamWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;
import com.belvovio.viewer.internal.shared.platform.runtime.system.core.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.shared.platform.runtime.system.net.ArgbPacker;
import com.belvovio.viewer.internal.shared.platform.runtime.system.net.WebRequest;
import com.belvovio.viewer.internal.shared.platform.runtime.system.net.WebResponse;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.ConfigDocument;
import com.belvovio.viewer.internal.shared.platform.runtime.system.xml.ConfigElement;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.ConfigNode;
import com.belvovio.viewer.internal.shared.platform.runtime.system.xml.ScaleInfo;

import java.util.Arrays;
import java.util.Iterator;

class ApiClient {
    /**
     * Source of the environment, both keys and the body format, read again on every call.
     */
    private Settings settings;
    /**
     * Request being built by the current call. Each public call replaces it, and
     * addSignatureHeader and buildNonce use it, so those helpers only work after createRequest has
     * assigned it.
     */
    private WebRequest request;

    public ApiClient(Settings settings) {
        this.settings = settings;
    }

    public Environment2 getEnvironment() {
        return settings.getEnvironment();
    }

    public String getClientKey() {
        return settings.getClientKey();
    }

    public String getPrivateKey() {
        return settings.getPrivateKey();
    }

    /**
     * Signs the exact body text with the private key and sends the signature and client key as
     * headers. When either key is null or empty, no headers are added and the request goes out
     * unsigned.
     */
    protected void addSignatureHeader(String content) {
        if (!Strings.isNullOrEmpty(getClientKey())
                && !Strings.isNullOrEmpty(getPrivateKey())) {
            String s2 = UrlSigner.signString(content, getPrivateKey());
            request.getHeaders().add("signature", s2);
            request.getHeaders().add("clientkey", getClientKey());
        }
    }

    /**
     * Returns the URL with clientkey and signature query parameters added by UrlSigner, or the URL
     * unchanged when either key is missing.
     */
    protected String signUrl(String url) {
        if (!Strings.isNullOrEmpty(getClientKey())
                && !Strings.isNullOrEmpty(getPrivateKey())) {
            return UrlSigner.appendSignature(url, getClientKey(), getPrivateKey());
        }
        return url;
    }

    /**
     * Returns the empty string when either key is missing, so verifyResponse then compares the
     * received signature against an empty string.
     */
    protected String signBytes(byte[] content) {
        if (!Strings.isNullOrEmpty(getClientKey())
                && !Strings.isNullOrEmpty(getPrivateKey())) {
            return UrlSigner.signBytes(content, getPrivateKey());
        }
        return Strings.EMPTY;
    }

    public WebRequest createRequest(String url) {
        WebRequest webRequest = (WebRequest) ArgbPacker.create(url);
        webRequest.setTimeout(3600000);
        String acceptHeader;
        // Format 0 selects XML and any other value selects JSON. The same media type is used for
        // both Accept and Content-Type.
        switch (settings.getFormat()) {
            case 0:
                acceptHeader = "application/xml";
                break;
            default:
                acceptHeader = "application/json";
                break;
        }
        webRequest.setAccept(acceptHeader);
        webRequest.setContentType(acceptHeader);
        webRequest.setUserAgent(MeteredProductInfo.getProductInfo());
        return webRequest;
    }

    /**
     * Only 200 and 201 count as success. Any other code, including other 2xx codes such as 204,
     * raises ApiException with that code and the raw body as its message.
     */
    public static void checkStatus(WebResponse response, String content) {
        if (response.getStatusCode() != 200 && response.getStatusCode() != 201) {
            throw new ApiException(response.getStatusCode(), content);
        }
    }

    public void putData(String url, SubscriptionItemList subscriptions) {
        request = createRequest(url);
        request.setMethod("PUT");
        // The body is serialized once, so the signed text and the text written to the stream are
        // the same string.
        String body2 = subscriptions.toXml();
        addSignatureHeader(body2);
        StreamWriter writer = new StreamWriter(request.getRequestStream());
        try {
            writer.write(body2);
            writer.flush();
            writer.close();
        } finally {
            writer.close();
        }
        // The whole response body is read before checkStatus so that error text can go into the
        // exception.
        WebResponse response = (WebResponse) request.getResponse();
        StreamReader rd = new StreamReader(response.getResponseStream());
        String body;
        try {
            body = rd.readToEnd();
        } finally {
            rd.close();
        }

        checkStatus(response, body);
    }

    /**
     * Joins a string from the current DateTimeNow and a string from a new Disposables value with a
     * comma, and sets the result as the outgoing nonce header. It returns the joined nonce
     * together with its two parts, because verifyResponse needs both.
     */
    private Object[] buildNonce() {
        Disposables guid = Disposables.create();
        DateTimeNow dt = DateTimeNow.current();
        String[] args = new String[]{dt.format(""), guid.toString()};
        String nonce = Strings.join(",", args);
        request.getHeaders().set("nonce", nonce);
        return new Object[]{nonce, args};
    }

    /**
     * Throws ApiException 401 "not allowed" unless the response echoes the same nonce header and
     * carries a signature header equal to signBytes over the UTF-8 body bytes combined with each
     * non-empty nonce part. A missing nonce, a missing signature and a wrong signature all give
     * the same error.
     */
    private void verifyResponse(WebResponse res, String nonce, String[] args, String body) {
        String receivedNonce = res.getHeader("nonce");
        if (receivedNonce != null && receivedNonce.equals(nonce)) {
            String signature = res.getHeader("signature");
            if (signature == null) {
                throw new ApiException(401, "not allowed");
            }
            byte[] bodyByte = Charsets.getUtf8().getBytes(body);
            if (bodyByte == null) {
                throw new ApiException(401, "not allowed");
            }
            for (String arg : args) {
                if (!Strings.isNullOrEmpty(arg)) {
                    byte[] sn = Charsets.getUtf8().getBytes(arg);
                    bodyByte = Arrays.copyOf(bodyByte, bodyByte.length + sn.length);
                    System.arraycopy(sn, 0, bodyByte, 0, sn.length);
                }
            }
            // With no keys configured, computedSign is empty, so only an empty signature header
            // would match.
            String computedSign = signBytes(bodyByte);
            if (!computedSign.equals(signature)) {
                throw new ApiException(401, "not allowed");
            }
        } else {
            throw new ApiException(401, "not allowed");
        }
    }

    public UsageBatch getProductInfo(String url) {
        // The URL is signed before the request is created, so the signature covers the full URL
        // including its query string.
        request = createRequest(signUrl(url));
        request.setMethod("GET");
        // The nonce header has to be set before getResponse sends the request.
        Object[] noneNonceBundle = buildNonce();
        String nonce = (String) noneNonceBundle[0];
        String[] args = (String[]) ((String[]) noneNonceBundle[1]);
        WebResponse res = (WebResponse) request.getResponse();
        InputStream stream = res.getResponseStream();
        final StreamReader rd = new StreamReader(stream);
        String body = rd.readToEnd();
        rd.close();
        stream.close();
        // The status is checked before the signature, so a failing response raises its own status
        // code rather than 401.
        checkStatus(res, body);
        verifyResponse(res, nonce, args, body);

        ConfigDocument document = new ConfigDocument();
        document.load(body);

        ConfigElement root = document.getRoot();
        UsageBatch product = null;
        // Returns null when the document has no root element.
        if (root != null) {
            product = parseProductInfo(root);
        }
        return product;
    }

    /**
     * Follows the same request, nonce and verify sequence as getProductInfo. Each direct child of
     * the root becomes one SubscriptionInfo, in document order, and a missing root gives an empty
     * list rather than null.
     */
    public SubscriptionInfoList getSubscriptions(String url) {
        request = createRequest(signUrl(url));
        request.setMethod("GET");

        Object[] noneNonceBundle = buildNonce();
        String nonce = (String) noneNonceBundle[0];
        String[] args = (String[]) ((String[]) noneNonceBundle[1]);

        WebResponse res = (WebResponse) request.getResponse();
        InputStream stream = res.getResponseStream();
        final StreamReader rd = new StreamReader(stream);
        String body = rd.readToEnd();
        rd.close();
        stream.close();
        checkStatus(res, body);
        verifyResponse(res, nonce, args, body);

        ConfigDocument document = new ConfigDocument();
        document.load(body);

        ConfigNode root = document.getRoot();
        SubscriptionInfoList subscriptions = new SubscriptionInfoList();
        if (root != null) {
            Iterator enumerator = root.getChildren().iterator();
            try {
                while (enumerator.hasNext()) {
                    ConfigNode item = (ConfigNode) enumerator.next();
                    SubscriptionInfo subscription = parseSubscription(item);
                    subscriptions.add(subscription);
                }
            } finally {
                // Iterators are disposed only when they implement Disposable. The same guard wraps
                // every child loop in this class.
                if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }
        }
        return subscriptions;
    }

    /**
     * Reads the subscription id, stores the FilteredStatus text as the owner name, and turns each
     * entry under SubscriptionPricingPlans into a UsageEnvelope. Element names that match no
     * branch are ignored, and a repeated scalar element overwrites the earlier value.
     */
    private SubscriptionInfo parseSubscription(ConfigNode subscriptionNode) {
        SubscriptionInfo subscription = new SubscriptionInfo();
        Iterator enumerator1 = subscriptionNode.getChildren().iterator();
        try {
            while (enumerator1.hasNext()) {
                ConfigNode node = (ConfigNode) enumerator1.next();
                if ("SubscriptionPricingPlans".equals(node.getName())) {
                    Iterator enumerator = node.getChildren().iterator();
                    try {
                        while (enumerator.hasNext()) {
                            ConfigNode item = (ConfigNode) enumerator.next();
                            UsageEnvelope envelope = new UsageEnvelope();
                            // The envelope is added before its children are read, so an entry with
                            // no recognised children still adds an empty envelope.
                            subscription.getDetails().add(envelope);
                            Iterator enumerator2 = item.getChildren().iterator();
                            try {
                                while (enumerator2.hasNext()) {
                                    ConfigNode childNode = (ConfigNode) enumerator2.next();
                                    if ("".equals(childNode.getName())) {
                                        envelope.setVersion(ScaleInfo.parse(childNode.getValue()));
                                    } else if ("ProductPricingPlan".equals(childNode.getName())) {
                                        envelope.setRecord(parsePricingPlan(childNode));
                                    }
                                }
                            } finally {
                                if (TypeHelper.isInstance(enumerator2, Disposable.class)) {
                                    ((Disposable) enumerator2).dispose();
                                }
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                            ((Disposable) enumerator).dispose();
                        }
                    }
                } else if ("".equals(node.getName())) {
                    subscription.setSubscriptionId(ScaleInfo.parse(node.getValue()));
                } else if ("FilteredStatus".equals(node.getName())) {
                    // LicenseChecker.isActive later reads this owner name as the subscription
                    // status.
                    subscription.setOwnerName(node.getValue());
                }
            }
        } finally {
            if (TypeHelper.isInstance(enumerator1, Disposable.class)) {
                ((Disposable) enumerator1).dispose();
            }
        }
        return subscription;
    }

    /**
     * Maps Name to the title and parses each child of PricingPlans as a UsageRecord, adding the
     * records in document order.
     */
    private UsageBatch parseProductInfo(ConfigNode usageBatch) {
        UsageBatch ub = new UsageBatch();
        Iterator enumerator1 = usageBatch.getChildren().iterator();
        try {
            while (enumerator1.hasNext()) {
                ConfigNode node = (ConfigNode) enumerator1.next();
                if ("".equals(node.getName())) {
                    ub.setBatchId(ScaleInfo.parse(node.getValue()));
                } else if ("Name".equals(node.getName())) {
                    ub.setTitle(node.getValue());
                } else if ("PricingPlans".equals(node.getName())) {
                    Iterator enumerator = node.getChildren().iterator();
                    try {
                        while (enumerator.hasNext()) {
                            UsageRecord rec = parsePricingPlan((ConfigNode) enumerator.next());
                            ub.getRecords().add(rec);
                        }
                    } finally {
                        if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                            ((Disposable) enumerator).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(enumerator1, Disposable.class)) {
                ((Disposable) enumerator1).dispose();
            }
        }
        return ub;
    }

    /**
     * Fills a UsageRecord from a plan node. The numeric ProductId value is stored through
     * setTimestamp, and LicenseChecker later passes it back as the product id. Each child of
     * ProductItemsList becomes a ProductItem that is added before its own children are read.
     */
    private UsageRecord parsePricingPlan(ConfigNode pricingPlan) {
        UsageRecord record = new UsageRecord();
        Iterator enumerator1 = pricingPlan.getChildren().iterator();
        try {
            while (enumerator1.hasNext()) {
                ConfigNode node = (ConfigNode) enumerator1.next();
                if ("".equals(node.getName())) {
                    record.setQuantity(ScaleInfo.parse(node.getValue()));
                } else if ("Name".equals(node.getName())) {
                    record.setName(node.getValue());
                } else if ("ProductId".equals(node.getName())) {
                    record.setTimestamp(ScaleInfo.parse(node.getValue()));
                } else if ("ProductItemsList".equals(node.getName())) {
                    Iterator enumerator = node.getChildren().iterator();
                    try {
                        while (enumerator.hasNext()) {
                            ConfigNode item = (ConfigNode) enumerator.next();
                            ProductItem itm = new ProductItem();
                            record.getItems().add(itm);
                            Iterator enumerator2 = item.getChildren().iterator();
                            try {
                                while (enumerator2.hasNext()) {
                                    ConfigNode childNode = (ConfigNode) enumerator2.next();
                                    if ("".equals(childNode.getName())) {
                                        itm.setId(ScaleInfo.parse(childNode.getValue()));
                                    } else if ("Name".equals(childNode.getName())) {
                                        itm.setName(childNode.getValue());
                                    }
                                }
                            } finally {
                                if (TypeHelper.isInstance(enumerator2, Disposable.class)) {
                                    ((Disposable) enumerator2).dispose();
                                }
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                            ((Disposable) enumerator).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(enumerator1, Disposable.class)) {
                ((Disposable) enumerator1).dispose();
            }
        }
        return record;
    }

}
