/*
 * Signs a member in. The button checks both fields, then LoadLoginLocal posts the email and
 * password to the login address and reports back through a LoginListener. On success the login
 * flag is set, and Constant.itemUser is saved with the password in SharePref before the home
 * screen opens; on failure only an error toast shows. A progress dialog covers the wait between
 * onStart and onEnd.
 */
package com.elviria.jetsada;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elviria.jetsada.SharePref.SharePref;
import com.elviria.jetsada.asyncTask.LoadLoginLocal;
import com.elviria.jetsada.interfaces.LoginListener;
import com.elviria.jetsada.utils.Constant;

public class LoginActivity extends AppCompatActivity {

    EditText edtEmail, edtPassword;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("เข้าสู่ระบบ");
        toolbar.setTitleTextColor(Color.WHITE);

        edtEmail = findViewById(R.id.edt_email);
        edtPassword = findViewById(R.id.edt_password);
        Button buttonLogin = findViewById(R.id.button_login);
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent while a field is empty. The email is sent trimmed, but the
                // password is sent exactly as typed.
                if (validate()) {
                    login(edtEmail.getText().toString().trim(), edtPassword.getText().toString());
                }
            }
        });
    }

    private Boolean validate() {
        // Errors from an earlier attempt are cleared first, so only the field refused now is
        // marked.
        edtEmail.setError(null);
        edtPassword.setError(null);
        // The email is checked before the password, so with both empty only the email field is
        // flagged. A password of only spaces counts as empty here.
        if (edtEmail.getText().toString().trim().isEmpty()) {
            refuse(edtEmail);
            return false;
        } else if (edtPassword.getText().toString().trim().isEmpty()) {
            refuse(edtPassword);
            return false;
        }
        return true;
    }

    private void refuse(EditText field) {
        Toast.makeText(this, getResources().getString(R.string.name_empty), Toast.LENGTH_SHORT).show();
        field.setError(getString(R.string.name_empty));
        field.requestFocus();
    }

    private void login(String email, final String password) {
        new LoadLoginLocal(this, new LoginListener() {
            @Override
            public void onStart() {
                // onEnd dismisses this dialog, so the task must call onStart before onEnd.
                dialog = ProgressDialog.show(LoginActivity.this, "", getString(R.string.loading), true);
            }

            @Override
            public void onEnd(String success, String message) {
                dialog.dismiss();
                // The task reports success as the text "true"; any other value lands in the else
                // branch.
                if (success.equals("true")) {
                    Constant.isLogged = true;
                    new SharePref(LoginActivity.this).setLoginDetails(Constant.itemUser, true, password);
                    Intent intent = new Intent(LoginActivity.this, UserActivity.class);
                    // If a UserActivity is already in the task, the screens above it, this one
                    // included, are closed and it is brought forward instead of a second home
                    // screen being stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Toast.makeText(LoginActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        }).execute(Constant.URL_LOGIN_1, email, password);
    }
}
