package com.pritalio.OneStorePayment.pdu;

/**
 * OneStore's answer to a request: the result code ("0000" is success) and message, and for a
 * purchase its transaction id and receipt.
 */
public class Response {

    public static class Result {
        final public String code;
        final public String message;
        final public String txid;
        final public String receipt;

        public Result(String code, String message, String txid, String receipt) {
            this.code = code;
            this.message = message;
            this.txid = txid;
            this.receipt = receipt;
        }

        @Override
        public String toString() {
            return "{code=" + code + ", message=" + message + ", txid=" + txid + ", receipt=" + receipt + "}";
        }
    }

    final public Result result;

    public Response(Result result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "Response {result=" + result + "}";
    }
}
