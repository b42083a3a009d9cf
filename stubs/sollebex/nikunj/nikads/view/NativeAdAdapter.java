package sollebex.nikunj.nikads.view;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Stand-in for the maker's ad library: no native ads are mixed into lists; the Builder gives back
 * the adapter it wraps.
 */
public class NativeAdAdapter {

    /** Takes the ad settings and ignores them; build() returns the wrapped adapter. */
    public static class Builder {

        private RecyclerView.Adapter<?> mAdapter;

        private Builder(RecyclerView.Adapter<?> adapter) {
            mAdapter = adapter;
        }

        public static Builder with(RecyclerView.Adapter<?> adapter) {
            return new Builder(adapter);
        }

        public Builder adItemInterval(int interval) {
            return this;
        }

        public Builder setad(UnifiedNativeAd ad) {
            return this;
        }

        public Builder adcount(int count) {
            return this;
        }

        public Builder enableSpanRow(GridLayoutManager layoutManager) {
            return this;
        }

        public RecyclerView.Adapter<?> build() {
            return mAdapter;
        }
    }
}
