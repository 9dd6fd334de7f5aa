// Stand-in for the Facebook SDK's web dialog: shows its action and a Send button; it completes once, on Send or on cancel.
package com.facebook.internal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;

import java.util.UUID;

public class WebDialog extends Dialog {
    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private final String action;
    private final Bundle params;
    private OnCompleteListener listener;

    public WebDialog(Context context, String action, Bundle params, int theme, OnCompleteListener listener) {
        super(context, theme);
        this.action = action;
        this.params = params;
        this.listener = listener;
        setOnCancelListener(dialog -> complete(null, new FacebookOperationCanceledException("User canceled the dialog")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TextView title = new TextView(getContext());
        title.setText(action);
        Button send = new Button(getContext());
        send.setId(android.R.id.button1);
        send.setText("Send");
        // Send stands in for the web page: it completes with a random request id and the to
        // parameter, whereas the real dialog takes its values from the page's reply.
        send.setOnClickListener(view -> {
            Bundle values = new Bundle();
            values.putString("request", UUID.randomUUID().toString());
            values.putString("to", params.getString("to"));
            complete(values, null);
            dismiss();
        });
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(title);
        layout.addView(send);
        setContentView(layout);
    }

    private void complete(Bundle values, FacebookException error) {
        OnCompleteListener once = listener;
        listener = null;
        if (once != null) {
            once.onComplete(values, error);
        }
    }
}
