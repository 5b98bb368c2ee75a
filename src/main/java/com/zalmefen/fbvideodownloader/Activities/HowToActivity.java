package com.zalmefen.fbvideodownloader.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmefen.fbvideodownloader.R;

/**
 * The help screen: the steps from a copied link to a downloaded video.
 */
public class HowToActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to);
        setupToolbar(this, "How to download");
    }

    /** The toolbar of a screen that only goes back: its title and the back button. */
    static void setupToolbar(final Activity activity, String title) {
        ((TextView) activity.findViewById(R.id.title)).setText(title);
        activity.findViewById(R.id.removeAd).setVisibility(View.GONE);
        View back = activity.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
    }
}
