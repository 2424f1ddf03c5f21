package com.pritalio.OneStorePayment.helper;

/**
 * Hands out the Converter the OneStore payment reads its answers with.
 */
public class ConverterFactory {

    private static final Converter converter = new JsonConverter();

    public static Converter getConverter() {
        return converter;
    }
}
