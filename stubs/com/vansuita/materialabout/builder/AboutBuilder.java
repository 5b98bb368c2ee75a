// Stand-in for the MaterialAbout library (not served by any registry here): collects what
// AboutDialog sets and builds an AboutView from it. Each link or action is a button with its intent.
package com.vansuita.materialabout.builder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vansuita.materialabout.views.AboutView;

import java.util.LinkedHashMap;

public class AboutBuilder {
    public final Context context;
    public int photo, cover, appIcon, appName, linksColumnsCount = 1;
    public String name, subTitle, brief;
    /** Button label → the intent it starts, in the order they were added. */
    public final LinkedHashMap<String, Intent> links = new LinkedHashMap<>();

    private AboutBuilder(Context context) {
        this.context = context;
    }

    public static AboutBuilder with(Context context) {
        return new AboutBuilder(context);
    }

    public AboutBuilder setPhoto(int photo) {
        this.photo = photo;
        return this;
    }

    public AboutBuilder setCover(int cover) {
        this.cover = cover;
        return this;
    }

    public AboutBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public AboutBuilder setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public AboutBuilder setBrief(String brief) {
        this.brief = brief;
        return this;
    }

    public AboutBuilder setAppIcon(int appIcon) {
        this.appIcon = appIcon;
        return this;
    }

    public AboutBuilder setAppName(int appName) {
        this.appName = appName;
        return this;
    }

    private AboutBuilder addLink(String label, Intent intent) {
        links.put(label, intent);
        return this;
    }

    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    private static Intent mail(String email, String subject) {
        return new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))
                .putExtra(Intent.EXTRA_SUBJECT, subject);
    }

    public AboutBuilder addWhatsappLink(String name, String phone) {
        return addLink("WhatsApp", view("https://api.whatsapp.com/send?phone=" + phone.replace("+", "")));
    }

    public AboutBuilder addEmailLink(String email) {
        return addLink("Email", mail(email, ""));
    }

    public AboutBuilder addSkypeLink(String user) {
        return addLink("Skype", view("skype:" + user + "?chat"));
    }

    public AboutBuilder addFacebookLink(String url) {
        return addLink("Facebook", view(url));
    }

    public AboutBuilder addFiveStarsAction() {
        return addLink("Rate 5 stars", view("market://details?id=" + context.getPackageName()));
    }

    public AboutBuilder addFeedbackAction(String email) {
        return addLink("Feedback", mail(email, "Feedback"));
    }

    public AboutBuilder addPrivacyPolicyAction(Intent intent) {
        return addLink("Privacy policy", intent);
    }

    public AboutBuilder setLinksColumnsCount(int count) {
        this.linksColumnsCount = count;
        return this;
    }

    /** Looks only: kept as calls, without effect in this stand-in. */
    public AboutBuilder setDividerDashGap(int gap) {
        return this;
    }

    public AboutBuilder setWrapScrollView(boolean wrap) {
        return this;
    }

    public AboutBuilder setLinksAnimated(boolean animated) {
        return this;
    }

    public AboutBuilder setShowAsCard(boolean card) {
        return this;
    }

    public AboutView build() {
        return new AboutView(this);
    }
}
