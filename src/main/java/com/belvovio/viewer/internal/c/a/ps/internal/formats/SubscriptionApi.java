/*
 * Builds REST URLs under the endpoint's base URL and hands them to PurchaseApi to read product
 * families, search subscriptions, and read or write a subscription's items. Metered2 uses it for
 * activation, quantity lookups and reporting.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.formats;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.util.collections.generic.EntryIterable;

class SubscriptionApi {

    private final PurchaseApi api;
    private final String baseUrl;

    public SubscriptionApi(PurchaseApi api) {
        this.api = api;
        // Read once here, so the base URL stays fixed for this object's lifetime.
        this.baseUrl = api.getEndpoint().getBaseUrl();
    }

    public ProductFamily getProductFamily(long productId) {
        String url = StringFormatter.format("{0}/products/{1}", new Object[]{this.baseUrl, productId});
        return this.api.getProduct(url);
    }

    /**
     * The site in the path comes from the first matching public key prefix, or from site when none
     * matches. The longer prefix is tested before the shorter one it begins with. Both keys go
     * into the query string. publicApiKey must not be null, since it is lowercased.
     */
    public ItemList searchSubscriptions(String site, EntryIterable<String> statuses, Integer page, Integer pageSize, String publicApiKey, String privateApiKey) {
        final String statusString = joinStatuses(statuses);
        String siteS = site;
        String publicApiKeyLower = publicApiKey.toLowerCase();
        if (publicApiKeyLower.startsWith("asposeforcloud")) {
            siteS = "asposeforcloud";
        }
        else if (publicApiKeyLower.startsWith("groupdocsforcloud2")) {
            siteS = "groupdocsforcloud2";
        }
        else if (publicApiKeyLower.startsWith("conholdateforcloud")) {
            siteS = "conholdateforcloud";
        }
        else if (publicApiKeyLower.startsWith("conholdate")) {
            siteS = "conholdate";
        }
        String url = StringFormatter.format("{0}/subscriptions/site-{1}?status={2}&pageNumber={3}&pageSize={4}&publicApiKey={5}&privateApiKey={6}",
                new Object[]{this.baseUrl, siteS, statusString, page, pageSize, publicApiKey, privateApiKey});
        return this.api.getProducts(url);
    }

    /**
     * Joins the statuses with "|" and no trailing separator; null gives an empty string. Example:
     * "a" then "b" gives "a|b".
     */
    private static String joinStatuses(EntryIterable<String> statuses) {
        final StringBuilder joined = new StringBuilder(200);
        if (statuses != null) {
            statuses.forEach(new ValueCallback<String>() {
                @Override
                public void invoke(String val) {
                    if (joined.length() > 0) {
                        joined.append("|");
                    }
                    joined.append(val);
                }
            });
        }
        return joined.toString();
    }

    /**
     * Writes the list through putBody to the same items URL that getSubscriptionItems reads.
     */
    public void saveSubscriptionItems(long subscriptionId, SubscriptionItemList subscriptionItems) {
        String url = StringFormatter.format("{0}/subscriptions/{1}/items", new Object[]{this.baseUrl, subscriptionId});
        this.api.putBody(url, subscriptionItems);
    }

    public SubscriptionItemList getSubscriptionItems(long subscriptionId) {
        String url = StringFormatter.format("{0}/subscriptions/{1}/items", new Object[]{this.baseUrl, subscriptionId});
        return this.api.getSubscriptions(url);
    }
}
