/*
 * Builds the app's "more" screen, with links to share and rate the app, two purchase buttons and a
 * sign-out button for whichever login type is stored. onCreateView reads the user id, login type
 * and e-mail from the "Ziki" preferences. It then starts CheckPayStatus, which posts user_id to
 * "get_payment_status" and copies the music and ad flags into MainActivity statics and
 * preferences. Each purchase button opens a period picker, and picking a row fills the static
 * price and Time and launches PaymentZikiActivity, with MainActivity.payingFor naming the product.
 * The two sign-out tasks post user_id to "logout" and, on status "true", stop the player, reset
 * shared statics, clear the stored user and open LoginActivity.
 */
package com.evmetia.ziki.fragment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmetia.ziki.LoginActivity;
import com.evmetia.ziki.MainActivity;
import com.evmetia.ziki.MusicPlay.MusicService;
import com.evmetia.ziki.PaymentZikiActivity;
import com.evmetia.ziki.R;
import com.evmetia.ziki.ShareApp;
import com.evmetia.ziki.utils.MultiPartUtility;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONObject;

public class MoreFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener
{
    /**
     * The "Ziki" store opened in onCreateView; the tasks' onPostExecute methods write to it too,
     * so they rely on onCreateView having run first, which holds since only onCreateView and its
     * click handlers start them.
     */
    SharedPreferences preferences;
    /**
     * Assigned only in alertMusic, to the trial-notice view of the dialog built there.
     */
    TextView txt;
    TextView rates,tell_friend;
    Button logoutFb ,logoutGoogle;

    /**
     * Price without the dollar sign and period value of the last row picked; static, so the last
     * pick outlives this fragment instance, and payOnClick always writes the two together.
     */
    public static String price="";
    public static String Time="";

    /**
     * Login type from preferences, compared ignoring case against "facebook" and "google"; any
     * other value, including "" when nothing is stored, leaves both sign-out buttons at their
     * layout visibility.
     */
    String type="";


    Button purchaseMusic,removeAd;
    GoogleApiClient  googleApiClient;
    /**
     * Static, and replaced by a fresh manager on every onCreateView, so only the latest view's
     * manager is reachable.
     */
    public static CallbackManager callbackmanager ;

    String Email;
    /**
     * Sent as the "user_id" form field by all three tasks; "" when no id was stored.
     */
    String user_id;

    /**
     * Shared by both sign-out tasks: each onPreExecute replaces it, so a task's onPostExecute
     * dismisses whichever dialog was created last.
     */
    ProgressDialog mProgressDialog;


    String device_id="abc";

