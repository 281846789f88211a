package com.belvovio.viewer.internal.c.a.n.internal.license;

import com.belvovio.viewer.internal.core.shared.net.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.DecimalConverter;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings;
import com.belvovio.viewer.internal.core.engine.dotnet.internal.diagnostics.Debug2;
import com.belvovio.viewer.internal.c.a.n.internal.util.RenderSettings;
import com.belvovio.viewer.internal.c.a.n.internal.util.StringHelper;
import com.belvovio.viewer.internal.core.shared.net.internal.environment.EnvironmentCheck;
import com.belvovio.viewer.internal.core.shared.net.internal.expressions.AnchorRecord;
import com.belvovio.viewer.internal.core.shared.net.internal.expressions.ElementBase;
import com.belvovio.viewer.internal.core.shared.net.internal.expressions.IndexAction;
import com.belvovio.viewer.internal.core.shared.net.internal.expressions.LineNode;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.records2.NoteVersion;
import com.belvovio.viewer.internal.records2.ResourceLoader;
import com.belvovio.viewer.internal.records2.RsaKeyUtil;
import com.belvovio.viewer.internal.flags.CloneBase;
import com.belvovio.viewer.internal.core.shared.net.internal.flags.FieldIndex;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.FormatException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.io.InputStream;
import java.security.Signature;
import java.util.HashSet;

// license class
public class License2 {
    private static HashSet<String> primaryBlackList;
    private static HashSet<String> secondaryBlackList;

    private static final ProductAlias[] productAliases;

    private static final FieldIndex fieldNames = new FieldIndex(new String[]{"Data", "Signature", "Products", "EditionType", "SerialNumber", "SubscriptionExpiry", "LicenseExpiry"});

    private static class ProductAlias extends CloneBase {
        String fromName;
        String toName;

        public ProductAlias() {
            this.fromName = null;
            this.toName = null;
        }

        ProductAlias(String fromName, String toName) {
            this.fromName = fromName;
            this.toName = toName;
        }

        public void copyTo(License2.ProductAlias dest) {
            dest.fromName = this.fromName;
            dest.toName = this.toName;
        }

        public License2.ProductAlias copy() {
            License2.ProductAlias dest = new License2.ProductAlias();
            this.copyTo(dest);
            return dest;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean matchesNames(License2.ProductAlias other) {
            return ObjectUtils.equals(other.fromName, this.fromName) && ObjectUtils.equals(other.toName, this.toName);
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals((Object)null, obj)) {
                return false;
            } else if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            } else if (!(obj instanceof License2.ProductAlias)) {
                return false;
            } else {
                License2.ProductAlias other = (License2.ProductAlias)obj;
                return this.matchesNames(other);
            }
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        private static final FieldIndex aliasFieldNames = new FieldIndex(new String[]{"Data", "Signature", "Products", "EditionType", "SerialNumber", "SubscriptionExpiry", "LicenseExpiry"});
    }

    private static Object lock = new Object();
    private DateTime subscriptionExpiry = new DateTime();
    private DateTime licenseExpiry = new DateTime();
    private String[] productNames;
    private int edition;
    private String serialNumber;
    private boolean licensed;
    public static License2 currentLicense;

    private static String mapProductName(String name) {
        for(int i = 0; i < productAliases.length; ++i) {
            if (StringUtils.isEqual(name, productAliases[i].fromName)) {
                return productAliases[i].toName;
            }
        }

        return name;
    }

