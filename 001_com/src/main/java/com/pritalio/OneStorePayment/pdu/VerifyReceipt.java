package com.pritalio.OneStorePayment.pdu;

/**
 * OneStore's answer to a receipt verification: status 0 and detail "0000" when the receipt is
 * valid, with a message.
 */
public class VerifyReceipt {

    final public int status;
    final public String detail;
    final public String message;

    public VerifyReceipt(int status, String detail, String message) {
        this.status = status;
        this.detail = detail;
        this.message = message;
    }

    @Override
    public String toString() {
        return "VerifyReceipt {status=" + status + ", detail=" + detail + ", message=" + message + "}";
    }
}
