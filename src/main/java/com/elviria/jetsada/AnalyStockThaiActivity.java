/*
 * Loads one round's analysis by id and shows it with that round's upper and lower results, all
 * taken from the same server response. onCreate reads the id, name and date from the Intent,
 * builds the request URL, binds the views and starts getDataTask. The task shows a progress
 * dialog, runs parseJSONData on a background thread to fill five shared String fields and
 * IOConnect, then on the UI thread fills the views and toggles the check mark. The shared fields
 * rely on AsyncTask running onPostExecute only after doInBackground has returned.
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

public class AnalyStockThaiActivity extends AppCompatActivity {
    /**
     * Id from the Intent, 0 when missing; a zero id sends onPostExecute to the toast branch
     * whatever the response was.
     */
    long stock_thai_id;
    String stock_thai_name = "";
    String stock_time = "";
    String AnalyStockThaiAPI;
    String check, stock_lower, stock_upper, datetime;
    TextView txtTenUp, txtTenDown, txtUpper, txtLower, txtTwo, txtRound, txtAlert;
    /**
     * Set to 1 on an IOException or JSONException in parseJSONData and never reset here; any
     * nonzero value selects the toast.
     */
    int IOConnect = 0;
    ImageView imgCheck;
    /**
     * Filled with stock_upper and stock_lower from the Category object; onPostExecute tests
     * analysis_stock_two for null to tell whether any entry was read.
     */
    String analysis_stock_down, analysis_stock_two, analysis_stock_up;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analy_jet);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Intent intent = getIntent();
        stock_thai_id = intent.getLongExtra("stock_thai_id",0);
        stock_thai_name = intent.getStringExtra("stock_thai_name");
        String dateNow = intent.getStringExtra("dateNow");
        // The id is appended as decimal text, so id 7 requests
        // api_lotto/api_get_analystockt.php?id=7 under Constant.API_HOST.
        AnalyStockThaiAPI = Constant.API_HOST + "api_lotto/api_get_analystockt.php?id="+stock_thai_id;
        System.out.println("AnalyStockThaiAPI"+AnalyStockThaiAPI);
        txtRound = findViewById(R.id.textViewRound);
        txtTwo = findViewById(R.id.textViewTwo);
        txtTenUp = findViewById(R.id.textViewThreeUp);
        txtTenDown = findViewById(R.id.textViewThreeDown);
        txtUpper = findViewById(R.id.textViewUpper);
        txtLower = findViewById(R.id.textViewLower);
        imgCheck = findViewById(R.id.imgCheck);
        // Hidden until onPostExecute finds a match, so a failed load never shows the mark.
        imgCheck.setVisibility(View.GONE);
        TextView txtDate = findViewById(R.id.date);
        txtDate.setText("วันที่ "+dateNow);
        Button btnLine = findViewById(R.id.button_line);
        btnLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentLine = new Intent( AnalyStockThaiActivity.this,ActivityAddLine.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, an ActivityAddLine already in this task has the
                // activities above it finished instead of a second copy being stacked on top.
                intentLine.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentLine);
            }
        });
        txtRound.setText("ผลวิเคราะห์ "+stock_thai_name);
        new getDataTask().execute();

    }

    /**
     * Performs the HTTP request on the calling thread, which on Android must not be the UI thread,
     * then fills the five fields from each data[i].Category; an error sets IOConnect and keeps
     * fields already assigned.
     */
    public void parseJSONData(){
        HttpClient httpClient = new DefaultHttpClient();
        try {
            // Connect and read timeouts are both 15 seconds; exceeding either raises an
            // IOException, which sets IOConnect.
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), 15000);
            HttpGet httpGet = new HttpGet(AnalyStockThaiAPI);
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
            // Every entry overwrites the same fields, so the last one wins; an empty array leaves
            // them null, which onPostExecute turns into the toast.
            for(int i=0; i<jsonArray.length(); i++){
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                JSONObject jsonCat = jsonObj.getJSONObject("Category");
                stock_upper = jsonCat.getString("stock_thai_up");
                stock_lower = jsonCat.getString("stock_thai_down");
                analysis_stock_two = jsonCat.getString("analysis_tstock_two");
                analysis_stock_up = jsonCat.getString("analysis_tstock_up");
                analysis_stock_down = jsonCat.getString("analysis_tstock_down");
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
    public class getDataTask extends AsyncTask<Void,Void,Void> {
        //                  <input, proess progress, output>
        final ProgressDialog dialog;

        {
            // The instance initializer runs when onCreate constructs the task on the UI thread, so
            // the dialog is showing before doInBackground starts.
            dialog = ProgressDialog.show(AnalyStockThaiActivity.this,"","กรุณารอสักครู่...",true);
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
            // A network or JSON error sets IOConnect; an empty "data" array leaves the fields null.
            if (stock_thai_id != 0 && IOConnect == 0 && analysis_stock_two != null) {

                txtTwo.setText(analysis_stock_two);
                txtTenUp.setText(analysis_stock_up);
                txtTenDown.setText(analysis_stock_down);
                txtUpper.setText(stock_upper);
                txtLower.setText(stock_lower);

                        // show the mark when parts of the predicted number appear in the result
                        check = stock_upper + stock_lower;
                        // Worked example: analysis_stock_two 908 gives a 9, b 8 and two 98; upper
                        // 125 with lower 34 makes check 12534, which contains none of them, so the
                        // mark stays hidden, while lower 80 makes 12580, which contains 8, so it
                        // shows.
                        String a = analysis_stock_two.substring(0,1);
                        String b = analysis_stock_two.substring(2);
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
                Toast.makeText(AnalyStockThaiActivity.this,getResources().getString(R.string.network),Toast.LENGTH_SHORT).show();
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
        // handles; it defers to the superclass, so the shown values stay without a new request.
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
