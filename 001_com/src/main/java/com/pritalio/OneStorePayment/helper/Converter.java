/*
 * Declares conversions between JSON text and the OneStore command request, response and
 * receipt-verification objects.
 */
package com.pritalio.OneStorePayment.helper;

import com.pritalio.OneStorePayment.pdu.CommandRequest;
import com.pritalio.OneStorePayment.pdu.Response;
import com.pritalio.OneStorePayment.pdu.VerifyReceipt;

public interface Converter {
    Response fromJson(String body);
    String toJson(CommandRequest request);
    
    VerifyReceipt fromJson2VerifyReceipt(String body);
}
