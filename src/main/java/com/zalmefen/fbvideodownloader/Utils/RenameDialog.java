/*
 * Shows an untitled input dialog for a new video name and hands a non-empty entry to an
 * OnNameChangeListener. The listener must be set with setOnNameChangeListener before the user
 * confirms. Confirming leaves the dialog open, so closing it after a rename is up to the listener;
 * the cancel button only dismisses.
 */
package com.zalmefen.fbvideodownloader.Utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.zalmefen.fbvideodownloader.R;

public class RenameDialog extends Dialog {
    EditText mVideoName;
    OnNameChangeListener nameChangeListener;

    public RenameDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.input_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        mVideoName = findViewById(R.id.name);
        findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a zero-length entry is rejected; whitespace-only names pass through
                // unchanged.
                if (mVideoName.getText().toString().length() == 0){
                    Toast.makeText(v.getContext(), "Name cannot be empty", Toast.LENGTH_SHORT).show();
                }else nameChangeListener.onNameChanged(mVideoName.getText().toString());
            }
        });
        findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Can be called before or after show, since the field is read only at click time.
     */
    public void setOnNameChangeListener(OnNameChangeListener listener) {
        this.nameChangeListener = listener;
    }

    public interface OnNameChangeListener{
        void onNameChanged(String newName);
    }
}
