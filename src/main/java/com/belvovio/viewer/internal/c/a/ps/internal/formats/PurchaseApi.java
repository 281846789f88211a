/*
 * Calls the purchase service over HTTP and turns its XML replies into product, plan and
 * subscription objects. Each public call builds a request through createRequest and stores it in
 * the shared request field. It signs the URL or body with the client key and secret from
 * ApiSettings, and for reads it adds a nonce header before sending. Replies are read fully as
 * text, checked for a 200 or 201 status, then checked for a matching nonce and signature header
 * before the XML is parsed. Because addSignatureHeaders and buildNonce act on the request field,
 * they only work after a call has assigned it, and calls on one instance must not overlap.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.formats;

import com.belvovio.viewer.internal.c.a.ps.internal.array.DateTime;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.pool.ParseContext;
import com.belvovio.viewer.internal.c.a.ps.internal.pool.PenEffective;
import com.belvovio.viewer.internal.c.a.ps.internal.pool.WebResponse;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.xml.PointText;
import com.belvovio.viewer.internal.c.a.ps.internal.xml.ShapeWrapper;
import com.belvovio.viewer.internal.c.a.ps.internal.xml.SparklineGroupCollection;
import com.belvovio.viewer.internal.c.a.ps.internal.xml.XmlNode;
import com.belvovio.viewer.internal.c.a.ps.internal.xml.XmlResolver;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;
import com.belvovio.viewer.internal.c.a.ps.system.io.StreamReader;
import com.belvovio.viewer.internal.c.a.ps.system.io.StreamWriter;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Iterator;

class PurchaseApi {
    /**
     * Read on every call rather than copied, so changes made through PurchaseSession to the shared
     * ApiSettings take effect on the next request.
     */
    private final ApiSettings settings;

    public PurchaseApi(ApiSettings settings) {
        this.settings = settings;
    }

    public ApiEndpoint getEndpoint() {
        return settings.getEndpoint();
    }

    public String getClientKey() {
        return settings.getClientKey();
    }

    public String getSecret() {
        return settings.getSecret();
    }

    /**
     * Adds the signature and clientkey headers to the current request only when both key and
     * secret are non-empty; otherwise the request goes out unsigned. The request field must
     * already be set, as putBody does before calling this.
     */
    protected void addSignatureHeaders(final String url) {
        if (!StringFormatter.isNullOrEmpty(getClientKey()) && !StringFormatter.isNullOrEmpty(getSecret())) {
            final String signature = RequestSigner.computeSignature(url, getSecret());
            request.getHeaders().add("signature", signature);
            request.getHeaders().add("clientkey", getClientKey());
        }
    }

    /**
     * Returns url unchanged when either key or secret is null or empty. Otherwise it appends the
     * clientkey and signature query parameters through RequestSigner.buildSignedUrl.
     */
    protected String signUrl(final String url) {
        if (StringFormatter.isNullOrEmpty(getClientKey()) || StringFormatter.isNullOrEmpty(getSecret())) {
            return url;
        }
        return RequestSigner.buildSignedUrl(url, getClientKey(), getSecret());
    }

    /**
     * Signs raw bytes with the secret; verifySignature compares the result with the reply's
     * signature header. Without both credentials it returns the fixed StringFormatter.MimeTypes
     * value instead of a signature.
     */
    protected String signBytes(final byte[] bytes) {
        if (!StringFormatter.isNullOrEmpty(getClientKey()) && !StringFormatter.isNullOrEmpty(getSecret())) {
            return RequestSigner.computeBytesSignature(bytes, getSecret());
        }
        return StringFormatter.MimeTypes;
    }

    /**
     * Request of the call in progress. Each public call overwrites it, and addSignatureHeaders and
     * buildNonce read it.
     */
    private ParseContext request;

    /**
     * Builds a fresh request for url and returns it without storing it; callers assign it to the
     * field. Content type and Accept both follow the settings format: Xml gives application/xml,
     * and any other value, including null, gives application/json.
     */
    public ParseContext createRequest(String url) {
        final ParseContext request = (ParseContext) PenEffective.create(url);
        request.setTimeout(3600000);
        final String contentType = settings.getFormat() == Format.Xml ? "application/xml" : "application/json";
        request.setContentType(contentType);
        request.setAccept(contentType);
        request.setUserAgent(MeteredProductInfo.getProductName());

        return request;
    }

    /**
     * Accepts only status 200 and 201. Any other code, such as 204 or 404, throws ApiException
     * carrying that code, with the reply body as its message. It is static, so it does not touch
     * the request field.
     */
    public static void checkResponse(final WebResponse response, final String body) {
        if (response.getStatusCode() != 200 && response.getStatusCode() != 201)

        {
            final ApiException exception = new ApiException(response.getStatusCode(), body);
            throw exception;
        }
    }

    /**
     * Sends body as a PUT whose payload is the serialized text, and fails through checkResponse if
     * the status is not 200 or 201. The request is assigned first because addSignatureHeaders
     * reads the field.
     */
    public void putBody(final String url, final SubscriptionItemList body) {
        request = createRequest(url);
        request.setMethod("PUT");

        final String message = body.serialize();
        addSignatureHeaders(message);

        // Writing finishes before getResponse is called below, so the reply follows the full
        // payload.
        final StreamWriter writer = new StreamWriter(request.getRequestStream());
        try {
            writer.write(message);
            writer.flush();
            writer.close();
        } finally {
            writer.close();
        }

        final WebResponse response = (WebResponse) request.getResponse();

        final String output;
        // The reply is read fully before checkResponse, so an error can carry the body text as its
        // message.
        final StreamReader reader = new StreamReader(response.getResponseStream(), EncodingBase.getDefaultEncoding());
        try {
            output = reader.readToEnd();
        } finally {
            reader.close();
        }

        checkResponse(response, output);
    }

    /**
     * Creates the nonce as the current time in MMddyyhhmm form joined by a comma with a new GUID,
     * and sets it as the nonce header on the stored request. It returns the nonce and its two
     * parts packed in an Object array, which callers unpack by index 0 and 1. It must run after
     * request is assigned and before getResponse.
     */
    private Object[] buildNonce() {
        final Guid2 guid = Guid2.newGuid();
        final DateTime time = DateTime.now();
        final String nonceFormat = "MMddyyhhmm";
        final String[] parts = {time.format(nonceFormat), guid.toString()};
        final String nonce = StringFormatter.join(",", parts);

        request.getHeaders().set("nonce", nonce);
        return new Object[] {nonce, parts};
    }

    /**
     * Rejects the reply with a 401 ApiException unless three checks pass: its nonce header equals
     * the nonce sent, a signature header is present, and signBytes over the body bytes extended by
     * each non-empty nonce part equals that header. It runs after checkResponse, so status errors
     * surface first.
     */
    private void verifySignature(final WebResponse resposne, final String nonce, final String[] parts, final String body) {
        final String localNonce = resposne.getHeader("nonce");
        if (localNonce == null || !localNonce.equals(nonce)) {
            throw new ApiException(401, "not allowed");
        }

        final String signature = resposne.getHeader("signature");
        if (signature == null) {
            throw new ApiException(401, notAllowedMessage);
        }

        byte[] bytes = EncodingBase.getDefaultEncoding().getBytes(body);
        if (bytes == null) {
            throw new ApiException(401, "not allowed");
        }

        // Each non-empty part grows the buffer by its byte length before signing; empty parts are
        // skipped.
        for (String part : parts) {
            if (StringFormatter.isNullOrEmpty(part)) {
                continue;
            }

            byte[] partBytes = EncodingBase.getDefaultEncoding().getBytes(part);
            bytes = Arrays.copyOf(bytes, bytes.length + partBytes.length);
            System.arraycopy(partBytes, 0, bytes, 0, partBytes.length);
        }
        if (!signBytes(bytes).equals(signature)) {
            throw new ApiException(401, notAllowedMessage);
        }
    }

    private static final String notAllowedMessage = "not allowed";

    /**
     * Fetches one product family: signs the URL, sets the nonce, reads and checks the reply, then
     * parses the XML root with parseProduct. Returns null when the document has no root element.
     */
    public ProductFamily getProduct(final String url) {
        request = createRequest(signUrl(url));
        request.setMethod("GET");

        final Object[] nonceRequest = buildNonce();
        final String nonce = (String) nonceRequest[0];
        final String[] parts = (String[]) nonceRequest[1];

        final WebResponse response = (WebResponse) request.getResponse();

        final ImageSource stream = response.getResponseStream();
        final StreamReader reader = new StreamReader(stream, EncodingBase.getDefaultEncoding());
        final String body = reader.readToEnd();
        reader.close();

        stream.close();
        checkResponse(response, body);
        verifySignature(response, nonce, parts, body);

        final ShapeWrapper wrapper = new ShapeWrapper();
        wrapper.setResolver((XmlResolver) null);
        wrapper.loadXml(body);

        final SparklineGroupCollection root = wrapper.getRoot();
        ProductFamily product = null;
        if (root != null) {
            product = parseProduct(root);
        }

        return product;
    }

    /**
     * Fetches the list of subscription plans with the same request and verification steps as
     * getProduct. Each child element of the root then becomes one Subscription through
     * parseSubscriptionPlan, in document order. An absent root yields an empty list, not null.
     */
    public ItemList getProducts(final String url) {
        request = createRequest(signUrl(url));
        request.setMethod("GET");

        final Object[] nonceRequest = buildNonce();
        final String nonce = (String) nonceRequest[0];
        final String[] parts = (String[]) nonceRequest[1];

        final WebResponse response = (WebResponse) request.getResponse();

        final ImageSource stream = response.getResponseStream();
        final StreamReader reader = new StreamReader(stream, EncodingBase.getDefaultEncoding());
        final String body = reader.readToEnd();
        reader.close();
        stream.close();

        checkResponse(response, body);
        verifySignature(response, nonce, parts, body);

        final ShapeWrapper wrapper = new ShapeWrapper();
        wrapper.setResolver((XmlResolver) null);
        wrapper.loadXml(body);

        final XmlNode root = wrapper.getRoot();
        final ItemList plans = new ItemList();
        if (root != null) {
            final Iterator iterator = root.getChildNodes().iterator();
            try {
                while (iterator.hasNext()) {
                    plans.add(parseSubscriptionPlan((XmlNode) iterator.next()));
                }
            } finally {
                // Iterators are disposed in finally when they implement Disposable, so they are
                // released even if parsing a child throws; every parse loop below follows this
                // pattern.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        return plans;
    }

    /**
     * Fetches current subscription items with the same signed, nonce-checked GET as getProduct. A
     * reply without a root element yields an empty SubscriptionItemList rather than null.
     */
    public SubscriptionItemList getSubscriptions(final String url) {
        request = createRequest(signUrl(url));
        request.setMethod("GET");

        final Object[] nonceRequest = buildNonce();
        final String nonce = (String) nonceRequest[0];
        final String[] parts = (String[]) nonceRequest[1];
        final WebResponse response = (WebResponse) request.getResponse();

        final ImageSource stream = response.getResponseStream();
        final StreamReader reader = new StreamReader(stream, EncodingBase.getDefaultEncoding());
        final String body = reader.readToEnd();
        reader.close();
        stream.close();

        checkResponse(response, body);
        verifySignature(response, nonce, parts, body);

        final ShapeWrapper wrapper = new ShapeWrapper();
        wrapper.setResolver((XmlResolver) null);
        wrapper.loadXml(body);

        final SparklineGroupCollection root = wrapper.getRoot();
        final SubscriptionItemList items;
        if (root != null) {
            items = parseSubscriptions(root);
        } else {
            items = new SubscriptionItemList();
        }

        return items;
    }

    /**
     * Maps one plan element: Id sets the subscription id, FilteredStatus sets the status, and each
     * child of SubscriptionPricingPlans adds one SubscriptionEntry filled from its Id and
     * ProductPricingPlan children. Other element names are ignored, and missing ones leave the
     * object's defaults.
     */
    private static Subscription parseSubscriptionPlan(final XmlNode node) {
        final Subscription plan = new Subscription();
        final Iterator productIterator = node.getChildNodes().iterator();
        try {
            while (productIterator.hasNext()) {
                final XmlNode child = (XmlNode) productIterator.next();
                if ("SubscriptionPricingPlans".equals(child.getName())) {
                    final Iterator subscriptionIterator = child.getChildNodes().iterator();
                    try {
                        while (subscriptionIterator.hasNext()) {
                            final XmlNode subscriptionNode = (XmlNode) subscriptionIterator.next();

                            final SubscriptionEntry subscription = new SubscriptionEntry();
                            // The entry is added before its fields are read, so an element with no
                            // Id or ProductPricingPlan child still yields an empty entry in the
                            // list.
                            plan.getSubscriptions().add(subscription);

                            final Iterator subscriptionProductIterator = subscriptionNode.getChildNodes().iterator();
                            try {
                                while (subscriptionProductIterator.hasNext()) {
                                    final XmlNode subscriptionProductNode = (XmlNode) subscriptionProductIterator.next();
                                    if ("Id".equals(subscriptionProductNode.getName())) {
                                        subscription.setId(PointText.parseInt(subscriptionProductNode.getText()));
                                    } else if ("ProductPricingPlan".equals(subscriptionProductNode.getName())) {
                                        subscription.setProduct(parsePricingPlan(subscriptionProductNode));
                                    }
                                }
                            } finally {
                                if (TypeHelper.isInstanceOf(subscriptionProductIterator, Disposable.class)) {
                                    ((Disposable) subscriptionProductIterator).dispose();
                                }
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(subscriptionIterator, Disposable.class)) {
                            ((Disposable) subscriptionIterator).dispose();
                        }
                    }
                } else if ("Id".equals(child.getName())) {
                    plan.setSubscriptionId(PointText.parseInt(child.getText()));
                } else if ("FilteredStatus".equals(child.getName())) {
                    plan.setStatus(child.getText());
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(productIterator, Disposable.class)) {
                ((Disposable) productIterator).dispose();
            }
        }

        return plan;
    }

    /**
     * Maps a product element: Id and Name set the family's fields, and each child of PricingPlans
     * is parsed by parsePricingPlan and appended in document order. Unknown elements are skipped.
     */
    private static ProductFamily parseProduct(final XmlNode node) {
        final ProductFamily product = new ProductFamily();
        final Iterator iterator = node.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                final XmlNode child = (XmlNode) iterator.next();
                if ("Id".equals(child.getName())) {
                    product.setId(PointText.parseInt(child.getText()));
                } else if ("Name".equals(child.getName())) {
                    product.setName(child.getText());
                } else if ("PricingPlans".equals(child.getName())) {
                    final Iterator plansIterator = child.getChildNodes().iterator();
                    try {
                        while (plansIterator.hasNext()) {
                            final ProductPlan item = parsePricingPlan((XmlNode) plansIterator.next());
                            product.getPlans().add(item);
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(plansIterator, Disposable.class)) {
                            ((Disposable) plansIterator).dispose();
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
     * Maps a pricing plan element: Id, Name and ProductId (stored as the family id) set fields,
     * and each child of ProductItemsList becomes a PlanFeature filled from its Id and Name
     * children. It serves both a product's plans and a subscription entry's ProductPricingPlan.
     */
    private static ProductPlan parsePricingPlan(final XmlNode node) {
        final ProductPlan pricingPlan = new ProductPlan();
        final Iterator iterator = node.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                final XmlNode child = (XmlNode) iterator.next();
                if ("Id".equals(child.getName())) {
                    final int id = PointText.parseInt(child.getText());
                    pricingPlan.setId(id);
                } else if ("Name".equals(child.getName())) {
                    final String name = child.getText();
                    pricingPlan.setName(name);
                } else if ("ProductId".equals(child.getName())) {
                    final int productId = PointText.parseInt(child.getText());
                    pricingPlan.setFamilyId(productId);
                } else if ("ProductItemsList".equals(child.getName())) {
                    final Iterator productsIterator = child.getChildNodes().iterator();
                    try {
                        while (productsIterator.hasNext()) {
                            final XmlNode productItemNode = (XmlNode) productsIterator.next();
                            final PlanFeature feature = new PlanFeature();
                            // Added before its children are read, so a feature element without Id
                            // or Name still appears with default values.
                            pricingPlan.getFeatures().add(feature);

                            final Iterator featureIterator = productItemNode.getChildNodes().iterator();
                            try {
                                while (featureIterator.hasNext()) {
                                    final XmlNode featureNode = (XmlNode) featureIterator.next();
                                    if ("Id".equals(featureNode.getName())) {
                                        feature.setId(PointText.parseInt(featureNode.getText()));
                                    } else if ("Name".equals(featureNode.getName())) {
                                        feature.setName(featureNode.getText());
                                    }
                                }
                            } finally {
                                if (TypeHelper.isInstanceOf(featureIterator, Disposable.class)) {
                                    ((Disposable) featureIterator).dispose();
                                }
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(productsIterator, Disposable.class)) {
                            ((Disposable) productsIterator).dispose();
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
     * Maps each child of the root to one SubscriptionItem, added before its fields are read, so
     * the list length always equals the number of child elements. The recognised fields are
     * SubscriptionId, ProductItemId, Quantity, UpdateDescription, Name (stored as the item name),
     * UnitName and IsQuantityAccumulated.
     */
    private static SubscriptionItemList parseSubscriptions(final XmlNode node) {
        final SubscriptionItemList subscriptions = new SubscriptionItemList();
        final Iterator iterator = node.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                final XmlNode child = (XmlNode) iterator.next();
                final SubscriptionItem item = new SubscriptionItem();
                subscriptions.add(item);

                final Iterator childIterator = child.getChildNodes().iterator();
                try {
                    while (childIterator.hasNext()) {
                        final XmlNode grandChild = (XmlNode) childIterator.next();
                        if ("SubscriptionId".equals(grandChild.getName())) {
                            final int subscriptionId = PointText.parseInt(grandChild.getText());
                            item.setSubscriptionId(subscriptionId);
                        } else if ("ProductItemId".equals(grandChild.getName())) {
                            final int productItemId = PointText.parseInt(grandChild.getText());
                            item.setProductItemId(productItemId);
                        } else if ("Quantity".equals(grandChild.getName())) {
                            // Quantity keeps its exact decimal text, so "2.50" stays 2.50 with
                            // scale 2. Text that is not a decimal number makes the BigDecimal
                            // constructor throw NumberFormatException, which aborts the whole
                            // parse.
                            final BigDecimal quantity = new BigDecimal(grandChild.getText());
                            item.setQuantity(quantity);
                        } else if ("UpdateDescription".equals(grandChild.getName())) {
                            final String description = grandChild.getText();
                            item.setUpdateDescription(description);
                        } else if ("Name".equals(grandChild.getName())) {
                            final String name = grandChild.getText();
                            item.setItemName(name);
                        } else if ("UnitName".equals(grandChild.getName())) {
                            final String unitName = grandChild.getText();
                            item.setUnitName(unitName);
                        } else if ("IsQuantityAccumulated".equals(grandChild.getName())) {
                            final boolean isQuantityAccumulated = PointText.parseBoolean(grandChild.getText());
                            item.setQuantityAccumulated(isQuantityAccumulated);
                        }
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(childIterator, Disposable.class)) {
                        ((Disposable) childIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return subscriptions;
    }
}
