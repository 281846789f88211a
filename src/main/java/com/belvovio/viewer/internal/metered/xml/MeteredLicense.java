package com.belvovio.viewer.internal.metered.xml;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

final class MeteredLicense {
    private static MeteredLicense instance = new MeteredLicense();

    static MeteredLicense getInstance() {
        return instance;
    }

    static void setInstance(MeteredLicense license) {
        if (MeteredLicense.instance == license) {
            return;
        }

        if (MeteredLicense.instance != null) {
            MeteredLicense.instance.startAsyncCheck();
        }

        MeteredLicense.instance = license;
    }

    private String fileName;
    private String fileExtension;

    private int mode = 1 << 12;
    
    private String serverUrl;
    private String apiKey;
    private String token;
    private String defaultPrefix = StringDecoder.decode(new byte[] {});
    
    private final long oneDayMillis = 1000 * 60 * 60 * 24;
    private final int maxFailures = 10;
    private final long retryWindowMillis = oneDayMillis;
    
    public MeteredLicense() {
        if (RequestHeaders.loggingEnabled) {
            serverUrl = StringDecoder.decode(new byte[] {});
            apiKey = StringDecoder.decode(new byte[] {});
            token = StringDecoder.decode(new byte[] {});
        } else {
            serverUrl = StringDecoder.decode(new byte[] {});
            apiKey = StringDecoder.decode(new byte[] {});
            token = StringDecoder.decode(new byte[] {});
        }
        
        if (RequestHeaders.traceEnabled) {
            defaultPrefix = StringDecoder.decode(new byte[] {});
        }
    }

    private List<UsageReport> requestItems(final String fileName, final String fileExtension) {
        ApiClient api = ApiClient.create(new HmacSigner(serverUrl, apiKey), token, false);

        String query = StringDecoder.decode(new byte[] {});
        String method = StringDecoder.decode(new byte[] {});
        query = query.replace(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
        query = query.replaceAll(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[0]));

        HashMap headers = new HashMap();


        HashMap locals = new HashMap();

        String prefix = defaultPrefix;
        String lowerName = fileName.toLowerCase();
        if (lowerName.startsWith(StringDecoder.decode(new byte[] {}))) {
            prefix = StringDecoder.decode(new byte[] {});
        } else if (lowerName.startsWith(StringDecoder.decode(new byte[] {})))
            prefix = StringDecoder.decode(new byte[] {});
        else if (lowerName.startsWith(StringDecoder.decode(new byte[] {})))
            prefix = StringDecoder.decode(new byte[] {});
        else if (lowerName.startsWith(StringDecoder.decode(new byte[] {})))
            prefix = StringDecoder.decode(new byte[] {});

        query = query.replace(StringDecoder.decode(new byte[] {}), ApiClient.sanitize(prefix));

        query = query.replace(StringDecoder.decode(new byte[] {}), ApiClient.sanitize(fileName));

        query = query.replace(StringDecoder.decode(new byte[] {}), ApiClient.sanitize(fileExtension));

        query = query.replaceAll(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[0]));
        String result = api.execute(query, method, locals, null, headers);
        if (result == null || result.length() == 0)
            return null;

