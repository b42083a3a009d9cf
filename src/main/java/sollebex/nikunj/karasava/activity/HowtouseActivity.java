/*
 * Help screen that pages through HowtousePagerAdapter in a ViewPager2 and shows an IndicatorView
 * tied to that pager. The toolbar becomes the action bar with an up arrow, and tapping it runs
 * onBackPressed.
 */
package sollebex.nikunj.karasava.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.indicator.IndicatorView;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.adapter.HowtousePagerAdapter;

public class HowtouseActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ViewPager2 pagerHelp;
    private IndicatorView indicatorView;
    private RelativeLayout adContainer;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_howtouse);
        initView();
        // The toolbar field is only set inside initView, so initView must run first or
        // setSupportActionBar gets null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        pagerHelp = findViewById(toolsconnect.hdvideoplayer.saxvideoplayer.R.id.pager_help);
        // Keeps up to three pages on each side of the current one built, so swiping between nearby
        // pages does not recreate them.
        pagerHelp.setOffscreenPageLimit(3);
        // The adapter is built from this activity's fragment manager and lifecycle, which ties the
        // pages to this screen's lifecycle.
        pagerHelp.setAdapter(new HowtousePagerAdapter(getSupportFragmentManager(), getLifecycle()));

        indicatorView = findViewById(toolsconnect.hdvideoplayer.saxvideoplayer.R.id.indicator_view);
        // Two colours and two widths are set, each from resources. The chain ends with
        // setupWithViewPager so the indicator follows the pager's position.
        indicatorView.setSliderColor(getResources().getColor(R.color.themeColor), getResources().getColor(R.color.appColor))
                .setSliderWidth(getResources().getDimension(R.dimen._5dp), getResources().getDimension(R.dimen._17dp))
                .setSliderHeight(getResources().getDimension(R.dimen._5dp))
                .setSlideMode(4)
                .setIndicatorStyle(4)
                .setupWithViewPager(pagerHelp);

        adContainer = findViewById(R.id.ad_container);

        // Set as the activity title. setSupportActionBar, which runs afterwards, makes the toolbar
        // show it.
        setTitle("How To Use");
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case android.R.id.home :
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }
}
