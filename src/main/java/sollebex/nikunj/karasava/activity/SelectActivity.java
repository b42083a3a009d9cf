/*
 * Offers a choice between a PIN lock view and a pattern lock view. Each choice stores a boolean
 * flag in the private "Secure" preferences, starts the matching lock activity and closes this
 * screen with a left slide. Back and the toolbar's up arrow close it with the reverse slide.
 */
package sollebex.nikunj.karasava.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import sollebex.nikunj.karasava.R;

public class SelectActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView pin,patten;
    /**
     * Opened in onCreate before the click listeners are attached, so both listeners can use it;
     * editor is replaced with a fresh one on every click.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        // The same "Secure" file is where each click writes its flag.
        sp=getSharedPreferences("Secure",Context.MODE_PRIVATE);
        toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle("Select Lock View");
        // setSupportActionBar must run before getSupportActionBar() below, which would return null
        // otherwise; the title is set first so the toolbar shows it once it becomes the action
        // bar.
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this,R.style.toolbarTextAppearance);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pin=findViewById(R.id.pin_view);
        patten=findViewById(R.id.pattern_view);
        pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SelectActivity.this,PinLockActivity.class);
                editor=sp.edit();
                editor.putBoolean("newpass",false);
                // commit() writes synchronously, so the flag is stored before the next activity is
                // started.
                editor.commit();
                startActivity(intent);
                // finish() removes this screen, so going back from the lock view does not return
                // here.
                finish();
                overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_left_exit);
            }
        });
        patten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SelectActivity.this,PatternLockActivity.class);
                editor=sp.edit();
                // The pattern choice writes "newpattern" as true, while the PIN choice writes
                // "newpass" as false.
                editor.putBoolean("newpattern",true);
                editor.commit();
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_left_exit);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        // Routes the toolbar's up arrow through onBackPressed so both exits use the same finish
        // and animation.
        if (id==android.R.id.home){
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called; finish() plus a custom transition replaces the default back
        // handling.
        finish();
        overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_right );
    }
}
