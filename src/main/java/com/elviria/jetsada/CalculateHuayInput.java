/*
 * Collects two values from the user and, after checking login and membership, passes them to
 * CalculateHuaySelect. The calculate button goes through checkLogin, which shows a blocking dialog
 * when the user is not logged in or the stored expiry lies before today, and otherwise calls
 * saveData to validate the fields and start the next screen. The dialog's OK button routes to
 * LoginActivity or to ActivityAddLine depending on the isLoginRequired flag. Two more buttons open
 * fixed web links in an external viewer.
 */
package com.elviria.jetsada;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elviria.jetsada.utils.Constant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CalculateHuayInput extends AppCompatActivity {

    private String  txt_two, txt_three, calculateAPI;

    private EditText edt_two, edt_three;
    private Button btn_cal, btn_howto, button_link;
    private String date;

    public static ArrayList<String> cal_number = new ArrayList<>();

    int IOConnect = 0; //0 is connected

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculate_input);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Today's date as yyyy-MM-dd, taken once in onCreate and compared with the user's expiry
        // in checkLogin; it is not refreshed while the screen stays open.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat formattedDate = new SimpleDateFormat("yyyy-MM-dd");
        date = formattedDate.format(c.getTime());
        edt_two = findViewById(R.id.edt_two);
        edt_three = findViewById(R.id.edt_three);
        btn_cal = findViewById(R.id.button_cal);
        btn_howto = findViewById(R.id.button_howto);
        button_link = findViewById(R.id.button_link);

        btn_howto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink();
            }
        });

        button_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLine();
            }
        });

        btn_cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLogin();

            }
        });

    }

    /**
     * Checks run in order, logged-in state first and then expiry, so Constant.itemUser is only
     * read when Constant.isLogged is true.
     */
    private void checkLogin() {
        if (!Constant.isLogged) {
            showDialog(this, "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e40\u0e02\u0e49\u0e32\u0e2a\u0e39\u0e48\u0e23\u0e30\u0e1a\u0e1a !", true);
        } else {
            // The comparison is by characters, so it follows date order only when the expiry
            // string uses the same yyyy-MM-dd form; an expiry equal to today still passes, since
            // only a negative result blocks.
            if (Constant.itemUser.getExpire().compareTo(date) < 0) {
                showDialog(this, "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e15\u0e48\u0e2d\u0e2d\u0e32\u0e22\u0e38\u0e2a\u0e21\u0e31\u0e04\u0e23\u0e2a\u0e21\u0e32\u0e0a\u0e34\u0e01 VIP", false);
            } else {
                saveData();
            }
        }
    }

    /**
     * Shows msg in a custom dialog whose single OK button dismisses it and then opens
     * LoginActivity when isLoginRequired is true, or ActivityAddLine otherwise.
     */
    public void showDialog(Activity activity, String msg, boolean isLoginRequired) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the back button and outside taps do not close it; OK is the only way
        // out and always leads to another screen.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_empty);

        TextView textView_empty_msg = dialog.findViewById(R.id.textView_empty_msg);
        textView_empty_msg.setText(msg);

        Button button_ok = dialog.findViewById(R.id.button_ok);

        System.out.println("check" + isLoginRequired);
        if (isLoginRequired) {
            button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(CalculateHuayInput.this, LoginActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(CalculateHuayInput.this, ActivityAddLine.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        }

        dialog.show();
    }

    /**
     * Hands the URI to whatever app handles ACTION_VIEW; startActivity throws
     * ActivityNotFoundException if no app can handle it.
     */
    public void openLine() {
        Uri uri = Uri.parse("https://line.example/contact");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));

    }

    public void openLink() {
        Uri uri = Uri.parse("https://line.example/howto");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));

    }

    /**
     * Reached only after checkLogin passes. Both fields are required; the text is passed on as
     * typed, without trimming, so a field holding only spaces counts as filled.
     */
    private void saveData() {
        txt_two = edt_two.getText().toString();
        txt_three = edt_three.getText().toString();
        if(txt_two.isEmpty() || txt_three.isEmpty()) {
            Toast.makeText(CalculateHuayInput.this,"\u0e01\u0e23\u0e38\u0e13\u0e32\u0e01\u0e23\u0e2d\u0e01\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e43\u0e2b\u0e49\u0e04\u0e23\u0e1a\u0e16\u0e49\u0e27\u0e19 !",Toast.LENGTH_SHORT).show();
        } else {
            // The extra keys txt_three and txt_two must match the names CalculateHuaySelect reads
            // in its onCreate.
            Intent intent = new Intent(CalculateHuayInput.this, CalculateHuaySelect.class);
            intent.putExtra("txt_three", txt_three);
            intent.putExtra("txt_two", txt_two);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

    }

}
