/*
 * Lets a logged-in user change their password. Two entry fields are checked locally, then the new
 * password is sent as a GET query to the profile-update endpoint on a background task, and the
 * JSON reply decides between a success dialog and an error toast. Login state and the user id come
 * from the shared Constant holder; when the user is not logged in, a dialog offers LoginActivity
 * instead. parseJSONData and the task share the suc and IOConnect fields: the worker thread writes
 * them and onPostExecute reads them once it finishes. Leaving by back, by the up arrow or after
 * success starts UserActivity with CLEAR_TOP.
 */
package com.elviria.jetsada;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elviria.jetsada.utils.Constant;
import com.elviria.jetsada.utils.Methods;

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

public class AdminChangePassActivity extends AppCompatActivity {

    /**
     * UpdateProfileAPI is the request URL, rebuilt on each click; suc holds the success flag from
     * the reply, or null when none was parsed.
     */
    String UpdateProfileAPI, suc;
    /**
     * Becomes 1 only when the request fails with an IOException other than MalformedURLException;
     * it is reset to 0 at the start of each parseJSONData run.
     */
    int IOConnect = 0;
    EditText newPass, newerPass;
    TextView name, expire;
    Methods methods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_pass);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("แก้ไขรหัสผ่าน");
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        newPass = findViewById(R.id.edt_pass_new);
        newerPass = findViewById(R.id.edt_pass_newer);
        Button button_update = findViewById(R.id.button_update);

        // Without login the button gets no listener at all, so the login prompt is the only way
        // forward from this screen.
        if (Constant.isLogged) {
            button_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Login state is checked again on each click because Constant.isLogged is
                    // shared and can change after onCreate.
                    if (Constant.isLogged) {
                        if (validate()) {
                            // The password is URL-encoded so characters such as & or spaces do not
                            // break the query; validate has already ensured both fields hold the
                            // same text.
                            UpdateProfileAPI = Constant.API_HOST + "api/api_update_profile.php?password=" + Uri.encode(newerPass.getText().toString()) + "&userid=" + Constant.itemUser.getId() + "&check_user=1";
                            // Each click creates a new task because an AsyncTask instance can be
                            // executed only once.
                            new getDataTask().execute();
                        }
                    } else {
                        checkMemberRegister();
                    }
                }
            });
        } else {
            checkMemberRegister();
        }
    }

    /**
     * Returns true only when both fields are non-blank and identical. It stops at the first
     * failing check and shows a toast; blank fields also get an inline error and focus. Blankness
     * is tested after trim, but the match uses the raw text, so "abc " and "abc" are rejected as a
     * mismatch.
     */
    private Boolean validate() {
        // Errors from the previous attempt are cleared first so only the current failure is
        // marked.
        newerPass.setError(null);
        newPass.setError(null);
        Boolean result = false;

        if (newPass.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.name_empty), Toast.LENGTH_SHORT).show();
            newPass.setError(getString(R.string.name_empty));
            newPass.requestFocus();
        } else if (newerPass.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.name_empty), Toast.LENGTH_SHORT).show();
            newerPass.setError(getString(R.string.name_empty));
            newerPass.requestFocus();
        } else if (!newerPass.getText().toString().equals(newPass.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.name_match), Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Confirming opens LoginActivity on top of this screen; the other button only dismisses the
     * dialog.
     */
    public void checkMemberRegister() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(AdminChangePassActivity.this);
        builder1.setMessage("กรุณาเข้าสู่ระบบ !");
        builder1.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent in = new Intent(AdminChangePassActivity.this, LoginActivity.class);
                startActivity(in);
            }
        });
        builder1.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    public class getDataTask extends AsyncTask<Void, Void, Void> {

        /**
         * As a field initializer this runs when the task is constructed on the UI thread, so the
         * spinner is up before execute moves parseJSONData off the main thread.
         */
        final ProgressDialog dialog = ProgressDialog.show(AdminChangePassActivity.this,
                "", getString(R.string.loading), true);

        @Override
        protected Void doInBackground(Void... params) {
            parseJSONData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            dialog.dismiss();
            // Success needs a non-empty user id, no I/O failure and a reply flag of exactly "1". A
            // JSON error leaves suc null, so it also ends in the error toast.
            if (Constant.itemUser.getId().length() > 0 && IOConnect == 0 && "1".equals(suc)) {
                AlertDialogSuccess();
            } else {
                Toast.makeText(AdminChangePassActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        }

    }

    public void parseJSONData() {
        // Both results are reset so a success from an earlier click cannot be reported for this
        // request.
        IOConnect = 0;
        suc = null;
        HttpClient httpClient = new DefaultHttpClient();
        try {
            // Connect and read timeouts of 15000 ms each limit how long the spinner can stay up on
            // a stalled connection.
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), 15000);

            HttpGet httpGet = new HttpGet(UpdateProfileAPI);
            HttpResponse response = httpClient.execute(httpGet);

            HttpEntity httpEntity = response.getEntity();
            InputStream urlStream = httpEntity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlStream));
            String line;
            String json = "";

            // readLine strips line terminators, so a multi-line body is joined into a single
            // string before parsing.
            while ((line = reader.readLine()) != null) {
                json = json + line;
            }

            JSONObject jsonObj = new JSONObject(json);
            JSONArray ObjectList = jsonObj.getJSONArray(Constant.TAG_ROOT);

            // Only the first element of the root array is read; an empty array throws
            // JSONException, which leaves suc null.
            JSONObject objJson = ObjectList.getJSONObject(0);
            suc = objJson.getString(Constant.TAG_SUCCESS);

            System.out.println("suc" + suc);


        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // MalformedURLException is a subclass caught earlier, so only other I/O failures reach
            // this flag.
            IOConnect = 1;
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so the client's connections are released even after an
            // exception.
            httpClient.getConnectionManager().shutdown();
        }
    }

    public void AlertDialogSuccess() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(AdminChangePassActivity.this);
        builder1.setMessage("เปลี่ยนรหัสผ่านสำเร็จ");
        // The only button sits in the negative slot. It returns to UserActivity, and CLEAR_TOP
        // closes the activities above an existing UserActivity instance in the task.
        builder1.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(AdminChangePassActivity.this, UserActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        AlertDialog alert11 = builder1.create();
        alert11.show();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Instead of calling super, back starts UserActivity with CLEAR_TOP, so this screen closes
        // only if a UserActivity instance lies below it in the task.
        Intent intent = new Intent(AdminChangePassActivity.this, UserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
