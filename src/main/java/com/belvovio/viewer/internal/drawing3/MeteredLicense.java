/*
 * Takes a pair of metered keys and authenticates them through AttributeKey against the currently
 * selected API environment. It then uses the product name reported by MeteredProvider to choose
 * one of three outcomes: hand off to a plugin, switch the license state to Licensed, or reject.
 * The environment field starts as null and changes only through equals. When equals is given an
 * Integer index or an EnvironmentKind, it selects the stage, QA or production environment instead
 * of comparing objects. The static getters read consumed quantity and credit from the same
 * MeteredProvider.
 */
package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.imaging.core.drawing3.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.imaging.core.drawing3.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.purchase.ApiEnvironment;
import com.belvovio.viewer.internal.imaging.core.drawing3.internal.metering.EnvironmentKind;
import com.belvovio.viewer.internal.imaging.core.drawing3.internal.metering.MeteredProvider;
import com.belvovio.viewer.internal.imaging.core.drawing3.internal.resampling.AttributeKey;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.License2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.LicenseType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.models.ModelRegistry;
import com.belvovio.viewer.internal.models.PluginHooks;
import com.belvovio.viewer.internal.security2.ClassOriginCheck;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

public class MeteredLicense {
    private ApiEnvironment environment = null;
    public static int defaultQuantity = 5000;

    /**
     * Product names accepted by isSupportedProduct; each entry ends in a space, so a name matches
     * only if that space follows the prefix.
     */
    private final List<String> productPrefixes = Arrays.asList(
            "Aspose.Total ",
            "Conholdate.Total ",
            "Aspose.Imaging "
    );

    /**
     * Sets Metered license keys for metered certificate.
     *
     * @param publicKey  The metered public key.
     * @param privateKey The metered private key.
     */
    public void setMeteredKey(String publicKey, String privateKey) {
        // Null and empty keys are both rejected before any authentication call, reported as
        // ArgumentNullException naming the parameter.
        if (publicKey == null || publicKey.isEmpty()) {
            throw new ArgumentNullException("publicKey");
        }
        if (privateKey == null || privateKey.isEmpty()) {
            throw new ArgumentNullException("privateKey");
        }

        // Authentication uses whatever environment equals last selected; if none was selected,
        // AttributeKey receives null.
        if (new AttributeKey(environment).a(publicKey, privateKey)) {
            String product = MeteredProvider.a().g();

            // Products known to ModelRegistry take precedence over the prefix check and are passed
            // to PluginHooks instead of changing the license type.
            if (ModelRegistry.a(product)) {
                PluginHooks.a(ModelRegistry.b(product));
            } else if (isSupportedProduct(product)){
                License2.b().a(LicenseType.Licensed);
            } else {
                String errorMessage = StringHelper.a(new String[]{
                        "Metered licensing for ", product, " is not supported."
                });

                throw new InvalidOperationException(errorMessage);
            }
        } else {
            throw new InvalidOperationException("Authentication failed.");
        }
    }

    private static boolean isLicensedClass(Class<?> classType) {
        return ClassOriginCheck.b(classType).a();
    }

    private boolean isSupportedProduct(String product) {
        for (String productPrefix : productPrefixes) {
            // The match is case-sensitive and anchored at the start of the name.
            if (product.startsWith(productPrefix)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean equals(Object obj) {
        // An Integer is used as an index into EnvironmentKind.values(), so a value outside that
        // range throws ArrayIndexOutOfBoundsException rather than returning false; a null argument
        // fails both instanceof tests and falls through to super.equals.
        if (obj instanceof Integer) {
            return selectEnvironment(EnvironmentKind.values()[(int) obj], MeteredLicense.class);
        }
        if (obj instanceof EnvironmentKind) {
            return selectEnvironment((EnvironmentKind) obj, MeteredLicense.class);
        }

        return super.equals(obj);
    }

    private boolean selectEnvironment(EnvironmentKind kind, Class<?> classType) {
        // The check is made on MeteredLicense.class itself, so the outcome depends only on
        // ClassOriginCheck's verdict for this class, not on the caller.
        if (!isLicensedClass(classType)) {
            return false;
        }

        switch (kind) {
            case STAGE:
                environment = ApiEnvironment.stageEnvironment;
                break;
            case QA:
                environment = ApiEnvironment.qaEnvironment;
                break;
            case PRODUCTION:
                environment = ApiEnvironment.productionEnvironment;
                break;
            // Any other EnvironmentKind leaves the current environment unchanged and reports
            // false.
            default:
                return false;
        }

        return true;
    }

    /**
     * Gets consumed Metered quota.
     *
     * @return The consumed Metered quota.
     */
    public static BigDecimal getConsumptionQuantity() {
        return MeteredProvider.a().d();
    }

    /**
     * Gets consumed Metered credit.
     *
     * @return The consumed Metered credit.
     */
    public static BigDecimal getConsumptionCredit() {
        return MeteredProvider.a().e();
    }
}
