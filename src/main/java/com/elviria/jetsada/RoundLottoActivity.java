/*
 * Shows the day's lottery rounds fetched from a JSON endpoint and sends a tapped round to the
 * analysis screen, gated by time of day and membership. onCreate reads the date extra and starts
 * getDataTask; its background step, parseJSONData, fills three parallel static lists, and its
 * main-thread step binds the adapter and scrolls near the first round within an hour of now. The
 * click handler indexes the same lists by position: rounds whose time has already passed open
 * directly, and later rounds first require login and an unexpired membership. The static lists are
 * cleared on every load.
 */
package com.elviria.jetsada;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elviria.jetsada.utils.Constant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoundLottoActivity extends AppCompatActivity {

    /**
     * IOConnect is set to 1 when parseJSONData hits an IO or JSON error and is never reset to 0,
     * so one failed load in this activity instance makes onPostExecute show the error toast.
     */
    ProgressBar prgLoading;
    RelativeLayout lytOrder;
    SwipeRefreshLayout swipeRefreshLayout = null;
    ListView listRound;
    AdapterRoundLotto adapter;
    TextView txtTotal, txtTotalLabel,txtAlert;
    SimpleDateFormat timeformat;
    String RoundLottoAPI,dateNow,date,time;
    int IOConnect = 0;

    //data roundcombo
    public static ArrayList<Long> round_lotto_id = new ArrayList<Long>();
    /**
     * round_lotto_id, round_lotto_name and round_lotto_time are parallel: entry i of each list
     * describes the same round, and a list position from the ListView is used as the index into
     * all three. Being static, they outlive this activity instance.
     */
    public static ArrayList<String> round_lotto_name = new ArrayList<String>();
    public static ArrayList<String> round_lotto_time = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_round_lotto);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //อ่าน intend
        Intent intent = getIntent();
        // dateNow is only displayed and forwarded to AnalyLottoActivity; the date and time used
        // for gating come from the device clock below.
        dateNow = intent.getStringExtra("dateNow");

        RoundLottoAPI = Constant.API_HOST + "api/api_get_roundlotto.php";
        listRound = findViewById(R.id.listRJet);
        TextView txtDate = findViewById(R.id.txtNow);

        adapter = new AdapterRoundLotto(this);


        // load lotto rounds
        new getDataTask().execute();

        // date ("yyyy-MM-dd") and time ("HH:mm") are compared as plain strings elsewhere;
        // zero-padded fixed-width formats make string order match chronological order, e.g.
        // "09:30" sorts before "14:00".
        SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
        timeformat = new SimpleDateFormat("HH:mm");
        Calendar calendar = Calendar.getInstance();
        date = dFormat.format(calendar.getTime());
        time = timeformat.format(calendar.getTime());

        System.out.println("time"+time);
        txtDate.setText("ผลวิเคราะห์ วันที่ "+dateNow);
        // The handler works out whether the list is scrolled to its very top but does not use the
        // result.
        listRound.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (listRound == null || listRound.getChildCount() <= 0) {
                } else {
                    boolean enable = false;
                    if (listRound != null) { // check if the first item of the list is visible
                        enable = listRound.getFirstVisiblePosition() == 0;
                    }
                    if (listRound != null) { // check if the top of the first item is visible
                        enable = enable && (listRound.getChildAt(0).getTop() == 0);
                    }
                }
            }
        });


        listRound.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A round whose time has already passed today opens with no login or membership
                // check; the branch below covers rounds still to come.
                if(checkDateTime(round_lotto_time.get(position))) {
                    Intent intent = new Intent(RoundLottoActivity.this, AnalyLottoActivity.class);
                    intent.putExtra("round_lotto_id", round_lotto_id.get(position));
                    intent.putExtra("round_lotto_name", round_lotto_name.get(position));
                    intent.putExtra("round_lotto_time", round_lotto_time.get(position));
                    intent.putExtra("dateNow", dateNow);
                    startActivity(intent);
                }
                else {
                    if(!Constant.isLogged) {

                        //ยังไม่ได้ล๊อคอิน //แสดงdialog ตรวจสอบว่าเป็น ผู้ใช้หรือไม่//ให้ลงทะเบียน
                         showDialog(RoundLottoActivity.this, "กรุณาเข้าสู่ระบบ !", true);
                    }else{

                        // Both values are compared as strings, so a negative result means the
                        // expiry string sorts before today's "yyyy-MM-dd", e.g. "2023-01-05"
                        // against "2023-02-01".
                        int compareExpire = Constant.itemUser.getExpire().compareTo(date);
                        if(compareExpire<0) {
                            //แสดงdialog อายุสมาชิกหมดแล้ว
                            showDialog(RoundLottoActivity.this, "กรุณาต่ออายุสมัครสมาชิก VIP", false);
                        }else{
                            Intent intent = new Intent(RoundLottoActivity.this, AnalyLottoActivity.class);
                            intent.putExtra("round_lotto_id", round_lotto_id.get(position));
                            intent.putExtra("round_lotto_name", round_lotto_name.get(position));
                            intent.putExtra("round_lotto_time", round_lotto_time.get(position));
                            intent.putExtra("dateNow", dateNow);
                            startActivity(intent);

                    }

                }

            }}});


    }

    /**
     * Returns true when the current "HH:mm" is at or after the round's time. With time "14:05",
     * round "14:00" gives a positive compare and true, while "15:00" gives a negative compare and
     * false. The printed values only log; they do not change the result.
     */
    public boolean checkDateTime(String time_round){
        System.out.println("String"+time_round);
        System.out.println("time"+time);
        int compare = time.compareTo(time_round);
        if(compare>=0){
            System.out.println("date.compareTo(expire)"+date.compareTo(time_round));
            return true;
        }else{
            System.out.println("date.compareTo(expire)2  : "+date.compareTo(time_round));

            return false;
        }
    }


    /**
     * The positive button hands a fixed URI to whichever app handles ACTION_VIEW for it; the
     * negative button only closes the dialog.
     */
    public void checkMemberRegister() {
        //แสดง dialog ตรวจสอบว่าเป็น ผู้ใช้หรือไม่//ให้ลงทะเบียน
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("กรุณาเข้าสู่ระบบ !");
        builder.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                //member
                Uri uri = Uri.parse("line://ti/p/~@example0001");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }
    /**
     * Works like checkMemberRegister but with a renewal message and a different URI for the same
     * view action.
     */
    public void checkMemberExpire() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("กรุณาต่ออายุสมัครสมาชิก !");
        builder.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                //member

                Uri uri = Uri.parse("http://line.me/ti/p/@example0001");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }

    /**
     * Builds a non-cancelable dialog from layout_empty, so the user can leave it only through the
     * OK button. isLoginRequired picks the button's action: true opens LoginActivity, false opens
     * the membership URI with ACTION_VIEW. Both paths dismiss the dialog first.
     */
    public void showDialog(Activity activity, String msg,boolean isLoginRequired) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_empty);
        TextView text = dialog.findViewById(R.id.textView_empty_msg);
        text.setText(msg);

        Button button_ok = dialog.findViewById(R.id.button_ok);
        System.out.println("check"+isLoginRequired);
        if(isLoginRequired) {
            button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(RoundLottoActivity.this, LoginActivity.class);
                    startActivity(intent);

                }
            });
        }else{
            button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    //member
                    Uri uri = Uri.parse("line://ti/p/~@example0001");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                }
            });
        }
        dialog.show();
    }


    //AsynTask
    public class getDataTask extends AsyncTask<Void, Void, Void> {

        /**
         * The progress dialog is created as a field, so it appears as soon as the task is
         * constructed, before execute() runs doInBackground.
         */
        final ProgressDialog dialog = ProgressDialog
                .show(RoundLottoActivity.this, "", "กรุณารอสักครู่...", true);

        getDataTask() {
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread, so the static lists are filled off the main thread and read
            // only in onPostExecute.
            parseJSONData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            dialog.dismiss();

            // The list is shown only if at least one round was parsed and no IO or JSON error was
            // flagged; otherwise the user gets a toast and the list keeps its initial visibility.
            if (round_lotto_id.size() > 0&&IOConnect==0){
                listRound.setVisibility(View.VISIBLE);
                listRound.setAdapter(adapter);

                // Takes the first two characters of "HH:mm" as the hour, e.g. "14:35" gives 14;
                // round times are parsed the same way and must start with two digits.
                int hour = Integer.parseInt(time.substring(0, 2));
                System.out.println("hour "+hour);
                // The loop stops at the first round whose hour is within one of the current hour.
                // With hour 14 and rounds at 09, 12 and 15, index 2 matches, and the list is
                // positioned at 2 + 4 = 6. If nothing matches, nearest stays -2 and the selection
                // becomes 2.
                int nearest = -2;
                for (int i = 0; i < round_lotto_id.size(); i++) {
                    int roundHour = Integer.parseInt(round_lotto_time.get(i).substring(0, 2));
                    System.out.println("roundHour " + roundHour);
                    System.out.println("timeans = " + Math.abs(hour-roundHour));
                    if (Math.abs(hour-roundHour) <= 1) {
                        nearest = i;
                        break;
                    }
                }
                System.out.println("nearest "+nearest);
                listRound.setSelection(nearest+4);

            }else{

                Toast.makeText(RoundLottoActivity.this,
                        getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        }
    }


    public void parseJSONData() {
        // Clearing first means each load replaces the lists; if parsing fails partway, the lists
        // keep only the rounds added before the failure.
        clearData();
        HttpClient httpclient = new DefaultHttpClient();
        try {

            String data = "";

            // Both the connect and read timeouts are 15 seconds, so a stalled server ends in an
            // IOException that sets IOConnect.
            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 15000);
            HttpConnectionParams.setSoTimeout(httpclient.getParams(), 15000);
            HttpGet httpget = new HttpGet(RoundLottoAPI);

            HttpResponse response = httpclient.execute(httpget);
            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            // Lines are joined without their line breaks, which JSON parsing tolerates because
            // breaks are only whitespace between tokens.
            while ((line = reader.readLine()) != null) {
                data += line;
            }
            // The response is expected to hold a "data" array whose elements each wrap a
            // "Category" object with round_lotto_id as a numeric string, round_lotto_name and
            // round_lotto_time.
            JSONObject jObject = new JSONObject(data);
            JSONArray JRoundsArray = jObject.getJSONArray("data");

            for (int i = 0; i < JRoundsArray.length(); i++) {

                JSONObject JRoundObj = JRoundsArray.getJSONObject(i).getJSONObject("Category");

                // The id arrives as a string and is converted with Long.parseLong before it is
                // stored, so the list holds numbers.
                round_lotto_id.add(Long.parseLong(JRoundObj.getString("round_lotto_id")));
                round_lotto_name.add(JRoundObj.getString("round_lotto_name"));
                round_lotto_time.add(JRoundObj.getString("round_lotto_time"));
            }


        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // In case of no Connection,
            IOConnect = 1;
            e.printStackTrace();
        } catch (JSONException e) {
            IOConnect = 1;
            e.printStackTrace();
        } finally {
            // The connection manager is shut down in finally, so the client's connections are
            // released on success and on every caught error.
            httpclient.getConnectionManager().shutdown();
        }

    }

    void clearData() {
        round_lotto_id.clear();
        round_lotto_name.clear();
        round_lotto_time.clear();
    }

    @Override
    protected void onDestroy() {
        // Detaching the adapter on destroy drops the ListView's reference to it.
        listRound.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The toolbar's home button acts like the system back button.
            case android.R.id.home:
                onBackPressed();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
