/*
 * Stand-in for Google's AdWords conversion tracking (an ad service, not available here): keeps the
 * conversion id, label and value last reported.
 */
package com.google.ads.conversiontracking;

import android.content.Context;

public class AdWordsConversionReporter {

    private static String conversionId;
    private static String label;
    private static String value;

    public static void reportWithConversionId(Context context, String id, String conversionLabel,
            String conversionValue, boolean isRepeatable) {
        conversionId = id;
        label = conversionLabel;
        value = conversionValue;
    }

    public static String getConversionId() {
        return conversionId;
    }

    public static String getLabel() {
        return label;
    }

    public static String getValue() {
        return value;
    }
}
