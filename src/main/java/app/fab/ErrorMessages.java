/*
 * Holds the billing failure reasons and builds a one-string error description from whichever
 * billing or API error object is passed in. Each supported type is read in its own way, and any
 * other type, or null, gives just "Error: ". The shared instance is the entry point.
 */
package app.fab;

import app.common.core.features.service.BillingService;

import io.swagger.client.ApiException;
import io.swagger.client.billing.model.BillingApiGatewayResponse;
import io.swagger.client.billing.model.BillingResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorMessages {

    /**
     * Tells the callback which step of purchasing or subscribing failed.
     */
    public static enum BillingFailure {
        FAIL_SETUP,
        FAIL_GET_LIST,
        FAIL_CREATE_BILL,
        FAIL_PURCHASE,
        FAIL_VERIFY_BILL,
        FAIL_PAY_BILL,
        FAIL_SUBSCRIPTION_GET_LIST,
        FAIL_SUBSCRIPTION_CREATE_BILL;
    }

    public static BillingService billingService;
    public static String lastToken;

    public final static ErrorMessages instance = new ErrorMessages();

    
    /**
     * For example, an ApiException with code 402 and body {"code":12,"message":"x"} gives "Error:
     * 402 - 12\nx\nFAIL_PAY_BILL". The reason appears only in this JSON branch.
     */
    public final String formatError(Object o, BillingFailure reason) {

        StringBuilder errString = new StringBuilder("Error: ");

        if (o instanceof ApiException) {

            errString.append(((ApiException) o).getCode());

            String body = ((ApiException) o).getResponseBody();
            // Without a body, only the HTTP-level code is reported, for example "Error: 402".
            if (body == null) return errString.toString();

            try {
                JSONObject object = new JSONObject(body);
                // Missing fields fall back to 0 and an empty string. Both are read before anything
                // is appended, so a bad body never leaves half a message.
                int code = object.optInt("code");
                String message = object.optString("message");
                errString.append(" - ").append(code).append("\n")
                        .append(message).append("\n").append(reason);
            } catch (JSONException ignore) {
            }
        } else if (o instanceof BillingResponse) {
            errString.append("[").append(((BillingResponse) o).getCode()).append(": ")
                    .append(((BillingResponse) o).getMessage()).append("]");
        } else if (o instanceof BillingApiGatewayResponse) {
            // Gateway responses contribute only their message, in brackets.
            errString.append("[").append(((BillingApiGatewayResponse) o).getMessage()).append("]");
        }

        return errString.toString();
    }
}
