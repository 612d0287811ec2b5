/*
 * Decides on launch between sign-up and the menu, and handles sign-up over the server API.
 * onCreate loads the "FINDME" preferences into pref first, because both the early exit and the
 * later response callback use it. Without a stored userId it shows the form, and the button posts
 * the three fields as a multipart form through createUser. The callback shows the server's message
 * and, only on success, stores the returned id with the entered fields before openMenu finishes
 * this activity.
 */
package com.qualavan.findme;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.qualavan.findme.pojo.CommonResponse;
import com.qualavan.findme.services.APIClient;
import com.qualavan.findme.services.APIInterface;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher. With a userId stored in "FINDME" it opens MenuActivity; otherwise it signs the user up
 * and stores the profile that ProfileFragment reads.
 */
public class MainActivity extends AppCompatActivity {

    SharedPreferences pref;
    /*   UI   */
    AppCompatEditText et_username, et_age, et_gender;
    AppCompatButton btnSignup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = getSharedPreferences("FINDME", Context.MODE_PRIVATE);
        // Returns before setContentView, so the form views are never looked up on this path.
        if (pref.getString("userId", null) != null) {
            openMenu();
            return;
        }
        setContentView(R.layout.activity_main);
        et_username = findViewById(R.id.et_username);
        et_age = findViewById(R.id.et_age);
        et_gender = findViewById(R.id.et_gender);
        btnSignup = findViewById(R.id.btnSignup);
        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is sent as typed, untrimmed and unchecked; an empty field still goes to the
                // server, whose message then reports it.
                signUp(et_username.getText().toString(), et_age.getText().toString(),
                        et_gender.getText().toString());
            }
        });
    }

    private void openMenu() {
        startActivity(new Intent(this, MenuActivity.class));
        // finish takes the form off the back stack, so Back from the menu does not return to it.
        finish();
    }

    private void signUp(final String username, final String age, final String gender) {
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("username", username)
                .addFormDataPart("age", age)
                .addFormDataPart("gender", gender)
                .build();
        APIClient.getClient().create(APIInterface.class).createUser(requestBody).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse commonResponse = response.body();
                // Retrofit gives a null body for an error status or an empty reply; that ends here
                // with no toast and no change.
                if (commonResponse == null) {
                    return;
                }
                Toast.makeText(MainActivity.this, commonResponse.message, Toast.LENGTH_SHORT).show();
                // Any success value other than "1" (in any case) leaves the form open with the
                // message shown.
                if (commonResponse.success.equalsIgnoreCase("1")) {
                    // commit writes synchronously, so the id is saved before the menu opens and
                    // the next launch skips sign-up.
                    pref.edit()
                            .putString("userId", commonResponse.userId)
                            .putString("username", username)
                            .putString("age", age)
                            .putString("gender", gender)
                            .commit();
                    openMenu();
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // A network failure shows nothing and leaves the form as it was, so the user can
                // tap again.
                call.cancel();
            }
        });
    }
}
