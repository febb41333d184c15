/*
 * Decides at launch whether to show the sign-in screen. Otherwise it posts the entered e-mail and
 * the tapped button's type to the server's login call on a background task. A successful reply
 * fills the shared "Ziki" preferences, which later screens read, and hands over to MainActivity.
 * Any other reply leaves the user here with a toast. The background task passes its reply to the
 * UI step through fields, not through its return value.
 */
package com.evmetia.ziki;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evmetia.ziki.utils.MultiPartUtility;

import org.json.JSONObject;

/**
 * The launcher. A signed-in user ("LOG" is "yes") goes straight on to MainActivity. Otherwise the
 * account's e-mail, standing in for the Facebook or Google account that the sign-in service would
 * give, is sent to the server's login with the button's type, and the reply's user id is stored.
 */
public class LoginActivity extends AppCompatActivity {

    SharedPreferences preferences;
    EditText email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences("Ziki", MODE_PRIVATE);
        // The sign-in flag is stored as text, not as a boolean; a missing key reads as empty and
        // falls through to the form.
        if (preferences.getString("LOG", "").equals("yes")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // Returning here skips inflating a layout for an activity that is already finishing.
            return;
        }
        setContentView(R.layout.activity_login);
        email = (EditText) findViewById(R.id.email);
        findViewById(R.id.login_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn("facebook");
            }
        });
        findViewById(R.id.login_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn("google");
            }
        });
    }

    void signIn(String type) {
        String mail = email.getText().toString().trim();
        if (mail.length() == 0) {
            Toast.makeText(getApplicationContext(), "Please enter your e-mail", Toast.LENGTH_LONG).show();
        } else {
            new Login().execute(mail, type);
        }
    }

    private class Login extends AsyncTask<String, Integer, String> {
        /**
         * Filled on the background thread and read in onPostExecute. result3 stays empty when the
         * request throws, and the UI step treats that as a failed sign-in.
         */
        String result3 = "", mail, type;

        @Override
        protected String doInBackground(String... params) {
            mail = params[0];
            type = params[1];
            try {
                MultiPartUtility multipart = new MultiPartUtility("login", "UTF-8");
                multipart.addFormField("email", mail);
                multipart.addFormField("type", type);
                result3 = multipart.getResponse();
                Log.e("result3", result3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result3.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Sign-in failed, please try again", Toast.LENGTH_LONG).show();
                    return;
                }
                // The reply's "data" value is read as text and parsed again as the object that
                // holds status, msg and user_id; a missing key throws and is only logged.
                JSONObject object = new JSONObject(new JSONObject(result3).getString("data"));
                if (object.getString("status").equals("true")) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("USERID", object.getString("user_id"));
                    editor.putString("TYPE", type);
                    editor.putString("EMAIL", mail);
                    // LOG = "yes" is what skips this screen at the next launch. apply updates the
                    // in-memory preferences at once, so MainActivity can read these keys as soon
                    // as it starts.
                    editor.putString("LOG", "yes");
                    editor.apply();
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), object.getString("msg"), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
