/*
 * Shows the stored profile, rotates the user's server images in a pager and lets the user save an
 * "about me" text or clear all stored data. After onCreateView inflates the layout,
 * onActivityCreated reads the "FINDME" preferences, starts getImages, wires the buttons, loads a
 * banner, then calls initView and adInit. The getImages reply fills urls and calls setAdapter,
 * which sets NUM_PAGES and gives the pager its adapter. Every finished request calls hideProgress,
 * which shows the interstitial if it has loaded. currentPage, NUM_PAGES and mPager are static, so
 * every instance shares them.
 */
package com.qualavan.findme.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.qualavan.findme.MainActivity;
import com.qualavan.findme.R;
import com.qualavan.findme.adapter.ImageAdapter;
import com.qualavan.findme.pojo.CommonResponse;
import com.qualavan.findme.pojo.UserImageResponse;
import com.qualavan.findme.services.APIClient;
import com.qualavan.findme.services.APIInterface;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment {

    String userId = "";
    /**
     * Index of the page the next timer tick shows; the tick and onPageSelected both update it.
     */
    private static int currentPage = 0;
    /**
     * Page count used for the wrap-around; it is urls.size() when last read, so 0 until images
     * arrive.
     */
    private static int NUM_PAGES = 0;
    /**
     * Image names handed to ImageAdapter: replaced by the server list on success, otherwise
     * "default.jpg" is appended.
     */
    private List<String> urls = new ArrayList<>();
    private static ViewPager mPager;
    Timer swipeTimer;
    ProgressDialog progressDialog;
    APIInterface apiInterface;
    CircleIndicator indicator;
    /**
     * Created and loaded in adInit; shown only from loadAd.
     */
    private InterstitialAd mInterstitialAd;
    /*   UI   */
    AppCompatTextView tv_username;
    AppCompatTextView tv_age, tv_privacy;
    AppCompatEditText et_aboutme;
    AppCompatButton btnDelete, btnUpdate;

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here because onCreateView has already returned the inflated layout,
        // so getView() is set.
        tv_username = getView().findViewById(R.id.tv_username);
        tv_age = getView().findViewById(R.id.tv_age);
        et_aboutme = getView().findViewById(R.id.et_aboutme);
        btnDelete = getView().findViewById(R.id.btnDelete);
        btnUpdate = getView().findViewById(R.id.btnUpdate);
        tv_privacy = getView().findViewById(R.id.tv_privacy);
        // Html.fromHtml renders the markup in the string resource, and LinkMovementMethod makes
        // its links respond to taps.
        tv_privacy.setText(Html.fromHtml(getString(R.string.by_continuing_str2)));
        tv_privacy.setMovementMethod(LinkMovementMethod.getInstance());
        mPager = getView().findViewById(R.id.pager);

        apiInterface = APIClient.getClient().create(APIInterface.class);


        // Missing keys come back as null, except area, which defaults to "".
        final SharedPreferences pref = getActivity().getSharedPreferences("FINDME",
                Context.MODE_PRIVATE);
        userId = pref.getString("userId", null);
        String username = pref.getString("username", null);
        String age = pref.getString("age", null);
        String gender = pref.getString("gender", null);
        String aboutme = pref.getString("aboutme", null);
        String area = pref.getString("area", "");

        // A null name is concatenated as the text "null".
        tv_username.setText(username +"\n");
        // For example, gender "F", age "30" and area "North" give "F (30) \nNorth ".
        tv_age.setText(gender+" ("+age+") \n"+area+" ");
        et_aboutme.setText(aboutme);
        // Without a stored user id, no images are requested and the pager gets no adapter.
        if (userId != null) {
            getImages(userId);
        }

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This clears every key in "FINDME", not just the session keys, then opens
                // MainActivity.
                SharedPreferences.Editor editor = pref.edit();
                editor.clear();
                // commit writes synchronously, so the cleared values are on disk before
                // MainActivity starts.
                editor.commit();
                startActivity(new Intent(getActivity(), MainActivity.class));
                // Finishing the hosting activity keeps Back from returning to this profile.
                getActivity().finish();
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding whitespace is trimmed before the text is sent and stored.
                updateAboutMe(et_aboutme.getText().toString().trim());
            }
        });

        tv_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://findme.example/terms.html"));
                startActivity(browserIntent);
            }
        });

        AdView mAdView = getView().findViewById(R.id.adView);
        // Requests listed as test devices get test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("C8C47E36A834940F36592608A7A3EFEA").build();
        mAdView.loadAd(adRequest);
        // initView depends on mPager, which was found above.
        initView();
        adInit();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false, because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer thread, so no more ticks are posted once the view is gone.
        swipeTimer.cancel();
    }


    private void initView() {

        // Any exception from the lookup or binding is ignored, and setup carries on.
        try {
            indicator = getView().findViewById(R.id.indicator);
            indicator.setViewPager(mPager);
        } catch (Exception ignored) {
        }
        // getImages answers asynchronously, so urls is usually still empty here and NUM_PAGES is 0
        // until setAdapter runs.
        NUM_PAGES = urls.size();
        // The Handler is created on the main thread, so Update runs there, even though the Timer
        // fires on its own thread.
        final Handler handler = new Handler();
        // Advances the pager by one page, wrapping back to the first
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                // The post-increment shows currentPage and then advances it. With 3 pages the
                // ticks show 0, 1, 2, and then 3 is reset to 0.
                mPager.setCurrentItem(currentPage++, true);
            }
        };

        swipeTimer = new Timer();
        // The first tick comes after 3 seconds, then one every 3 seconds until onDestroyView
        // cancels the timer.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);
        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The next tick moves on from the page shown, whoever chose it.
                currentPage = position + 1;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * NUM_PAGES is refreshed before the adapter is swapped, so the wrap-around uses the number of
     * images actually loaded. The indicator draws its dots from the adapter that it finds in
     * setViewPager, so it is handed the pager again.
     */
    private void setAdapter() {
        // For example, 4 loaded names set NUM_PAGES to 4, so the timer wraps after page 3.
        NUM_PAGES = urls.size();
        try {
            mPager.setAdapter(new ImageAdapter(getActivity(), urls, true));
            indicator.setViewPager(mPager);
        } catch (Exception e) {
            // A failure here is only printed, and the pager keeps whatever adapter it had.
            e.printStackTrace();
        }
    }



    private void adInit() {
        // Prepare the Interstitial Ad Before Loading
        mInterstitialAd = new InterstitialAd(getActivity());
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.interstialmain));
        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("C8C47E36A834940F36592608A7A3EFEA").build();
        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);
        // Prepare an Interstitial Ad Listener
        mInterstitialAd.setAdListener(new AdListener() {
            // Load results are only logged; a failed load is not retried.
            public void onAdLoaded() {
                Log.e("Ad loaded", "onAdLoaded()");
            }

            public void onAdFailedToLoad(int errorCode) {
                Log.e("Ad loaded", "onAdFailedToLoad()" + errorCode);
            }

            public void onAdClosed() {
            }
        });
    }

    // Shows the interstitial if it has finished loading
    public void loadAd() {
        // Showing an ad that has not loaded is skipped; the ad is not reloaded after it is shown.
        if (mInterstitialAd.isLoaded()) {
            // Show ad
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }



    // No progress indicator is shown
    public void showProgress() {
    }

    // Called when a request finishes; shows the interstitial ad
    public void hideProgress() {
        // Both network requests call this when they finish, so each of them can trigger the
        // interstitial.
        loadAd();
    }

    private void getImages(String _userId) {
        showProgress();

        // The id is sent as the multipart form field "userId".
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userId", _userId)
                .build();
        apiInterface.getImages(requestBody).enqueue(new Callback<UserImageResponse>() {
            @Override
            public void onResponse(Call<UserImageResponse> call, Response<UserImageResponse> response) {
                UserImageResponse userImageResponse = response.body();
                // Success requires a body whose success field equals "1", ignoring case. The
                // server list then replaces the list object.
                if (userImageResponse != null && userImageResponse.success.equalsIgnoreCase("1")) {
                    urls = userImageResponse.data;
                } else {
                    urls.add("default.jpg");
                }
                // This runs on both branches above. A transport failure in onFailure skips it,
                // leaving the pager without images.
                setAdapter();
                hideProgress();
            }

            @Override
            public void onFailure(Call<UserImageResponse> call, Throwable t) {
                // After a failure no adapter is set and no message is shown.
                call.cancel();
                hideProgress();
            }
        });
    }

    private void updateAboutMe(final String aboutme) {
        // Without a stored user id nothing is sent, so there is no toast and no ad.
        if (userId == null) {
            return;
        }
        showProgress();
        // The reply may come after the user has left.
        final Context context = getActivity().getApplicationContext();

        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userid", userId)
                .addFormDataPart("aboutme", aboutme)
                .build();
        apiInterface.updateAboutme(requestBody).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse commonResponse = response.body();
                // An error status has no body, and stores nothing.
                if (commonResponse == null) {
                    hideProgress();
                    return;
                }
                // The server's message is shown whatever its success value.
                Toast.makeText(context, commonResponse.message, Toast.LENGTH_SHORT).show();
                SharedPreferences pref = context.getSharedPreferences("FINDME",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                // The local copy is stored after any response with a body, whatever the success
                // value. It is not stored on failure.
                editor.putString("aboutme", aboutme);
                editor.commit();
                hideProgress();
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // A transport failure shows no message and leaves the stored text unchanged.
                call.cancel();
                hideProgress();
            }
        });
    }


}
