/*
 * Shows the analysis for one round. The round id, name and display date arrive as intent extras,
 * and a background task fetches that round's analysis and result numbers from an endpoint keyed by
 * the id. onPostExecute then fills the text views and shows a hit icon when digits taken from the
 * analysed two-digit value appear in the combined upper and lower result. parseJSONData passes its
 * results to the UI thread only through instance fields, which onPostExecute reads after the
 * worker finishes. A separate button opens ActivityAddLine.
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

public class AnalyHuayActivity extends AppCompatActivity {

    final int ROW = 10;
    final int COLUMN = 7;
    int[][] score = new int[ROW][COLUMN];
    /**
     * IOConnect becomes 1 on an I/O or JSON failure and is not reset, since each instance of this
     * screen runs the task once.
     */
    int IOConnect = 0, ans = 0;
    String AnalyHuayAPI, round_huay_name = "", round_huay_time = "",
            analysis_huay_two, analysis_huay_ten_up, analysis_huay_ten_down, round_huay_upper, round_huay_lower, check;
    long round_huay_id;
    String datetime;
    TextView txtRound, txtTwo, txtTenUp, txtTenDown, txtUpper,
            txtLower, txtAlert;
    ImageView imgCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analy_huay);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Intent in = getIntent();
        // A missing extra yields 0. The request still runs, but onPostExecute then treats the
        // round as having no data and shows the network toast.
        round_huay_id = in.getLongExtra("round_huay_id", 0);
        round_huay_name = in.getStringExtra("round_huay_name");
        round_huay_time = in.getStringExtra("round_huay_time");
        String dateNow = in.getStringExtra("dateNow");

        // The round id is the only query parameter.
        AnalyHuayAPI = Constant.API_HOST + "api/api_get_analyhuay.php?id=" + round_huay_id;

        txtRound = findViewById(R.id.textViewRound);
        txtTwo = findViewById(R.id.textViewTwo);
        txtTenUp = findViewById(R.id.textViewThreeUp);
        txtTenDown = findViewById(R.id.textViewThreeDown);
        txtUpper = findViewById(R.id.textViewUpper);
        txtLower = findViewById(R.id.textViewLower);
        imgCheck = findViewById(R.id.imgCheck);
        Button button_line = findViewById(R.id.button_line);

        imgCheck.setVisibility(View.GONE);
        txtRound.setText("ผลวิเคราะห์" + round_huay_name);

        TextView date = findViewById(R.id.date);
        date.setText("วันที่ " + dateNow);

        // The fetch starts after the views are bound, so onPostExecute can write into them.
        new getDataTask().execute();

        button_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(AnalyHuayActivity.this, ActivityAddLine.class);
                // setFlags replaces any other flags with CLEAR_TOP, so an existing ActivityAddLine
                // in the task is reused and the activities above it are closed.
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            }
        });
    }

    public class getDataTask extends AsyncTask<Void, Void, Void> {

        /**
         * The spinner appears when the task object is constructed on the UI thread and is
         * dismissed first thing in onPostExecute.
         */
        final ProgressDialog dialog = ProgressDialog.show(AnalyHuayActivity.this,
                "", "กรุณารอสักครู่...", true);

        getDataTask() {
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            parseJSONData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            dialog.dismiss();
            // All three must hold: a real round id, no failure flag and a parsed analysis value.
            // Any JSON or I/O error ends in the network toast.
            if ((round_huay_id != 0) && IOConnect == 0 && analysis_huay_two != null) {
                txtTwo.setText(analysis_huay_two);
                txtTenUp.setText(analysis_huay_ten_up);
                txtTenDown.setText(analysis_huay_ten_down);
                txtUpper.setText(round_huay_upper);
                txtLower.setText(round_huay_lower);

                // Upper and lower results are searched as one string; for example, "456" and "78"
                // become "45678".
                check = round_huay_upper + round_huay_lower;
                // analysis_huay_two must have at least two characters, or substring(2) below
                // throws. oneUp is the first character and oneDown everything from index 2; for
                // "123" they are "1" and "3", and moreOne is "13".
                String oneUp = analysis_huay_two.substring(0, 1);

                String oneDown = analysis_huay_two.substring(2);
                String moreOne = oneUp + oneDown;

                // Mark the analysis as a hit when any analysed digit appears in the result
                if (check != null) {
                    // With check "45678" and analysis "123", none of "1", "3" or "13" occurs, so
                    // the icon stays hidden; a result containing a 3 anywhere would show it.
                    if (check.contains(oneUp) || check.contains(oneDown) || check.contains(moreOne)) {
                        System.out.println("contain" + check.contains(moreOne));
                        imgCheck.setVisibility(View.VISIBLE);
                    } else {
                        System.out.println("contain2" + check.contains(moreOne));
                        imgCheck.setVisibility(View.GONE);
                    }
                }
            } else {
                Toast.makeText(AnalyHuayActivity.this,
                        getResources().getString(R.string.network),
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Runs on the worker thread and writes the result fields that onPostExecute reads. Parse
     * errors and I/O errors both set IOConnect, so either case ends in the network toast.
     */
    public void parseJSONData() {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
                    15000);
            HttpConnectionParams
                    .setSoTimeout(httpClient.getParams(), 15000);

            HttpGet httpGet = new HttpGet(AnalyHuayAPI);
            HttpResponse response = httpClient.execute(httpGet);

            HttpEntity httpEntity = response.getEntity();
            InputStream urlStream = httpEntity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    urlStream));
            String line;
            String json = "";
            // readLine strips line terminators, so a multi-line body is joined into one string
            // before parsing.
            while ((line = reader.readLine()) != null) {
                json = json + line;
            }

            JSONObject jsonObj = new JSONObject(json);
            JSONArray ObjectList = jsonObj.getJSONArray("data");

            // Each element overwrites the same fields, so with several elements the last one wins.
            // An empty array leaves the fields null, which onPostExecute treats as failure.
            for (int i = 0; i < ObjectList.length(); i++) {
                JSONObject objJson = ObjectList.getJSONObject(i);
                // Every value sits in a nested Category object; a missing key throws JSONException
                // and skips the assignments after it.
                JSONObject objCatJson = objJson.getJSONObject("Category");
                round_huay_upper = objCatJson.getString("round_huay_upper");
                round_huay_lower = objCatJson.getString("round_huay_lower");
                analysis_huay_two = objCatJson.getString("analysis_huay_two");
                analysis_huay_ten_up = objCatJson.getString("analysis_huay_ten_up");
                analysis_huay_ten_down = objCatJson.getString("analysis_huay_ten_down");

            }
        } catch (MalformedURLException e) {
            // This is caught before IOException, its superclass, so a malformed URL does not set
            // IOConnect.
            e.printStackTrace();
        } catch (IOException e) {
            IOConnect = 1;
            e.printStackTrace();
        } catch (JSONException e) {
            IOConnect = 1;
            e.printStackTrace();
        } finally {
            // Releases the client's connections on every path, including after exceptions.
            httpClient.getConnectionManager().shutdown();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home item goes to the inherited back behaviour and is consumed by returning true;
        // other items fall through to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
