/*
 * Runs a guided install flow for a mod: a seven-page intro pager, a rate prompt, two grids filled
 * from a remote JSON list, a storage-permission check, and a timed progress screen while CopyTask
 * copies files. Layout panels are swapped by changing their visibility. Button handlers and store
 * launches set boolean flags and request an interstitial ad. onResume then consumes those flags in
 * a fixed order, so most panel changes take effect when the activity returns to the foreground. A
 * main-thread Handler drives a once-a-second progress tick that also requests ads, and onDestroy
 * stops it.
 */
package com.tl.mods.mcpe.yanderemod;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.viewpagerindicator.CirclePageIndicator;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class MainActivity extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores callbacks that
     * carry any other code.
     */
    private final int PERMISSION_REQUEST_CODE = 155;

    @BindView(R.id.view_pager)
    CustomViewPager viewPager;
    @BindView(R.id.page_indicator)
    CirclePageIndicator pageIndicator;
    @BindView(R.id.layout_pager)
    LinearLayout layoutPager;
    @BindView(R.id.button_install)
    Button buttonInstall;
    @BindView(R.id.layout_rate)
    LinearLayout layoutRate;
    @BindView(R.id.layout_chose)
    LinearLayout layoutChose;
    @BindView(R.id.layout_more)
    LinearLayout layoutMore;
    @BindView(R.id.layout_mod)
    LinearLayout layoutMod;
    @BindView(R.id.layout_success)
    LinearLayout layoutSuccess;
    @BindView(R.id.layout_progress)
    LinearLayout layoutProgress;
    @BindView(R.id.button_install_current)
    Button buttonInstallCurrent;
    @BindView(R.id.recycler_chose)
    RecyclerView recyclerViewChose;
    @BindView(R.id.recycler_more)
    RecyclerView recyclerViewMore;
    @BindView(R.id.item_progress)
    ProgressBar progressBar;
    @BindView(R.id.text_progress)
    TextView textProgress;

    /**
     * One-shot flags: click handlers and store launches set them, and onResume clears each one as
     * it acts on it, so each action runs once per resume.
     */
    private boolean scrolled, start_new, rate, rate_r, button_next_current, button_install_current, button_later, later, permissionWrite;

    private PageAdapter pageAdapter;

    private List<String> permissionList;

    private ModsAdapter adapterMore, adapterChose;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad SDK is initialised before AdsUtilities.init below creates its StartAppAd and
        // starts the first load.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        setContentView(R.layout.activity_main);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        AdsUtilities.getInstance(this).init();
        // Binding must come after setContentView, because the generated binder looks the views up
        // in the window's decor view and throws if a required id is absent.
        ButterKnife.bind(this);
        pageAdapter = new PageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Paging is switched off after every page change, and only onResume switches it
                // back on.
                viewPager.setPagingEnabled(false);
                // The install button only appears on the last page
                if (position == 6) {
                    buttonInstall.setVisibility(View.VISIBLE);
                    pageIndicator.setVisibility(View.GONE);
                } else {
                    buttonInstall.setVisibility(View.GONE);
                    pageIndicator.setVisibility(View.VISIBLE);
                }
                scrolled = false;
                // Each page change requests an interstitial; AdsUtilities alternates between a
                // delayed and an immediate attempt, so successive pages take turns.
                AdsUtilities.getInstance(MainActivity.this).showInterstitial();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        recyclerViewChose.setLayoutManager(new GridLayoutManager(this, 2));
        adapterChose = new ModsAdapter(this, new ModsAdapter.ModClickListener() {

            @Override
            public void modClick(Mod mod) {
                // The flag makes the next onResume, after the user returns from the store page,
                // request an interstitial.
                start_new = true;
                startNewActivity(mod.getAppId());
            }
        });
        recyclerViewChose.setAdapter(adapterChose);
        recyclerViewMore.setLayoutManager(new GridLayoutManager(this, 2));
        adapterMore = new ModsAdapter(this, new ModsAdapter.ModClickListener() {

            @Override
            public void modClick(Mod mod) {
                start_new = true;
                startNewActivity(mod.getAppId());
            }
        });
        recyclerViewMore.setAdapter(adapterMore);
        // The path ends with the last package-name segment plus "more", which gives
        // "yanderemodmore" for this package. On success, both grids get the same entries, each
        // from its own Gson parse. A failed request leaves both adapters without a list.
        WebClient.get("http://mods-rotator.example/rotator/" + getLastName("more"), null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                adapterMore.setList(getModList(response));
                adapterChose.setList(getModList(response));
            }
        });
        // The key defaults to true and this block only ever writes true, so it runs on every
        // onCreate. Reusing request code 234 with the same intent returns the matching
        // PendingIntent, so AlarmManager.set replaces the earlier alarm. One MyReceiver broadcast
        // stays pending, six hours after the latest launch.
        if (preferences.getBoolean("install", true)) {
            Intent alarmIntent = new Intent(this, MyReceiver.class);
            PendingIntent pending = PendingIntent.getBroadcast(getApplicationContext(), 234, alarmIntent, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + TimeUnit.HOURS.toMillis(6), pending);
            preferences.edit().putBoolean("install", true).apply();
        }
    }

    private List<Mod> getModList(JSONArray array) {
        // The anonymous TypeToken subclass keeps the generic type List<Mod>, which Gson needs to
        // build Mod objects instead of untyped maps.
        Type listType = new TypeToken<List<Mod>>() {
        }.getType();
        return new Gson().fromJson(array.toString(), listType);
    }

    private String getLastName(String name) {
        // lastIndexOf returns -1 when the name has no dot, so in that case the whole package name
        // is used.
        String str = getPackageName();
        return str.substring(str.lastIndexOf(".") + 1) + name;
    }

    private Fragment getFragment(int textId, boolean left) {
        // Each page receives its text resource id and a left flag through fragment arguments; only
        // the first page is built with left set to true.
        PageFragment pageFragment = new PageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("text", textId);
        bundle.putBoolean("left", left);
        pageFragment.setArguments(bundle);
        return pageFragment;
    }

    public class PageAdapter extends FragmentStatePagerAdapter {
        /**
         * All seven fragments are built up front, and getItem hands back those same instances;
         * position 6 is the last page, the one that shows the install button.
         */
        List<Fragment> fragments = new ArrayList<>();

        public PageAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(getFragment(R.string.text_1, true));
            fragments.add(getFragment(R.string.text_2, false));
            fragments.add(getFragment(R.string.text_3, false));
            fragments.add(getFragment(R.string.text_4, false));
            fragments.add(getFragment(R.string.text_5, false));
            fragments.add(getFragment(R.string.text_6, false));
            fragments.add(getFragment(R.string.text_7, false));
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    public void button_install(View view) {
        // Moves from the pager straight to the rate panel, without an ad request.
        layoutPager.setVisibility(View.GONE);
        layoutRate.setVisibility(View.VISIBLE);
    }

    public void button_install_current(View view) {
        // The switch to the mod list waits for onResume; the flag does nothing until the activity
        // resumes, for example after an ad screen closes.
        button_install_current = true;
        AdsUtilities.getInstance(this).showInterstitial();
    }

    public void later(View view) {
        later = true;
        AdsUtilities.getInstance(this).showInterstitial();
    }

    public void button_next_current(View view) {
        button_next_current = true;
        AdsUtilities.getInstance(this).showInterstitial();
    }

    public void button_later(View view) {
        button_later = true;
        AdsUtilities.getInstance(this).showInterstitial();
    }

    public void button_rate(View view) {
        // Opens this app's own store page; when the user comes back, onResume requests an ad and
        // shows the mod panel.
        rate = true;
        startNewActivity(getPackageName());
    }

    @Override
    public void onBackPressed() {
        // The ad object handles the back press first; it exists only after AdsUtilities.init has
        // run in onCreate.
        AdsUtilities.getInstance(this).onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the paging that onPageSelected turned off.
        viewPager.setPagingEnabled(true);
        viewPager.invalidate();
        // rate is turned into rate_r here, and the rate_r block below then runs in the same call.
        // The ad request and the switch from the rate panel to the mod panel therefore happen
        // together. Reversing these two blocks would delay the switch to a later resume.
        if (rate) {
            rate = false;
            rate_r = true;
            AdsUtilities.getInstance(this).showInterstitial();
        }
        if (rate_r) {
            rate_r = false;
            layoutMod.setVisibility(View.VISIBLE);
            layoutRate.setVisibility(View.GONE);
        }
        if (start_new) {
            start_new = false;
            AdsUtilities.getInstance(this).showInterstitial();
        }
        if (button_next_current) {
            button_next_current = false;
            layoutMod.setVisibility(View.GONE);
            layoutMore.setVisibility(View.VISIBLE);
        }
        if (button_install_current) {
            button_install_current = false;
            layoutMod.setVisibility(View.GONE);
            layoutChose.setVisibility(View.VISIBLE);
        }
        if (button_later) {
            button_later = false;
            layoutMod.setVisibility(View.VISIBLE);
            layoutRate.setVisibility(View.GONE);
        }
        // Checked last; enablePermissions may open the system permission dialog, which pauses this
        // activity and resumes it again later.
        if (later) {
            later = false;
            enablePermissions();
        }
    }

    public void startNewActivity(String name) {
        // If no app handles market: links, startActivity throws ActivityNotFoundException, and
        // nothing here catches it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=" + name));
        startActivity(intent);
    }

    private boolean enablePermissions() {
        // Rebuilt on every call, so it lists only the permissions that are still missing.
        permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // permissionWrite records whether write access was already granted at the time of this
            // check.
            permissionWrite = false;
        } else {
            permissionWrite = true;
        }
        String[] permissions = new String[permissionList.size()];
        for (int i = 0; i < permissionList.size(); i++) {
            permissions[i] = permissionList.get(i);
        }
        // If anything is missing, the dialog is requested and false is returned. The progress flow
        // then starts only when onRequestPermissionsResult calls back in with both permissions
        // granted.
        if (permissions.length > 0) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
            return false;
        } else {
            // All permissions granted: start copying the mod and show the progress screen
            layoutChose.setVisibility(View.GONE);
            layoutMod.setVisibility(View.VISIBLE);
            buttonInstallCurrent.setVisibility(View.GONE);
            layoutProgress.setVisibility(View.VISIBLE);
            timerHandler.post(timerRunnable);
            // The percentage shown on screen comes from timerRunnable's tick count, which runs
            // alongside this task.
            new CopyTask(this).execute("Ben-10-BETA-5-Mod-By-Demo-Author");
            AdsUtilities.getInstance(this).showInterstitial();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant state is re-read rather than taken from grantResults, so both permissions count
        // however they were granted; a denial leaves the screen unchanged.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean readGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED;
            boolean writeGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED;
            if (readGranted && writeGranted) {
                enablePermissions();
            }
        }
    }

    int count = 0;
    int inter_count;

    Handler timerHandler = new Handler();
    // Advances the progress once a second up to 180 ticks, showing an ad every 10 ticks
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            count++;
            inter_count++;
            // Integer percentage of 180 ticks: tick 1 gives 0%, tick 90 gives 50%, and tick 180
            // gives 100%.
            int countInt = count * 100 / 180;
            textProgress.setText(countInt + "%");
            progressBar.setProgress(count);
            // Every tenth tick requests an ad, which makes 18 requests over 180 one-second ticks;
            // showInterstitial itself alternates between immediate and delayed attempts.
            if (inter_count == 10) {
                inter_count = 0;
                AdsUtilities.getInstance(MainActivity.this).showInterstitial();
            }
            // At 180 ticks, about three minutes, the runnable stops rescheduling itself and swaps
            // to the success panel, followed by a delayed ad.
            if (count == 180) {
                timerHandler.removeCallbacks(timerRunnable);
                layoutProgress.setVisibility(View.GONE);
                layoutSuccess.setVisibility(View.VISIBLE);
                AdsUtilities.getInstance(MainActivity.this).showInterstitialDelay();
            } else {
                timerHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes any queued tick so the runnable no longer touches views after the activity is
        // destroyed.
        timerHandler.removeCallbacks(timerRunnable);
        super.onDestroy();
    }
}
