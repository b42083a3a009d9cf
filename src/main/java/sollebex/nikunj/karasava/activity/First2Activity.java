/*
 * Second start screen, reached from FirstActivity. It hands the ad container to
 * Native.Admob_mix_300Big and lists apps from Util.getallAdsApps in a horizontal strip. Three
 * buttons lead on from here: the player button opens MainActivity and closes this screen, the more
 * button opens NativeAdListActivity on top of it, and the share button sends a plain-text share
 * intent. All wiring happens once, in initView, right after the layout is inflated.
 */
package sollebex.nikunj.karasava.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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

public class First2Activity extends AppCompatActivity {

    private ImageView ivMore,ivPlayer,ivShare;
    private RecyclerView recyclerApp;
    private RelativeLayout adContainer;

    public First2Activity() {
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_first2);
        // Must run after setContentView, because every findViewById in initView reads the inflated
        // activity_first2 layout.
        initView();
    }

    private void initView() {
        ivMore=findViewById(R.id.ivMore);
        ivPlayer=findViewById(R.id.ivPlayer);
        ivShare=findViewById(R.id.ivShare);

        adContainer = findViewById(R.id.adContainer);

        // Passes the container looked up by id, not the adContainer field.
        Native.Admob_mix_300Big(this, findViewById(R.id.adContainer));

        ivPlayer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(First2Activity.this, MainActivity.class));
                // Finishing here means Back from MainActivity leaves the app instead of returning
                // to this start screen.
                finish();
            }
        });


        ivMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The screen is not finished, so Back from the ad list returns here.
                startActivity(new Intent(First2Activity.this, NativeAdListActivity.class));
            }
        });


        ivShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareApp(First2Activity.this);
            }
        });




        recyclerApp = findViewById(R.id.recyclerApp);
        // The list is handed straight to AdsAdapter_start_1. The 1 is passed through unchanged.
        List<AdsResponce> apps = Util.getallAdsApps(this);
        recyclerApp.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerApp.setAdapter(new AdsAdapter_start_1(this, apps, 1));
    }


    /**
     * Builds an ACTION_SEND intent whose text is a store link ending in this app's own package
     * name, so the link follows whatever package the app is built under.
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
