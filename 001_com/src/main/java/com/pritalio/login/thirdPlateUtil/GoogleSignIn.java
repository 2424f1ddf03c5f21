/*
 * Signs a user in with Google through the Plus API of a GoogleApiClient and hands back their
 * profile as a PersonInfo. startSignIn or bindSignIn sets mShouldResolve and starts a connection.
 * A failed connection that has a resolution then launches the sign-in UI with RC_SIGN_IN. The host
 * activity must pass its results to handleActivityResult, which reconnects, and onConnected checks
 * the accounts permission before onConnectedAction reads the profile and calls the listener. The
 * context must be an Activity, because the failure paths cast it to one.
 */
package com.pritalio.login.thirdPlateUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.pritalio.permission.GetAccountsUtil;
import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.ResourceUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

public class GoogleSignIn implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code for the resolution launched in resolveSignInError; handleActivityResult reacts
     * only to this code.
     */
    private static final int RC_SIGN_IN = 9012;
    private static final String TAG = "GoogleSignIn ";
    private GetAccountsUtil getAccountsUtil;

    private static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;

    private static final int REQUEST_CODE_SIGN_IN = 1;
    private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;

    private GoogleApiClient mGoogleApiClient;
    private Context context;


    private ConnectionResult connectionResult;

    /**
     * True while a resolution activity is open, so further connection failures during that time do
     * not start a second one.
     */
    public boolean mIntentInProgress = false;

    /**
     * Set by the sign-in calls and cleared after a declined resolution or a successful connect.
     * onConnectionFailed opens the sign-in UI only while it is true.
     */
    public boolean mShouldResolve = false;
    private ConnectionResult mConnectionResult;

    private String [] values;

    private Listener listener;



    public GoogleSignIn(Context context) {
        this.context = context;
        GetAccountsUtil.init(context);
        getAccountsUtil = GetAccountsUtil.getInstance();
        GApiClientBuild();
    }

    public GoogleApiClient getmGoogleApiClient() {
        return mGoogleApiClient;
    }

    private void GApiClientBuild() {
        PritalioLogUtil.logI(TAG + "GApiClientBuild: mGoogleApiClient is NULL");
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();
    }

    public void startSignIn(Listener listener){
        PritalioLogUtil.logI(TAG + "startSignIn");
        this.listener = listener;
        // Does nothing while a connection attempt is under way, so a repeated call during
        // connecting only replaces the listener.
        if(!mGoogleApiClient.isConnecting()) {
            if(mGoogleApiClient.isConnected()) {
                PritalioLogUtil.logI(TAG + "mGoogleApiClient is connected!");
                // When already connected, clearing the default account makes the reconnect ask for
                // an account again rather than reuse the last one.
                mGoogleApiClient.clearDefaultAccountAndReconnect();
                mShouldResolve = true;
            }
            else {
                PritalioLogUtil.logI(TAG + "mGoogleApiClient is disconnected!");
                mGoogleApiClient.connect();
                mShouldResolve = true;

            }
        }
    }

    /**
     * Same connection steps as startSignIn but keeps the current listener, so the profile goes to
     * whichever listener the latest startSignIn set.
     */
    public void bindSignIn(String [] values){
        this.values = values;
        if(!mGoogleApiClient.isConnecting()) {
            if(mGoogleApiClient.isConnected()) {
                PritalioLogUtil.logI(TAG + "mGoogleApiClient is connected!");
                mGoogleApiClient.clearDefaultAccountAndReconnect();
                mShouldResolve = true;
            }
            else {
                PritalioLogUtil.logI(TAG + "mGoogleApiClient is disconnected!");
                mGoogleApiClient.connect();
                mShouldResolve = true;
            }
        }
    }


    @Override
    public void onConnectionFailed(ConnectionResult result) {
        PritalioLogUtil.logI(TAG + "onConnectionFailed: " + result.toString() + ", hasResolution: " + result.hasResolution() + ", mIntentInProgress: " + mIntentInProgress);

        mConnectionResult = result;
        PritalioLogUtil.logI(TAG + "result.hasResolution() = " + result.hasResolution());

        // With no resolution, Play services' error dialog is shown and the method returns. Its
        // request code 0 is not one handleActivityResult checks.
        if (!result.hasResolution()) {
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(),(Activity) this.context,0);
            if (errorDialog != null) {
                errorDialog.show();
            }
            return;
        }

        // connectionResult is updated only when no resolution is open, while mConnectionResult
        // records every failure; resolveSignInError works from connectionResult.
        if(!mIntentInProgress) {
            connectionResult = result;
            if (mShouldResolve) {
                resolveSignInError();
            }
        }
    }


    private void resolveSignInError() {
        PritalioLogUtil.logI(TAG + "resolveSignInError");


        if (connectionResult.hasResolution()) {
            try {
                // Set before launching, so a failure callback arriving meanwhile sees it. If
                // launching throws, the flag is reset and the client reconnects, which can reach
                // onConnectionFailed again.
                mIntentInProgress = true;
                PritalioLogUtil.logI(TAG + "resolveSignInError: try startResolutionForResult  mIntentInProcess = " + mIntentInProgress);
                connectionResult.startResolutionForResult((Activity) this.context, RC_SIGN_IN);

            } catch (IntentSender.SendIntentException e) {
                PritalioLogUtil.logI(TAG + "resolveSignError: catch connect again mIntentInProcess = " + mIntentInProgress);
                mIntentInProgress = false;
                mGoogleApiClient.connect();
            }
        }
    }


    @Override
    public void onConnectionSuspended(int cause) {
        PritalioLogUtil.logI(TAG + "onConnectionSuspended");
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        PritalioLogUtil.logD(TAG+"onConnected");
        GetAccountsUtil.GetAccoutnsListener getAccountsListener = new GetAccountsUtil.GetAccoutnsListener() {
            @Override
            public void getAccounts(boolean hasGranted) {
                if(hasGranted) {
                    PritalioLogUtil.logD(TAG + "Permission approved and start onConnectedAction()");
                    onConnectedAction();
                }
            }
        };

        // If the first check returns false, the call is repeated with a listener.
        // onConnectedAction then runs from that listener only when hasGranted is true; otherwise
        // nothing further happens.
        if (this.getAccountsUtil.getAccountsPermission(null)) {
            onConnectedAction();
        } else {
            getAccountsUtil.getAccountsPermission(getAccountsListener);
        }
    }

    private void onConnectedAction() {

        PritalioLogUtil.logI(TAG + "onConnectedAction");

        // Cleared first, so a later connection failure does not reopen the sign-in UI after
        // sign-in has succeeded.
        mShouldResolve = false;

        try {
            if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {

                Person p = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
                PersonInfo personInfo = new PersonInfo();
                personInfo.currentPersonName = p.getDisplayName();
                personInfo.userId = p.getId();

                personInfo.userPictureUrl = p.getImage().getUrl();
                personInfo.userEmail = Plus.AccountApi.getAccountName(mGoogleApiClient);

                PritalioLogUtil.logI(TAG + "DisplayName: " + personInfo.currentPersonName + ", Email: " + personInfo.userEmail + ", ID: " + personInfo.userId + ", ImageUrl: " + personInfo.userPictureUrl);

                PritalioLogUtil.logD(TAG+"currentPersonName:"+personInfo.currentPersonName+ " userId:" + personInfo.userId);
                // onLogin runs only when the profile has a non-empty id; a null profile shows a
                // toast instead.
                if (!TextUtils.isEmpty(personInfo.userId)) {
                    listener.onLogin(personInfo);
                }

            } else {
                Toast.makeText(this.context, "Couldnt Get the Person Info", Toast.LENGTH_SHORT).show();
            }
        }catch (SecurityException e){
            // A SecurityException gets the missing-permission message. Any other exception gets
            // the unknown-failure message under the same title.
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setMessage(ResourceUtil.findStringByName("google_signIn_failed_by_permission")).
                    setTitle(ResourceUtil.findStringByName("need_permission")).
                    show();
        }catch (Exception e){
            e.printStackTrace();
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setMessage(ResourceUtil.findStringByName("google_signIn_failed_by_unknown")).
                    setTitle(ResourceUtil.findStringByName("need_permission")).
                    show();
        }
    }



    public void handleActivityResult(Context context, int requestCode, int responseCode, Intent intent) {
        PritalioLogUtil.logI(TAG + "GoogleSignIn: handleActivityResult");

        if (requestCode == RC_SIGN_IN) {
            // A cancelled or failed resolution clears mShouldResolve, so the reconnect below does
            // not reopen the UI if it fails again.
            if (responseCode != Activity.RESULT_OK) {
                mShouldResolve = false;
            }

            mIntentInProgress = false;

            // Reconnects after any RC_SIGN_IN result unless a connect is already running; a
            // successful result lets it reach onConnected.
            if (!mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }
        }
    }

    public interface Listener{
        public void onLogin(PersonInfo personInfo);
    }

    public class PersonInfo{
        public String currentPersonName;
        public String userEmail;
        public String userId;
        public String userPictureUrl;
    }

    public void disconnectGoogleApiClient(){
        PritalioLogUtil.logI(TAG + "disconnect GoogleApiClient!");
        if(mGoogleApiClient!=null){
            if(mGoogleApiClient.isConnected()){
                // Clears the chosen account before disconnecting, so the next sign-in asks for an
                // account again. Does nothing if the client is not connected.
                mGoogleApiClient.clearDefaultAccountAndReconnect();
                mGoogleApiClient.disconnect();
            }
        }
    }
}
