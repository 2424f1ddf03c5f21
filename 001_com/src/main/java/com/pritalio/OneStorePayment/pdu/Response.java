/*
 * Immutable holder for one parsed answer, built by JsonConverter.fromJson, whose code is always
 * set. Its toString nests Result's form, for example Response {result={code=0000, message=}}.
 */
package com.pritalio.OneStorePayment.pdu;

/**
 * OneStore's answer to a request: the result code ("0000" is success) and message.
 */
public class Response {

    public static class Result {
        final public String code;
        final public String message;

        public Result(String code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public String toString() {
            return "{code=" + code + ", message=" + message + "}";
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
