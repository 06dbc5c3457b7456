/*
 * Loads a list of rounds from a JSON endpoint on a background task and shows them in a list,
 * scrolled near the round closest to the current hour. parseJSONData fills three static parallel
 * lists, and the click handler reads them by position, so index i in each list describes the same
 * round. Tapping a row opens AnalyHuayActivity with that round's id, name and time and the
 * passed-in date. It opens straight away when checkDateTime passes; otherwise the login flag and
 * the expiry date of Constant.itemUser decide whether to open it or show a dialog.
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

public class RoundHuayActivity extends AppCompatActivity {
	
	ListView listRound;

	/**
	 * Filled together and cleared together, so all three lists keep the same length, and a list
	 * position is valid for each of them.
	 */
	public static ArrayList<Long> round_huay_id = new ArrayList<Long>();
	public static ArrayList<String> round_huay_name = new ArrayList<String>();
	public static ArrayList<String> round_huay_time = new ArrayList<String>();

	String RoundHuayAPI;
	/**
	 * Set to 1 when the request or JSON parsing throws; onPostExecute then shows an error toast
	 * instead of the list.
	 */
	int IOConnect = 0;
	AdapterRoundHuay adapter;
	/**
	 * Captured once in onCreate as "yyyy-MM-dd" and "HH:mm:ss" strings, so later comparisons use
	 * the time the screen opened, not the time of the tap.
	 */
	String date,time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_round_huay);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		final String dateNow=getIntent().getStringExtra("dateNow");
		RoundHuayAPI = Constant.API_HOST_2 + "api_jetsada/api_get_roudhuay.php";

		listRound = findViewById(R.id.listRJet);
		TextView txtDate = findViewById(R.id.txtNow);
		adapter = new AdapterRoundHuay(this);
		// The task starts before date and time are assigned below, but onPostExecute runs on the
		// main thread after onCreate returns, so time is already set when it is read there.
		new getDataTask().execute();
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat tm = new SimpleDateFormat("HH:mm:ss");
		date = df.format(c.getTime());
		time= tm.format(c.getTime());
		txtDate.setText("ผลวิเคราะห์ วันที่ "+dateNow);

		listRound.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				if (listRound != null && listRound.getChildCount() > 0) {
					boolean firstItemVisible = listRound.getFirstVisiblePosition() == 0;
					boolean topOfFirstItemVisible = listRound.getChildAt(0).getTop() == 0;
					boolean enable = firstItemVisible && topOfFirstItemVisible;
				}
			}
		});

		listRound.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,int position, long id) {
				// Rows whose time check passes open without any membership check; the branches
				// below apply only to later rounds.
				if(checkDateTime(round_huay_time.get(position))){
					Intent intent = new Intent(RoundHuayActivity.this, AnalyHuayActivity.class);
					intent.putExtra("round_huay_id",round_huay_id.get(position));
					intent.putExtra("round_huay_name",round_huay_name.get(position));
					intent.putExtra("round_huay_time",round_huay_time.get(position));
					intent.putExtra("dateNow",dateNow);
					startActivity(intent);
				}else if(!Constant.isLogged){
					showDialog(RoundHuayActivity.this,"กรุณาเข้าสู่ระบบ !", true);
				}else if(Constant.itemUser.getExpire().compareTo(date) < 0){
					showDialog(RoundHuayActivity.this,"กรุณาต่ออายุสมัครสมาชิก VIP",false);
				}else{
					Intent intent = new Intent(RoundHuayActivity.this, AnalyHuayActivity.class);
					System.out.println("round_huay_time"+round_huay_time);
					intent.putExtra("round_huay_id",round_huay_id.get(position));
					intent.putExtra("round_huay_name",round_huay_name.get(position));
					intent.putExtra("round_huay_time",round_huay_time.get(position));
					intent.putExtra("dateNow",dateNow);
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * Compares the current "HH:mm:ss" string with the round time as text. For example, time
	 * "14:05:00" against "13:30:00" gives a positive result, so it returns true, while "15:00:00"
	 * returns false. It is only correct when both strings share the zero-padded 24-hour layout.
	 */
	public boolean checkDateTime(String expire){
		System.out.println("String"+expire);
		System.out.println("time"+time);
		if(time.compareTo(expire) >= 0) {
			System.out.println("date.compareTo(expire)" + date.compareTo(expire));
			return true;
		}else{
			System.out.println("date.compareTo(expire)2" + "  : "+date.compareTo(expire));
			return false;
		}
	}
	/**
	 * Builds a non-cancelable dialog from layout_empty, so its single button is the only way out.
	 * The button opens the login screen when isLoginRequired is true and otherwise opens an
	 * external link via ACTION_VIEW.
	 */
	public void showDialog(Activity activity, String msg, boolean isLoginRequired) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.layout_empty);
		TextView text = dialog.findViewById(R.id.textView_empty_msg);
		text.setText(msg);
		Button btn = dialog.findViewById(R.id.button_ok);
		System.out.println("check"+isLoginRequired);
		if(isLoginRequired) {
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(RoundHuayActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			});
		}else{
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Uri uri = Uri.parse("line://ti/p/~@exampleshop");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			});
		}
		dialog.show();
	}
	/**
	 * Builds an alert whose positive button opens the external link and whose negative button only
	 * closes the alert.
	 */
	public void checkMemberRegister() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("กรุณาเข้าสู่ระบบ !");
		builder.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.parse("line://ti/p/~@exampleshop");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		builder.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
	public void checkMemberExpire() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("กรุณาต่ออายุสมัครสมาชิก !");
		builder.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.parse("http://line.me/ti/p/@exampleshop");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		builder.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
	
	/**
	 * Runs on the AsyncTask's worker thread. Each entry of root "data" must hold a "Category"
	 * object with round_huay_id, round_huay_name and round_huay_time fields; the id arrives as a
	 * string and is parsed to a long.
	 */
	public void parseJSONData() {
		// Clearing first keeps a reload from appending duplicates to the static lists.
		clearData();
		// สร้างการเชื่อมต่อ HttpClient
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000); // ระบุค่า Connection Timeout เป็น 15 วินาที
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 15000); // ระบุค่า Socket Timeout เป็น 15 วินาที

			HttpGet httpRequest = new HttpGet(RoundHuayAPI);

			// เริ่มส่ง Get Request
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			InputStream is = entity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line = "";
			String result = "";
			// readLine drops line breaks, so the body is joined into one string before parsing.
			while ((line = reader.readLine()) != null) {
				result += line;
			}
			JSONObject root = new JSONObject(result);
			JSONArray ja = root.getJSONArray("data");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				JSONObject jo2 = jo.getJSONObject("Category");
				round_huay_id.add(Long.parseLong(jo2.getString("round_huay_id")));
				round_huay_name.add(jo2.getString("round_huay_name"));
				round_huay_time.add(jo2.getString("round_huay_time"));
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			IOConnect = 1;
			e.printStackTrace();
		} catch (JSONException e) {
			IOConnect = 1;
			e.printStackTrace();
		} finally {
			// Shutting down the connection manager releases the connection whether the request
			// succeeded or threw.
			httpClient.getConnectionManager().shutdown();
		}
	}

	void clearData() {
		round_huay_id.clear();
		round_huay_name.clear();
		round_huay_time.clear();
	}

	// Asynctask
	public class getDataTask extends AsyncTask<Void, Void, Void> {

		// Show Dialog
		final ProgressDialog dialog = ProgressDialog.show(RoundHuayActivity.this, "", "กรุณารอสักครู่...", true);

		// Show Dialog
		getDataTask() {
			// The dialog field is created by ProgressDialog.show during construction, which
			// happens on the main thread in onCreate.
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			parseJSONData();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Dismiss Dialog
			dialog.dismiss();

			// ตรวจสอบการเชื่อมต่อกับ Data
			if ((round_huay_id.size() > 0) && (IOConnect == 0)) {
				listRound.setVisibility(View.VISIBLE);
				listRound.setAdapter(adapter);
				// Only the hour is compared, and the first round within one hour either way wins.
				// For example, at hour 14 with rounds at 09, 13 and 16, x is 1 and the selection
				// becomes 5.
				int hour = Integer.parseInt(time.substring(0, 2));
				// When no round is within an hour, nearest stays -2 and the list selects position
				// 2.
				int nearest = -2;
				for(int x = 0;x < round_huay_id.size();x++) {
					int roundHour = Integer.parseInt(round_huay_time.get(x).substring(0, 2));
					if (Math.abs(hour-roundHour)<=1) {
						nearest = x;
						break;
					}
				}
				listRound.setSelection(nearest+4);
			} else {
				Toast.makeText(RoundHuayActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Detaching the adapter before destruction drops the list's link to it.
		listRound.setAdapter(null);

		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The toolbar's home button behaves like the back button.
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
