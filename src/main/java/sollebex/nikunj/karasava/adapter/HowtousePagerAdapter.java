package sollebex.nikunj.karasava.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import sollebex.nikunj.karasava.R;

/**
 * The how-to-use pages: one page per step of the howtouse_steps string array, each a picture and
 * the step's text.
 */
public class HowtousePagerAdapter extends FragmentStateAdapter {
    /** The number of items in R.array.howtouse_steps. */
    private static final int PAGE_COUNT = 4;

    public HowtousePagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override
    public Fragment createFragment(int position) {
        return HowtousePage.newInstance(position);
    }

    @Override
    public int getItemCount() {
        return PAGE_COUNT;
    }

    /**
     * One how-to-use page, showing the step whose index is in its "index" argument.
     */
    public static class HowtousePage extends Fragment {

        public HowtousePage() {
        }

        static HowtousePage newInstance(int index) {
            HowtousePage page = new HowtousePage();
            Bundle args = new Bundle();
            args.putInt("index", index);
            page.setArguments(args);
            return page;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.page_howtouse, container, false);
            String[] steps = getResources().getStringArray(R.array.howtouse_steps);
            ((TextView) view.findViewById(R.id.howtouse_text)).setText(steps[getArguments().getInt("index")]);
            return view;
        }
    }
}
