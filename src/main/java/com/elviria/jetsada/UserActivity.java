/*
 * Home screen: it shows today's date and the member line, and wires each button to its screen,
 * passing the date as the dateNow extra. The stock button first runs getStockTask and only then
 * opens RoundStockActivity with the fetched lists. At start, if no login has happened in this
 * process but SharePref remembers one, the saved email and password are sent again through
 * LoadLoginLocal, and the member line is refreshed. Constant.isLogged and Constant.itemUser are
 * the shared state that showUser reads.
 */
package com.elviria.jetsada;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elviria.jetsada.SharePref.SharePref;
import com.elviria.jetsada.asyncTask.LoadLoginLocal;
import com.elviria.jetsada.interfaces.LoginListener;
import com.elviria.jetsada.utils.Constant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/** The home screen: today's date, the logged-in member, and a button for each part of the app. */
public class UserActivity extends AppCompatActivity {

    String dateNow;
    TextView txtUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        toolbar.setTitleTextColor(Color.WHITE);

        // Formatted once at creation, year-month-day in the device's default time zone. A screen
        // opened after midnight still gets this value until the home screen is created again.
        dateNow = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        ((TextView) findViewById(R.id.txtDate)).setText("วันที่ " + dateNow);
        txtUser = findViewById(R.id.txtUser);

        open(R.id.button_huay, RoundHuayActivity.class);
        open(R.id.button_lotto, RoundLottoActivity.class);
        open(R.id.button_calculate, CalculateHuayInput.class);
        open(R.id.button_pass, AdminChangePassActivity.class);
        open(R.id.button_line, ActivityAddLine.class);
        findViewById(R.id.button_stock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new getStockTask().execute();
            }
        });

        final SharePref sharePref = new SharePref(this);
        // Lets a restarted app sign the saved member in again without showing the login screen.
        if (!Constant.isLogged && sharePref.getLogin()) {
            new LoadLoginLocal(this, new LoginListener() {
                // No progress dialog here, so the restore does not block the home screen.
                @Override
                public void onStart() {
                }

                @Override
                public void onEnd(String success, String message) {
                    // A refused restore leaves the member logged out. showUser is called here
                    // because onResume may already have run before the answer came.
                    Constant.isLogged = success.equals("true");
                    showUser();
                }
            }).execute(Constant.URL_LOGIN_1, sharePref.getEmail(), sharePref.getPassword());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a login made in LoginActivity shows here without
        // the screen being recreated.
        showUser();
    }

    void showUser() {
        // Reads Constant.itemUser only when isLogged is true, so itemUser must be set whenever
        // that flag is.
        txtUser.setText(Constant.isLogged
                ? Constant.itemUser.getEmail() + "  หมดอายุ " + Constant.itemUser.getExpire()
                : "ยังไม่ได้เข้าสู่ระบบ");
    }

    /**
     * Each click builds a new intent carrying this screen's dateNow, so every screen opened from
     * here gets the same date.
     */
    void open(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserActivity.this, screen);
                intent.putExtra("dateNow", dateNow);
                startActivity(intent);
            }
        });
    }

    /** Loads the stock lists that RoundStockActivity matches its rows against, then opens it. */
    public class getStockTask extends AsyncTask<Void, Void, Void> {

        /**
         * Four parallel lists: index i of each one describes the same stock row from the answer.
         */
        final ArrayList<String> stockName = new ArrayList<>(), stockThree = new ArrayList<>(), stockTwo = new ArrayList<>();
        final ArrayList<Integer> stockId = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... params) {
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                // The connection and each read wait at most 15000 ms (15 seconds) before throwing.
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
                HttpConnectionParams.setSoTimeout(httpClient.getParams(), 15000);
                String json = EntityUtils.toString(httpClient.execute(
                        new HttpGet(Constant.API_HOST + "api_stock/api_get_stock.php")).getEntity());
                JSONArray data = new JSONObject(json).getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    // Each element of data wraps its fields in a Category object. auto_id arrives
                    // as text and is parsed to an int, so a non-numeric id throws and ends the
                    // loop.
                    JSONObject row = data.getJSONObject(i).getJSONObject("Category");
                    stockName.add(row.getString("stock_name"));
                    stockId.add(Integer.parseInt(row.getString("auto_id")));
                    stockThree.add(row.getString("stock_upper"));
                    stockTwo.add(row.getString("stock_lower"));
                }
            } catch (Exception e) {
                // Any failure, network or JSON, is only logged; the lists keep whatever was read
                // before it, possibly nothing.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs whether or not the fetch worked, so RoundStockActivity opens even with empty
            // lists.
            Intent intent = new Intent(UserActivity.this, RoundStockActivity.class);
            intent.putExtra("dateNow", dateNow);
            intent.putStringArrayListExtra("stockName", stockName);
            intent.putIntegerArrayListExtra("stockId", stockId);
            intent.putStringArrayListExtra("stockThree", stockThree);
            intent.putStringArrayListExtra("stockTwo", stockTwo);
            startActivity(intent);
        }
    }
}
