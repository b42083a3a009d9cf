package vn.nms.dynamic_seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for the dynamic seek bar library's DynamicSeekBarView: a plain SeekBar whose change
 * listener is set through setSeekBarChangeListener.
 */
public class DynamicSeekBarView extends SeekBar {

    public DynamicSeekBarView(Context context) {
        super(context);
    }

    public DynamicSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        setOnSeekBarChangeListener(listener);
    }
}