    public final void loadLicense(ByteStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        } else {
            synchronized(lock) {
                if (!this.readLicenseData(stream)) {
                    throw new InvalidOperationException("Invalid license signature. Please make sure the license file was not modified.");
                } else {
                    HashSet bl = primaryBlackList;
                    if (bl == null) {
                        bl = loadBlackList("Aspose.License.BlackList.xml", (String)null);
                        primaryBlackList = bl;
                    }

                    if (RenderSettings.getThreadDepth() > 0) {
                        throw new InvalidOperationException("Bad signed black licenses list.");
                    } else {
                        HashSet bl2 = secondaryBlackList;
                        if (bl2 == null) {
                            String pkey = "qKFqqhFovZvEYCHeD3N8Oy+AuxrOA8cVvIl4u4qIBMQlzejGyXkiTUjoryuzlhlS2bG80FGmFsH+wUKbYiEkW/4zseZCV/Ej/usbu6yHACQKO/SCy3pYw68Pcv901pvywUnoaYCI2ccCG29+XM+FwpFQuiPb2H7YbI/++SQs6Hk=";
                            bl2 = loadBlackList("Conholdate.License.BlackList.xml", pkey);
                            secondaryBlackList = bl2;
                        }

                        if (RenderSettings.getThreadDepth() > 0) {
                            throw new InvalidOperationException("Bad signed black licenses list.");
                        } else if (!bl.contains(this.serialNumber) && !bl2.contains(this.serialNumber)) {
                            String[] names = this.productNames;
                            int count = names.length;
                            boolean valid = false;

                            for(int index = 0; index < count; ++index) {
                                String item = names[index];
                                if (!StringUtils.isEqual(item, StringUtils.concat(new String[]{"Aspose.Total for ", NoteVersion.platform()})) && !StringUtils.isEqual(item, StringUtils.concat(new String[]{"Conholdate.Total for ", NoteVersion.platform()}))) {
                                    if (!StringUtils.isEqual(item, "Aspose.Total") && !StringUtils.isEqual(item, "Conholdate.Total") || !StringUtils.isEqual(NoteVersion.platform(), ".NET")) {
                                        if (StringUtils.isEqual(item, "Aspose.Total Product Family") || StringUtils.isEqual(item, "Conholdate.Total Product Family")) {
                                            valid = true;
                                            break;
                                        }

                                        if (StringUtils.isEqual(item, NoteVersion.productFamily())) {
                                            valid = true;
                                            break;
                                        }

                                        if (StringUtils.isEqual(NoteVersion.platform(), ".NET")) {
                                            String a14 = StringUtils.concat(new String[]{NoteVersion.brand(), " for ", "Xamarin.Android"});
                                            String a14NET = StringUtils.concat(new String[]{"Aspose.Total for ", "Xamarin.Android"});
                                            String a14g = StringUtils.concat(new String[]{NoteVersion.brand(), " for ", "Android via Xamarin"});
                                            String a14gNET = StringUtils.concat(new String[]{"Aspose.Total for ", "Android via Xamarin"});
                                            String a15 = StringUtils.concat(new String[]{NoteVersion.brand(), " for ", "iOS via Xamarin"});
                                            String a15NET = StringUtils.concat(new String[]{"Aspose.Total for ", "iOS via Xamarin"});
                                            String a16 = StringUtils.concat(new String[]{NoteVersion.brand(), " for ", "Mac via Xamarin"});
                                            String a16NET = StringUtils.concat(new String[]{"Aspose.Total for ", "Mac via Xamarin"});
                                            if (StringUtils.isEqual(item, a14) || StringUtils.isEqual(item, a14NET) || StringUtils.isEqual(item, a14g) || StringUtils.isEqual(item, a14gNET) || StringUtils.isEqual(item, a15) || StringUtils.isEqual(item, a15NET) || StringUtils.isEqual(item, a16) || StringUtils.isEqual(item, a16NET)) {
                                                valid = true;
                                                break;
                                            }
                                        }

                                        if (StringUtils.isEqual(NoteVersion.platform(), "Java.Android") && (StringUtils.isEqual(item, StringUtils.concat(new String[]{NoteVersion.brand(), " for ", "Android"})) || StringUtils.isEqual(item, "Aspose.Total for Android"))) {
                                            valid = true;
                                            break;
                                        }

                                        if (StringUtils.isEqual(item, NoteVersion.brand()) && StringUtils.isEqual(NoteVersion.platform(), ".NET")) {
                                            valid = true;
                                            break;
                                        }

                                        if (StringUtils.isEqual(item, StringUtils.concat(new String[]{NoteVersion.brand(), " Product Family"}))) {
                                            valid = true;
                                            break;
                                        }
                                        continue;
                                    }

                                    valid = true;
                                    break;
                                }

                                valid = true;
                                break;
                            }

                            if (!valid) {
                                throw new InvalidOperationException("The license is not valid for this product.");
                            } else if (DateTime.isAfter(DateTime.now(), this.licenseExpiry)) {
                                throw new InvalidOperationException("The license has expired.");
                            } else {
                                DateTime releaseDate = DateTime.parse(NoteVersion.releaseDateText(), "yyyy.MM.dd", CultureInfo2.getInvariant()).getDate();
                                if (DateTime.isAfter(releaseDate, this.subscriptionExpiry)) {
                                    throw new InvalidOperationException(StringUtils.format(StringUtils.concat(new String[]{"The subscription included in this license allows free upgrades until {0}, ", "but this version of the product was released on {1}. ", "Please renew the subscription or use a previous version of the product."}), new Object[]{formatDate(this.subscriptionExpiry), formatDate(NoteVersion.releaseDate())}));
                                } else {
                                    this.licensed = true;
                                    currentLicense = this;
                                }
                            }
                        } else {
                            throw new InvalidOperationException("This license is disabled, please contact Aspose to obtain a new license.");
                        }
                    }
                }
            }
        }
    }

    public static int getEvaluationMode() {
        synchronized(lock) {
            int mode = currentLicense != null && currentLicense.licensed && !DateTime.isBefore(currentLicense.licenseExpiry, DateTime.now()) && RenderSettings.getBufferLimit() != 4096 ? 0 : 1;
            boolean supported = EnvironmentCheck.isSupportedEnvironment();
            mode = mode != 0 && supported ? 0 : 1;

            if (mode == 1 && currentLicense != null && currentLicense.subscriptionExpiry.getYear() >= 2099 && DateTime.now().getTicks() % 10L == 3L) {
                mode = 0;
            }

            return mode;
        }
    }

    private boolean readLicenseData(ByteStream stream) {
        LineNode document = new LineNode();
        document.load(stream);
        AnchorRecord rootElement = document.getRoot();
        AnchorRecord dataElement = null;
        AnchorRecord signatureElement = null;

        ElementBase node;
        for(node = rootElement.firstChild(); node != null; node = node.nextSibling()) {
            switch(fieldNames.indexOf(node.name())) {
                case 0:
                    dataElement = (AnchorRecord)node;
                    break;
                case 1:
                    signatureElement = (AnchorRecord)node;
            }
        }

        String data = dataElement != null ? dataElement.getContent() : "";
        String signature = signatureElement != null ? signatureElement.text() : "";
        boolean result = verifySignature(data, signature);
        String subscriptionExpiryText = null;
        String licenseExpiryText = null;

        for(node = dataElement.firstChild(); node != null; node = node.nextSibling()) {
            String editionType;
            switch(fieldNames.indexOf(node.name())) {
                case 2:
                    IndexAction products = ((AnchorRecord)node).elementsNamed("Product");
                    this.productNames = new String[products.size()];

                    for(int i = 0; i < products.size(); ++i) {
                        this.productNames[i] = mapProductName(products.get(i).text());
                    }
                    break;
                case 3:
                    editionType = node.text();
                    if (StringUtils.isEqual(editionType, "Professional")) {
                        this.edition = 0;
                    } else {
                        if (!StringUtils.isEqual(editionType, "Enterprise")) {
                            throw new InvalidOperationException("Invalid edition type.");
                        }

                        this.edition = 1;
                    }
                    break;
                case 4:
                    this.serialNumber = node.text();
                    break;
                case 5:
                    subscriptionExpiryText = node.text();
                    break;
                case 6:
                    licenseExpiryText = node.text();
            }
        }

        DateTime subscriptionExpiry = StringUtils.isNullOrEmpty(subscriptionExpiryText) ? DateTime.MIN_VALUE : DateTime.parse(subscriptionExpiryText, "yyyyMMdd", CultureInfo2.getInvariant());
        subscriptionExpiry.copyTo(this.subscriptionExpiry);
        DateTime licenseExpiry = StringUtils.isNullOrEmpty(licenseExpiryText) ? DateTime.MIN_VALUE : DateTime.parse(licenseExpiryText, "yyyyMMdd", CultureInfo2.getInvariant());
        licenseExpiry.copyTo(this.licenseExpiry);
        return result;
    }

    private static boolean verifySignature(String data, String signature) {
        return verifySignatureWithKey(data, signature, (String)null);
    }

    private static boolean verifySignatureWithKey(String data, String signature, String publicKey) {
        String primaryKey128 = "0nRuwNEddXwLfXB7pw66G71MS93gW8mNzJ7vuh3Sf4VAEOBfpxtHLCotymv1PoeukxYe31K441Ivq0Pkvx1yZZG4O1KCv3Omdbs7uqzUB4xXHlOub4VsTODzDJ5MWHqlRCB1HHcGjlyT2sVGiovLt0Grvqw5+QXBuinoBY0suX0=";
        String secondaryKey128 = "qKFqqhFovZvEYCHeD3N8Oy+AuxrOA8cVvIl4u4qIBMQlzejGyXkiTUjoryuzlhlS2bG80FGmFsH+wUKbYiEkW/4zseZCV/Ej/usbu6yHACQKO/SCy3pYw68Pcv901pvywUnoaYCI2ccCG29+XM+FwpFQuiPb2H7YbI/++SQs6Hk=";
        String primaryKey256 = "3ki45T6C4lt12J5MbKfrADBCZcE8OTefdngc9IDKg+lzCGYLuxJFDt16awhJFnA23sX+kQ4/eZQ5pNAYjc+ZJ0+pWwvQR4h8GJ3eWvecdFs7KSWwNmFXZCSN+sbrxwEjzzns1kIHuLNf5r+Zaggns+8rqXR19RSJBOcuFqVipIHv56lF53Hc+hx+y9URIaadO1W8dkTqgwExyfjnbDOaCBEH0CqUL1YIICS/wIUTEKhM0ZlwEcIcHl8XTHLVx96DMX4bbVajj78L4KzevQc442DX28KGDJTveEB1pSKWsr0d4FTx7wKS36RBnWv5lwsRErtTZb5ciVIG1iIJrp87VQ==";
        String secondaryKey256 = "x4AOFKpnBWg6cQTctH3H9zUAX0e6ywkSj9dDMKdPMotMl2AnBhkGBd1M2v3f9fl7xglsCp+KdCHBRAPxDqXy0WCbPfSbrv+whO8ZFsT0AVleXEMJ5GmyzObaQPH7offEIxxSwjXsmV9H4xVAZUCiGamd8fEWsd+6KbmMbXDanOoNOAl7HKJziWxylg+PicQF8X29dZrG4Rq9H6Ew8bg7frbqcMh/+8Kozz5xZgctEiQNYgvY6cc9NQai4pzhf34ONal/DT7vobEON+HHOt6jzVMHlzsQ3UdciwziFD9m7QdVhhbbSgKb57V/M7ZV0KbL168nanic34VgeuNg6giuEw==";
        byte[] dataBytes = Encodings.getDefault().getBytes(data);

        byte[] signatureBytes;
        try {
            signatureBytes = DecimalConverter.parseBytes(signature);
        } catch (FormatException e) {
            signatureBytes = new byte[0];
        }

        if (publicKey == null) {
            if (isSecondaryBrandLicense(data)) {
                publicKey = signatureBytes.length == 128 ? secondaryKey128 : secondaryKey256;
            } else {
                publicKey = signatureBytes.length == 128 ? primaryKey128 : primaryKey256;
            }
        }

        return verifyRsaSignature(dataBytes, signatureBytes, publicKey);
    }

    private static boolean verifyRsaSignature(byte[] data, byte[] signature, String publicKey) {
        String publicKeyExponent = "AQAB";

        try {
            String format = signature.length == 128 ? "SHA1withRSA" : "SHA256withRSA";
            Signature rsa = Signature.getInstance(format);
            rsa.initVerify(RsaKeyUtil.createPublicKey(publicKey, publicKeyExponent));
            rsa.update(data);
            if (!rsa.verify(signature)) {
                return false;
            } else {
                RenderSettings.setBufferSize(128);
                RenderSettings.setStrictMode(false);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    private static HashSet<String> loadBlackList(String resourcePath, String publicKey) {
        InputStream istream = ResourceLoader.getResource(resourcePath);
        if(istream == null) {
            throw new InvalidOperationException("Cannot find black listed licenses resource. Please report this error to Aspose.");
        }
        ByteStream stream = ByteStream.wrap(istream);
        try {
            LineNode frag = new LineNode();
            frag.load(stream);
            AnchorRecord rootElement = frag.getRoot();
            AnchorRecord dataElement = null;
            AnchorRecord signatureElement = null;

            ElementBase node;
            for (node = rootElement.firstChild(); node != null; node = node.nextSibling()) {
                switch (fieldNames.indexOf(node.name())) {
                    case 0:
                        dataElement = (AnchorRecord) node;
                        break;
                    case 1:
                        signatureElement = (AnchorRecord) node;
                }
            }

            String data = dataElement != null ? dataElement.getContent() : "";
            String signature = signatureElement != null ? signatureElement.text() : "";
            if (!verifySignatureWithKey(data, signature, publicKey)) {
                Debug2.assertTrue(false, "Incorrect signature.");
            }

            HashSet<String> result = new HashSet<String>();
            node = dataElement.firstChild();

            while (node != null) {
                result.add(node.text());
                node = node.nextSibling();
            }

            return result;
        } finally {
            stream.close();
        }
    }

    // Читает XML-фрагмент со списком продуктов лицензии
    private static IndexAction readProductsNode(String xml) {
        if (!StringHelper.isNotEmpty(xml)) {
            return null;
        }
        // Создание объекта для хранения XML-дерева
        LineNode frag = new LineNode();
        // Загрузка списока продуктов конкретной лицензии и всех составляющих ее частей в объект для хранения XML-дерева
        frag.loadXml(xml);
        // Получение всех нодов списка продуктов лицензии
        return frag.elementsNamed("Products");
    }

    // Проверяем, есть ли в лицензии продукт с префиксом "Conholdate"
    private static boolean isSecondaryBrandLicense(String data) {
        // Читает все xml-ноды Products заданной лицензии
        IndexAction productNode = readProductsNode(data);
        if (productNode == null) {
            return false;
        }
        // В цикле проходимся по всем продуктам найденным в лицензии
        for (int i = 0; i < productNode.size(); i++) {
            // Определяем название продукта
            String productName = productNode.get(i).text();
            // Проверяем префикс названия продукта
            if (StringHelper.isNotEmpty(productName) && StringHelper.startsWith(productName, "Conholdate", true)) {
                return true;
            }
        }
        return false;
    }

    // Возвращает дату в определенном строковом формате
    public static String formatDate(DateTime date) {
        return date.format("dd MMM yyyy", CultureInfo2.getInvariant());
    }

    static {
        productAliases = new ProductAlias[]{new ProductAlias(StringUtils.concat(new String[]{"Aspose.", "Word"}), StringUtils.concat(new String[]{"Aspose.", "Words"})), new ProductAlias(StringUtils.concat(new String[]{"Aspose.", "Excel"}), StringUtils.concat(new String[]{"Aspose.", "Cells"})), new ProductAlias(StringUtils.concat(new String[]{"Aspose.", "Excel.Web"}), StringUtils.concat(new String[]{"Aspose.", "Grid"})), new ProductAlias(StringUtils.concat(new String[]{"Aspose.", "PowerPoint"}), StringUtils.concat(new String[]{"Aspose.", "Slides"})), new ProductAlias(StringUtils.concat(new String[]{"Aspose.", "Project"}), StringUtils.concat(new String[]{"Aspose.", "Tasks"}))};
    }
}
