/*
 * Shows a list of stock rounds fetched from a JSON endpoint and opens AnalyStockActivity for a
 * tapped row. onCreate reads stock names, ids and two related string lists from the launching
 * Intent, then starts getDataTask. The task's background step, parseJSONData, clears and refills
 * six parallel static lists. Its main-thread step attaches AdapterRoundStock to the ListView when
 * rows arrived and no error flag is set. A tap pairs the row's values at its position with the
 * Intent lists' values at the index getStockName finds for that row's name. The other methods show
 * login, renewal and messaging prompts and host a web page.
 */
package com.elviria.jetsada;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elviria.jetsada.utils.Constant;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoundStockActivity extends AppCompatActivity {
    ProgressBar prgLoading;
    TextView txtAlert;
    ListView listRound;
    SwipeRefreshLayout swipeRefreshLayout = null;
    /**
     * Starts at 0 and becomes 1 when parseJSONData catches an IOException or JSONException.
     * onPostExecute reads it. Nothing in this class sets it back to 0.
     */
    int IOConnect = 0;
    String RoundStockAPI;
    TextView txtTotal;
    TextView txtTotalLabel;
    RelativeLayout lytOrder;
    /**
     * Six parallel lists with one entry per response row, filled together by parseJSONData so that
     * index i in each describes the same row. Being static, they are shared by every instance and
     * outlive the activity.
     */
    public static ArrayList<Long> stock_id = new ArrayList<Long>();
    public static ArrayList<String> stock_name = new ArrayList<String>();
    public static ArrayList<String> stock_time = new ArrayList<String>();
    public static ArrayList<Integer> auto_id = new ArrayList<Integer>();
    public static ArrayList<String> stock_upper = new ArrayList<String>();
    public static ArrayList<String> stock_lower = new ArrayList<String>();

    /**
     * Filled from the launching Intent in onCreate. getStock and getStockName return indexes into
     * these lists, and onItemClick reads stockTwo and stockThree at such an index.
     */
    public static ArrayList<String> stockName = new ArrayList<String>();
    public static ArrayList<Integer> stockId = new ArrayList<Integer>();
    public static ArrayList<String> stockThree = new ArrayList<String>();
    public static ArrayList<String> stockTwo = new ArrayList<String>();


    AdapterRoundStock adapter;       // ตัวแปรสำหรับผูก adapter เข้ากับ arraylist
    /**
     * Both are captured once in onCreate and never refreshed, so checkDateTime compares against
     * the moment the screen opened.
     */
    String date, time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_round_stock);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Intent intent = getIntent();
        String dateNow = intent.getStringExtra("dateNow");
        // Each assignment replaces the static list with the Intent's list, so a later launch
        // overwrites what an earlier one stored.
        stockName = intent.getStringArrayListExtra("stockName");
        stockId =  intent.getIntegerArrayListExtra("stockId");
        stockThree = intent.getStringArrayListExtra("stockThree");
        stockTwo = intent.getStringArrayListExtra("stockTwo");
        System.out.println("stockName"+stockName);
        System.out.println("stockName Id"+stockId);


        // Must be set before the task starts, because parseJSONData reads it on the background
        // thread.
        RoundStockAPI = Constant.API_HOST + "api_stock/api_get_stock.php";
        listRound = findViewById(R.id.listRJet);
        TextView txtNow = findViewById(R.id.txtNow);
        // Created here but attached to listRound only in onPostExecute, once rows exist.
        adapter = new AdapterRoundStock(this);
    // onPostExecute runs on the main thread only after onCreate returns, so date and time below
    // are set before any row can be clicked.
    new getDataTask().execute();


        // Both patterns are zero-padded and fixed-width, so comparing two strings of the same
        // pattern character by character follows chronological order.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
        date = sdf.format(cal.getTime());
        time = sdf2.format(cal.getTime());

        txtNow.setText("ผลวิเคราะห์ วันที่ " +dateNow);

       listRound.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                if(listRound != null && listRound.getChildCount() > 0){

                    boolean firstItemVisible = listRound.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = listRound.getChildAt(0).getTop() == 0;
                }
            }
        });
        listRound.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the parallel static lists filled by parseJSONData. stockIndex
                // indexes the Intent lists, which are a separate ordering.
                boolean isTimeNow = checkDateTime(stock_time.get(position));
                int stockIndex = getStockName(stock_name.get(position));
                // Both branches start AnalyStockActivity with the same set of extras under the
                // same keys.
                if(isTimeNow) {
                    Intent intent = new Intent(RoundStockActivity.this, AnalyStockActivity.class);
                    intent.putExtra("stock_id", stock_id.get(position));
                    intent.putExtra("stock_name", stock_name.get(position));
                    intent.putExtra("stock_time", stock_time.get(position));
                    intent.putExtra("stock_upper", stock_upper.get(position));
                    intent.putExtra("stock_lower", stock_lower.get(position));
                    intent.putExtra("stockTwo", stockTwo.get(stockIndex));
                    intent.putExtra("stockThree", stockThree.get(stockIndex));
                    intent.putExtra("dateNow", dateNow);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(RoundStockActivity.this, AnalyStockActivity.class);
                    intent.putExtra("stock_id", stock_id.get(position));
                    intent.putExtra("stock_name", stock_name.get(position));
                    intent.putExtra("stock_upper", stock_upper.get(position));
                    intent.putExtra("stock_lower", stock_lower.get(position));
                    intent.putExtra("stockTwo", stockTwo.get(stockIndex));
                    intent.putExtra("stockThree", stockThree.get(stockIndex));
                    intent.putExtra("stock_time", stock_time.get(position));
                    intent.putExtra("dateNow", dateNow);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Linear search that returns the first index whose value equals stock_id. Comparing the
     * Integer element with the int parameter unboxes it, so values are compared, not references.
     * The method returns 0 both for a match at the first index and when nothing matches.
     */
    public int getStock(int stock_id){
        for(int i=0;i<stockId.size();i++){
            if(stockId.get(i) == stock_id){
                return i;
            }
        }
        return 0;
    }
    /**
     * Returns the first index whose name equals the argument, or 0 when none does. For example,
     * names [A, B] with "B" give 1, while "C" gives 0. onItemClick then uses that index to read
     * stockTwo and stockThree.
     */
    public int getStockName(String stock_name){
        for(int i=0;i<stockId.size();i++){
            System.out.println("getStock stock_name"+stock_name);
            if(stockName.get(i).equals(stock_name)){
                System.out.println("getStock"+stockName.get(i));
                return i;
            }
        }
        return 0;
    }
    /**
     * Compares the opening time string with s character by character. For example, time "14:05:00"
     * against s "13:30:00" gives a positive result, so the method returns true. Against "15:00:00"
     * it gives a negative result and returns false.
     */
    public boolean checkDateTime(String s){
        System.out.println("String"+s);
        System.out.println("time"+time);
        if(time.compareTo(s) >=0){
            System.out.println("date.compareTo(expire)"+date.compareTo(s));
            return true;
        }
        else{
            System.out.println("date.compareTo(expire)2  : "+date.compareTo(s));
           return false;
        }
    }
    /**
     * The dialog cannot be cancelled, so the OK button is the only way out. isLoginRequired
     * chooses between opening LoginActivity and opening the LINE link.
     */
    public void showDialog(final Activity context, String message, final boolean isLoginRequired) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_empty);
        TextView text = dialog.findViewById(R.id.textView_empty_msg);
        text.setText(message);
        Button btnOk = dialog.findViewById(R.id.button_ok);
        System.out.println("check"+isLoginRequired);
        if(isLoginRequired){
            btnOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(RoundStockActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            });
        }else {
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    String url = "line://ti/p/~@demo0000a";
                    Uri webpage = Uri.parse(url);
                    Intent in = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(in);
                }
            });
        }
        dialog.show();
    }
    /**
     * Prompt with OK and cancel. OK opens the messaging link through ACTION_VIEW, so the system
     * picks the app that handles that scheme. The cancel listener does nothing, because
     * AlertDialog closes itself on any button press.
     */
    public void checkMemberRegister() {
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
        alert.setMessage("กรุณาเข้าสู่ระบบ !");
        alert.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String url = "line://ti/p/~@demo0000a";
                Uri webpage = Uri.parse(url);
                Intent in = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(in);
            }
        });
        alert.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.show();
    }
    /**
     * Same prompt shape as checkMemberRegister, but with an http link, so a browser or any app
     * registered for that web address can open it.
     */
    public void checkMemberExpire(){
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
        alert.setMessage("กรุณาต่ออายุสมัครสมาชิก !");
        alert.setPositiveButton("ตกลง",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String url = "http://line.me/ti/p/@demo0000a";
                Uri webpage =Uri.parse(url);
                Intent in = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(in);
            }
        });
        alert.setNegativeButton("ยกเลิก",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
            }
        });
        alert.show();
    }
    /**
     * Replaces the whole layout with activity_line, so the list and toolbar set up in onCreate
     * leave the screen. The progress dialog is shown on every page start and dismissed on every
     * page finish. Load errors are only logged.
     */
    public void openLineDialog2() {
        final ProgressDialog dialog = ProgressDialog.show(this, "", "กรุณารอสักครู่...", true);
        setContentView(R.layout.activity_line);
        WebView webView = findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                dialog.show();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dialog.dismiss();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("Error", description);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://line.me/ti/p/@demo0000a");
    }

    /**
     * The dialog is created in a field initializer when the task is constructed, so the task must
     * be constructed on the main thread, as onCreate does.
     */
    public class getDataTask extends AsyncTask<Void, Void, Void> {
        final ProgressDialog dialog = ProgressDialog.show(RoundStockActivity.this, "", "กรุณารอสักครู่...", true);

        getDataTask() {
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Fills the static lists off the main thread. They reach the view only in
            // onPostExecute, after this returns.
            parseJSONData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            dialog.dismiss();
            // The list is shown only when at least one row arrived and no network or JSON error
            // happened. An empty "data" array also ends in the error toast.
            if(stock_id.size() > 0 && IOConnect == 0){
                listRound.setVisibility(View.VISIBLE);
                listRound.setAdapter(adapter);
            } else {
                Toast.makeText(RoundStockActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Expects a body shaped like {"data":[{"Category":{...}}, ...]}, in which every field is read
     * as a string. The lists are cleared first, so running it again does not append duplicates to
     * the previous rows.
     */
    public void parseJSONData(){
        clearData();
        HttpClient httpclient = new DefaultHttpClient();
        try {
            // Connect and read timeouts are each 15000 ms. Expiry raises an IOException, which
            // sets IOConnect.
            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 15000);
            HttpConnectionParams.setSoTimeout(httpclient.getParams(), 15000);
            HttpGet httpGet = new HttpGet(RoundStockAPI);
            HttpResponse response = httpclient.execute(httpGet);
            InputStream inputstream = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream));
            // Lines are joined without separators. JSON treats newlines only as whitespace between
            // tokens, so the parse is unaffected.
            String line = "", result = "";
            while ((line = reader.readLine()) != null) {
                result += line;
            }
            JSONObject jsonResponse = new JSONObject(result);
            // Throws JSONException when "data" is missing or not an array, and the same happens
            // for any element lacking "Category" or one of the six keys.
            JSONArray jsonArray = jsonResponse.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsObject = jsonArray.getJSONObject(i).getJSONObject("Category");
                // stock_id and auto_id arrive as strings and are parsed here, so "42" becomes 42L
                // for stock_id and 42 for auto_id.
                stock_id.add(Long.parseLong(jsObject.getString("stock_id")));
                stock_name.add(jsObject.getString("stock_name"));
                stock_time.add(jsObject.getString("stock_time"));
                stock_upper.add(jsObject.getString("stock_upper"));
                stock_lower.add(jsObject.getString("stock_lower"));
                auto_id.add(Integer.parseInt(jsObject.getString("auto_id")));

            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // A network failure, like a JSON error below, sets IOConnect, so rows added before a
            // bad element are not shown.
            IOConnect = 1;
            e.printStackTrace();
        } catch (JSONException e) {
            IOConnect = 1;
            e.printStackTrace();
        } finally {
            // Runs on success and on every caught exception, releasing the client's connections
            // either way.
            httpclient.getConnectionManager().shutdown();
        }
    }

    /**
     * Empties only the six response lists. The Intent-supplied lists stockName, stockId, stockTwo
     * and stockThree are left as they are.
     */
    void clearData(){
        stock_id.clear();
        stock_name.clear();
        stock_upper.clear();
        stock_lower.clear();
        stock_time.clear();
        auto_id.clear();
    }

    @Override
    protected void onDestroy() {
        // Detaches the adapter from the list before the activity is torn down.
        listRound.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's home or up button behaves like the back button. Any other item falls
        // through to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
