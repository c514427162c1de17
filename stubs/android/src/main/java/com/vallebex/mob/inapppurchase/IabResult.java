// Stand-in for Google Play in-app billing that answers unpaid (see IabHelper).
package com.vallebex.mob.inapppurchase;

/**
 * Outcome of a billing call: a response code, 0 for success.
 */
public class IabResult {

    private final int response;

    IabResult(int response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
