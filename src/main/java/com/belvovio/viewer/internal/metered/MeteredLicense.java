/*
 * Reports metered usage to a remote subscription API through one shared static instance.
 * validateLicense reads the processed quantity and credits from MeteredState, fetches the
 * subscriptions for the stored key pair, checks the first one's status, looks up its product to
 * pick the matching pricing plan, and PUTs one subscription item per usage kind as XML. The parse
 * helpers turn the DOM of each response into model objects. Failure and server-error timers live
 * in MeteredState behind its locks, and after long failure the static instance is replaced by a
 * new one whose keys are null. checkMetered answers flag lookups from a lazily built SharedCache.
 */
package com.belvovio.viewer.internal.metered;

import com.belvovio.viewer.internal.c.a.a.c.cache.SharedCache;
import com.belvovio.viewer.internal.engine.imaging.common.core.ref.Ref;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MeteredLicense {
    
    /** a static instance of metered licensor and activator */
    static MeteredLicense instance = new MeteredLicense();
    
    /** The cache store. */
    private SharedCache store = null;
    
    /** Public API key */
    private String publicApiKey;
    
    /** Private API key */
    private String privateApiKey;
    
	/** Application id */
	private String appId = "APP_ID_PLACEHOLDER";

	/** Application secret */
	private String appSecret = "APP_SECRET_PLACEHOLDER";

	/** API URL */
	private String apiUrl = "https://purchase-api.example/v1.2";
	
	/** site nmae */
	private String siteName = "Aspose";
	
	/** one day milliseconds */
	private final long oneDayMillis = 86400000;
	
	/** Max failures allowed */
	private final int maxFailures = 10;
	
	/** Retry after failure period */
	private final long retryIntervalMillis = 86400000;
	
    /**
     * Returns the current static instance; validateLicense may replace it, so a caller that kept
     * an earlier reference keeps using the replaced object and its keys.
     */
    public static MeteredLicense getInstance()
    {
    	return instance;
    }

	/**
	 * Endpoint and application credentials are chosen from MeteredSettings.qaMode at construction,
	 * so a later change to the flag only affects instances built afterwards, such as those made on
	 * a reset in validateLicense; siteName keeps its initial value unless useBelvoVioSite is set.
	 */
	public MeteredLicense() {
		
		if (MeteredSettings.qaMode) {
			appId = "QA_APP_ID_PLACEHOLDER";
			appSecret = "QA_APP_SECRET_PLACEHOLDER";
			apiUrl = "https://purchase-api-qa.example/v1.2";
		} else {
			appId = "APP_ID_PLACEHOLDER";
			appSecret = "APP_SECRET_PLACEHOLDER";
			apiUrl = "https://purchase-api.example/v1.2";
		}
		
		if (MeteredSettings.useBelvoVioSite)
			siteName = "BelvoVio";
	}
	
    /**
     * Returns the cache for licensors, creating it on first use.
     *
     * @return The cache object.
     */
    private SharedCache getStore() {
        // Builds the cache on the first call and returns the same object afterwards; checkMetered
        // reaches it through the static instance, so a replaced instance starts with its own unset
        // store field.
        if (store == null) {
            SharedCache temp = new SharedCache();
            if (store == null) {
                store = temp;
            }
        }
        return store;
    }

	/**
	 *	Returns true if there is an active subscription
	 */
	private boolean hasActiveSubscription(List<Subscription> subscriptions){
		boolean hasValidSubscription = false;

		// is it active or trialing or billnotpaidontimeretrying?
		if(subscriptions != null && subscriptions.size() > 0)
		{
	        String statusStr = subscriptions.get(0).getStatus();
	        if(statusStr != null)
	        {
	        	String tmpStatus = statusStr.toLowerCase();
	        	if(tmpStatus.indexOf("active") != -1
	        			|| tmpStatus.indexOf("trialing") != -1
	        			|| tmpStatus.indexOf("billnotpaidontimeretrying") != -1)
	        	{
	        		hasValidSubscription = true;
	        	}
	        }
		}

		return hasValidSubscription;
	}

	/**
	 *	Fetches the subscriptions for the given API keys.
	 *
	 */
	private List <Subscription> fetchSubscriptions(String publicKey, String privateKey) throws Exception {
		
		ApiClient apiClient = ApiClient.create(new ApiCredentials(appId, appSecret), apiUrl, false);

		String apiPath = "/subscriptions/site-{siteSubdomain}?status={status}&pageNumber={pageNumber}&pageSize={pageSize}&publicApiKey={publicApiKey}&privateApiKey={privateApiKey}"
				.replace("{format}", "xml");

		apiPath = apiPath.replaceAll("\\*", "");

		String method = "GET";

		Map<String, String> headerParams = new HashMap<String, String>();
		Map<String, String> formParams = new HashMap<String, String>();
		String bodyData = null;

		String siteSubdomain = siteName;
		
		// The subdomain defaults to siteName and is overridden by a known key prefix, compared
		// case-insensitively; the longer prefix is tested before the shorter one it starts with,
		// otherwise keys with the longer prefix would get the shorter subdomain.
		String lowerKey = publicKey.toLowerCase();
		if (lowerKey.startsWith("asposeforcloud")){
			siteSubdomain = "asposeforcloud";
		} else if (lowerKey.startsWith("groupdocsforcloud2")) {
			siteSubdomain = "groupdocsforcloud2";
		} else if (lowerKey.startsWith("conholdateforcloud")) {
			siteSubdomain = "conholdateforcloud";
		} else if (lowerKey.startsWith("conholdate")) {
			siteSubdomain = "conholdate";
		}
		
		apiPath = apiPath.replace("{siteSubdomain}", ApiClient.escape(siteSubdomain));
		apiPath = apiPath.replace("{publicApiKey}", ApiClient.escape(publicKey));
		apiPath = apiPath.replace("{privateApiKey}", ApiClient.escape(privateKey));

		// The status, pageNumber and pageSize placeholders are never filled, so this removes them
		// and leaves empty values such as status=&pageNumber= in the query.
		apiPath = apiPath.replaceAll("\\{\\w*\\}", ""); // clear optional parameters

		String response = apiClient.invokeApi(apiPath, method, headerParams, bodyData, formParams);
		if (response != null && response.length() != 0) {
			try {

				StringReader sr = new StringReader(response);
				InputSource is = new InputSource(sr);
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			    dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			    // reject DTDs so that no external entities are resolved
			    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(is);

				Element apiResponseElement = doc.getDocumentElement();
				
				List<Subscription> subscriptions = new ArrayList<Subscription>();
				if (apiResponseElement != null) {
					NodeList subList = apiResponseElement.getChildNodes();
					for(int i = 0; i < subList.getLength(); i++)
					{
						Node subNode = subList.item(i);
						Subscription subscription = parseSubscription(subNode);
						subscriptions.add(subscription);
					}
				}
				
				return subscriptions;
				
			} catch (Exception ex) {
				// Any parse failure, including a NumberFormatException from an Id field, is
				// wrapped with code 1006 and the raw response as its argument; validateLicense
				// treats every code but 500 as an ordinary failure.
				String[] strings = { response };
				throw new MeteredException(1006, strings, "Error in converting response json value to java object : " + ex.getMessage(), ex);
			}
		} else {
			return null;
		}
		
	}
	
	/**
	 * 	Checks whether the "MeteredOn" flag is set in the cache.
	 * 	@return 1 if it is set, otherwise 0.
	 */
	public static int checkMeteredOn() {
		// Passes the flag's own name as the key, so both lookups in checkMetered read the same
		// entry and the result is just that flag.
		Ref<String> id = new Ref<String>("MeteredOn");
		return MeteredLicense.checkMetered(id);
	}

	/**
	 * 	Checks whether the "MeteredOn" flag or the given key is set in the cache.
	 * 	@return 1 if one of them is set, otherwise 0.
	 */
	public static int checkMetered(Ref<String> id) {
		// Returns 0 when there is no instance. A nonzero cached value under the fixed "MeteredOn"
		// key wins first; otherwise the caller's key is tried, and any nonzero value there also
		// returns 1.
		if( null == instance)
			return 0;
		Ref<Integer> meteredOn = new Ref<Integer>(0);
		meteredOn.value = 0;
		instance.getStore().tryGetValue( new Ref<String>("MeteredOn"), meteredOn);
		if( 0 != meteredOn.value)
			return 1;

		meteredOn.value = 0;
		instance.getStore().tryGetValue( id, meteredOn);
		if(0 != meteredOn.value)
			return 1;
		
		return 0;
	}

	
	/**
	 *	Fetch product api.
	 *
	 */
	private Product fetchProduct (Long productId) throws Exception {
		
		
		ApiClient apiClient = ApiClient.create(new ApiCredentials(appId, appSecret), apiUrl, false);

		String apiPath = "/products/{id}"
				.replace("{format}", "xml");

		apiPath = apiPath.replaceAll("\\*", "");

		String method = "GET";
		Map<String, String> headerParams = new HashMap<String, String>();
		Map<String, String> formParams = new HashMap<String, String>();
		String bodyData = null;

		if (productId != null) {
			apiPath = apiPath.replace("{id}", ApiClient.toPathValue(productId));
		}
		// With a null productId the {id} placeholder is removed here, so the request goes to a
		// path ending in /products/.
		apiPath = apiPath.replaceAll("\\{\\w*\\}", ""); //Clear optional params

		
		String response = apiClient.invokeApi(apiPath, method, headerParams, bodyData, formParams);
		if (response != null && response.length() != 0) {
			try {

				StringReader sr = new StringReader(response);
				InputSource is = new InputSource(sr);
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			    dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			    // reject DTDs so that no external entities are resolved
			    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(is);

				Element apiResponseElement = doc.getDocumentElement();
				
				Product product = null;
				if (apiResponseElement != null) {
					product = parseProduct(apiResponseElement);
				}
				
				return product;
				
			} catch (Exception ex) {
				String[] strings = { response };
				throw new MeteredException(1006, strings, "Error in converting response json value to java object : " + ex.getMessage(), ex);
			}
		} else {
			return null;
		}
		
	}

	/**
	 * Runs only when both keys are set and some usage is pending; it reports usage, then updates
	 * the failure and server-error bookkeeping in MeteredState. serverError turns false only when
	 * the main try reaches its end, exTaken marks a failure, and usageUpdated marks a successful
	 * PUT.
	 */
	void validateLicense() {
		if(null == publicApiKey || null == privateApiKey)
			return;
		
		boolean serverError = true;
		boolean exTaken = false;
		boolean usageUpdated = false;

		double processedQuantity = MeteredState.getInstance().getProcessedQuantity();
		long creditUsage = MeteredState.getInstance().getCredits();
		
		// With both amounts zero nothing is sent and the failure and server-error state is left
		// untouched.
		if( 0.0 != processedQuantity || 0 != creditUsage )
		{
			try
			{
				// Fetch subscriptions
				List <Subscription> subscriptions = fetchSubscriptions(publicApiKey, privateApiKey);

				// Without an active subscription the shared instance is replaced by one with null
				// keys and the method returns before any of the bookkeeping below, so later calls
				// on the new instance stop at the key check.
				if (!hasActiveSubscription(subscriptions)) {
					MeteredLicense.instance = new MeteredLicense();
					return;
				}

				// If any link from the first subscription to its pricing plan is missing, nothing
				// is sent, yet the pass still counts as a success: serverError becomes false,
				// exTaken stays false, and the unsent amounts go to setUsage below.
				if (subscriptions != null && subscriptions.size() > 0 && subscriptions.get(0).getPricingPlans() != null && subscriptions.get(0).getPricingPlans().size() > 0 && subscriptions.get(0).getPricingPlans().get(0).getPricingPlan() != null) {
					PricingPlan pricingPlan = subscriptions.get(0).getPricingPlans().get(0).getPricingPlan();

					// fetch product info
					Product product = fetchProduct(pricingPlan.getProductId());
					
					// take the product's pricing plan with the same id, if there is one
					if (product != null) {
						// Looks for the product plan whose id equals the subscription's plan id;
						// if none matches, or there is no product, the subscription's own plan and
						// its product items are used.
						for ( PricingPlan currPricingPlan : product.getPricingPlans() )
						{
							if( currPricingPlan.getId().longValue() != pricingPlan.getId().longValue() )
								continue;
							pricingPlan = currPricingPlan;
							break;
						}
					}

					List <ProductItem> productItems = new ArrayList<ProductItem>();
					for (ProductItem item : pricingPlan.getProductItems())
					{
						// An item is kept only for a usage kind with a positive amount and only
						// when its name matches exactly; with processedQuantity 3.5 and
						// creditUsage 0 just the "Processed Quantity" item is kept.
						if( processedQuantity > 0.0 && item.getName().equals("Processed Quantity") )
							productItems.add(item);
						else if( creditUsage > 0 && item.getName().equals("Credits") )
							productItems.add(item);
					}

					if( null != productItems && productItems.size() > 0 && (processedQuantity > 0.0 || creditUsage > 0))
					{
						List<SubscriptionItem> subItemList = new ArrayList<SubscriptionItem>();
						// Each kept item becomes one SubscriptionItem tied to the first
						// subscription, carrying the whole pending amount for its kind.
						for ( ProductItem item : productItems )
						{
							if( item.getName().equals("Processed Quantity") )
							{
								SubscriptionItem subItem = new SubscriptionItem();
								subItem.setProductItemId(item.getId());
								subItem.setQuantity(processedQuantity);
								subItem.setSubscriptionId(subscriptions.get(0).getId());
								subItem.setQuantityAccumulated(true);
								
								subItemList.add(subItem);
							}
							else if( item.getName().equals("Credits") )
							{
								SubscriptionItem subItem = new SubscriptionItem();
								subItem.setProductItemId(item.getId());
								subItem.setQuantity((double)creditUsage);
								subItem.setSubscriptionId(subscriptions.get(0).getId());
								subItem.setQuantityAccumulated(true);
								
								subItemList.add(subItem);
							}
						}
				
						// A failed PUT is recorded only as exTaken; it does not reach the outer
						// catch, so serverError still ends false and the server-error timer is
						// cleared below.
						try {
							updateSubscriptionItems(subscriptions.get(0).getId(), subItemList);
							usageUpdated = true;
						}
						catch (Exception e) {
							exTaken = true;
						}
					}
				}
				serverError = false;
			}
			catch(MeteredException ex)
			{
				// only for server errors
				if (ex.getCode() == 500){
					boolean doReset = false;
					// The server-error timer is shared state in MeteredState, so it is read and
					// written under its lock.
					MeteredState.getInstance().serverErrorLock.lock();
					try 
					{
						if (MeteredState.getInstance().serverErrorSince == -1)
							MeteredState.getInstance().serverErrorSince = System.currentTimeMillis();
					
						long difference = System.currentTimeMillis() - MeteredState.getInstance().serverErrorSince;
						if (difference > oneDayMillis) {
							doReset = true;
						}
					} finally {
						MeteredState.getInstance().serverErrorLock.unlock();
					}
					
					if (doReset)
						exTaken = true;
				}
				else
				{
					exTaken = true;
				}
			}
			catch(Exception ex)
			{
				exTaken = true;
			}

			// Reached on every path that did not complete the PUT, including a 500 still inside
			// the one-day window, so the pending amounts are handed back to MeteredState.
			if(!usageUpdated)
			{
				MeteredState.getInstance().setUsage(processedQuantity, false);
				MeteredState.getInstance().setUsage(creditUsage, false);
			}
		  
			if(exTaken)
			{
				MeteredState.getInstance().failureLock.lock();
				try 
				{
					if (MeteredState.getInstance().failureSince == -1)
						MeteredState.getInstance().failureSince = System.currentTimeMillis();
					// count this failure
					MeteredState.getInstance().failureCount= MeteredState.getInstance().failureCount + 1;
					
					long difference = System.currentTimeMillis() - MeteredState.getInstance().failureSince;
					// The instance is reset only when more than a day has passed since the first
					// counted failure and more than maxFailures failures, that is at least 11,
					// have been counted; 11 failures within 20 hours do not reset it.
					if (difference > oneDayMillis && MeteredState.getInstance().failureCount > maxFailures) {
						MeteredLicense.instance = new MeteredLicense();
					}
				} finally {
					MeteredState.getInstance().failureLock.unlock();
				}
			}
			else
			{
				// Any pass without exTaken clears the failure tracking, including a 500 inside the
				// one-day window, which leaves the server-error timer running.
				MeteredState.getInstance().failureLock.lock();
				try 
				{
					MeteredState.getInstance().failureSince = -1;
					MeteredState.getInstance().failureCount= 0;
				} finally {
					MeteredState.getInstance().failureLock.unlock();
				}
			}
			// serverError stays true whenever an exception left the main try, so the timer is
			// cleared only after a pass that reached its end.
			if(!serverError)
			{
				MeteredState.getInstance().serverErrorLock.lock();
				try 
				{
					MeteredState.getInstance().serverErrorSince = -1;
				} finally {
					MeteredState.getInstance().serverErrorLock.unlock();
				}
			}
		}
	}

	/**
	 *	Update subscription items
	 */
	private void updateSubscriptionItems (Long id, List<SubscriptionItem> items) throws Exception {
		
		// Sends the items as an XML body with PUT to the subscription's items path; the response
		// is not read, and any exception goes to the caller, which marks it as a failure.
		ApiClient apiClient = ApiClient.create(new ApiCredentials(appId, appSecret), apiUrl, false);

		String apiPath = "/subscriptions/{id}/items".replace("{format}", "json");

		apiPath = apiPath.replaceAll("\\*", "");

		String method = "PUT";
		Map<String, String> headerParams = new HashMap<String, String>();
		Map<String, String> formParams = new HashMap<String, String>();
		String bodyData = null;

		bodyData = buildItemsXml(items);
		apiPath = apiPath.replace("{id}", ApiClient.toPathValue(id));
		apiPath = apiPath.replaceAll("\\{\\w*\\}", ""); // clear optional parameters
		apiClient.invokeApi(apiPath, method, headerParams, bodyData, formParams);
		
	}
	
	/**
	 *	Parse subscription details
	 */
	private Subscription parseSubscription (Node rootNode){
		// Reads Id, FilteredStatus and SubscriptionPricingPlans from the node's children and
		// ignores other names. Every child of SubscriptionPricingPlans adds a plan, even if it
		// holds neither Id nor ProductPricingPlan; a non-numeric Id throws NumberFormatException
		// to the caller.
		Subscription subscription = new Subscription();

		NodeList childNodes = rootNode.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++){
			Node childNode = childNodes.item(i);
			if (childNode.getNodeName().equals("SubscriptionPricingPlans")) {
				NodeList planList = childNode.getChildNodes();
				for(int j = 0; j < planList.getLength(); j++)
				{
					Node planNode = planList.item(j);
					SubscriptionPricingPlan plan = new SubscriptionPricingPlan();
					subscription.getPricingPlans().add(plan);
					NodeList infoList = planNode.getChildNodes();
					for(int m = 0; m < infoList.getLength(); m++){
						Node infoNode = infoList.item(m);
						if (infoNode.getNodeName().equals("Id")) {
							plan.setId(Long.parseLong(infoNode.getTextContent()));
						} else if (infoNode.getNodeName().equals("ProductPricingPlan")) {
							PricingPlan pricingPlan = parsePricingPlan(infoNode);
							plan.setPricingPlan(pricingPlan);
						}
					}
				}
			} else if(childNode.getNodeName().equals("Id")) {
				subscription.setId(Long.parseLong(childNode.getTextContent()));
			} else if(childNode.getNodeName().equals("FilteredStatus")) {
				subscription.setStatus(childNode.getTextContent());
			}
		}
		
		return subscription;
	}
	
	/**
	 *	Parse product details
	 */
	private Product parseProduct(Node rootNode){
		// Reads Id, Name and PricingPlans; each child of PricingPlans is parsed with
		// parsePricingPlan and appended in document order.
		Product product = new Product();

		NodeList childNodes = rootNode.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node childNode = childNodes.item(i);
			if (childNode.getNodeName().equals("Id")) {
				product.setId(Long.parseLong(childNode.getTextContent()));
			} else if(childNode.getNodeName().equals("Name")) {
				product.setName(childNode.getTextContent());
			} else if(childNode.getNodeName().equals("PricingPlans")) {
				NodeList subList = childNode.getChildNodes();
				for(int j = 0; j < subList.getLength(); j++) {
					Node subNode = subList.item(j);
					PricingPlan pricingPlan = parsePricingPlan(subNode);
					product.getPricingPlans().add(pricingPlan);
				}
			}
		}
		
		return product;
	}
	
	/**
	 *	Parse pricing plan details
	 */
	private PricingPlan parsePricingPlan (Node rootNode){
		// Reads Id, Name, ProductId and ProductItemsList; each child of the list adds a
		// ProductItem, whose Id and Name are set only when those child nodes are present.
		PricingPlan pricingPlan = new PricingPlan();

		NodeList childNodes = rootNode.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++){
			Node childNode = childNodes.item(i);
			if(childNode.getNodeName().equals("Id")) {
				pricingPlan.setId(Long.valueOf(Long.parseLong(childNode.getTextContent())));
			} else if (childNode.getNodeName().equals("Name")) {
				pricingPlan.setName(childNode.getTextContent());
			} else if (childNode.getNodeName().equals("ProductId")) {
				pricingPlan.setProductId(Long.parseLong(childNode.getTextContent()));
			}  else if (childNode.getNodeName().equals("ProductItemsList")) {
				NodeList itemList = childNode.getChildNodes();
				for(int j = 0; j < itemList.getLength(); j++){
					Node itemNode = itemList.item(j);
					ProductItem item = new ProductItem();
					pricingPlan.getProductItems().add(item);
					NodeList nodeList = itemNode.getChildNodes();
					for(int m = 0; m < nodeList.getLength(); m++){
						Node node = nodeList.item(m);
						if (node.getNodeName().equals("Id")) {
							item.setId(Long.parseLong(node.getTextContent()));
						} 
						else if(node.getNodeName().equals("Name")) {
							item.setName(node.getTextContent());
						}
					}
				}
			}
		}
		
		return pricingPlan;
	}
	
	/**
	 * Builds the PUT body by string concatenation: a fixed header and root element, then one
	 * SubscriptionItem element per item in list order, with UpdateDescription, Name and UnitName
	 * left out when null. An empty list gives the root element with no children.
	 */
	private String buildItemsXml(List <SubscriptionItem> items) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<ArrayOfSubscriptionItem xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
		for (SubscriptionItem item : items) {
			sb.append("<SubscriptionItem>");
			if (item.getUpdateDescription() != null) {
				sb.append("<UpdateDescription>" + item.getUpdateDescription() + "</UpdateDescription>");
			}
			sb.append("<IsQuantityAccumulated>" + item.getQuantityAccumulated() + "</IsQuantityAccumulated>");
			if (item.getName() != null) {
				sb.append("<Name>" + item.getName() + "</Name>");
			}
			sb.append("<ProductItemId>" + item.getProductItemId() + "</ProductItemId>");
			// Formatting with Locale.US and %f gives six decimals with a dot whatever the default
			// locale, so 3.5 becomes 3.500000; a null quantity writes the text null.
			sb.append("<Quantity>" + ((item.getQuantity() == null) ? "null" : String.format(Locale.US, "%f", item.getQuantity())) + "</Quantity>");
			sb.append("<SubscriptionId>" + item.getSubscriptionId() + "</SubscriptionId>");
			if (item.getUnitName() != null) {
				sb.append("<UnitName>" + item.getUnitName() + "</UnitName>");
			}
			sb.append("<ChangesHistory />");
			sb.append("</SubscriptionItem>");
		}
		sb.append("</ArrayOfSubscriptionItem>");
		
		return sb.toString();
	}
	
}