    public MoreFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_more, container, false);

        // Uses the static MainActivity.mainActivity rather than getActivity(), so that static must
        // already be set when this view is built.
        preferences=MainActivity.mainActivity.getSharedPreferences("Ziki",Context.MODE_PRIVATE);
        user_id=preferences.getString("USERID","");
        type=preferences.getString("TYPE","");
        Email=preferences.getString("EMAIL","");
        tell_friend=(TextView)view.findViewById(R.id.tell_friend);
        rates=(TextView)view.findViewById(R.id.rates);

        callbackmanager = CallbackManager.Factory.create();

        removeAd=(Button)view.findViewById(R.id.removeAd);
        purchaseMusic=(Button)view.findViewById(R.id.purchaseMusic);
        removeAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert();
            }
        });
        purchaseMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertMusic();
            }
        });
        // Runs after removeAd is looked up above, because its onPostExecute may disable and grey
        // that button.
        new CheckPayStatus().execute();
        logoutGoogle=(Button)view.findViewById(R.id.logoutGoogle);
        logoutFb=(Button)view.findViewById(R.id.logoutFb);
        // type is never null here, since getString falls back to ""; at most one of the two
        // sign-out buttons is made visible.
        if(type.equalsIgnoreCase("facebook")){
            logoutFb.setVisibility(View.VISIBLE);

        }else if(type.equalsIgnoreCase("google")){
            logoutGoogle.setVisibility(View.VISIBLE);

        }

        logoutGoogle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new GoogleSignOut().execute();

            }
        });

        logoutFb.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new FacebookSignOut().execute();

            }
        });

        tell_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),ShareApp.class);
                startActivity(intent);
            }
        });

        rates.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The market: scheme is handled by an installed store app; without one,
                // startActivity throws ActivityNotFoundException and the catch below opens the web
                // page instead.
                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // These flags keep the store page out of this app's task history, so leaving the
                // store does not bring it back on top of the app.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try
                {
                    startActivity(goToMarket);
                }
                catch (ActivityNotFoundException e)
                {
                    // No store app installed, fall back to the web page
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                }

            }
        });


        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Shows the period picker for music with the lower prices. Picking a row sets price and Time,
     * opens PaymentZikiActivity and closes the dialog. It also assigns the shared txt field.
     */
    private void alertMusic()
    {
        MainActivity.payingFor = "music";
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(MainActivity.mainActivity);
        View mView = MainActivity.mainActivity.getLayoutInflater().inflate(R.layout.payment_period, null);
        mBuilder.setView(mView);


        LinearLayout one = (LinearLayout) mView.findViewById(R.id.oneL);
        LinearLayout three = (LinearLayout) mView.findViewById(R.id.threeL);
        LinearLayout six = (LinearLayout) mView.findViewById(R.id.sixL);

        final TextView txtOne = (TextView) mView.findViewById(R.id.txtOne);
        final TextView txtTwo = (TextView) mView.findViewById(R.id.txtTwo);
        final TextView txtThree = (TextView) mView.findViewById(R.id.txtThree);

        txt = (TextView) mView.findViewById(R.id.txt);

            // Only a music status of "1" locks the picker: all three rows are disabled, so no plan
            // can be picked. The notice appears only while days is at most 30, e.g. days 12 gives
            // "18 days left", days 30 gives 0, and days 31 shows no notice while the rows stay
            // disabled.
            if(MainActivity.music_purchased_status.equalsIgnoreCase("1"))
            {

                if(MainActivity.days<=30)
                {
                    int ad=30-MainActivity.days;
                    txt.setVisibility(View.VISIBLE);
                    txt.setText("Your free trial's " +ad+" days left after that you have to pay to listen music.");
                }

                one.setEnabled(false);
                three.setEnabled(false);
                six.setEnabled(false);
            }

        // The shown prices must match the rowPrice strings passed to payOnClick below, since the
        // label and the value handed on are set separately.
        txtOne.setText("$1.00");
        txtTwo.setText("$5.00");
        txtThree.setText("$10.00");

        final AlertDialog alertDialog = mBuilder.create();

        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
        // Cancelling by back or outside tap closes the dialog without touching price or Time, but
        // payingFor stays at "music".
        alertDialog.setCancelable(true);

        // Rows map to period values as oneL to "1", threeL to "6" and sixL to "12"; the second
        // string is the price without its dollar sign.
        payOnClick(one, alertDialog, "1.00", "1");
        payOnClick(three, alertDialog, "5.00", "6");
        payOnClick(six, alertDialog, "10.00", "12");
    }



    /**
     * Shows the same period picker for ad removal, with payingFor set to "ad" and prices of 3, 15
     * and 25 dollars; unlike alertMusic, its rows are never disabled and no trial notice is shown.
     */
    private void alert()
    {
        // Set before the dialog appears, so it stays "ad" even if the user cancels without
        // picking.
        MainActivity.payingFor = "ad";


        AlertDialog.Builder mBuilder = new AlertDialog.Builder(MainActivity.mainActivity);
        View mView = MainActivity.mainActivity.getLayoutInflater().inflate(R.layout.payment_period, null);

        mBuilder.setView(mView);

        LinearLayout one = (LinearLayout) mView.findViewById(R.id.oneL);
        LinearLayout three = (LinearLayout) mView.findViewById(R.id.threeL);
        LinearLayout six = (LinearLayout) mView.findViewById(R.id.sixL);

        final TextView txtOne = (TextView) mView.findViewById(R.id.txtOne);
        final TextView txtTwo = (TextView) mView.findViewById(R.id.txtTwo);
        final TextView txtThree = (TextView) mView.findViewById(R.id.txtThree);

        txtOne.setText("$3.00");
        txtTwo.setText("$15.00");
        txtThree.setText("$25.00");

        final AlertDialog alertDialog = mBuilder.create();

        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
        alertDialog.setCancelable(true);

        payOnClick(one, alertDialog, "3.00", "1");
        payOnClick(three, alertDialog, "15.00", "6");
        payOnClick(six, alertDialog, "25.00", "12");
    }

    /**
     * Makes a period row pick its plan. The plan is handed over through the static price and Time
     * fields, so they are set before the payment activity starts; the dialog then closes.
     */
    private void payOnClick(LinearLayout row, final AlertDialog alertDialog, final String rowPrice, final String rowTime)
    {
        // Setting a listener replaces any earlier one, so each row keeps only the plan from its
        // latest payOnClick call.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Both statics are written before startActivity, so they already hold this row's
                // plan when PaymentZikiActivity is created.
                price=rowPrice;
                Time=rowTime;
                Intent i=new Intent(MainActivity.mainActivity , PaymentZikiActivity.class);
                MainActivity.mainActivity.startActivity(i);
                alertDialog.dismiss();
            }
        });
    }




    /**
     * Required by GoogleApiClient.OnConnectionFailedListener; buildGoogleAPIClient registers this
     * fragment as that listener, and failures are ignored here.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
    {

    }

    /**
     * Builds a client for Google sign-in that requests the e-mail address; enableAutoManage ties
     * its connect and disconnect to the host activity's lifecycle and reports failures to
     * onConnectionFailed.
     */
    private GoogleApiClient buildGoogleAPIClient()
    {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        return new GoogleApiClient.Builder(getActivity())
                .enableAutoManage(getActivity(), this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * Releases the shared MusicService player when one exists; any exception from release is
     * printed and swallowed.
     */
    private void killMediaPlayer()
    {
        if (MusicService.player != null)
        {
            try
            {
                MusicService.player.release();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    /**
     * Signs out a Facebook user: the server logout runs in the background, then onPostExecute
     * parses the reply and, on success, also clears the Facebook SDK session.
     */
    private class FacebookSignOut extends AsyncTask<String,Integer,String>
    {
        String result3="";
        @Override
        protected void onPreExecute() {
            // Built on the UI thread in onPreExecute and made non-cancelable, so the user cannot
            // dismiss it while the request runs.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            Log.v("Running ", "Runnign upload");
            try {

                String charset = "UTF-8";
                String requestURL = "logout";

                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);

                // The server identifies the account only by this field, which is "" when no id was
                // stored.
                multipart.addFormField("user_id", user_id);

                Log.e("user_id", user_id);



                result3 = multipart.getResponse();
                Log.e("result3",result3);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The response travels through the result3 field, not the return value. If the request
            // throws, result3 keeps "" and onPostExecute dismisses the dialog and shows the retry
            // toast.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.v("result is", result3);
            try {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // An empty result3 means the request threw or returned nothing; either way the
                // user gets the retry toast.
                if (result3 != null && result3.length() != 0)
                {
                    // Expects a reply shaped like {"data":{"status":"true","msg":"..."}};
                    // getString on an object value returns its JSON text, which is parsed again. A
                    // missing key throws JSONException and lands in the outer catch.
                    JSONObject mainObj = new JSONObject(result3);
                    String data = mainObj.getString("data");
                    JSONObject dataObj = new JSONObject(data);
                    String status = dataObj.getString("status");
                    String msg = dataObj.getString("msg");

                    // Compared as text, so a JSON boolean true also matches, since getString
                    // returns "true" for it.
                    if(status.equals("true"))
                    {

                        // Clears the Facebook SDK login; the Google task has no such step.
                        LoginManager.getInstance().logOut();
                        SharedPreferences.Editor editor=preferences.edit();

                        editor.putString("LOG","no");
                        editor.apply();

                        try
                        {
                            // The player is left alone when play is 6 or when no player exists. If
                            // stop throws IllegalStateException, release and the play update are
                            // skipped, but sign-out carries on.
                            if (MusicService.play != 6)
                            {
                                if (MusicService.player != null)
                                {
                                    MusicService.player.stop();
                                    MusicService.player.release();
                                    MusicService.play = 2;
                                }
                            }
                        }catch (IllegalStateException e)
                        {e.printStackTrace();}

                        // Resets shared statics in ArtistFragment and MainActivity and hides
                        // MainActivity's relative_layout.
                        ArtistFragment.oneLoad = 0;
                        MainActivity.fragmentType=0;
                        ArtistFragment.root = 3;
                        MainActivity.relative_layout.setVisibility(View.GONE);
                        MainActivity.checkplayer=false;

                        // LoginActivity is started before the host finishes; the preference
                        // removals below still work because preferences is a field held by this
                        // fragment.
                        Intent i=new Intent(MainActivity.mainActivity,LoginActivity.class);
                        startActivity(i);
                        getActivity().finish();

                        // The signed-out user's id, type and e-mail go too.
                        preferences.edit().remove("USERID").remove("TYPE").remove("EMAIL").apply();
                        Toast.makeText(getActivity(),"Logged out",Toast.LENGTH_LONG).show();

                    }else{
                        Toast.makeText(getActivity(),"Failed try again",Toast.LENGTH_LONG).show();
                    }

                }
                else
                {
                    Toast.makeText(getActivity(),"Failed try again",Toast.LENGTH_LONG).show();
                }


            } catch (Exception e) {
                // Reached mainly on JSON errors; the dialog is dismissed if still showing, and no
                // toast tells the user anything failed.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                e.printStackTrace();
            }
        }
    }
    /**
     * Signs out a Google user with the same server call, reply parsing, player stop and state
     * reset as FacebookSignOut, but without any SDK sign-out call.
     */
    private class GoogleSignOut extends AsyncTask<String,Integer,String>
    {
        String result3="";
        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            Log.v("Running ", "Runnign upload");
            try {

                String charset = "UTF-8";
                String requestURL = "logout";

                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);

                multipart.addFormField("user_id", user_id);

                Log.e("user_id", user_id);



                result3 = multipart.getResponse();
                Log.e("result3",result3);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is returned here, but onPostExecute reads the result3 field, which holds
            // the same value.
            return result3;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.v("result is", result3);
            try {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (result3 != null && result3.length() != 0)
                {
                    JSONObject mainObj = new JSONObject(result3);
                    String data = mainObj.getString("data");
                    JSONObject dataObj = new JSONObject(data);
                    String status = dataObj.getString("status");
                    String msg = dataObj.getString("msg");

                    if(status.equals("true"))
                    {

                        SharedPreferences.Editor editor=preferences.edit();

                        editor.putString("LOG","no");
                        editor.apply();

                        try
                        {
                            if (MusicService.play != 6)
                            {
                                if (MusicService.player != null)
                                {
                                    MusicService.player.stop();
                                    MusicService.player.release();
                                    MusicService.play = 2;
                                }
                            }
                        }catch (IllegalStateException e)
                        {e.printStackTrace();}

                        ArtistFragment.oneLoad = 0;
                        MainActivity.fragmentType=0;
                        ArtistFragment.root = 3;
                        MainActivity.relative_layout.setVisibility(View.GONE);
                        MainActivity.checkplayer=false;

                        Intent i=new Intent(MainActivity.mainActivity,LoginActivity.class);
                        startActivity(i);
                        getActivity().finish();

                        // The signed-out user's id, type and e-mail go too.
                        preferences.edit().remove("USERID").remove("TYPE").remove("EMAIL").apply();
                        Toast.makeText(getActivity(),"Logged out",Toast.LENGTH_LONG).show();

                    }else{
                        Toast.makeText(getActivity(),"Failed try again",Toast.LENGTH_LONG).show();
                    }

                }
                else
                {
                    Toast.makeText(getActivity(),"Failed try again",Toast.LENGTH_LONG).show();
                }


            } catch (Exception e) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                e.printStackTrace();
            }
        }
    }





    /**
     * Fetches the purchase flags when the view is built; it shows no progress dialog, and an empty
     * or unparsable reply changes nothing and tells the user nothing.
     */
    private class CheckPayStatus extends AsyncTask<String,Integer,String>
    {
        String result3="";
        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... arg0) {


            Log.e("Running ", "Running upload");
                try {

                    String charset = "UTF-8";
                    String requestURL = "get_payment_status";
                    MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);

                    // The reply is parsed in onPostExecute, expecting the same
                    // {"data":{"status":...,"msg":...}} shape as the logout reply.
                    multipart.addFormField("user_id", user_id);
                    result3 = multipart.getResponse();
                    Log.e("countryID",MainActivity.countryID);
                    Log.e("result3",result3);

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            Log.e("result is", result3);
            try {
                 // An empty result, from a failed request, skips all updates silently.
                 if (result3 != null && result3.length() != 0)
                 {

                        JSONObject mainObj = new JSONObject(result3);
                        String data = mainObj.getString("data");

                        JSONObject dataObj = new JSONObject(data);

                        String status = dataObj.getString("status");
                        String msg = dataObj.getString("msg");

                        if(status.equals("true"))
                        {

                                // Both flags are stored as the server's text; if either key is
                                // missing, getString throws and neither the statics nor the
                                // preferences are updated.
                                MainActivity.music_purchased_status=dataObj.getString("music_purchased_status");
                                MainActivity.remove_ad_status=dataObj.getString("remove_ad_status");

                                // Only "1" hides the ad layout and disables removeAd; any other
                                // value leaves both as they were and does not re-enable the
                                // button.
                                if (MainActivity.remove_ad_status.equals("1"))
                                {
                                    MainActivity.add_layout.setVisibility(View.GONE);

                                    if(MainActivity.remove_ad_status.equalsIgnoreCase("1"))
                                    {

                                        removeAd.setEnabled(false);

                                        removeAd.setBackgroundColor(Color.LTGRAY);
                                        removeAd.setTextColor(Color.parseColor("#55000000"));
                                    }
                                }
                                // Written whatever the flag values, so preferences mirror the last
                                // successful check.
                                SharedPreferences.Editor editor=preferences.edit();
                                editor.putString("MUSIC",MainActivity.music_purchased_status);
                                editor.putString("AD",MainActivity.remove_ad_status);
                                editor.apply();

                        }else{
                            // Any status other than "true" shows the server's msg text as a toast.
                            Toast.makeText(getActivity(),msg,Toast.LENGTH_LONG).show();
                        }
                }


            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }



}
