/*
 * Shows the analysis result for one number chosen on the previous screen. onCreate reads the
 * cal_number extra, builds the query URL from it and starts getDataTask. The task runs
 * parseJSONData off the UI thread, which fills the two, ten_upper and ten_lower fields and sets
 * IOConnect on failure. onPostExecute then either writes those fields into the text views or shows
 * the network-error toast. Two buttons leave the screen, one for ActivityAddLine and one back to
 * CalculateHuayInput.
 */
package com.elviria.jetsada;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elviria.jetsada.utils.Constant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class CalculateHuayAnaly extends AppCompatActivity {

    /**
     * Filled by parseJSONData on the background thread and read in onPostExecute; they stay null
     * if the request or parsing fails before they are set.
     */
    private String two, ten_upper, ten_lower;
    String AnalyCalAPI;
    TextView txtRound, txtTwo, txtTenUp, txtTenDown, txtAlert, txtUpper, txtLower;
    String cal_number;

    /**
     * Set to 1 by parseJSONData on an I/O or JSON failure; onPostExecute treats any nonzero value
     * as a failed load.
     */
    int IOConnect = 0; //0 is connected and the reply read

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cal_analy);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Intent intent = getIntent();
        cal_number = intent.getStringExtra("cal_number");

        // Uri.encode escapes the number so characters such as spaces or & cannot break the query
        // string.
        AnalyCalAPI = Constant.API_HOST + "api_service/api_get_analycal.php?cal_number="+Uri.encode(cal_number);
        txtRound = findViewById(R.id.textViewRound);
        txtTwo = findViewById(R.id.textViewTwo);
        txtTenUp = findViewById(R.id.textViewThreeUp);
        txtTenDown = findViewById(R.id.textViewThreeDown);

        new getDataTask().execute();

        Button button_lines = findViewById(R.id.button_lines);
        Button button_cal_again = findViewById(R.id.button_cal_again);

        button_lines.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CalculateHuayAnaly.this, ActivityAddLine.class);
                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing
                // ActivityAddLine in the task instead of stacking another copy on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        button_cal_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CalculateHuayAnaly.this, CalculateHuayInput.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public class getDataTask extends AsyncTask<Void, Void, Void> {

        /**
         * Created when the task is constructed in onCreate on the UI thread, and shown at once as
         * an indeterminate spinner until onPostExecute dismisses it.
         */
        final ProgressDialog dialog = ProgressDialog.show(CalculateHuayAnaly.this, "", "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e23\u0e2d\u0e2a\u0e31\u0e01\u0e04\u0e23\u0e39\u0e48...", true);


        getDataTask() {
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            parseJSONData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            dialog.dismiss();


            // A missing or empty two counts as failure even when IOConnect stayed 0, so a reply
            // without usable data still ends in the network toast.
            if (two == null || two.isEmpty() || IOConnect != 0) {
                Toast.makeText(CalculateHuayAnaly.this, getResources().getString(R.string.network), Toast.LENGTH_SHORT).show();
            } else {

                txtTwo.setText("\u0e40\u0e25\u0e02\u0e40\u0e14\u0e48\u0e19  " + two);
                txtTenUp.setText(ten_upper);
                txtTenDown.setText(ten_lower);

            }
        }
    }

    /**
     * Blocks on the network, so it is only called from doInBackground. It joins every line of the
     * reply into one string, parses it as a JSON object and reads the strings two, tenup and
     * tendown from its data object; getString throws JSONException for a missing key, which is
     * caught below.
     */
    public void parseJSONData() {

        HttpClient httpClient = new DefaultHttpClient();
        try {

            // Both limits are in milliseconds: 15 seconds to connect and 15 seconds of silence on
            // the socket before an IOException ends the request.
            int timeoutSocket = 15000;
            int timeoutConnection = 15000;
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeoutConnection);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeoutSocket);
            HttpGet httpGet = new HttpGet(AnalyCalAPI);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            InputStream inputStream = httpEntity.getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            String jsonLine = "";
            String allJson = "";

            while ((jsonLine = bufferedReader.readLine()) != null) {
                allJson = allJson + jsonLine;
            }


            JSONObject jsonObject = new JSONObject(allJson);

            JSONObject data = jsonObject.getJSONObject("data");

            two = data.getString("two");
            ten_upper = data.getString("tenup");
            ten_lower = data.getString("tendown");
            Log.d("Tenup", ten_upper);



        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // Network failures and timeouts land here and mark the load as failed for
            // onPostExecute.
            IOConnect = 1;
            e.printStackTrace();
        } catch (JSONException e) {
            IOConnect = 1;
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, releasing the client's connections after the
            // single request.
            httpClient.getConnectionManager().shutdown();
        }

    }


}
