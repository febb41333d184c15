/*
 * Shows the chosen price and period and asks the billing provider to take the payment when Pay is
 * tapped. Only if that call returns true does it post the payment to the server's
 * update_payment_status call in the background. The server's answer decides whether the screen
 * closes with a confirmation or stays open with the server's message. The price, the period and
 * the payment type all come from static fields that other screens set before this one opens.
 */
package com.evmetia.ziki;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evmetia.ziki.fragment.MoreFragment;
import com.evmetia.ziki.utils.MultiPartUtility;

import org.json.JSONObject;

import billing.BillingProvider;

/**
 * Pays for the period picked in MoreFragment.price and MoreFragment.Time (months) through the
 * billing provider. Only a payment that went through is sent to the server, as "music" when
 * MainActivity.payingFor is "music" and "ad" otherwise.
 */
public class PaymentZikiActivity extends AppCompatActivity {

    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // Mode 0 is MODE_PRIVATE, and this is the same "Ziki" file that LoginActivity writes
        // USERID to.
        preferences = getSharedPreferences("Ziki", 0);
        ((TextView) findViewById(R.id.txt_price)).setText("$" + MoreFragment.price);
        ((TextView) findViewById(R.id.txt_time)).setText(MoreFragment.Time + " months");
        Button pay = (Button) findViewById(R.id.pay);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BillingProvider.pay(MoreFragment.price)) {
                    new UpdatePaymentStatus().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Payment did not go through", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private class UpdatePaymentStatus extends AsyncTask<String, Integer, String> {
        String result3 = "";

        @Override
        protected String doInBackground(String... params) {
            try {
                MultiPartUtility multipart = new MultiPartUtility("update_payment_status", "UTF-8");
                // An absent user id is sent as an empty field, not left out.
                multipart.addFormField("user_id", preferences.getString("USERID", ""));
                // Any payingFor value other than "music", null included, is recorded as "ad".
                multipart.addFormField("type", "music".equals(MainActivity.payingFor) ? "music" : "ad");
                multipart.addFormField("price", MoreFragment.price);
                multipart.addFormField("time", MoreFragment.Time);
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
                // An empty or non-JSON reply throws here and is only logged, so no toast appears
                // and the screen stays open.
                JSONObject object = new JSONObject(new JSONObject(result3).getString("data"));
                if (object.getString("status").equals("true")) {
                    Toast.makeText(getApplicationContext(), "Payment done", Toast.LENGTH_LONG).show();
                    // The screen closes only when the server confirms; a refusal shows msg and
                    // keeps the screen open.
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
