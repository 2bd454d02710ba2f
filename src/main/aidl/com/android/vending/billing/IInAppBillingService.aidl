package com.android.vending.billing;

import android.os.Bundle;

/**
 * The store's in-app billing service, version 3: only the calls BillingHelper makes, under the
 * store's transaction codes.
 */
interface IInAppBillingService {
    /** 0 when the API version and item type ("inapp" or "subs") are supported. */
    int isBillingSupported(int apiVersion, String packageName, String type) = 0;

    /** RESPONSE_CODE, and BUY_INTENT: the PendingIntent of the store's purchase screen. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) = 2;

    /**
     * RESPONSE_CODE, INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST (one JSON a purchase),
     * INAPP_DATA_SIGNATURE_LIST and INAPP_CONTINUATION_TOKEN when more follow.
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) = 3;
}
