// Stand-in: UserVoice's contact form (the feedback server can't be had); Send posts nothing and closes the form.
package com.uservoice.uservoicesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ContactActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView note = new TextView(this);
        note.setText("Feedback can't be sent from this build.");
        EditText message = new EditText(this);
        message.setHint("Message");
        message.setMinLines(4);
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(v -> finish());
        layout.addView(note);
        layout.addView(message);
        layout.addView(send);
        setContentView(layout);
    }
}
