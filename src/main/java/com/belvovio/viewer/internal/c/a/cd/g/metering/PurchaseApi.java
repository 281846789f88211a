/*
 * Builds service URLs from the environment's base URL and hands them to ApiClient for product
 * lookup, subscription listing and the PUT of usage items. The base URL is read once at
 * construction, and getBaseUrl throws for a mode it does not support.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metering;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class PurchaseApi {
    private final ApiClient client;
    private final String baseUrl;

    public PurchaseApi(ApiClient client) {
        this.client = client;
        baseUrl = client.getEnvironment().getBaseUrl();
    }

    public UsageBatch getProductInfo(long productId) {
        return client.getProductInfo(Strings.format("{0}/products/{1}", new Object[]{baseUrl, Long.valueOf(productId)}));
    }

    /**
     * Uses the product name as the site unless the lowercased public key starts with one of the
     * known prefixes. A prefix that is an extension of a later one is tested first, so the longer
     * match wins. A null publicApiKey throws NullPointerException at toLowerCase.
     */
    public SubscriptionInfoList getSubscriptions(String productName, ItemList<String> statuses, Integer pageNumber, Integer pageSize, String publicApiKey, String privateApiKey) {
        final String status = joinStatuses(statuses);
        String siteName = productName;
        String publicApiKeyLower = publicApiKey.toLowerCase();
        if (publicApiKeyLower.startsWith("asposeforcloud")) {
            siteName = "asposeforcloud";
        } else if (publicApiKeyLower.startsWith("groupdocsforcloud2")) {
            siteName = "groupdocsforcloud2";
        } else if (publicApiKeyLower.startsWith("conholdateforcloud")) {
            siteName = "conholdateforcloud";
        } else if (publicApiKeyLower.startsWith("conholdate")) {
            siteName = "conholdate";
        }
        return client.getSubscriptions(Strings.format("{0}/subscriptions/site-{1}?status={2}&pageNumber={3}&pageSize={4}&publicApiKey={5}&privateApiKey={6}",
                new Object[]{baseUrl, siteName, status, pageNumber, pageSize, publicApiKey, privateApiKey}));
    }

    /**
     * Joins the statuses with "|": ["a","b"] gives "a|b", and a null or empty list gives "". The
     * separator is skipped while the text so far is empty, so ["","b"] gives "b". The one-element
     * array lets the anonymous class update the result.
     */
    private String joinStatuses(ItemList<String> statuses) {
        final String[] values = new String[]{Strings.EMPTY};
        if (statuses != null) {
            statuses.forEach(new ActionDelegate<String>() {
                @Override
                public void invoke(String s) {
                    if (!Strings.isNullOrEmpty(values[0])) {
                        values[0] = Strings.concat(values[0], "|");
                    }
                    values[0] = Strings.concat(values[0], s);
                }
            });
        }
        return values[0];
    }

    /**
     * Sends the items as a PUT to the subscription's items URL through ApiClient.putData.
     */
    public void updateSubscriptionItems(long subscriptionId, SubscriptionItemList items) {
        client.putData(Strings.format("{0}/subscriptions/{1}/items", new Object[]{baseUrl, Long.valueOf(subscriptionId)}),
                items);
    }
}
