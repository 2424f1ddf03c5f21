/*
 * Stand-in for Google's AdWords conversion tracking (an ad service, not available here): keeps the
 * conversion id last reported.
 */
package com.google.ads.conversiontracking;

import android.content.Context;

public class AdWordsConversionReporter {

    private static String conversionId;

    public static void reportWithConversionId(Context context, String id, String conversionLabel,
            String conversionValue, boolean isRepeatable) {
        conversionId = id;
    }

    public static String getConversionId() {
        return conversionId;
    }
}
