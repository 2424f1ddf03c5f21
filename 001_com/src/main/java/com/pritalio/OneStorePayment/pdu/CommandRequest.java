/*
 * Models a command request as a method string paired with a Parameter that holds an app id, an
 * optional action and a list of product ids. Both types are built only through their static
 * factories, because every constructor is private.
 */
package com.pritalio.OneStorePayment.pdu;

import java.util.ArrayList;
import java.util.List;

public class CommandRequest {

    public static class Parameter {
        final public List<String> product_id = new ArrayList<String>();
        final public String appid;
        final public String action;

        private Parameter(String appid,String action, String... pids) {
            this.appid = appid;
            this.action = action;
            // A null varargs array leaves product_id empty instead of throwing, and duplicate ids
            // are kept in the order given.
            if (pids != null) {
                for (String arg : pids) {
                    product_id.add(arg);
                }
            }
        }
        private Parameter(String appid, String... pids) {
            this.appid = appid;
            this.action = null;
            if (pids != null) {
                for (String arg : pids) {
                    product_id.add(arg);
                }
            }
        }

        public static Parameter makeParam(String appid, String... pids) {
            return new Parameter(appid, pids);
        }
        /**
         * The String[] parameter decides which overload is chosen: makeParam("a", "buy", "p1")
         * binds to the varargs form, giving a null action and the ids "buy" and "p1", while
         * makeParam("a", "buy", new String[]{"p1"}) binds here and sets action to "buy".
         */
        public static Parameter makeParam(String appid, String action, String[] pids) {
            return new Parameter(appid,action, pids);
        }
    }

    final public String method;
    final public Parameter param;

    private CommandRequest(String method, Parameter param) {
        this.method = method;
        this.param = param;
    }

    public static CommandRequest makeRequest(String method , Parameter param) {
        return new CommandRequest(method, param);
    }

}
