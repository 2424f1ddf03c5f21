/*
 * Stand-in for Google Play services' Plus (Google+ sign-in, not available here): the profile and
 * account name of the account a connected GoogleApiClient signed in; the account name is also
 * the profile id.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

    public static final Api API = new Api("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final People PeopleApi = new People();
    public static final Account AccountApi = new Account();

    public static final class People {
        /**
         * null while the client is not connected.
         */
        public Person getCurrentPerson(GoogleApiClient client) {
            String account = client.getAccountName();
            if (account == null) {
                return null;
            }
            int at = account.indexOf('@');
            return new Person(account, at > 0 ? account.substring(0, at) : account, "");
        }
    }

    public static final class Account {
        public String getAccountName(GoogleApiClient client) {
            return client.getAccountName();
        }
    }
}
