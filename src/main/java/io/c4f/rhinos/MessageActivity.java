package io.c4f.rhinos;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows a message that another user sent through a notification.
 */
public class MessageActivity extends BackMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setTitle("RHINoS - Message");

        ((TextView) findViewById(R.id.msgTitle)).setText(getIntent().getStringExtra("msgTitle"));
        ((TextView) findViewById(R.id.msgBody)).setText(getIntent().getStringExtra("msgBody"));
        ((TextView) findViewById(R.id.msgReceived)).setText("Received: " + getIntent().getStringExtra("msgReceived"));
        ((TextView) findViewById(R.id.msgHazID)).setText("Hazard: " + getIntent().getStringExtra("msgHazID"));
    }
}
