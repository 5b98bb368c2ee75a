/*
 * Shows a custom, untitled two-button dialog whose texts and click handlers are gathered by a
 * nested Builder and read only when the dialog is created. Callers chain the Builder's setters,
 * call build, then show. onCreate copies the title, message and button labels into the views of
 * alert_dialog_layout and wires the buttons to the stored listeners. The negative button is hidden
 * when no negative listener was supplied.
 */
package com.zalmefen.fbvideodownloader.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalmefen.fbvideodownloader.R;

public class AlertDialog extends Dialog {
    /**
     * Holds a reference to the Builder, not a copy, so setter calls made on it before onCreate
     * runs still take effect.
     */
    Builder builder;

    public AlertDialog(Builder b) {
        super(b.context);
        builder = b;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_dialog_layout);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ((TextView)findViewById(R.id.title)).setText(builder.title);
        ((TextView)findViewById(R.id.message)).setText(builder.message);
        ((TextView)findViewById(R.id.positive)).setText(builder.positiveText);
        ((TextView)findViewById(R.id.negative)).setText(builder.negativeText);

        findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets this dialog and 0 as the button value. Clicking does not
                // dismiss the dialog, so the listener has to do that if needed.
                builder.positiveClickListener.onClick(AlertDialog.this, 0);
            }
        });

        // Without a negative listener the button is removed from the layout entirely (GONE),
        // leaving the positive button as the only choice.
        if (builder.negativeClickListener == null)
            findViewById(R.id.negative).setVisibility(View.GONE);
        else{
            findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.negativeClickListener.onClick(AlertDialog.this, 0);
                }
            });
        }
    }

    public static class Builder{
        String title, message, positiveText, negativeText;
        Context context;
        DialogInterface.OnClickListener positiveClickListener, negativeClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder onPositive(String text, DialogInterface.OnClickListener listener){
            this.positiveText = text;
            this.positiveClickListener = listener;
            return this;
        }

        public Builder onNegative(String text, DialogInterface.OnClickListener listener){
            this.negativeText = text;
            this.negativeClickListener = listener;
            return this;
        }

        public AlertDialog build(){
            return new AlertDialog(this);
        }
    }
}