        try {
            StringReader reader = new StringReader(result);
            InputSource source = new InputSource(reader);
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            builderFactory.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
            builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            Document document = builder.parse(source);

            Element root = document.getDocumentElement();
            List<UsageReport> results = new ArrayList<UsageReport>();

            if (root != null) {
                NodeList nodes = root.getChildNodes();
                for (int i0 = 0; i0 < nodes.getLength(); i0++)
                    results.add(parseResult(nodes.item(i0)));

            }

            return results;
        }
        catch (Exception ex) {
            throw new ApiException(1006, result + StringDecoder.decode(new byte[] {}) + ex.getMessage());
        }
    }

    private boolean isInvalidResponse0(final List<UsageReport> results) {
        boolean check = false;

        if (results != null && results.size() > 0) {
            String result = results.get(0).getSource();
            if (result != null) {
                String lowerResult = result.toLowerCase();
                check = lowerResult.contains(StringDecoder.decode(new byte[] {}))
                        || lowerResult.contains(StringDecoder.decode(new byte[] {}))
                        || lowerResult.contains(StringDecoder.decode(new byte[] {}));
            }
        }

        return check;
    }

    static int shouldRun() {
        boolean enabled = instance == null ||
                instance.mode != 1 << 8;

        return !enabled ? 1 : 0;
    }

    private UsageBatch fetchLicenseData(final Long id) throws ApiException {
        ApiClient api = ApiClient.create(new HmacSigner(serverUrl, apiKey), token, false);

        String query = StringDecoder.decode(new byte[] {});
        query = query.replace(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
        query = query.replaceAll(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[0]));

        String method = StringDecoder.decode(new byte[] {});

        HashMap headers = new HashMap();

        HashMap locals = new HashMap();

        if (id != null)
            query = query.replace(StringDecoder.decode(new byte[] {}), ApiClient.formatLong(id));

        String result = api.execute(query.replaceAll(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[0])),
                method, locals, null, headers);
        if (result == null || result.length() == 0)
            return null;

        try {
            StringReader reader = new StringReader(result);
            InputSource source = new InputSource(reader);
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            builderFactory.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
            builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            Document document = builder.parse(source);

            Element root = document.getDocumentElement();
            UsageBatch batch = null;

            if (root != null)
                batch = parseLicenseInfo(root);

            return batch;
        }
        catch (Exception ex) {
            throw new ApiException(1006, result + StringDecoder.decode(new byte[] {}) + ex.getMessage());
        }
    }

    void checkLicense() {
        if (fileName == null || fileExtension == null)
            return;
        
        BigDecimal priceToSend = UsageCounter.getInstance().drainCost();
        long countToSend = UsageCounter.getInstance().drainCount();
        if (priceToSend.compareTo(BigDecimal.ZERO) == 0 && countToSend == 0)
            return;
        
        boolean restore = true;
        boolean failed = false;
        boolean cleanup = false;
        try {
            List<UsageReport> uploads = requestItems(fileName, fileExtension);
            if (!isInvalidResponse0(uploads)) {
                MeteredLicense.setInstance(new MeteredLicense()); // Switch to new context
                return;
            }

            if (uploads != null && uploads.size() > 0 && uploads.get(0).getEnvelopes() != null &&
                    uploads.get(0).getEnvelopes().size() > 0 && uploads.get(0).getEnvelopes().get(0).getRecord() != null) {
                UsageRecord obj = uploads.get(0).getEnvelopes().get(0).getRecord();
                UsageBatch llicense = fetchLicenseData(obj.getCount());
                if (llicense != null) {
                    for (UsageRecord item : llicense.getRecords())
                        if (item.getId() == obj.getId()) {
                            obj = item;
                            break;
                        }
                }

                // Define items to add
                List<UsageItem> itemsToAdd = new ArrayList<UsageItem>();
                for (UsageItem item : obj.getItems()) {
                    if (priceToSend.compareTo(BigDecimal.ZERO) > 0 && StringDecoder.decode(new byte[] {}).equals(item.getName()))
                        itemsToAdd.add(item);
                    else if (countToSend > 0 && StringDecoder.decode(new byte[] {}).equals(item.getName()))
                        itemsToAdd.add(item);
                }
                
                if (itemsToAdd.size() > 0 && (priceToSend.compareTo(BigDecimal.ZERO) > 0 || countToSend > 0)) {
                    List<UsageRecord2> usages = new ArrayList<UsageRecord2>();

                    for (UsageItem product : itemsToAdd) {
                        UsageRecord2 usage2 = null;
                        if (StringDecoder.decode(new byte[] {}).equals(product.getName())) {
                            usage2 = new UsageRecord2();
                            usage2.setItemId(product.getId());
                            usage2.setAmount(priceToSend);
                            usage2.setTimestamp(uploads.get(0).getTimestamp());
                            usage2.setPending(true);
                        } else if (StringDecoder.decode(new byte[] {}).equals(product.getName())) {
                            usage2 = new UsageRecord2();
                            usage2.setItemId(product.getId());
                            usage2.setAmount(BigDecimal.valueOf(countToSend));
                            usage2.setTimestamp(uploads.get(0).getTimestamp());
                            usage2.setPending(true);
                        }

                        if (usage2 != null)
                            usages.add(usage2);
                    }

                    try {
                        reportUsage(uploads.get(0).getTimestamp(), usages);
                        restore = false;
                    } catch (Exception e) {
                        failed = true;
                    }
                }
            }

            cleanup = true;
        } catch (ApiException e) {
            if (e.getStatusCode() == 500) {
                boolean cleanupWait = false;
                
                UsageCounter.getInstance().drainLock.lock();
                try {
                    if (UsageCounter.getInstance().startedMillis == -1)
                        UsageCounter.getInstance().startedMillis = System.currentTimeMillis();
                    
                    long millis = System.currentTimeMillis() - UsageCounter.getInstance().startedMillis;
                    cleanupWait = millis > oneDayMillis;
                } finally {
                    UsageCounter.getInstance().drainLock.unlock();
                }
                
                if (cleanupWait)
                    failed = true;
            } else {
                failed = true;
            }
        } catch (Exception e) {
            failed = true;
        }
        
        if (restore) {
            UsageCounter.getInstance().addCost(priceToSend, false);
            UsageCounter.getInstance().addCount(countToSend, false);
        }
        
        if (failed) {
            UsageCounter.getInstance().attemptLock.lock();
            try {
                if (UsageCounter.getInstance().pendingSince == -1)
                    UsageCounter.getInstance().pendingSince = System.currentTimeMillis();
                
                UsageCounter.getInstance().flushAttempts++;
                
                long millis = System.currentTimeMillis() - UsageCounter.getInstance().pendingSince;
                if (millis > retryWindowMillis && UsageCounter.getInstance().flushAttempts > maxFailures)
                    MeteredLicense.setInstance(new MeteredLicense());
            } finally {
                UsageCounter.getInstance().attemptLock.unlock();
            }
        } else {
            UsageCounter.getInstance().attemptLock.lock();
            try {
                UsageCounter.getInstance().pendingSince = -1;
                UsageCounter.getInstance().flushAttempts = 0;
            } finally {
                UsageCounter.getInstance().attemptLock.unlock();
            }
        }
        
        if (cleanup) {
            UsageCounter.getInstance().drainLock.lock();
            try {
                UsageCounter.getInstance().startedMillis = -1;
            } finally {
                UsageCounter.getInstance().drainLock.unlock();
            }
        }
    }

    public void startAsyncCheck() {
        if (shouldRun() == 0) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                MeteredLicense.this.runCheck();
            }
        }).start();
    }

    private void runCheck() {
        try {
            checkLicense();
        } catch (Throwable t) {
            // Suppress all possible exceptions
        }
    }

    private void reportUsage(final Long streamId, final List<UsageRecord2> records) throws ApiException {
        ApiClient api = ApiClient.create(new HmacSigner(serverUrl, apiKey), token, false);

        String query = StringDecoder.decode(new byte[] {});
        String method = StringDecoder.decode(new byte[] {});
        query = query.replace(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
        query = query.replaceAll(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[0]));

        HashMap headers = new HashMap();

        HashMap locals = new HashMap();

        query = query.replace(StringDecoder.decode(new byte[] {}), ApiClient.formatLong(streamId));

        query = query.replaceAll(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[0]));
        api.execute(query, method, locals, buildUsageXml(records), headers);
    }

    private UsageReport parseResult(final Node node) {
        UsageReport model = new UsageReport();
        NodeList nodes = node.getChildNodes();
        for (int i0 = 0; i0 < nodes.getLength(); i0++) {
            Node itemChild = nodes.item(i0);
            if (StringDecoder.decode(new byte[] {}).equals(itemChild.getNodeName())) {
                NodeList nodes1 = itemChild.getChildNodes();
                for (int i1 = 0; i1 < nodes1.getLength(); i1++) {
                    Node itemChild1 = nodes1.item(i1);
                    UsageEnvelope newItem1 = new UsageEnvelope();
                    model.getEnvelopes().add(newItem1);
                    NodeList nodes2 = itemChild1.getChildNodes();
                    for (int i2 = 0; i2 < nodes2.getLength(); i2++) {
                        Node itemChild2 = nodes2.item(i2);
                        if (StringDecoder.decode(new byte[] {}).equals(itemChild2.getNodeName()))
                            newItem1.setSequence(Long.parseLong(itemChild2.getTextContent()));
                        else if (StringDecoder.decode(new byte[] {}).equals(itemChild2.getNodeName())) {
                            newItem1.setRecord(parseProduct(itemChild2));
                        }
                    }
                }
            } else if (StringDecoder.decode(new byte[] {}).equals(itemChild.getNodeName())) {
                model.setTimestamp(Long.parseLong(itemChild.getTextContent()));
            } else if (StringDecoder.decode(new byte[] {}).equals(itemChild.getNodeName())) {
                model.setSource(itemChild.getTextContent());
            }
        }

        return model;
    }

    private UsageBatch parseLicenseInfo(final Node node) {
        UsageBatch model = new UsageBatch();
        NodeList nodes = node.getChildNodes();
        for (int i0 = 0; i0 < nodes.getLength(); i0++) {
            Node itemChild = nodes.item(i0);
            if (StringDecoder.decode(new byte[] {}).equals(itemChild.getNodeName()))
                model.setId(Long.parseLong(itemChild.getTextContent()));
            else if (StringDecoder.decode(new byte[] {}).equals(itemChild.getNodeName())) {
                model.setName(itemChild.getTextContent());
            } else if (StringDecoder.decode(new byte[] {}).equals(itemChild.getNodeName())) {
                NodeList nodes1 = itemChild.getChildNodes();
                for (int i1 = 0; i1 < nodes1.getLength(); i1++) {
                    Node itemChild1 = nodes1.item(i1);
                    model.getRecords().add(parseProduct(itemChild1));
                }
            }
        }

        return model;
    }

    private UsageRecord parseProduct(final Node node) {
        UsageRecord model = new UsageRecord();
        NodeList nodes = node.getChildNodes();
        for (int i0 = 0; i0 < nodes.getLength(); i0++) {
            Node itemChild = nodes.item(i0);
            if (StringDecoder.decode(new byte[] {}).equals(itemChild.getNodeName()))
                model.setId(Long.parseLong(itemChild.getTextContent()));
            else if (StringDecoder.decode(new byte[] {}).equals(itemChild.getNodeName())) {
                model.setName(itemChild.getTextContent());
            } else if (StringDecoder.decode(new byte[] {}).equals(itemChild.getNodeName())) {
                model.setCount(Long.parseLong(itemChild.getTextContent()));
            } else if (StringDecoder.decode(new byte[] {}).equals(itemChild.getNodeName())) {
                NodeList nodes1 = itemChild.getChildNodes();
                for (int i1 = 0; i1 < nodes1.getLength(); i1++) {
                    Node itemChild1 = nodes1.item(i1);
                    UsageItem newItem1 = new UsageItem();
                    model.getItems().add(newItem1);
                    NodeList nodes2 = itemChild1.getChildNodes();
                    for (int i2 = 0; i2 < nodes2.getLength(); i2++) {
                        Node itemChild2 = nodes2.item(i2);
                        if (StringDecoder.decode(new byte[] {}).equals(itemChild2.getNodeName()))
                            newItem1.setId(Long.parseLong(itemChild2.getTextContent()));
                        else if (StringDecoder.decode(new byte[] {}).equals(itemChild2.getNodeName()))
                            newItem1.setName(itemChild2.getTextContent());
                    }
                }
            }
        }

        return model;
    }

    private String buildUsageXml(final List<UsageRecord2> usages)  {
        StringBuilder res = new StringBuilder();

        res.append(StringDecoder.decode(new byte[] {}));
        res.append(StringDecoder.decode(new byte[] {}));
        for (UsageRecord2 usage : usages) {
            res.append(StringDecoder.decode(new byte[] {}));
            if (usage.getLabel() != null)
                res.append(StringDecoder.decode(new byte[] {}) + usage.getLabel() + StringDecoder.decode(new byte[] {}));
            res.append(StringDecoder.decode(new byte[] {}) + String.valueOf(usage.getQuantity()) + StringDecoder.decode(new byte[] {}));
            if (usage.getDescription() != null)
                res.append(StringDecoder.decode(new byte[] {}) + usage.getDescription() + StringDecoder.decode(new byte[] {}));
            res.append(StringDecoder.decode(new byte[] {}) + String.valueOf(usage.getItemId()) + StringDecoder.decode(new byte[] {}));
            res.append(StringDecoder.decode(new byte[] {}) + (usage.getAmount() == null ? StringDecoder.decode(new byte[] {}) : String.format(Locale.US, StringDecoder.decode(new byte[] {}), usage.getAmount())) + StringDecoder.decode(new byte[] {}));
            res.append(StringDecoder.decode(new byte[] {}) + String.valueOf(usage.getTimestamp()) + StringDecoder.decode(new byte[] {}));
            if (usage.getCurrency() != null)
                res.append(StringDecoder.decode(new byte[] {}) + usage.getCurrency() + StringDecoder.decode(new byte[] {}));
            res.append(StringDecoder.decode(new byte[] {}));
            res.append(StringDecoder.decode(new byte[] {}));
        }
        res.append(StringDecoder.decode(new byte[] {}));

        return res.toString();
    }
}
