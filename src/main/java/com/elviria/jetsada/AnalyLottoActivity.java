/*
 * Loads one lottery round's analysis from the server and shows it beside the round's upper and
 * lower results. onCreate reads the round id, name and date from the launching Intent, builds the
 * request URL, binds the views and starts getDataTask. That task shows a progress dialog when it
 * is constructed, runs parseJSONData on a background thread to fill the shared String fields and
 * the IOConnect flag, then on the UI thread copies those fields into the views and toggles a check
 * mark. The shared fields rely on AsyncTask running onPostExecute only after doInBackground has
 * returned.
 */
package com.elviria.jetsada;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyLottoActivity extends AppCompatActivity {
    /**
     * Round id from the Intent, 0 when the extra is missing; a zero id sends onPostExecute to the
     * network toast even if the request itself succeeded.
     */
    long round_lotto_id;
    String round_lotto_name = "";
    String round_lotto_time = "";
    String check, ten_upper, ten_lower, upper, lower, two_upper, datetime;
    TextView txtTenUp, txtTenDown, txtUpper, txtLower, txtTwo, txtRound, txtAlert;
    ImageView imgCheck;
    String AnalyLottoAPI;
    /**
     * Starts at 0 and becomes 1 when parseJSONData catches an IOException or JSONException;
     * nothing in this class resets it, and any nonzero value selects the toast branch.
     */
    int IOConnect = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analy_lotto);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Intent intent = getIntent();
        round_lotto_id = intent.getLongExtra("round_lotto_id",0);
        round_lotto_name = intent.getStringExtra("round_lotto_name");
        round_lotto_time = intent.getStringExtra("round_lotto_time");
        String dateNow = intent.getStringExtra("dateNow");
        // The id is appended as decimal text, so id 42 requests
        // api_lotto/api_get_analylotto.php?id=42 under Constant.API_HOST.
        AnalyLottoAPI = Constant.API_HOST + "api_lotto/api_get_analylotto.php?id="+round_lotto_id;
        txtRound = findViewById(R.id.textViewRound);
        txtTwo = findViewById(R.id.textViewTwo);
        txtTenUp = findViewById(R.id.textViewThreeUp);
        txtTenDown = findViewById(R.id.textViewThreeDown);
        txtUpper = findViewById(R.id.textViewUpper);
        txtLower = findViewById(R.id.textViewLower);
        imgCheck = findViewById(R.id.imgCheck);
        // The mark stays hidden until onPostExecute finds a match, so a failed load never shows
        // it.
        imgCheck.setVisibility(View.GONE);
        Button btnLine = findViewById(R.id.button_line);
        TextView txtDate = findViewById(R.id.date);
        // Thai label for the date from the dateNow extra; if that extra is missing, string
        // concatenation appends the text null.
        txtDate.setText("วันที่ "+dateNow);

        btnLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentLine = new Intent( AnalyLottoActivity.this,ActivityAddLine.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, an ActivityAddLine already in this task has the
                // activities above it finished instead of a second copy being stacked on top.
                intentLine.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentLine);
            }
        });
        txtRound.setText("ผลวิเคราะห์"+round_lotto_name);
        // Started last, after every view is bound, because the task's constructor shows a dialog
        // on this activity and onPostExecute writes into these views.
        new getDataTask().execute();
    }

    /**
     * Runs on the background thread and only fills fields; failures leave them at their prior
     * values (null on first run), and a network or JSON error sets IOConnect.
     */
    public void parseJSONData(){
        HttpClient httpClient = new DefaultHttpClient();
        try {
            // Connect and read timeouts are both 15 seconds; exceeding either raises an
            // IOException, which sets IOConnect.
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), 15000);
            HttpGet httpGet = new HttpGet(AnalyLottoAPI);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            InputStream inputStream = httpEntity.getContent();
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(inputStream)
            );
            String jsonString="";
            String line;
            // readLine drops line terminators, so the body is joined into one line, which the JSON
            // parser accepts.
            while((line = bufferedReader.readLine()) !=null){
                jsonString += line;
            }
            JSONObject allJsonObj = new JSONObject(jsonString);
            JSONArray jsonArray = allJsonObj.getJSONArray("data");
            // Every element overwrites the same five fields, so the last entry wins; with three
            // entries the values come from index 2.
            for(int i=0; i<jsonArray.length(); i++){
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                // A missing Category object or key throws JSONException, which ends the loop and
                // keeps whatever fields were already assigned.
                JSONObject jsonCat = jsonObj.getJSONObject("Category");
                upper = jsonCat.getString("upper");
                lower = jsonCat.getString("lower");
                two_upper = jsonCat.getString("two_upper");
                ten_upper = jsonCat.getString("ten_upper");
                ten_lower = jsonCat.getString("ten_lower");
            }
        }catch (MalformedURLException murle) {
            murle.printStackTrace();
        } catch (IOException ioe) {
            IOConnect = 1;
            ioe.printStackTrace();
        } catch (JSONException je) {
            IOConnect = 1;
            je.printStackTrace();
        } finally {
            // Runs after success and after every caught failure, releasing the connections of the
            // client created for this call.
            httpClient.getConnectionManager().shutdown();
        }
    }
    /**
     * AsyncTask allows execute only once per instance, so each load needs a new getDataTask.
     */
    public class getDataTask extends AsyncTask<Void,Void,Void> {
        //                  <input, proess progress, output>
        final ProgressDialog dialog;

        {
            // The instance initializer runs when onCreate constructs the task on the UI thread, so
            // the dialog is already showing before doInBackground starts.
            dialog = ProgressDialog.show(AnalyLottoActivity.this,"","กรุณารอสักครู่...",true);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            parseJSONData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismissed before the branch, so the dialog closes on both the display path and the
            // toast path.
            dialog.dismiss();

            // A bad response sets IOConnect and an empty "data" array leaves two_upper null; both
            // show the toast.
            if (round_lotto_id != 0 && IOConnect == 0 && two_upper != null) {

                txtTwo.setText(two_upper);
                txtTenUp.setText(ten_upper);
                txtTenDown.setText(ten_lower);
                txtUpper.setText(upper);
                txtLower.setText(lower);


                        // show the mark when parts of the predicted number appear in the result
                        check = upper+lower;
                        // Worked example: two_upper 123 gives a 1, b 3 and two 13; upper 531 with
                        // lower 78 makes check 53178, which contains 3, so the mark shows, while
                        // upper 456 with lower 78 contains none of 1, 3 or 13, so it stays hidden.
                        String a = two_upper.substring(0,1);
                        String b = two_upper.substring(2);
                        String two = a+b;
                      if (check != null) {
                          if(check.contains(a)||check.contains(b)||check.contains(two)){
                              System.out.println("contain"+check.contains(two));
                            imgCheck.setVisibility(View.VISIBLE);
                          }
                        else{
                              System.out.println("contain2"+check.contains(two));
                              imgCheck.setVisibility(View.GONE);
                          }
                    }

            } else {
                Toast.makeText(AnalyLottoActivity.this,getResources().getString(R.string.network),Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // The framework calls this only for configuration changes the activity declares it
        // handles; it defers to the superclass, so the loaded values stay in place without a new
        // request.
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button acts like the back key; every other item goes to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
