/*
 * Only wires the two buttons; each one starts its screen and leaves the launcher on the back
 * stack, so Back returns here.
 */
package brilazo.invitaciones.happy;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import brilazo.invitaciones.happy.Message.BdayMessageActivity;

/**
 * The launcher: one button starts the invitation flow, the other the birthday messages.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_invitation).setOnClickListener(v -> startActivity(new Intent(this, CropActivity.class)));
        findViewById(R.id.btn_messages).setOnClickListener(v -> startActivity(new Intent(this, BdayMessageActivity.class)));
    }
}
