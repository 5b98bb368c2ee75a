/*
 * Shows an untitled dialog whose body is an about card built by the material-about library and
 * placed into a frame in the layout. All work happens in onCreate. It sets up the window and the
 * content layout, then builds the card and adds it to the frame with id about. The privacy action
 * is wired to an explicit intent, so tapping it opens the app's own login activity with a page
 * address in its extra.
 */
package com.zalmefen.fbvideodownloader.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;

import com.vansuita.materialabout.builder.AboutBuilder;
import com.vansuita.materialabout.views.AboutView;
import com.zalmefen.fbvideodownloader.Activities.FacebookLoginActivity;
import com.zalmefen.fbvideodownloader.R;

public class AboutDialog extends Dialog {

    public AboutDialog(Context context) {
        super(context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before any setContentView call, otherwise the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_dialog_layout);
        // A transparent window background lets the layout's own shape and corners show instead of
        // the default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setContentView(R.layout.about_layout);
        // Handed to addPrivacyPolicyAction below, carrying the page address under the url extra.
        Intent intent = new Intent(getContext(), FacebookLoginActivity.class);
        intent.putExtra("url", "https://privacy-policy.example/app");


        AboutView view = AboutBuilder.with(getContext())
                .setPhoto(R.drawable.profile_picture)
                .setCover(R.mipmap.profile_cover)
                .setName("Jordan Lee")
                .setSubTitle("Mobile Developer")
                .setBrief("I'm a Mobile Developer with experience in building high quality applications.")
                .setAppIcon(R.drawable.app_icon_small)
                .setAppName(R.string.app_name)
                .addWhatsappLink("Jordan Lee", "+15550100000")
                .addEmailLink("developer@mail.example")
                .addSkypeLink("jordan.lee.dev")
                .addFacebookLink("https://web.facebook.com/example.profile")
                .addFiveStarsAction()
                .setDividerDashGap(13)
                .setLinksColumnsCount(4)
                .addFeedbackAction("developer@mail.example")
                .addPrivacyPolicyAction(intent)
                .setWrapScrollView(true)
                .setLinksAnimated(true)
                .setShowAsCard(true)
                .build();
        // The frame is looked up in about_layout, the last layout set, so that layout must contain
        // a view with id about.
        FrameLayout about = findViewById(R.id.about);
        about.addView(view);
    }
}
