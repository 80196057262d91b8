// Stand-in for the Zopim chat SDK's ZopimChatActivity: there is no chat service here, so the
// screen only says that chat is unavailable.
package com.zopim.android.sdk.prechat;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ZopimChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Chat");
        TextView message = new TextView(this);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, padding);
        message.setGravity(Gravity.CENTER);
        message.setTextSize(18);
        message.setText("Live chat is not available in this version of the app.");
        setContentView(message);
    }
}
