/*
 * First start screen. It shows an ad via Native.Admob_mix_300Big and a horizontal strip of apps
 * from Util.getallAdsApps. Tapping linearRight moves on to First2Activity and closes this screen.
 * The more button opens NativeAdListActivity on top, and the share button sends a plain-text share
 * intent. Several views are looked up in initView, but only linearRight, ivMore and ivShare get
 * click listeners there.
 */
package sollebex.nikunj.karasava.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.nikads.view.adapter.AdsAdapter_start_1;
import sollebex.nikunj.nikads.view.handling.Native;
import sollebex.nikunj.nikads.view.model.AdsResponce;
import sollebex.nikunj.nikads.view.ui.NativeAdListActivity;
import sollebex.nikunj.nikads.view.util.Util;

public class FirstActivity extends AppCompatActivity {

    private RelativeLayout adContainer, linearBottom;
    private RecyclerView recyclerApp;
    private ImageView ivStart,ivMore,ivPlayer,ivShare;
    private LinearLayout linearRight;

    public FirstActivity() {
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_first);
        // Runs after setContentView so the ids below resolve against activity_first.
        initView();
    }

    private void initView() {
        adContainer = findViewById(R.id.adContainer);

        // The container is found by id again rather than taken from the adContainer field assigned
        // just above.
        Native.Admob_mix_300Big(this, findViewById(R.id.adContainer));
        recyclerApp = findViewById(R.id.recyclerApp);
        linearBottom = findViewById(R.id.linearBottom);
        ivStart = findViewById(R.id.ivStart);
        ivMore = findViewById(R.id.ivMore);
        ivPlayer = findViewById(R.id.ivPlayer);
        ivShare = findViewById(R.id.ivShare);
        linearRight = findViewById(R.id.linearRight);

        // The list is passed straight to AdsAdapter_start_1, shown left to right in a non-reversed
        // horizontal LinearLayoutManager.
        List<AdsResponce> apps = Util.getallAdsApps(this);
        recyclerApp.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerApp.setAdapter(new AdsAdapter_start_1(this, apps, 1));

        linearRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(FirstActivity.this, First2Activity.class));
                // Finishing means Back on First2Activity does not return to this screen.
                finish();
            }
        });


        ivMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(FirstActivity.this, NativeAdListActivity.class));
            }
        });


        ivShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareApp(FirstActivity.this);
            }
        });


    }



    /**
     * Identical to First2Activity.shareApp. It puts a store link built from the running package
     * name into EXTRA_TEXT with type text/plain and starts it from the given context.
     */
    public static void shareApp(Context context) {
        final String appPackageName = context.getPackageName();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out the App at: https://play.google.com/store/apps/details?id=" + appPackageName);
        sendIntent.setType("text/plain");
        context.startActivity(sendIntent);
    }

}
