/*
 * Sends the two entered values to the calculate service and lists the returned answers. onCreate
 * reads the txt_three and txt_two extras, shows them, builds the request URL and starts
 * getDataTask. parseJSONData, run on the worker thread, clears and refills the static parallel
 * lists name and cal_number, and onPostExecute attaches the adapter only when at least one row
 * came back without error. goTo opens CalculateHuayAnaly for one answer, and copyText puts the
 * first five answers on the clipboard.
 */
package com.elviria.jetsada;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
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
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalculateHuaySelect extends AppCompatActivity {

   private String txt_two, txt_three;
   String calculateAPI;
   /**
    * name and cal_number are parallel: entry i of each comes from row i of the service reply.
    * Being static, they are shared by every instance of this activity and outlive it.
    */
   public static ArrayList<String> name = new ArrayList<>();
    public static ArrayList<String> cal_number = new ArrayList<>();
   ListView listCal;

   AdapterCalHuay adapter;



    /**
     * Set to 1 by parseJSONData when the request or JSON parsing fails; onPostExecute shows the
     * list only while it is 0.
     */
    int IOConnect = 0; //0 is connected and the reply read

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculate_select);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Intent intent = getIntent();
        txt_three = intent.getStringExtra("txt_three");
        txt_two = intent.getStringExtra("txt_two");

        TextView txtHuay = findViewById(R.id.txtHuay);
        listCal = findViewById(R.id.listCal);

        // The adapter is built before any data exists and is attached to the list only in
        // onPostExecute, once the lists are filled.
        adapter = new AdapterCalHuay(this);

        txtHuay.setText(txt_three+" - "+ txt_two);

       // Each value is URL-encoded on its own, so input containing & or = stays inside its own
       // parameter.
       calculateAPI = Constant.API_HOST + "api_service/api_calculate_new.php?three="+Uri.encode(txt_three)+"&two="+Uri.encode(txt_two);

        new getDataTask().execute();

        listCal.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // getChildAt(0) below would return null on a list with no laid-out rows, so the
                // handler returns early until rows exist.
                if (listCal == null || listCal.getChildCount() <= 0) return;
                boolean firstItemVisible = listCal.getFirstVisiblePosition() == 0;
                boolean topOfFirstItemVisible = listCal.getChildAt(0).getTop() == 0;
                if (firstItemVisible && topOfFirstItemVisible) {
                }
            }
        });

        // This button goes back to CalculateHuayInput; the CLEAR_TOP flag finishes this screen
        // when the input screen is below it in the task.
        Button buttonCopy = findViewById(R.id.button_copy);

        buttonCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CalculateHuaySelect.this, CalculateHuayInput.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });




    }



    /**
     * Reads indexes 0 to 4 and joins them with no separator, so cal_number must hold at least five
     * answers when this runs; the toast is shown before the clip is written.
     */
    public void copyText() {
        String value = cal_number.get(0)+cal_number.get(1)+cal_number.get(2)+cal_number.get(3)+cal_number.get(4);
        System.out.println("copyText");

            Toast.makeText(this, "\u0e04\u0e31\u0e14\u0e25\u0e2d\u0e01\u0e2a\u0e33\u0e40\u0e23\u0e47\u0e08 !", Toast.LENGTH_SHORT).show();
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", value);
            clipboard.setPrimaryClip(clip);

    }

    /**
     * The chosen answer travels as the cal_number extra, which CalculateHuayAnaly URL-encodes into
     * its own request.
     */
    public void goTo(String number) {
        Intent intent = new Intent(CalculateHuaySelect.this,CalculateHuayAnaly.class);
        intent.putExtra("cal_number", number);
        startActivity(intent);
    }

    public void openLink() {
        Uri uri = Uri.parse("https://video.example/howto");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Detaching the adapter before super.onDestroy lets the list drop its reference to the
        // adapter, which was built with this activity.
        listCal.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Must run before each load, since the lists are static and would otherwise keep rows from an
     * earlier request or instance.
     */
    void clearData() {
        cal_number.clear();
        name.clear();
    }

    public class getDataTask extends AsyncTask<Void, Void, Void> {

        final ProgressDialog dialog = ProgressDialog.show(CalculateHuaySelect.this, "", "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e23\u0e2d\u0e2a\u0e31\u0e01\u0e04\u0e23\u0e39\u0e48...", true);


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

            // Both conditions are needed: a failure after some rows were added leaves IOConnect
            // nonzero, and a successful reply with an empty data array leaves the lists empty.
            if(cal_number.size() > 0 && IOConnect == 0) {
                Log.d("Test","cal_number.size()"+cal_number.size());
                Log.d("Test","cal_number.size()"+cal_number.get(0));
                Log.d("cal_number","cal_number"+cal_number);
                listCal.setVisibility(View.VISIBLE);
                listCal.setAdapter(adapter);
            } else {
                Toast.makeText(CalculateHuaySelect.this, getResources().getString(R.string.network), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Blocking network call for doInBackground only. Expects a JSON object whose data field is an
     * array of objects, each with string fields name and ans; a two-row array, for example, yields
     * name and cal_number of size two with matching indexes.
     */
    public void parseJSONData() {
        clearData();

        HttpClient httpClient = new DefaultHttpClient();
        try {

            int timeoutSocket = 15000;
            int timeoutConnection = 15000;
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeoutConnection);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeoutSocket);
            HttpGet httpGet = new HttpGet(calculateAPI);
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

            JSONArray array = jsonObject.getJSONArray("data");

            int length = array.length();

            for (int i = 0; i < length; i++) {

                Log.d("Typeeeee",array.getString(i));

                JSONObject row = array.getJSONObject(i);
                Log.d("objectttt",row.getString("name"));
                name.add(row.getString("name"));
                cal_number.add(row.getString("ans"));


            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // Timeouts and connection errors end up here; rows added before the failure stay in
            // the lists, but the list is not shown because IOConnect becomes 1.
            IOConnect = 1;
            e.printStackTrace();
        } catch (JSONException e) {
            IOConnect = 1;
            e.printStackTrace();
        } finally {
            // Closes the client's connections whether the load succeeded or failed.
            httpClient.getConnectionManager().shutdown();
        }

    }

}
