/*
 * Recovers a forgotten PIN or pattern by checking a security answer. It reads the "forgot" extra
 * ("pin" or anything else for pattern) and shows the stored question from the "Secure"
 * preferences. When the typed answer matches the stored one exactly, it writes a flag and opens
 * PinLockActivity or PatternLockActivity. Before that it clears Constants.issettingoldlock and
 * closes itself with a slide animation.
 */
package sollebex.nikunj.karasava.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.model.Constants;

public class ForgotActivity extends AppCompatActivity {
    EditText answer;
    TextView change, question;
    Intent intent;
    String forgot;
    Toolbar toolbar;
    SharedPreferences.Editor editor;
    SharedPreferences sp;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        // Same preferences file name that holds "question", "answer" and the lock flags read and
        // written below.
        sp = getSharedPreferences("Secure", Context.MODE_PRIVATE);
        change = findViewById(R.id.change_pass);
        question = findViewById(R.id.txt_question);
        answer = findViewById(R.id.id_answer);
        forgot = getIntent().getStringExtra("forgot");
        toolbar = findViewById(R.id.toolbar);

        // Any value other than "pin" takes the pattern branch. The same test picks the target
        // screen in the click handler.
        if(forgot.equals("pin")){
            toolbar.setTitle("Forgot Pin");
            change.setText("Change Pin");
        }else{
            toolbar.setTitle("Forgot Pattern");
            change.setText("Change Pattern");

        }

        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.toolbarTextAppearance);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // With no stored question, the fallback null is passed, so the label shows nothing.
        question.setText(sp.getString("question", null));
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty answer only flags the field; the stored answer is not checked.
                if (answer.getText().toString().equals("")) {
                    answer.setError("Give the Answer");
                } else if (answer.getText().toString().equals(sp.getString("answer", null))) {
                    if(forgot.equals("pin")){
                        editor = sp.edit();
                        // The PIN path stores newpass as false, while the pattern path stores
                        // newpattern as true. commit writes synchronously, so the flag is saved
                        // before the next screen starts.
                        editor.putBoolean("newpass",false);
                        editor.commit();
                        intent = new Intent(ForgotActivity.this, PinLockActivity.class);
                    }else{
                        editor = sp.edit();
                        editor.putBoolean("newpattern",true);
                        editor.commit();
                        intent = new Intent(ForgotActivity.this, PatternLockActivity.class);
                    }

                    // Cleared before the lock screen starts, so that screen sees the updated
                    // value.
                    Constants.issettingoldlock = false;
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                } else {
                    Toast.makeText(ForgotActivity.this, "Wrong Answer..", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==android.R.id.home){
            // The toolbar up arrow goes through the same finish-with-animation path as the Back
            // key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super, then plays the reverse slide animation.
        finish();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }
}
