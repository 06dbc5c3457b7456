/*
 * Shows a server-computed analysis for stock values handed in by the launching Intent. onCreate
 * reads the stock id, name and four value extras, builds a query from stock_upper and stock_lower,
 * binds the views, and starts getDataTask only when those two values pass a length check. The task
 * shows a progress dialog, calls parseJSONData on a background thread to fill three analysis
 * fields and IOConnect, then on the UI thread writes them into the views. It sets the check mark
 * by comparing the fetched two value against the text of stockThree followed by stockTwo. The
 * upper and lower result views show the Intent's stockThree and stockTwo, not server data.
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
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyStockActivity extends AppCompatActivity {
    /**
     * Stock id from the Intent, 0 when missing; a zero id makes onPostExecute show the toast even
     * after a successful fetch.
     */
    long stock_id;
    String stock_name = "";
    String stock_time = "";
    String AnalyStockAPI;
    String check, stock_lower, stock_upper , datetime,stockTwo,stockThree;
    TextView txtTenUp, txtTenDown, txtUpper, txtLower, txtTwo, txtRound, txtAlert;
    ImageView imgCheck;
    /**
     * Set to 1 by parseJSONData on an IOException or JSONException and never reset here; any
     * nonzero value selects the toast branch.
     */
    int IOConnect = 0;
    /**
     * Written only by parseJSONData from the keys two, tenup and tendown; they stay null when the
     * task never runs.
     */
    String analysis_stock_up,analysis_stock_down,analysis_stock_two;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analy_stock);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Intent intent = getIntent();
        stock_id = intent.getLongExtra("stock_id",0);
        stock_name = intent.getStringExtra("stock_name");
        stock_time = intent.getStringExtra("stock_time");
        stock_upper = intent.getStringExtra("stock_upper");
        stock_lower = intent.getStringExtra("stock_lower");
        stockTwo = intent.getStringExtra("stockTwo");
        stockThree = intent.getStringExtra("stockThree");
        System.out.println("stockTwooo"+stockTwo);
        System.out.println("stockThreeee"+stockThree);
        String dateNow = intent.getStringExtra("dateNow");
        // stock_upper is sent as the stockThree parameter and stock_lower as stockTwo; upper 123
        // and lower 45 request api_cal_stock.php?stockThree=123&stockTwo=45.
        AnalyStockAPI = Constant.API_HOST + "api_lotto/api_cal_stock.php?stockThree="+stock_upper+"&stockTwo="+stock_lower;
        System.out.println("AnalyStockAPI"+AnalyStockAPI);
        txtRound = findViewById(R.id.textViewRound);
        txtTwo = findViewById(R.id.textViewTwo);
        txtTenUp = findViewById(R.id.textViewThreeUp);
        txtTenDown = findViewById(R.id.textViewThreeDown);
        txtUpper = findViewById(R.id.textViewUpper);
        txtLower = findViewById(R.id.textViewLower);
        imgCheck = findViewById(R.id.imgCheck);
        // Hidden until onPostExecute finds a match, so a skipped or failed load never shows the
        // mark.
        imgCheck.setVisibility(View.GONE);
        TextView txtDate = findViewById(R.id.date);
        txtDate.setText("วันที่ "+dateNow);
        Button btnLine = findViewById(R.id.button_line);
        btnLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentLine = new Intent( AnalyStockActivity.this,ActivityAddLine.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, an ActivityAddLine already in this task has the
                // activities above it finished instead of a second copy being stacked on top.
                intentLine.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentLine);
            }
        });
        txtRound.setText("ผลวิเคราะห์ "+stock_name);
        System.out.println("stock_upper"+stock_upper.length());
        System.out.println("stock_lower"+stock_lower.length());
        // The request runs only when both values have at most three characters and stock_lower is
        // not empty: upper 123 with lower 45 fetches, but upper 1234 or an empty lower does not,
        // and then no dialog or toast appears and the analysis views keep their layout text.
        if(stock_upper.length()<=3&&stock_lower.length()<=3&&stock_lower.length()!=0){
            new getDataTask().execute();
        }


        // These run as soon as execute returns, before the background work finishes, and show the
        // Intent's stockThree and stockTwo.
        txtUpper.setText(stockThree);
        txtLower.setText(stockTwo);

    }


    /**
     * Only fills the analysis fields from the "data" object; a network or JSON failure sets
     * IOConnect.
     */
    public void parseJSONData(){
        HttpClient httpClient = new DefaultHttpClient();
        try {
            // Connect and read timeouts are both 15 seconds; exceeding either raises an
            // IOException, which sets IOConnect.
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), 15000);
            HttpGet httpGet = new HttpGet(AnalyStockAPI);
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
            // Here data must be a single object rather than an array; a missing object or key
            // throws JSONException, sets IOConnect and keeps any field assigned before it.
            JSONObject jsonObj = allJsonObj.getJSONObject("data");
                analysis_stock_two = jsonObj.getString("two");
                analysis_stock_up = jsonObj.getString("tenup");
                analysis_stock_down = jsonObj.getString("tendown");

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
            // the dialog is showing before doInBackground starts.
            dialog = ProgressDialog.show(AnalyStockActivity.this,"","กรุณารอสักครู่...",true);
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
            // The display path needs only a nonzero stock_id and IOConnect 0.
            if (stock_id != 0 && IOConnect == 0) {

                txtTwo.setText(analysis_stock_two);
                txtTenUp.setText(analysis_stock_up);
                txtTenDown.setText(analysis_stock_down);

                        // show the mark when parts of the predicted number appear in the result
                        check = stockThree + stockTwo;
                        // Worked example: analysis_stock_two 472 gives a 4, b 2 and two 42;
                        // stockThree 123 with stockTwo 89 makes check 12389, which contains 2, so
                        // the mark shows.
                        String a = analysis_stock_two.substring(0,1);
                        String b = analysis_stock_two.substring(2);
                        String two = a+b;
                        // These lines only print intermediate values to standard output and do not
                        // affect what is shown.
                        System.out.println("contain two"+check.contains(two));
                        System.out.println("contain a"+check.contains(a));
                        System.out.println("contain b"+check.contains(b));
                        System.out.println("contain analysis_stock_two"+analysis_stock_two);
                        System.out.println("contain two"+two);
                        System.out.println("contain check"+check);
                        System.out.println("contain b"+b);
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
                Toast.makeText(AnalyStockActivity.this,getResources().getString(R.string.network),Toast.LENGTH_SHORT).show();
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
